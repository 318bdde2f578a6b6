/*
 * Shows a paged list of friend records for the signed-in user, one of three list kinds chosen by
 * the "type" extra. On start it shows a loading animation and reads the stored uid. With no uid it
 * runs a login task, whose result arrives as message 100 on the handler. Otherwise a Mythread
 * posts the query, and the HTTP callback forwards the reply as message 2 to the handler, which
 * parses it in showJSON, fills the shared list through showJSONArray and binds or refreshes the
 * adapter. A scroll listener asks for the next page at offset list.size(), with LOAD_MORE and
 * loadFlags tracking which kind of request is pending.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.MyCircleAdapter;
import com.norrorix.album.store.bean.FriendInfo;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面-我   好友/关注/粉丝列表界面
 * 
 */
public class MyConcernActivity extends Activity implements View.OnClickListener {
    /**
     * Backing list shared with the adapter: a first load clears it, each page appends to it, and
     * its size is the start_row of the next page request.
     */
    private ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
    public int uid = 0;
    /**
     * Expected to be 1, 2 or 3. It picks both the title in initUI and the aid sent in
     * Mythread.run.
     */
    public int types = 0;
    // 加载动画图片和重新加载按钮
    private ImageView loadImage, reload_btn;
    private AnimationDrawable animationDrawable;
    private RelativeLayout loadView, back_view;
    // 顶部显示的文本控件
    private TextView back_text, title_text;
    private ListView myconcernListView;
    private MyCircleAdapter adapter;
    // 封装好的获取一些常用字段的方法(辅助工具类)
    private GetNormalInfo normalInfo;
    private View footerView;
    /**
     * 0 after a first-load request, 1 after a page request. showJSON picks its branch by this, so
     * a reply is read according to the most recent request made.
     */
    private int LOAD_MORE = 0;
    /**
     * True while a page request is in flight, so that the scroll listener cannot start a second
     * one. Cleared when showJSON handles a page reply or when resetLoadMoreFooter runs.
     */
    private boolean loadFlags = false;
    // 用于标识listview的滚动状态
    private boolean isScroll = false;
    // 用于标识是否向下滑动
    private boolean isPull = false;
    // 用于存储上一个位置
    private int last = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myconcern);
        super.onCreate(savedInstanceState);
        // The order below matters: getIntentData must set types before initUI's title switch reads
        // it, and initUI must bind the views before getCurrentDataFromServer touches them.
        normalInfo = new GetNormalInfo();
        // 获取意图中传递过来的数据
        getIntentData();
        // 初始化UI控件
        initUI();
        // 添加事件监听器
        addEventListener();
        // 去网上获取数据
        getCurrentDataFromServer();
    }

    // 获取意图中传递过来的数据
    void getIntentData() {
        // A missing extra gives 0, which matches no title case and no aid case, so the layout's
        // own title stays and aid is sent as "".
        types = getIntent().getIntExtra("type", 0);

    }

    // 显示UI数据,展示listview
    void showUI() {
        // The stored uid is read again here and handed to the adapter together with types.
        int uids = normalInfo.getUserUid(this);
        adapter = new MyCircleAdapter(this, list, types, uids);
        // A new adapter is set only on a non-empty first load. Later pages call
        // notifyDataSetChanged on this same adapter instead.
        myconcernListView.setAdapter(adapter);

    }

    // 去网上获取数据
    void getCurrentDataFromServer() {
        // 显示加载动画，隐藏重新加载按钮
        reload_btn.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        animationDrawable.start();
        // 通过uid获取数据获取到数据
        uid = Integer.valueOf(normalInfo.getUserUid(this));
        // A stored uid of 0 means no login yet. The login task reports back through handler
        // message 100, which reads the uid again.
        if (uid == 0) {
            // 登录认证，获取uid
            RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(this, handler);
            // The device IMEI builds both further arguments of the login task.
            String IMEI = normalInfo.getimeiInfo(this);
            task.execute(
                    "http://www.appserver.example:8080/jmcomicv2/v1/user/login.json",
                    IMEI + "@appserver.example", IMEI);
        } else {
            // 通过uid获取数据获取到数据
            getData(uid);
        }
    }

    // 通过uid获取数据获取到数据
    void getData(int uid) {
        // Resets the mode so that the reply takes the first-load branch, which clears the list
        // before filling it.
        LOAD_MORE = 0;
        // start_row 0 requests the first page.
        Mythread thread = new Mythread(uid, 0);
        thread.start();
    }

    // 初始化UI控件
    void initUI() {
        loadImage = (ImageView) findViewById(R.id.loadImage);
        // 动画加载
        animationDrawable = (AnimationDrawable) loadImage.getDrawable();
        reload_btn = (ImageView) findViewById(R.id.reload_btn);
        back_view = (RelativeLayout) findViewById(R.id.back_view);
        title_text = (TextView) findViewById(R.id.title_text);
        // Any types value other than 1 to 3 leaves the title text from the layout.
        switch (types) {
        case 1:
            title_text.setText(getResources().getString(R.string.main_my_myfriend));
            break;
        case 2:
            title_text.setText(getResources().getString(R.string.main_my_myconcern));
            break;
        case 3:
            title_text.setText(getResources().getString(R.string.main_my_myfensi));
            break;
        }

        back_text = (TextView) findViewById(R.id.back_textView);
        // The caller must supply the "curActivityName" extra, whose trimmed value becomes the back
        // label.
        back_text.setText(getIntent().getStringExtra("curActivityName").toString().trim());
        myconcernListView = (ListView) findViewById(R.id.my_listView);
        // 设置listview的间距为0
        myconcernListView.setDividerHeight(0);
        // 加载更多按钮
        footerView = getLayoutInflater().inflate(R.layout.jm_listview_load_more_item, null);
        // The footer takes one position after the data rows, so with 10 items it sits at position
        // 10 and the last visible position equals list.size() when it is on screen.
        myconcernListView.addFooterView(footerView);
        loadView = (RelativeLayout) findViewById(R.id.load_view);

    }

    // 添加事件监听器
    void addEventListener() {
        // 注册事件
        reload_btn.setOnClickListener(this);
        back_view.setOnClickListener(this);
        myconcernListView.setOnScrollListener(new OnScrollListenerImpl());

    }

    /**
     * 滚动监听器，滑到底部时加载更多
     * 
     */
    class OnScrollListenerImpl implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScroll = false;
                int lastposition = myconcernListView.getLastVisiblePosition();
                // Example: 10 items occupy positions 0 to 9 and the footer sits at 10. Scrolling
                // down until position 10 is visible gives 10 == list.size(), so a page loads. The
                // non-zero check excludes an empty list, and the footer count stops requests once
                // the footer has been removed. isPull requires the last movement to have been
                // downward.
                if (lastposition == list.size() && lastposition != 0 && myconcernListView.getFooterViewsCount() != 0 && isPull
                        && !loadFlags) {
                    loadFlags = true;
                    // view is the ListView itself, so this finds the footer's children.
                    TextView loadMoreTextView = (TextView) view.findViewById(R.id.load_more_textView);
                    RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
                    loadMoreTextView.setVisibility(View.INVISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    LOAD_MORE = 1;
                    int uid = Integer.valueOf(normalInfo.getUserUid(MyConcernActivity.this));
                    // Example: after two full pages list.size() is 20, so the next page starts at
                    // row 20.
                    Mythread thread = new Mythread(uid, list.size());
                    thread.start();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScroll = true;
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 用户操作listview时才处理数据
            if (isScroll) {
                // 判断是否是向下滑动
                if (firstVisibleItem > last) {
                    // A rising first visible position means the user is moving toward the end of
                    // the list.
                    isPull = true;
                } else if (firstVisibleItem < last) {
                    isPull = false;
                }
                // isScroll stays true from a touch scroll until the list goes idle, so movement
                // during a fling also updates the direction.
                last = firstVisibleItem;
            }
        }

    }

    /**
     * 按钮点击事件
     * 
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 重新加载数据
        case R.id.reload_btn:
            // Retrying reruns the whole sequence, including the login check and a reset to the
            // first page.
            getCurrentDataFromServer();
            break;
        // 结束当前的Activity,也就是MyConcernActivity
        case R.id.back_view:
            finish();
            break;
        }

    }

    /**
     * 内部类，用于向服务器请求列表数据
     * 
     */
    class Mythread extends Thread {
        private int uid;
        private int start_row;

        public Mythread(int uid, int start_row) {
            this.uid = uid;
            this.start_row = start_row;
        }

        @Override
        public void run() {
            // types selects the aid value sent to the server. Any other types value leaves aid
            // empty.
            String aid = "";
            if (types == 1) {
                aid = "1024";
            } else if (types == 2) {
                aid = "1025";
            } else if (types == 3) {
                aid = "1026";
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("aid", aid);
            map.put("start_row", start_row + "");
            map.put("query_id", uid + "");
            // The reply is delivered to callbackData rather than returned here.
            AnsynHttpRequest.requestByPost(MyConcernActivity.this, "http://www.appserver.example:8080/jmcomicv2/v2/appclient/data_infos.json",
                    callbackData, 2, map, false, false);

        }
    }

    // 访问服务器成功之后的回调函数
    private ObserverCallBack callbackData = new ObserverCallBack() {

        @Override
        public void back(String data, int methodid) {
            // Forwards the reply as what 2 so that parsing and view updates happen in
            // handleMessage. The data may be null, which showJSON treats as no connection.
            // methodid is ignored.
            Message message = Message.obtain();
            message.what = 2;
            message.obj = data;
            handler.sendMessage(message);
        }
    };

    /**
     * Created during field initialisation while the activity is built on the main thread, so it
     * handles messages on the main looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // 访问服务器成功
            case 2:
                // The loading animation is stopped for both first-load and page replies.
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                loadView.setVisibility(View.GONE);
                String result = (String) msg.obj;
                showJSON(result);
                break;
            // 服务器未连接重新登录之后
            case 100:
                // 获取uid
                int uid = Integer.valueOf(normalInfo.getUserUid(MyConcernActivity.this));
                // 登陆失败
                if (uid == 0) {
                    // A failed login leaves a reload button whose click calls
                    // getCurrentDataFromServer again.
                    reload_btn.setVisibility(View.VISIBLE);
                    loadView.setVisibility(View.GONE);
                    Toast.makeText(MyConcernActivity.this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // 重新登录成功，通过uid获取数据
                    getData(uid);
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * 专门解析JSONObject对象并最终展示出界面内容
     * 
     * @param result
     */
    void showJSON(String result) {
        try {

            // Stays "" when the datas array is empty.
            String userimgpath = "";
            // 访问超时(返回的数据为null)
            if (result == null) {
                loadView.setVisibility(View.GONE);
                reload_btn.setVisibility(View.VISIBLE);
                // The footer is reset so that a failed page request can be tried again by
                // scrolling.
                resetLoadMoreFooter();
                Toast.makeText(MyConcernActivity.this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject resobj = new JSONObject(result);
                // Code 0 is treated as server busy and any other value as success. A missing key
                // throws into the catch below.
                int code = resobj.getInt("code");
                // 第一次加载数据
                if (LOAD_MORE == 0) {
                    // 服务器挂了
                    if (code == 0) {
                        Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();
                    } else {
                        JSONArray jsonArray = resobj.getJSONArray("datas");
                        // 防止重复添加
                        list.clear();
                        // 如果为空就隐藏listview,并且去除加载更多的按钮
                        if (jsonArray.length() == 0) {
                            // An empty first page hides the list and drops the footer, and no
                            // adapter is set.
                            myconcernListView.setVisibility(View.INVISIBLE);
                            myconcernListView.removeFooterView(footerView);

                        } else {
                            if (jsonArray.length() != 0) {
                                JSONObject jsonobject = resobj.getJSONObject("paths");
                                userimgpath = jsonobject.getString("userimgpath");
                            }
                            // 数据个数不是10的倍数时去除listview的footerView
                            if (!(jsonArray.length() % 10 == 0)) {
                                // Pages are taken to hold 10 rows. A first load of 7 drops the
                                // footer, while 10 or 20 keeps it so that the next page can be
                                // requested.
                                myconcernListView.removeFooterView(footerView);
                            }
                            // 得到userimgpath和jsonArray对象后
                            showJSONArray(jsonArray, userimgpath);
                            showUI();
                        }
                    }
                    // 加载更多时
                } else {
                    // Cleared before any branch, so that another page can be requested after this
                    // reply.
                    loadFlags = false;
                    if (code == 0) {
                        TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
                        RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
                        loadMoreTextView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(this, R.string.jm_server_busy_str, Toast.LENGTH_SHORT).show();

                    } else {
                        // 拿到json数组
                        JSONArray resultArr = resobj.getJSONArray("datas");
                        if (resultArr.length() != 0) {
                            JSONObject json = resobj.getJSONObject("paths");
                            userimgpath = json.getString("userimgpath");
                        }

                        // 防止出现最后还有加载更多
                        if (resultArr.length() != 0 && resultArr.length() % 10 == 0) {
                            TextView loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more_textView);
                            RelativeLayout loadingLayout = (RelativeLayout) footerView.findViewById(R.id.loading_layout);
                            loadMoreTextView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.INVISIBLE);
                        } else {
                            myconcernListView.removeFooterView(footerView);
                        }
                        // Appends to the existing list and does not clear it.
                        showJSONArray(resultArr, userimgpath);
                        // 展示数据
                        adapter.notifyDataSetChanged();

                    }
                }
            }

        } catch (Exception e) {
            // On a parse failure, a first load shows the reload button and a page restores the
            // footer so it can be retried.
            e.printStackTrace();
            loadView.setVisibility(View.GONE);
            if (LOAD_MORE == 0) {
                reload_btn.setVisibility(View.VISIBLE);
            } else {
                resetLoadMoreFooter();
            }
        }

    }

    // 恢复加载更多按钮的状态
    private void resetLoadMoreFooter() {
        // Clearing the flag lets the scroll listener request the same page again.
        loadFlags = false;
        footerView.findViewById(R.id.load_more_textView).setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.loading_layout).setVisibility(View.INVISIBLE);
    }

    // 专门处理JSONArray
    void showJSONArray(JSONArray jsonArray, String userimgpath) {
        try {
            // Any exception ends the loop, so entries parsed before the failing one stay in the
            // list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                FriendInfo info = new FriendInfo();
                info.status = obj.getInt("status");
                info.uid = obj.getInt("uid");
                info.fuid = obj.getInt("fuid");
                info.avatarimgurl = obj.getString("avatarimgurl");
                info.favatarimgurl = obj.getString("favatarimgurl");
                // The avatar URL is rebuilt from userimgpath + fuid + "/" + favatarimgurl. For
                // example, "p/", 42 and "a.jpg" give "p/42/a.jpg".
                info.avatarimgurl = userimgpath + info.fuid + "/" + info.favatarimgurl;
                info.fullfavatarimgurl = userimgpath + info.fuid + "/" + info.favatarimgurl;
                info.username = obj.getString("username");
                info.fusername = obj.getString("fusername");
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在此处做统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause for the analytics library's session tracking.
        MobclickAgent.onResume(this);
    }

    /**
     * 在此处做统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
