/*
 * Extends Android's GestureDetector so that each touch is first passed to UIManagerPanel's base
 * down, up or move handler, after TextField.removeEditTexts, and then to normal gesture detection.
 * The manager is also the gesture listener, so it must implement OnGestureListener. Exceptions
 * from the handlers are logged and swallowed, so gesture detection still runs.
 */
package com.talritia.loong.ui.widget;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galvoria.loong.ui.UIManagerPanel;

public class MyGestureDetector extends GestureDetector
{
	private UIManagerPanel uiManager;

	public MyGestureDetector(UIManagerPanel uiManager)
	{
		super(uiManager);

		this.uiManager = uiManager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (uiManager != null)
		{
			TextField.removeEditTexts();

			switch (ev.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					try
					{
						uiManager.onBaseActionDown(ev);
					} catch (Exception e)
					{
						Log.e("ACTION_DOWN ERROR", e.toString(), e);
					}
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					try
					{
						uiManager.onBaseActionUp(ev);
					} catch (Exception e)
					{
						Log.e("ACTION_UP ERROR", e.toString(), e);
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					try
					{
						uiManager.onBaseActionMove(ev);
					} catch (Exception e)
					{
						Log.e("ACTION_MOVE ERROR", e.toString(), e);
					}
					break;
				}
				default:
				{
					// do nothing
				}
			}
		}

		return super.onTouchEvent(ev);
	}
}
