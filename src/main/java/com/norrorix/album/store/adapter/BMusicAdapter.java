/*
 * Lists local music entries and keeps a single selected index through DiyData under
 * "MusicPosition", together with that entry's title and author. For every row, getView reads the
 * stored index to show the check image and swap the activity's two buttons. A tap toggles the row.
 * Selecting stores the entry and plays its file with a static MediaPlayer, releasing any previous
 * player first. Deselecting releases the player and stores -1 and empty strings.
 * notifyDataSetChanged after each tap redraws the rows so that only the stored index shows as
 * checked.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.BMusicInfo;
import com.norrorix.album.store.utils.DiyData;

import java.util.ArrayList;
import java.util.List;

public class BMusicAdapter extends BaseAdapter {
	private List<BMusicInfo> list = new ArrayList<BMusicInfo>();
	private Activity activity;
	private DiyData diyData;
	private Button writebtn;
	private Button nextbtn;
	/**
	 * Static, so one player is shared by all instances of this adapter. onClick releases the old
	 * player before it creates a new one.
	 */
	static public MediaPlayer mediaPlayer;

	public BMusicAdapter(Activity activity, List<BMusicInfo> list) {
		this.activity = activity;
		this.list = list;
		diyData = new DiyData();
		// Both ids are looked up in the hosting activity's layout, so that activity must contain
		// both buttons.
		writebtn = (Button) activity.findViewById(R.id.write_musicInfobtn);
		nextbtn = (Button) activity.findViewById(R.id.next_buttonF);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		BMusicInfo musicInfo = list.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.activity_bmusic_item, null);
			vh.item_layout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			vh.music_textView = (TextView) convertView
					.findViewById(R.id.music_name_textView);
			vh.choose_image = (ImageView) convertView
					.findViewById(R.id.choose_image);
			vh.music_fromtextView = (TextView) convertView
					.findViewById(R.id.music_from_textView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A new listener is attached on each bind so it carries this row's current position and
		// holder.
		vh.item_layout.setOnClickListener(new MyMusicClickImpl(position, vh));

		vh.music_textView.setText(musicInfo.bmname);
		vh.music_fromtextView.setText(musicInfo.bmpath);
		// The index is read on every bind. After a deselect it is -1, which matches no row.
		int musicposition = diyData.getDiyData(activity, "MusicPosition",
				"musicposition");
		// Only the selected row changes the buttons here. When nothing is selected, their state
		// comes from the click handler.
		if (musicposition == position) {
			writebtn.setVisibility(View.VISIBLE);
			nextbtn.setVisibility(View.GONE);
			vh.choose_image.setVisibility(View.VISIBLE);
		} else {
			vh.choose_image.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		public LinearLayout item_layout;
		public ImageView choose_image;
		public TextView music_textView;
		public TextView music_fromtextView;
	}

	class MyMusicClickImpl implements View.OnClickListener {

		private int position;
		private ViewHolder vh;

		public MyMusicClickImpl(int position, ViewHolder vh) {
			this.position = position;
			this.vh = vh;
		}

		@Override
		public void onClick(View v) {
			BMusicInfo info = list.get(position);
			// The check image's visibility decides between select and deselect. Tapping another
			// row while one is selected takes the select branch and overwrites the stored index.
			if (vh.choose_image.getVisibility() == View.GONE) {
				vh.choose_image.setVisibility(View.VISIBLE);
				diyData.insertDiyData(activity, position, "MusicPosition",
						"musicposition");
				diyData.insertMusicData(activity, info.musictitle, "MusicName",
						"musicname");
				diyData.insertMusicData(activity, info.musicauthor, "MusicAuthor",
						"musicauthor");
				writebtn.setVisibility(View.VISIBLE);
				nextbtn.setVisibility(View.GONE);
				// The previous player is stopped and released before the new file starts, so only
				// one plays at a time.
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				if (mediaPlayer == null) try {
					mediaPlayer = createNetMp3(info.bmpath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				diyData.insertDiyData(activity, -1, "MusicPosition",
						"musicposition");
				diyData.insertMusicData(activity, "", "MusicName", "musicname");
				diyData.insertMusicData(activity, "", "MusicAuthor","musicauthor");
				diyData.inselfISselfsing(activity, "isself", "isself", false);
				vh.choose_image.setVisibility(View.GONE);
				writebtn.setVisibility(View.GONE);
				nextbtn.setVisibility(View.VISIBLE);

			}
			// The redraw hides the check image on the previously chosen row, because its position
			// no longer matches the stored index.
			notifyDataSetChanged();
		}
	}

	/**
	 * setDataSource and prepare run synchronously. On failure, the exception is printed and the
	 * player is still returned, then released on the next tap.
	 */
	public MediaPlayer createNetMp3(String path) {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mp;
	}

	/**
	 * Names over 15 characters keep their first 15 characters plus "..." and an extension, .mp3 if
	 * the name contains it and .wma otherwise. For example, "Some Long Song Title.mp3" becomes
	 * "Some Long Song ....mp3".
	 */
	String interWord(String name) {
		if (name.length() > 15) {
			String zh = "";
			if (name.contains(".mp3")) {
				zh = ".mp3";
			} else {
				zh = ".wma";
			}
			String name1 = name.substring(0, 15);
			name = name1 + "..." + zh;
			return name;
		} else {
			return name;
		}
	}
}
