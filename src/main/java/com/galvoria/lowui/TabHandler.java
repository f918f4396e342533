/*
 * Callback with one method that acts on the current tab.
 */
package com.galvoria.lowui;

public interface TabHandler
{
    /**
     * 处理当前的tab
     */
    public void handleCurrTab( );
}
