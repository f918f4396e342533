/*
 * Pairs a use-effect id that GameItem.use switches on with string parameters.
 */
package com.galvoria.loong.item;

import java.util.HashMap;
import java.util.Map;

public class UseEffect {
	
	public int id;
	public Map<String, String> values = new HashMap<String, String>();

}
