/*
 * Shows the user's message hub with rows for new friends, new fans, private messages, praise and
 * comment notices, and server notices, each opening its own activity with the current title passed
 * as the back label. Unread counts for the first three rows come from DiyData and are drawn as
 * badges, refreshed in initUI and on every onResume. If no uid is stored, it hides the content,
 * shows a loading animation and runs the login task. Message 100 on the handler then shows either
 * the content or a reload button that reruns the check.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.RegisterAndLoginAsynsTaskUtils;
import com.norrorix.album.store.view.BadgeView;
import com.umeng.analytics.MobclickAgent;

/**
 * 我 的消息
 * 
 */
public class MyMessageActivity extends Activity implements View.OnClickListener {
    // 包含新朋友、新粉丝、私信的view
    private RelativeLayout newfriendView, newfensiView, smsView;
    // BadgeView显示标记数字
    private BadgeView friendBadgeView, fansBadgeView, smsBadgeView;
    // 内容滚动视图
    private ScrollView scrollView1;
    // 重新加载按钮和加载动画图片
    private ImageView reload_btn, loadImage;
    // 顶部文本标识
    private TextView back_text, title_text;
    // 动画
    private AnimationDrawable animationDrawable;
    /**
     * mypralayout and myserverlayout are rows without badges.
     */
    private RelativeLayout load_view, back_view, mypralayout, myserverlayout;
    // 封装好的辅助工具类
    private DiyData diyData;
    private GetNormalInfo normalInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mymessage);
        super.onCreate(savedInstanceState);
        // The helpers are created before initUI, because initUI calls show(), which reads counts
        // through diyData.
        diyData = new DiyData();
        normalInfo = new GetNormalInfo();
        // 初始化UI控件
        initUI();
        // 添加事件监听器
        addEventListener();
        // 处理数据
        ChuLiData();
    }

    // 处理数据
    void ChuLiData() {
        // This only checks login. With a stored uid the content is shown at once and no request is
        // made.
        int uid = normalInfo.getUserUid(this);
        if (uid == 0) {
            animationDrawable.start();
            load_view.setVisibility(View.VISIBLE);
            scrollView1.setVisibility(View.INVISIBLE);
            reload_btn.setVisibility(View.GONE);
            // 登录认证，获取uid
            RegisterAndLoginAsynsTaskUtils.LoginTask task = new RegisterAndLoginAsynsTaskUtils.LoginTask(this, handler);
            // The device IMEI builds both further arguments of the login task.
            String IMEI = normalInfo.getimeiInfo(this);
            task.execute(
                    "http://www.appserver.example:8080/jmcomicv2/v1/user/login.json", IMEI + "@appserver.example", IMEI);
        } else {
            scrollView1.setVisibility(View.VISIBLE);

        }
    }

    // 初始化UI控件
    void initUI() {
        load_view = (RelativeLayout) findViewById(R.id.load_view);
        loadImage = (ImageView) findViewById(R.id.loadImage);
        animationDrawable = (AnimationDrawable) loadImage.getDrawable();
        reload_btn = (ImageView) findViewById(R.id.reload_btn);
        mypralayout = (RelativeLayout) findViewById(R.id.mypralayout);
        myserverlayout = (RelativeLayout) findViewById(R.id.myserverlayout);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        newfensiView = (RelativeLayout) findViewById(R.id.newfensi);
        // Each badge is attached to its row and given its own view id.
        fansBadgeView = new BadgeView(this, newfensiView);
        fansBadgeView.setId(202);
        smsView = (RelativeLayout) findViewById(R.id.newsms);
        smsBadgeView = new BadgeView(this, smsView);
        smsBadgeView.setId(203);
        newfriendView = (RelativeLayout) findViewById(R.id.newfriendview);
        friendBadgeView = new BadgeView(this, newfriendView);
        friendBadgeView.setId(201);
        back_view = (RelativeLayout) findViewById(R.id.back_view);
        back_text = (TextView) findViewById(R.id.back_textView);
        back_text.setText(getIntent().getStringExtra("curActivityName"));
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.detailsdata));
        // Badges are filled here and again in onResume, so returning from a child activity shows
        // updated counts.
        show();

    }

    // 添加事件监听器
    void addEventListener() {
        mypralayout.setOnClickListener(this);
        myserverlayout.setOnClickListener(this);
        back_view.setOnClickListener(this);
        newfriendView.setOnClickListener(this);
        newfensiView.setOnClickListener(this);
        smsView.setOnClickListener(this);
        reload_btn.setOnClickListener(this);

    }

    /**
     * 在此处做统计
     */
    @Override
    protected void onResume() {
        // Refreshing in onResume picks up counts changed while another activity was in front.
        MobclickAgent.onResume(this);
        show();
        super.onResume();
    }

    /**
     * 在此处做统计
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    void show() {
        // These initial zeros are always overwritten by the reads below.
        int fansnotifycount = 0;
        int smsnotifycount = 0;
        int friendsnotifycount = 0;
        // 判断是否有新粉丝
        fansnotifycount = diyData.getMessageCount(MyMessageActivity.this, "fansnotifycount", "fansnotifycount");
        // 判断是否有新消息
        smsnotifycount = diyData.getMessageCount(MyMessageActivity.this, "smsnotifycount", "smsnotifycount");
        // 判断是否有有好友请求
        friendsnotifycount = diyData.getMessageCount(MyMessageActivity.this, "friendsnotifycount", "friendsnotifycount");

        // The text is set even when the badge is hidden. For example, a count of 3 shows "3" at
        // the centre-right of the row, while 0 hides it.
        friendBadgeView.setText(friendsnotifycount + "");
        friendBadgeView.setBadgePosition(BadgeView.POSITION_CENTER_RIGHT);
        if (friendsnotifycount == 0) {
            friendBadgeView.hide();
        } else {
            friendBadgeView.show();
        }

        fansBadgeView.setText(fansnotifycount + "");
        fansBadgeView.setBadgePosition(BadgeView.POSITION_CENTER_RIGHT);
        if (fansnotifycount == 0) {
            fansBadgeView.hide();
        } else {
            fansBadgeView.show();
        }

        smsBadgeView.setText(smsnotifycount + "");
        smsBadgeView.setBadgePosition(BadgeView.POSITION_CENTER_RIGHT);
        if (smsnotifycount == 0) {
            smsBadgeView.hide();
        } else {
            smsBadgeView.show();
        }
    }

    // 按钮点击事件
    @Override
    public void onClick(View v) {
        // Every row passes the current title as curActivityName, which the next screen uses as its
        // back label.
        switch (v.getId()) {
        // 新的朋友
        case R.id.newfriendview:
            // The intent declared in this case is reused by the later cases, since they share the
            // switch's scope.
            Intent intent = new Intent();
            intent.putExtra("curActivityName", title_text.getText().toString());
            intent.setClass(this, NewFriendActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        // 新粉丝
        case R.id.newfensi:
            intent = new Intent();
            intent.putExtra("curActivityName", title_text.getText().toString());
            intent.setClass(this, NewFenSiActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        // 私信列表
        case R.id.newsms:
            intent = new Intent();
            intent.putExtra("curActivityName", title_text.getText().toString());
            intent.setClass(this, QQInfoListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        // 赞与评论通知
        case R.id.mypralayout:
            intent = new Intent();
            intent.putExtra("curActivityName", title_text.getText().toString());
            intent.setClass(this, PraAndCommentNotificationActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        // 服务器通知
        case R.id.myserverlayout:
            intent = new Intent();
            intent.putExtra("curActivityName", title_text.getText().toString());
            intent.setClass(this, ServerNotificationActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        // 重新请求一次数据
        case R.id.reload_btn:
            // Reruns the login check and, if it is needed, the loading state.
            ChuLiData();

            break;
        // 结束当前的Activity
        case R.id.back_view:
            this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            break;
        }
    }

    // 处理回退按钮
    @Override
    public void onBackPressed() {
        // Uses the same slide-out animation as the back row.
        this.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only message 100 from the login task is handled, and other messages are ignored.
            switch (msg.what) {
            // 服务器未连接重新登录之后
            case 100:
                // 获取uid
                int uid = normalInfo.getUserUid(MyMessageActivity.this);
                // 登陆失败
                if (uid == 0) {
                    // On a failed login the content stays hidden and the reload button is shown
                    // for a retry.
                    Toast.makeText(MyMessageActivity.this, "网络未连接或信号差", Toast.LENGTH_SHORT).show();
                    load_view.setVisibility(View.GONE);
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    scrollView1.setVisibility(View.INVISIBLE);
                    reload_btn.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // On a successful login the loading view and reload button are hidden and the
                    // content is shown.
                    load_view.setVisibility(View.GONE);
                    reload_btn.setVisibility(View.GONE);
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    scrollView1.setVisibility(View.VISIBLE);
                    break;
                }

            }
        }
    };
}
