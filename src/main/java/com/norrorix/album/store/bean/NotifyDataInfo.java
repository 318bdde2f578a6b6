/*
 * Models one notification message sent over a socket and converts it to and from wire form.
 * Outgoing data flows from a constructor through getSendStr, which builds a JSON object of nine
 * string fields, to formatSendData, which frames the UTF-8 bytes as start byte, four-byte length,
 * payload and end byte. Incoming JSON goes through getNotifyDataInfoWithObj, which fills defaults
 * for missing fields. Getters replace unset fields with defaults and store them back, so the first
 * getTime call fixes the timestamp for later calls.
 */
package com.norrorix.album.store.bean;

import com.norrorix.album.store.utils.Date;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套接口返回数据对象
 */
public class NotifyDataInfo 
{
	/**
	 * 解析数据开始标记字节
	 */
	public final static byte STARTBYTE = (byte)0xFE;
	/**
	 * 解析数据结束标记字节
	 */
	public final static byte ENDBYTE = (byte)0xFD;
	/**
	 * 远程通知ID
	 */
	private String id;
	/**
	 * 远程通知类型
	 */
	private String type;
	/**
	 * 远程通知消息ID
	 */
	private String fromuid;
	/**
	 * 来消消息昵称
	 */
	private String fromuname;
	/**
	 * 通知到那个用户
	 */
	private String touid;
	/**
	 * 通知到那个用户的昵称
	 */
	private String touname;
	/**
	 * 通知消息内容
	 */
	private String content;
	/**
	 * 通知消息是否已处理
	 */
	private String handled;
	/**
	 * 远程通知时间
	 */
	private String time;
	
	/**
	 * Replaces a null id with an empty string and keeps it, so later calls and getSendStr see the
	 * same value.
	 */
	public String getId() 
	{
		if(id==null)
		{
			id="";
		}
		return id;
	}
	
	/**
	 * Defaults to "0", the same default the parser uses when the JSON lacks type.
	 */
	public String getType() 
	{
		if(type==null)
		{
			type="0";
		}
		return type;
	}
	
	public String getFromuid() 
	{
		if(fromuid==null)
		{
			fromuid="";
		}
		return fromuid;
	}
	
	public String getFromuname() 
	{
		if(fromuname==null)
		{
			fromuname="";
		}
		return fromuname;
	}
	
	public String getTouid() 
	{
		if(touid==null)
		{
			touid="";
		}
		return touid;
	}
	
	public String getTouname() 
	{
		if(touname==null)
		{
			touname="";
		}
		return touname;
	}
	
	public String getContent() 
	{
		if(content==null)
		{
			content="";
		}
		return content;
	}
	
	/**
	 * Defaults to "0", matching the parser's default for a missing handled field.
	 */
	public String getHandled() 
	{
		if(handled==null)
		{
			handled="0";
		}
		return handled;
	}
	
	/**
	 * Unlike the other getters, this one also treats blank text as missing. The current formatted
	 * time is stored on the first such call, so repeated getSendStr calls carry the same time.
	 */
	public String getTime() 
	{
		if(time==null || time.trim().length()==0)
		{
			time=Date.getFormattedCurTime();
		}
		return time;
	}

	/**
	 * 构造函数
	 */
	public NotifyDataInfo()
	{
		// id and time are not assigned here, so they keep Java's null default and the getters fill
		// them later.
		type=null;  //通知类型
		fromuid=null;
		fromuname=null;
		 touid=null;
		touname=null;
		 content=null;
		handled=null;
	}
	
	/**
	 * 
	 * @param id 远程通知ID
	 * @param type 远程通知类型
	 * @param fromuid 远程通知消息ID
	 * @param fromuname 来消消息昵称
	 * @param touid 通知到那个用户
	 * @param touname 通知到那个用户的昵称
	 * @param content 通知消息内容
	 * @param time 远程通知时间
	 * @param handled 通知消息是否已处理
	 */
	public NotifyDataInfo(String id,String type,String fromuid,String fromuname,
			String touid, String touname, String content,String handled,String time) 
	{
		// Stores the arguments as given, nulls included; defaults are applied only when a getter
		// reads a field.
		this.id= id;
		this.type= type;
		this.fromuid= fromuid;
		this.fromuname= fromuname;
		this.touid= touid;
		this.touname= touname;
		this.content= content;
		this.handled= handled;
		this.time= time;
	}
	
	/**
	 * 
	 * @param type 远程通知类型
	 * @param fromuid 远程通知消息ID
	 * @param fromuname 来消消息昵称
	 * @param touid 通知到那个用户
	 * @param touname 通知到那个用户的昵称
	 * @param content 通知消息内容
	 * @param time 远程通知时间
	 * @param handled 通知消息是否已处理
	 */
	public NotifyDataInfo(String type,String fromuid,String fromuname,
			String touid, String touname, String content,String handled,String time) 
	{
		// Leaves id null, so getSendStr emits an empty id string.
		this.id= null;
		this.type= type;
		this.fromuid= fromuid;
		this.fromuname= fromuname;
		this.touid= touid;
		this.touname= touname;
		this.content= content;
		this.handled= handled;
		this.time= time;
	}
	
	/**
	 * 
	 * @param type 远程通知类型
	 * @param fromuid 远程通知消息ID
	 * @param fromuname 来消消息昵称
	 * @param touid 通知到那个用户
	 * @param touname 通知到那个用户的昵称
	 * @param content 通知消息内容
	 * @param time 远程通知时间
	 */
	public NotifyDataInfo(String type,String fromuid,String fromuname,
			String touid, String touname, String content,String time) 
	{
		// handled is also null here, so it is sent as "0".
		this.id= null;
		this.type= type;
		this.fromuid= fromuid;
		this.fromuname= fromuname;
		this.touid= touid;
		this.touname= touname;
		this.content= content;
		this.handled= null;
		this.time= time;
	}
	
	/**
	 * 获取发送用的String字符串
	 */
	public String getSendStr()
	{
		// Builds the JSON text by hand in a fixed key order. JSONObject.quote wraps each value in
		// quotes and escapes quotes, backslashes and control characters. Example: a
		// default-constructed object yields {"id":"","type":"0",...,"handled":"0","time":"<current
		// time>"}.
		String sendstr="{";
		
		sendstr+="\"id\":"+JSONObject.quote(getId())+",";
		sendstr+="\"type\":"+JSONObject.quote(getType())+",";
		sendstr+="\"fromuid\":"+JSONObject.quote(getFromuid())+",";
		sendstr+="\"fromuname\":"+JSONObject.quote(getFromuname())+",";
		sendstr+="\"touid\":"+JSONObject.quote(getTouid())+",";
		sendstr+="\"touname\":"+JSONObject.quote(getTouname())+",";
		sendstr+="\"content\":"+JSONObject.quote(getContent())+",";
		sendstr+="\"handled\":"+JSONObject.quote(getHandled())+",";
		sendstr+="\"time\":"+JSONObject.quote(getTime());
		
		sendstr+="}";
		return sendstr;
	}
	
	/**
	 * 封装成套接口发送消息
	 */
	public byte[] getSendBytesData()
	{
		return formatSendData(getSendStr());
	}
	
	/**
	 * 从JSON字符串解析NotifyDataInfo对象
	 */
	public static NotifyDataInfo getNotifyDataInfoWithObj(String jsonStr) throws JSONException
	{
		// Text that is not a JSON object fails here with JSONException, before any field is read.
		JSONObject jsObj=new JSONObject(jsonStr);
		
		// These defaults match the getters' defaults, so a missing field gives the same value as
		// an unset field on an instance; time is taken at parse time.
		String id="";
		String type="0";
		String fromuid="";
		String fromuname="";
		String touid="";
		String touname="";
		String content="";
		String handled="0";
		String time=Date.getFormattedCurTime();
		
		// Each field is read in its own try block, so a missing or unreadable field only logs and
		// keeps its default while the remaining fields are still read.
		try {id=jsObj.getString("id");} 
		catch (Exception e) {System.out.println("Json不存在id字段...");e.printStackTrace();}
		
		try {type=jsObj.getString("type");} 
		catch (Exception e) {System.out.println("Json不存在type字段...");e.printStackTrace();}
		
		try {fromuid=jsObj.getString("fromuid");} 
		catch (Exception e) {System.out.println("Json不存在fromuid字段...");e.printStackTrace();}
		
		try {fromuname=jsObj.getString("fromuname");} 
		catch (Exception e) {System.out.println("Json不存在fromuname字段...");e.printStackTrace();}
		
		try {touid=jsObj.getString("touid");} 
		catch (Exception e) {System.out.println("Json不存在touid字段...");e.printStackTrace();}
		
		try {touname=jsObj.getString("touname");} 
		catch (Exception e) {System.out.println("Json不存在touname字段...");e.printStackTrace();}
		
		try {content=jsObj.getString("content");} 
		catch (Exception e) {System.out.println("Json不存在content字段...");e.printStackTrace();}
		
		try {handled=jsObj.getString("handled");} 
		catch (Exception e) {System.out.println("Json不存在handled字段...");e.printStackTrace();}
		
		try {time=jsObj.getString("time");} 
		catch (Exception e) {System.out.println("Json不存在time字段...");e.printStackTrace();}
		
		// This second lookup gives null when the type field is missing, so such a reply returns
		// null.
		String cmdname=jsObj.optString("type", null);   //若负载均衡的返回，该字段为null，其它为正常的回复的JSON信息
		// Example: {"type":"3","content":"hi"} returns an object with type "3", content "hi", an
		// empty id and the parse-time clock. {"content":"hi"} logs each other missing field and
		// returns null.
		if(cmdname!=null)
		   return new NotifyDataInfo(id,type,fromuid,fromuname,touid,touname,content,handled,time);
		else 
			return null;
	}
	
	/**
	 * 封装发送消息的BYTE数组
	 * @param content
	 * @return
	 */
	public static byte[] formatSendData(String content)
	{
		// bs stays null if any step in the try fails, for instance when content is null, so
		// callers receive null instead of an exception.
		byte[] bs=null;
		try 
		{
			byte[] contentBytes=content.getBytes("utf-8");
			
			// Six extra bytes hold the start marker, the length int (written big-endian,
			// ByteBuffer's default order) and the end marker. The length counts UTF-8 bytes, not
			// characters, so two Chinese characters count as 6. Example: a 20-byte payload gives a
			// 26-byte array.
			ByteBuffer sendBuff=ByteBuffer.allocate(contentBytes.length+6);
			//发送起始位
			sendBuff.put(STARTBYTE);
			//发送内容总长度
			sendBuff.putInt(contentBytes.length);
			System.out.println(contentBytes.length);
			//发送内容
			sendBuff.put(contentBytes);
			//发送结尾位
			sendBuff.put(ENDBYTE);
			
			// array() returns the whole backing array, which is exactly filled because the buffer
			// was sized to the bytes written.
			bs=sendBuff.array();
		}catch (Exception e) {System.out.println("封装数据包出现异常...");e.printStackTrace();}
		
		return bs;
	}
	
	/**
	 * 封装得到的发送用的String字符串
	 */
	public static String getSendStr(String id,String type, String fromuid, String fromuname, String touid,
			                  String touname, String content, String handled,String time)
	{
		// Each static helper builds a throwaway instance, so the same defaults and formatting
		// apply as for instance calls.
		NotifyDataInfo info=new NotifyDataInfo(id,type, fromuid, fromuname, touid, touname, content, handled,time);
		return info.getSendStr();
	}
	
	/**
	 * 获取发送用的byte数组
	 */
	public static byte[] getSendBytesData(String id,String type, String fromuid, String fromuname, String touid,
			                  String touname, String content, String handled,String time)
	{
		NotifyDataInfo info=new NotifyDataInfo(id,type, fromuid, fromuname, touid, touname, content, handled,time);
		return info.getSendBytesData();
	}
	/**
	 * 获取发送用的String字符串(未传ID)
	 */
	public static String getSendStr(String type, String fromuid, String fromuname, String touid,
			                  String touname, String content, String handled,String time)
	{
		NotifyDataInfo info=new NotifyDataInfo(type, fromuid, fromuname, touid, touname, content, handled,time);
		return info.getSendStr();
	}
	
	/**
	 * 获取发送用的byte数组
	 */
	public static byte[] getSendBytesData(String type, String fromuid, String fromuname, String touid,
			                  String touname, String content, String handled,String time)
	{
		NotifyDataInfo info=new NotifyDataInfo(type, fromuid, fromuname, touid, touname, content, handled,time);
		return info.getSendBytesData();
	}
	
	/**
	 * 获取发送用的String字符串(未传ID和Handled)
	 */
	public static String getSendStr(String type, String fromuid, String fromuname, String touid,
			                  String touname, String content,String time)
	{
		// Seven arguments select the form without id and handled, and both are then sent as their
		// defaults.
		NotifyDataInfo info=new NotifyDataInfo(type, fromuid, fromuname, touid, touname, content, time);
		return info.getSendStr();
	}
	
	
	/**
	 * 获取发送用的byte数组
	 */
	public static byte[] getSendBytesData(String type, String fromuid, String fromuname, String touid,
			                  String touname, String content,String time)
	{
		NotifyDataInfo info=new NotifyDataInfo(type, fromuid, fromuname, touid, touname, content,time);
		return info.getSendBytesData();
	}
}
