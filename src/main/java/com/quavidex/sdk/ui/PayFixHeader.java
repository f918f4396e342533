/*
 * Builds a payment summary card inside a relative layout: an amount line on top, a product line
 * under it, a user-name line, and a small clickable image in the top-right corner. The constructor
 * only reads values from the launching Intent, and initWidget then creates the child views.
 * setHeadValue writes into the TextViews that initWidget assigns, so initWidget must run first.
 * The boolean given to initWidget picks between placing the name to the right of the product
 * (true) and stacking it below the product (false).
 */
package com.quavidex.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.sdk.commom.ValueMap;
import com.quavidex.sdk.constent.ResourceName;
import com.quavidex.sdk.constent.Value;

public class PayFixHeader extends APayWidget implements View.OnClickListener {

	/**
	 * These IDs are given to the child views so that the RelativeLayout rules below can place
	 * siblings relative to each other.
	 */
	private static final int headerAmount = ValueMap.hashMap.get("PAY_FIX_HEADER_AMOUNT");
	private static final int headerUserName = ValueMap.hashMap.get("PAY_FIX_HEADER_USERNAME");
	private static final int headerProduct = ValueMap.hashMap.get("PAY_FIX_HEADER_PRODUCT");
	private static final int headerPeif = ValueMap.hashMap
			.get("PAY_FIX_HEADER_PEIF");
	private TextView nameView;
	private TextView productView;
	private TextView amountView;
	private long amount;
	private String goods;
	private Intent mIntent;

	public PayFixHeader(Context context, Intent mIntent) {
		super(context);
		this.mIntent = mIntent;
		mIntent.getExtras();
		// A missing "amount" extra yields 0, and a missing "product_name" extra leaves goods null.
		amount = mIntent.getLongExtra("amount", 0);
		goods = mIntent.getStringExtra("product_name");
		
	}

	@Override
	public void initWidget(boolean h) {
		// Clearing first lets initWidget run again without adding a second set of children.
		removeAllViews();
		alaoDrawable.applyNinePatchBackground(this, "layou_zhifu_bg.9.png");
		// p is 7 dp in pixels and is reused for the padding and for several margins.
		int p = alaoDrawable.toPixels(getContext(), 7);
		setPadding(p, p, p, p);
		RelativeLayout.LayoutParams goodParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// When true, the name sits right-aligned below the amount and to the right of the product;
		// otherwise it sits on its own line under the product, with margins above and below.
		if (h) {
			goodParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// These rules name IDs whose views are added later in this method; RelativeLayout
			// resolves sibling IDs when it lays out, so the order in which views are added does
			// not matter.
			goodParams.addRule(RelativeLayout.BELOW, headerAmount);
			goodParams.addRule(RelativeLayout.RIGHT_OF, headerProduct);
		} else {
			goodParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			goodParams.addRule(RelativeLayout.BELOW, headerProduct);
			goodParams.topMargin = p;
			goodParams.bottomMargin = p;
		}
		nameView = new TextView(getContext());
		nameView.setId(headerUserName);
		nameView.setSingleLine();
		nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		nameView.setLayoutParams(goodParams);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, alaoDrawable
				.toScaledFloat(getContext(), 16f));
		nameView.setText(Value.value.get(ResourceName.HEADER_USERNAME));
		nameView.setTextColor(0xff535353);
		if (h) {
			// In the side-by-side arrangement this caps the name's width so it cannot crowd out
			// the product line.
			nameView.setMaxEms(12);
		}
		addView(nameView);
		RelativeLayout.LayoutParams productParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		productParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		productParams.addRule(RelativeLayout.BELOW, headerAmount);
		if (h) {
			// Keeps a 30 dp gap between the product text and the right-aligned name.
			productParams.rightMargin = alaoDrawable.toPixels(getContext(), 30);
		}
		productView = new TextView(getContext());
		productView.setId(headerProduct);
		productView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, alaoDrawable
				.toScaledFloat(getContext(), 16f));
		productView.setLayoutParams(productParams);
		productView.setSingleLine();
		productView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		productView.setTextColor(0xff535353);
		// The bold, colored font tags are turned into styled spans by Html.fromHtml on the next
		// line.
		String num=Value.value.get(ResourceName.OTHER_AMOUNT)+ "<b><font color=#fd7e21>"+1+"</font></b>"+Value.value.get(ResourceName.YUAN);
		productView.setText(Html.fromHtml(num));
		addView(productView);

		RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(
				alaoDrawable.toPixels(getContext(), 17), alaoDrawable
						.toPixels(getContext(), 19));
		imageViewparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageViewparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageViewparams
				.rightMargin = alaoDrawable.toPixels(getContext(), 5);
		ImageView imageView = new ImageView(getContext());
		imageView.setId(headerPeif);
		imageView.setLayoutParams(imageViewparams);
		imageView.setOnClickListener(this);
		addView(imageView);
		RelativeLayout.LayoutParams amountParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		amountParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		amountParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The amount stretches from the left edge to the image, so long text is cut in the middle
		// before it reaches the icon.
		amountParams.addRule(RelativeLayout.LEFT_OF, headerPeif);
		amountParams.bottomMargin = p;
		amountView = new TextView(getContext());
		amountView.setId(headerAmount);
		amountView.setText(Value.value.get(ResourceName.HEADER_GOODS));
		amountView.setSingleLine();
		amountView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, alaoDrawable
				.toScaledFloat(getContext(), 16f));
		amountView.setLayoutParams(amountParams);
		amountView.setTextColor(0xff535353);
		addView(amountView);
	}

	/**
	 * The amount is wrapped in bold, colored markup and placed in the first %s slot of the payment
	 * format string, with product_desc in the second. For amount 500 the slot receives <b><font
	 * color=#fd7e21>500</font></b>. Html.fromHtml then renders the combined string. The name and
	 * product lines are formatted the same way but set as plain text.
	 */
	public void setHeadValue(long amount, String account, String goods,
			String product_desc) {
		String msg=Value.value.get(ResourceName.PAYMENT_AMOUNT_WITH_MONEY);
		String paymentnum="<b><font color=#fd7e21>"+String.valueOf(amount)+"</font></b>";
		amountView.setText(Html.fromHtml(String.format(msg, paymentnum,product_desc)));
		nameView.setText(String.format(Value.value.get(ResourceName.PAYMENT_USER_NAME), account));
		productView.setText(String.format(Value.value.get(ResourceName.PAYMENT_PRODUCT_NAME), goods));
	}

	@Override
	public void onClick(View v) {
	}

}
