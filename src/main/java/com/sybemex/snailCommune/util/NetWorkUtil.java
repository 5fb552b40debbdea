/*
 * Queries Android's connectivity and telephony services to report whether any network is
 * connected, whether the active one is Wi-Fi, and which mobile radio type is in use.
 * getNetworkType stores the telephony type in the shared static Variable.NETWORK_TYPE. Both
 * isLowSpeedNetwork overloads read that stored value without querying again, so getNetworkType or
 * getNetworkTypeName must run first for their answer to be current. initNetworkInfo sets the
 * shared Variable.net_proxy flag to true only for an active mobile connection whose extra info
 * equals "cmwap", and nothing here sets it back to false.
 */
package com.sybemex.snailCommune.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sybemex.snailCommune.fusion.Variable;

public class NetWorkUtil {
	
	
	/**
	 * 用来判断网络连接是否可用
	 * @param mContext
	 * @return
	 */
	public static  boolean isNetworkAvailable(Context mContext) {
		// Stays false when the connectivity service or its network list is null, or when no entry
		// is CONNECTED.
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
			{
				// Scans every network the system reports, not only the active one, and stops at
				// the first CONNECTED entry, so any connected interface makes the result true.
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	/**
	 * 通过这个获取网络状态
	 * @param context
	 */
	public static void initNetworkInfo(Context context)
	{
		// Unlike isNetworkAvailable, this uses the passed context directly and calls the manager
		// without a null check.
		ConnectivityManager mag = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo myNetworkInfo = mag.getActiveNetworkInfo();
		// With no active network the method returns without touching the proxy flag or logging.
		if (myNetworkInfo != null)
		{
			String str_name = myNetworkInfo.getTypeName();
			if (str_name != null)
			{
				// A Wi-Fi connection changes nothing and falls through to the log line.
				if(str_name.equalsIgnoreCase("WIFI"))
				{

				}
				else
				{
					// A mobile connection without extra info returns before the log line.
					if(myNetworkInfo.getExtraInfo() == null){
						return;
					}
					if(myNetworkInfo.getExtraInfo().equals("uninet")){}
					if(myNetworkInfo.getExtraInfo().equals("uniwap")){}
					if(myNetworkInfo.getExtraInfo().equals("3gwap")){}
					if(myNetworkInfo.getExtraInfo().equals("3gnet")){}
					// Of these comparisons, only an exact, case-sensitive "cmwap" match changes
					// state.
					if(myNetworkInfo.getExtraInfo().equals("cmwap"))
					{
						Variable.net_proxy = true;
					}
					if(myNetworkInfo.getExtraInfo().equals("cmnet")){}
					if(myNetworkInfo.getExtraInfo().equals("ctwap")){}
					if(myNetworkInfo.getExtraInfo().equals("ctnet")){}
				}
				
				// The logged flag may come from an earlier call, since this method only ever sets
				// it to true.
				Log.i("==Main==", "FusionField.net_proxy="+Variable.net_proxy);
			}
		}
	}
	
	/**
	 * 判断是否有WIFI连接
	 * @param context
	 * @return
	 */
	public static boolean isWiFiConntected(Context context) {
		ConnectivityManager mag = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo myNetworkInfo = mag.getActiveNetworkInfo();
		// The null checks short-circuit, so a missing network or type name gives false instead of
		// throwing; "wifi" in any letter case matches, but only when the network is also
		// connected.
		return myNetworkInfo != null && myNetworkInfo.getTypeName() != null && myNetworkInfo.getTypeName().equalsIgnoreCase("WIFI") && myNetworkInfo.isConnected();
	}
	
	/**
	 * 获取当前使用的上网类型
	 * TelephonyManager.NETWORK_TYPE_UNKNOWN 网络类型未知 0
	 * TelephonyManager.NETWORK_TYPE_GPRS GPRS网络 1
	 * TelephonyManager.NETWORK_TYPE_EDGE EDGE网络 2
	 * TelephonyManager.NETWORK_TYPE_UMTS UMTS网络 3
	 * TelephonyManager.NETWORK_TYPE_HSDPA HSDPA网络 8
	 * TelephonyManager.NETWORK_TYPE_HSUPA HSUPA网络 9
	 * TelephonyManager.NETWORK_TYPE_HSPA  HSPAd网络 10
	 * TelephonyManager.NETWORK_TYPE_CDMA CDMA网络,IS95A 或 IS95B,电信2G为CDMA,电信3G为EVDO
	 * TelephonyManager.NETWORK_TYPE_EVDO_0  EVDO网络，空闲的
	 * TelephonyManager.NETWORK_TYPE_EVDO_A EVDO网络,忙的,数据传输的时候
	 * TelephonyManager.NETWORK_TYPE_1xRTT  1xRTT 网络
	 * TelephonyManager.NETWORK_TYPE_IDEN iDen网络
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Cached for the isLowSpeedNetwork overloads, which read this field instead of asking the
		// telephony service.
		Variable.NETWORK_TYPE= telephonyManager.getNetworkType();
		Log.i("getNetworkType", "Variable.NETWORK_TYPE = " + Variable.NETWORK_TYPE);
		return Variable.NETWORK_TYPE;
	}
	
	/**
	 * 获取当前网络类型名称
	 * @param context
	 * @return
	 */
	public static String getNetworkTypeName(Context context) {
		// Goes through getNetworkType, so this also refreshes the cached type. Any code not
		// matched below, including NETWORK_TYPE_UNKNOWN, stays "UNKNOWN"; for example,
		// NETWORK_TYPE_EDGE gives "EDGE".
		int networkType = getNetworkType(context);
		String typeName = "UNKNOWN";
		if (TelephonyManager.NETWORK_TYPE_GPRS == networkType) {
			typeName = "GPRS";
		} else if (TelephonyManager.NETWORK_TYPE_EDGE == networkType) {
			typeName = "EDGE";
		} else if (TelephonyManager.NETWORK_TYPE_UMTS == networkType) {
			typeName = "UMTS";
		} else if (TelephonyManager.NETWORK_TYPE_HSDPA == networkType) {
			typeName = "HSDPA";
		} else if (TelephonyManager.NETWORK_TYPE_HSUPA == networkType) {
			typeName = "HSUPA";
		} else if (TelephonyManager.NETWORK_TYPE_HSPA == networkType) {
			typeName = "HSPA";
		} else if (TelephonyManager.NETWORK_TYPE_CDMA == networkType) {
			typeName = "CDMA";
		} else if (TelephonyManager.NETWORK_TYPE_EVDO_0 == networkType) {
			typeName = "EVDO_0";
		} else if (TelephonyManager.NETWORK_TYPE_EVDO_A == networkType) {
			typeName = "EVDO_A";
		} else if (TelephonyManager.NETWORK_TYPE_1xRTT == networkType) {
			typeName = "1xRTT";
		} else if (TelephonyManager.NETWORK_TYPE_IDEN == networkType) {
			typeName = "IDEN";
		}
		return typeName;
	}
	
	/**
	 * 判断当前网络是不是低速网络（类型未知或GPRS）
	 * @return
	 */
	public static boolean isLowSpeedNetwork(Context context) {
		boolean rtn = false;
		//WIFI连接直接不是，否则按网络类型判断
		if (isWiFiConntected(context)) {
			rtn = false;
		} else {
			// Reads the cached value without refreshing it, so it reflects the last getNetworkType
			// call.
			int netType = Variable.NETWORK_TYPE;
			// Only UNKNOWN or GPRS count as slow here; a cached EDGE gives false.
			rtn = (netType == TelephonyManager.NETWORK_TYPE_UNKNOWN || netType == TelephonyManager.NETWORK_TYPE_GPRS);
			Log.i("isLowSpeedNetwork", "isLowSpeedNetwork = " + rtn);
		}
		return rtn;
	}
	
	/**
	 * 判断当前网络是不是低速网络（类型未知或GPRS）
	 * @param isEGDELowSpeed 标记是否需要判断EGDE网络为低速网络
	 * @return
	 */
	public static boolean isLowSpeedNetwork(Context context, boolean isEGDELowSpeed) {
		boolean rtn = false;
		//WIFI连接直接不是，否则按网络类型判断
		if (isWiFiConntected(context)) {
			rtn = false;
		} else {
			int netType = Variable.NETWORK_TYPE;
			rtn = (netType == TelephonyManager.NETWORK_TYPE_UNKNOWN || netType == TelephonyManager.NETWORK_TYPE_GPRS);
			// With the flag set, EDGE also counts: a cached EDGE gives true here but false from
			// the one-argument overload.
			if (isEGDELowSpeed) {
				rtn = rtn || netType == TelephonyManager.NETWORK_TYPE_EDGE;
			}
			Log.i("isLowSpeedNetwork", "isLowSpeedNetwork = " + rtn);
		}
		return rtn;
	}
}
