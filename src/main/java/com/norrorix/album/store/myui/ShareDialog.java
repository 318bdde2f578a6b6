/*
 * Shows a cancelable list of share targets built from two parallel resource arrays, one of icons
 * and one of labels, and passes the sharing parameters to ShareAdapter. The constructor shows the
 * dialog, sets its content and wires the close image to dismiss(). It then fills the list and
 * trims it by type before binding the adapter.
 */
package com.norrorix.album.store.myui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.adapter.ShareAdapter;
import com.norrorix.album.store.bean.ShareInfo;

import java.util.ArrayList;

public class ShareDialog {
	private Activity activity;
	private AlertDialog dialog;
	private TextView title;
	private ListView listView;
	private ShareAdapter adapter;
	private ShareInfo shareInfo;
	private ImageView closebtn;
	private ArrayList<ShareInfo> list = new ArrayList<ShareInfo>();

	public ShareDialog(Activity activity, String sharecontent, String shareurl,
			String username, String imagepath, String workname,
			int type, String titles) {
		this.activity = activity;
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_show);
		title = (TextView) window.findViewById(R.id.title);
		listView = (ListView) window.findViewById(R.id.listview);
		closebtn = (ImageView) window.findViewById(R.id.closebtn);
		// Tapping the close image is a third way to dismiss, besides back press and outside touch.
		closebtn.setOnClickListener(new ClickListenerImpl());

		addData();
		// Any type other than 2 drops the last entry: with five labels, type 1 shows four and type
		// 2 shows all five.
		if (type != 2) {
			list.remove(list.size() - 1);
		}
		adapter = new ShareAdapter(activity, list, sharecontent, shareurl,
				username, imagepath, workname, titles);
		listView.setAdapter(adapter);
		// 设置Listview点击事件
		listView.setOnItemClickListener(new ItemClickListenerImpl());

	}

	public void setTitle(int resid) {
		title.setText(resid);
		title.setTextColor(activity.getResources()
				.getColor(R.color.diytitle));
		title.setTextSize(20);
	}

	public void setTitle(String ti) {
		title.setText(ti);
		title.setTextColor(activity.getResources()
				.getColor(R.color.diytitle));
		title.setTextSize(20);
	}

	class ClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			dismiss();
		}

	}

	public void dismiss() {
		dialog.dismiss();
	}

	class ItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	}

	/**
	 * Pairs icon i with label i; getResourceId returns 0 when the icon array has no resource at i,
	 * so a shorter icon array yields entries with imageid 0.
	 */
	void addData() {
		TypedArray typeArray = activity.getResources().obtainTypedArray(
				R.array.select_feed_icons);
		String[] arrs = activity.getResources().getStringArray(
				R.array.select_dialog_items);
		for (int i = 0; i < arrs.length; i++) {
			// A new ShareInfo per iteration keeps each list entry separate even though the field
			// shareInfo is reused.
			shareInfo = new ShareInfo();
			int feedResId = typeArray.getResourceId(i, 0);
			shareInfo.imageid = feedResId;
			shareInfo.name = arrs[i];
			list.add(shareInfo);
		}
		// The TypedArray is recycled once the ids are copied, as Android requires after use.
		typeArray.recycle();
	}
}
