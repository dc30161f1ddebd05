/*
 * Builds an agreement dialog entirely in code, sizing every part from a unit equal to one
 * hundredth of the screen's short side. The constructor measures the screen once and loads the
 * UnitConfig defaults. onCreate runs on the first show(); it builds the view tree from UnitConfig
 * and wires the buttons. refreshView then copies the setter-held strings, the image id and a flag
 * from the asset config file into the views on each show(). Clickable spans in the agreement line
 * call McSdkManager, and the positive button reaches the listener only while the checkbox is
 * ticked.
 */
package com.velvilin.avbmoaye;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilin.McSdkManager;
import com.velvilin.RequestPermActivity;
import com.velvilin.ui.Callback;

import java.io.IOException;
import java.io.InputStream;

/**
 * Callers chain the setters, set a listener, then call show(). The context passed in must be an
 * Activity, because the constructor and the back-key handler both cast it.
 */
public class CommonDialogDynamic extends Dialog {

	/**
	 * Receives the two button taps. onPositiveClick fires only while the agreement checkbox is
	 * checked; onNegtiveClick fires on every tap of the other button.
	 */
	public interface OnClickBottomListener {
		public void onPositiveClick();
		public void onNegtiveClick();
	}

	private String title;// 标题
	private String message;// 消息内容（文本）
	private String positive, negtive;// 按钮文字
	/**
	 * Public, so it can also be assigned directly. Both click handlers read it at tap time, and
	 * while it is null taps do nothing.
	 */
	public OnClickBottomListener onClickBottomListener;
	private Context actContext;
	//当前宽高
	private int screenWidth;
	private int screenHeight;
	private boolean isLandscape;
	/**
	 * Pixels per unit, using integer division of the short side by 100. For example 1080 gives 10
	 * and 1079 also gives 10.
	 */
	private int unitSize;
	private UnitConfig unitConfig;
	private LinearLayout rootLayout;
	private ImageView imageIv;
	/**
	 * The value -1 means no content image, and refreshView then hides imageIv.
	 */
	private int imageResId = -1;
	private ImageView titleImageIv;
	private ScrollView scrollView;
	private TextView titleTv, messageTv, agreeText;
	private CheckBox chkagree;
	private Button positiveBn, negtiveBn;
	private boolean isSingle = false;
	/**
	 * Only appended to the toast shown when the positive button is tapped without the box ticked.
	 */
	private String gametype = "游戏";
	// 协议内容
	private String agreeTextContent = "阅读并同意《用户服务协议》和《隐私政策》";
	/**
	 * Asset folder holding bg.png, tongyi.png and jujue.png. Each one is optional, because every
	 * load is null-checked.
	 */
	private static final String ASSETS_IMAGE_PATH = "res/yszc/";


	/**
	 * Pairs one LayoutConfig for portrait with one for landscape. Both are created eagerly, so
	 * neither is null.
	 */
	public static class DialogLayoutConfig {
		public LayoutConfig portrait = new LayoutConfig();
		public LayoutConfig landscape = new LayoutConfig();
	}

	public static class LayoutConfig {
		public int bgWidth = LinearLayout.LayoutParams.MATCH_PARENT;
		public int bgHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		public int titleMarginTop = 0;
		public int titleMarginBottom = 0;
		public int titleMarginLeft = 0;
		public int titleMarginRight = 0;
		public int titleTextSize = 18;
		public int titleGravity = Gravity.CENTER;
		public int contentMarginTop = 0;
		public int contentMarginBottom = 0;
		public int contentMarginLeft = 0;
		public int contentMarginRight = 0;
		public int contentHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		public int contentMaxHeight = -1;
		public int contentTextSize = 14;
		public int agreeMarginTop = 0;
		public int agreeMarginBottom = 0;
		public int agreeMarginLeft = 0;
		public int agreeMarginRight = 0;
		public int agreeTextSize = 13;
		public int btnWidth = 0;
		public int btnHeight = 44;
		public int btnMarginLeft = 0;
		public int btnMarginRight = 0;
		public int btnMarginTop = 0;
		public int btnMarginBottom = 0;
		public int btnSpacing = 16;
		public int positiveTextSize = 15;
		public int negtiveTextSize = 15;
		public int rootPaddingLeft = 16;
		public int rootPaddingRight = 16;
		public int rootPaddingTop = 20;
		public int rootPaddingBottom = 16;
		public int imageWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
		public int imageHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		public int imageMarginTop = 0;
		public int imageMarginBottom = 12;
		public int imageMaxWidth = 150;
		public int imageMaxHeight = 150;
	}

	/**
	 * Sizes are in units that toPixels converts to pixels. The text sizes are instead multiplied
	 * by 3.5 and used as sp. A bgWidth or bgHeight of -1 selects MATCH_PARENT or WRAP_CONTENT in
	 * onCreate. The instance made by the constructor has these defaults replaced by
	 * initDefaultConfig, except agreeMarginTop, which keeps 2.
	 */
	public static class UnitConfig {
		// 背景百分比
		public float bgWidth = 80;
		public float bgHeight = -1;

		// 标题图片百分比
		public float titleImageWidth = 20;
		public float titleImageHeight = 20;
		public float titleImageMarginTop = 8;
		public float titleImageMarginBottom = 4;

		// 标题文本百分比
		public float titleMarginTop = 8;
		public float titleMarginBottom = 4;
		public float titleTextSize = 5;

		// 内容图片百分比
		public float contentImageWidth = 25;
		public float contentImageHeight = 25;
		public float contentImageMarginTop = 4;
		public float contentImageMarginBottom = 4;

		// 内容文本百分比
		public float contentMarginTop = 4;
		public float contentMarginBottom = 8;
		public float contentHeight = 25;
		public float contentTextSize = 4;

		// 协议文本百分比
		public float agreeMarginTop = 2;
		public float agreeMarginBottom = 8;
		public float agreeTextSize = 3.5f;

		// 按钮百分比
		public float btnWidth = 30;
		public float btnHeight = 10;
		public float btnMarginTop = 4;
		public float btnMarginBottom = 8;
		public float btnSpacing = 5;
		public float positiveTextSize = 4;
		public float negtiveTextSize = 4;

		// 根布局内边距
		public float rootPaddingLeft = 8;
		public float rootPaddingRight = 8;
		public float rootPaddingTop = 10;
		public float rootPaddingBottom = 10;
	}

	/**
	 * Any Context that is not an Activity throws ClassCastException here. The screen size is read
	 * only once, so a later rotation does not change unitSize.
	 */
	public CommonDialogDynamic(Context context) {
		super(context);
		actContext = context;
		screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		isLandscape = screenWidth > screenHeight;
		// 单位计算（短边的百分之一）
		if (isLandscape) {
			// In landscape the height is the short side; for example 2400×1080 gives a unit of 10.
			unitSize = screenHeight / 100;
		} else {
			unitSize = screenWidth / 100;
		}

		unitConfig = new UnitConfig();
		initDefaultConfig();
	}

	// 初始化默认配置
	private void initDefaultConfig() {
		// Setting both to 70 units makes the background square, e.g. 700×700 px at unit 10. The
		// bottom margins of the last rows are zeroed, so rootPaddingBottom alone spaces the bottom
		// edge.
		unitConfig.bgWidth = 70;
		unitConfig.bgHeight = 70;

		unitConfig.titleImageWidth = 20;
		unitConfig.titleImageHeight = 20;
		unitConfig.titleImageMarginTop = 2;
		unitConfig.titleImageMarginBottom = 4;

		unitConfig.titleMarginTop = 1;
		unitConfig.titleMarginBottom = 2;
		unitConfig.titleTextSize = 5;

		unitConfig.contentImageWidth = 25;
		unitConfig.contentImageHeight = 25;
		unitConfig.contentImageMarginTop = 2;
		unitConfig.contentImageMarginBottom = 2;

		unitConfig.contentMarginTop = 4;
		unitConfig.contentMarginBottom = 0;
		unitConfig.contentHeight = 30;
		unitConfig.contentTextSize = 4;

		unitConfig.agreeMarginBottom = 0;
		unitConfig.agreeTextSize = 3.5f;

		unitConfig.btnWidth = 20;
		unitConfig.btnHeight = 10;
		unitConfig.btnMarginTop = 1;
		unitConfig.btnMarginBottom = 0;
		unitConfig.btnSpacing = 7;
		unitConfig.positiveTextSize = 4;
		unitConfig.negtiveTextSize = 4;

		unitConfig.rootPaddingLeft = 8;
		unitConfig.rootPaddingRight = 8;
		unitConfig.rootPaddingTop = 2;
		unitConfig.rootPaddingBottom = 2;
	}


	/**
	 * Replaces the whole config. It must be called before the first show(), since sizes are only
	 * read when createContentView runs from onCreate. A null config makes onCreate throw.
	 */
	public void setUnitConfig(UnitConfig config) {
		this.unitConfig = config;
	}

	/**
	 * Returns the live instance, so edits made to it before the first show() are applied.
	 */
	public UnitConfig getUnitConfig() {
		return unitConfig;
	}

	/**
	 * The cast truncates: 3.5 units give 35 px at unitSize 10, but 24 px at unitSize 7 (24.5 is
	 * cut).
	 */
	private int toPixels(float unit) {
		return (int) (unit * unitSize);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		if (window != null) {
			// 完全透明（连阴影都去掉，根布局自己有背景图）
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Clearing the dim flag and setting zero dim leaves the screen behind fully visible.
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setDimAmount(0f);
		}

		View contentView = createContentView();
		// The view is attached first and sized afterwards. FrameLayout params fit it because
		// setContentView places it inside the window's FrameLayout content parent.
		setContentView(contentView);

		// 设置内容大小（百分比单位转像素）
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(unitConfig.bgWidth == -1 ? FrameLayout.LayoutParams.MATCH_PARENT : toPixels(unitConfig.bgWidth), unitConfig.bgHeight == -1 ? FrameLayout.LayoutParams.WRAP_CONTENT : toPixels(unitConfig.bgHeight));
		params.gravity = Gravity.CENTER;

		// Only a full-width background gets side margins, 10 units each, e.g. 100 px at unit 10. A
		// fixed width is centred by gravity instead.
		if (unitConfig.bgWidth == -1) {
			int margin = toPixels(10);
			params.leftMargin = margin;
			params.rightMargin = margin;
		}
		contentView.setLayoutParams(params);

		// Outside touches cannot close the dialog; the back key is handled by the listener below.
		setCanceledOnTouchOutside(false);
		// Must follow createContentView, because it attaches listeners to the buttons created
		// there.
		initEvent();

		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back finishes the host Activity rather than just dismissing the dialog.
				// Returning true stops the dialog's default cancel, while other keys return false
				// and keep their default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					((Activity) actContext).finish();
					return true;
				}
				return false;
			}
		});
	}

	private View createContentView() {
		rootLayout = new LinearLayout(actContext);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// If bg.png is missing or cannot be decoded, the root falls back to a plain white
		// background.
		Bitmap bgBitmap = getImageFromAssets(ASSETS_IMAGE_PATH + "bg.png");
		if (bgBitmap != null) {
			rootLayout.setBackground(new BitmapDrawable(actContext.getResources(), bgBitmap));
		} else {
			rootLayout.setBackgroundColor(Color.WHITE);
		}

		rootLayout.setPadding(toPixels(unitConfig.rootPaddingLeft), toPixels(unitConfig.rootPaddingTop), toPixels(unitConfig.rootPaddingRight), toPixels(unitConfig.rootPaddingBottom));

		// 1. 标题图片
		titleImageIv = new ImageView(actContext);
		LinearLayout.LayoutParams titleImageParams = new LinearLayout.LayoutParams(toPixels(unitConfig.titleImageWidth), toPixels(unitConfig.titleImageHeight));
		titleImageParams.gravity = Gravity.CENTER;
		titleImageParams.topMargin = toPixels(unitConfig.titleImageMarginTop);
		titleImageParams.bottomMargin = toPixels(unitConfig.titleImageMarginBottom);
		titleImageIv.setLayoutParams(titleImageParams);
		titleImageIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		titleImageIv.setVisibility(View.GONE);
		rootLayout.addView(titleImageIv);

		// 2. 标题
		titleTv = new TextView(actContext);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		titleParams.topMargin = toPixels(unitConfig.titleMarginTop);
		titleParams.bottomMargin = toPixels(unitConfig.titleMarginBottom);
		titleTv.setLayoutParams(titleParams);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setTextColor(Color.parseColor("#333333"));
		// A unit value times 3.5 is used as sp, e.g. 5 gives 17.5 sp. Text therefore follows the
		// config but not the screen size.
		titleTv.setTextSize(unitConfig.titleTextSize * 3.5f);
		titleTv.setVisibility(View.GONE);
		rootLayout.addView(titleTv);

		// 3. 内容图片
		imageIv = new ImageView(actContext);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(toPixels(unitConfig.contentImageWidth), toPixels(unitConfig.contentImageHeight));
		imageParams.gravity = Gravity.CENTER;
		imageParams.topMargin = toPixels(unitConfig.contentImageMarginTop);
		imageParams.bottomMargin = toPixels(unitConfig.contentImageMarginBottom);
		imageIv.setLayoutParams(imageParams);
		imageIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageIv.setVisibility(View.GONE);
		rootLayout.addView(imageIv);

		// 4. 滚动文本区域
		scrollView = new ScrollView(actContext);
		// Fixed at contentHeight units, e.g. 30 gives 300 px at unit 10, so longer messages scroll
		// inside it.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toPixels(unitConfig.contentHeight));
		scrollParams.topMargin = toPixels(unitConfig.contentMarginTop);
		scrollParams.bottomMargin = toPixels(unitConfig.contentMarginBottom);
		scrollView.setLayoutParams(scrollParams);
		scrollView.setVerticalScrollBarEnabled(true);

		messageTv = new TextView(actContext);
		LinearLayout.LayoutParams messageTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		messageTv.setLayoutParams(messageTvParams);
		messageTv.setGravity(Gravity.CENTER);
		messageTv.setTextColor(Color.parseColor("#666666"));
		messageTv.setTextSize(unitConfig.contentTextSize * 3.5f);
		// Adds one unit of extra spacing between lines on top of a 1.2 multiplier.
		messageTv.setLineSpacing(toPixels(1), 1.2f);
		messageTv.setPadding(toPixels(4), 0, toPixels(4), 0);
		scrollView.addView(messageTv);
		rootLayout.addView(scrollView);

		// 5. 协议框
		LinearLayout agreeLayout = new LinearLayout(actContext);
		agreeLayout.setOrientation(LinearLayout.HORIZONTAL);
		agreeLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams agreeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		agreeLayoutParams.topMargin = toPixels(unitConfig.agreeMarginTop);
		agreeLayoutParams.bottomMargin = toPixels(unitConfig.agreeMarginBottom);
		agreeLayout.setLayoutParams(agreeLayoutParams);

		chkagree = new CheckBox(actContext);
		LinearLayout.LayoutParams chkagreeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		chkagree.setLayoutParams(chkagreeParams);
		// Starts hidden; refreshView later decides its state from the config file.
		chkagree.setVisibility(View.GONE);
		agreeLayout.addView(chkagree);

		agreeText = new TextView(actContext);
		LinearLayout.LayoutParams agreeTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		agreeText.setLayoutParams(agreeTextParams);
		agreeText.setGravity(Gravity.CENTER);
		agreeText.setTextColor(Color.parseColor("#555555"));
		agreeText.setTextSize(unitConfig.agreeTextSize * 3.5f);
		agreeLayout.addView(agreeText);
		rootLayout.addView(agreeLayout);

		// 6. 按钮组
		LinearLayout btnLayout = new LinearLayout(actContext);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLayoutParams.topMargin = toPixels(unitConfig.btnMarginTop);
		btnLayoutParams.bottomMargin = toPixels(unitConfig.btnMarginBottom);
		btnLayout.setLayoutParams(btnLayoutParams);

		negtiveBn = new Button(actContext);
		// The negative button is two thirds of the positive one. At unit 10, a width of 20 units ×
		// 2/3 = 13.33 gives 133 px, and a height of 10 × 2/3 gives 66 px. Half the spacing on each
		// button, 3.5 units or 35 px, leaves 7 units between them.
		LinearLayout.LayoutParams negParams = new LinearLayout.LayoutParams(toPixels(unitConfig.btnWidth * 2 / 3), toPixels(unitConfig.btnHeight * 2 / 3));
		negParams.rightMargin = toPixels(unitConfig.btnSpacing / 2);
		negtiveBn.setLayoutParams(negParams);
		negtiveBn.setGravity(Gravity.CENTER);
		negtiveBn.setTextSize(unitConfig.negtiveTextSize * 3.5f);

		positiveBn = new Button(actContext);
		LinearLayout.LayoutParams posParams = new LinearLayout.LayoutParams(toPixels(unitConfig.btnWidth), toPixels(unitConfig.btnHeight));
		posParams.leftMargin = toPixels(unitConfig.btnSpacing / 2);
		positiveBn.setLayoutParams(posParams);
		positiveBn.setGravity(Gravity.CENTER);
		positiveBn.setTextSize(unitConfig.positiveTextSize * 3.5f);

		// Adding the negative button first places it to the left of the positive one.
		btnLayout.addView(negtiveBn);
		btnLayout.addView(positiveBn);
		rootLayout.addView(btnLayout);

		// If an image is missing, that button keeps its default background.
		Bitmap agreeBitmap = getImageFromAssets(ASSETS_IMAGE_PATH + "tongyi.png");
		if (agreeBitmap != null) {
			positiveBn.setBackground(new BitmapDrawable(actContext.getResources(), agreeBitmap));
		}
		Bitmap refuseBitmap = getImageFromAssets(ASSETS_IMAGE_PATH + "jujue.png");
		if (refuseBitmap != null) {
			negtiveBn.setBackground(new BitmapDrawable(actContext.getResources(), refuseBitmap));
		}
		// Fills the new views once here. show() calls refreshView again after super.show(), and
		// that second call applies any setter changes made between shows.
		refreshView();
		return rootLayout;
	}

	/**
	 * Returns null when the asset cannot be opened (the IOException is printed) or cannot be
	 * decoded. Every caller checks for null.
	 */
	private Bitmap getImageFromAssets(String fileName) {
		Bitmap image = null;
		AssetManager am = actContext.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Needs the views built by createContentView, so it may only run after onCreate.
	 */
	private void refreshView() {
		// A null or empty title hides the title row.
		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		} else {
			titleTv.setVisibility(View.GONE);
		}

		// A null or empty message leaves whatever text was there before.
		if (!TextUtils.isEmpty(message)) {
			messageTv.setText(message);
		}

		if (!TextUtils.isEmpty(agreeTextContent)) {
			agreeText.setText(agreeTextContent);
			// Must follow setText, because setupClickableAgreement looks up each bracketed name in
			// agreeText's current text.
			setupClickableAgreement();
		}

		if (!TextUtils.isEmpty(positive)) {
			positiveBn.setText(positive);
		} else {
			positiveBn.setText("同意");
		}

		if (!TextUtils.isEmpty(negtive)) {
			negtiveBn.setText(negtive);
		} else {
			// With no custom label, the text is chosen by the prefix of umChannel, which is read
			// on every refresh; any other prefix gets the third label.
			if (McSdkManager.getInstance().umChannel.startsWith("XM")) {
				negtiveBn.setText("退出");
			} else if (McSdkManager.getInstance().umChannel.startsWith("OPPO")) {
				negtiveBn.setText("拒绝");
			} else {
				negtiveBn.setText("不同意");
			}
		}
		negtiveBn.setText("");
		positiveBn.setText("");
		// Applies the image id set through setImageResId; the default of -1 keeps the image
		// hidden.
		if (imageResId != -1) {
			imageIv.setImageResource(imageResId);
			imageIv.setVisibility(View.VISIBLE);
		} else {
			imageIv.setVisibility(View.GONE);
		}

		// Single mode hides only the negative button and leaves the positive one in place.
		if (isSingle) {
			negtiveBn.setVisibility(View.GONE);
		} else {
			negtiveBn.setVisibility(View.VISIBLE);
		}
		// config.txt is read from assets on each refresh. A Check_Agree value of "0" ticks and
		// hides the box, so the positive button works at once. Any other result shows the box
		// unticked, so each show() clears an earlier tick.
		String configtext = RequestPermActivity.getAssetFile(actContext, "config.txt");
		if ("0".equals(RequestPermActivity.getStr(configtext, "Check_Agree", "<string>", "</string>"))) {
			chkagree.setChecked(true);
			chkagree.setVisibility(View.GONE);
		} else {
			chkagree.setChecked(false);
			chkagree.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Wraps the agreement text in one builder and lets each addTextClick add its span and set the
	 * builder back on agreeText. Because the builder holds the same text as agreeText, positions
	 * found in agreeText also fit the builder.
	 */
	private void setupClickableAgreement() {
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(agreeTextContent);
		addTextClick(style, "《隐私政策》", new Callback() {
			@Override
			public void doCallBack() {
				McSdkManager.getInstance().ysxy(actContext);
			}
		});
		addTextClick(style, "《用户服务协议》", new Callback() {
			@Override
			public void doCallBack() {
				McSdkManager.getInstance().yhxy(actContext);
			}
		});
	}

	private void addTextClick(SpannableStringBuilder style, String ctext, final Callback cb) {
		String str = agreeText.getText().toString();
		// Only the first occurrence gets a span. A name that is absent from the text returns early
		// and leaves the text unchanged.
		int pos = str.indexOf(ctext);
		if (pos < 0) {
			return;
		}
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				cb.doCallBack();
			}
		};
		int start = pos;
		int end = pos + ctext.length();
		// Exclusive bounds keep the span from growing onto text inserted at either edge.
		style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置文字的前景色
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
		style.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置文字点击
		agreeText.setMovementMethod(LinkMovementMethod.getInstance());
		agreeText.setText(style);
	}

	private void initEvent() {
		positiveBn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onClickBottomListener != null) {
					// An unticked box shows a toast instead of calling onPositiveClick.
					if(chkagree.isChecked()){
						onClickBottomListener.onPositiveClick();
					}else{
						Toast.makeText(actContext, "您需要勾选同意才能进入" + gametype, Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		negtiveBn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onClickBottomListener != null) {
					onClickBottomListener.onNegtiveClick();
				}
			}
		});
	}

	@Override
	public void show() {
		// super.show() comes first: on the first call it runs onCreate, which builds the views
		// refreshView writes to.
		super.show();
		refreshView();
	}

	/**
	 * Like the other setters, it returns this for chaining. The string, image and single-mode
	 * setters take effect at the next show().
	 */
	public CommonDialogDynamic setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
		this.onClickBottomListener = onClickBottomListener;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public CommonDialogDynamic setMessage(String message) {
		this.message = message;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public CommonDialogDynamic setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getPositive() {
		return positive;
	}

	public CommonDialogDynamic setPositive(String positive) {
		this.positive = positive;
		return this;
	}

	public String getNegtive() {
		return negtive;
	}

	public CommonDialogDynamic setNegtive(String negtive) {
		this.negtive = negtive;
		return this;
	}

	public int getImageResId() {
		return imageResId;
	}

	/**
	 * Passing -1 hides the content image again.
	 */
	public CommonDialogDynamic setImageResId(int imageResId) {
		this.imageResId = imageResId;
		return this;
	}

	public boolean isSingle() {
		return isSingle;
	}

	/**
	 * When true, the next show() hides the negative button.
	 */
	public CommonDialogDynamic setSingle(boolean single) {
		isSingle = single;
		return this;
	}

	/**
	 * Not chainable, unlike the other setters; the value only changes the toast text.
	 */
	public void setDialogGameType(String gametype) {
		this.gametype = gametype;
	}
}
