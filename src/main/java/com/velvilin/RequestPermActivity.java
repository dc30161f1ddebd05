/*
 * Shows a full-screen splash from assets, then after one second runs a startup chain: an optional
 * privacy dialog chosen by config.txt keys, a runtime request for the dangerous permissions the
 * manifest declares, an SDK login, and finally either GameSplashActivity directly or a
 * three-second notice overlay before it. Agreement and denials are stored through SPUtil under
 * "ysxy" and "nopersitionentergame", so later launches skip steps already settled. config.txt is
 * read as one string and parsed by getStr and getInt. The privacy path and the permission path
 * both end in next(), which leads to next1() once login calls back or fails.
 */
package com.velvilin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilin.avbmoaye.ChSdkManager;
import com.velvilin.avbmoaye.CommonDialog2;
import com.velvilin.avbmoaye.CommonDialog2_1;
import com.velvilin.avbmoaye.CommonDialog2_2;
import com.velvilin.avbmoaye.CommonDialog2_3;
import com.velvilin.avbmoaye.CommonDialogDynamic;
import com.velvilin.avbmoaye.CommonDialog_hw;
import com.velvilin.avbmoaye.LoginCallback;
import com.velvilin.nfdizo.SwitchValueFetcher;
import com.velvilin.nnxywt.GameSplashActivity;
import com.velvilin.util.ActivityCollector;
import com.velvilin.util.HWCData;
import com.velvilin.util.SPUtil;
import com.velvilin.util.SignUtil;
import com.velvilin.xhvgqmk.ReturnCallback;
import com.velvilin.xhvgqmk.TakeValueListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestPermActivity extends Activity {

	/**
	 * Set to this in onCreate before anything else runs; the dialogs and the Yszc4JkzgRunnable and
	 * YszcHwJkzgRunnable helpers read it as activity.context.
	 */
	Context context;

	/**
	 * Static, so any class can read the orientation captured by the most recent onCreate.
	 */
	public static boolean isLandScape = false;

	/**
	 * Short names matched by substring in addPermission, so a manifest entry such as
	 * android.permission.CAMERA matches "CAMERA".
	 */
	String[] requirePermission = { "READ_CALENDAR", "WRITE_CALENDAR",
			"CAMERA", "READ_CONTACTS", "WRITE_CONTACTS", "GET_ACCOUNTS",
			"ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION", "RECORD_AUDIO",
			"READ_PHONE_STATE", "CALL_PHONE", "READ_CALL_LOG",
			"WRITE_CALL_LOG", "ADD_VOICEMAIL", "USE_SIP",
			"PROCESS_OUTGOING_CALLS", "BODY_SENSORS", "SEND_SMS",
			"RECEIVE_SMS", "READ_SMS", "RECEIVE_WAP_PUSH", "RECEIVE_MMS",
			"READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" };

	/**
	 * Display label to purpose text, filled by addPermission and rendered by yszc2, yszc3 and
	 * yszc4; being a HashMap, the order of entries in the dialog text is not fixed.
	 */
	private Map<String, String> perssionDesc = new HashMap<String, String>();

	/**
	 * Spliced into the Chinese privacy messages after their opening sentence.
	 */
	String extstr = "";


	/**
	 * Reads the requested orientation, not the current display, so an activity with no orientation
	 * request returns false even on a device held sideways.
	 */
	public boolean isLandscape() {
		int orientation = ((Activity)context).getRequestedOrientation();
		if(orientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || orientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || orientation==ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Keys are the manifest permission names that matched requirePermission; values repeat the
	 * keys and only keySet is read.
	 */
	private Map<String, String> permissionMap;
	/**
	 * One field per dialog class, so each yszc method can dismiss its own earlier instance before
	 * showing a new one.
	 */
	CommonDialog2 dialog = null;
	CommonDialog2_1 dialog1 = null;
	CommonDialog2_2 dialog2 = null;
	CommonDialog2_3 dialog3 = null;
	CommonDialogDynamic dialog_d = null;
	CommonDialog_hw dialog_hw = null;
	Bitmap logo = null;
	Bitmap logo1 = null;
	/**
	 * Screen size in pixels, used to stretch the splash bitmap; refreshed before the privacy
	 * dialog and read by YszcHwJkzgRunnable.
	 */
	int width,height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must follow context = this, because isLandscape casts context to Activity.
		isLandScape = isLandscape();

		ActivityCollector.getInstance().addActivity(this);

		permissionMap = new HashMap<>();
		// The SDK is initialised before addPermission because the permission descriptions embed
		// its sdktypeName.
		McSdkManager.getInstance().init(this);
		addPermission();
		// Meta-data of this activity's manifest entry; null is stored when the key is absent.
		String loginActCla = getMetaDataStringFromActivity ("mainGame_Activity", null);
		System.out.println("mainGame_Activity:"+loginActCla);
		SPUtil.putValue(this, "mainGame_Activity", loginActCla);

		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		FrameLayout container = new FrameLayout(this);

		Bitmap logo1 = getImageFromAssetsFile(this, "logo_fullscreen.jpg");
		if(logo1!=null) {
			try {
				// Stretches the image to the exact screen size before CENTER_CROP applies; any
				// failure only loses the picture.
				logo1 = imgMatix(logo1,width,height); 
				ImageView logoImg = new ImageView(this);
				logoImg.setImageBitmap(logo1);
				logoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				container.addView(logoImg,new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			System.out.println("===没有闪屏===请检查assets里有没有logo_fullscreen.jpg文件===");
		}
		// Set even without a splash image, leaving an empty frame while the flow continues.
		setContentView(container);


		// The one-second delay keeps the splash visible before a dialog or the system permission
		// prompt covers it.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				crequestPerssion();
			}
		}, 1000);

	}

	/**
	 * Resolves the label resource from the package info; on any exception it returns null, which
	 * the privacy texts then concatenate as the word "null".
	 */
	public synchronized String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();  
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);  
			int labelRes = packageInfo.applicationInfo.labelRes;  
			return context.getResources().getString(labelRes);  
		} catch (Exception e) {
			e.printStackTrace();
		}  

		return null;
	}  
	/**
	 * Language type 1 runs the privacy flow; any other type goes straight to the permission
	 * request.
	 */
	public void crequestPerssion() {
		if(McSdkManager.getInstance().getLanguageType()!=1) {
			checkAndRequestPermission();
		}
		else {
			// A stored denial count of one or more skips both dialog and permission request on
			// this path.
			int npeg = SPUtil.getValue(this, "nopersitionentergame", 0);
			if(npeg>=1) {
				System.out.println("已经拒绝了直接进入游戏");
				next();
				return;
		       }
			// Once the user has agreed, later launches skip the dialog and go to next() without
			// requesting permissions again.
			boolean yixyb = SPUtil.getValue(context, "ysxy", false);		
			if(yixyb)
			{
				System.out.println("已经提示过了，不zai提示");
				next();
			}
			else {
				System.out.println("1111");
				yixy(context);
			}
		}
	}
	/**
	 * Reads the whole asset as UTF-8 and joins lines with no separator, so "a\nb" becomes "ab";
	 * returns null when the asset is missing or unreadable.
	 */
	public static String getAssetFile(Context ctx,String filename) {  
		StringBuffer sb= new StringBuffer();  
		try {  
			InputStream is=ctx.getResources().getAssets().open(filename);  
			InputStreamReader isReader=new InputStreamReader(is,"UTF-8");  
			BufferedReader bReader=new BufferedReader(isReader);  
			String line="";  
			while((line=bReader.readLine())!=null)  
			{  
				sb.append(line);  
			}  
			bReader.close();
		} catch (Exception e) {  
			e.printStackTrace();  
			return null;
		} 
		return sb.toString();

	}
	/**
	 * Returns 0 when no resource of that name and type exists.
	 */
	public int getResId(Context actContext,String name,String defType) {  
		return actContext.getResources().getIdentifier(name, defType,   actContext.getPackageName()); }
	
	public  void yixy(final Context context) {
		final String gaf = getAssetFile(context,"config.txt");
		// Computed before the null check; getStr on a null string returns null through its catch,
		// so this line does not throw.
		final String hasyixy = getStr(gaf,"YINSIZHENGCE","<string>","</string>");
		if(gaf==null) {
			System.out.println("缺少config.txt文件跳过隐私政策");
			checkAndRequestPermission();
		}
		else {

			try {
				// Collect the permissions that have not been granted yet.
				lackedPermission = new ArrayList();
				// notAllPerm ends up true when nothing is missing or the check throws, and false
				// when at least one permission is still lacking.
				for(String permission:permissionMap.keySet()){
					if (checkSelfPermission(permission)!= PackageManager.PERMISSION_GRANTED) {
						lackedPermission.add(permission);
					}
				}
				if (lackedPermission.size() == 0) {
					System.out.println("权限已有进入"+McSdkManager.getInstance().sdktypeName);
					notAllPerm = true;
				}
				else notAllPerm = false;
			} catch (Throwable e) {
				e.printStackTrace();
				notAllPerm = true;
			}
			
			boolean yixyb = SPUtil.getValue(context, "ysxy", false);		
			
			// Already agreed with nothing missing goes through checkAndRequestPermission, which
			// then finds no gap and calls next().
			if(yixyb && notAllPerm) {
				checkAndRequestPermission();
			}
			else {
				// Otherwise the dialog shows after 500 ms; if the user already agreed, the
				// positive button calls next() and the missing permissions are not requested.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						width = getWindowManager().getDefaultDisplay().getWidth();
						height = getWindowManager().getDefaultDisplay().getHeight();

						// A YINSITYPE value that is not a plain integer throws from
						// Integer.valueOf inside this Runnable.
						int yinsitype = getInt(gaf,"YINSITYPE",0);
						// YINSIZHENGCE "0" takes precedence over YINSITYPE, and a missing YINSITYPE
						// counts as 0. YINSITYPE values outside 0–4 show no dialog and the flow
						// stops here.
						if("0".equals(hasyixy))
						{
							System.out.println("=======yszc haiwai==");
							yszc_hw();
						}
						else if(yinsitype==0) {
							yszc0();

						}
						else if(yinsitype == 1) {
							yszc1();
						}
						else if(yinsitype==2){
							yszc2();
						}
						else if(yinsitype==3) {
							yszc3();
						}
						else if(yinsitype==4) {
							yszc4();
						}
					}
				}, 500);
				
			}
		}
	}
	public void addyiszdialog() {
		
	
	}
	/**
	 * Positive: the first agreement stores "ysxy" and requests permissions, a later one goes to
	 * next(). Negative: a channel starting with "XM" finishes at once; any other gets a toast for
	 * the first two refusals and finishes on the third.
	 */
	private void yszc0() {
		String appname = getAppName(this);
		String ysxy = "欢迎使用《"+appname+"》。我们非常重视您的隐私和个人信息保护，在您使用本"+McSdkManager.getInstance().sdktypeName+"前请先阅读《用户服务协议》和《隐私政策》。"
				+"如果您是未成年人，请您的监护人仔细阅读本用户服务协议和隐私政策。"
				+"读取Android-ID、硬件序列号、IMEI、手机号OAID、MAC地址信息目的为保护账号安全。"
				+extstr+"您和您的监护人同意并接受全部条款后方可开始使用本"+McSdkManager.getInstance().sdktypeName+"。";
		if(dialog_d!=null) {
			dialog_d.dismiss();
			dialog_d = null;
		}
		dialog_d = new CommonDialogDynamic(context);
		String gamecfg = getAssetFile(context,"config.txt");
		// SDK_TYPE from config.txt is passed on as the dialog game type; null when the key or file
		// is missing.
		String dgt = getStr(gamecfg,"SDK_TYPE","<string>","</string>");
		dialog_d.setDialogGameType(dgt);
		dialog_d.setTitle("温馨提示")
		.setMessage(ysxy).setSingle(false)
		.setOnClickBottomListener(new CommonDialogDynamic.OnClickBottomListener() {
			@Override
			public void onPositiveClick() {
				dialog_d.dismiss();
				System.out.println("yszc1:"+SPUtil.getValue(context, "ysxy", false));
				if(SPUtil.getValue(context, "ysxy", false)==false)
				{
					SPUtil.putValue(context, "ysxy", true);
					checkAndRequestPermission();
				}
				else {
					next();
				}
			}

			@Override
			public void onNegtiveClick() {
				System.out.println("yszc1:"+McSdkManager.getInstance().umChannel);
				if(McSdkManager.getInstance().umChannel.startsWith("XM"))
					finish();
				else {
					notAgreeTime++;
					if(notAgreeTime<3) {
						Toast.makeText(context, "您需要阅读并同意后才可以使用本"+McSdkManager.getInstance().sdktypeName, Toast.LENGTH_LONG).show();
					}else {
						finish();
					}
				}
			}

		}).show();
	}
	/**
	 * Shared by all four Chinese dialog variants and kept only for this activity instance, so
	 * refusals in different dialogs add up, e.g. one in yszc1 and two in yszc2 finish on the
	 * third.
	 */
	int notAgreeTime = 0;
	/**
	 * Same flow as yszc0 with CommonDialog2 instead of the dynamic dialog.
	 */
	private void yszc1() {
		String appname = getAppName(this);
		String ysxy = "欢迎使用《"+appname+"》。我们非常重视您的隐私和个人信息保护，在您使用本"+McSdkManager.getInstance().sdktypeName+"前请先阅读《用户服务协议》和《隐私政策》。"
				+"如果您是未成年人，请您的监护人仔细阅读本用户服务协议和隐私政策。"
				+"读取Android-ID、硬件序列号、IMEI、手机号OAID、MAC地址信息目的为保护账号安全。"
				+extstr+"您和您的监护人同意并接受全部条款后方可开始使用本"+McSdkManager.getInstance().sdktypeName+"。";
		if(dialog!=null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new CommonDialog2(context);
		String gamecfg = getAssetFile(context,"config.txt");
		String dgt = getStr(gamecfg,"SDK_TYPE","<string>","</string>");
		dialog.setDialogGameType(dgt);
		dialog.setTitle("温馨提示")
		.setMessage(ysxy).setSingle(false)
		.setOnClickBottomListener(new CommonDialog2.OnClickBottomListener() {
			@Override
			public void onPositiveClick() {
				dialog.dismiss();
				System.out.println("yszc1:"+SPUtil.getValue(context, "ysxy", false));
				if(SPUtil.getValue(context, "ysxy", false)==false)
				{
					SPUtil.putValue(context, "ysxy", true);
					checkAndRequestPermission();
				}
				else {
					next();
				}
			}

			@Override
			public void onNegtiveClick() {
				System.out.println("yszc1:"+McSdkManager.getInstance().umChannel);
				if(McSdkManager.getInstance().umChannel.startsWith("XM"))
					finish();
				else {
					notAgreeTime++;
					if(notAgreeTime<3) {
						Toast.makeText(context, "您需要阅读并同意后才可以使用本"+McSdkManager.getInstance().sdktypeName, Toast.LENGTH_LONG).show();
					}else {
						finish();
					}
				}
			}

		}).show();
	}
	/**
	 * Lists each permission as a bullet, e.g. "●读写存储权限:\n用于存储进度等…数据\n", above the
	 * device-information paragraph.
	 */
	private void yszc2() {
		String appname = getAppName(this);
		String pdks = "";
		for(String key: perssionDesc.keySet()) {
			String ck = "●"+key+":"+"\n"+perssionDesc.get(key)+"\n";
			pdks+=ck;
		}
		String ysxy = "欢迎您使用《"+appname+"》。请您仔细阅读我们的用户服务协议、隐私政策，我们将严格遵守相关的法律法规和隐私政策以保护您的个人信息。"
				+extstr+"为提供本"+McSdkManager.getInstance().sdktypeName+"的基本服务，我们需要如下权限，部分权限会收集"+McSdkManager.getInstance().sdktypeName+"正常运行必要的个人信息：\n\n"
				+pdks+"\n设备信息:读取Android-ID、硬件序列号、IMEI、手机号OAID、MAC地址信息目的为保护账号安全\n如果您不同意调用以上必要权限，或不同意我们收集并使用以上信息，将导致无法正常运行和使用我们的"+McSdkManager.getInstance().sdktypeName+"，您可选择卸载本"+McSdkManager.getInstance().sdktypeName+"/退出本"+McSdkManager.getInstance().sdktypeName+"/前往“设置“>“权限管理”关闭授权以终止对本"+McSdkManager.getInstance().sdktypeName+"的授权。";
		if(dialog1!=null) {
			dialog1.dismiss();
			dialog1 = null;
		}
		dialog1 = new CommonDialog2_1(context);
		String gamecfg = getAssetFile(context,"config.txt");
		String dgt = getStr(gamecfg,"SDK_TYPE","<string>","</string>");
		dialog1.setDialogGameType(dgt);
		dialog1.setTitle("我们保护您的隐私")
		.setMessage(ysxy).setSingle(false)
		.setOnClickBottomListener(new CommonDialog2_1.OnClickBottomListener() {
			@Override
			public void onPositiveClick() {
				dialog1.dismiss();
				if(SPUtil.getValue(context, "ysxy", false)==false)
				{
					SPUtil.putValue(context, "ysxy", true);
					checkAndRequestPermission();
				}
				else {
					next();
				}
			}

			@Override
			public void onNegtiveClick() {
				System.out.println("yszc2:"+McSdkManager.getInstance().umChannel);
				if(McSdkManager.getInstance().umChannel.startsWith("XM"))
					finish();
				else {
					notAgreeTime++;
					if(notAgreeTime<3) {
						Toast.makeText(context, "您需要阅读并同意后才可以使用本"+McSdkManager.getInstance().sdktypeName, Toast.LENGTH_LONG).show();
					}else {
						finish();
					}
				}
			}

		}).show();
	}
	/**
	 * Same flow with CommonDialog2_2; permissions are joined inline as "label:description。".
	 */
	private void yszc3() {
		String appname = getAppName(this);
		String pdks = "";
		for(String key: perssionDesc.keySet()) {
			String ck = key+":"+perssionDesc.get(key)+"。";
			pdks+=ck;
		}
		String ysxy = "欢迎您使用《"+appname+"》,我们非常重视您的个人信息保护，我们将通过《用户服务协议》和《隐私政策》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。"
				+extstr+"\n1、为了您有良好的"+McSdkManager.getInstance().sdktypeName+"体验，我们会基于具体的场景收集您个人的信息，并严格按照隐私政策来管理保证您个人信息的安全。\n2、基于您的授权，我们会收集以下权限:"+pdks+"\n设备信息:读取Android-ID、硬件序列号、IMEI、手机号OAID、MAC地址信息目的为保护账号安全";

		if(dialog2!=null) {
			dialog2.dismiss();
			dialog2 = null;
		}
		dialog2 = new CommonDialog2_2(context);
		String gamecfg = getAssetFile(context,"config.txt");
		String dgt = getStr(gamecfg,"SDK_TYPE","<string>","</string>");
		dialog2.setDialogGameType(dgt);
		dialog2.setTitle("温馨提示")
		.setMessage(ysxy).setSingle(false)
		.setOnClickBottomListener(new CommonDialog2_2.OnClickBottomListener() {
			@Override
			public void onPositiveClick() {
				dialog2.dismiss();
				if(SPUtil.getValue(context, "ysxy", false)==false)
				{
					SPUtil.putValue(context, "ysxy", true);
					checkAndRequestPermission();
				}
				else {
					next();
				}
			}

			@Override
			public void onNegtiveClick() {
				System.out.println("yszc3:"+McSdkManager.getInstance().umChannel);
				if(McSdkManager.getInstance().umChannel.startsWith("XM"))
					finish();
				else {
					notAgreeTime++;
					if(notAgreeTime<3) {
						Toast.makeText(context, "您需要阅读并同意后才可以使用本"+McSdkManager.getInstance().sdktypeName, Toast.LENGTH_LONG).show();
					}else {
						finish();
					}
				}
			}

		}).show();
	}
	/**
	 * Same text as yszc3, shown with CommonDialog2_3.
	 */
	private void yszc4() {
		String appname = getAppName(this);
		String pdks = "";
		for(String key: perssionDesc.keySet()) {
			String ck = key+":"+perssionDesc.get(key)+"。";
			pdks+=ck;
		}
		String ysxy = "欢迎您使用《"+appname+"》,我们非常重视您的个人信息保护，我们将通过《用户服务协议》和《隐私政策》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。"
				+extstr+"\n1、为了您有良好的"+McSdkManager.getInstance().sdktypeName+"体验，我们会基于具体的场景收集您个人的信息，并严格按照隐私政策来管理保证您个人信息的安全。\n2、基于您的授权，我们会收集以下权限:"+pdks+"\n设备信息:读取Android-ID、硬件序列号、IMEI、手机号OAID、MAC地址信息目的为保护账号安全";

		if(dialog3!=null) {
			dialog3.dismiss();
			dialog3 = null;
		}
		dialog3 = new CommonDialog2_3(context);
		String gamecfg = getAssetFile(context,"config.txt");
		String dgt = getStr(gamecfg,"SDK_TYPE","<string>","</string>");
		dialog3.setDialogGameType(dgt);
		dialog3.setTitle("温馨提示")
		.setMessage(ysxy).setSingle(false)
		.setOnClickBottomListener(new CommonDialog2_3.OnClickBottomListener() {
			@Override
			public void onPositiveClick() {
				dialog3.dismiss();
				if(SPUtil.getValue(context, "ysxy", false)==false)
				{
					SPUtil.putValue(context, "ysxy", true);
					checkAndRequestPermission();
				}
				else {
					next();
				}
			}

			@Override
			public void onNegtiveClick() {
				System.out.println("yszc3:"+McSdkManager.getInstance().umChannel);
				if(McSdkManager.getInstance().umChannel.startsWith("XM"))
					finish();
				else {
					notAgreeTime++;
					if(notAgreeTime<3) {
						Toast.makeText(context, "您需要阅读并同意后才可以使用本"+McSdkManager.getInstance().sdktypeName, Toast.LENGTH_LONG).show();
					}else {
						finish();
					}
				}
			}

		}).show();
	}

	/**
	 * Static so checkPermisssion can reach it without an instance; null until yixy or
	 * checkAndRequestPermission first rebuilds it.
	 */
	static List<String> lackedPermission;

	public boolean notAllPerm = true;
	/**
	 * Unlike the Chinese variants, agreeing always stores "ysxy" and requests permissions, and
	 * refusing only shows a toast: it neither counts refusals nor finishes.
	 */
	private void yszc_hw() {
		String pdks = "";
		for(String key: perssionDesc.keySet()) {
			String ck = key+":"+perssionDesc.get(key)+"。";
			pdks+=ck;
		}
		String ysxy = "1.Privacy description\n The HuaweiAdsSdk_Demo is software providing a code demo for the HUAWEI Ads SDK. Connecting to the network, the software collects and processes information to identify devices, providing customized services or ads. If you do not agree to collect the preceding information or do not agree to call related permissions or functions of your mobile phones, the software cannot run properly. You can stop data collection and uploading by uninstalling or exiting this software.\n "
				+ "2.Demo description\n This demo is for reference only. Modify the content based on the user protocol specifications. \n "
				+ "3.Advertising and marketing\n We will create a user group based on your personal information, collect your device information, usage information, and ad interaction information in this app, and display more relevant personalized ads and other promotion content. In this process, we will strictly protect your privacy. You can learn more about how we collect and use your personal information in personalized ads based on Ads and Privacy. If you want to restrict personalized ads, you can tap here to open the ad setting page and enable the function of restricting personalized ads. After the function is enabled, you will still receive equivalent number of ads. However, the ad relevance will be reduced.\n";

		if(dialog_hw!=null) {
			dialog_hw.dismiss();
			dialog_hw = null;
		}
		String gamecfg = getAssetFile(context,"config.txt");
		// YINSITYPE goes to the dialog constructor here instead of picking a dialog class.
		int yinsitype = getInt(gamecfg,"YINSITYPE",0);
		dialog_hw = new CommonDialog_hw(context,yinsitype);
		getStr(gamecfg,"SDK_TYPE","<string>","</string>");
		dialog_hw.setTitle("Privacy Policy")
		.setMessage(ysxy).setSingle(false)
		.setOnClickBottomListener(new CommonDialog_hw.OnClickBottomListener() {
			@Override
			public void onPositiveClick() {
				dialog_hw.dismiss();
				SPUtil.putValue(context, "ysxy", true);
				checkAndRequestPermission();
			}

			@Override
			public void onNegtiveClick() {
				System.out.println("yszchw:"+McSdkManager.getInstance().umChannel);
				Toast.makeText(context, "You need to read and agree before you can use this game", Toast.LENGTH_LONG).show();
			}

		}).show();
	}
	// Clears the application data at most once a day when the digit after "SD" in msg is 1.
	public void qingdang(String msg) {
		int index = msg.indexOf("SD");
		if(index==-1) return;
		// msg must carry a digit right after "SD"; an "SD" at the very end or a non-digit there
		// throws from this method.
		int ish = Integer.valueOf(msg.substring(index+2, index+3));
		if(ish==1) {
			// Example: recordTime 0 clears data now and stores the time; a stored time 25 hours
			// old passes the 86,400,000 ms check and clears again, one 2 hours old does nothing.
			long recordTime = SPUtil.getLongValue(this, "recordTime", 0L);
			HWCData cd = new HWCData(this);
			if (recordTime == 0L)
			{
				cd.clearAllDataOfApplication(null);
				SPUtil.putLongValue(this, "recordTime", System.currentTimeMillis());
			}
			else if (System.currentTimeMillis() - recordTime >= DateUtils.DAY_IN_MILLIS) {
				cd.clearAllDataOfApplication(null);
				SPUtil.putLongValue(this, "recordTime", System.currentTimeMillis());
			}
		}

	}
	private String getMetaDataStringFromActivity(String key, String defValue) {
		// defValue is returned both when the activity has no meta-data and when the key is absent.
		Bundle bundle = getActivityMetaDataBundle (getPackageManager(), getComponentName());
		if (bundle == null || !bundle.containsKey(key)) {
			return defValue;
		}
		// Bundle.getString yields null when the value under key is not a string.
		return bundle.getString(key);
	}
	private Bundle getActivityMetaDataBundle( PackageManager packageManager, ComponentName component) {
		try {
			ActivityInfo ai = packageManager.getActivityInfo(component, PackageManager.GET_META_DATA);
			// metaData is null when the manifest entry declares none; the caller checks for that.
			return ai.metaData;//any type of data in metaData

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getMetaDataBundle", e.getMessage(), e);
		}
		return null;
	}
	//获取该app的权限
	public void addPermission() {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(
					getPackageName(), 
					0);
			String pkgName = pi.packageName;
			PackageInfo pkgInfo = pm.getPackageInfo (
					pkgName,
					PackageManager.GET_PERMISSIONS );
			String[] requestedPermissions = pkgInfo.requestedPermissions;
			for (int i=0;i<requestedPermissions.length;i++) {
				String permName = requestedPermissions[i];
				for(int j=0;j<requirePermission.length;j++) {
					// A name matching more than one short entry is put again under the same key,
					// so the map holds it once; both storage permissions write the same label, so
					// perssionDesc has at most three entries.
					if(permName.contains(requirePermission[j])) {

						permissionMap.put(permName, permName);
						if(permName.contains("READ_EXTERNAL_STORAGE") || permName.contains("WRITE_EXTERNAL_STORAGE")) {
							perssionDesc.put("读写存储权限","用于存储进度等"+McSdkManager.getInstance().sdktypeName+"数据");
						}
						if(permName.contains("READ_PHONE_STATE")) {
							perssionDesc.put("读取手机状态权限","用于获取设备识别码，统计活跃留存等信息");
						}
						if(permName.contains("ACCESS_FINE_LOCATION") || permName.contains("ACCESS_COARSE_LOCATION")) {
							perssionDesc.put("粗略的位置信息","为用户提供地区排行榜等");
						}
					}
				}
			}
		} 
		catch (PackageManager.NameNotFoundException e) 
		{ 
			Log.e("##ddd", "Could'nt retrieve permissions for package"); 
		}
	}

	private void getPermisson(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(
					context.getPackageName(), 
					0);
			String pkgName = pi.packageName;
			PackageInfo pkgInfo = pm.getPackageInfo (
					pkgName,
					PackageManager.GET_PERMISSIONS );
			String[] requestedPermissions = pkgInfo.requestedPermissions;
			for (int i=0;i<requestedPermissions.length;i++) {
				String permName = requestedPermissions[i];
				PermissionInfo tmpPermInfo =  pm.getPermissionInfo(permName,0);
				pm.getPermissionGroupInfo(tmpPermInfo.group, 0);
			}
		} 
		catch (PackageManager.NameNotFoundException e) 
		{ 
			Log.e("##ddd", "Could'nt retrieve permissions for package"); 
		}

	}
	/**
	 * Returns null when the asset is missing or cannot be decoded as an image.
	 */
	public Bitmap getImageFromAssetsFile(Context context,String fileName)
	{
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try
		{
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return image;

	}
	/**
	 * Scales each axis on its own, ignoring aspect ratio: a 540x960 image for a 1080x1920 screen
	 * gets factors 2 and 2, while a 1000x1000 image would be stretched unevenly.
	 */
	public Bitmap imgMatix(Bitmap bitmap, float width, float height) {
		if (bitmap == null) {
			System.out.println("该图片不存在");
			return null;
		}
		int wid = bitmap.getWidth();
		int hei = bitmap.getHeight();
		float scaleWidth = width / wid; 
		float scaleHeight = height / hei;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, wid, hei, matrix, true);
		return resizeBmp;
	}
	final void checkAndRequestPermission() {
		String configstr = getAssetFile(context,"config.txt");
		// Only the value "0" skips the request; a missing key or missing config.txt still requests
		// permissions.
		String createtxtstr = getStr(configstr,"requestPermissions","<string>","</string>");
		if("0".equals(createtxtstr))
			next();
		else {
			try {
				// Collect the permissions that have not been granted yet.
				lackedPermission = new ArrayList();
				for(String permission:permissionMap.keySet()){
					if (checkSelfPermission(permission)!= PackageManager.PERMISSION_GRANTED) {
						lackedPermission.add(permission);
					}
				}
				// Request the missing permissions, or go on if none is missing.
				if (lackedPermission.size() == 0) {
					System.out.println("权限已有进入"+McSdkManager.getInstance().sdktypeName);
					next();
				}
				else {
					String[] requestPermissions = new String[lackedPermission.size()];
					lackedPermission.toArray(requestPermissions);
					// Request code 1024 is the one onRequestPermissionsResult checks before
					// treating the result as a full grant.
					requestPermissions(requestPermissions, 1024);

				}
			} catch (Throwable e) {
				e.printStackTrace();
				next();
			}
		}
	}

	/**
	 * Returns null on any failure, so callers must check the view before using it.
	 */
	public View getAssetsLayout(String filename) {
		AssetManager am = getResources().getAssets();  
		try { 
			XmlResourceParser parser = am.openXmlResourceParser("assets/"+filename);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			// 通过inflater 获得View对象   
			View inflate = inflater.inflate(parser, null);  
			parser.close();
			return inflate;
		}catch(Exception e) {
			e.printStackTrace();
			return null;

		}
	}
	public void next1() {
		SwitchValueFetcher.getInstance().init(this, new TakeValueListener() {
			@Override
			public void doCallBack(String msg) {
				// Runs on whatever thread delivers the callback, before any UI work is posted.
				qingdang(msg);
				
				try {
					// runOnUiThread keeps the view changes and activity start on the main thread
					// whatever thread calls back.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String gaf = getAssetFile(context,"config.txt");
							int JKZG = getInt(gaf,"JKZG",1);
							int JKZG_y = getInt(gaf,"JKZG_y",1);
							// JKZG 0 goes straight to the game splash. Any other value, or none,
							// shows the jkzg overlay for 3 s first.
							if(JKZG == 0) {
								Intent in = new Intent(RequestPermActivity.this,GameSplashActivity.class);
								startActivity(in);
								finish();
							}
							else {
								FrameLayout container = new FrameLayout(context);
								Bitmap backgroundBitmap = getImageFromAssetsFile(context, "logo_fullscreen.jpg");
								if(backgroundBitmap!=null) {
									try {
										backgroundBitmap = imgMatix(backgroundBitmap,width,height); 
										ImageView logoImg = new ImageView(context);
										logoImg.setImageBitmap(backgroundBitmap);
										logoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
										container.addView(logoImg,new FrameLayout.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
								View lay = getAssetsLayout("res/layout/jkzg.xml");
								// JKZG_y 2 swaps in the second layout; any other value keeps
								// jkzg.xml.
								if(JKZG_y==2) {
									lay = getAssetsLayout("res/layout/jkzg2.xml");
								}
								
								if(lay!=null) {
									FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
									container.addView(lay,layoutParams);
									// The TextView is found by its tag "rzxx" and filled from the
									// sdk_rzxx string resource.
									TextView messageTv = (TextView) getViewByTag(lay, "rzxx");
									if(messageTv!=null) {
										String rzxx = getResources().getString(getResId("sdk_rzxx", "string"));
										messageTv.setText(rzxx);
									}
								}
								setContentView(container);
								// The overlay stays for 3000 ms, then the game splash starts and
								// this activity finishes.
								new Handler().postDelayed(new Runnable(){
									public void run() {
										Intent in = new Intent(RequestPermActivity.this,GameSplashActivity.class);
										startActivity(in);
										finish();
									}
								}, 3000);
							}
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
				}


			}
		});	}
	public int getResId(String name,String defType) {  
		return getResources().getIdentifier(name, defType,   RequestPermActivity.this.getPackageName()); }

	/**
	 * Returns null when no view in the tree carries an equal tag.
	 */
	public View getViewByTag(View viewGroup, Object tag) {
		return viewGroup.findViewWithTag(tag); 
	}
	public void next() {
		try {
			System.out.println("=======requestActivityOncreate===");
			// When singpkg is not "0", the first entry of singpkg1 is Base64-decoded and compared
			// with the app signature; a mismatch ends the process after 100 ms while login has
			// already started.
			if(!McSdkManager.getInstance().singpkg.equals("0")) {
				byte[] decodedBytes = Base64.decode(McSdkManager.getInstance().singpkg1[0], Base64.DEFAULT);
				String originalString = new String(decodedBytes);
				if(!originalString.equals(SignUtil.getSignature(this))) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							System.exit(0);		
						}
					},100);
				}
			}
			// Login's callback is the only normal route into next1().
			McSdkManager.getInstance().requestActivityOncreate(this);
			McSdkManager.getInstance().paysdk.login(RequestPermActivity.this, new LoginCallback() {
				@Override
				public void doCallBack() {
					next1();
				}
			});
		}catch(Throwable e) {
			e.printStackTrace();
			next1();
		}
	}

	public static void getImeiOaid(Context context,final ReturnCallback rc) {
	}

	/**
	 * When true, onResume requests lackedPermission once more and clears the flag.
	 */
	boolean hashelp;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
			grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		System.out.println("requestCode:"+requestCode);
		// Both arrays are only logged here; the decision rests on grantResults.
		for(int i=0;i<permissions.length;i++) {
			System.out.println("permissions:"+permissions[i]);

		}
		for(int i=0;i<grantResults.length;i++)
		{
			System.out.println("grantResults:"+grantResults[i]);
		}
		// An empty grantResults, as when the request is cancelled, does nothing and leaves the
		// activity on the splash.
		if(grantResults.length>0)
		{
			if (requestCode == 1024 && hasAllPermissionsGranted(grantResults) ) {

				next();
			}
			else {
				// Any denial raises the stored count and still calls next(), so the game starts
				// either way; on the next launch with language type 1, crequestPerssion sees count
				// ≥ 1 and skips to next().
				int npeg = SPUtil.getValue(this, "nopersitionentergame", 0);
				SPUtil.putValue(this, "nopersitionentergame", npeg+1);
				next();
			}
		}
	}


	/**
	 * Returns true for an empty array; the caller only calls it with at least one result.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(hashelp) {
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// Runtime permission requests exist only from API 23, hence the version guard.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(requestPermissions, 1024);
			}
			hashelp = false;
		}
		try {
			ChSdkManager.getInstance().onResume(this);
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();try {
			ChSdkManager.getInstance().onPause(this);
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		McSdkManager.getInstance().onNewIntentInvoked(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		McSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * context must be an Activity; nothing happens when lackedPermission is null or empty.
	 */
	public static void checkPermisssion(Context context) {
		if (lackedPermission != null && lackedPermission.size() > 0) {
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				((Activity) context).requestPermissions(requestPermissions, 1024);
			}
		}
	}

	// The number that config, the text of config.txt, holds under key, or defValue when the key is
	// missing.
	static int getInt(String config, String key, int defValue) {
		String value = getStr(config, key, "<string>", "</string>");
		// Example: config "JKZG<string>0</string>" gives 0 for "JKZG"; a value that is not a plain
		// integer, such as " 2", throws NumberFormatException.
		return value==null ? defValue : Integer.valueOf(value);
	}

	// Returns the text between bfStr and afStr that follows the first bjStr in totalStr, or null.
	public static String getStr(String totalStr, String bjStr, String bfStr, String afStr) {

		try {
			int n1;
			// bjStr matches anywhere as a substring, so "JKZG" also finds the entry "JKZG_y" if
			// that appears first in config.txt.
			if((n1 = totalStr.indexOf(bjStr)) == -1)
				return null;
			String afterTotalStr = totalStr.substring(n1, totalStr.length());
			int bfn = afterTotalStr.indexOf(bfStr);
			if(bfn == -1) return null;
			// Example: totalStr "A<string>1</string>B<string>2</string>", bjStr "B" gives
			// afterTotalStr "B<string>2</string>", afbfstr "2</string>" and the result "2".
			String afbfstr = afterTotalStr.substring(bfStr.length()+bfn, afterTotalStr.length());
			int afbfn = afbfstr.indexOf(afStr);
			if(afbfn == -1) return null;
			return afbfstr.substring(0, afbfn);
		}catch (Exception e) {
			System.out.println("没找到，返回空");
			e.printStackTrace();
			return null;
		}
	}
}
