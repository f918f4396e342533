package com.quavidex.sdk.commom;

import android.content.Context;
import android.widget.ScrollView;

public class PayScrollView extends ScrollView {

    public PayScrollView(Context context) {
        super(context);
    }
}
