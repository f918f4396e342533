package com.quavidex.sdk.interfaces;

import android.view.View;

public interface IView {
	public View initPayImgTextView(View view, String text, int position);

	public boolean setBg(View view);

	public boolean setClickBg(View view, String text, int num);
}
