/*
 * Shows the photos of one folder in a grid for selection, taking the photo list, folder name,
 * parent row position and back-button text from the launching Intent. Lists for folders whose name
 * contains Camera are reversed before the adapter sees them. The next button reads the chosen
 * photos from comicDao and moves on to CoverPhotoChooseActivity only when at least five are
 * chosen. Both the back row and the system back key finish with a slide-right animation.
 */
package com.norrorix.album.store.a;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.PhotoShowAdapter;
import com.norrorix.album.store.bean.PhotoInfo;
import com.norrorix.album.store.db.ComicDao;
import com.norrorix.album.store.utils.NativeImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("NewApi")
public class PhotoShowActivity extends Activity implements View.OnClickListener {

	public static PhotoShowActivity instance = null;
	
	private TextView back_textView; //**返回键的文字
	private Button next_buttonF;

	//返回
	private RelativeLayout back_view;
	
	private ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
	private ComicDao comicDao;
	
	//初始化组件
	private GridView gridView;
	/*TextView*/
	private TextView title_text;
	//adapter
	private PhotoShowAdapter adapter;
	
	//父类适配器position位置
	private int parentposition = -1;
    private final static String CAMERA = "Camera";
	private String backtext;
	String currentFolderName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_show);
		//获取封装对象
		getIntentData();
		
		initUI();
		addEventListener();
		showUI();
	}
	
	void getIntentData(){
		
		comicDao = ComicDao.getInstan(this);
		backtext = getIntent().getStringExtra("curActivityName");
		// The list is cast from the serialized extra; it replaces the empty list created at the
		// field.
		list = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra("photolist");
		parentposition = this.getIntent().getIntExtra("parentposition",-1);
		currentFolderName = getIntent().getStringExtra("currentFolderName");
		// Reversing flips the order, e.g. [p1, p2, p3] shows as [p3, p2, p1], so a list built
		// oldest first shows newest first.
		if(currentFolderName.contains(CAMERA)){
			Collections.reverse(list);
		}
	}

	
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	void initUI(){
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		title_text = (TextView) findViewById(R.id.title_text);
		back_textView = (TextView) findViewById(R.id.back_textView);
		gridView = (GridView) findViewById(R.id.photo_GridView);
		next_buttonF = (Button) findViewById(R.id.next_buttonF);
		
		next_buttonF.setText("下一步  "+"(图片上限60张)");
        // backtext comes from the curActivityName extra read in getIntentData.
        back_textView.setText(backtext.toString());
		title_text.setText(getResources().getString(R.string.photo_choose));
	}
	
	void addEventListener(){
		
		back_view.setOnClickListener(this);
		next_buttonF.setOnClickListener(this);
	}

	void showUI(){
		
		//显示设置
		adapter = new PhotoShowAdapter(this,list,gridView,parentposition);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid on resume so it matches the current data.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.back_view:
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.next_buttonF:
			// Zero chosen photos gives the select-first toast; one to four gives the at-least-five
			// toast, e.g. three chosen stops at the second check.
			int count = comicDao.getDiyPhotoChooseInfo().size();
			if(count == 0){
				Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
				return;
			}
			if(comicDao.getDiyPhotoChooseInfo().size()<5){
				Toast.makeText(this, "图片至少需要选择5张以上", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			//释放内存
			NativeImageLoader.getInstance().trimMemCache();
			//下一步
			Intent intent = new Intent();
			intent.setClass(this, CoverPhotoChooseActivity.class);
			// Passes this screen's title as the next screen's back text, the same curActivityName
			// convention this screen reads.
			intent.putExtra("curActivityName", title_text.getText().toString().trim());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

    /**
     * Matches the back_view handler: finish with a slide-right animation.
     */
    @Override
    public void onBackPressed() {
            this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);  
    }
}
