/*
 * Keeps one shared sid value reachable through a lazily created sole instance.
 */
package com.uc.constants;

public class UC {
	private String ucid;
	private String sid;
	
	private static UC instance;
	private UC(){
		
	}
	
	public static UC getInstance(){
		// Built on the first call; later calls reuse the same object.
		if (instance == null) {
			instance = new UC();
		}
		return instance;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

}
