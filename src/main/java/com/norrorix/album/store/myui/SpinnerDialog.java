/*
 * Shows a cancelable list dialog as soon as it is constructed. The constructor builds and shows an
 * AlertDialog, replaces its window content with the spinner_show layout, and fills the ListView
 * through an SpAdapter given the fixed arrs options, this dialog and the caller's TextView.
 * setTitle styles the title view, and dismiss closes the same dialog.
 */
package com.norrorix.album.store.myui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.SpAdapter;

public class SpinnerDialog {

    private Activity activity;
    private AlertDialog dialog;
    private SpAdapter adapter;
    private ListView listView;
    private TextView title;
    /**
     * Four fixed option labels, passed unchanged to SpAdapter as the list data.
     */
    private String[] arrs = {"单身", "单身交友", "已婚", "保密"};

    public SpinnerDialog(Activity activity, TextView spinnertv) {
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        // The content is replaced after show(), so the findViewById calls below search the
        // spinner_show layout set here.
        window.setContentView(R.layout.spinner_show);
        // 初始化控件
        title = (TextView) window.findViewById(R.id.title);
        listView = (ListView) window.findViewById(R.id.listview);
        adapter = new SpAdapter(arrs, activity, dialog, spinnertv);
        listView.setAdapter(adapter);

    }

    /**
     * 设置标题
     */
    public void setTitle(int tt) {
        // tt is a string resource id, which TextView.setText(int) resolves.
        title.setText(tt);
        title.setTextColor(activity.getResources().getColor(R.color.diytitle));
        title.setTextSize(20);
    }

    /**
     * 设置标题
     */
    public void setTitle(String tt) {
        title.setText(tt);
        title.setTextColor(activity.getResources().getColor(R.color.diytitle));
        title.setTextSize(20);
    }
    /**
     * 取消对话框
     */
    public void dismiss() {
        dialog.dismiss();
    }

}
