/*
 * Counts retains; release lowers the count without going below zero and returns true when it is
 * zero.
 */
package com.talritia.loong.graphics.base;

public class JGObject {
    private int refence = 0;
    
    public void retain() {
        refence++;
    }
    
    public boolean release() {
        if (refence > 0) {
            refence--;
        }
        
        return refence == 0;
    }

}
