/*
 * Hosts a Cocos2d-x scene for a chapter and loads the native library jcengine when the class is
 * first loaded. onCreate reads chapter and recording details from the launching Intent, normalizes
 * some of them, writes them as key-value items into Cocos2dxLocalStorage, and hands the chapter id
 * to a MyTask. It also keeps the screen on, asks for sensor landscape, and creates a wake lock
 * that onResume acquires and onPause releases, so the lock is held only while the activity is in
 * the foreground. The public static fields keep the title, index and chapter values reachable from
 * other code after launch.
 */
package com.norrorix.album.store.display;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norrorix.album.store.bean.RecorderInfo;
import com.norrorix.album.store.utils.MyTaskUtils;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;

public class DisplayActivity extends Cocos2dxActivity {

    public static String title;
    public static String indexno;
    public static String chapterid;
    public static String chapterimage;
    ProgressDialog dialog;
    String localrecorderpath;
    ImageView close, shareclose;
    View closeLayout;
    RecorderInfo recorderInfo;
    PowerManager powerManager = null;
    WakeLock wakeLock = null;
    static {
        System.loadLibrary("jcengine");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scenepath ="/mnt/sdcard/9man/mcomics/";
        // The storage must be opened with init before the setItem calls and closed with destory
        // after them.
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");

        title = getIntent().getStringExtra("title");

        indexno = getIntent().getStringExtra("indexno");

        String downloadurl = getIntent().getStringExtra("downloadurl");
        chapterid = getIntent().getStringExtra("chapterid");

        chapterimage = getIntent().getStringExtra("chapterimage");

        String onlinerecorderpath = getIntent().getStringExtra("onlinerecorderpath");
        String localpreview = getIntent().getStringExtra("localpreview");
        String currecordid = getIntent().getStringExtra("currecordid");
        String replaceimagespath = getIntent().getStringExtra("replaceimagespath");
        String islocalplay = getIntent().getStringExtra("islocalplay");
        // equals is called on replaceimagespath, so a missing extra throws NullPointerException
        // here. When the value is "recorder/temp/", the online recording path is emptied and
        // localpreview is forced to "1".
        if (replaceimagespath.equals("recorder/temp/")) {
            onlinerecorderpath = "";
            localpreview = "1";
        }
        // Only localpreview and currecordid have null replaced by ""; the other extras are stored
        // exactly as received.
        if (localpreview == null)
            localpreview = "";
        if (currecordid == null)
            currecordid = "";

        MyTaskUtils.MyTask myTask = new MyTaskUtils.MyTask();
        // Passes the endpoint and the chapter id to MyTask; onCreate goes on without using any
        // result from it.
        myTask.execute("http://www.comicsite.example:8080/jmcomicv2/v1/comic/chapter_views.json", chapterid);

        Cocos2dxLocalStorage.setItem("islocalplay", islocalplay);
        Cocos2dxLocalStorage.setItem("replaceimagespath", replaceimagespath);
        Cocos2dxLocalStorage.setItem("currecordid", currecordid);
        Cocos2dxLocalStorage.setItem("localpreview", localpreview);
        Cocos2dxLocalStorage.setItem("onlinerecorderpath", onlinerecorderpath);
        Cocos2dxLocalStorage.setItem("sourcepath", "");
        Cocos2dxLocalStorage.setItem("downloadurl", downloadurl);
        Cocos2dxLocalStorage.setItem("chapterid", chapterid);

        Cocos2dxLocalStorage.setItem("scenepath", scenepath);
        // Closes the storage after the last setItem; writing further items would first need
        // another init.
        Cocos2dxLocalStorage.destory();
        // onlinerecorderpath
        // 表示携带过来的录音路径
        // localpreview 表示是否是本地录音
        // currecordid 当前录音的表情id
        // 获取唤醒锁
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; FULL_WAKE_LOCK keeps the screen at full brightness while held, and it
        // is acquired in onResume.
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "JM LOCK");
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists from API level 9, so older devices keep their
        // default orientation.
        if (Build.VERSION.SDK_INT >= 9) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Each acquire here is paired with the release in onPause. Wake locks are
        // reference-counted by default, so the two calls must stay balanced.
        wakeLock.acquire();
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        wakeLock.release();
    }

}
