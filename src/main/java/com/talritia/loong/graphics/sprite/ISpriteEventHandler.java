/*
 * Callbacks for press, release and click notifications.
 */
package com.talritia.loong.graphics.sprite;

public interface ISpriteEventHandler {
	void onRaiseUp();

	void onPressDown();

	void onClick();
}
