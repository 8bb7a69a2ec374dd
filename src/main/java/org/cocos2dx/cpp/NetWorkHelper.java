/*
 * A lazily created singleton that queries the platform ConnectivityManager through the Cocos2d-x
 * activity. getNetworkType maps the active network to a code, and isNetworkReachable reports
 * whether an active network is available. VideoCashHelper uses both to decide when to preload ads.
 * The disconnect and reconnect methods only log.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.topfun.tool.LogUtils;

import org.cocos2dx.lib.Cocos2dxHelper;

public class NetWorkHelper {
	private final static String TAG = "NetWorkHelper";
	private static NetWorkHelper instance;
	
	
	public static NetWorkHelper getInstance(){
		if(instance == null){
			instance = new NetWorkHelper();
		}
		return instance;
	}
		
	/**
	 * Returns -1 with no active network and 99 for Wi-Fi. For cellular it returns the
	 * TelephonyManager network-type subtype directly, so callers compare against 99 to single out
	 * Wi-Fi.
	 */
	public int getNetworkType() {
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) Cocos2dxHelper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
			if(netWorkInfo == null){
				return -1;
			}
			
			if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				return 99;
			}
			if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				return netWorkInfo.getSubtype();
			}
		}catch(Exception e)
		{
			LogUtils.LogD(TAG, "Fail to check network status " + e.toString());
			return 0;
		}
		LogUtils.LogD(TAG, "NetWork reachable : " + 0);
		// Other transports, such as Ethernet, also end here with 0, the same value the catch
		// returns, so 0 does not separate an error from an unclassified network.
		return 0;
	}
	
	public boolean isNetworkReachable() {
		boolean isReachable = false;
		
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) Cocos2dxHelper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
			if(netWorkInfo != null){
				isReachable = netWorkInfo.isAvailable();
			}
		}catch(Exception e)
		{
			LogUtils.LogD(TAG, "Fail to check network status" + e.toString());
		}
		LogUtils.LogD(TAG, "NetWork reachable : " + isReachable);
		return isReachable;
		
	}
	
	public void disConnectNetwork(){
		LogUtils.LogD(TAG, "disConnectNetwork");
	}
	
	public void reConnectNetwork(){
		LogUtils.LogD(TAG, "reConnectNetwork");
	}
}
