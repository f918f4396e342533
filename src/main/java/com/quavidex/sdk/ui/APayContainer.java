/*
 * Builds a vertical payment panel inside a host Activity, made of a scrolling content area, a pay
 * button and a version label. The scrolling area holds a subclass-supplied header, a price row, a
 * card-input container and a note/link panel. setLaYouPayType switches the panel to one payment
 * method: it clears those sections, then fills them and adds card inputs or a PayLaZuanView. A
 * button click loads app meta-data, hides the keyboard and validates, then starts a worker thread.
 * That thread builds a JSON request, sends it, hands the reply's flag, description and order
 * number to the Activity's callback, and finishes the Activity. The Activity must implement
 * CallBackInterface, and a payment type must be set before a click because validation reads
 * mPayType.
 */
package com.quavidex.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.sdk.commom.DataSource;
import com.quavidex.sdk.commom.ImageTool;
import com.quavidex.sdk.commom.ParamString;
import com.quavidex.sdk.commom.PayScrollView;
import com.quavidex.sdk.commom.ValueMap;
import com.quavidex.sdk.constent.ResourceName;
import com.quavidex.sdk.constent.Url;
import com.quavidex.sdk.constent.Value;
import com.quavidex.sdk.interfaces.CallBackInterface;
import com.quavidex.sdk.interfaces.thread.MyRunnableInterface;
import com.quavidex.sdk.tool.HTTPtools;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Subclasses supply getType, which is sent as cardtype, and initPayFixHeader, which becomes the
 * top of the scroll content. The panel registers itself as the pay button's click listener, so a
 * press arrives at onClick.
 */
public abstract class APayContainer extends LinearLayout implements View.OnClickListener {

	protected String TAG=APayContainer.class.getSimpleName();

	/**
	 * 由外面传过来的交易，金额，应用名称
	 */
	protected Intent mIntent;

	/**
	 * Besides hosting the views, the worker threads cast this to CallBackInterface and finish it
	 * once a result is delivered.
	 */
	public Activity mActivity;
	
	/**
	 * Handed to PayLaZuanView when that view is first created.
	 */
	public MyRunnableInterface mTaskListener;
	
	/**
	 * Shown through myHandler's message 1 on the handler's thread and dismissed by the worker
	 * threads after a reply or on failure.
	 */
	private ProgressDialog mProgressDialog;
	
	public abstract String getType();

	/**
	 * 用于获取移动卡的信息
	 */
	private PayCardInfoInputor mPayCardInfoInputor;

	/**
	 * 当前选择的支付方式
	 */
	public ParamString mPayType;
	public String carType;
	/**
	 * Pushed into PayLaZuanView.setLazuanNum only when the PayLaZuanView is first created, so
	 * later changes to this field are not forwarded.
	 */
	public String diamondcount;
	

	/**
	 * Read from the Intent in the constructor and passed to the card inputor's initView when the
	 * inputor is built.
	 */
	private boolean isLandscape = false;

	
	/**
	 * 拉赞支付界面
	 */
	private PayLaZuanView payLaZuanView;
	
	/**
	 * 金额是由用户输入的情况
	 */
	private Long userInputAmount;
	

	
	/**
	 * These four fields are filled by getInfo on every click and copied into every request body;
	 * before the first click they are null.
	 */
	private String appId;
	private String appKey;
	private String privateKey;
	private String channel;

	public Button payBtn;

	/**
	 * this(activity) runs first, so laYouDrawable and the vertical orientation exist before any
	 * measurements below use them.
	 */
	public APayContainer(Activity activity, Intent intent, Handler handler,
			MyRunnableInterface taskListener, ProgressDialog progressDialog) {
		this(activity);
		mIntent = intent;
		mActivity = activity;
		mTaskListener = taskListener;
		mProgressDialog = progressDialog;

		// This must come after mIntent is assigned, because isScreenOrientationLandscape reads the
		// Intent.
		this.isLandscape = isScreenOrientationLandscape();

		// One padding value converted by laYouDrawable.toPixels and reused for the margins and
		// paddings throughout the panel.
		int padding = laYouDrawable.toPixels(mActivity, 10);

		// 滚动部分
		LayoutParams localLayoutParams = getLayoutParams(-1);
		// -1 is MATCH_PARENT width with WRAP_CONTENT height; weight 1 lets the scroll area take
		// the leftover height, so the button and version label stay below it.
		localLayoutParams.weight = 1.0F;
		payScrollView = new PayScrollView(mActivity);
		addView(payScrollView, localLayoutParams);

		// The FrameLayout is the scroll view's direct child and wraps contentLayout.
		frameLayout = new FrameLayout(mActivity);
		payScrollView.addView(frameLayout, new ViewGroup.LayoutParams(-1, -1));

		// 滚动区域中view
		contentLayout = new LinearLayout(mActivity);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(padding, padding, padding, padding);
		// The subclass header is added first; a PayLaZuanView is later inserted at index 0, which
		// places it above this header.
		contentLayout.addView(initPayFixHeader(padding, intent));

		LinearLayout.LayoutParams localObject = getLayoutParams(-1);
		localObject.bottomMargin = padding;
		priceLayout = new LinearLayout(mActivity);
		priceLayout.setLayoutParams(localObject);
		// Hidden until setLinearLayoutText receives a non-empty array.
		priceLayout.setVisibility(View.GONE);
		priceLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(priceLayout);

		// Passing an empty array yields WRAP_CONTENT for both width and height.
		LayoutParams localLayoutParams4 = getLayoutParams(new int[0]);
		priceText = new TextView(mActivity);
		priceText.setLayoutParams(localLayoutParams4);
		priceText.setSingleLine();
		priceText.setLineSpacing(laYouDrawable.toScaledFloat(mActivity, 4), 1.0F);
		priceText.setTextColor(-8026747);
		priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				laYouDrawable.toScaledFloat(mActivity, (float) 12));
		priceLayout.addView(priceText);

		LayoutParams localLayoutParams5 = getLayoutParams(new int[0]);
		priceSuffixText = new TextView(mActivity);
		priceSuffixText.setMinEms(4);
		priceSuffixText.setLayoutParams(localLayoutParams5);
		// A negative state id means that state must be absent, so the first color applies when the
		// view is enabled and not pressed, and the second when it is enabled and pressed.
		priceSuffixText.setTextColor(new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_enabled,
						-android.R.attr.state_pressed },
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_pressed } }, new int[] {
				-11173688, -10066330 }));
		// 3 is the value of Gravity.LEFT.
		priceSuffixText.setGravity(3);
		priceSuffixText.setLineSpacing(laYouDrawable.toScaledFloat(mActivity, 4),
				1.0F);
		priceSuffixText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				laYouDrawable.toScaledFloat(mActivity, (float) 12));
		priceLayout.addView(priceSuffixText);

		cardContainer = new LinearLayout(mActivity);
		cardContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams localObject7 = getLayoutParams(-1);
		cardContainer.setLayoutParams(localObject7);
		contentLayout.addView(cardContainer);

		LinearLayout.LayoutParams localLayoutParams7 = getLayoutParams(-1);
		localLayoutParams7.topMargin = padding;
		noteLayout = new LinearLayout(mActivity);
		noteLayout.setLayoutParams(localLayoutParams7);
		// Hidden until setLinearLayoutsText receives a non-empty array.
		noteLayout.setVisibility(View.GONE);
		noteLayout.setOrientation(LinearLayout.VERTICAL);
		noteLayout.setGravity(Gravity.RIGHT);
		contentLayout.addView(noteLayout);

		LinearLayout.LayoutParams localLayoutParams8 = getLayoutParams(-1);
		noteText = new TextView(mActivity);
		noteText.setLayoutParams(localLayoutParams8);
		noteText.setTextColor(-8026747);
		noteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				laYouDrawable.toScaledFloat(mActivity, 12));
		noteText.setVisibility(View.GONE);
		noteText.setLineSpacing(laYouDrawable.toScaledFloat(mActivity, 4), 1.0F);
		noteLayout.addView(noteText);

		LinearLayout.LayoutParams localLayoutParams9 = getLayoutParams(new int[0]);
		localLayoutParams9.topMargin = laYouDrawable.toPixels(mActivity, 4);
		linkText = new TextView(mActivity);
		// Underlines through the text paint rather than through spans, so any text set later stays
		// underlined.
		linkText.getPaint().setUnderlineText(true);
		linkText.setLayoutParams(localLayoutParams9);
		linkText.setTextColor(new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_enabled,
						-android.R.attr.state_pressed },
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_pressed } }, new int[] { -16750900,
				-10066330 }));
		linkText.setGravity(Gravity.RIGHT);
		linkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				laYouDrawable.toScaledFloat(mActivity, 12));
		noteLayout.addView(linkText);

		frameLayout.addView(contentLayout);

		// 确认按钮
		LinearLayout.LayoutParams localLayoutParams10 = new LinearLayout.LayoutParams(
				-1, laYouDrawable.toPixels(mActivity, 46));
		// The button has a fixed height of 46 units, side margins equal to the padding, and half
		// the padding below it.
		localLayoutParams10.topMargin = padding;
		localLayoutParams10.leftMargin = padding;
		localLayoutParams10.rightMargin = padding;
		localLayoutParams10.bottomMargin = padding / 2;
		payBtn = new Button(mActivity);
		payBtn.setLayoutParams(localLayoutParams10);
		// The id comes from ValueMap; the cast unboxes the value, so a missing BTN_PAY entry would
		// throw here.
		payBtn.setId((Integer) ValueMap.hashMap.get("BTN_PAY"));
		payBtn.setTextColor(Color.WHITE);
		payBtn.setOnClickListener(this);
		payBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				laYouDrawable.toScaledFloat(mActivity, (float) 13.3));
		payBtn.setText(Value.value.get(ResourceName.PAY_BTN));
		// 设置按下按钮背景
		laYouDrawable.setStateBackground(payBtn, "layou_btn_red_normal.9.png",
				"layou_btn_red_pressed.9.png",
				"layou_btn_red_disabled.9.png");

		// The three nine-patch images above give the normal, pressed and disabled backgrounds, so
		// enabling and disabling the button changes its look.
		addView(payBtn);

		// 版本号
		LayoutParams versionCodeLayoutParams = getLayoutParams(-1, -2);
		// Built with MATCH_PARENT width so that gravity 5, which is Gravity.RIGHT, can push the
		// text to the right edge.
		versionCodeLayoutParams.topMargin = padding / 4;
		versionCodeLayoutParams.bottomMargin = padding / 4;
		versionCodeLayoutParams.rightMargin = padding;

		TextView versionCodeText = new TextView(mActivity);

		versionCodeText.setText("v" + "0.0.1");
		versionCodeText.setLayoutParams(versionCodeLayoutParams);
		versionCodeText.setGravity(5);
		versionCodeText.setTextColor(-1446932);
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP.
		versionCodeText.setTextSize(1, laYouDrawable.toScaledFloat(mActivity, 10));
		addView(versionCodeText);

		int i = laYouDrawable.toPixels(mActivity, 10.0F);
		LinearLayout.LayoutParams localLayoutParams11 = getLayoutParams(-1);
		localLayoutParams11.bottomMargin = i;

	}

	/**
	 * layoutParams
	 */
	protected static LinearLayout.LayoutParams getLayoutParams(
			int... paramVarArgs) {
		// With no arguments this returns WRAP_CONTENT by WRAP_CONTENT, with one argument that
		// width and WRAP_CONTENT height, and with two or more the first two values, ignoring any
		// extras. For example, getLayoutParams(-1) gives MATCH_PARENT by WRAP_CONTENT.
		return (paramVarArgs == null) || (paramVarArgs.length <= 0) ? new LinearLayout.LayoutParams(
				-2, -2)
				: (paramVarArgs.length == 1) ? new LinearLayout.LayoutParams(
						paramVarArgs[0], -2) : new LinearLayout.LayoutParams(
						paramVarArgs[0], paramVarArgs[1]);
	}

	/**
	 * 移动卡界面上显示的文字信息
	 */
	private LinearLayout priceLayout;
	private TextView priceSuffixText;
	private TextView priceText;

	/**
	 * Emptied on every setLaYouPayType call and refilled only for mobile_card.
	 */
	public LinearLayout cardContainer;

	private LinearLayout noteLayout;
	private TextView noteText;
	private TextView linkText;

	private PayScrollView payScrollView;
	private FrameLayout frameLayout;
	private LinearLayout contentLayout;

	/**
	 * Called from this class's constructor, so it runs before the subclass's own field
	 * initializers and constructor body; it must not rely on subclass state set there.
	 */
	protected abstract View initPayFixHeader(int padding, Intent intent);

	/**
	 * A null or empty array hides the row and blanks both texts. Otherwise element 0 fills
	 * priceText. When element 1 exists, it is shown in the suffix with a leading space and the
	 * price is kept to one line; with only one element, the suffix is hidden and the price may
	 * wrap. For example, {"A","B"} shows "A" and " B". Any elements after the second are ignored.
	 */
	private void setLinearLayoutText(String[] priceLayoutSourceArray) {
		if ((priceLayoutSourceArray == null)
				|| (priceLayoutSourceArray.length <= 0)) {
			priceLayout.setVisibility(View.GONE);
			priceText.setText("");
			priceSuffixText.setText(""); 
		} else {
			priceLayout.setVisibility(View.VISIBLE);
			priceText.setText(priceLayoutSourceArray[0]);
			if (priceLayoutSourceArray.length > 0) {
				if (priceLayoutSourceArray.length > 1) {
					priceSuffixText.setVisibility(View.VISIBLE);
					priceSuffixText.setText(" "
							+ priceLayoutSourceArray[1]);
					priceText.setSingleLine(true); 
				} else {
					priceSuffixText.setVisibility(View.GONE);
					priceSuffixText.setText(""); 
					priceText.setSingleLine(false);
				}
			}

		}
	}

	/**
	 * A null or empty array hides the panel and blanks both texts. Element 0 is parsed as HTML
	 * into noteText. Any element 1 makes linkText visible, even when it is empty: mobile_card
	 * passes {tip, ""}, which shows a link view with no text.
	 */
	private void setLinearLayoutsText(String[] noteLayoutSourceArray) {
		if ((noteLayoutSourceArray == null) || (noteLayoutSourceArray.length <= 0)) {
			noteLayout.setVisibility(View.GONE);
			noteText.setText("");
			linkText.setText("");
		} else {
			noteLayout.setVisibility(View.VISIBLE);
			if (noteLayoutSourceArray.length > 0) {
				// Html.fromHtml lets the tip carry markup such as line breaks or bold text.
				noteText.setText(Html.fromHtml(noteLayoutSourceArray[0]));
				noteText.setVisibility(View.VISIBLE);
				if (noteLayoutSourceArray.length > 1) {
					linkText.setVisibility(View.VISIBLE);
					linkText.setText(noteLayoutSourceArray[1]);
				} else {
					linkText.setVisibility(View.GONE);
					linkText.setText("");
				}

			}

		}
	}

	/**
	 * A hook that returns an empty string unless a subclass overrides it.
	 */
	protected String optionValue() {
		return "";
	}

	/**
	 * 用于获取移动卡的信息
	 */
	private void initMobileCardView() {
		// The inputor is built once and reused across selections. Because the caller has just run
		// cardContainer.removeAllViews, the inputor has no parent when it is added again;
		// otherwise addView would throw.
		if (mPayCardInfoInputor == null) {
			mPayCardInfoInputor = new PayCardInfoInputor(mActivity);
			mPayCardInfoInputor.initView(isLandscape);
		}
		// The optional top view gets a fixed height of 40 units and a bottom margin of 10 units.
		LinearLayout.LayoutParams localLayoutParams = getLayoutParams(-1, laYouDrawable.toPixels(mActivity, 40));
		localLayoutParams.bottomMargin = laYouDrawable.toPixels(mActivity, 10);
		View topView = getTopTextView();
		if (topView != null) {
			topView.setLayoutParams(localLayoutParams);
			cardContainer.addView(topView);
		}
		cardContainer.addView(mPayCardInfoInputor, getLayoutParams(-1));

	}

	/**
	 * Returns null by default, in which case initMobileCardView adds no label above the card
	 * inputs.
	 */
	protected View getTopTextView() {
		return null;
	}

	/**
	 * 点击支付按钮的处理
	 */
	@Override
	public void onClick(View v) {
		// getInfo runs first so that the credential fields are loaded before setPay starts a
		// worker that reads them.
		getInfo();

		System.out.println("\u5f00\u59cb\u652f\u4ed8\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		payBtn.setVisibility(View.VISIBLE);
		// On failure checkData has already shown a field error or a toast, and no request is
		// started.
		if (checkData()) {

			setPay();
		}
	}

	/**
	 * 根据充值方式调用相应的方法
	 */
	private void setPay() {
		// Disabling the button first stops a second tap from starting another thread while the
		// request runs. Both the success path and payFailed finish the Activity. For any code
		// other than mobile_card or lazuan, nothing starts here and the button stays disabled
		// until setLaYouPayType or setPayBtnEnable changes it.
		payBtn.setEnabled(false);
		String type = getPayTypeCode();

		if ("mobile_card".equalsIgnoreCase(type)) {
			reqMobCardPay();
		} else if ("lazuan".equalsIgnoreCase(type)) {
			reqLaZuanPay();
		}

	}

	/**
	 * 进行数据的检查
	 */
	protected boolean checkData() {
		// Card fields are checked only when the code equals MOBILE_CARD, ignoring case; the
		// inputor exists then because selecting mobile_card built it. A returned Pair names the
		// bad EditText and its message; that field gets focus and the error. Otherwise the amount
		// is compared with mPayType.maxMoney: for example, a maximum of 500000 and an amount of
		// 600000 show the toast and return false. mPayType must be non-null here.
		boolean result = true;
		Pair<EditText, String> pair = null;
		String type = this.getPayTypeCode();
		
		if ("MOBILE_CARD".equalsIgnoreCase(type)) {
			pair = mPayCardInfoInputor.checkData();
		}
		
		if (pair != null) {
			pair.first.requestFocus();
			pair.first.setError(pair.second);
			result = false;
		} else if (mPayType.maxMoney < getAmount() ) {
			Toast.makeText(mActivity, Value.value.get(ResourceName.PAY_AMOUNT_TOO_LARGE), Toast.LENGTH_LONG).show();
			result = false;
		} 
		return result;
	}

	/**
	 * 是否为移动卡支付
	 */
	protected boolean isMobileCard() {
		return "mobile_card".equalsIgnoreCase(this.getPayTypeCode());
	}
	
	protected boolean isLaZuan() {
		return "lazuan".equalsIgnoreCase(this.getPayTypeCode());
	}

	protected String getPayTypeCode() {
		// Returns "" when no type is selected, so every equalsIgnoreCase test against a code is
		// false.
		return mPayType == null ? "" : mPayType.code;
	}

	/**
	 * 获取交易金额
	 */
	public long getAmount() {
		// Reads the long extra "amount", which is 0 when it is absent.
		long amount;
		amount = mIntent.getLongExtra("amount", 0 );
		return amount;
	}

	
	/**
	 * Parses the string extra into a BigDecimal; a missing extra throws NullPointerException and a
	 * non-numeric one throws NumberFormatException.
	 */
	public BigDecimal getExchangerate() {
		return new BigDecimal(mIntent.getStringExtra("exchangerate"));
	}


	public String getProductname() {
		return mIntent.getStringExtra("product_name");
	}


	public String getProductid() {
		return mIntent.getStringExtra("product_id");
	}

	/**
	 * 获取程序是否为横屏
	 */
	public boolean isScreenOrientationLandscape() {
		// Defaults to false when the extra is absent.
		return mIntent.getBooleanExtra("screen_orientation", false);
	}


	public String getAccount() {
		return mIntent.getStringExtra("account");
	}


	public String getLaYouUserId() {
		return mIntent.getStringExtra("layou_user_id");
	}


	public String getAppUsername() {
		return mIntent.getStringExtra("app_user_name");
	}

	public String getMobNum() {
		String userId = mIntent.getStringExtra("mobnum");
		// A null or empty extra falls back to a fixed number.
		if (TextUtils.isEmpty(userId)) {
			userId = "84947000000";
		}
		return userId;
	}


	/**
	 * Created in the private constructor, which runs before the public constructor's body.
	 */
	public ImageTool laYouDrawable;

	/**
	 * Reachable only through the public constructor. The vertical orientation stacks the scroll
	 * area, the button and the version label from top to bottom.
	 */
	private APayContainer(Context context) {
		super(context);
		laYouDrawable = new ImageTool(context);
		this.setOrientation(VERTICAL);
	}

	/**
	 * 设置支付方式
	 */
	public void setLaYouPayType(ParamString payType) {
		
		
		// 清除移动卡充值方式界面
		setLinearLayoutText(new String[0]);
		
		// 清除拉赞界面
		contentLayout.removeView(payLaZuanView);
		
		// 清除卡片输入界面
		cardContainer.removeAllViews();
		// Every section is cleared before the new type is applied, so switching types leaves
		// nothing behind. The button starts enabled only when DataSource.isAmount accepts the
		// Intent. sms_pay and zfb show only their tip in the note panel, and any other code leaves
		// all sections empty.
		if (DataSource.isAmount(mIntent)) {
			payBtn.setEnabled(true);
		} else {
			payBtn.setEnabled(false);
		}
		
		
		
		// 清除提示面板
		setLinearLayoutsText(new String[0]);

		// Set only after clearing, and read afterwards by checkData, setPay and getPayTypeCode.
		mPayType = payType;

		payBtn.setText(payType.actionText);

		String operator = payType.code;

		if ("sms_pay".equalsIgnoreCase(operator)) {
			String[] strsLayouts = new String[] { payType.tip };
			setLinearLayoutsText(strsLayouts);
		}else if ("zfb".equalsIgnoreCase(operator)) {
 			String[] strsLayouts = new String[] { payType.tip };
 			setLinearLayoutsText(strsLayouts);
 		} else if ("mobile_card".equalsIgnoreCase(operator)) {
 			// 移动卡充值方式界面提示
			final String[] strLayouts = new String[] { Value.value.get(ResourceName.PAY_MOBILE_CARD_TIP)};
			setLinearLayoutText(strLayouts );
			
			// 提交面板
			String[] strsLayouts = new String[] { payType.tip, ""};
			setLinearLayoutsText(strsLayouts);

			initMobileCardView();
		}else if ("lazuan".equalsIgnoreCase(operator)) {
			// The view is built, refreshed and given diamondcount only once, and then reused on
			// later selections.
			if(payLaZuanView == null){
				payLaZuanView = new PayLaZuanView(mActivity, mIntent, DataSource.isAmount(mIntent), mTaskListener);
				payLaZuanView.refresh();
				PayLaZuanView.setLazuanNum(diamondcount);
			}
			// 把view从原来的父类移除
			ViewParent parent = payLaZuanView.getParent();
			// addView throws if the view still has a parent; the earlier contentLayout.removeView
			// handles the usual case, and this handles any other parent.
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(payLaZuanView);
			}
			payLaZuanView.getLazuan(true);
			LayoutParams localLayoutParams = getLayoutParams(-1);
			localLayoutParams.bottomMargin = laYouDrawable.toPixels(mActivity, 10);
			// Index 0 places the view above the subclass header.
			contentLayout.addView(payLaZuanView, 0, localLayoutParams);
			String[] strsLayouts = new String[] { payType.tip };
			setLinearLayoutsText(strsLayouts);
			
		}
	}

	/**
	 * 设置用户输入的金额
	 */
	public void setUserInputAmount(long amount){
		userInputAmount = amount;
	}
	
	public void setPayBtnEnable(boolean enable) {
		payBtn.setEnabled(enable);
	}

	/**
	 * 充值
	 */
	public void reqMobCardPay() {
		// Each call starts a fresh thread, so the network request runs off the calling thread.
		CardCharge cardCharge = new CardCharge();
		cardCharge.start();
	}
	
	public void reqLaZuanPay() {
		EcuCharge ecuCharge = new EcuCharge();
		ecuCharge.start();
	}

	/**
	 * 获取配置信息
	 */
	public void getInfo() {
		// Reads four manifest meta-data entries. The app id is read as an int and turned into a
		// string, so a missing key gives "0". If the application has no meta-data bundle, the
		// exception is caught and printed, and the fields keep their earlier values, which are
		// null on the first click.
		try {
			PackageManager pm = mActivity.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					mActivity.getPackageName(), PackageManager.GET_META_DATA);
			appId = String.valueOf(appInfo.metaData.getInt("ALAOSDK_APPID"));
			appKey = appInfo.metaData.getString("ALAOSDK_APPKEY");
			privateKey = appInfo.metaData.getString("ALAOSDK_PRIVATEKEY");
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs the panel. The workers send what=1 so that the dialog is configured and
	 * shown there; other values are ignored.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProgressDialog.setMessage(Value.value.get(ResourceName.MOBCARD_PAY_REQING));
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * 支付请求失败时把结果交回调用方
	 */
	private void payFailed() {
		// A Looper is prepared only when the thread lacks one: a failure after the worker's own
		// Looper.prepare takes this branch with a Looper already present. The callback gets result
		// code 1, the payerror text and an empty order number. The Activity is then finished, and
		// Looper.loop blocks this thread running its queue.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		CallBackInterface callback = (CallBackInterface) mActivity;
		callback.execCallback(DataSource.jsonResult(1, Matrix.properties.get("payerror").toString(), ""));
		mActivity.finish();
		Looper.loop();
	}
	
	/**
	 * Builds a cardCharge request by string concatenation. Only the card number and card pin go
	 * through JSONObject.quote, which adds the surrounding quotes itself. The other values are
	 * placed between literal quotes, so a null getter result appears as the text null.
	 */
	class CardCharge extends Thread{
		
		@Override
		public void run() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("{\"appid\":");
			buffer.append("\"" + appId + "\",");
			buffer.append("\"appkey\":");
			buffer.append("\"" + appKey + "\",");
			buffer.append("\"channelid\":");
			buffer.append("\"" + channel + "\",");
			buffer.append("\"msgname\":\"cardCharge\",\"msgsender\":\"\",\"msgversion\":\"\","); 
			buffer.append("\"privatekey\":");
			buffer.append( "\"" + privateKey + "\",");
			buffer.append("\"result\":null,\"svccont\":{");
			buffer.append("\"amount\":");
			buffer.append( "\"" + getAmount() + "\",");
			buffer.append("\"appusername\":");
			buffer.append( "\""+ getAppUsername() +"\",");
			buffer.append("\"cardcode\":");
			buffer.append( JSONObject.quote(String.valueOf(mPayCardInfoInputor.getTextValueById(PayCardInfoInputor.numId)))+",");
			buffer.append("\"cardid\":");
			buffer.append( JSONObject.quote(String.valueOf(mPayCardInfoInputor.getTextValueById(PayCardInfoInputor.pwdId)))+",");
			buffer.append("\"currency\":\"VND\",");
			buffer.append("\"cardtype\":");
			buffer.append( "\""+ getType()+"\",");
			buffer.append("\"productid\":");
			buffer.append( "\""+ getProductid() +"\",");
			buffer.append("\"productname\":");
			buffer.append( "\""+ getProductname() +"\",");
			buffer.append("\"userid\":");
			buffer.append( "\""+ getLaYouUserId() +"\"");
			buffer.append("},\"timestamp\":\"\",\"transactionid\":\"\",\"uainfo\":null,"); 
			buffer.append("\"userid\":" + "\"" + getLaYouUserId()
					+ "\",\"validatestring\":\"\"}");
			try {
				// The dialog message is sent before the network call so the dialog appears while
				// the reply is awaited.
				myHandler.sendEmptyMessage(1);
				String str = HTTPtools.getResult(Url.URL, buffer.toString());
				JSONTokener resultParams = new JSONTokener(str);
				// The reply must be a JSON object whose svccont holds flag, desc and orderno. A
				// missing key or another type throws and reaches the catch block.
				JSONObject jsonResult = (JSONObject) resultParams.nextValue();
				JSONTokener json = new JSONTokener(
						jsonResult.get("svccont").toString());
				JSONObject jsonSvccont = (JSONObject) json.nextValue();
				int flag = jsonSvccont.getInt("flag");
				String desc = jsonSvccont.getString("desc");
				String orderno = jsonSvccont.getString("orderno");
				// Prepares a Looper on this worker before the callback runs; Looper.loop below
				// then keeps the thread running its queue instead of returning.
				Looper.prepare();
				String result = DataSource.jsonResult(flag, desc, orderno);
				CallBackInterface callback = (CallBackInterface) mActivity;
				callback.execCallback(result);

				mProgressDialog.dismiss();
				mActivity.finish();
				Looper.loop();
			} catch (Exception e) {
				// Any failure dismisses the dialog, prints the trace and reports code 1 through
				// payFailed, which also finishes the Activity.
				mProgressDialog.dismiss();
				e.printStackTrace();
				payFailed();
			}
		}
	}
	
/**
 * Sends the same envelope as CardCharge with msgname ecuCharge, no card fields and an empty
 * currency. On failure it reports through payFailed without printing the trace.
 */
class EcuCharge extends Thread{
		
		@Override
		public void run() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("{\"appid\":");
			buffer.append("\"" + appId + "\",");
			buffer.append("\"appkey\":");
			buffer.append("\"" + appKey + "\",");
			buffer.append("\"channelid\":");
			buffer.append("\"" + channel + "\",");
			buffer.append("\"msgname\":\"ecuCharge\",\"msgsender\":\"\",\"msgversion\":\"\","); 
			buffer.append("\"privatekey\":");
			buffer.append( "\"" + privateKey + "\",");
			buffer.append("\"result\":null,\"svccont\":{");
			buffer.append("\"amount\":");
			buffer.append( "\"" + getAmount() + "\",");
			buffer.append("\"appusername\":");
			buffer.append( "\""+ getAppUsername() +"\",");
			buffer.append("\"currency\":");
			buffer.append("\"\",");
			buffer.append("\"cardtype\":");
			buffer.append( "\""+ getType()+"\",");
			buffer.append("\"productid\":");
			buffer.append( "\""+ getProductid() +"\",");
			buffer.append("\"productname\":");
			buffer.append( "\""+ getProductname() +"\",");
			buffer.append("\"userid\":");
			buffer.append( "\""+ getLaYouUserId() +"\"");
			buffer.append("},\"timestamp\":\"\",\"transactionid\":\"\",\"uainfo\":null,"); 
			buffer.append("\"userid\":" + "\"" + getLaYouUserId()
					+ "\",\"validatestring\":\"\"}");
			try {
				myHandler.sendEmptyMessage(1);
				String str = HTTPtools.getResult(Url.URL, buffer.toString());
				JSONTokener resultParams = new JSONTokener(str);
				JSONObject jsonResult = (JSONObject) resultParams.nextValue();
				JSONTokener json = new JSONTokener(
						jsonResult.get("svccont").toString());
				JSONObject jsonSvccont = (JSONObject) json.nextValue();
				int flag = jsonSvccont.getInt("flag");
				String desc = jsonSvccont.getString("desc");
				String orderno = jsonSvccont.getString("orderno");
				Looper.prepare();
				String result = DataSource.jsonResult(flag, desc, orderno);
				CallBackInterface callback = (CallBackInterface) mActivity;
				callback.execCallback(result);

				mProgressDialog.dismiss();
				mActivity.finish();
				Looper.loop();
			} catch (Exception e) {
				mProgressDialog.dismiss();
				payFailed();
			} 
		}
	}
	
/**
 * Sends the envelope with msgname smsCharge and the card fields. The body reads
 * mPayCardInfoInputor outside the try block, so the inputor must already exist when this thread
 * starts. On failure only the dialog is dismissed: no callback is made and the Activity stays
 * open.
 */
class SmsCharge extends Thread{
	
	@Override
	public void run() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{\"appid\":");
		buffer.append("\"" + appId + "\",");
		buffer.append("\"appkey\":");
		buffer.append("\"" + appKey + "\",");
		buffer.append("\"channelid\":");
		buffer.append("\"" + channel + "\",");
		buffer.append("\"msgname\":\"smsCharge\",\"msgsender\":\"\",\"msgversion\":\"\","); 
		buffer.append("\"privatekey\":");
		buffer.append( "\"" + privateKey + "\",");
		buffer.append("\"result\":null,\"svccont\":{");
		buffer.append("\"amount\":");
		buffer.append( "\"" + getAmount() + "\",");
		buffer.append("\"appusername\":");
		buffer.append( "\""+ getAppUsername() +"\",");
		buffer.append("\"cardcode\":");
		buffer.append( JSONObject.quote(String.valueOf(mPayCardInfoInputor.getTextValueById(PayCardInfoInputor.numId)))+",");
		buffer.append("\"cardid\":");
		buffer.append( JSONObject.quote(String.valueOf(mPayCardInfoInputor.getTextValueById(PayCardInfoInputor.pwdId)))+",");
		buffer.append("\"currency\":");
		buffer.append("\"\",");
		buffer.append("\"cardtype\":");
		buffer.append( "\""+ getType()+"\",");
		buffer.append("\"productid\":");
		buffer.append( "\""+ getProductid() +"\",");
		buffer.append("\"productname\":");
		buffer.append( "\""+ getProductname() +"\",");
		buffer.append("\"userid\":");
		buffer.append( "\""+ getLaYouUserId() +"\"");
		buffer.append("},\"timestamp\":\"\",\"transactionid\":\"\",\"uainfo\":null,"); 
		buffer.append("\"userid\":" + "\"" + getLaYouUserId()
				+ "\",\"validatestring\":\"\"}");
		try {
			myHandler.sendEmptyMessage(1);
			String str = HTTPtools.getResult(Url.URL, buffer.toString());
			JSONTokener resultParams = new JSONTokener(str);
			JSONObject jsonResult = (JSONObject) resultParams.nextValue();
			JSONTokener json = new JSONTokener(
					jsonResult.get("svccont").toString());
			JSONObject jsonSvccont = (JSONObject) json.nextValue();
			int flag = jsonSvccont.getInt("flag");
			String desc = jsonSvccont.getString("desc");
			String orderno = jsonSvccont.getString("orderno");
			Looper.prepare();
			String result = DataSource.jsonResult(flag, desc, orderno);
			CallBackInterface callback = (CallBackInterface) mActivity;
			callback.execCallback(result);

			mProgressDialog.dismiss();
			mActivity.finish();
			Looper.loop();
		} catch (Exception e) {
			mProgressDialog.dismiss();
		} 
	}
}
}
