/*
 * Holds two byte buffers with their used lengths. copy allocates new arrays sized by the counts
 * and copies exactly that many bytes into each.
 */
package com.galvoria.loong;

class ProChangeData {
    public int addCount;
    public int decCount;
    public byte[] addDatas;
    public byte[] decDatas;
    
    public ProChangeData(){
    	
    }
    public ProChangeData copy(){
    	ProChangeData ret = new ProChangeData();
    	ret.addCount = this.addCount;
    	ret.addDatas = new byte[ret.addCount];
    	System.arraycopy(this.addDatas, 0, ret.addDatas, 0, ret.addCount);
    	
    	ret.decCount = this.decCount;
    	ret.decDatas = new byte[ret.decCount];
    	System.arraycopy(this.decDatas, 0, ret.decDatas, 0, ret.decCount);
    	
    	return ret;
    }
};// end class ProChangeData;
