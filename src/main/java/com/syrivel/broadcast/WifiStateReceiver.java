/*
 * Prints each received action and, for RSSI changes, the current Wi-Fi signal level.
 */
package com.syrivel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Logs Wi-Fi broadcasts. The RSSI branch reads the level through the static appContext, which
 * onReceive sets to the application context.
 */
public class WifiStateReceiver extends BroadcastReceiver {

	static Context appContext;


	//得到信号大小
	public int getWifiSignalLevel(Context context){
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();  //获取当前已连接上的路由器的信息
		int level = 0;
		// An IP address of 0 means none has been assigned, and the level then stays 0.
		if(info.getIpAddress()!=0){//是否已经得到后台给手机分配的IP地址
			// Maps the RSSI onto 5 levels, 0 to 4.
			level = WifiManager.calculateSignalLevel(info.getRssi(), 5);
		}
		return level;
	}



	@Override
	public void onReceive(Context context, Intent intent) {
		// The application context is stored rather than the receiver's context, because the static
		// field outlives this call.
		appContext = context.getApplicationContext();
		System.out.println(intent.getAction());
		// The action is compared against three WifiManager actions; an intent matching none of
		// them is only printed.
		if(intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)){
			//无线信号变化时候收到通知
			int level =  getWifiSignalLevel(appContext);
			System.out.println("\ufffd\ufffd\u01f0\ufffd\u017a\ufffd "+level);
		}else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){ //连接网络时
			System.out.println("\ufffd\ufffd\ufffd\ufffd\u05f4\u032c\ufffd\u0131\ufffd");
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if(info.getState().equals(NetworkInfo.State.DISCONNECTED)){ //断开网络之后
			}
		}else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){ //当wifi启动或者停止时
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_DISABLED);
			if(wifiState==WifiManager.WIFI_STATE_DISABLED){
			}
		}
	}


}
