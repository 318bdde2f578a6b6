/*
 * Holds two settings: the off-Wi-Fi prompt starts off and series push messages start on.
 */
package com.norrorix.album.store.bean;

import java.io.Serializable;

public class SettingInfo implements Serializable
{
	/**
	 *设置信息
	 * promptUnderWifi 是否在不是Wifi提示用户
	 * serializePushMsg 用来判断是否接收系列漫画的推送消息
	 * 
	 */
	public boolean promptUnderWifi=false;
	public boolean serializePushMsg=true;
	 
	
}
