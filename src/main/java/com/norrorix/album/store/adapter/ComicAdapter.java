/*
 * Binds Comic entries to grid cells that show a cover image, the title and a caption strip taken
 * from sharecontent. Covers are fetched through an ImageLoader owned by this adapter. Each cell's
 * cover area is sized from dimensions held by JMApplication.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.JMApplication;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.ComicDao;

import java.util.ArrayList;

public class ComicAdapter extends BaseAdapter {
    private Activity activity;

    private ArrayList<Comic> comicList;
    JMApplication jmApp = null;
    ImageLoader imageLoader;

    ComicDao comicDao;

    public ComicAdapter(Activity activity, ArrayList<Comic> comicList) {

        this.activity = activity;
        this.comicList = comicList;
        imageLoader = new ImageLoader(this.activity);

        comicDao = ComicDao.getInstan(activity.getApplicationContext());

        // The cast requires the app's Application class to be JMApplication; otherwise a
        // ClassCastException is thrown here.
        jmApp = (JMApplication) this.activity.getApplication();

    }

    @Override
    public int getCount() {
        return comicList.size();
    }

    @Override
    public Object getItem(int position) {
        return comicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Comic comic = comicList.get(position);

        ViewHodler holder = null;
        if (convertView == null) {
            holder = new ViewHodler();

            convertView = activity.getLayoutInflater().inflate(
                    R.layout.layout_home_grid_item, null);

            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.cover_view_id);

            // The cover size is applied only when a cell is first inflated, so recycled cells keep
            // the width and height JMApplication reported at that time.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(jmApp.getGridItem1_w(), jmApp.getGridItem1_h());

            holder.coverLayout.setLayoutParams(lp);

            holder.coverImageView = (ImageView) convertView.findViewById(R.id.cover_image);

            holder.comicNameView = (TextView) convertView.findViewById(R.id.comic_name);

            holder.chapterNameView = (TextView) convertView.findViewById(R.id.chapter_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        // Called on every bind, recycled cells included, so each image view is pointed at this
        // row's cover URL.
        imageLoader.DisplayImage(comic.fullcoverimg, activity,
                holder.coverImageView);

        holder.comicNameView.setText(comic.title);
        // The colour is ARGB: alpha 0xaa (170 of 255, about two-thirds opaque) over grey 0x666666.
        holder.chapterNameView.setBackgroundColor(0xaa666666);
        // Visibility is set on each bind, so a recycled cell always shows its caption.
        holder.chapterNameView.setVisibility(View.VISIBLE);
        holder.chapterNameView.setText(comic.sharecontent);

        return convertView;
    }

    /**
     * The holder is cached in the cell's tag, so findViewById runs once per inflated cell.
     */
    protected static class ViewHodler {
        public RelativeLayout coverLayout;

        public ImageView coverImageView;

        public TextView comicNameView;

        public TextView chapterNameView;

    }

}
