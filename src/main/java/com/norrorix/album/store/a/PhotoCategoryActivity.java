/*
 * Scans the device's media store for JPEG and PNG images on a background thread, groups them by
 * parent folder name into mGruopMap, and shows one list row per folder after a fixed take-photo
 * row. getCurrentData shows a progress dialog and starts MyThread, which runs listAlldir and posts
 * the folder list to handler; the handler dismisses the dialog, resets the camera flags and calls
 * showUI. onResume reruns the scan when the static camera flags allow it and the camera directory
 * holds more files than before. Back must be pressed twice within 1.5 seconds to finish this
 * activity and its parent.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.PhotoCategoryAdapter;
import com.norrorix.album.store.bean.ImageBean;
import com.norrorix.album.store.bean.PhotoInfo;
import com.norrorix.album.store.utils.NativeImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoCategoryActivity extends Activity {

	/**
	 * Substring that showUI looks for in folder names to move the camera folder row up.
	 */
	private final static String CAMERA = "Camera";
	
	/**
	 * Static state read in onResume: a rescan happens only when intoCamera is true, isFirstLoad is
	 * false and CAMERAPATH holds more files than currentcameraCount; the handler resets intoCamera
	 * and currentcameraCount after every scan.
	 */
	public static boolean intoCamera = false;
	public static int currentcameraCount = 0;
	public static String CAMERAPATH = "/mnt/sdcard/DCIM/Camera";
	public static boolean isFirstLoad = false;
	
	/**
	 * Maps a parent directory name to its photos; listAlldir appends to it on the worker thread
	 * and the adapter receives it for the per-folder photo lists.
	 */
	private HashMap<String, List<PhotoInfo>> mGruopMap = new HashMap<String, List<PhotoInfo>>();
	
	private ListView listView;
	//耗时操作标识
	private final int GETPHOTO = 1;
	
	private TextView title_text;
	private RelativeLayout back_view;
	private ProgressDialog dialog;
	
	private PhotoCategoryAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_category);
		initUI();
		getCurrentData();
	}

	/**
	 * The dialog opened here stays up until the handler receives GETPHOTO and dismisses it.
	 */
	void getCurrentData(){
		
		dialog = ProgressDialog.show(this, "", "正在加载本地图片");
		MyThread thread = new MyThread();
		thread.start();
	}
	
	void initUI(){
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		back_view.setVisibility(View.GONE);
		title_text = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.main_listView);
		
		title_text.setText(getResources().getString(R.string.choose_photo));
	}
	
	/**
	 * Index 0 is always the take-photo row, so any later row whose name contains Camera is swapped
	 * into index 1; e.g. [take-photo, A, Camera, B] becomes [take-photo, Camera, A, B].
	 */
	void showUI(ArrayList<ImageBean> list){

		/* 把带Camera的图文件放在拍照项之后的第一个位置*/
		for(int i=0;i<list.size();i++){
			if(list.get(i).folderName.contains(CAMERA)){
				if(i!=1 && i != 0){
					ImageBean s1 = list.get(1);
					ImageBean s2 = list.get(i);
					list.set(1, s2);
					list.set(i, s1);
				}
			}
		}
		
		//显示设置
		adapter = new PhotoCategoryAdapter(this, list,listView,mGruopMap);
		// The adapter gets mGruopMap as well so a tapped folder row can reach its photo list.
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		// Frees the image loader's memory cache when this screen is destroyed.
		NativeImageLoader.getInstance().trimMemCache();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
		// Redraws the current rows on every resume.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		if(intoCamera && !isFirstLoad){    //判断相机目录是否有新增图片
			int aftercameraCount = 0;
			File camerafile = new File(CAMERAPATH);
			// listFiles returns null when the directory is missing or unreadable; the count then
			// stays 0 and no rescan runs.
			File[] cameraphotofile = camerafile.listFiles();
			if(cameraphotofile != null && !"".equals(cameraphotofile)){
				aftercameraCount = cameraphotofile.length;
			}
			// E.g. currentcameraCount 10 and 11 files now in CAMERAPATH triggers a rescan; 10 or
			// fewer does not.
			if(aftercameraCount > currentcameraCount && aftercameraCount!=0){
				dialog = ProgressDialog.show(this, "", "图片正在刷新中......");
				
				// listAlldir appends to mGruopMap, so it must start empty or every photo would be
				// listed twice.
				mGruopMap = new HashMap<String, List<PhotoInfo>>();
				MyThread thread = new MyThread();
				thread.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	  /**
	   * Runs the media-store query off the main thread and hands the result to handler, since the
	   * list can only be updated from the main thread.
	   */
	  class MyThread extends Thread{  
		  
		    @Override  
		    public void run() {  
		      ArrayList<ImageBean> folderList = listAlldir(PhotoCategoryActivity.this);
	
		        Message message = Message.obtain();  
		        message.what = GETPHOTO;  
		        message.obj = folderList;  
		        handler.sendMessage(message);  
		   }  
	 }  
    
    /**
     * Created in a field initializer on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler handler = new Handler(){  
    	@Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
	            case GETPHOTO:  
	            	dialog.dismiss();
	            	// Clearing these stops the next onResume from rescanning until intoCamera is
	            	// set again.
	            	currentcameraCount = 0;
	            	intoCamera = false;
	            	@SuppressWarnings("unchecked")
					ArrayList<ImageBean> list = (ArrayList<ImageBean>) msg.obj;
					if(list == null || list.size()==0){
						Toast.makeText(PhotoCategoryActivity.this, "图库中暂未存在图片", Toast.LENGTH_SHORT).show();
					}else{
						showUI(list);
					}
	                break;
	            // Posted 1.5 seconds after the first back press; clearing isExit means a later
	            // press starts the two-press sequence over.
	            case 13:
	            	isExit = false;
	            	break;
            }  
        }  
    };  
    
    
	/**
	 * Queries external images of type image/jpeg or image/png ordered by DATE_MODIFIED ascending,
	 * skips files under 5 KB, and files each path under its parent directory name. Every path,
	 * including a null cursor or an exception, ends in subGroupOfImage; on failure the map is
	 * reset first, so the result is just the take-photo row.
	 */
	public ArrayList<ImageBean> listAlldir(Context mContext){
		Cursor mCursor = null;
		
		try {
			Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
			ContentResolver mContentResolver = this.getContentResolver();
			
			//只查询jpeg和png的图片
			mCursor = mContentResolver.query(mImageUri, null,
					Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?",
					new String[] { "image/jpeg", "image/png" }, Media.DATE_MODIFIED);
			
			if(mCursor == null){
				//扫描失败
				mGruopMap = new HashMap<String, List<PhotoInfo>>();
				return (ArrayList<ImageBean>) subGroupOfImage(mGruopMap);
			}
			
			// Rows arrive oldest first, so each folder's list is oldest first as well.
			while (mCursor.moveToNext()) {
				//获取图片的路径
				  String path   = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
				  int i = mCursor.getInt(mCursor.getColumnIndex(Media.SIZE));
				  // 5*1024 = 5120 bytes; a 4000-byte image is skipped and never counted in any
				  // folder.
				  if(i<5*1024){
					  continue;
				  }
				//获取该图片的父路径名
				String parentName = new File(path).getParentFile().getName();
				
				
				//根据父路径名将图片放入到mGruopMap中
				if (!mGruopMap.containsKey(parentName)) {
					List<PhotoInfo> chileList = new ArrayList<PhotoInfo>();
					PhotoInfo photoInfo = new PhotoInfo();
					photoInfo.path = path;
					photoInfo.ischoose = 0;
					chileList.add(photoInfo);
					mGruopMap.put(parentName, chileList);
				} else {
					PhotoInfo photoInfo = new PhotoInfo();
					photoInfo.path = path;
					photoInfo.ischoose = 0;
					mGruopMap.get(parentName).add(photoInfo);
				}
			}

			mCursor.close();
			
		}catch(Exception e){
			e.printStackTrace();
			// Closes the cursor here too, since the close after the loop is skipped when an
			// exception is thrown.
			if(mCursor != null && !mCursor.isClosed()){
				mCursor.close();
			}
		     //扫描失败
			mGruopMap = new HashMap<String, List<PhotoInfo>>();
			return (ArrayList<ImageBean>) subGroupOfImage(mGruopMap);
		}
		

		return (ArrayList<ImageBean>) subGroupOfImage(mGruopMap);
		
	}
	
	/**
	 * 组装分组界面列表的数据源，因为我们扫描手机的时候将图片信息放在HashMap中
	 * 所以需要遍历HashMap将数据组装成List
	 */
	 private List<ImageBean> subGroupOfImage(HashMap<String,List<PhotoInfo>> mGruopMap){
         List<ImageBean> list = new ArrayList<ImageBean>();
         
         Iterator<Map.Entry<String, List<PhotoInfo>>> it = mGruopMap.entrySet().iterator();
         
         //存入默认第一个添加的拍照项
         ImageBean mImageBeans = new ImageBean();
         mImageBeans.folderName = "我要拍照";
         mImageBeans.imageCounts=0;
         mImageBeans.topImagePath="";
         list.add(mImageBeans);
         
         while(it.hasNext()){
                 Map.Entry<String, List<PhotoInfo>> entry = it.next();
                 ImageBean mImageBean = new ImageBean();
                 String key = entry.getKey();
                 List<PhotoInfo> value = entry.getValue();            
                 mImageBean.folderName = key;
                 mImageBean.imageCounts = value.size();
                 if(mImageBean.folderName.contains("Camera")){
                     mImageBean.topImagePath = value.get(value.size()-1).path;
                 }else{
                     mImageBean.topImagePath = value.get(0).path;
                 }
                 list.add(mImageBean);
         }
         return list;
 }
	 /**
	  * Set by the first back press and cleared by handler message 13 after 1500 ms; a second press
	  * while it is true exits.
	  */
	 private boolean isExit = false;
	    private Toast toast;
	    @Override
	    public void onBackPressed() {
	        if (!isExit) {
	            isExit = true;
	    		// getParent() is dereferenced here and on exit, so this path expects the activity
	    		// to be hosted inside a parent activity.
	    		if(toast == null && !this.getParent().isFinishing() && !this.isFinishing()){
	    			toast = Toast.makeText(this.getParent(), "", Toast.LENGTH_SHORT);
	    		}
	    		if(toast != null){
	    			toast.setText(getResources().getString(R.string.setting_exit_click_double));
	    			toast.show();
	    		}
	            handler.sendEmptyMessageDelayed(13, 1500);
	        } else {//退出 
	        	if(toast != null){
	        		toast.cancel();
	        	}
	        	// Finishes both this activity and its parent so the whole screen closes.
	        	this.finish();
	        	this.getParent().finish();
	        }
	    }
	
}
