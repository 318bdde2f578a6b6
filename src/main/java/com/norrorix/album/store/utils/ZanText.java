/*
 * Turns a comma-separated list of names in a TextView into clickable spans, one per name. The i-th
 * name opens the profile for the i-th PraInfo in the list. Clicking your own name, when the uid is
 * not zero, returns to MainActivity instead of OtherUserInfoActivity.
 */
package com.norrorix.album.store.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MainActivity;
import com.norrorix.album.store.a.OtherUserInfoActivity;
import com.norrorix.album.store.bean.PraInfo;
import com.norrorix.album.store.db.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class ZanText {

	private GetNormalInfo normalInfo;

	public void getEachWord(final TextView textView, final Context context, final ArrayList<PraInfo> mPraInfos,final String headtext){

		normalInfo = new GetNormalInfo();
		// The cast requires the TextView to hold Spannable text.
		Spannable spans = (Spannable) textView.getText();
		
		Integer[] indices = getIndices(
		        textView.getText().toString().trim()+" ", ',');
		int start = 0;
		int end = 0;

		// The loop runs once more than there are commas, so each name gets a span. For
		// "Ann,Bob,Cy", commas at 3 and 7 give spans 0-3, 4-7 and 8 to the end, with start
		// stepping past each comma.
		for (int i = 0; i <= indices.length; i++) {

			ClickableSpan clickSpan = getClickableSpan(context,i,mPraInfos,headtext);

			end = (i < indices.length ? indices[i] : spans.length());

			spans.setSpan(clickSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			start = end + 1;
		}

		textView.setHighlightColor(context.getResources().getColor(R.color.clickcolor));
	}

	private ClickableSpan getClickableSpan(final Context context,final int itemindex,final ArrayList<PraInfo> list,final String headtext) {

		return new ClickableSpan() {

			@Override
			public void onClick(View view) {
				TextView tv = (TextView) view;
				tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.jm_normal_selecto_zantext));
				// 点击点赞详情中的用户，跳转到用户详情界面
				int uid = list.get(itemindex).uid;
				int myuid = normalInfo.getUserUid(context);
				
				Intent finalintent = new Intent();
				
				// A zero uid never counts as the current user, so it always opens
				// OtherUserInfoActivity.
				if(uid == myuid && uid !=0){
				    SharedPreferenceUtil.getInstance().setBooleanValue(context, "ismyself", true);
					finalintent = new Intent(context,MainActivity.class);
					finalintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}else{
					finalintent.putExtra("otheruserid", uid);
					finalintent.putExtra("curActivityName", headtext);
					finalintent.setClass(context, OtherUserInfoActivity.class);
				}
				context.startActivity(finalintent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(context.getResources().getColor(R.color.commentusername));
				ds.setUnderlineText(false);
			}
		};
	}

	/**
	 * Returns every position of c in s in ascending order, or an empty array when c does not
	 * occur.
	 */
	public static Integer[] getIndices(String s, char c) {

		int pos = s.indexOf(c, 0);
		List<Integer> indices = new ArrayList<Integer>();

		while (pos != -1) {
			indices.add(pos);
			pos = s.indexOf(c, pos + 1);
		}

		return indices.toArray(new Integer[0]);
	}

}
