/*
 * Hosts the payment screen: a vertical layout with a title header on top and, beneath it, a side
 * list of pay types next to a PayFixContainer that shows the form for the chosen type. The
 * five-argument constructor builds all of this from Intent extras; the two-argument one only
 * stores the activity and intent. Pay-type choices reach the container through setPayTypeView. The
 * back button goes through showExitDialog, whose cancel path calls exitDialog to re-enable the
 * container's pay button. The activity passed in must implement CallBackInterface, since the
 * confirm path casts it to send the result.
 */
package com.quavidex.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavidex.sdk.commom.DataSource;
import com.quavidex.sdk.commom.ImageTool;
import com.quavidex.sdk.commom.MyDialog;
import com.quavidex.sdk.commom.ParamString;
import com.quavidex.sdk.commom.ValueMap;
import com.quavidex.sdk.constent.ResourceName;
import com.quavidex.sdk.constent.Value;
import com.quavidex.sdk.control.PayView;
import com.quavidex.sdk.interfaces.CallBackInterface;
import com.quavidex.sdk.interfaces.thread.MyRunnableInterface;

public class PayCenter extends FrameLayout {
	private final static String TAG = PayCenter.class.getSimpleName();
	private Activity mActivity;
	private PayHeaderView headerView;
	private APayContainer payFixContainer;
	/**
	 * Holds the dialog last opened by showExitDialog so that exitDialog can dismiss it.
	 */
	AlertDialog dialog_upload;
	private MyRunnableInterface mTaskListener;
	private Intent mIntent;
	private ParamString mPayType;
	private RelativeLayout mRelativeLayout;
	private PayTypeView payTypeView;
	private ImageTool laYouDrawable;
	
	public PayCenter(final Activity activity, final Intent intent) {
		super(activity);
		mActivity = activity;
		mIntent = intent;
		Log.i(TAG, "PayCenter Init.");
	}

	public  PayCenter(Activity activity, Intent intent,
					 MyRunnableInterface taskListener,
					 ProgressDialog progressDialog, MyDialog payDialog) {
		super(activity);
		mIntent = intent;
		mActivity = activity;
		mTaskListener = taskListener;
		laYouDrawable = new ImageTool(activity);
		LinearLayout contentLayout = new LinearLayout(mActivity);
		contentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(0xFFF8F8F8);
		addView(contentLayout);
		headerView = new PayHeaderView(mActivity, mIntent);
		// Uses the app_name extra as the title when present and falls back to the recharge-center
		// text when it is null or empty.
		String sdkTitle = TextUtils.isEmpty(getSDKTitle())?(String) Value.value
				.get(ResourceName.RECHARGE_CENTER):getSDKTitle();
		headerView.setTitleTxt(sdkTitle);
		headerView.setBackBtn(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog((String)Value.value
						.get(ResourceName.PAY_CONFRIM_CANCEL_TIPS), new View.OnClickListener() {
				
					@Override
					public void onClick(View view) {
						// Confirming the exit reports a result with code -1 and the cancel message
						// to the activity, then finishes it.
						String json = DataSource.jsonResult(-1, (String)Value.value.get(ResourceName.PAY_CANCEL_QUIT) , "");
						CallBackInterface callBack = (CallBackInterface) mActivity;
						callBack.execCallback(json);
						mActivity.finish();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						exitDialog();
					}
				});
			}
		});
		headerView.setMenuBtn(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		contentLayout.addView(headerView);
		mRelativeLayout = new RelativeLayout(mActivity);
		mRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentLayout.addView(mRelativeLayout);
		RelativeLayout.LayoutParams typeViewlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The side list is 100 dp wide in landscape and 76 dp in portrait; with no
		// screen_orientation extra, isLandScape reports landscape.
		if(isLandScape()) {
			typeViewlayoutParams.width = laYouDrawable.toPixels(mActivity, 100);
		} else {
			typeViewlayoutParams.width = laYouDrawable.toPixels(mActivity, 76);
		}
		payTypeView = new PayTypeView(mIntent, mActivity);
		payTypeView.setLayoutParams(typeViewlayoutParams);
		payTypeView.setId((Integer)ValueMap.hashMap.get("PAY_TYPE_VIEW_ID"));
		payTypeView.setBackgroundColor(0xFFE9E9E9);
		// Picks the list that fills the side panel: response type 201 shows the card list when
		// buy_lazuan is set and the SMS list otherwise; any other value, including the default 202
		// when the extra is absent, shows getCardLaList.
		if (201 == getResponseType()) {
			if (isBuyLazuan()){
				payTypeView.addPerPayTypeView(DataSource.getCardList());
			} else {
				payTypeView.addPerPayTypeView(DataSource.getSmsLaList());
			}
		} else {
			payTypeView.addPerPayTypeView(DataSource.getCardLaList());
		}
		payTypeView.setPayTypeItemChangesCallBack(new PayView(this));
		mRelativeLayout.addView(payTypeView);
		typeViewlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The same PAY_TYPE_VIEW_ID set on the side list anchors this rule, so the container sits
		// to its right and fills the rest of the width.
		typeViewlayoutParams.addRule(RelativeLayout.RIGHT_OF, (Integer)ValueMap.hashMap.get("PAY_TYPE_VIEW_ID"));
		payFixContainer = new PayFixContainer(mActivity, mIntent, null, mTaskListener, progressDialog, payDialog);
		payFixContainer.setLayoutParams(typeViewlayoutParams);
		mRelativeLayout.addView(payFixContainer);
	}
	
	/**
	 * The dialog is shown before its window content is replaced, so getWindow returns the live
	 * window and the NoticeView takes the place of the default layout. Outside touches do not
	 * cancel it, so the user has to pick one of the two buttons.
	 */
	public void showExitDialog(final String message, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
		dialog_upload = new AlertDialog.Builder(mActivity).create();
		dialog_upload.setCanceledOnTouchOutside(false);
		dialog_upload.setView(new EditText(mActivity));
		dialog_upload.show();
		Window window = dialog_upload.getWindow();
		NoticeView noticeView = new NoticeView(mActivity);
		noticeView.setNoticeText((String) Value.value.get(ResourceName.RECHARGE_CENTER), message);
		noticeView.setConfirmOnClick(confirmListener);
		noticeView.setCancelOnClick(cancelListener);
		window.setContentView(noticeView);
	}
	
	/**
	 * Skips the dismiss when no dialog has been opened, but re-enables the container's pay button
	 * in every case.
	 */
	public void exitDialog() {
		if(dialog_upload != null)
			dialog_upload.dismiss();
		payFixContainer.setPayBtnEnable(true);
	}
	
	private final boolean isLandScape() {
		return mIntent.getBooleanExtra("screen_orientation", true);
	}
	
	/**
	 * Stores the chosen type and passes it to the container, which updates its form and header for
	 * it.
	 */
	public void setPayTypeView(ParamString payType) {
		mPayType = payType;
		Log.i(TAG,"type : " + payType.payTypeName);
		payFixContainer.setLaYouPayType(payType);
	}
	
	/**
	 * Forwards the amount only when the container exists, then resets the side list to its default
	 * selection.
	 */
	public void setUserInputAmount(long amount) {
		if (payFixContainer != null)
			payFixContainer.setUserInputAmount(amount);
		payTypeView.setDefaultSelection();
	}
	
	public String getSDKTitle() {
		return mIntent.getStringExtra("app_name");
	}
	
	public boolean isBuyLazuan() {
		return mIntent.getBooleanExtra("buy_lazuan", false);
	}
	
	public int getResponseType() {
		return mIntent.getIntExtra("response_type", 202);
	}
}
