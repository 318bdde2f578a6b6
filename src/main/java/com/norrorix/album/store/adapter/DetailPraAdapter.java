/*
 * Lists PraInfo users with an avatar and a name, and on any tap opens that user's profile. The
 * tapped uid is compared with the uid from GetNormalInfo. A match sets "ismyself" and returns to
 * MainActivity; any other uid opens OtherUserInfoActivity for that uid.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MainActivity;
import com.norrorix.album.store.a.OtherUserInfoActivity;
import com.norrorix.album.store.bean.PraInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.utils.GetNormalInfo;

import java.util.ArrayList;

public class DetailPraAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<PraInfo> list = new ArrayList<PraInfo>();
    private ImageLoader imageLoader;
    private TextView title_tv;
    private GetNormalInfo normalInfo;

    public DetailPraAdapter(ArrayList<PraInfo> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        imageLoader = new ImageLoader(activity);
        // Title of the hosting activity. Its text is sent as "curActivityName", so the layout must
        // contain R.id.title_text when the adapter is built.
        title_tv = (TextView) activity.findViewById(R.id.title_text);
        normalInfo = new GetNormalInfo();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        PraInfo praInfo = list.get(position);

        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_new_fensi_item, null);
            vh.user_photo = (ImageView) convertView.findViewById(R.id.cover_imageView);
            vh.username = (TextView) convertView.findViewById(R.id.user_name_textView);
            vh.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The name, the avatar and the whole row share one behaviour. New listeners on every bind
        // keep the position correct for recycled rows.
        vh.username.setOnClickListener(new NiChengOnClickListenerImpl(position));
        vh.user_photo.setOnClickListener(new NiChengOnClickListenerImpl(position));
        vh.item_layout.setOnClickListener(new NiChengOnClickListenerImpl(position));

        // An empty name shows the fallback text "用户"; a null name would throw here.
        if (praInfo.fsusername.length() == 0) {
            vh.username.setText("用户");
        } else {
            vh.username.setText(praInfo.fsusername);
        }

        // A non-empty avatarimgurl leads to loading prafullheaduserphoto. Otherwise the bundled
        // default head photo is set, which also replaces any image left in a recycled row.
        if (praInfo.avatarimgurl.length() != 0) {
            imageLoader.DisplayImage(praInfo.prafullheaduserphoto, activity, vh.user_photo);
        } else {
            vh.user_photo.setImageDrawable(activity.getResources().getDrawable(R.drawable.normal_head_photo));
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView user_photo;//用户头像
        public TextView username;//用户昵称
        public RelativeLayout item_layout; //item点击布局
    }

    /**
     * 此方法为标题头像点击实现
     *
     */
    class NiChengOnClickListenerImpl implements View.OnClickListener {

        private int position;

        public NiChengOnClickListenerImpl(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int uid = normalInfo.getUserUid(activity);
            PraInfo praInfo = list.get(position);
            Intent intent = new Intent();
            // A uid of 0 never counts as a match, so when both ids are 0 the other-user screen
            // opens. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity
            // instance in the task.
            if (uid == praInfo.uid && uid != 0) {
                SharedPreferenceUtil.getInstance().setBooleanValue(activity, "ismyself", true);
                intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                // The empty intent created above gets its target only here, through setClass.
                intent.putExtra("otheruserid", praInfo.uid);
                intent.putExtra("curActivityName", title_tv.getText().toString().trim());
                intent.setClass(activity, OtherUserInfoActivity.class);
            }
            activity.startActivity(intent);
        }
    }
}
