/*
 * Builds a custom dialog whose transparent window shows one vertical container with a nine-patch
 * background, stacked as title row, divider line, caller content and button row. initLinearLayout
 * must run before setContentView or setTitle, because it creates the title row, divider and
 * buttons those methods place, and both throw while the divider is null. setContentView rebuilds
 * the container on each call, while setTitle swaps its row in at the top. addContentView and
 * setTitle(int) always throw, so content goes only through setContentView.
 */
package com.quavidex.sdk.commom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyDialog extends Dialog {

    private Context context;
    /**
     * Spacing in pixels from imageTool.toPixels for 15, used on the title row, the divider
     * margins, the content and the button row.
     */
    private int padding;

    private LinearLayout buttonLayout;
    private LinearLayout linearLayout;
    /**
     * Root container handed to Dialog.setContentView; child indexes 0 to 3 hold title row,
     * divider, content and buttons.
     */
    public LinearLayout linearLayoutMain;

    private TextView textView;
    private Button buttonLeft;
    private Button buttonRight;
    /**
     * Divider line; its creation in initLinearLayout is what setContentView and setTitle check
     * for.
     */
    public View view;

    private ImageTool imageTool;

    public MyDialog(Context context) {
        super(context);
        this.context = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Feature id 1 is Window.FEATURE_NO_TITLE, and requestFeature must come before the dialog
        // content is set.
        getWindow().requestFeature(1);
        imageTool = new ImageTool(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        padding = imageTool.toPixels(this.context, 15.0F);
        linearLayoutMain = new LinearLayout(context);
        linearLayoutMain.setOrientation(1);
        isExit(true);
        // The background is loaded once here, so it stays on the container across every
        // setContentView rebuild.
        Drawable drawable = imageTool.loadNinePatchDrawable("layou_popup_bg.9.png");
        linearLayoutMain.setBackgroundDrawable(drawable);
    }

    private static LinearLayout.LayoutParams createLayoutParams(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(width, height, weight);
    }

    private void setLinearLayout(int width, int height) {
        linearLayoutMain.setMinimumWidth(width);
        linearLayoutMain.setMinimumHeight(height);
    }

    /**
     * With true, the minimum size is first set from 310 by 200 through toPixels; the unconditional
     * call after the branch then sets both minimums to zero.
     */
    public void isExit(boolean isExit) {
        if (isExit) {
            setLinearLayout(imageTool.toPixels(context, 310.0F), imageTool.toPixels(context, 200.0F));
        }
        setLinearLayout(0, 0);
    }

    /**
     * Always throws, so views can only reach the window through setContentView and its fixed
     * layout.
     */
    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams layoutparams) {
        throw new IllegalArgumentException(
                "@PayDialog: \ufffd\u00f7\ufffd\ufffd\ufffd\ufffd\ufffd\u05b9\u02b9\ufffd\u00e3\ufffd\ufffd\ufffd\ufffd\ufffdsetContentView\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    }

    /**
     * Builds the hidden title row, divider and two-button row; it makes new views on each call,
     * replacing any built before.
     */
    public void initLinearLayout() {
        linearLayout = new LinearLayout(context);
        linearLayout.setPadding(padding, padding, padding, 0);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setVisibility(View.GONE);
        view = new View(context);
        imageTool.applyNinePatchBackground(view, "right_s_line.9.png");
        view.setVisibility(View.GONE);
        buttonLayout = new LinearLayout(context);
        buttonLeft = new Button(context);
        buttonRight = new Button(context);
        buttonLayout.setOrientation(0);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setPadding(padding, 0, padding, padding);
        buttonLayout.addView(buttonLeft);
        buttonLayout.addView(buttonRight);

        // Each button gets weight 1 and a 40-unit height, plus a 5-unit margin on its inner side,
        // so the row splits evenly with a 10-unit gap.
        if (buttonLayout.getChildCount() >= 2) {
            LinearLayout.LayoutParams buttonLeftLP;
            buttonLeftLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageTool.toPixels(context, 40.0F));
            LinearLayout.LayoutParams buttonRightLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageTool.toPixels(context, 40.0F));
            buttonLeftLP.weight = 1.0F;
            buttonLeftLP.rightMargin = imageTool.toPixels(context, 5.0F);
            buttonRightLP.weight = 1.0F;
            buttonRightLP.leftMargin = imageTool.toPixels(context, 5.0F);
            buttonLayout.updateViewLayout(buttonLeft, buttonLeftLP);
            buttonLayout.updateViewLayout(buttonRight, buttonRightLP);
        }

        // The button row starts hidden; only its visibility lets it show, since setContentView
        // adds it regardless.
        buttonLayout.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(View contentView) {
        setContentView(contentView, null);
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams layoutparams) {
        // Fails until initLinearLayout has run, because the divider must exist to be added at
        // index 1.
        if (view == null)
            throw new IllegalArgumentException(
                    "@PayDialog: Before the set up content, you must first call the initialize (int) method!");
        // Clearing first lets a repeated call rebuild the stack without views being attached
        // twice.
        linearLayoutMain.removeAllViews();
        if (linearLayout != null) {
            linearLayoutMain.addView(linearLayout, 0, createLayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
            linearLayout.setPadding(padding, padding, padding, 0);
        }
        // The divider is one pixel tall, full width, inset by the padding on both sides.
        LinearLayout.LayoutParams viewLP = createLayoutParams(
                LayoutParams.MATCH_PARENT, 1, 0.0F);
        viewLP.topMargin = 0;
        viewLP.rightMargin = padding;
        viewLP.leftMargin = padding;
        view.setVisibility(View.VISIBLE);
        linearLayoutMain.addView(view, 1, viewLP);
        // The given params size the root container in the window; null becomes full width by
        // content height.
        if (layoutparams == null) {
            layoutparams = createLayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 0.0F);
        }
        contentView.setPadding(padding, 0, padding, padding);
        LinearLayout.LayoutParams contentViewLP = createLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F);
        contentViewLP.gravity = Gravity.CENTER;
        // Fixed indexes keep the caller's view between the divider and the buttons.
        linearLayoutMain.addView(contentView, 2, contentViewLP);
        linearLayoutMain.addView(buttonLayout, 3, createLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
        super.setContentView(linearLayoutMain, layoutparams);

    }

    /**
     * Always throws; titles must be passed as CharSequence.
     */
    @Override
    public final void setTitle(int i) {
        throw new IllegalArgumentException(
                "@PayDialog: \ufffd\u00f7\ufffd\ufffd\ufffd\ufffd\ufffd\u05b9\u02b9\ufffd\u00e3\ufffd\ufffd\ufffd\ufffd\ufffd setTitle(CharSequence)");
    }

    @Override
    public final void setTitle(CharSequence charsequence) {
        if (view == null)
            throw new IllegalArgumentException(
                    "@PayDialog:  Before the set title, you must first call the initialize (int) method!");
        if (linearLayout == null)
            throw new IllegalArgumentException(
                    "@PayDialog:  Before the set title, you must first call the initialize (int) method!");
        // Removing the row and its old text before re-adding it at index 0 keeps the title first
        // and stops the reused TextView from gaining a second parent.
        linearLayout.removeAllViews();
        linearLayoutMain.removeView(linearLayout);
        linearLayoutMain.addView(linearLayout, 0, createLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0F));
        linearLayoutMain.setVisibility(View.VISIBLE);
        // One TextView is reused across calls, so only its text changes.
        if (textView == null) {
            textView = new TextView(context);
        }
        textView.setText(charsequence);
        textView.setTextColor(0xff535353);
        linearLayout.addView(textView, createLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
        linearLayout.setVisibility(View.VISIBLE);
    }
}
