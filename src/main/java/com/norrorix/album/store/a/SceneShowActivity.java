/*
 * Lets the user pick a photo-album template from a list loaded from the server, then packs the
 * chosen photos, cover and optional music into zip archives and hands them to an upload task.
 * onCreate loads templates through MySceneAsyncTask, logging in first when the stored uid is 0 and
 * an IMEI is available, and showSerialInfo keeps only templates that match the photos'
 * orientation. Pressing the next button opens a title and intro dialog. On confirm, Mythread asks
 * the server for the highest version number, and the handler picks the next version and starts
 * MyFileCopyAsyncTask, which builds the files off the UI thread in initData. MusicTask then checks
 * whether the music is already on the server before HttpMultipartPost or HttpMusicMultipartPost
 * runs. Fields such as photoList, ziplist, musicMd5, sceneposition and diyimagepaths carry state
 * from one stage to the next, so the stages must run in this order.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.PopupAdapter;
import com.norrorix.album.store.adapter.SceneAdapter;
import com.norrorix.album.store.bean.BMusicInfo;
import com.norrorix.album.store.bean.PhotoInfo;
import com.norrorix.album.store.bean.SceneInfo;
import com.norrorix.album.store.db.ComicDao;
import com.norrorix.album.store.db.DiyDao;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.myui.DiyEditDialog;
import com.norrorix.album.store.myui.NormalDialog;
import com.norrorix.album.store.upload.HttpMultipartPost;
import com.norrorix.album.store.upload.HttpMusicMultipartPost;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.PhotoFileCopyUtils;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneShowActivity extends Activity implements View.OnClickListener {

	private RelativeLayout loadView,back_view,home_view,choose_view;
	private GridView scene_gridView;

	private List<SceneInfo> list = new ArrayList<SceneInfo>();
	private SceneAdapter adapter;
	private PopupAdapter popAdapter;
	private TextView title_text;
	private TextView back_textView;
	private Button next_buttonF,next_diybtn;
	private ArrayList<PhotoInfo> photoList =new ArrayList<PhotoInfo>();

	private ArrayList<BMusicInfo> musiclist = new ArrayList<BMusicInfo>();
	private GetNormalInfo normalInfo;
	private ArrayList<String> ziplist = new ArrayList<String>();
	/**
	 * Both start at -1, meaning "not chosen". onClick overwrites them from DiyData. sceneposition
	 * indexes list and musicposition indexes musiclist.
	 */
	int sceneposition = -1,musicposition = -1;
	private ImageView loadImage,reload_btn;
	private AnimationDrawable animationDrawable;
	
	private String intro = "";
	private String diytitle = "";

	private String diyimagepaths = "";
	
	private ComicDao comicDao;
	private DiyDao diyDao;

	private boolean isfirst = true;
	/**
	 * These are the progress dialogs for the copy/zip stage, the music existence check and the
	 * version-number request. Each is dismissed by the step that follows it.
	 */
	private ProgressDialog filecopyDialog,getmusicDialog,getindexnoDialog;
	
	HttpMultipartPost paHttpMultipartPost;
	HttpMusicMultipartPost post;
	PopupWindow popupWindow;
	private DiyData diyData;
	/**
	 * Sort options for the popup menu. Index 0 loads template group 101502 and stores count 2;
	 * index 1 loads 101501 and stores count 1. getCurrentDataFromServer reads that stored count
	 * back.
	 */
	String[] arrs = {"按最近更新排序","按使用最热排序"};
	
	/**
	 * Set by initData from the music copy's return value. It is then used as the file name written
	 * into the sound script, as the key MusicTask checks on the server, and as the name of the
	 * music file uploaded.
	 */
	String musicMd5 = "";
	/**
	 * Keeps the chosen template id so that handler case 100 can start Mythread again after a login
	 * made during upload. MySceneAsyncTask resets it to 0.
	 */
	private int chapterids = 0;
	/**
	 * True only while a login was started from the upload path. Handler case 100 uses it to decide
	 * between continuing the upload and reloading templates.
	 */
	private boolean getindexnoflag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_show);

		normalInfo = new GetNormalInfo();
		getIntentData();
		initUI();
		addEventListener();
		// Templates are fetched only when there is no saved list or the saved list is empty.
		// Otherwise onRestoreInstanceState refills the grid from the bundle without a network
		// call.
		if(savedInstanceState == null
				|| ((List<?>) savedInstanceState.getSerializable("list")).isEmpty()){
			ChuliData();
		}

	}


	/**
	 * A stored uid of 0 together with a non-empty IMEI means no account yet. In that case it shows
	 * the loading animation and runs a login using the IMEI. The handler given to that task is the
	 * one whose case 100, with getindexnoflag false, rechecks the uid and then either loads
	 * templates or shows the reload button. With any other uid it loads templates directly.
	 */
	void ChuliData(){
		// Integer.valueOf throws NumberFormatException if the stored uid is not a decimal number,
		// and that exception is not caught here.
		int uid = Integer.valueOf(normalInfo.getUserUid(this));
		String IMEI = normalInfo.getimeiInfo(this);
		if(uid == 0 && IMEI.length() > 0){
			reload_btn.setVisibility(View.GONE);
			animationDrawable.start();
			loadView.setVisibility(View.VISIBLE);
			RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(this,handler);
			task.execute("http://api.photo-album.example:8080/jmcomicv2/v1/user/login.json",IMEI+"@photo-album.example",IMEI);
		}else{
			getCurrentDataFromServer();
		}


	}


	/**
	 * Builds a new popup each time choose_view is tapped and shows it just under that view, offset
	 * by 1 pixel. The empty BitmapDrawable gives the popup a background, which PopupWindow needs
	 * on older Android versions before a tap outside or Back can dismiss it. Item clicks go to
	 * MyItemClickListenerImpl, which reloads the grid in the chosen order.
	 */
	void addPopWin(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(    
				  LAYOUT_INFLATER_SERVICE);    
		 View view = inflater.inflate(R.layout.order_listview, null);
		  ListView selectListView = (ListView) view.findViewById(R.id.selectView);
		  popAdapter = new PopupAdapter(arrs,SceneShowActivity.this);
		  selectListView.setAdapter(popAdapter);
		  popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  popupWindow.setFocusable(true);
		  popupWindow.setBackgroundDrawable(new BitmapDrawable());
		  popupWindow.showAsDropDown(choose_view,0,1);

		selectListView.setOnItemClickListener(new MyItemClickListenerImpl());
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Replaces list with the saved copy and builds a fresh adapter. The grid then shows the
		// same templates, in the same order, that sceneposition refers to.
		list = (List<SceneInfo>) savedInstanceState.getSerializable("list");
		showUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast works because list is an ArrayList. The SceneInfo items must also be
		// Serializable for the bundle to be written.
		outState.putSerializable("list", (Serializable)list);
	}

	void getIntentData(){
		comicDao = ComicDao.getInstan(this);

		// The music entries come from the screen that opened this one. musicposition later indexes
		// into this list, and an empty list means the upload goes out without music.
		musiclist = (ArrayList<BMusicInfo>) getIntent().getSerializableExtra("musiclist");
	}

	void showUI(){
		adapter = new SceneAdapter(this,list);
		scene_gridView.setAdapter(adapter);
	}

	void initUI(){
		loadImage = (ImageView)findViewById(R.id.loadImage);
		animationDrawable = (AnimationDrawable) loadImage.getDrawable();
		reload_btn = (ImageView)findViewById(R.id.reload_btn);
		reload_btn.setVisibility(View.GONE);
		diyDao = DiyDao.getInstan(this);
		diyData = new DiyData();
		// The caller's screen name becomes the text of the back label set below.
		String backtext = getIntent().getStringExtra("curActivityName");
		back_view = (RelativeLayout)findViewById(R.id.back_view);
		scene_gridView = (GridView)findViewById(R.id.scene_gridView);
		loadView = (RelativeLayout)findViewById(R.id.load_view);
		title_text = (TextView)findViewById(R.id.title_text);
		back_textView = (TextView)findViewById(R.id.back_textView);
		// The stored upload-success flag picks which buttons appear. When true, only home and the
		// diy-next button show. When false, only the regular next button shows. The same flag
		// decides where Back leads.
		boolean flag = SharedPreferenceUtil.getInstance().getBooleanValue(this, "isuploadsuccess");
		next_buttonF = (Button)findViewById(R.id.next_buttonF);
		next_diybtn = (Button)findViewById(R.id.next_diybtn);
		home_view = (RelativeLayout)findViewById(R.id.home_view);

			if(flag){
				home_view.setVisibility(View.VISIBLE);
				next_diybtn.setVisibility(View.VISIBLE);
				next_buttonF.setVisibility(View.GONE);
			}else{
				home_view.setVisibility(View.GONE);
				next_diybtn.setVisibility(View.GONE);
				next_buttonF.setVisibility(View.VISIBLE);
			}

		back_textView.setText(backtext.toString());
		title_text.setText(getResources().getString(R.string.scene_choose));
		choose_view = (RelativeLayout)findViewById(R.id.choose_view);
		// Stays hidden until a template load returns code 1, so the sort menu cannot be opened
		// before any data exists.
		choose_view.setVisibility(View.GONE);
	}

	void addEventListener(){
		reload_btn.setOnClickListener(this);
		choose_view.setOnClickListener(this);
		home_view.setOnClickListener(this);
		back_view.setOnClickListener(this);
		next_buttonF.setOnClickListener(this);
		next_diybtn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	}


	void getCurrentDataFromServer(){
		// A stored count of 1 (set by the second sort option) requests group 101501. Any other
		// value, including the 2 stored by the first option, requests 101502.
		int count = diyData.getCount(this, "MoBanName", "mobanname");
		String aid = "";
		if(count != 1){
			aid = "101502";
		}else{
			aid = "101501";
		}
		MySceneAsyncTask detailAsyncTask = new MySceneAsyncTask();
		detailAsyncTask.execute(new String[]{"http://api.photo-album.example:8080/jmcomicv2/v2/appclient/data_infos.json",aid});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.next_buttonF:
			// An empty list means no template load has succeeded yet, so there is nothing
			// sceneposition could point at.
			if(list.size() == 0){
				Toast.makeText(this,"模板数据还未加载",Toast.LENGTH_SHORT).show();
			}else{
				String username = normalInfo.getUsername(this);
				String scolid = normalInfo.getScolid(this);
				// Both a user name and the scolid value must be stored. Otherwise the user is sent
				// to complete the profile instead of uploading.
				if(username.length() == 0 || scolid.length() == 0){
					ShowDialog();
				}else{
					if(isfirst){
						isfirst = false;
					}
					
					// Both lists are rebuilt on each attempt so entries from an earlier attempt do
					// not end up in the new archives.
					ziplist = new ArrayList<String>();
					photoList = new ArrayList<PhotoInfo>();
					photoList = comicDao.getDiyPhotoChooseInfo();
					// Each file name found in the temp images directory replaces the photoList
					// entry at the same index with a path into that directory. photoList must
					// therefore already hold at least as many entries as the directory has files.
					File file = new File("/mnt/sdcard/9man/mcomics/recorder/temp/images1/");
					String[] files = file.list();
					boolean isexists = false;
					if(files != null && files.length != 0){
						for(int i = 0;i < files.length;i++){
							PhotoInfo photoInfo = new PhotoInfo();
							photoInfo.path = "/mnt/sdcard/9man/mcomics/recorder/temp/images1/" + files[i];
							photoList.set(i, photoInfo);
						}
						isexists = true;
					}else{
						isexists = false;
					}
					
					// isexists is true only when the temp directory exists and holds at least one
					// file.
					if(isexists){//本地存在文件继续
						sceneposition = diyData.getDiyData(this, "ScenePosition", "sceneposition");
						musicposition = diyData.getDiyData(this, "MusicPosition", "musicposition");


						// -1 is the value DiyData hands back here when no template was picked on
						// an earlier screen, so the upload stops with a toast.
						if(sceneposition == -1){
							Toast.makeText(this, "请先选择模板", Toast.LENGTH_SHORT).show();
							return;
						}


						// Captured before the dialog opens, so the upload uses the template chosen
						// at this moment even if the grid reloads later.
						final String chapterid = String.valueOf(list.get(sceneposition).sceneid);

						final DiyEditDialog dialog = new DiyEditDialog(this);
						dialog.setTitle("请先输入该相册的信息");

						// The upload button requires non-blank intro and title, and a trimmed
						// title of at most 10 characters. For example, "Summer Trip!" is 12
						// characters and is rejected. Valid values are saved through DiyData
						// before the version-number request starts.
						dialog.setPostButton("上传", new View.OnClickListener() {
							public void onClick(View v) {
								intro = dialog.getwishName();
								diytitle = dialog.getDiyTitle();
								if(TextUtils.isEmpty(intro.toString().trim()) || TextUtils.isEmpty(diytitle.toString().trim())){
									Toast.makeText(SceneShowActivity.this, "请先对你的相册作品进行详细的备注", Toast.LENGTH_SHORT).show();
								}else{
									if(diytitle.toString().trim().length() > 10){
										Toast.makeText(SceneShowActivity.this, "相册的标题过长", Toast.LENGTH_SHORT).show();
									}else{
										diyData.insertMusicData(SceneShowActivity.this, intro, "intro", "intro");
										diyData.insertMusicData(SceneShowActivity.this, diytitle, "diytitle", "diytitle");
										dialog.dismiss();
										// Stored so handler case 100 can restart Mythread with the
										// same template after a login completes.
										chapterids = Integer.valueOf(chapterid);
							    		    int uid = Integer.valueOf(normalInfo.getUserUid(SceneShowActivity.this));
							    		    getindexnoDialog = ProgressDialog.show(SceneShowActivity.this, "","正在获取您的版本号");
							    		    // Without an account it logs in first and sets
							    		    // getindexnoflag. Handler case 100 then continues with
							    		    // Mythread if the login produced a uid, or marks the
							    		    // button for retry if it did not.
							    		    if(uid == 0){
							    		    	getindexnoflag = true;
							    		    	RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(SceneShowActivity.this,handler);
												String IMEI = normalInfo.getimeiInfo(SceneShowActivity.this);
												task.execute("http://api.photo-album.example:8080/jmcomicv2/v1/user/login.json",IMEI+"@photo-album.example",IMEI);
							    		    }else{

							    		    	Mythread thread = new Mythread(chapterid);
							    		    	thread.start();
							    		    }

									}
								}
							}
						});
						dialog.setNaveButton("取消", new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

					}else{//本地不存在
						Toast.makeText(this, "本地文件已经不存在了", Toast.LENGTH_SHORT).show();
					}

				}

				
			}
			break;
			case R.id.next_diybtn:
				// The flag is read again because the button's visibility was fixed in initUI and
				// the stored value may have changed since then.
				boolean flags = SharedPreferenceUtil.getInstance().getBooleanValue(this, "isuploadsuccess");
				if(flags){
					Intent intent = new Intent(this, MainActivity.class);
    	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    		startActivity(intent);
    	    	}
				break;
			case R.id.reload_btn:
				ChuliData();
			break;

		case R.id.back_view:
			// Same rule as onBackPressed: after a successful upload, Back clears the stack to
			// MainActivity instead of returning to the previous screen.
			boolean flag = SharedPreferenceUtil.getInstance().getBooleanValue(this, "isuploadsuccess");
			if(flag){
				Intent intent = new Intent(this, MainActivity.class);
    	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    	startActivity(intent);
			}else{
				SceneShowActivity.this.finish();
				SceneShowActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}

			break;

		case R.id.home_view:
			// Skips building the dialog while the activity is finishing, because showing a dialog
			// on a finishing activity can fail.
			if (!isFinishing()) {
            	
            	final NormalDialog dialog = new NormalDialog(this);
            	dialog.setTitle("返回");
        		dialog.setMessage("确定要返回到diy制作首页吗?");
        		dialog.setPositiveButton("返回", new View.OnClickListener() {
    				public void onClick(View v) {
    					dialog.dismiss();
    					// The static HomeActivity flag is reset before MainActivity is brought to
    					// the front with the stack above it cleared.
    					HomeActivity.ISNOTFIRST = false;				  	    	
    					Intent intent = new Intent(SceneShowActivity.this, MainActivity.class);
    	    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    			startActivity(intent);
    				}
    			});
        		
        		dialog.setNegativeButton("取消", new View.OnClickListener() {
    				public void onClick(View v) {
    					dialog.dismiss();
    				}
    			});
			}
			break;
		case R.id.choose_view:
			addPopWin();
			break;
		}
	}

	/**
	 * Appends matching templates to list and does not clear it first. Callers that reload start
	 * from a fresh list, as MyItemClickListenerImpl does. widthcount and heightcount from DiyData
	 * describe the photos' shape. hvflag 2 templates are hidden for wide or square photos, and
	 * hvflag 1 templates are hidden for tall ones. For example, with widthcount 3 and heightcount
	 * 5, a template with hvflag 1 is skipped and one with hvflag 2 is kept. Any JSONException
	 * stops parsing and leaves list partly filled without refreshing the grid.
	 */
	void showSerialInfo(JSONObject resObj){
		try{
			int hvflag = 0;
			String comicpath = "";
			int widthcount = diyData.getDiyData(this, "WidthCount", "widthcount");
    		int heightcount = diyData.getDiyData(this, "HeightCount", "heightcount");
			JSONArray chapterArr = resObj.getJSONArray("datas");

			if(chapterArr.length() != 0 ){
				// comicpath is read only when there are entries. With an empty array it stays ""
				// and the loop below does nothing.
				comicpath = resObj.getJSONObject("paths").getString("comicpath");
			}

			for(int i = 0; i<chapterArr.length();i++){
				JSONObject jsonObject = chapterArr.getJSONObject(i);
				SceneInfo sceneInfo = new SceneInfo();
				sceneInfo.imgurl = jsonObject.getString("imgurl");
				hvflag = jsonObject.getInt("hvflag");
				sceneInfo.sceneid = jsonObject.getInt("chapterid");
				sceneInfo.sceneischoose = 0;
				sceneInfo.scenename = jsonObject.getString("title");
				sceneInfo.datafile = jsonObject.getString("datafile");
				sceneInfo.comicdatafile = jsonObject.getString("comicdatafile");
				// The preview image URL is comicpath/comicdatafile/datafile/imgurl, for example a
				// base path followed by "c1/d1/cover.jpg".
				sceneInfo.sceneimage = comicpath + sceneInfo.comicdatafile + "/" + sceneInfo.datafile + "/" + sceneInfo.imgurl;
				if((widthcount > heightcount && hvflag == 2) || (heightcount > widthcount && hvflag == 1) || (widthcount == heightcount && hvflag == 2)){
					// 方向与当前图片不符的模板不显示
				}else{
					// Wide and square photos prefer onlineurl and fall back to onlineurl_v when it
					// is empty. Tall photos do the reverse, so every kept template gets a
					// non-empty onlineurl if either field has one.
					if(widthcount > heightcount || widthcount == heightcount){
						String onlineurl_h = jsonObject.getString("onlineurl");
	    		    	if(onlineurl_h.length() != 0){
	    		    		sceneInfo.onlineurl = jsonObject.getString("onlineurl");
	    		    	}else{
	    		    		sceneInfo.onlineurl = jsonObject.getString("onlineurl_v");
	    		    	}
					}else if(heightcount > widthcount){
						String onlineurl_v = jsonObject.getString("onlineurl_v");
	    		    	if(onlineurl_v.length() != 0){
	    		    		sceneInfo.onlineurl = jsonObject.getString("onlineurl_v");
	    		    	}else{
	    		    		sceneInfo.onlineurl = jsonObject.getString("onlineurl");
	    		    	}
					}
	    		    // downloadurl is built like sceneimage but ends in the onlineurl folder with a
	    		    // trailing slash.
	    		    sceneInfo.downloadurl = comicpath + sceneInfo.comicdatafile + "/" + sceneInfo.datafile + "/" + sceneInfo.onlineurl + "/";
	    		    list.add(sceneInfo);
				}
			}

			// The adapter is rebuilt even when no template matched, so the grid then shows an
			// empty list.
			showUI();
		}catch(JSONException e){
			e.printStackTrace();
		}

	}


	/**
	 * Runs on MyFileCopyAsyncTask's background thread. It returns "" on success or a readable
	 * error message at the first failing stage. It leaves diy0.zip in serv_path, rewrites
	 * photoList paths, and sets musicMd5 and diyimagepaths for the upload step. Each (uid,
	 * chapterid, indexno) triple gets its own directory, so a new version number never reuses an
	 * older version's files.
	 */
	String initData(String uid,String chapterid,String indexno,String chapterimage){
		String result = "";
		musicMd5 = "";

// ****************************创建相关的目录****************************

		 String serv_path = "/mnt/sdcard/9man/mcomics/musicfiles/" + uid + "/" + chapterid + "/" + indexno + "/";
	     File dirpath = new File(serv_path);
	     // An existing version directory is emptied first so leftover files from a failed attempt
	     // are not zipped again.
	     if(!dirpath.exists()){
	    	dirpath.mkdirs();
	     }else{//删除文件夹下面的所有文件
	    	 tempDelete(serv_path);
	     }

	     PhotoFileCopyUtils fileCopyUtils = new PhotoFileCopyUtils();
	     String musicso = serv_path + "modifysoundarray.so";//音乐的so文件

	     String copybmpath = "/mnt/sdcard/9man/mcomics/musicfiles/";

	     String photosopath = serv_path + "modifyimagesarray.so";

// ****************************拷贝图片到指定的目录****************************
	     try{
	    	 // Each photo is copied into images1 with its index passed to the copy helper. Its
	    	 // path is then rewritten to images1 plus the index, for example ".../images1/0" and
	    	 // ".../images1/1". writePhotosoFile later uses that last path segment as the remote
	    	 // image name.
	    	 for(int i = 0;i < photoList.size();i++){//拷贝图片到指定的目录
	        	 String endpath = serv_path + "images1/";
	        	 PhotoInfo photoInfo = photoList.get(i);
	        	 fileCopyUtils.fileCopy(photoInfo.path, endpath, 5,i);
	        	 photoInfo.path = endpath + i;
	        	 photoList.set(i, photoInfo);
	         }
	     }catch(Exception e){
	    	 result = "拷贝图片文件时出现错误,错误信息为:"  + e.getMessage(); 
	    	 return result;
	     }

// ****************************拷贝缩略图到指定的目录并压缩****************************
	     String covername = diyData.getCoverPositionName(this, "CoverName", "covername");
	     try{
	    	 fileCopyUtils.fileCopy(covername, serv_path, 3,0);

	    	 Bitmap bitmap = fileCopyUtils.picSuoLvetuMatrix(serv_path + "comicimg_h.png",this);
	    	 fileCopyUtils.savePicInLocal(bitmap, "comicimg_h.png", serv_path, -1);

	     }catch(Exception e){
	    	 result = "图片压缩时出现错误,错误信息为:"  + e.getMessage(); 
	    	 return result;
	     }

// ****************************写本地的so文件****************************
	     File file = new File("/mnt/sdcard/9man/mcomics/recorder/temp/images1/");
	     String[] files = file.list();
	     for(int i = 0;i<files.length;i++){
	    	 try{
	    		 String[] paths = files[i].split("/");
	    		 writePhotosoFile(i,paths[paths.length-1],uid,chapterid,indexno);
	    	 }catch(Exception e){
	    		 result = "写本地so文件出现错误,错误信息为:" + e.getMessage(); 
	    		 return result;
	    	 }
	     }


// ****************************拷贝音乐文件,并且写入相应的配置文件****************************

	     if(musiclist.size() > 0){
	     	String musiclocalpath = musiclist.get(musicposition).bmpath;
	     	boolean isexists = new File(musiclocalpath).exists();
	     	if(!isexists){
	     		return "本地音乐文件已经不存在,请重新上传";
	     	}
	     	musicMd5 = fileCopyUtils.fileCopy(musiclocalpath, copybmpath, 4,0);
	     	writebacksoFile(musicso,uid,chapterid,indexno,musiclist.get(musicposition).bsecond);
	     	ziplist.add(musicso);
	     }
	     
	     // These entries make up the first archive: the images folder, the image script and the
	     // cover thumbnail. The sound script, if one was written, was added before them.
	     ziplist.add(serv_path + "images1/");
	     ziplist.add(photosopath);
		 ziplist.add(serv_path + "comicimg_bh.png");
// ****************************压缩成zip文件，用于上传****************************
	     try{
	    	 // pagecount is the number of 10-photo pages, rounded up, with a minimum of 1. For
	    	 // example, 7 photos give 1 page, 20 give 2, 23 give 3, and 0 gives 1.
	    	 int pagecount = 0;
	    	 if(photoList.size() < 10){
				 pagecount = 1;
			 }else{
				 if(photoList.size() % 10 == 0){
					 pagecount = photoList.size() / 10;
				 }else{
					 pagecount = photoList.size() / 10 + 1;
				 }
			 }

	    	 for(int i = 0;i < pagecount;i++){
	 	    	// Page 1 goes into diy.zip with every ziplist entry. For the images folder,
	 	    	// ZipFiles adds only photos 0 to 9, or all of them when there is just one page.
	 	    	if(i == 0){//第一个zip文件包含配置文件和第一页图片
	 	    		ZipOutputStream diy1Zips = new ZipOutputStream(new FileOutputStream(serv_path + "diy.zip"));
	 	    		try{
	 	 			
	 	 			for(int j = 0;j < ziplist.size();j++){
	 	 				File zipfile = new File(ziplist.get(j));
	 	 				ZipFiles(zipfile.getParent() + File.separator,zipfile.getName(),diy1Zips,i+1,pagecount,0,photoList.size());
	 	 			}
	 	 			diy1Zips.finish();
	 	    		}finally{
	 	 			diy1Zips.close();
	 	    		}
	 	    	}else if(i >= 1){//后面每个zip只包含一页图片
	 	    		ZipOutputStream diy2Zips = new ZipOutputStream(new FileOutputStream(serv_path + "diy" + (i + 1) + ".zip"));
	 	    		try{
	 	    		// ziplist is cleared here, so from the second page on it holds only the images
	 	    		// folder. The first page's extra files appear only in diy.zip.
	 	    		ziplist.clear();
	 	    		ziplist.add(serv_path + "images1/");
	 	    		File zipfile = new File(ziplist.get(0));
	 	    		ZipFiles(zipfile.getParent() + File.separator,zipfile.getName(),diy2Zips,i+1,pagecount,i * 10,photoList.size());
	 	    		diy2Zips.finish();
	 	    		}finally{
	 	    		diy2Zips.close();
	 	    		}
	 	    	}		    	 
	    	 }
	    	 // All page archives are nested into diy0.zip, the single file handed to the upload.
	    	 // The page arguments passed to ZipFiles only matter for folders, and these entries
	    	 // are plain files.
	    	 ZipOutputStream diyZips = new ZipOutputStream(new FileOutputStream(serv_path + "diy0.zip"));//把所有分页zip打包成diy0.zip
	    	 try{
	    	 ziplist.clear();
	    	 for(int i = 0;i < pagecount;i++){
	    		 if(i == 0){
	    			 ziplist.add(serv_path + "diy.zip");
	    		 }else{
	    			 ziplist.add(serv_path + "diy" + (i + 1) + ".zip");
	    		 }
	    	 }
	    	 
	    	 for(int j = 0;j < ziplist.size();j++){
	    		 File zipfile = new File(ziplist.get(j));
	    		 ZipFiles(zipfile.getParent() + File.separator,zipfile.getName(),diyZips,j+1,pagecount,0,photoList.size());
	    	 }
	    	 diyZips.finish();
	    	 }finally{
	    	 diyZips.close();
	    	 }
	    	 // Runs only after diy0.zip is closed, because the page archives must be read into it
	    	 // before they are deleted.
	    	 deleteZip(serv_path);//删除分页zip文件
	    	}catch(Exception e){
	    		result = "文件压缩时出现错误:"  + e.getMessage(); 
		    	return result;
		    }

	     // Remote location of the cover thumbnail under the same uid/chapterid/indexno layout,
	     // passed to the upload tasks.
	     diyimagepaths = "http://api.photo-album.example:8080/jmcomicv2/recorder/" + uid + "/" + chapterid + "/" + indexno + "/comicimg_h.png";
		return result;

	}

	/**
	 * Deletes and recreates the sound script on each call, then writes four script lines filling
	 * soundpathArray[1][0]: a recording flag, the path prefix, the music file name built from
	 * musicMd5, and the play time in seconds from bsecond. musicMd5 must already be set, or the
	 * file name line ends in an empty name. IOException is only printed, so initData still reports
	 * success.
	 */
	void writebacksoFile(String serverpath,String uid,String chapterid,String indexno,int bsecond){
		try{
			File file = new File(serverpath);
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(serverpath, true);
			PrintWriter pw = new PrintWriter(fos);
			pw.write("soundpathArray[1][0].isrec = 1;" + "\r\n");
			pw.write("soundpathArray[1][0].prepath = g_preFullPath;" + "\r\n");
			String aa = "soundpathArray[1][0].filename='musicfiles/" + musicMd5 + "';";
			pw.write(aa + "\r\n");
			aa = "soundpathArray[1][0].playtime =" + bsecond + ";";
			pw.write(aa + "\r\n");
			pw.close();
			pw.flush();
			}catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one image entry of the image script per call and must be called with i counting up
	 * from 0. Index 0 deletes the old file and writes the header: the page total, the next-zip
	 * flag when there are more than 10 photos, and the array declarations. Every call appends the
	 * entry keyed by name, with its remote path ending in the last segment of photoList[i].path.
	 */
	void writePhotosoFile(int i,String name,String uid,String chapterid,String indexno){
		try{
			String endpath = "/mnt/sdcard/9man/mcomics/musicfiles/" + uid + "/" + chapterid + "/" + indexno + "/" + "modifyimagesarray.so";
			File file = new File(endpath);
			if(i == 0){//先删除存在的文件,再次创建
				if(file.exists()){
					file.delete();
				}
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(endpath, true);
			PrintWriter pw = new PrintWriter(fos);
			String aa  ;
			String bb  ;
			if(i == 0){
				int pagecount = 0;
				if(photoList.size() < 10){
				      pagecount = 1;
				}else{
					 if(photoList.size() % 10 == 0){
						 pagecount = photoList.size() / 10;
					 }else{
						 pagecount = photoList.size() / 10 + 1;
					 }
				}
				String firsttitle = "g_nTotalDiy=" + pagecount + ";";
				pw.write(firsttitle + "\r\n");
			}

			// The next-zip flag is written only above 10 photos. Exactly 10 photos give one page,
			// so no flag is written.
			if(photoList.size() > 10){
				if(i == 0){
					String firsttitle = "g_bHaveNextDiyZip=1;";
					pw.write(firsttitle + "\r\n");
				}
			}
						
			if(i == 0){
				aa  = "var updateImageArray = [];";
				pw.write(aa + "\r\n");
				pw.write("updateImageArray[1] = new Array();" + "\r\n");
			}

			// photoList must hold an entry at index i, so the temp directory must not list more
			// files than photoList has.
			String[] paths = photoList.get(i).path.split("/");
			String end = paths[paths.length-1];

			aa  = "updateImageArray[1][" + name + "] = new Object();";
			bb = "updateImageArray[1][" + name + "].imagepath ='recorder/" + uid + "/" + chapterid + "/" + indexno +  "/images1/" + end + "';";

			pw.write(aa + "\r\n");
			pw.write(bb + "\r\n");


			// With more than 10 photos, entries 0 to 9 stay at top level and later entries go
			// inside nextDiyImagesInit. The opening line is written right after entry 9 and the
			// closing brace after the last entry. For example, with 15 photos, entries 10 to 14
			// end up inside the function.
			if(photoList.size() > 10){
				if(i == 9){
					pw.write("function nextDiyImagesInit(){" + "\r\n");
				}
				if(i == photoList.size()-1){
					pw.write("}" + "\r\n");
				}
			}

			pw.close();
			pw.flush();
			}catch(IOException e) {
			e.printStackTrace();
		}
	}


	  //压缩文件  
	void ZipFiles(String folderString, String fileString,
			ZipOutputStream zipOutputSteam,int currntpage,int allpage,int currentcount,int allcount) throws Exception {
		// Adds a file, or a slice of a folder, to the archive under a path relative to
		// folderString, such as "images1/3". Files are copied in 4096-byte chunks, and the input
		// stream is closed even if writing fails. Page arguments apply only to folders and are
		// passed unchanged down the recursion.
		if (zipOutputSteam == null)
			 return;
		File file = new File(folderString + fileString);
		if (file.isFile()) {
			ZipEntry zipEntry = new ZipEntry(fileString);
			FileInputStream inputStream = new FileInputStream(file);
			try{
			zipOutputSteam.putNextEntry(zipEntry);
			int len;
			byte[] buffer = new byte[4096];
			while ((len = inputStream.read(buffer)) != -1) {
				zipOutputSteam.write(buffer, 0, len);
			}
			zipOutputSteam.closeEntry();
			}finally{
			inputStream.close();
			}
		} else {
			// For a folder, the page bounds select entries from the listing: [currentcount,
			// currentcount+10) on most pages, and [currentcount, allcount) on the last page. For
			// example, page 1 of 3 with currentcount 0 zips listing entries 0 to 9.
			String fileList[] = file.list();
			// 若文件夹为空,则单独压缩编码该文件夹
			if (fileList.length <= 0) {
				ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
				zipOutputSteam.putNextEntry(zipEntry);
				zipOutputSteam.closeEntry();
			} else {
				//若文件夹不为空则递归压缩当前页的文件
				int all = 0;
				if(currntpage == allpage){
					all = allcount;
				}else{
					all = currentcount + 10;
				}
				for(int i = currentcount;i < all;i++){
				    ZipFiles(folderString, fileString + File.separator + fileList[i],zipOutputSteam,currntpage,allpage,currentcount,allcount);
				}
			}
		 }
	}
	
	/**
	 * Recursively deletes every file under path. Folders themselves are kept, only emptied.
	 */
	void tempDelete(String path){
		File file = new File(path);
		if(file.exists()){
		File[] files = file.listFiles();
		if(files != null && files.length > 0){
    	    for (int i = 0;i < files.length; i++) {
    		  if (files[i].isFile()) {// 判断是否为文件
    		    files[i].delete();
    		  }else if (files[i].isDirectory()) {// 否则如果它是一个目录
    			  tempDelete(files[i].getAbsolutePath());
    		  }
    	    }
		}

		}
	      

	}

	/**
	 * Uses the same page count and names as initData (diy.zip, then diy2.zip, diy3.zip, and so
	 * on). Any change to the naming must be made in both places.
	 */
	void deleteZip(String serv_path){
			int pagecount = 0;
	    	 if(photoList.size() < 10){
				 pagecount = 1;
			 }else{
				 if(photoList.size() % 10 == 0){
					 pagecount = photoList.size() / 10;
				 }else{
					 pagecount = photoList.size() / 10 + 1;
				 }
			 }

	    	 for(int i = 0;i < pagecount;i++){
	 	    	if(i == 0){
	 	    		 File file = new File(serv_path + "diy.zip");
	 	    		 if(file.exists()){
	 	    			 file.delete();
	 	    		 }
	 	    	}else{
	 	    		 File file = new File(serv_path + "diy" + (i + 1) + ".zip");
	 	    		 if(file.exists()){
	 	    			file.delete();
	 	    		 }
	 	    	}		    	 
	    	 }
   }



	@Override
    public void onBackPressed() {
		boolean flag = SharedPreferenceUtil.getInstance().getBooleanValue(this, "isuploadsuccess");
		if(flag){
			Intent intent = new Intent(this, MainActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent);
		}else{
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * Handles a choice in the sort popup. Clicks are ignored while loading. Otherwise it starts a
	 * fresh list so showSerialInfo does not append to the old entries, loads the chosen template
	 * group, stores the matching count (2 for option 0, 1 for option 1) for future loads, and
	 * closes the popup.
	 */
	class MyItemClickListenerImpl implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			if(loadView.getVisibility() == View.VISIBLE){
				Toast.makeText(SceneShowActivity.this, "数据正在加载中,请稍后",Toast.LENGTH_SHORT).show();
				return;
			}
			if(list.size() == 0 && loadView.getVisibility() == View.INVISIBLE){
				Toast.makeText(SceneShowActivity.this, "暂无数据",Toast.LENGTH_SHORT).show();
			}else{
				reload_btn.setVisibility(View.GONE);
				animationDrawable.start();
				loadView.setVisibility(View.VISIBLE);
				list = new ArrayList<SceneInfo>();
				if(position == 0){
					MySceneAsyncTask detailAsyncTask = new MySceneAsyncTask();
					detailAsyncTask.execute(new String[]{"http://api.photo-album.example:8080/jmcomicv2/v2/appclient/data_infos.json","101502"});
					diyData.insertCount(SceneShowActivity.this, 2, "MoBanName", "mobanname");
				}else{
					MySceneAsyncTask detailAsyncTask = new MySceneAsyncTask();
					detailAsyncTask.execute(new String[]{"http://api.photo-album.example:8080/jmcomicv2/v2/appclient/data_infos.json","101501"});
					diyData.insertCount(SceneShowActivity.this, 1, "MoBanName", "mobanname");
				}
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}

		}
		
	}
	
	/**
	 * Asks the user to finish their profile. Confirming opens MyInformationActivity with this
	 * screen's title as its back label.
	 */
	void ShowDialog(){
		final NormalDialog normalDialog = new NormalDialog(this);
		normalDialog.setTitle("个人资料完善");
		normalDialog.setMessage("您的资料还未完善,是否立即去完善?");
		normalDialog.setPositiveButton("确定", new View.OnClickListener() {
			public void onClick(View v) {
				normalDialog.dismiss();	
				Intent intent = new Intent(SceneShowActivity.this, MyInformationActivity.class);
				intent.putExtra("curActivityName", title_text.getText().toString().trim());
				startActivity(intent);

			}
		});
		normalDialog.setNegativeButton("取消", new View.OnClickListener() {
			public void onClick(View v) {
				normalDialog.dismiss();		  	    	
			}
		});
		
	}

	/**
	 * Fetches the template list with RemoteManager.MOBAN in the background. Any exception becomes
	 * a null result, which shows the reload button and a network toast. A reply with code 1
	 * reveals the sort menu and fills the grid. Any other code shows a load-failure toast.
	 */
	class MySceneAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			animationDrawable.start();
			loadView.setVisibility(View.VISIBLE);
			reload_btn.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {
			String respose = null;
			try {
				respose = new RemoteManager().getRemoteData(RemoteManager.MOBAN, params);
			} catch (Exception e) {
			}
			return respose;
		}

		@Override
		protected void onPostExecute(String result) {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			loadView.setVisibility(View.GONE);
			// Clearing these makes a later login message in handler case 100 count as a
			// template-load login rather than an upload continuation.
			chapterids = 0;
			getindexnoflag = false;
			if (result == null) {
				reload_btn.setVisibility(View.VISIBLE);
	          	   	Toast.makeText(SceneShowActivity.this, SceneShowActivity.this.getResources().getString(R.string.jm_net_is_not_connect_str), Toast.LENGTH_SHORT).show();
	        }else {
	        		try {
	        			JSONObject resObj = new JSONObject(result);
	        			   int code = resObj.getInt("code");
			            if(code == 1){          
			            	choose_view.setVisibility(View.VISIBLE);
			            	showSerialInfo(resObj);
			            }else{
			            	Toast.makeText(SceneShowActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			            }
	         		} catch (JSONException e) {
	        			e.printStackTrace();
	        			reload_btn.setVisibility(View.VISIBLE);
	        			Toast.makeText(SceneShowActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
	        		}
	        	   }
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Requests the template's version data on a separate thread, with aid 1009, the current uid
	 * and the template id. The 1 passed to requestByPost matches the handler's case 1, which reads
	 * maxindexno from the reply.
	 */
	class Mythread extends Thread{
		private String chapterid = "";
		public Mythread(String chapterid){
			this.chapterid = chapterid;
		}
		
		@Override
		public void run() {
			int uid = Integer.valueOf(normalInfo.getUserUid(SceneShowActivity.this));
			Map<String,String> map = new HashMap<String,String>();
			 map.put("aid", "1009");
	         map.put("login_uid",uid+"");
			 map.put("query_id",chapterid+"");
	         AnsynHttpRequest.requestByPost(SceneShowActivity.this, "http://api.photo-album.example:8080/jmcomicv2/v2/appclient/data_infos.json", callbackData, 1,map,false,false);
			super.run();
		}
		
	}
	
	/**
	 * Wraps each reply in a Message, with the method id as what and the data as obj, so it is
	 * handled on the thread that owns handler.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data,int methodid) {
			Message message = Message.obtain();
			message.what = methodid;
			message.obj = data;
			handler.sendMessage(message);
	}};
	
	/**
	 * Case 100 follows a login: it either continues the upload or reloads templates, depending on
	 * getindexnoflag and whether a uid now exists. Case 1 receives the version-number reply and
	 * starts the file build.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 200:
				onResume();
				break;
			case 100:
				if(getindexnoflag){
					int uid = Integer.valueOf(normalInfo.getUserUid(SceneShowActivity.this));
			    	if(uid == 0){
			    		next_buttonF.setText("网络错误,重新上传");
			    		Toast.makeText(SceneShowActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
			    	}else{
			    		Mythread thread = new Mythread(chapterids+"");
				    	thread.start();
			    	}
				}else{
					if(Integer.valueOf(normalInfo.getUserUid(SceneShowActivity.this)) == 0){
			    			reload_btn.setVisibility(View.VISIBLE);
			    			if(animationDrawable.isRunning()){
								animationDrawable.stop();
							}	
							loadView.setVisibility(View.GONE);
			    	}else{
			    		getCurrentDataFromServer();
			    	}
				}
				break;
			case 1:
				try{
					
					// The server version counts as 0 when the reply is null or has code 0.
					// Otherwise it is maxindexno from the first data entry. The local version
					// comes from DiyDao, or 0 if none is stored.
					getindexnoDialog.dismiss();
					String respose = (String)msg.obj;
					String serverindexno = "";
					if(respose == null){
						serverindexno = "0";
					}else{
						JSONObject jsonObject = new JSONObject(respose);
						int code = jsonObject.getInt("code");
						if(code == 0){
							serverindexno = "0";
						}else{
							JSONArray jsonArray = jsonObject.getJSONArray("datas");
							JSONObject json = jsonArray.getJSONObject(0);
							serverindexno = json.getString("maxindexno");
						}
					}

					String uid = normalInfo.getUserUid(SceneShowActivity.this)+"";
		    		String chapterid = String.valueOf(list.get(sceneposition).sceneid);
		    		String indexno = "";
		    		int maxversion = 0;
		    		if(!diyDao.diyIsFirstExist(chapterid)){
		    			indexno = "0";
		    		}else{
		    			indexno = diyDao.getDiyIndexno(chapterid);
		    			if(indexno.length() == 0){
		    				indexno = "0";
		    			}
		    		}
		    		
		    		// The new version is the larger of server and local plus one. For example,
		    		// server 3 and local 5 give 6, and 0 and 0 give 1. Any parse failure or
		    		// missing template falls to the catch, which marks the button for retry.
		    		int serverindex =Integer.valueOf(serverindexno);
		    		int localindex =Integer.valueOf(indexno);
		    		if(serverindex > localindex){
		    			maxversion = serverindex + 1;
		    		}else if(serverindex < localindex){
		    			maxversion = localindex + 1;
		    		}else if(serverindex == localindex){
		    			maxversion = serverindex + 1;
		    		}
		    		if(maxversion == 0){
		    			maxversion = 1;
		    		}
		    		
		    		// Uses the template from sceneposition, which must still point into list as it
		    		// was when the upload started.
		    		MyFileCopyAsyncTask task = new MyFileCopyAsyncTask(uid,Integer.valueOf(chapterid),String.valueOf(maxversion),list.get(sceneposition).sceneimage);
					task.execute();

				}catch(Exception e){
					e.printStackTrace();
					next_buttonF.setText("服务器错误,请重新上传");
					Toast.makeText(SceneShowActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
	};
	
	
	 /**
	  * Shows a progress dialog and runs initData off the UI thread. An empty result continues to
	  * MusicTask when there is music, or straight to the zip upload when there is none. Any other
	  * result is shown as a long toast and stops the flow.
	  */
	 class MyFileCopyAsyncTask extends AsyncTask<String, Integer, String>{
		
		private String uid,indexno,chapterimage;
		private int chapterid;
		public MyFileCopyAsyncTask(String uid,int chapterid,String indexno,String chapterimage){
			this.uid = uid;
			this.chapterid = chapterid;
			this.indexno = indexno;
			this.chapterimage = chapterimage;
		}

		@Override
		protected void onPreExecute() {
			if(!isFinishing()){
				filecopyDialog = ProgressDialog.show(SceneShowActivity.this, "", "文件正在拷贝压缩中...");
			 }
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return initData(uid,String.valueOf(chapterid),indexno,chapterimage);
		}

		@Override
		protected void onPostExecute(String result) {
			if(filecopyDialog != null){
				filecopyDialog.dismiss();
			}
			if(result.length() != 0){
				Toast.makeText(SceneShowActivity.this, result+"", Toast.LENGTH_LONG).show();
			}else{
				if(musiclist.size() > 0){
				 getmusicDialog = ProgressDialog.show(SceneShowActivity.this, "", "正在校验音乐文件中...");
				 MusicTask task = new MusicTask(uid,String.valueOf(chapterid),indexno);
				 task.execute("http://api.photo-album.example:8080/jmcomicv2/v1/recorder/comfileexists.json",uid,musicMd5);
				}else{
						
						// With no music, diy0.zip is uploaded directly, together with the
						// template, cover path and music metadata read from DiyData.
						String serv_path = "/mnt/sdcard/9man/mcomics/musicfiles/" + uid + "/" + chapterid + "/" + indexno + "/";
						String musicname = diyData.getMusicData(SceneShowActivity.this, "MusicName", "musicname");
			    		String musicauthor = diyData.getMusicData(SceneShowActivity.this,"MusicAuthor", "musicauthor");
			    		String resignername = diyData.getMusicData(SceneShowActivity.this, "ResignerName", "resignername");
			    		paHttpMultipartPost = new HttpMultipartPost(SceneShowActivity.this, serv_path + "diy0.zip", String.valueOf(chapterid), uid, indexno,
				    			musiclist,list.get(sceneposition).sceneimage,diyimagepaths,musicname,musicauthor,resignername,list.get(sceneposition),musicMd5,handler);
				    	paHttpMultipartPost.execute();
				}
				super.onPostExecute(result);
			}
			
		}
	} 
	 
	 /**
	  * Asks the server, via RemoteManager.ISMUSIC with uid and musicMd5, whether the music file
	  * already exists. If it does not, HttpMusicMultipartPost uploads the local copy named by
	  * musicMd5. If it does, only diy0.zip is uploaded. A null result, code 0 or any parse error
	  * marks the next button for retry.
	  */
	 class MusicTask extends AsyncTask<String, Integer, String> {

			private String uid,chapterid,indexno;

			public MusicTask(String uid,String chapterid,String indexno) {
				this.uid = uid;
				this.chapterid = chapterid;
				this.indexno = indexno;
			}

			@Override
			protected String doInBackground(String... params) {
				return new RemoteManager().getRemoteData(RemoteManager.ISMUSIC, params);
			}

			@Override
			protected void onPostExecute(String result) {
				getmusicDialog.dismiss();
				if(result == null){
					next_buttonF.setText("您当前的网络错误,重新上传");
					Toast.makeText(SceneShowActivity.this, "请检查您当前的网络", Toast.LENGTH_SHORT).show();
				}else{
					try{
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						if(code == 0){
							next_buttonF.setText("服务器错误,请重新上传");
							Toast.makeText(SceneShowActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
							return;
						}else{
							String serv_path = "/mnt/sdcard/9man/mcomics/musicfiles/" + uid + "/" + chapterid + "/" + indexno + "/";
							String musicname = diyData.getMusicData(SceneShowActivity.this, "MusicName", "musicname");
				    		String musicauthor = diyData.getMusicData(SceneShowActivity.this,"MusicAuthor", "musicauthor");
				    		String resignername = diyData.getMusicData(SceneShowActivity.this, "ResignerName", "resignername");
							boolean isexists = jsonObject.getBoolean("fileexists");
							if(!isexists){
								post = new HttpMusicMultipartPost(SceneShowActivity.this, "/mnt/sdcard/9man/mcomics/musicfiles/" + musicMd5,String.valueOf(chapterid), uid,indexno,
										musiclist,list.get(sceneposition).sceneimage,diyimagepaths,musicname,musicauthor,resignername,list.get(sceneposition),musicMd5,handler);
										post.execute();
							}else{
								paHttpMultipartPost = new HttpMultipartPost(SceneShowActivity.this, serv_path + "diy0.zip", String.valueOf(chapterid), uid, indexno,
						    			musiclist,list.get(sceneposition).sceneimage,diyimagepaths,musicname,musicauthor,resignername,list.get(sceneposition),musicMd5,handler);
								paHttpMultipartPost.execute();
							}
							
							
						}
					}catch(Exception e){
						e.printStackTrace();
						next_buttonF.setText("服务器错误,请重新上传");
						Toast.makeText(SceneShowActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
					}
					
					super.onPostExecute(result);
				}
			}
		}
	
}
