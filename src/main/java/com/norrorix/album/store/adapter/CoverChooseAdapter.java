/*
 * Shows local photos in a grid where the user marks one as the cover and can rotate any loaded
 * photo by 90 degrees. Thumbnails come from NativeImageLoader, either at once from its cache or
 * later through a callback that finds the target view by its path tag. The chosen cover's path is
 * kept through DiyData under "CoverName", and every bind compares each row against it, so a
 * refresh moves the check mark. A rotation builds a rotated copy and saves it in a background task
 * behind a progress dialog. That task swaps the copy into the loader's memory cache before the
 * grid is refreshed.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.PhotoInfo;
import com.norrorix.album.store.utils.DiyData;
import com.norrorix.album.store.utils.NativeImageLoader;
import com.norrorix.album.store.utils.PhotoFileCopyUtils;
import com.norrorix.album.store.view.MyImageView;

import java.util.ArrayList;

/**
 *相册适配器
 *
 */
public class CoverChooseAdapter extends BaseAdapter {

    private ProgressDialog dialog;
    /**
     * One point is shared by all rows. Every MyImageView measure overwrites it, and the latest
     * size is what the loader receives; before any measure it is 0 by 0.
     */
    private Point mPoint = new Point(0, 0);//用来封装ImageView的宽和高的对象
    private Activity activity;
    private ArrayList<PhotoInfo> list;
    private GridView mGridView;
    private PhotoFileCopyUtils fileCopyUtils;
    /**
     * Shared by all rows. It is set when a rotation starts and cleared in onPostExecute, so a
     * second rotation is ignored until the first save finishes.
     */
    private boolean clickflag = false; //避免重复点击
    private DiyData diyData;

    public CoverChooseAdapter(Activity activity, ArrayList<PhotoInfo> list, GridView mGridView) {
        this.activity = activity;
        this.list = list;
        this.mGridView = mGridView;
        fileCopyUtils = new PhotoFileCopyUtils();
        diyData = new DiyData();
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
    public View getView(int cover, View child, ViewGroup parent) {
        ViewHolder vh = null;
        if (child == null) {
            vh = new ViewHolder();
            child = LayoutInflater.from(activity).inflate(R.layout.activity_cover_choose_item, null);
            vh.child_image = (MyImageView) child.findViewById(R.id.cover_image);
            vh.child_imgchoose = (ImageView) child.findViewById(R.id.child_imgchoose);
            vh.framelayout = (RelativeLayout) child.findViewById(R.id.cover_view_id);
            vh.leftbtn = (ImageView) child.findViewById(R.id.left_sacle);
            vh.rightbtn = (ImageView) child.findViewById(R.id.right_sacle);
            vh.child_image.setOnMeasureListener(new MyImageView.OnMeasureListener() {
                @Override
                public void onMeasureSize(int width, int height) {
                    mPoint.set(width, height);
                }
            });

            child.setTag(vh);
        } else {

            vh = (ViewHolder) child.getTag();
            // A recycled view shows the placeholder first, so its old photo is not left visible
            // while the new one loads.
            vh.child_image.setImageResource(R.drawable.friends_sends_pictures_no);
        }
        //给imageView设置一个Tag，为了在获取图片的时候比较路径，防止出现类似item重用的问题
        vh.child_image.setTag(list.get(cover).path);
        //利用NativeImageLoader类加载本地图片
        Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(list.get(cover).path, mPoint, activity, 3, new NativeImageLoader.NativeImageCallBack() {

            @Override
            public void onImageLoader(Bitmap bitmap, String path) {
                // The lookup matches only a view still tagged with this path. If the row was
                // rebound to another photo, nothing matches and the late bitmap is dropped.
                ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
                if (bitmap != null && mImageView != null) {
                    mImageView.setImageBitmap(bitmap);
                }
            }
        });

        // A non-null return is a ready bitmap and is used right away. Null means the image arrives
        // later through the callback above, and the placeholder stays until then.
        if (bitmap != null) {
            vh.child_image.setImageBitmap(bitmap);
        } else {
            vh.child_image.setImageResource(R.drawable.friends_sends_pictures_no);
        }

        // Only the row whose path equals the saved cover name shows the check mark. An empty saved
        // value marks no row.
        String coverName = diyData.getCoverPositionName(activity, "CoverName", "covername");
        if (coverName.length() != 0 && coverName.equals(list.get(cover).path)) {
            vh.child_imgchoose.setVisibility(View.VISIBLE);
        } else {
            vh.child_imgchoose.setVisibility(View.GONE);
        }
     
        vh.framelayout.setOnClickListener(new MyFrameLayOutClickLoistener(cover, vh));
        // These listeners hold the bitmap returned at bind time, so if it was still null the
        // rotate buttons do nothing until a later bind. Type 1 rotates left, and any other type
        // rotates right.
        vh.leftbtn.setOnClickListener(new ScaleClickImpl(bitmap, 0, cover, 1));
        vh.rightbtn.setOnClickListener(new ScaleClickImpl(bitmap, 0, cover, 2));
        return child;
    }

    /**
     * 中间变量
     *
     */
    class ViewHolder {
        public MyImageView child_image;
        public ImageView child_imgchoose;
        public RelativeLayout framelayout;
        public ImageView leftbtn;
        public ImageView rightbtn;
    }

    class MyFrameLayOutClickLoistener implements View.OnClickListener {

        private int position;
        private ViewHolder vh;

        public MyFrameLayOutClickLoistener(int position, ViewHolder vh) {
            this.position = position;
            this.vh = vh;
        }

        @Override
        public void onClick(View v) {
            // Toggles by the mark's current visibility: a hidden mark saves this path as the
            // cover, and a shown one clears the saved value. Example: with A marked, tapping B
            // saves B. The refresh below then rebinds A, which no longer matches, so its mark is
            // hidden.
            if (vh.child_imgchoose.getVisibility() == View.GONE) {
                diyData.insertCoverPositionName(activity, "CoverName", "covername", list.get(position).path);
                vh.child_imgchoose.setVisibility(View.VISIBLE);
            } else {
                vh.child_imgchoose.setVisibility(View.GONE);
                diyData.insertCoverPositionName(activity, "CoverName", "covername", "");
            }
            CoverChooseAdapter.this.notifyDataSetChanged();
        }

    }

    class ScaleClickImpl implements View.OnClickListener {

        private Bitmap bitmap;
        private int leftangle;
        private int position;
        private int type;

        public ScaleClickImpl(Bitmap bitmap, int leftangle, int position, int type) {
            this.bitmap = bitmap;
            this.leftangle = leftangle;
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View v) {

            // 图片尚未加载时无法旋转
            if (!clickflag && bitmap != null) {
                // Set before the task starts, so taps on any row are ignored until onPostExecute
                // clears it.
                clickflag = true;

                String path = list.get(position).path;

                // Splits the path into file name and folder. For example,
                // "/storage/emulated/0/DCIM/x.jpg" gives the file "x.jpg" and, after the prefix
                // swap below, the folder "/mnt/sdcard/DCIM/".
                String[] paths = path.split("/");
                String endpath = paths[paths.length - 1];

                path = path.replace(endpath, "").replace("/storage/emulated/0/", "/mnt/sdcard/");


                Matrix matrix = new Matrix();
                matrix.postScale(1f, 1f);
                // leftangle is always 0 when the listener is built. Each tap therefore turns the
                // bind-time bitmap by -90 (type 1) or +90 degrees, not by a running total.
                if (type == 1) {
                    leftangle = leftangle - 90;
                } else {
                    leftangle = leftangle + 90;
                }
                matrix.setRotate(leftangle);
                // A 90-degree turn swaps width and height in the copy; the last argument turns on
                // filtering.
                Bitmap bs = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                MySaveCoverAsyncTask task = new MySaveCoverAsyncTask(bitmap, path, endpath, position, bs);
                task.execute();
            }
        }

    }

    class MySaveCoverAsyncTask extends AsyncTask<String, Integer, String> {

        private Bitmap bitmap;
        private String path;
        private String endpathfilename;
        private int position;
        private Bitmap bs;

        public MySaveCoverAsyncTask(Bitmap bitmap, String path, String endpathfilename, int position, Bitmap bs) {
            this.bitmap = bitmap;
            this.path = path;
            this.endpathfilename = endpathfilename;
            this.position = position;
            this.bs = bs;
        }

        protected void onPreExecute() {
            // The dialog is kept in the adapter field so onPostExecute can dismiss it.
            dialog = ProgressDialog.show(activity, "", "图片正在旋转处理中...");
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            // The rotated bitmap bs is written to the file and put in the memory cache.
            fileCopyUtils.savePicInLocal(bs, endpathfilename, path, -1);
            // Removing and re-adding under the same path makes the next bind get the rotated
            // bitmap from the cache instead of the old one.
            NativeImageLoader.getInstance().removeBitmapFromMemCache(list.get(position).path);
            NativeImageLoader.getInstance().addBitmapToMemoryCache(list.get(position).path, bs);
            return null;
        }


        protected void onPostExecute(String result) {
            dialog.dismiss();
            // Runs on the UI thread. Clearing the flag re-enables rotation, and the rebind then
            // displays the rotated image from the cache.
            clickflag = false;
            CoverChooseAdapter.this.notifyDataSetChanged();
            super.onPostExecute(result);
        }

    }
}
