/*
 * Reads and writes the user's id, name, school id and an IP address in Cocos2d-x local storage,
 * and reads the device id from TelephonyManager. Each storage method opens the store with the same
 * arguments, does its reads or writes, then calls destory, so no handle stays open between calls.
 * Values written by one method reach the others only through that shared store. The fields keep
 * the last value each getter returned.
 */
package com.norrorix.album.store.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxLocalStorage;

public class GetNormalInfo {

	String IMEI = "";
	
	String uid = "";
	String username = "";
	String scolid = "";
	
	String ipaddress = "";

	/**
	 * 获取IMEI码
	 */
	public String  getimeiInfo(Context context){
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = telephonyManager.getDeviceId();
		// getDeviceId may return null, and that case is mapped to the empty string.
		IMEI = IMEI== null?"":IMEI;
		return IMEI;
	}

	/**
	 * 获取uid
	 * @param context
	 */
	public int getUserUid(Context context){

		Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data",
				context.getApplicationContext());
		uid = Cocos2dxLocalStorage.getItem("userid");
		// An empty stored id becomes "0", so Integer.valueOf returns 0 for a user who was never
		// saved.
		uid = uid.length() == 0 ? "0" : uid;
		Cocos2dxLocalStorage.destory();
		return Integer.valueOf(uid);
	}


	/**
	 * 设置uid 到 本地
	 * @param context
	 * @param uid
	 */
	public void setUidToLocal(Context context,String uid){
		Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data",
				context.getApplicationContext());
		// Writes the same "userid" key that getUserUid parses, so the uid given here must be
		// numeric text for that parse to work.
		Cocos2dxLocalStorage.setItem("userid", uid);
		Cocos2dxLocalStorage.destory();
	}

	public String getUsername(Context context){
		Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data",
				context.getApplicationContext());

		username = Cocos2dxLocalStorage.getItem("username");
		username = username == null ? "" : username;
		Cocos2dxLocalStorage.destory();
		return username;
	}

	/**
	 * 获取学校ID
	 * @param context
	 */
	public String getScolid(Context context){
		Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data",
				context.getApplicationContext());
		scolid = Cocos2dxLocalStorage.getItem("scolid");
		scolid = scolid == null ? "" : scolid;
		Cocos2dxLocalStorage.destory();
		return scolid;
	}
	
	/**
	 * All three keys are written during a single open and close of the store.
	 */
	public void setUidAndUsernameAndscolidToLocal(Context context,String uid,String username,String scolid){
		Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data",
				context.getApplicationContext());
		Cocos2dxLocalStorage.setItem("userid", uid);
		Cocos2dxLocalStorage.setItem("username", username);
		Cocos2dxLocalStorage.setItem("scolid", scolid);
		Cocos2dxLocalStorage.destory();
	}
	public String getIpAddress(Context context){
		Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data",
				context.getApplicationContext());
		ipaddress = Cocos2dxLocalStorage.getItem("ipaddress");
		ipaddress = ipaddress == null ? "" : ipaddress;
		Cocos2dxLocalStorage.destory();
		return ipaddress;
		
	}



}
