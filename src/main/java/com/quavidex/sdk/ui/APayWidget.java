package com.quavidex.sdk.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.quavidex.sdk.commom.ImageTool;

public abstract class APayWidget extends RelativeLayout {
	protected ImageTool alaoDrawable;

	public APayWidget(Context context) {
		super(context);
		alaoDrawable = new ImageTool(context);
	}

	public abstract void initWidget(boolean h);
}
