/*
 * Lists the users who liked an item, starting from the PraInfo list passed in as praList, with a
 * load-more footer at the bottom. The footer stays only while the list size is a non-zero multiple
 * of 10. Stopping a downward scroll with the footer visible switches it to its loading state and
 * sets LOAD_MORE to 1. showJSON then parses a server reply, appends its datas entries through
 * showJSONArray and keeps or removes the footer by the same multiple-of-10 rule.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.DetailPraAdapter;
import com.norrorix.album.store.bean.PraInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraActivity extends Activity implements View.OnClickListener {
	
	private ListView listView;
	private View footerView;
	
	private TextView back_text;
	private RelativeLayout back_view;
	
	private TextView title_text;
    
	private ArrayList<PraInfo> list = new ArrayList<PraInfo>();
	
	private DetailPraAdapter adapter;
	
	/**
	 * 0 for the initial list, 1 once load-more has been triggered; showJSON acts only when it is
	 * 1.
	 */
	private int LOAD_MORE=0;
	
    /**
     * isScroll is true while the user drags, isPull records whether the last drag moved down, and
     * loadFlags blocks a second load until showJSON clears it.
     */
    private boolean isScroll = false;  //是否正在滚动
    private boolean isPull = false;//上拉加载更多
    private boolean loadFlags = false;
    
	/**
	 * First visible position seen during the previous drag, compared in onScroll to find the
	 * direction.
	 */
	private int last = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailpra);
		getIntentData();
		initUI();
		addEventListener();
		showUI();
	}
	
	void getIntentData(){
		list = (ArrayList<PraInfo>) this.getIntent().getSerializableExtra("praList");
	}

	void initUI(){
		listView = (ListView) findViewById(R.id.listView);;
		// The footer is added before setAdapter, which older Android versions require for
		// addFooterView to take effect.
		footerView = getLayoutInflater().inflate(R.layout.jm_listview_load_more_item, null);
		listView.addFooterView(footerView);
		title_text = (TextView) findViewById(R.id.title_text);
		back_view = (RelativeLayout) findViewById(R.id.back_view);
		back_text = (TextView) findViewById(R.id.back_textView);
		title_text.setText("赞"+this.getIntent().getStringExtra("curActivityName")+"的人");
		back_text.setText(this.getIntent().getStringExtra("curActivityName"));
	}
	
	void addEventListener(){
		back_view.setOnClickListener(this);
		listView.setOnScrollListener(new OnScrollListenerImpl());
	}

	void showUI(){
		// E.g. 20 items keep the footer; 7 or 0 items remove it.
		if (LOAD_MORE == 0 && (list.size() % 10 != 0 ||  list.size() == 0)) {
			listView.removeFooterView(footerView);
		}
		adapter=new DetailPraAdapter(list, PraActivity.this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	

	class OnScrollListenerImpl implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScroll = false;
				int lastposition = listView.getLastVisiblePosition();
				
				// With n rows the footer sits at position n, so lastposition == list.size() means
				// the footer is visible, e.g. 10 rows and footer at 10; it also needs a non-empty
				// list, a footer still attached, a downward drag and no load pending.
				if(lastposition == list.size() && lastposition != 0 && listView.getFooterViewsCount() != 0 && isPull &&!loadFlags){
					loadFlags = true;
					//切换状态阅读更多
					TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					
					LOAD_MORE = 1;
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScroll = true;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(isScroll){
				// A larger first visible position means the list moved down; equal positions leave
				// isPull unchanged.
				if(firstVisibleItem>last){
					isPull=true;
				}else if(firstVisibleItem<last){
					isPull=false;
				}
				last=firstVisibleItem;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_view:
			this.finish();
			break;
		}
	}
	
	class MyGetPraAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * A null result shows the network toast. Only while LOAD_MORE is 1: code 0 restores the
	 * footer's load-more text and shows the server-busy toast; any other code appends datas and
	 * refreshes the adapter. Parse errors are only printed.
	 */
	void showJSON(String result){
		try {
			if(result==null){
				Toast.makeText(this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject resobj = new JSONObject(result);
			int code = resobj.getInt("code");
			
			if (LOAD_MORE == 1) {
				// Cleared before handling the reply so a later scroll to the footer can trigger
				// another load.
				loadFlags = false;
				
				if(code==0){
					TextView loadMoreTextView = (TextView) footerView
							.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) footerView
							.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.INVISIBLE);
					Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
					return;
				}else {
					
					JSONArray resultArr = resobj.getJSONArray("datas");
					// E.g. 10 new entries keep the footer and reset it to load-more; 4 or 0 remove
					// it.
					if (resultArr.length() == 0 || resultArr.length() % 10 != 0) {
						listView.removeFooterView(footerView);
					} else {
						//切换状态为阅读更多
						TextView loadMoreTextView = (TextView) footerView
								.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView
								.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
					}
					
					showJSONArray(resultArr);
					adapter.notifyDataSetChanged();
				}
			} 
		}catch(Exception e){
				e.printStackTrace();
		}
	}
	
	/**
	 * Each object needs avatarimgurl, fsusername and uid; the full head-photo address is the fixed
	 * server base plus uid and avatar file name. A JSONException stops the loop, leaving entries
	 * already added in the list.
	 */
	void showJSONArray(JSONArray jsonArray){
		PraInfo praInfo;
		try{
			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj = jsonArray.getJSONObject(i);
				praInfo =new PraInfo();
				praInfo.avatarimgurl=obj.getString("avatarimgurl");
				praInfo.fsusername=obj.getString("fsusername");
				praInfo.uid=obj.getInt("uid");
				praInfo.prafullheaduserphoto = "http://www.album.example:8080/jmcomicv2/avatarimgs/"+praInfo.uid+"/"+praInfo.avatarimgurl;
				list.add(praInfo);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
}
