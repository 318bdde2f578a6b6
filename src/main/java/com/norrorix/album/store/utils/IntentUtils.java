/*
 * Builds a confirm dialog asking the user to complete their profile. Confirming dismisses it and
 * starts MyInformationActivity with the caller's activity name and type 2 as extras, while
 * cancelling only dismisses it. taketoUpdate just hands its arguments to ShowDialog.
 */
package com.norrorix.album.store.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norrorix.album.store.a.MyInformationActivity;
import com.norrorix.album.store.myui.NormalDialog;

public class IntentUtils {
	public void taketoUpdate(Activity act,String curActivityName){
		ShowDialog(act, curActivityName);
	}
	
	
	

	void ShowDialog(final Activity act, final String curActivityName) {

		final NormalDialog normalDialog = new NormalDialog(act);
		normalDialog.setTitle("个人资料完善");
		normalDialog.setMessage("您的资料还未完善,是否立即去完善?");
		normalDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				normalDialog.dismiss();
				Intent intent = new Intent(act,
						MyInformationActivity.class);
				// Passes the caller's name along so the profile screen knows which activity sent
				// the user.
				intent.putExtra("curActivityName", curActivityName);
				intent.putExtra("type", 2);
				act.startActivity(intent);

			}
		});
		normalDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				normalDialog.dismiss();

			}
		});
	}
}
