/*
 * Shows a list of comics, each with its cover, title, share text and an optional song line, and
 * keeps one row highlighted as selected. Tapping a row highlights it and hands its download URL to
 * BeforeCopyUtils, loading that comic's comments when initCopy returns true. A handler message
 * with what 1 dismisses the dialog it carries and loads comments for the position in arg1. The
 * operate button saves the comic under type 10 in HomeComicDao and opens its detail screen with
 * the owner's stored user info.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MyDiyInfoDetailActivity;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.HomeComicDao;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.utils.BeforeCopyUtils;
import com.norrorix.album.store.utils.MyTaskUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherUserAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<Comic> comicList;
    private UserDao userDao;
    /**
     * Position of the highlighted row; -1 lies below every position, so no row is highlighted.
     */
    int selectedIndex = -1;
    /**
     * Set to 1 before each row tap's copy and passed to BeforeCopyUtils.
     */
    int iplayflag = -1;
    private HomeComicDao homeComicDao;
    ImageLoader imageLoader;
    private ProgressDialog dialog;
    private TextView headtext;
     /**
      * Expects msg.obj to be a HashMap holding the ProgressDialog under "dialog". It keeps that
      * dialog in the field and dismisses it for every message, and only what 1 does more work.
      */
     private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String,Object> map = (HashMap<String, Object>)msg.obj;
			dialog = (ProgressDialog) map.get("dialog");
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				OnlineCurComic(msg.arg1);
				break;
			}
		}
    };
	public OtherUserAdapter(Activity activity,ArrayList<Comic> comicList) {
		this.activity = activity;
		this.comicList = comicList;
		userDao = UserDao.getInstan(this.activity);
		this.imageLoader = new ImageLoader(this.activity);
		this.homeComicDao = HomeComicDao.getInstan(activity);
		headtext = (TextView) activity.findViewById(R.id.title_text);

	}
	
	public void setSelectedIndex(int ii) {
		selectedIndex = ii;
	}

	@Override
	public int getCount() {
		return this.comicList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.comicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		Comic comic = this.comicList.get(position);
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = this.activity.getLayoutInflater().inflate(R.layout.layout_other_mvinfo_item, null);
			viewHodler.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
			viewHodler.coverImageView = (ImageView)convertView.findViewById(R.id.cover_imageView);
			viewHodler.serialNameTextView = (TextView)convertView.findViewById(R.id.serial_name_textView);
			viewHodler.comicNameTextView = (TextView)convertView.findViewById(R.id.comic_name_textView);
			viewHodler.hentiaoTextView = (TextView)convertView.findViewById(R.id.hengtiao);
			viewHodler.operate_btn = (ImageView)convertView.findViewById(R.id.operate_btn);
			viewHodler.musicNameTextView = (TextView)convertView.findViewById(R.id.music_name_textView);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		//判断点击哪一个漫画
		if (selectedIndex == position) {
			viewHodler.layout.setBackgroundColor(activity.getResources().getColor(R.color.selector));
		}
		else {
			viewHodler.layout.setBackgroundResource(R.drawable.jm_normal_selector);
		}
		viewHodler.hentiaoTextView.setBackgroundColor(0xAA666666);
		imageLoader.DisplayImage(comic.fullcoverimg, activity, viewHodler.coverImageView);
		viewHodler.serialNameTextView.setText(comic.title);
		viewHodler.comicNameTextView.setText(comic.sharecontent);
		// The song line hides when songname is empty but its text is still set. E.g. songname "A"
		// and ycname "B" give "歌曲:A-B", and an empty ycname gives "歌曲:A".
		if(comic.songname.length() == 0){
			viewHodler.musicNameTextView.setVisibility(View.GONE);
		}else{
			viewHodler.musicNameTextView.setVisibility(View.VISIBLE);
		}
		if(comic.ycname.length() == 0){
			viewHodler.musicNameTextView.setText("歌曲:"+comic.songname);
		}else{
			viewHodler.musicNameTextView.setText("歌曲:"+comic.songname+"-"+comic.ycname);
		}
		viewHodler.layout.setOnClickListener(new LayoutOnclickImpl(position,viewHodler.layout));
		viewHodler.operate_btn.setOnClickListener(new OperateOnclickImpl(position));
		return convertView;
	}
	/**
	 * Starts the comment task for the comic's chapter, passing the chapter id and "0" after the
	 * URL; the task also receives the comic itself, 1 and an empty string.
	 */
	void OnlineCurComic(int position){
		Comic comic = comicList.get(position);
		System.out.println(comic.chapterid);
		MyTaskUtils.GetDisPlayCommentAsyncTask task = new MyTaskUtils.GetDisPlayCommentAsyncTask(activity, comic, 1, "");
		task.execute("http://www.service.example:8080/jmcomicv2/v1/comic/comments.json",String.valueOf(comic.chapterid),String.valueOf(0));
	}
	class LayoutOnclickImpl implements android.view.View.OnClickListener{
        private int position;
        private RelativeLayout layout;
        public LayoutOnclickImpl(int position,RelativeLayout layout) {
			this.position = position;
			this.layout = layout;
		}
		@Override
		public void onClick(View v) {
			// The color is applied at once; notifyDataSetChanged then rebinds the rows, and
			// getView gives the selected one its color.
			layout.setBackgroundColor(0x886ED4FF);
			setSelectedIndex(position);
			notifyDataSetChanged();
			iplayflag = 1;
			// dialog is still null here until the handler has run, since only the handler assigns
			// it.
			BeforeCopyUtils copyUtils = new BeforeCopyUtils(activity, handler, iplayflag, dialog);
			// If initCopy returns true, comments load right away; if it returns false, this tap
			// starts nothing further itself.
			boolean flag = copyUtils.initCopy(position, comicList.get(position).downloadurl);
			if(flag){
				OnlineCurComic(position);
			}
		}
		
	}
	class OperateOnclickImpl implements android.view.View.OnClickListener{
        private int position;
        public OperateOnclickImpl(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			Comic comic = comicList.get(position);
			// The owner's info is read from the local user table by the comic's uid and passed
			// along with the comic.
			UserInfo userInfo = userDao.readUser(comic.uid);
			// Delete-then-insert keeps one entry per chapter under type 10, holding the latest
			// copy.
			boolean flag = homeComicDao.isExistChapter(10, comic.chapterid);
			if(flag){
				homeComicDao.deleteSimpleComicInfo(10, comic.chapterid);
			}
			homeComicDao.insertComicInfo(comic, 10);
			Intent intent = new Intent();
			intent.setClass(activity, MyDiyInfoDetailActivity.class);
			// The ternary yields the trimmed title either way, with an empty title giving the
			// empty string.
			intent.putExtra("curActivityName",headtext.getText().toString().trim().length() == 0 ? "" : headtext.getText().toString().trim());
			intent.putExtra("comic", comic);
			intent.putExtra("userInfo", userInfo);
			activity.startActivity(intent);
		}
		
	}
	protected static class ViewHodler {
	 public RelativeLayout layout;
	 public ImageView coverImageView;
	 public TextView serialNameTextView,comicNameTextView,hentiaoTextView,musicNameTextView;
	 public ImageView operate_btn;
	}
	
}
