/*
 * Single-method callback, receiving an int identifying which message button was pressed.
 */
package com.talritia.loong.ui;

public interface MsgButtonHandler {

	void buttonPressed(int button);

}
