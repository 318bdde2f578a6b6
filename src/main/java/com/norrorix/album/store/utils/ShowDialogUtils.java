/*
 * Helpers for the update prompt and for checking running services. promptDownload fills a
 * NormalDialog with the new version's name and notes and wires up its two buttons.
 * MusicServiceIsStart searches a list of running services by class name.
 */
package com.norrorix.album.store.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norrorix.album.store.R;
import com.norrorix.album.store.myui.NormalDialog;

import java.util.List;

public class ShowDialogUtils {
	public static void promptDownload(final String apkUrl,String apkMsg,String viersionName, final Activity activity){
		final NormalDialog  versionDialog = new NormalDialog(activity);
		versionDialog.setTitle(R.string.setting_update_prompt_title_str);
		// The update note may carry its line breaks as literal "\n" escapes: they become line
		// breaks, and the note is split at its line breaks.
		String[] msg = apkMsg.replace("\\n","\n").trim().split("\n");
		StringBuffer sb = new StringBuffer();
		sb.append(activity.getResources().getString(R.string.current_update_version)+":"+viersionName+"\n");
		// Lines are joined with newlines, with none after the last. For notes "a\nb" and version
		// 2.0, the message is the version label and ":2.0", then a and b each on their own line.
		for(int i = 0;i<msg.length;i++){
			if(i<msg.length-1){
				sb.append(msg[i]+"\n");
			}else if(i == msg.length-1){
				sb.append(msg[i]);
			}		    
		}			    
		versionDialog.setMessage(sb.toString());
		versionDialog.setPositiveButton("立即更新", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				versionDialog.dismiss();
				
				// After the dialog closes, the update button hands apkUrl to whatever app handles
				// VIEW for that URI.
				Intent appIntent = new Intent("android.intent.action.VIEW",Uri.parse(
						apkUrl));
				activity.startActivity(appIntent);
			}
		});
		versionDialog.setNegativeButton("暂不更新", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				versionDialog.dismiss();
			}
		});		
	}
	
	
	 /**
	  * 判断音乐播放服务是否已开启
	  * @param mServiceList
	  * @param className
	  * @return
	  */
	 static boolean MusicServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,String className){
		 // Matching uses the exact fully qualified class name; an empty list gives false.
		 for(int i=0;i<mServiceList.size();i++) {
	            if(className.equals(mServiceList.get(i).service.getClassName())) {
	                 return true;
	             }
	        }
		return false;
	 }

	
}
