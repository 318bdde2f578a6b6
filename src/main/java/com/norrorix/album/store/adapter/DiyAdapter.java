/*
 * Backs a list of comics with rows showing a cover, a one-based number, a title and an intro, and
 * routes each row's taps. Tapping the cover or row hands the position and download URL to
 * BeforeCopyUtils together with this adapter's handler. A true result loads comments at once,
 * while the handler loads them later by message code. The operate button opens a detail screen. A
 * long press switches every row into edit mode, where check boxes record a selection in diyarrs,
 * indexed like the list, and the host activity's choose and back bars follow whether anything is
 * selected.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MyDiyInfoDetailActivity;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.UserInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.UserDao;
import com.norrorix.album.store.myui.NormalDialog;
import com.norrorix.album.store.utils.BeforeCopyUtils;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.MyTaskUtils;
import com.norrorix.album.store.view.MyImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLocalStorage;

public class DiyAdapter extends BaseAdapter {
    private Activity activity;
    private UserDao userDao;
    private GetNormalInfo normalInfo;
    private TextView head_tv;
    private ArrayList<Comic> list = new ArrayList<Comic>();
    /**
     * Written by every row's cover measure callback, so it holds only the most recently measured
     * cover size, shared by all rows.
     */
    private Point mPoint = new Point(0, 0);
    /**
     * Set true here only by a long press. getView reads it on each bind to choose between the
     * check box and the operate button.
     */
    public boolean isEdit = false;
    public String TEXT = "我的相册";
    public boolean isFileExist = false;
    int iplayflag = 0;
    /**
     * Null until the handler first receives a message. From then on it holds the dialog taken from
     * that message and is passed to each new BeforeCopyUtils.
     */
    ProgressDialog dialog;
    /**
     * One selection flag per list entry by position, sized once here, so the list must not grow
     * after construction while getView indexes this array.
     */
    public boolean[] diyarrs;
    private DiyData diyData;
    ImageLoader imageLoader;

    public DiyAdapter(Activity activity,
                      ArrayList<Comic> list) {
        this.activity = activity;
        this.list = list;
        // Looked up in the activity's own layout, so the activity must already show a view with
        // title_text. Its text later travels to the detail screen as curActivityName.
        this.head_tv = (TextView) this.activity.findViewById(R.id.title_text);
        normalInfo = new GetNormalInfo();
        userDao = UserDao.getInstan(activity);
        this.diyData = new DiyData();
        this.diyarrs = new boolean[this.list.size()];
        for (int i = 0; i < this.list.size(); i++) {
            diyarrs[i] = false;
        }
        imageLoader = new ImageLoader(this.activity);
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
        // The position doubles as the id, so ids follow the list order rather than the comics
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Comic info = list.get(position);
        final ViewHolder vh;
        // Inflation and view lookups happen only for new rows. Recycled rows reuse the holder
        // stored in the view's tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.layout_diy_item, null);
            vh.number_textView = (TextView) convertView
                    .findViewById(R.id.number_textView);
            vh.diy_imageView = (MyImageView) convertView
                    .findViewById(R.id.diy_imageView);
            vh.diytitle_textView = (TextView) convertView
                    .findViewById(R.id.diy_title_textView);
            vh.diyintro_textView = (TextView) convertView
                    .findViewById(R.id.diy_intro_textView);
            vh.operate_btn = (ImageView) convertView
                    .findViewById(R.id.operate_btn);
            vh.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
            vh.item_layout = (RelativeLayout) convertView
                    .findViewById(R.id.item_layout);
            vh.hentiaoTextView = (TextView) convertView.findViewById(R.id.hengtiao);

            // Attached only when a row is inflated, and each row writes the same shared mPoint.
            vh.diy_imageView
                    .setOnMeasureListener(new MyImageView.OnMeasureListener() {
                        @Override
                        public void onMeasureSize(int width, int height) {
                            mPoint.set(width, height);
                        }
                    });
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Requested on every bind, recycled or not, so a reused row is pointed at this entry's
        // cover.
        imageLoader.DisplayImage(info.fullcoverimg, activity, vh.diy_imageView);
        vh.hentiaoTextView.setBackgroundColor(0xAA666666);

        // Position 0 is shown as "#1".
        vh.number_textView.setText("#" + (position + 1));
        // Listeners are rebuilt on every bind so they capture the current position. Otherwise a
        // recycled row would act on the entry it showed before.
        vh.operate_btn.setOnClickListener(new MyOperateImpl(position));
        vh.diy_imageView.setOnClickListener(new ImageViewOnClickImpl(position));
        vh.item_layout.setOnClickListener(new ImageViewOnClickImpl(position));

        if (isEdit) {
            vh.operate_btn.setVisibility(View.INVISIBLE);
            vh.check_box.setVisibility(View.VISIBLE);
            vh.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    diyarrs[position] = isChecked;

                    RelativeLayout chooseView = (RelativeLayout) activity.findViewById(R.id.has_chooseview);
                    RelativeLayout backView = (RelativeLayout) activity.findViewById(R.id.back_view);

                    // Shows the choose bar if any flag is set, otherwise the back bar. For flags
                    // {false, true, false}, the first pass shows the back bar, the second switches
                    // to the choose bar and breaks.
                    for (boolean arrs : diyarrs) {
                        if (arrs) {
                            chooseView.setVisibility(View.VISIBLE);
                            backView.setVisibility(View.INVISIBLE);
                            break;
                        } else {
                            chooseView.setVisibility(View.INVISIBLE);
                            backView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            // 只显示操作按钮
            vh.check_box.setVisibility(View.GONE);
            vh.operate_btn.setVisibility(View.VISIBLE);
        }
        // Restores the stored selection for this position. In edit mode the listener is already
        // attached, so a change writes the same value back and re-evaluates the bars.
        vh.check_box.setChecked(diyarrs[position]);

        // toString().trim() requires sharecontent and title to be non-null for every entry.
        vh.diyintro_textView.setText(info.sharecontent.toString().trim());
        vh.diytitle_textView.setText(info.title.toString().trim());
        vh.item_layout.setOnLongClickListener(new LongClickListenerImpl());
        return convertView;
    }

    /**
     * Starts the comment-loading task for the entry at position, with the comment endpoint, its
     * chapterid and 0 as parameters. In this code islocal is "local" only for handler code 2 and
     * empty otherwise.
     */
    void OnlineCurComic(int position, String islocal) {
        Comic comic = list.get(position);
        MyTaskUtils.GetDisPlayCommentAsyncTask task = new MyTaskUtils.GetDisPlayCommentAsyncTask(
                activity, comic, 1, islocal);
        task.execute(new String[]{ "http://www.comics-host.example:8080/jmcomicv2/v1/comic/comments.json" ,
                String.valueOf(comic.chapterid), String.valueOf(0)});
        // 加载评论
    }

    /**
     * Returns true only when the modifyimagesarray.so file for this uid, oldcpid and indexno
     * exists and one of the storage keys onlinedownload/1 to onlinedownload/10 holds exactly the
     * comic's downloadurl. For example, a match under key 3 gives true, but no file means false
     * without reading storage.
     */
    boolean islocalExist(Comic comic) {
        boolean result = false;
        int uid = comic.uid;
        int chapterid = comic.oldcpid;
        int indexno = comic.indexno;
        String imagesopath = "/mnt/sdcard/9man/mcomics/recorder/" + uid + "/"
                + chapterid + "/" + indexno + "/modifyimagesarray.so";
        File imagesoFile = new File(imagesopath);
        if (imagesoFile.exists()) {
            Cocos2dxLocalStorage.initByContent("jsb.sqlite", "data", activity);
            boolean flag = false;
            // Scans all ten slots without breaking, and empty values are skipped before comparing.
            for (int i = 1; i <= 10; i++) {

                String path = Cocos2dxLocalStorage.getItem("onlinedownload/"
                        + i);
                if (path.length() != 0) {
                    if (path.equals(comic.downloadurl)) {
                        flag = true;
                    }
                }
            }
            // Closes the storage opened above before returning, on both the found and not-found
            // paths.
            Cocos2dxLocalStorage.destory();
            if (flag) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds a confirmation dialog only while the activity is not finishing. Its play button
     * repeats the same copy-then-load sequence as a row tap.
     */
    void showDialog(final int position) {
        if (!activity.isFinishing()) {
            final NormalDialog normalDialog = new NormalDialog(activity);
            normalDialog.setTitle("播放提示");
            normalDialog.setMessage("本地文件已经损坏,是否播放网络文件");
            normalDialog.setPositiveButton("播放", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    normalDialog.dismiss();
                    iplayflag = 1;

                    BeforeCopyUtils copyUtils = new BeforeCopyUtils(activity,
                            handler, iplayflag, dialog);
                    boolean flag = copyUtils.initCopy(position, list.get(position).downloadurl);
                    if (flag) {
                        OnlineCurComic(position, "");
                    }

                }
            });
            normalDialog.setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    normalDialog.dismiss();
                }

            });

        }

    }

    /**
     * msg.obj must be a HashMap holding a ProgressDialog under "dialog". The dialog is kept in the
     * field for later playback attempts. Code 1 loads comments as online and code 2 as local, with
     * arg1 as the position; any other code only dismisses.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
            dialog = (ProgressDialog) map.get("dialog");
            dialog.dismiss();

            switch (msg.what) {
                case 1:
                    OnlineCurComic(msg.arg1, "");
                    break;
                case 2:
                    OnlineCurComic(msg.arg1, "local");
                    break;
            }
        }
    };

    /**
     * Stores the tapped position and a false delete flag through DiyData before opening
     * MyDiyInfoDetailActivity with the comic, the current user and the screen title.
     */
    class MyOperateImpl implements View.OnClickListener {
        private int position;

        public MyOperateImpl(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Comic info = list.get(position);

            // 将当前位置保存起来
            diyData.insertChapterPosition(activity, position);

            diyData.insertIsDeleteOk(activity, false);
            int uid = normalInfo.getUserUid(activity);
            UserInfo userInfo = userDao.readUser(uid);
            // Replaces a missing user with an empty UserInfo, so the detail screen always receives
            // a non-null user extra.
            if ("".equals(userInfo) || userInfo == null) {
                userInfo = new UserInfo();
            }

            Intent intent = new Intent();
            intent.putExtra("curActivityName", head_tv.getText().toString().trim());
            intent.putExtra("comic", info);
            intent.putExtra("userInfo", userInfo);
            intent.setClass(activity, MyDiyInfoDetailActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Shared by the cover and the whole row. A true result from initCopy loads comments
     * immediately as online; on false nothing more happens here, and any result arrives through
     * the handler.
     */
    class ImageViewOnClickImpl implements View.OnClickListener {
        private int position;

        public ImageViewOnClickImpl(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            iplayflag = 1;

            BeforeCopyUtils copyUtils = new BeforeCopyUtils(activity, handler,
                    iplayflag, dialog);
            boolean flag = copyUtils.initCopy(position, list.get(position).downloadurl);
            if (flag) {
                OnlineCurComic(position, "");
            }
        }
    }

    // 长按事件
    class LongClickListenerImpl implements View.OnLongClickListener {
        /**
         * Only the first long press outside edit mode swaps the delete icon for the confirm view,
         * enables edit mode and rebinds every row. Nothing in this adapter turns edit mode back
         * off.
         */
        @Override
        public boolean onLongClick(View v) {
            if (!isEdit) {
                // 设置编辑按钮-->完成和控制判断按钮的显示是否隐藏
                RelativeLayout rubbishView = (RelativeLayout) activity.findViewById(R.id.delete_iconview);
                RelativeLayout shuView = (RelativeLayout) activity.findViewById(R.id.ok_deleteview);
                rubbishView.setVisibility(View.INVISIBLE);
                shuView.setVisibility(View.VISIBLE);
                isEdit = true;
                notifyDataSetChanged();
            }
            // Consumes the long press, so the row's click (playback) does not also run on release.
            return true;
        }
    }

    /**
     * Stored in each inflated row's tag so later binds skip the view lookups.
     */
    class ViewHolder {
        public TextView number_textView; // #1
        public MyImageView diy_imageView;
        public TextView diytitle_textView; // 标题
        public TextView diyintro_textView; // 推荐理由
        public ImageView operate_btn; // 操作按钮
        public CheckBox check_box; // 多选框
        public RelativeLayout item_layout;
        /**
         * Bound to the hengtiao view, and its background colour is set again on every bind.
         */
        public TextView hentiaoTextView;
    }
}
