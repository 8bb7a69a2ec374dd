/*
 * Runs the game's Android screen and connects its native code to platform services: battery level,
 * SMS, album picking, runtime permissions, location lookup, push registration, Coda payments,
 * invite links, a fading start-up logo and a like-button overlay. Public methods take requests and
 * report back later through the static native callbacks, often after a permission prompt or
 * another activity returns. Dialogs are requested by posting a code from 1 to 4 to
 * permissionTipsHandler. Permission results come back under request codes 1 to 4, and activity
 * results under 1001 and 1005. The location check runs checkLocationPermission, then the
 * permission result or settings return, then checkGpsState, and ends by passing 1 or 0 to
 * nativeCheckLocationpermissions on the GL thread.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.codapayments.sdk.CodaSDK;
import com.codapayments.sdk.interfaces.PaymentResultHandler;
import com.codapayments.sdk.model.ItemInfo;
import com.codapayments.sdk.model.PayInfo;
import com.codapayments.sdk.model.PayResult;
import com.dominogaplenew.poker.R;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.topfun.tool.LocalNotification;
import com.topfun.tool.LogUtils;
import com.xwkkx.testlibrary.EasyProtectorLib;
import com.xwkkx.testlibrary.EmulatorCheckCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.FacebookWrapper;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultHandler so the Coda SDK started in onCodePayPayProduct can report its
 * close and result events to this activity.
 */
public class DominoGapleAppActivity extends Cocos2dxActivity implements PaymentResultHandler{
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Used as the shared-preferences key for the stored registration ID, next to
	 * PROPERTY_APP_VERSION.
	 */
	public static final String PROPERTY_REG_ID = "406717211949";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code handed to the Play Services error dialog in getGooglePlayServiceInstallStatus.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	static final String TAG = "Google Message";

	/**
	 * Set by the first onCreate in the process and not reset anywhere in this class, including
	 * onDestroy.
	 */
	private static boolean mBIsInited = false;

	/**
	 * Saved by startAlbumSelection when it must first ask for storage permission, so the
	 * request-code-1 grant can reopen the picker with the same type.
	 */
	static int sAlbumSelectionType;


	/**
	 * Holds the last updateWithNewLocation result: either "admin area|locality" text or "NULL". It
	 * keeps its initial value until the first lookup.
	 */
	public static String mcityName = ",";
	/**
	 * Static, so it stays readable through getAdjustCallbackParam from any instance.
	 */
	static String m_adjustCallbackParam = "";
	/**
	 * Stores the last checkIsEmulator result; the detector callback reports this field together
	 * with the info string it receives.
	 */
	private boolean m_bIsCheckEmulator;
	private BroadcastReceiver mBatteryInfoReceiver = null;
	/**
	 * Last percentage passed to native; the battery receiver compares new readings against it.
	 */
	private int currentBattery = 0;
	/**
	 * Assigned only in the one-time setup. A recreated activity skips that setup, so there it
	 * stays null and onKeyDown leaves volume keys to the default handling.
	 */
	private AudioManager mAudioManager = null;
	private BroadcastReceiver mGcntest = null;

	/**
	 * Lazily created by startGoogleMsgReg or by the background registration task.
	 */
	GoogleCloudMessaging gcm;
	/**
	 * Application context, reassigned on every onCreate. Receivers and preferences use it so they
	 * are not tied to one activity instance.
	 */
	Context context;
	/**
	 * Latest registration ID, either loaded from preferences or returned by gcm.register.
	 */
	String regid;

	/**
	 * Used both as the registration sender and, with the service suffix, as the address of the
	 * upstream message.
	 */
	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Incremented once per upstream message, so each send gets a distinct ID string.
	 */
	AtomicInteger msgId = new AtomicInteger();
	/**
	 * Created in the one-time setup; updatelogoAlpha posts its fade steps here.
	 */
	Handler mHandler;
	private ImageView mLogoView = null;
	/**
	 * Logo opacity from 255 (opaque) down to 0, lowered by updatelogoAlpha on the fade thread and
	 * read by mHandler.
	 */
	int logo_alpha = 255;
	/**
	 * Loop condition of the fade thread; updatelogoAlpha clears it once alpha reaches 0.
	 */
	boolean isLogoShowing = true;
	/**
	 * Built once in the one-time setup. In a recreated activity it stays null, so the like-button
	 * methods do nothing there.
	 */
	LikeView m_fbLikeView = null;
	private WebView m_webView;
	private final int REQUEST_CODE = 4097;
	/**
	 * Invite text read from a link. At launch it is held until getInviteInfomation(true) clears
	 * it; for later intents it is sent at once and cleared.
	 */
	String m_inviteInfomation = "";

	/**
	 * Implemented in the native game library. Java calls each one to push a result into the game:
	 * for example, sendSMSResultCallback gets a broadcast result code, and
	 * nativeCheckLocationpermissions gets 1 when GPS is on and 0 after a refusal.
	 */
	@SuppressWarnings("WeakerAccess")
	public static native void ShowCheckEmulatorResult(boolean isEmulator, String info);
	@SuppressWarnings("WeakerAccess")
	public static native void nativeOnBatteryChanged(int battery);
	@SuppressWarnings("WeakerAccess")
	public static native void sendSMSResultCallback(int result);
	@SuppressWarnings("WeakerAccess")
	public native static void albumSelectionCallback(String fileName, int type);
	@SuppressWarnings("WeakerAccess")
	public static native void readPhoneStatusPermissionCallback(int permissionCallbackResult);
	@SuppressWarnings("WeakerAccess")
	public static native void nativeCheckLocationpermissions(int errCode);
	@SuppressWarnings("WeakerAccess")
	public static native void nativeInviteFriendEnter(String msgInfo);
	@SuppressWarnings("WeakerAccess")
	public static native void nativeSendGoogleMsgRegid2Server(String googleMsgRegid);
	@SuppressWarnings("WeakerAccess")
	public static native void nativeSendPushId2Svr(String googleMsgRegid);
	
	@Override
	protected void onLoadNativeLibraries() {
		super.onLoadNativeLibraries();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Keeps the display awake while the game runs, on every creation, before the one-time
		// guard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hideNavigationBar();
		context = getApplicationContext();
		// The flag is static, so it outlives this instance. The setup below runs once per process,
		// and a recreated activity only gets the window flag, hidden navigation bar and context above.
		// m_adjustCallbackParam is static too, so it keeps the first launch's link.
		if (mBIsInited)
			return;
		mBIsInited = true;
		// Needed by onKeyDown so volume keys change the music stream the game plays on.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Registered on the application context, so both live as long as the process.
		mBatteryInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Multiplying before dividing keeps integer precision: level 1 of scale 3 gives
				// 100/3 = 33, where dividing first would give 0. Level 45 of scale 100 gives 45.
				// The default scale of 100 avoids dividing by zero when the extra is missing.
				int battery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
						/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// Battery broadcasts repeat often with the same level; only a change reaches
				// native code.
				if (battery != currentBattery) {
					currentBattery = battery;
					nativeOnBatteryChanged(currentBattery);
				}
			}
		};
		context.registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// sendSMS's sent PendingIntent reports each part's result code here.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sendSMSResultCallback(getResultCode());
			}
		}, new IntentFilter("SENT_SMS_ACTION"));
		// The logo is added after super.onCreate has built mFrameLayout, so it covers the views
		// already in it until the fade removes it.
		mLogoView = new ImageView(this);
		mLogoView.setImageResource(R.drawable.topofun);
		mLogoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mFrameLayout.addView(mLogoView);

		LocalNotification.getInstance();

		// Runs on the thread that created the activity. It applies logo_alpha to the logo. Once
		// isLogoShowing is false it removes and nulls the logo, which also ends the fade thread's
		// loop.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// setImageAlpha exists only from API 16, so up to that level the int setAlpha
					// is used; both take 0–255.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
						if (null != mLogoView) {
							LogUtils.LogD("updatelogoAlpha", "" + logo_alpha);
							mLogoView.setAlpha(logo_alpha);
							mLogoView.invalidate();
						}
					}else {
						if (null != mLogoView) {
							LogUtils.LogD("updatelogoAlpha", "" + logo_alpha);
							mLogoView.setImageAlpha(logo_alpha);
							mLogoView.invalidate();
						}

					}

					// Removal happens on the message that carries alpha 0, so the logo has been
					// drawn fully transparent before it leaves the layout.
					if (isLogoShowing == false) {
						LogUtils.LogD(TAG, "remove logo come here");
						mFrameLayout.removeView(mLogoView);
						mLogoView = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		
		// Starts with a default page; createFbLikeBtn later points it at the requested object and
		// adds it to the layout.
		if(m_fbLikeView == null)
		{
			m_fbLikeView = new LikeView(this);
			LogUtils.LogD("appActivity", "m_fbLikeView = " + m_fbLikeView.toString());
			m_fbLikeView.setObjectIdAndType("https://www.facebook.com/example.page", LikeView.ObjectType.PAGE);
			m_fbLikeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.BOTTOM);

		}

        // adjust
        AdjustHelper.initActivity(this);

        // The launch intent's data URI, when present, is kept for getAdjustCallbackParam and
        // passed to the attribution helper after initActivity. Without a URI the static param is
        // reset to empty.
        Intent intent = getIntent();
		Uri url=intent.getData();
		if(null!=url) {
			m_adjustCallbackParam=url.toString();
			AdjustHelper.appWillOpenUrl(url.toString());
		}else
			m_adjustCallbackParam="";

		checkIMEIPermission();

		LogUtils.LogD("DominoGapleAppActivity", "onCreate");

		// FirebaseHelper is initialised before handNewInvite, because handNewInvite falls back to
		// FirebaseHelper.getDataUrl when the intent carries no invite.
		FirebaseHelper.getInstance().init(this);
		handNewInvite(intent, true);

		// videocash
		VideoCashHelper.getInstance().init(this);
	}

	/**
	 * From Android 10 only the storage permissions are checked, from 6.0 the phone-state
	 * permission is checked as well, and below 6.0 there are no runtime permissions, so the flag
	 * is set at once. When checkPermission returns false the flag stays unset here; the
	 * request-code-3 branch of onRequestPermissionsResult is the other place that sets it.
	 */
	private void checkIMEIPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			String[] strArray4IMEI = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
			if (DeviceInfoHelper.getInstance().checkPermission(strArray4IMEI))
				DeviceInfoHelper.getInstance().setRequestPermissionFinished(true);
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] strArray4IMEI = {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
			if (DeviceInfoHelper.getInstance().checkPermission(strArray4IMEI))
				DeviceInfoHelper.getInstance().setRequestPermissionFinished(true);
			return;
		} else {
			DeviceInfoHelper.getInstance().setRequestPermissionFinished(true);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogUtils.LogD("DominoGapleAppActivity", "onNewIntent");
		// isOnCreate is false here, so a found invite goes straight to nativeInviteFriendEnter
		// rather than waiting in m_inviteInfomation.
		handNewInvite(intent, false);

		{
			// getFcmExtrasData returns "" only for a null intent or a read error, so an intent
			// without a push_id extra passes null to native.
			String fcmData = getFcmExtrasData(intent);
			LogUtils.LogD(TAG, "onNewIntent fcmdata = " + fcmData);
			nativeSendPushId2Svr(fcmData);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// All calls share one try, so an exception in an earlier call skips the later ones.
		try {
			PluginWrapper.onResume();
			FacebookWrapper.onResume(this);
			LocalNotification.getInstance().onResume(false);
			AdjustHelper.onResume();
			VideoCashHelper.getInstance().resume();
		} catch(Exception e) {
			LogUtils.LogE(TAG, e.toString());
		}
	}

	@Override
    public void onPause() {
        super.onPause();
		try {
			PluginWrapper.onPause();
			LocalNotification.getInstance().onPause(false);
			AdjustHelper.onPause();
			VideoCashHelper.getInstance().pause();
		} catch (Exception e) {
			LogUtils.LogE(TAG, e.toString());
		}
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
		VideoCashHelper.getInstance().destroy();
    }

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		
		// RGB 5-6-5 with no alpha channel, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		// Plugins are bound to the surface before it is returned, so the framework attaches a view
		// the plugins already know.
		PluginWrapper.init(this);
		PluginWrapper.setGLSurfaceView(glSurfaceView);
		FacebookWrapper.onCreate(this,
				"__FACEBOOK_ID__",
				"__FACEBOOK_NAMESPACE__");
		
		return glSurfaceView;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.LogD("appActivity", "onActivityResult"+requestCode+resultCode);
		// Plugins get the first chance; super runs only when they don't consume the result. The
		// Facebook proxy sees every result either way.
		if (!PluginWrapper.onActivityResult(requestCode, resultCode, data)) {
		    super.onActivityResult(requestCode, resultCode, data);
		}
		FacebookWrapper.getProxy().onActivityResult(requestCode, resultCode, data);

		// 1001 is the album picker started by startAlbumSelection. A result other than RESULT_OK
		// reports "-1" as the file name, with the type echoed back in the extras.
		if(requestCode==1001){
			if (resultCode !=  Activity.RESULT_OK){ // RESULT_OK=-1
				albumSelectionCallback("-1", data.getExtras().getInt("type"));
				LogUtils.LogE("appActivity", "onActivityResult resultCode err");
				return;
			}
			String imageUrl = data.getExtras().getString("imageUrl");
			LogUtils.LogD("appActivity imgurl", imageUrl.toString());
			albumSelectionCallback(imageUrl, data.getExtras().getInt("type"));
			LogUtils.LogD("appActivity", "onActivityResult");
		}else if(requestCode ==1005){
			checkLocationPermission();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permission, int[] grantResult) {

		// A cancelled request can deliver empty arrays. Those return before super or any branch,
		// so no callback reaches native.
		if (permission.length < 1 || grantResult.length < 1) {
			LogUtils.LogD("PermissionsResult", "grantResults length is 0");
			return;
		}
		LogUtils.LogD("DominoGapleAppActivity",
				"onRequestPermissionsResult code : " + requestCode);
		super.onRequestPermissionsResult(requestCode, permission, grantResult);
		// Each branch inspects only the first result, which matches the first permission asked for
		// under that code.
		if (requestCode == 1) {
			if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
				startAlbumSelection(sAlbumSelectionType);
			} else {
				Message message = new Message();
				message.what = 1;
				message.obj = context.getResources().getString(
						R.string.get_phone_store_permission_tip);
				permissionTipsHandler.sendMessage(message);

			}
		} else if (requestCode == 2) {
			if (grantResult[0] != PackageManager.PERMISSION_GRANTED) {
				Message message = new Message();
				message.what = 1;
				message.obj = context.getResources().getString(
						R.string.get_sms_permission_tip2);
				permissionTipsHandler.sendMessage(message);
			}
		} else if (requestCode == 3) {
			// Set whether or not the request was granted, so whatever waits on the flag can
			// continue after a refusal.
			DeviceInfoHelper.getInstance().setRequestPermissionFinished(true);  // 请求权限中可能包含 读取手机状态或者读取文件的权限
			if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
				readPhoneStatusPermissionCallback(1);
			}
		}else if(requestCode == 4){
			   LogUtils.LogD("appActivity location", "动态申请位置权限回调");
				if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
					LogUtils.LogD("appActivity location", "同意申请位置权限");
					checkGpsState();
				} else {
					LogUtils.LogD("appActivity location", "拒绝申请位置权限");
					// A refusal reports 0 to the game through the GL thread.
					runWithGLThread(0);
				}

		}

	}
	
	/**
	 * Returns 1 when the picker was launched and 0 when a storage prompt is pending or launching
	 * failed. The picked file arrives later through albumSelectionCallback. For example, a first
	 * call without permission returns 0, and a later grant reopens the picker through the
	 * request-code-1 branch.
	 */
	public int startAlbumSelection(int type){
		try {
			LogUtils.LogD("appActivity", "startAlbumSelection");
			boolean needPermission = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				needPermission = true;
			}
			if (needPermission) {
				getPermissions(new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
				sAlbumSelectionType = type;
				return 0;
			} else {
				Intent intent = new Intent(this, AlbumActivity.class);
				intent.putExtra("type", type);
				startActivityForResult(intent, 1001);
				return 1;
			}
		} catch (Exception exception) {
			LogUtils.LogD("appActivity", "startAlbumSelection Exception");
			return 0;
		}
	}

	/**
	 * The positive button opens location settings under 1005, and the return re-runs
	 * checkLocationPermission. The negative button reports 0. Dismissing the dialog without a
	 * button reports nothing.
	 */
	public void openGpsPermissionDlg() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Aktifkan GPS"); // 标题

			builder.setIcon(R.drawable.ic_stat_gcm);
			builder.setMessage("GPS blm diaktifkan, apakah ingin diaktifkan?");
			
			builder.setPositiveButton("Aktifkan",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) { // 确定按键响应函数
							Intent viewIntent = new Intent(
									"android.settings.LOCATION_SOURCE_SETTINGS");
							LogUtils.LogD(TAG, "getPackageName(): " + getPackageName());
							startActivityForResult(viewIntent, 1005);
						}
					});
			builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { // 取消按键响应函数

					runWithGLThread(0);
				}
			});

			AlertDialog alertDialog = builder.create();
			alertDialog.show(); // 显示对话框
		} catch (Exception exception) {
			LogUtils.LogD("openSettingActivity", "openSettingActivity Exception");
		}
	}

	
	/**
	 * Shown when runtime permission is held but the fine-location app-op is ignored. Both buttons
	 * behave as in openGpsPermissionDlg.
	 */
	public void openLocationPermissionDlg() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.get_permission); // 标题

			builder.setIcon(R.drawable.ic_stat_gcm);
			builder.setMessage("Silakan buka izin lokasi di setting.");
			
			builder.setPositiveButton("Aktifkan",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) { // 确定按键响应函数
							Intent viewIntent = new Intent(
									"android.settings.LOCATION_SOURCE_SETTINGS"); // 系统方式
							LogUtils.LogD(TAG, "getPackageName(): " + getPackageName());
							startActivityForResult(viewIntent, 1005);
						}
					});
			builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { // 取消按键响应函数
					runWithGLThread(0);
				}
			});

			AlertDialog alertDialog = builder.create();
			alertDialog.show(); // 显示对话框
		} catch (Exception exception) {
			LogUtils.LogD("openSettingActivity", "openSettingActivity Exception");
		}
	}


	/**
	 * Built on the thread that constructs the activity, so its dialogs open on the main looper
	 * even when a request is posted from another thread. Codes: 1 settings prompt with message
	 * text in obj, 2 SMS prompt, 3 GPS prompt, 4 location app-op prompt.
	 */
	public Handler permissionTipsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				openSettingActivity((String) msg.obj);
				break;
			case 2:
				openGetSmsPermissionDlg();
				break;
			case 3:
				openGpsPermissionDlg();
				break;
			case 4:
				openLocationPermissionDlg();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Used after a refusal. The button opens this package's system settings page so the user can
	 * grant the permission by hand; Cancel only closes the dialog.
	 */
	public void openSettingActivity(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.get_permission); // 标题

			builder.setIcon(R.drawable.ic_stat_gcm);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { // 确定按键响应函数
					Intent localIntent = new Intent();
					localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					LogUtils.LogD(TAG, "getPackageName(): " + getPackageName());
					localIntent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(localIntent);
				}
			});

			builder.setNegativeButton(R.string.cancel, null);

			AlertDialog alertDialog = builder.create();
			alertDialog.show(); // 显示对话框
		} catch (Exception exception) {
			LogUtils.LogD("openSettingActivity", "openSettingActivity Exception");
		}
	}

	/**
	 * "Confirm" asks for both SMS permissions under request code 2. The other button goes straight
	 * to this package's settings page.
	 */
	public void openGetSmsPermissionDlg() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.get_permission); // 标题

			builder.setIcon(R.drawable.ic_stat_gcm);
			builder.setMessage(R.string.get_sms_permission_tip1);

			builder.setNegativeButton(R.string.setting_simple, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent localIntent = new Intent();
					localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					LogUtils.LogD(TAG, "getPackageName(): " + getPackageName());
					localIntent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(localIntent);

				}
			});
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					getPermissions(
							new String[] { android.Manifest.permission.SEND_SMS, android.Manifest.permission.READ_SMS },
							2);
				}
			});

			builder.create();
			builder.show();

		} catch (Exception exception) {
			LogUtils.LogD("openGetSmsPermissionDlg", "openGetSmsPermissionDlg Exception");
		}
	}

	/**
	 * Results come back in onRequestPermissionsResult under requestcode. An exception here is only
	 * logged, so that callback never runs for it.
	 */
	public void getPermissions(String[] requestPermission,int requestcode) {
		try {
			ActivityCompat.requestPermissions(this,requestPermission,requestcode);
						
		} catch (Exception exception) {
			LogUtils.LogD("getPermissions", exception.getMessage());
		}
	}

	/**
	 * Returns 1 below Android 6.0 or when both SMS permissions are held. Otherwise it returns 0
	 * and posts code 2 so the prompt opens. An exception also returns 0, without a prompt.
	 */
	public int checkSmsPermissions() {
		boolean bret = true;
		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && 
					(context.checkSelfPermission(android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
					|| context.checkSelfPermission(android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED)) { //运行时权限
				bret = false;
				Message message = new Message();
				message.what = 2;
				permissionTipsHandler.sendMessage(message);
			}
		} catch (Exception exception) {
			bret = false;
		}
		return bret ? 1 : 0;
	}
	
	/**
	 * Any failure, an app that isn't installed included, falls back to opening url in an external
	 * viewer.
	 */
	public void openFaceBookApp(String url, String facebookPageId){
		LogUtils.LogD("appActivity", "openFaceBookApp");
		try {
			// Throws NameNotFoundException when the Facebook app is not installed.
			this.getPackageManager().getPackageInfo(
					"com.facebook.katana", 0);
				LogUtils.LogD("appActivity", "startActivity1");
				
				Uri uri = Uri.parse("fb://page/"+facebookPageId);  
				startActivity(new Intent(Intent.ACTION_VIEW, uri));  
				
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.LogD("appActivity", "startActivity2");
			showSystemWebView(url);
		} catch (Exception e) {
			LogUtils.LogD("appActivity", "startActivity3");
			showSystemWebView(url);
		} 
		
		
	}
	
	public void sendSMS(String phoneNumber, String message) {

		LogUtils.LogD("sendSMS", "sendSMS");
		// Sends directly without user interaction, unlike sendSMSSelecMessager and
		// showSendSMSView, which only open a composer.
		SmsManager sm = SmsManager.getDefault();

		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Request code 0 with the same action gives the same PendingIntent on every call. Its
		// broadcast reaches the SENT_SMS_ACTION receiver registered in onCreate.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);

		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		Intent deliveryIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
				deliveryIntent, 0);


		// 将短信内容拆分
		ArrayList<String> divideContents = sm.divideMessage(message);
		// A message longer than one SMS is split into several parts, and each part carries the
		// same sentPI, so sendSMSResultCallback fires once per part: two parts give two callbacks.
		for (String text : divideContents) {

			sm.sendTextMessage(phoneNumber, null, text, sentPI, deliverPI);
		}

	}
	
	/**
	 * The store link opens only when Play Services are present and appStoreUrl is neither null nor
	 * the text "null" in any case. Otherwise the in-app web view opens with code 1002.
	 */
	public void showWebView(String webViewUrl, String appStoreUrl) {

		LogUtils.LogD("appActivity", "showWebView");

		LogUtils.LogD("appActivity appStoreUrl", appStoreUrl);

		int googlePlayServicesStatus = GoogleApiAvailability.getInstance()
				.isGooglePlayServicesAvailable(getApplicationContext());

		LogUtils.LogD("appActivity appStoreUrl ", ""+googlePlayServicesStatus);

		if (googlePlayServicesStatus == ConnectionResult.SUCCESS && appStoreUrl != null
				&& !appStoreUrl.equalsIgnoreCase("null")) {
			LogUtils.LogD("show ", "appStoreUrl");
			Uri uri = Uri.parse(appStoreUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Restricts the intent to the Play Store app. If it cannot start, the exception is
			// only printed and no web-view fallback follows.
			intent.setPackage("com.android.vending");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Intent intent = new Intent(this, AppWebView.class);
			LogUtils.LogD("show ", "webViewUrl");
			intent.putExtra("url", webViewUrl);
			startActivityForResult(intent, 1002);

		}
	}
	
	/**
	 * Hands the URL to whatever app handles ACTION_VIEW; a launch failure is only printed.
	 */
	public void showSystemWebView(String url){
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys step the music stream by one and show the system volume panel, so they
		// change game audio rather than the ringer. Returning true stops default handling; other
		// keys go to super.
		if (mAudioManager != null) {
			int streamVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						streamVolume + 1, AudioManager.FLAG_SHOW_UI);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						streamVolume - 1, AudioManager.FLAG_SHOW_UI);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * A stored ID still valid for this app version is unregistered first; in every case a fresh
	 * registration then starts in the background.
	 */
	public void startGoogleMsgReg() {
		LogUtils.LogD("startGoogleMsgReg", " startGoogleMsgReg ");
		if (checkPlayServices() == ConnectionResult.SUCCESS) {

			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(context);
			if (!regid.isEmpty()) {

				try {

					gcm.unregister();

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			registerInBackground();

		} else {
			LogUtils.LogI(TAG, "No valid Google Play Services APK found.");

		}

		LogUtils.LogD("startGoogleMsgReg", " start to send intent ");

	}

	/**
	 * Returns the raw ConnectionResult code, where SUCCESS means Play Services are usable.
	 */
	public int checkPlayServices() {
		int result = GoogleApiAvailability.getInstance()
				.isGooglePlayServicesAvailable(this);
		LogUtils.LogD("checkPlayServices", " result " + result);
		return result;
	}

	/**
	 * Returns 1 or 0 at once. On failure the resolution dialog is only scheduled on the UI thread
	 * and shows after this returns.
	 */
	public int getGooglePlayServiceInstallStatus() {

	    final int resultCode = checkPlayServices();
		LogUtils.LogD(TAG, " getGooglePlayServiceInstallStatus result " + resultCode);
		if (resultCode == ConnectionResult.SUCCESS) {
			return 1;
		} else {

			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GoogleApiAvailability.getInstance().getErrorDialog(Cocos2dxHelper.getActivity(), resultCode,PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
			});

			return 0;

		}
	}
	/**
	 * The app versionCode is stored with the ID so getRegistrationId can reject it after an
	 * update. commit writes synchronously.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);

		LogUtils.LogI(TAG, "Saving regId on app version " + appVersion);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * Returns "" when nothing is stored or when the stored version differs from the current one,
	 * so the caller treats both cases as unregistered.
	 */
	private String getRegistrationId(Context context) {
		LogUtils.LogD("getRegistrationId", "getRegistrationId");
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			LogUtils.LogI(TAG, "Registration not found.");
			return "";
		}

		LogUtils.LogD("getRegistrationId", "id stored " + registrationId);

		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			LogUtils.LogI(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Runs on an AsyncTask worker. On success the ID goes to native first, then to preferences,
	 * then an upstream message is attempted whose failure only logs. If register throws, nothing
	 * is stored or sent.
	 */
	private void registerInBackground() {
		LogUtils.LogD("registerInBackground ", "regester in back");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				String msg = "";

				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					regid = gcm.register(SENDER_ID);

					msg = "Device registered, registration ID=" + regid;

					LogUtils.LogD("registerInBackground ", msg);

					sendRegistrationIdToBackend(regid);

					storeRegistrationId(context, regid);

					LogUtils.LogD("registerInBackground ", "start to send msg");

					try {
						Bundle data = new Bundle();
						data.putString("my_message", "Hello World");
						data.putString("my_action",
								"com.google.android.gcm.demo.app.ECHO_NOW");
						String id = Integer.toString(msgId.incrementAndGet());
						gcm.send(SENDER_ID + "@gcm.googleapis.com", id, data);
					} catch (IOException ex) {

						String msgs = "Error :" + ex.getMessage();
						LogUtils.LogD("registerInBackground ",
								" send exception " + msgs);
					}

				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}

				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {

				LogUtils.LogD("onPostExecute ", msg);

			}
		}.execute(null, null, null);

	}

	/**
	 * versionCode is the integer stored beside the registration ID to detect app updates.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private SharedPreferences getGcmPreferences(Context context) {
		// The registration ID is persisted in shared preferences.
		return getSharedPreferences(
				DominoGapleAppActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	/**
	 * Hands the registration ID to the native side, which sends it to the server.
	 */
	private void sendRegistrationIdToBackend(String regID) {
		nativeSendGoogleMsgRegid2Server(regID);
	}

	// ---------------------- codapay
	public void onCodePayPayProduct(final String param) {
		// Expects a JSON string with order_id, user_id, item_code, item_name and item_price, each
		// a string. A missing key throws JSONException, which is logged, and no payment starts.
		// For item_price "15000" one item of 15000.0 with quantity 1 is sent.
		try {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						try {
							JSONObject json = new JSONObject(param);
							String order_id = json.getString("order_id");
							String user_id = json.getString("user_id");
							String item_code = json.getString("item_code");
							String item_name = json.getString("item_name");
							String item_price = json.getString("item_price");

							ArrayList<ItemInfo> itemArrays = new ArrayList<>();
							itemArrays.add(new ItemInfo(order_id, item_name, Double.parseDouble(item_price), Short.parseShort("1")));
							// The worker thread needs its own Looper for the SDK's work on it.
							// loop keeps the thread running to process those messages after pay
							// returns.
							Looper.prepare();

							CodaSDK codaSdk = CodaSDK.getInstance(DominoGapleAppActivity.this, DominoGapleAppActivity.class);
							HashMap<String, String> advParam = new HashMap<>();
							advParam.put("need_mno_id", "Yes");
							codaSdk.pay(new PayInfo(CodePayConfig.IDN_API_KEY, order_id, CodePayConfig.IDN_COUNTRY_CODE, CodePayConfig.IDN_CURRENCY_CODE, CodePayConfig.ENVIRONMENT, itemArrays, advParam));

							Looper.loop();
						} catch (JSONException e) {
							LogUtils.LogD("json err", e.toString());
							e.printStackTrace();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});

			thread.start();
		}catch (Exception exception){
			exception.printStackTrace();
		}
	}

	@Override
	public void handleClose(PayResult result) {
		if (result != null) {
			if (result.getResultCode() != 0) {
				String resultDesc = result.getResultDesc();
				if (resultDesc != null) {
					int data = resultDesc.length();
				}
			}
		}
	}

	@Override
	public void handleResult(PayResult result) {
		int resultCode = result.getResultCode();
	}
	// ---------------------- codapay

    public void onCloseLogoActivity() {
		// Starts a thread that calls updatelogoAlpha every 10 ms until isLogoShowing is cleared or
		// mLogoView is nulled by the handler.
		LogUtils.LogD("appActivity", "onGameLoadComplete");
		try {
			Thread t = new Thread(new Runnable() {
				public void run() {
					LogUtils.LogD(TAG, "remove logo");
					while (isLogoShowing == true && mLogoView != null) {
						try {
							Thread.sleep(10);
							LogUtils.LogD("thread", " updatelogoAlpha " + "");
							updatelogoAlpha();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});

			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Called every 10 ms by the fade thread. From 255 in steps of 8, the alpha reaches 7 after 31
     * ticks. The 32nd tick clamps it to 0 and clears isLogoShowing, so the fade takes about 320 ms
     * plus scheduling delay.
     */
    private void updatelogoAlpha() {
		if (logo_alpha - 8 >= 0) {
			logo_alpha -= 8;
		} else {
			logo_alpha = 0;
			isLogoShowing = false;
		}

		// The message carries no data; the handler reads logo_alpha and isLogoShowing from the
		// fields at the time it runs.
		Message msg = mHandler.obtainMessage();
		mHandler.sendMessage(msg);
	}

    /**
     * ACTION_SENDTO with an smsto URI opens a messaging app with the number and text filled in.
     * The user sends it, so no SMS permission is involved. A missing handler app is not caught
     * here.
     */
    public void sendSMSSelecMessager(String number, String message)
	{
		LogUtils.LogD("sendSMSSelecMessager", "sendSMS");
		Uri smsToUri = Uri.parse("smsto:" + number);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", message);
		startActivity(intent);
	}
	
	/**
	 * View changes are posted to the UI thread. Adding the view while it is already in the layout
	 * makes addView throw IllegalStateException, which is caught and logged. The -400 top padding
	 * holds until setFbLikeBtnPosition replaces it.
	 */
	public void createFbLikeBtn(final String objectId)
	{
		LogUtils.LogD("appActivity", "showFBLikeButton");
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtils.LogD(TAG, "showFBLikeButton");
					if(m_fbLikeView != null)
					{
						LogUtils.LogD("appActivity", "m_fbLikeView = " + m_fbLikeView.toString());
						m_fbLikeView.setObjectIdAndType(objectId, LikeView.ObjectType.PAGE);
						m_fbLikeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.BOTTOM);
						
						mFrameLayout.addView(m_fbLikeView);
						m_fbLikeView.setPadding(0, -400, 0, 0);
					}
				} catch (Exception e) {
					LogUtils.LogE("showFBLikeButton", " Exception : " + e.toString());

					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * Only detaches the view; the instance is kept so createFbLikeBtn can attach it again.
	 */
	public void removeFbLikeBtn()
	{
		LogUtils.LogD("appActivity", "removeFbLikeBtn");
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtils.LogD(TAG, "removeFbLikeBtn");
					if(m_fbLikeView != null)
					{
						mFrameLayout.removeView(m_fbLikeView);
					}
				} catch (Exception e) {
					LogUtils.LogE("removeFbLikeBtn", " Exception : " + e.toString());

					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * INVISIBLE hides the button but keeps its layout space.
	 */
	public void setFbLikeBtnVisible(final boolean bIsVisible)
	{
		LogUtils.LogD("appActivity", "LikeView setFbLikeBtnVisible " + bIsVisible);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtils.LogD(TAG, "removeFbLikeBtn");
					if(m_fbLikeView != null)
					{
						if(bIsVisible)
							m_fbLikeView.setVisibility(View.VISIBLE);
						else
							m_fbLikeView.setVisibility(View.INVISIBLE);

					}
				} catch (Exception e) {
					LogUtils.LogE("removeFbLikeBtn", " Exception : " + e.toString());

					e.printStackTrace();
				}

			}
		});
	}



	/**
	 * Only y is applied, as top padding; y = 300 gives 300 px of padding above the button. x only
	 * appears in logs, and horizontal placement comes from centre alignment.
	 */
	public void setFbLikeBtnPosition(final int x, final int y)
	{
		LogUtils.LogD("appActivity", "LikeView setFbLikeBtnPosition x = " + x + " y = " + y);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtils.LogD(TAG, "removeFbLikeBtn");
					if(m_fbLikeView != null)
					{
						LogUtils.LogD(TAG, "width = " + m_fbLikeView.getWidth() + " height = " + m_fbLikeView.getHeight());
						LogUtils.LogD(TAG, "x = " + (x - m_fbLikeView.getWidth() / 2) + " y = " + (y - m_fbLikeView.getHeight() / 2));

						m_fbLikeView.setPadding(0, y, 0, 0);

						
						LogUtils.LogD(TAG, "left = " + m_fbLikeView.getLeft());
						LogUtils.LogD(TAG, "top = " + m_fbLikeView.getTop());
						LogUtils.LogD(TAG, "right = " + m_fbLikeView.getRight());
						LogUtils.LogD(TAG, "bottom = " + m_fbLikeView.getBottom());
						m_fbLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.CENTER);
					}
				} catch (Exception e) {
					LogUtils.LogE("removeFbLikeBtn", " Exception : " + e.toString());

					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * Passes the int color as given to the like view; nothing happens when the view is null.
	 */
	public void setNativeForegroundColor(final int color)
	{
		LogUtils.LogD("appActivity", "setNativeForegroundColor " + color);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtils.LogD(TAG, "removeFbLikeBtn");
					if(m_fbLikeView != null)
					{
						m_fbLikeView.setForegroundColor(color);
					}
				} catch (Exception e) {
					LogUtils.LogE("removeFbLikeBtn", " Exception : " + e.toString());

					e.printStackTrace();
				}

			}
		});
	}


	/**
	 * Returns "" for a null or empty param, so the caller never gets null.
	 */
	public String getAdjustCallbackParam(){
		String str="";
		try {
			if (m_adjustCallbackParam!=null && !m_adjustCallbackParam.isEmpty())
				str = m_adjustCallbackParam;
		}catch (NullPointerException exception){

		}
		return str;
	}

	/**
	 * ACTION_DIAL only fills in the dialer; the user places the call, so no call permission is
	 * needed.
	 */
	public void showPhoneView(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the messaging app's main screen by its legacy MIME type; no recipient is set on the
	 * intent.
	 */
	public void showSMSView(String number) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		try {
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like sendSMSSelecMessager, but uses ACTION_VIEW and catches a launch failure instead of
	 * throwing.
	 */
	public void showSendSMSView(String number, String message) {
		LogUtils.LogD("showSendSMSView", "showSendSMSView");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + number));
		try {
			intent.putExtra("sms_body", message);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Dialogs and other windows take focus, and the bars can return meanwhile; reapplying on
		// regaining focus restores full screen.
		if (hasFocus) {
			hideNavigationBar();
		}
	}

	private void hideNavigationBar() {
		// The immersive sticky flag exists only from API 19, so older devices keep the default
		// bars.
		try {
			// 沉浸式全屏，隐藏导航栏和状态栏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								|
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
								View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
								View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
								View.SYSTEM_UI_FLAG_FULLSCREEN |
								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Always returns ""; the real outcome reaches native later through
	 * nativeCheckLocationpermissions.
	 */
	private String checkGetLocationPermission(){
		String result = "";
		checkLocationPermission();
		return result;
	}

	/**
	 * Returns -1 before the first onCreate sets context, 100 when the detector reports an emulator
	 * and -100 otherwise. The detector's info string goes to native through
	 * ShowCheckEmulatorResult.
	 */
	public int checkIsEmulator(){
		if(context == null){
			return -1;
		}

		m_bIsCheckEmulator = EasyProtectorLib.checkIsRunningInEmulator(context, new EmulatorCheckCallback() {
			@Override
			public void findEmulator(String emulatorInfo) {
				ShowCheckEmulatorResult(m_bIsCheckEmulator, emulatorInfo);
			}
		});
		if(m_bIsCheckEmulator)
			return 100;
		return -100;
	}

	/**
	 * GPS off posts code 3 for the enable prompt; GPS on reports 1. An exception is swallowed and
	 * nothing is reported.
	 */
	public void checkGpsState(){
		try {
			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!gps) {
				LogUtils.LogD("appActivity location", "跳转GPS开关");
				Message message = new Message();
				message.what = 3;
				permissionTipsHandler.sendMessage(message);
			} else {
				LogUtils.LogD("appActivity location", "GPS已经打开");
				runWithGLThread(1);
			}
		}catch (Exception e){

		}
	}

	/**
	 * Either location permission missing triggers a request for fine location under code 4. With
	 * both held, an ignored fine-location app-op posts code 4 for the settings prompt; otherwise
	 * GPS is checked. Below Android 6.0 it goes straight to the GPS check. Exceptions are
	 * swallowed without a report.
	 */
	public void checkLocationPermission(){
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				boolean needPermission = false;
				if  (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
								!= PackageManager.PERMISSION_GRANTED){
					needPermission = true;
					LogUtils.LogD("appActivity location", "APP没有位置权限");
				}
				if (needPermission==true){
					getPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4);
				}else {
					AppOpsManager appOpsManager = (AppOpsManager) Cocos2dxHelper.getActivity().getSystemService(Context.APP_OPS_SERVICE);
					if (appOpsManager.checkOp(AppOpsManager.OPSTR_FINE_LOCATION, android.os.Process.myUid(),
							Cocos2dxHelper.getActivity().getPackageName()) == AppOpsManager.MODE_IGNORED){
						LogUtils.LogD("appActivity location", "跳转应用权限开关");
						Message message = new Message();
						message.what = 4;
						permissionTipsHandler.sendMessage(message);
					}else {
						checkGpsState();
					}
				}
			}else {
				checkGpsState();
			}

		}catch (Exception e){

		}
	}

	/**
	 * Callers here run on the UI thread (dialogs, permission and activity results); runOnGLThread
	 * moves the native call onto the game's GL thread.
	 */
	public void runWithGLThread(final int errCode){
		runOnGLThread(new Runnable() {
			@Override
			public void run()
			{
				nativeCheckLocationpermissions(errCode);
			}
		});
	}
	/**
	 * Uses the most accurate last-known fix among enabled providers and never asks for a new one.
	 * With no fix, latitude and longitude stay 0 and are still geocoded.
	 */
	public String updateWithNewLocation() {
		LogUtils.LogD("appActivity location", "开始获取位置");
		mcityName = "";
		Geocoder gc = new Geocoder(Cocos2dxHelper.getActivity());
		if (ContextCompat.checkSelfPermission(Cocos2dxHelper.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
						== PackageManager.PERMISSION_GRANTED){

				LocationManager mLocationManager = (LocationManager) Cocos2dxHelper.getActivity().getSystemService(LOCATION_SERVICE);

				Location mLocation = null;
				List<String> providers = mLocationManager.getProviders(true);
				for (String provider : providers) {
					Location l = mLocationManager.getLastKnownLocation(provider);
					LogUtils.LogD("AppJNIHelper", "provider");
					if (l == null) {
						continue;
					}
					if (mLocation == null|| l.getAccuracy() < mLocation.getAccuracy()) {
						mLocation = l;
					}
				}

				double d1 = 0;
				double d2 = 0;
				if (null != mLocation) {
					LogUtils.LogD("AppJNIHelper", "updateWithNewLocation Yes");
					d1 = mLocation.getLatitude();
					d2 = mLocation.getLongitude();

				} else {
					LogUtils.LogD("AppJNIHelper", "updateWithNewLocation NO");
				}

				List<Address> list = null;
				try {
					list = gc.getFromLocation(d1, d2, 1);
				} catch (IOException ie) {
					ie.printStackTrace();
				}
				// Each address adds "adminArea|locality"; for example "Jawa Barat" and "Bandung"
				// give "Jawa Barat|Bandung". Null parts are added as the text "null".
				if (list != null && list.size() > 0) {    //遍历查找地址中的城市名
					for (int i = 0; i < list.size(); i++) {
						Address content= list.get(i);
						mcityName += content.getAdminArea() + "|";
						mcityName += content.getLocality();
					}
				}
				// 如果为空，则获取不到
				if (mcityName.length() <= 2) {
					// An empty result, from no address or a geocoder IOException, has length 0 and
					// becomes "NULL".
					mcityName = "NULL";
				}
			}else{
				mcityName = "NULL";
			}


		return mcityName;
	}


	// 从链接中获取邀请信息
	private boolean checkGetUrlScheme(String strPath, boolean isOnCreate) {
		// Takes the text after the first "?" up to the next '&' or space, so "x?invite=7&y=2"
		// yields "invite=7". Returns true when that text is non-empty. Outside onCreate the text
		// is sent to native even when empty, then cleared.
		boolean foundNewFlag = false;

		try {
			LogUtils.LogD(TAG, "checkGetUrlScheme inviteInfo " + strPath + " isOnCreate " + isOnCreate);
			if (null != strPath) {
				m_inviteInfomation = getUrlQueryParameter(strPath, "?");

				if (null == m_inviteInfomation) {
					m_inviteInfomation = "";
				}

				if (m_inviteInfomation.isEmpty() == false) {
					foundNewFlag = true;
				}

				if (isOnCreate == false) {
					nativeInviteFriendEnter(m_inviteInfomation);
					m_inviteInfomation = "";
				}

				LogUtils.LogD(TAG, "checkGetUrlScheme m_inviteInfomation = " + m_inviteInfomation);
			}
		}
		catch (Exception ex) {
			LogUtils.LogD(TAG, ex.toString());
		}
		LogUtils.LogD(TAG, "checkGetUrlScheme hasNewFlag " + foundNewFlag);
		return foundNewFlag;
	}

	/**
	 * Returns "" when the tag is missing or ends the url. A '&' ends the value even if a space
	 * comes first: for "a?b c&d", '&' sits at index 3 of "b c&d", so the result is "b c".
	 */
	private static String getUrlQueryParameter(String url, String parameterTag) {
		String p = "";
		int firstP = url.indexOf(parameterTag);
		if (firstP != -1) {
			if (firstP + parameterTag.length() < (url.length())) {
				p = url.substring(firstP + parameterTag.length());
				int paraA = p.indexOf('&');
				int paraB = p.indexOf(' ');
				int firstId = paraA != -1 ? paraA : (paraB != -1 ? paraB : p.length());
				p = p.substring(0, firstId);
			}
		}
		return p;
	}

    /**
     * Returns the held invite, or "" when none is held. With needClear the field is emptied after
     * it is read, so a second call returns "".
     */
    public String getInviteInfomation(boolean needClear) {

		String tempInfomation = m_inviteInfomation;
		LogUtils.LogD("getInviteInfomation", "clear = " + needClear);
		if(needClear)
			m_inviteInfomation = "";

		if(tempInfomation == null || tempInfomation.length() <= 0)
			tempInfomation = "";

		LogUtils.LogD("getInviteInfomation", "tempInfomation = " + tempInfomation);
		return tempInfomation;
	}

	/**
	 * Returns "" for a null intent or a read error. A missing push_id extra returns null.
	 */
	public String getFcmExtrasData(Intent intent) {
		LogUtils.LogD(TAG, "getFcmExtrasData");
		if(intent == null){
			return "";
		}

		String jsonData;

		try {
			jsonData = intent.getStringExtra("push_id");
			LogUtils.LogD(TAG, "getFcmExtrasData push_id = " + jsonData);

		} catch(Exception ex) {
			LogUtils.LogE(TAG, "getFcmExtrasData: JSONException e = " + ex.toString());
			return "";
		}

		LogUtils.LogD(TAG, "getFcmExtrasData: jsonData = " + jsonData);

		return jsonData;
	}

	public String appGetFcmExtrasData() {
		LogUtils.LogD(TAG, "appGetFcmExtrasData");
		// onNewIntent does not call setIntent, so this always reads the intent that launched the
		// activity.
		return getFcmExtrasData(getIntent());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only logs the new orientation.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			LogUtils.LogD(TAG, "onConfigurationChanged land");
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			LogUtils.LogD(TAG, "onConfigurationChanged port");
		}
	}

	private void AppFlyerSendLoginTrack(String value) {
	}

    public void handleFireBaseInfo(boolean isOnCreate) {
        LogUtils.LogD(TAG, "handleFireBaseInfo = " );
		// The link arrives asynchronously and is parsed with the caller's isOnCreate, so a
		// launch-time invite may be stored after onCreate has returned. A failure is only logged.
		FirebaseHelper.getInstance().getDataUrl(new OnSuccessListener<String>() {
			@Override
			public void onSuccess(final String s) {
				checkGetUrlScheme(s, isOnCreate);
			}
		}, new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				LogUtils.LogD(TAG, "handleFireBaseInfo get inviteinfo failure!");
			}
		});
	}

	/**
	 * A URI query in the intent wins. Firebase is asked only when there is no intent, no data URI,
	 * or a URI without a "?" query. In the last case outside onCreate, checkGetUrlScheme has
	 * already sent "" to nativeInviteFriendEnter before the Firebase lookup.
	 */
	public void handNewInvite(Intent intent, boolean isOnCreate) {
        if(null == intent) {
			LogUtils.LogD(TAG, "handNewInvite 1");
			handleFireBaseInfo(isOnCreate);
			return;
		}
		if(null == intent.getData()) {
			LogUtils.LogD(TAG, "handNewInvite 2");
			handleFireBaseInfo(isOnCreate);
			return;
		}
		if (checkGetUrlScheme(intent.getData().toString(), isOnCreate) == false) {
			LogUtils.LogD(TAG, "handNewInvite 3");
			handleFireBaseInfo(isOnCreate);
		}

		return;

	}

}
