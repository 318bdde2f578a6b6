/*
 * Logs a user in or registers them on a background thread, then records the returned user id
 * locally. Both tasks post message 100 to the caller's Handler as soon as the request returns,
 * before parsing. On code 1 they store the uid through GetNormalInfo and replace any UserDao row
 * for that uid with a fresh UserInfo. A login that returns any other code starts a RegisterTask
 * built from the device IMEI, so in that case the Handler receives message 100 twice.
 */
package com.norrorix.album.store.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.db.UserDao;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAndLoginAsynsTaskUtils {

	/**
	 * Every task constructor reassigns both static fields, so they hold the objects made by the
	 * most recently built task.
	 */
	public static UserDao userDao;
	public static GetNormalInfo normalInfo;
	
	public static class RegisterTask extends AsyncTask<String, Integer, String> {
		
		private Context context;
		private Handler handler;
		
		public RegisterTask(Context context,Handler handler) {
			this.context = context;
			this.handler = handler;
			userDao = UserDao.getInstan(context);
			normalInfo = new GetNormalInfo();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// 传输参数 1. email 2. username 3. password
			return new RemoteDataManager().getRemoteData(RemoteDataManager.USER_REGISTER, params);
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			Message message = Message.obtain();
			message.what = 100;
			// Sent whatever the outcome, including a null result, so the caller always learns that
			// the request has finished.
			handler.sendMessage(message);
			
			if (result != null) {
				try {
					JSONObject resultObj = new JSONObject(result);
					int code = resultObj.getInt("code");
					if (code == 1) {
						Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data", context);
						int uid = resultObj.getInt("uid");
						//存入sp
						normalInfo.setUidAndUsernameAndscolidToLocal(context, uid+"", "", "");
						// Any stored row for this uid is removed first. The new row has defaults
						// in every field except the uid and a head photo path that holds the uid
						// directory but no file name.
						boolean flag = userDao.isExistUser(uid);
						if (flag) {
							userDao.deleteUser(uid);
						}
						UserInfo userInfo = new UserInfo();
						userInfo.uid = uid;
						userInfo.address = "";
						userInfo.chaptercount = 0;
						userInfo.male = -1;
						userInfo.birthday = "";
						userInfo.avatarimgurl = "";
						userInfo.fullheadphotopath ="http://www.albumapp.example:8080/comicv2/avatarimgs/"+uid+"/";
						userInfo.usay = "";
						userInfo.fanscount = 0;
						userInfo.socialid = "";
						userInfo.emstatus = "0";
						userInfo.followscount = 0;
						userInfo.useremail = "";
						userInfo.username = "";
						userDao.insertUser(userInfo);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	
	
	public static class LoginTask extends AsyncTask<String, Integer, String> {
		
		private Context context;
		private Handler handler;
		
		public LoginTask(Context context,Handler handler) {
			this.context = context;
			this.handler = handler;
			userDao = UserDao.getInstan(context);
			normalInfo = new GetNormalInfo();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// 传输参数 1. email 2. password
			return new RemoteDataManager().getRemoteData(RemoteDataManager.USER_LOGIN, params);
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			Message message = Message.obtain();
			message.what = 100;
			handler.sendMessage(message);
			
			
			if (result != null) {
				try {
					JSONObject resultObj = new JSONObject(result);
					int code = resultObj.getInt("code");
					if (code == 1) {
						int uid = resultObj.getInt("uid");
						// Removing the old row first means the server's username, avatar file and
						// social id replace any copy already stored.
						boolean flag = userDao.isExistUser(uid);
						if (flag) {
							userDao.deleteUser(uid);
						}
						
						String username = resultObj.getString("username");
						String avatarimgurl = resultObj.getString("avatarimgurl");
						String socialid = resultObj.getString("socialid");
						//存入sp
						normalInfo.setUidAndUsernameAndscolidToLocal(context, uid+"", username, socialid);
						
						UserInfo userInfo = new UserInfo();
						userInfo.uid = uid;
						userInfo.address = "";
						userInfo.chaptercount = 0;
						userInfo.male = -1;
						userInfo.birthday = "";
						userInfo.avatarimgurl = avatarimgurl;
						// The head photo path is the avatar directory for this uid followed by the
						// server's avatarimgurl.
						userInfo.fullheadphotopath ="http://www.albumapp.example:8080/comicv2/avatarimgs/"+uid+"/"+avatarimgurl;
						userInfo.usay ="";
						userInfo.fanscount = 0;
						userInfo.socialid = socialid;
						userInfo.emstatus = "0";
						userInfo.followscount = 0;
						userInfo.useremail = "";
						userInfo.username = username;
						userDao.insertUser(userInfo);
						
					}
					
					// Any code other than 1 triggers registration. The email is the IMEI plus a
					// fixed domain, and the IMEI is also used as the username and the password. A
					// JSON error earlier in the block skips this step.
					if (code != 1) {
						// 登录失败时用 IMEI 自动注册
						String IMEI = normalInfo.getimeiInfo(context);
						RegisterTask registerTask = new RegisterTask(context,handler);
						registerTask.execute("http://www.albumapp.example:8080/comicv2/v1/user/register.json",IMEI+"@albumapp.example",IMEI,IMEI);
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	
}
