/*
 * Lists album template scenes, marks the chosen one with a tick, and lets a tap choose a scene and
 * preview it. The chosen scene's name and position are persisted through DiyData, and getView
 * flags any row whose name matches the stored name. Tapping an unchosen row clears the flag on
 * every other entry, stores the choice and builds a preview dialog. Confirming runs
 * BeforeCopyUtils and calls OnlineCurComic either at once, when initCopy returns true, or from the
 * handler on message 2. OnlineCurComic writes the stored music choice to Cocos2dx local storage
 * and starts DisplayActivity through displayComicByPath; tapping a chosen row clears the stored
 * choice.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.SceneInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.DiyDao;
import com.norrorix.album.store.display.DisplayActivity;
import com.norrorix.album.store.myui.NormalDialog;
import com.norrorix.album.store.utils.BeforeCopyUtils;
import com.norrorix.album.store.utils.DiyData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLocalStorage;

/**
 * @Description:模板场景适配器
 */
public class SceneAdapter extends BaseAdapter {

	private Activity activity;
	private List<SceneInfo> list = new ArrayList<SceneInfo>();
	/**
	 * Stays null until the handler receives message 2; BeforeCopyUtils is given its current value.
	 */
	private ProgressDialog dialog ;
	private DiyData diyData;
	DiyDao diyDao;
	ImageLoader imageLoader;
	/**
	 * Set to 2 when a scene is chosen and passed to BeforeCopyUtils; the local of the same name in
	 * displayComicByPath does not change it.
	 */
	private int iplayflag = 0;
	/**
	 * Starts at -1 and is later read back from the stored ScenePosition; the preview button and
	 * the handler both index the list with it, so it must be a valid index when they run.
	 */
	private int sceneposition = -1;
	
	public SceneAdapter(Activity activity, List<SceneInfo> list) {
		this.activity = activity;
		this.list = list;
		imageLoader = new ImageLoader(activity);
		diyData = new DiyData();
		diyDao = DiyDao.getInstan(activity);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		SceneInfo info = list.get(position);
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.activity_scene_show_item, null);
			vh.sceneimageView = ((ImageView) view.findViewById(R.id.scene_cover_imageView));
			vh.scenenametv = ((TextView) view.findViewById(R.id.scene_name_textView));
			vh.chooseimageView = ((ImageView) view.findViewById(R.id.choose_imageView));
			vh.layout = ((RelativeLayout) view.findViewById(R.id.layout));
			view.setTag(vh);
		}else{
			vh = (ViewHolder)view.getTag();
		}
		
		imageLoader.DisplayImage(info.sceneimage, activity, vh.sceneimageView);
		vh.scenenametv.setText(info.scenename);
		
		// Only hides the tick here; it is shown either by the stored-name match below or by a
		// click.
		if (info.sceneischoose == 0) {
			vh.chooseimageView.setVisibility(View.INVISIBLE);
		}
		
		// Read on every bind, so a choice stored elsewhere is reflected the next time the row is
		// drawn.
		String scenename = diyData.getSceneData(activity,"SceneName", "scenename");
		 // The inner condition repeats the outer one, so a match needs a non-empty stored name
		 // equal to this scene's name.
		 if(!"".equals(scenename)){
			 if(scenename.length() != 0 && "".equals(scenename) != true){
				 if(scenename.equals(info.scenename)){
					 // Binding the matching row updates the model and rewrites ScenePosition, so
					 // the stored position follows where that scene currently sits in the list.
					 info.sceneischoose = 1;
					 list.set(position, info);
					 diyData.insertDiyData(activity, position, "ScenePosition", "sceneposition");
					 vh.chooseimageView.setVisibility(View.VISIBLE);
				 }
			 }
		 }
		 
		
		//注册监听器
		vh.layout.setOnClickListener(new MyLayoutClickImpl(position,vh));
		
		return view;
	}
	
	class ViewHolder {
		public ImageView sceneimageView;
		public TextView scenenametv;
		public ImageView chooseimageView;
		public RelativeLayout layout;
	}
	
	/**
	 * @Description: 注册列表里面的点击事件
	 */
	class MyLayoutClickImpl implements View.OnClickListener {
		private int position;
		private ViewHolder vh;

		public MyLayoutClickImpl(int position,ViewHolder vh) {
			this.position = position;
			this.vh = vh;
		}
		
		@Override
		public void onClick(View v) {
			SceneInfo info = list.get(position);
			 System.out.println(info.onlineurl);
			 // A flag of 0 means this tap chooses the scene; otherwise the branch below clears the
			 // choice.
			 if(info.sceneischoose == 0){
				 // The tapped index is flagged and stored, and every other entry is set to 0, so
				 // after the loop the tapped entry is the only one with flag 1.
				 for (int i = 0; i < list.size(); i++) {
					 if(i == position){
						 vh.chooseimageView.setVisibility(View.VISIBLE);
						 info.sceneischoose = 1;
						 diyData.insertDiyData(activity, position, "ScenePosition", "sceneposition");
						 diyData.insertSceneData(activity, list.get(position).scenename, "SceneName", "scenename");
						 list.set(i, info);
						 iplayflag = 2;
						 // Takes the value just stored under ScenePosition rather than using
						 // position directly.
						 sceneposition = diyData.getDiyData(activity, "ScenePosition", "sceneposition");
						 // The dialog is built only while the activity is not finishing.
						 if(!activity.isFinishing()){
							 final NormalDialog normalDialog = new NormalDialog(activity);
							 normalDialog.setTitle("相册模板预览");
							 normalDialog.setMessage("您确定要对选择的模板进行预览吗？");
							 normalDialog.setPositiveButton("预览",
				                		new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												normalDialog.dismiss();
												 BeforeCopyUtils copyUtils = new BeforeCopyUtils(activity, handler, iplayflag, dialog);
												 // initCopy receives the chosen position and that
												 // scene's downloadurl. A false result starts nothing
												 // here, while the handler also calls OnlineCurComic
												 // when it receives message 2.
												 boolean flag = copyUtils.initCopy(sceneposition, list.get(sceneposition).downloadurl);
												 if(flag){
													 OnlineCurComic(sceneposition);
												 }
											}
										});
							 normalDialog.setNegativeButton("取消",
				                		new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												normalDialog.dismiss();
											}
										});
						 }
					 }else{
						 SceneInfo infos = list.get(i);
						 infos.sceneischoose = 0;
						 list.set(i, infos);
					 }
					
				}
			 }else{
				 // Storing -1 and an empty name means getView's name check will no longer match
				 // any row.
				 diyData.insertDiyData(activity, -1, "ScenePosition", "sceneposition");
				 diyData.insertSceneData(activity, "", "SceneName", "scenename");
				 vh.chooseimageView.setVisibility(View.INVISIBLE);
				 info.sceneischoose = 0;
				 list.set(position, info);
			 }
			 // Redraws every row so the ticks follow the flags changed above.
			 notifyDataSetChanged();
		}
	}
	
	/**
	 * 收到消息2时保存进度对话框并播放当前选择的模板
	 */
	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// msg.obj must be a HashMap holding a ProgressDialog under "dialog", otherwise the
				// casts fail; the dialog is kept in the field for the next BeforeCopyUtils.
				HashMap<String,Object> map = (HashMap<String,Object>)msg.obj;
				dialog = (ProgressDialog)map.get("dialog");
				dialog.dismiss();
				 OnlineCurComic(sceneposition);
				break;
			default:
				break;
			}
		}
	};
	
	void displayComicByPath(String sourcepath,String onlineurl,String chapterid,String chaptername,String chapterimage,
			String chapterurl,int upuid,String onlinerecorderpath,String oldcpid){
		
		// The record number is 1 when no record exists for chapterid, otherwise the stored indexno
		// plus one; for example, a stored "3" gives "4", which is sent as currecordid.
		boolean flag = diyDao.diyIsFirstExist(chapterid);
		String indexno;
		if(!flag){
			indexno = "1";	
		}else{
			int preid = Integer.valueOf(diyDao.getDiyIndexno(chapterid));
			indexno = String.valueOf(preid+1);
		}
		
		SharedPreferences spss = activity.getSharedPreferences("flag", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = spss.edit();
		// This local shadows the field; "1" is written under flag in the flag preferences, and
		// playlastnum is then emptied before DisplayActivity starts.
		String iplayflag = 1 + "";
		ed.putString("flag", iplayflag);
		ed.commit();
		
		SharedPreferences psp = activity.getSharedPreferences("playlastnum", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editorss = psp.edit();
		editorss.putString("playlastnum", "");
		editorss.commit();
		Intent intent = new Intent();
		intent.putExtra("onlinerecorderpath", onlinerecorderpath);
		intent.putExtra("chapterimage", chapterimage);
		intent.putExtra("chapterurl","");
		intent.putExtra("sourcepath", sourcepath);
		intent.putExtra("downloadurl", onlineurl);
		intent.putExtra("chapterid", chapterid);
		intent.putExtra("chaptername", chaptername);
		intent.putExtra("localrecorderpath", "recorder/temp/musics1/");
		intent.putExtra("replaceimagespath", "recorder/temp/");
		intent.putExtra("localpreview", "1");
		intent.putExtra("currecordid",indexno);
		intent.putExtra("islocalplay", "0");
		intent.setClass(activity, DisplayActivity.class);
		activity.startActivity(intent);
	}
	
	void OnlineCurComic(int position){
		 // position must be a valid index into the list.
		 SceneInfo sceneInfo = list.get(position);
		 String musicname = diyData.getMusicData(activity,"MusicName", "musicname");
		 String musicauthor = diyData.getMusicData(activity,"MusicAuthor", "musicauthor");
		 String resignername = diyData.getMusicData(activity,"ResignerName", "resignername");
		 // Each music string is URL-encoded as UTF-8 when non-empty and left empty otherwise; for
		 // example "a b" becomes "a+b". Every Java platform must support UTF-8, so the catch is
		 // not expected to run.
		 String decodername = "";
		try {
			if(musicname.length() != 0){
				decodername = URLEncoder.encode(musicname, "UTF-8");
			}else{
				decodername = "";
			}
			if(musicauthor.length() != 0){
				musicauthor = URLEncoder.encode(musicauthor, "UTF-8");
			}else{
				musicauthor = "";
			}
			if(resignername.length() !=0){
				resignername = URLEncoder.encode(resignername, "UTF-8");
			}else{
				resignername = "";
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		 
		 //将选择的背景音乐存入数据库
		 Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data", activity);
		 // These setItem calls must stay between initByContent on jsb.sqlite and destory; the
		 // title and introduction are reset to empty before the song fields are written.
		 Cocos2dxLocalStorage.setItem("diytitle", "");//赋值编辑的标题
		 Cocos2dxLocalStorage.setItem("introduction", "");//赋值编辑的简介
		 Cocos2dxLocalStorage.setItem("songname",decodername);
		 Cocos2dxLocalStorage.setItem("ycname",musicauthor);//原唱
		 Cocos2dxLocalStorage.setItem("fcname",resignername);//翻唱
		 Cocos2dxLocalStorage.destory();
		 
		 //跳转到影集播放界面
		 displayComicByPath("",sceneInfo.downloadurl, String.valueOf(sceneInfo.sceneid), sceneInfo.scenename,sceneInfo.sceneimage,
				 sceneInfo.downloadurl,sceneInfo.upuid,sceneInfo.onlinerecorderpath,String.valueOf(sceneInfo.oldcpid));
	}

}
