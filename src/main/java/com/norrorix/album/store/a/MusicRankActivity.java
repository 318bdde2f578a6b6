/*
 * Shows two ranked lists on a two-page ViewPager, one page per tab of a radio group, and fills
 * each list from a remote data service one batch at a time. onCreate reads the intent extras,
 * builds per-page adapters and views into lists that share the same index, wires the listeners,
 * then loads page 0; selecting a page or tab loads that page only while its list is empty.
 * RankAsyncTask fetches in the background and hands the JSON to showData2CurrentListView on the UI
 * thread, which fills the page's SingerInfo list and updates the footer, reload button and load
 * flags. More rows are requested with the current row count as the offset, by tapping the footer
 * or by an idle scroll that ends on it after a downward pull.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.RankSingerAdapter;
import com.norrorix.album.store.bean.CategoryDetailInfo;
import com.norrorix.album.store.bean.SingerInfo;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RemoteManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicRankActivity extends Activity implements OnClickListener,
		OnCheckedChangeListener, OnPageChangeListener {
	RelativeLayout backView;
	RadioGroup rankMenuRadioGroup;
	View underlineView;
	TextView titleTextView, backTextView;
	ViewPager container;
	int m_width, m_height;
	/**
	 * The lists from here down to rcAdapters are filled by index, with index 0 for the first page
	 * and 1 for the second, so the same index always refers to one page's views, data and adapter.
	 */
	List<View> views = new ArrayList<View>();
	List<ListView> lvs = new ArrayList<ListView>();
	List<View> footerViews = new ArrayList<View>();
	List<RelativeLayout> loadViews = new ArrayList<RelativeLayout>();
	List<ImageView> reloadBtns = new ArrayList<ImageView>();
	List<ImageView> loadimageViews = new ArrayList<ImageView>();
	List<AnimationDrawable> animationDrawableList = new ArrayList<AnimationDrawable>();
	List<ArrayList<SingerInfo>> singersList = new ArrayList<ArrayList<SingerInfo>>();
	List<RankSingerAdapter> rcAdapters = new ArrayList<RankSingerAdapter>();
	/**
	 * Set to true while a load-more request for that page is in flight, so the footer tap and the
	 * scroll trigger cannot start a second one; it is cleared when the response arrives.
	 */
	boolean[] loadFlags = new boolean[3];
	/**
	 * Holds the first visible position seen at the last scroll callback, and onScroll compares
	 * against it to tell the scroll direction.
	 */
	int[] last = new int[2];
	/**
	 * True when the latest touch scroll moved further down the list, which the idle check requires
	 * before it loads more.
	 */
	private boolean[] isPull = new boolean[2];
	/**
	 * True from the start of a touch scroll until the list goes idle; any fling in between changes
	 * nothing, so it stays true through the fling.
	 */
	boolean[] isScroll = new boolean[2];
	private final static int LOADING_FIRST = 0;
	private final static int LOADING_MORE = 1;
	private GetNormalInfo normalInfo;
	private CategoryDetailInfo detailInfo = null;
	private String singername;
	/**
	 * Taken from the "type" extra. Values 1 and 2 take ids from detailInfo.chlistaid, and 3 is the
	 * detail view for the "name" extra. Value 1 also selects singer fields over song fields, and 3
	 * selects the detail endpoint.
	 */
	private int types = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_rank);
		// The order matters: getIntentData sets types, singername and detailInfo, which initData
		// reads; initData creates the adapters that initCurrentView attaches; the listeners and
		// the first load need the views to exist.
		normalInfo = new GetNormalInfo();
		getIntentData();
		initData();
		initCurrentView();
		addEventListener();
		getCurrentDataFromServer(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the analytics session together with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * detailInfo is only read from the intent here; in initData the title uses it for any type
	 * other than 3.
	 */
	void getIntentData() {
		detailInfo = (CategoryDetailInfo) getIntent()
				.getSerializableExtra("detailInfo");
		types = getIntent().getIntExtra("type", 0);
		if (types == 3) {
			singername = getIntent().getStringExtra("name");
		}
	}

	void initData() {
		DisplayMetrics display = getResources().getDisplayMetrics();
		m_width = display.widthPixels;
		m_height = display.heightPixels;
		backTextView = (TextView) findViewById(R.id.back_textView);
		backTextView.setText(getIntent().getStringExtra("curActivityName"));
		titleTextView = (TextView) findViewById(R.id.title_text);
		if (types == 3) {
			// For type 3 the name is "first;second", as built by the item click for type 1, and
			// only the part before the first ";" becomes the title; for example "A;B" gives "A".
			String[] singernames = singername.split(";");
			titleTextView.setText(singernames[0]);
		} else {
			titleTextView.setText(detailInfo.chtitle);
		}

		// Each adapter wraps the same ArrayList instance that is stored in singersList. The parser
		// fills that list in place and calls notifyDataSetChanged, and this is how the list view
		// gets updated.
		for (int i = 0; i < 2; i++) {
			ArrayList<SingerInfo> singerList = new ArrayList<SingerInfo>();
			singersList.add(singerList);
			RankSingerAdapter rcAdapter = new RankSingerAdapter(this,
					singerList, types);
			rcAdapters.add(rcAdapter);
		}
	}

	void initCurrentView() {
		backView = (RelativeLayout) findViewById(R.id.back_view);
		rankMenuRadioGroup = (RadioGroup) findViewById(R.id.rank_menu_radioGroup);
		underlineView = findViewById(R.id.underline_view);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underlineView
				.getLayoutParams();
		// The underline spans half the screen, one slot per tab.
		lp.width = m_width / 2;
		underlineView.setLayoutParams(lp);
		container = (ViewPager) findViewById(R.id.container_viewPager);
		for (int i = 0; i < 2; i++) {
			View contentView = getLayoutInflater().inflate(
					R.layout.layout_rank_content_page, null);
			ImageView loadImage = (ImageView) contentView
					.findViewById(R.id.loadImage);
			// The loadImage drawable in the page layout must be an AnimationDrawable, or this cast
			// throws.
			AnimationDrawable animationDrawable = (AnimationDrawable) loadImage
					.getDrawable();
			ListView lv = (ListView) contentView
					.findViewById(R.id.comic_listView);
			lv.setDividerHeight(0);
			View footerView = getLayoutInflater().inflate(
					R.layout.jm_listview_load_more_item, null);
			// The footer is added before setAdapter, which older ListView versions require. The
			// footer sits at position equal to the row count, and both the click and scroll checks
			// depend on that.
			lv.addFooterView(footerView);
			lv.setAdapter(rcAdapters.get(i));
			lv.setVisibility(View.INVISIBLE);
			RelativeLayout loadView = (RelativeLayout) contentView
					.findViewById(R.id.load_view);
			loadView.setVisibility(View.VISIBLE);
			ImageView reloadBtn = (ImageView) contentView
					.findViewById(R.id.reload_btn);
			reloadBtn.setVisibility(View.INVISIBLE);

			footerViews.add(footerView);
			lvs.add(lv);
			loadimageViews.add(loadImage);
			animationDrawableList.add(animationDrawable);
			loadViews.add(loadView);
			reloadBtns.add(reloadBtn);
			views.add(contentView);
		}
		RankViewPagerAdapter rvPagerAdapter = new RankViewPagerAdapter();
		container.setAdapter(rvPagerAdapter);
		container.setCurrentItem(0);
	}

	void addEventListener() {
		backView.setOnClickListener(this);
		rankMenuRadioGroup.setOnCheckedChangeListener(this);
		container.setOnPageChangeListener(this);
		for (int i = 0; i < 2; i++) {
			lvs.get(i).setOnItemClickListener(new RankItemClickListener(i));
			lvs.get(i).setOnScrollListener(new RankOnScrollListener(i));
		}
		for (int i = 0; i < 2; i++) {
			reloadBtns.get(i).setOnClickListener(new RankReloadClickListener(i));
		}
	}

	void setUnderlinePosition(int index) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underlineView
				.getLayoutParams();
		lp.width = m_width / 2;
		// The left margin moves the underline to the tab's slot; on a 1080-pixel-wide screen index
		// 1 gives 540.
		lp.leftMargin = m_width / 2 * index;
		underlineView.setLayoutParams(lp);
	}

	void getCurrentDataFromServer(int index) {
		// Runs only while the page has no rows, so switching back to a filled page does not fetch
		// again; the reload button relies on this because each failed first load leaves the list
		// empty.
		if (singersList.get(index).size() == 0) {
			lvs.get(index).setVisibility(View.INVISIBLE);
			animationDrawableList.get(index).start();
			loadViews.get(index).setVisibility(View.VISIBLE);
			reloadBtns.get(index).setVisibility(View.INVISIBLE);

			String aid = "";
			// For types 1 and 2, chlistaid is split on commas, with page 0 taking the second entry
			// and page 1 the first; "11,22" gives page 0 "22" and page 1 "11". Other types use
			// fixed ids.
			if (types == 1 || types == 2) {
				String[] chlistaids = detailInfo.chlistaid.split(",");
				if (index == 0) {
					aid = chlistaids[1];
				} else if (index == 1) {
					aid = chlistaids[0];
				}
			} else {
				if (index == 0) {
					aid = "103612";
				} else if (index == 1) {
					aid = "103611";
				}
			}
			int uid = normalInfo.getUserUid(MusicRankActivity.this);
			RankAsyncTask rat = new RankAsyncTask(index, LOADING_FIRST);
			// The parameters go in this order: URL, aid, offset (0 for a first load), singer name
			// and user uid. The load-more calls use the same order with the current row count as
			// the offset.
			rat.execute("http://www.server.example:8080/v2/appclient/data_infos.json",
					aid, String.valueOf(0), singername, "" + uid);
		}
	}

	void showData2CurrentListView(int index, int type, String result) {
		try {
			String singerimgpath = "";
			JSONObject resultObj = new JSONObject(result);
			// A code of 0 means the server is busy: on a first load the reload button is shown,
			// and on a load more the footer is reset.
			int code = resultObj.getInt("code");
			if (type == LOADING_FIRST) {
				if (code == 0) {
					reloadBtns.get(index).setVisibility(View.VISIBLE);
					Toast.makeText(this, R.string.jm_server_busy_str,
							Toast.LENGTH_SHORT).show();
				} else {
					lvs.get(index).setVisibility(View.VISIBLE);
					JSONArray resultArr = resultObj.getJSONArray("datas");
					ArrayList<SingerInfo> singerList = singersList.get(index);
					// A first load replaces any rows already on the page.
					singerList.clear();
					if (resultArr.length() != 0) {
						singerimgpath = resultObj.getJSONObject("paths")
								.getString("singerimgpath");
						// A batch whose size is not a multiple of 10 counts as the last one, so
						// the footer is removed; 23 rows remove it while 20 keep it, and a later
						// empty batch then removes it.
						if (resultArr.length() % 10 != 0) {
							lvs.get(index).removeFooterView(
									footerViews.get(index));
						}
						for (int i = 0; i < resultArr.length(); i++) {
							JSONObject jsonObject = resultArr.getJSONObject(i);
							SingerInfo singerInfo = new SingerInfo();
							if (types == 1) {
								singerInfo.sgdes = jsonObject
										.getString("sgdes");
								singerInfo.sghot = jsonObject
										.getInt("sghot");
								singerInfo.sgimgurl = jsonObject
										.getString("sgimgurl");
								singerInfo.sgname = jsonObject
										.getString("sgname");
								singerInfo.sgvname = jsonObject
										.getString("sgvname");
								// The full image address is the response's singerimgpath followed
								// by each row's sgimgurl; the path is read only when rows exist.
								singerInfo.sgfullimg = singerimgpath
										+ singerInfo.sgimgurl;
							} else {
								singerInfo.addtime = jsonObject
										.getString("addtime");
								singerInfo.ycname = jsonObject
										.getString("ycname");
								singerInfo.fcname = jsonObject
										.getString("fcname");
								singerInfo.songname = jsonObject
										.getString("songname");
							}
							singerList.add(singerInfo);
						}
						rcAdapters.get(index).notifyDataSetChanged();
					} else {
						// An empty first result shows the reload button and drops the footer.
						reloadBtns.get(index).setVisibility(View.VISIBLE);
						lvs.get(index).setVisibility(View.INVISIBLE);
						lvs.get(index).removeFooterView(footerViews.get(index));
					}
				}
			} else if (type == LOADING_MORE) {
				// Cleared before parsing so that a later load more can start, whatever this
				// response holds.
				loadFlags[index] = false;
				if (code == 0) {
					View footerView = footerViews.get(index);
					TextView loadMoreTextView = (TextView) footerView
							.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) footerView
							.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.INVISIBLE);
					Toast.makeText(this, R.string.jm_server_busy_str,
							Toast.LENGTH_SHORT).show();
				} else {
					JSONArray resultArr = resultObj.getJSONArray("datas");
					ArrayList<SingerInfo> singerList = singersList.get(index);
					if (resultArr.length() != 0) {
						singerimgpath = resultObj.getJSONObject("paths")
								.getString("singerimgpath");
					}
					// The footer follows the same rule as on a first load: it is removed when the
					// batch is empty or short. A full batch puts it back to its "load more" text;
					// for example, after 20 rows another 10 rows reset the footer, and the next
					// offset is 30.
					if (resultArr.length() == 0 || resultArr.length() % 10 != 0) {
						lvs.get(index).removeFooterView(footerViews.get(index));
					} else if (resultArr.length() != 0
							&& resultArr.length() % 10 == 0) {
						View footerView = footerViews.get(index);
						TextView loadMoreTextView = (TextView) footerView
								.findViewById(R.id.load_more_textView);
						RelativeLayout loadingLayout = (RelativeLayout) footerView
								.findViewById(R.id.loading_layout);
						loadMoreTextView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
					}
					for (int i = 0; i < resultArr.length(); i++) {
						JSONObject jsonObject = resultArr.getJSONObject(i);
						SingerInfo singerInfo = new SingerInfo();
						if (types == 1) {
							singerInfo.sgdes = jsonObject.getString("sgdes");
							singerInfo.sghot = jsonObject.getInt("sghot");
							singerInfo.sgimgurl = jsonObject
									.getString("sgimgurl");
							singerInfo.sgname = jsonObject.getString("sgname");
							singerInfo.sgvname = jsonObject
									.getString("sgvname");
							singerInfo.sgfullimg = singerimgpath
									+ singerInfo.sgimgurl;
						} else {
							singerInfo.addtime = jsonObject
									.getString("addtime");
							singerInfo.ycname = jsonObject.getString("ycname");
							singerInfo.fcname = jsonObject.getString("fcname");
							singerInfo.songname = jsonObject
									.getString("songname");
						}
						// New rows are appended after the existing ones, so list positions match
						// the offsets sent to the server.
						singerList.add(singerInfo);
					}
					rcAdapters.get(index).notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (type == LOADING_FIRST) {
				// Malformed JSON on a first load leaves the page empty with the reload button
				// showing.
				singersList.get(index).clear();
				rcAdapters.get(index).notifyDataSetChanged();
				lvs.get(index).setVisibility(View.INVISIBLE);
				reloadBtns.get(index).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The "hot" tab is page 0 and the "new" tab is page 1. setCurrentItem in turn triggers
		// onPageSelected, which does the loading.
		switch (checkedId) {
		case R.id.new_radioButton:
			setUnderlinePosition(1);
			container.setCurrentItem(1);
			break;
		case R.id.hot_radioButton:
			setUnderlinePosition(0);
			container.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// The radio group's child at the page index must be that page's RadioButton. The isChecked
		// guard skips re-checking a tab that is already checked, which would otherwise fire
		// onCheckedChanged again.
		RadioButton rb = (RadioButton) rankMenuRadioGroup.getChildAt(index);
		if (!rb.isChecked()) {
			rb.setChecked(true);
		}
		getCurrentDataFromServer(index);
	}

	/**
	 * Holds the page index and the request kind so that onPostExecute updates the right page in
	 * the right way.
	 */
	private class RankAsyncTask extends AsyncTask<String, Integer, String> {
		private int index, type;

		public RankAsyncTask(int index, int type) {
			this.index = index;
			this.type = type;
		}

		@Override
		protected String doInBackground(String... params) {
			RemoteManager rdm = new RemoteManager();
			String result;
			// Type 3 uses the detail endpoint and all other types use the rank endpoint; a null
			// result is handled in onPostExecute.
			if (types != 3) {
				result = rdm.getRemoteData(RemoteManager.MUSIC_RANK, params);
			} else {
				result = rdm.getRemoteData(RemoteManager.MUSIC_RANK_DETAIL, params);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// This runs on the UI thread. The loading view is hidden whatever the outcome. A null
			// first-page result shows the reload button, and a null load-more result resets the
			// footer.
			if (animationDrawableList.get(index).isRunning()) {
				animationDrawableList.get(index).stop();
			}
			loadViews.get(index).setVisibility(View.INVISIBLE);
			if (result == null) {
				if (type == LOADING_MORE) {
					loadFlags[index] = false;
					View footerView = footerViews.get(index);
					footerView.findViewById(R.id.load_more_textView)
							.setVisibility(View.VISIBLE);
					footerView.findViewById(R.id.loading_layout)
							.setVisibility(View.INVISIBLE);
				} else {
					reloadBtns.get(index).setVisibility(View.VISIBLE);
				}
			} else {
				showData2CurrentListView(index, type, result);
			}
			super.onPostExecute(result);
		}

	}

	private class RankItemClickListener implements OnItemClickListener {
		private int index;

		public RankItemClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ArrayList<SingerInfo> singerList = singersList.get(index);
			// Position equal to the row count is the footer row, since the list has no headers; a
			// tap there starts a load more unless one is already in flight.
			if (position == singerList.size()) {
				if (!loadFlags[index]) {
					loadFlags[index] = true;
					TextView loadMoreTextView = (TextView) view
							.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) view
							.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					String aid = "";
					String[] chlistaids = detailInfo.chlistaid.split(",");
					if (types == 3) {
						aid = index == 0 ? "103612" : "103611";
					} else {
						// The aids are picked the same way as in getCurrentDataFromServer, with
						// the row count as the offset so the server returns the rows after those
						// already shown.
						aid = index == 0 ? chlistaids[1] : chlistaids[0];
					}
					int uid = normalInfo.getUserUid(MusicRankActivity.this);
					loadViews.get(index).setVisibility(View.VISIBLE);
					RankAsyncTask rat = new RankAsyncTask(index, LOADING_MORE);
					rat.execute("http://www.server.example:8080/v2/appclient/data_infos.json",
							aid, String.valueOf(singerList.size()), singername, "" + uid);
				}
			} else {
				Intent intent = new Intent();
				// A type 1 row opens this activity again as type 3 with "sgname;sgvname" as the
				// name. Other types open CategoryRankDetailActivity with the song name and keep
				// the current type.
				if (types == 1) {
					intent.putExtra("name", singerList.get(position).sgname
							.toString().trim()
							+ ";"
							+ singerList.get(position).sgvname.toString()
									.trim());
					intent.putExtra("detailInfo", detailInfo);
					intent.putExtra("curActivityName", titleTextView.getText()
							.toString().trim());
					intent.putExtra("type", 3);
					intent.setClass(MusicRankActivity.this,
							MusicRankActivity.class);
					startActivity(intent);
				} else {
					intent.putExtra("name", singerList.get(position).songname
							.toString().trim());
					intent.putExtra("detailInfo", detailInfo);
					intent.putExtra("curActivityName", titleTextView.getText()
							.toString().trim());
					intent.putExtra("type", types);
					intent.setClass(MusicRankActivity.this,
							CategoryRankDetailActivity.class);
					startActivity(intent);
				}

			}

		}
	}

	/**
	 * Starts a load more when the user pulls past the end of a page's list.
	 */
	class RankOnScrollListener implements
			android.widget.AbsListView.OnScrollListener {
		private int position;

		public RankOnScrollListener(int position) {
			this.position = position;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScroll[position] = true;
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				isScroll[position] = false;
				int lastposition = lvs.get(position).getLastVisiblePosition();
				// The load starts only if all of these hold: the last visible position equals the
				// row count, meaning the footer is on screen (for example position 10 with 10
				// rows); the list is not empty; the footer is still attached; the last scroll was
				// downward; and no load is in flight.
				if (lastposition == singersList.get(position).size() && lastposition != 0
						&& lvs.get(position).getFooterViewsCount() != 0
						&& isPull[position] && !loadFlags[position]) {
					loadFlags[position] = true;
					// The footer is a child of the list while visible, so searching the list finds
					// the footer's text and loading views.
					TextView loadMoreTextView = (TextView) view
							.findViewById(R.id.load_more_textView);
					RelativeLayout loadingLayout = (RelativeLayout) view
							.findViewById(R.id.loading_layout);
					loadMoreTextView.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					String aid = "";
					String[] chlistaids = detailInfo.chlistaid.split(",");
					if (types == 3) {
						if (position == 0) {
							aid = "103612";
						} else if (position == 1) {
							aid = "103611";
						}
					} else {
						if (position == 0) {
							aid = chlistaids[1];
						} else if (position == 1) {
							aid = chlistaids[0];
						}
					}
					int uid = normalInfo.getUserUid(MusicRankActivity.this);
					RankAsyncTask rat = new RankAsyncTask(position,
							LOADING_MORE);
					ArrayList<SingerInfo> singerList = singersList
							.get(position);
					rat.execute("http://www.server.example:8080/v2/appclient/data_infos.json",
							aid, String.valueOf(singerList.size()), singername,
							"" + uid);
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Direction is tracked only while isScroll is set. Moving forward sets isPull and
			// moving back clears it, and an unchanged position leaves it as it was.
			if (isScroll[position]) {
				if (firstVisibleItem > last[position]) {
					isPull[position] = true;
				} else if (firstVisibleItem < last[position]) {
					isPull[position] = false;
				}
				last[position] = firstVisibleItem;
			}

		}

	}

	/**
	 * Serves the prebuilt page views. instantiateItem returns the view itself, so isViewFromObject
	 * compares by identity. destroyItem detaches the view from the pager but keeps it in views, so
	 * it can be added again later.
	 */
	private class RankViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}

	}

	private class RankReloadClickListener implements OnClickListener {
		private int index;

		public RankReloadClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Retries the first load for that page. Because getCurrentDataFromServer skips pages
			// that already have rows, the retry happens only while the list is empty.
			getCurrentDataFromServer(index);
		}

	}
}
