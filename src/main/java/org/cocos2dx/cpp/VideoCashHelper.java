/*
 * Manages one rewarded video ad and reports its progress to native code. init binds the helper to
 * the activity, starts the mobile ads SDK and installs the listener. loadRewardAd and playVideo
 * act on the UI thread, while the listener callbacks move the shared m_nLoadStatus between fail,
 * loading and success, which isLoaded and loadNextAd read. Results reach native code on the GL
 * thread: loading results only while the user callback flag is set, reward results always. Closing
 * an ad triggers loadNextAd, which reloads only on Wi-Fi when the status is fail.
 */
package org.cocos2dx.cpp;

import com.facebook.ads.AdSettings;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.topfun.tool.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class VideoCashHelper {
	private static final String TAG = "VideoCashHelper";
	private static VideoCashHelper instance;
	/**
	 * Fixed once at class initialization from the server config tag. A value of 1 adds the test
	 * devices to requests and turns on the com.facebook.ads debug settings.
	 */
	private static boolean TEST_DEVICES_ENABLE = AppJNIHelper.getServerConfigTag() == 1;
	
	/**
	 * These values are what native code receives through the two native methods, so renumbering
	 * them changes what native code sees.
	 */
	public static int result_code_show = 0;
	public static int result_code_close = 1;
	public static int result_code_earn_success = 2;
	public static int result_code_error_network = 3;
	public static int result_code_error_init_ = 4;
	public static int result_code_loading_success = 5;
	public static int result_code_loading_fail = 6;
	
	/**
	 * Fail (-1) also means "nothing playable". The listener sets it after an ad opens, starts,
	 * completes, rewards or closes, so the next loadNextAd fetches a fresh ad.
	 */
	public static int load_status_fail = -1;
	public static int load_status_loading = 0;
	public static int load_status_success = 1;

	public DominoGapleAppActivity mContent = null;
	private RewardedVideoAd mRewardedVideoAd = null;
	
	private String mAd_unit_id = "";
	/**
	 * While true, the next loading result goes to native code and the flag clears, so each
	 * setUserCallbackFlag(true) yields at most one result.
	 */
	private boolean mUserCallbackFlag = false;
	
	private int m_nLoadStatus = load_status_fail;
	private int m_nCurAdUnitType = -1;
	
	/**
	 * Builds a new list on each call. It is used only when TEST_DEVICES_ENABLE is set, both for ad
	 * requests and for the mediation test suite.
	 */
	private List<String> getTestDevices() {
		List<String> list = new ArrayList<>();
		
		list.add("97081FDC10D3626C79052EA886A71B11");
		
		list.add("CD5C021A6D044F1C118E725308D175EC");
		
		list.add("7D0029B570150150249968EDD94AE6EB");
		
	    list.add("6ECBF1898757EA7E58FD7A9C4897C20D");

	    list.add("57CEA0EA9D13FFE0143A4C95495CFBD9");
	    
	    list.add("5F3B8C12CA67D9384B59760079A24AC8");
	    
	    list.add("B642E6B40F3D4CA6CA9EE52288FC2D84");

	    list.add("52DEA8C773D02830D20D39474DCB21CD");

	    return list;
	}    
	   
	public static VideoCashHelper getInstance() {
		if (instance == null) {
			instance = new VideoCashHelper();
		}
		return instance;
	}
	
	public void setUserCallbackFlag(boolean value) {
		mUserCallbackFlag = value;
	}
	
	public boolean getUserCallbackFlag() {
		return mUserCallbackFlag;
	}
		    
	/**
	 * Must run before loadRewardAd, playVideo or loadNextAd. Without mContent, the first two
	 * report a loading failure and the others do nothing. The completion listener only logs each
	 * adapter's state, and loading does not wait for it.
	 */
	public void init(DominoGapleAppActivity content){
		mContent = content;
		
		LogUtils.LogD(TAG, "VideoCashHelper init");
	    MobileAds.initialize(mContent, new OnInitializationCompleteListener() {
	        @Override
	        public void onInitializationComplete(InitializationStatus initializationStatus) {
	            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
	            for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
	                String adapterClass = entry.getKey();
	                AdapterStatus status = entry.getValue();
	                AdapterStatus.State initializationState = status.getInitializationState();
	                String description = status.getDescription();
	                LogUtils.LogD(TAG, "key = " + adapterClass + ", state = " + initializationState.name() + ", desc = " + description);
	            }
	        }
	    });

		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContent);
		mRewardedVideoAd.setRewardedVideoAdListener(new GoogleRewardedVideoAdListener());
		
		if(TEST_DEVICES_ENABLE)
		{
			AdSettings.setDebugBuild(true);
			AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
			AdSettings.turnOnSDKDebugger(mContent);
		}
	}
	
	public void setAdUnitId(int nAdType, String ad_unit_id){
		m_nCurAdUnitType = nAdType;
		mAd_unit_id = ad_unit_id;
		LogUtils.LogD(TAG, mAd_unit_id);
	}
	
	/**
	 * Example: with status fail and no ad loaded, it builds a request, sets loading and calls
	 * loadAd. A second call before the listener answers only logs. If an ad is already loaded, it
	 * reports success at once.
	 */
	public void loadRewardAd(){
		LogUtils.LogD(TAG, "loadRewardAd start");
		
		if(mContent != null)
		{
			mContent.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {			
					try{
						if(!mRewardedVideoAd.isLoaded()) 
						{
							if(m_nLoadStatus != load_status_loading)
							{
								AdRequest.Builder builder = new AdRequest.Builder();
								if(TEST_DEVICES_ENABLE)
								{	
									List<String> testDevices = getTestDevices();
									for (int i = 0; i < testDevices.size(); i++) {
										builder.addTestDevice(testDevices.get(i));
									}
								}
								
								AdRequest adRequest = builder.build();
								LogUtils.LogD(TAG, "loadRewardAd start loading");
								// Setting loading before loadAd blocks a second concurrent
								// request. The status changes again when onRewardedVideoAdLoaded
								// or onRewardedVideoAdFailedToLoad fires.
								m_nLoadStatus = load_status_loading;
								mRewardedVideoAd.loadAd(mAd_unit_id, adRequest);
							}
							else
							{
								LogUtils.LogD(TAG, "loadRewardAd is loading");
							}
						}
						else
						{
							LogUtils.LogD(TAG, "loadRewardAd is loaded");
							m_nLoadStatus = load_status_success;
							resultLoadingCallback(result_code_loading_success);
						}
					}catch(Exception e)
					{
						LogUtils.LogD(TAG, "loadRewardAd not loaded exception = " + e.toString());
						// After destroy, mRewardedVideoAd is null, so the call above throws and
						// ends here as a loading failure.
						m_nLoadStatus = load_status_fail;
						resultLoadingCallback(result_code_loading_fail);
					}
				}
			});
		}
		else
		{
			LogUtils.LogD(TAG, "loadRewardAd init null");
			m_nLoadStatus = load_status_fail;
			resultLoadingCallback(result_code_loading_fail);
		}
	}
	
	public void setLoadStatus(int nStatus){
		m_nLoadStatus = nStatus;
	}
	
	/**
	 * Returns the status code (-1, 0 or 1), not a boolean. loadNextAd compares it with
	 * load_status_fail.
	 */
	public int isLoaded() {
		LogUtils.LogD(TAG, "isLoaded m_nLoadStatus = " + m_nLoadStatus);
		return m_nLoadStatus;
	}
	
	/**
	 * Does nothing unless TEST_DEVICES_ENABLE is set. It then registers the test devices with the
	 * mediation test suite and launches the suite if an activity is bound.
	 */
	public void openSuitTestVideo(){
	  LogUtils.LogD(TAG, "openSuitTestVideo");
	  if(TEST_DEVICES_ENABLE)
	  {
		  List<String> testDevices = getTestDevices();
		  for (int i = 0; i < testDevices.size(); i++) {
		      MediationTestSuite.addTestDevice(testDevices.get(i));
		  }	
		  
		  if (mContent != null)
		  {
			  MediationTestSuite.launch(mContent);
		  }
	  }
	  
	}
	
	class GoogleRewardedVideoAdListener implements RewardedVideoAdListener {
		@Override
        public void onRewarded(RewardItem reward) {
            // The reward's currency and amount are only logged. Native code gets just the
            // earn-success code, whatever the callback flag.
            LogUtils.LogD(TAG, "onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount());
            getInstance().setLoadStatus(load_status_fail);
            resultAwardCallback(result_code_earn_success);
        } 

        @Override
        public void onRewardedVideoAdLeftApplication() {
        	LogUtils.LogD(TAG, "onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoAdClosed() {
        	LogUtils.LogD(TAG, "onRewardedVideoAdClosed");
        	// Resets the status and queues a reload before reporting close. That reload still
        	// needs Wi-Fi, per loadNextAd.
        	getInstance().setLoadStatus(load_status_fail);
            getInstance().loadNextAd();
        	resultLoadingCallback(result_code_close);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
        	LogUtils.LogD(TAG, "onRewardedVideoAdFailedToLoad code:" + errorCode);
            getInstance().setLoadStatus(load_status_fail);
        	resultLoadingCallback(result_code_loading_fail);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
        	LogUtils.LogD(TAG, "onRewardedVideoAdLoaded");
            getInstance().setLoadStatus(load_status_success);
            resultLoadingCallback(result_code_loading_success);
            
        }

        @Override
        public void onRewardedVideoAdOpened() {
        	LogUtils.LogD(TAG, "onRewardedVideoAdOpened");
            // Opened, started and completed all reset to fail, so a shown ad is never treated as
            // still playable.
            getInstance().setLoadStatus(load_status_fail);
        }

        @Override
        public void onRewardedVideoStarted() {
        	LogUtils.LogD(TAG, "onRewardedVideoStarted");
            getInstance().setLoadStatus(load_status_fail);
        }

        @Override
        public void onRewardedVideoCompleted() {
        	LogUtils.LogD(TAG, "onRewardedVideoCompleted");
            getInstance().setLoadStatus(load_status_fail);
        }    
	}
	
	/**
	 * A successful show reports nothing here, and later results arrive through the listener. A
	 * missing ad, null activity or exception reports a loading failure.
	 */
	public void playVideo(){
		LogUtils.LogD(TAG, "playVideo");
		if(mContent != null)
		{
			mContent.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {			
					try{
						if (mRewardedVideoAd.isLoaded()) {
							LogUtils.LogD(TAG, "Video channel: " + mRewardedVideoAd.getMediationAdapterClassName());
							mRewardedVideoAd.show();
						}else
						{
							LogUtils.LogD(TAG, "playVideo : not loaded");
							m_nLoadStatus = load_status_fail;
							resultLoadingCallback(result_code_loading_fail);
						}
					}catch(Exception e)
					{
						LogUtils.LogD(TAG, "playVideo : not loaded " + e.toString());
						m_nLoadStatus = load_status_fail;
						resultLoadingCallback(result_code_loading_fail);
					}
				}
			});
		}
		else
		{
			m_nLoadStatus = load_status_fail;
			resultLoadingCallback(result_code_loading_fail);
		}
	}
	
	public void loadNextAd(){
		LogUtils.LogD(TAG, "loadNextAd");
		if(mContent != null){
			mContent.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {			
					// Example: on mobile data getNetworkType returns a subtype rather than 99, so
					// nothing loads. On Wi-Fi with status -1, loadRewardAd runs and posts its own
					// UI runnable.
					if(NetWorkHelper.getInstance().isNetworkReachable() && 
						NetWorkHelper.getInstance().getNetworkType() == 99 &&
						VideoCashHelper.getInstance().isLoaded() == load_status_fail)
					{
						LogUtils.LogD(TAG, "loadNextAd  start");
						VideoCashHelper.this.loadRewardAd();
					}
				}
			});
		}
	}
	
	public void pause() {
		if(mRewardedVideoAd != null && mContent != null)
		{
			try{
				LogUtils.LogD(TAG, "pause");
				mRewardedVideoAd.pause(mContent);
			}catch(Exception e)
			{
				LogUtils.LogE(TAG, e.toString());
			}
		}
	}
	
	public void resume(){
		if(mRewardedVideoAd != null && mContent != null)
		{
			try{
				LogUtils.LogD(TAG, "resume");
				mRewardedVideoAd.resume(mContent);
			}catch(Exception e)
			{
				LogUtils.LogE(TAG, e.toString());
			}
		}
	}
	
	public void destroy(){
		if(mRewardedVideoAd != null && mContent != null)
		{
			try{
				LogUtils.LogD(TAG, "destroy");
				// Setting the field to null afterwards turns pause, resume and destroy into
				// no-ops. Later loads and plays then fail through their catch blocks.
				mRewardedVideoAd.destroy(mContent);
				mRewardedVideoAd = null;
			}catch(Exception e)
			{
				LogUtils.LogE(TAG, e.toString());
			}			
		}
	}
	//Load callback
	//0 : show, 1: close, 2 : earn, 3 : error network 4: error init 5 : loading success 6 : loading fail
	private void resultLoadingCallback(final int result){
		// queueEvent runs the runnable on the GL rendering thread. The flag is checked when the
		// event runs, not when it is queued.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {	
				if(getInstance().getUserCallbackFlag()) {
					LogUtils.LogD(TAG, "resultLoadingCallback result = " + result);
					nativeVideoPlayResp(result);
					getInstance().setUserCallbackFlag(false);
				}
			}
		});
			 
	}
	
	//Award Callback
	private void resultAwardCallback(final int result){
		// Unlike the loading callback, this is not gated by the user callback flag, so a reward is
		// always delivered.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {	
				LogUtils.LogD(TAG, "resultAwardCallback result = " + result);
				nativeVideAwardResp(result);
			}
		});
			 
	}

	/**
	 * These are implemented in native code through JNI, so the native library must already be
	 * loaded when the GL thread runs them.
	 */
	private static native void nativeVideoPlayResp(int result);
	private static native void nativeVideAwardResp(int result);
	
}
