/*
 * Builds and shows, on construction, a dialog for editing a title and an introduction and for
 * choosing whether the item is public, restoring every control from stored values. The public
 * choice and three list flags (friend, concern, fensi) each live in their own private
 * SharedPreferences file under a key of the same name, so the state outlasts the dialog. Click
 * handlers change button backgrounds and rewrite those values together, so screen and storage
 * agree. Callers then add buttons with setPostButton and setNaveButton, set the heading with
 * setTitle, and read the trimmed text back through getDiyTitle and getwishName.
 */
package com.norrorix.album.store.myui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.utils.DiyData;

public class UpdateDiyEditDialog {

	private AlertDialog dialog;
	private EditText diytitle,wishname;
	private Context context;
	/**
	 * layout is the container of the three list options, and it is visible only in not-public
	 * mode. buttonlayout holds the buttons added by setPostButton and setNaveButton.
	 */
	private LinearLayout buttonlayout,friendlayout,concernlayout,fensilayout,openlayout,noopenlayuout,layout;
	private Button noopenbtn, openbtn,friendbtn, concernbtn, fensibtn;
	private TextView msgtitle;
	/**
	 * Every read and write helper reassigns this to the preferences file it last opened, so it
	 * carries no state between calls.
	 */
	private SharedPreferences sp;
	/**
	 * Supplies the stored title and introduction text shown when the dialog opens.
	 */
	private DiyData diyData;

	/**
	 * context must be an Activity, because the getMusicData calls below cast it and any other
	 * Context throws ClassCastException.
	 */
	public UpdateDiyEditDialog(final Context context) {
		this.context = context;
		diyData=new DiyData();
		View view = LayoutInflater.from(context).inflate(
				R.layout.diyupload_dialog_item, null);
		dialog = new AlertDialog.Builder(context).setView(view).create();
		dialog.show();
		Window window = dialog.getWindow();
		// The content view is replaced after show(), so every findViewById below searches the
		// diyupload_dialog_item layout installed here.
		window.setContentView(R.layout.diyupload_dialog_item);
		// 初始化控件
		friendlayout=(LinearLayout)window.findViewById(R.id.friendlayout);
		concernlayout=(LinearLayout)window.findViewById(R.id.concernlayout);
		fensilayout=(LinearLayout)window.findViewById(R.id.fensilayout);
		noopenbtn = (Button) window.findViewById(R.id.noopenbtn);
		openbtn = (Button) window.findViewById(R.id.openbtn);
		openlayout=(LinearLayout)window.findViewById(R.id.openlayput);
		noopenlayuout=(LinearLayout)window.findViewById(R.id.noopenlayout);
		friendbtn=(Button)window.findViewById(R.id.radiobtfriend);
		concernbtn = (Button) window.findViewById(R.id.radiobtconcern);
		fensibtn = (Button) window.findViewById(R.id.radiobtfensi);
		// 列表中朋友的按钮
		friendlayout.setOnClickListener(new OnClickListenerImpl(1));
		friendbtn.setOnClickListener(new OnClickListenerImpl(1));
		// 列表中关注的按钮
		concernlayout.setOnClickListener(new OnClickListenerImpl(2));
		concernbtn.setOnClickListener(new OnClickListenerImpl(2));
		// 列表中粉丝的按钮
		fensilayout.setOnClickListener(new OnClickListenerImpl(3));
		fensibtn.setOnClickListener(new OnClickListenerImpl(3));

		diytitle = (EditText) window.findViewById(R.id.diytitle);	
		String titleString=diyData.getMusicData((Activity) context, "diytitle", "diytitle");
		diytitle.setText(titleString);
		layout = (LinearLayout) window.findViewById(R.id.circlelayout);
		// 根据标识来判断是否公开
		int isopen = getIsopen(context);
		if (isopen == 0) {
			openbtn.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.setting_marquee_round_selected));
			noopenbtn
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.setting_marquee_round_not_selected));
			// 公开时清除列表中所有选项的标识并隐藏列表
			writeFriend(context, 0);
			writeConcern(context, 0);
			writeFensi(context, 0);
			layout.setVisibility(View.GONE);
		} else if (isopen == 1) {
			noopenbtn.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.setting_marquee_round_selected));
			openbtn.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.setting_marquee_round_not_selected));
			layout.setVisibility(View.VISIBLE);
		}
		int friendcount = getFriend(context);
		int concerncount = getConcern(context);
		int fensicount = getFensi(context);
		//如果有一个选中就显示列表
		if (friendcount != 0||concerncount!=0||fensicount!=0) {
			layout.setVisibility(View.VISIBLE);
		}
		// Any non-zero flag counts as checked, because the toggles write 2, 3 and 4.
		if (friendcount != 0) {
			friendbtn.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.kuang_checked));
		}
		if (concerncount != 0) {
			concernbtn.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.kuang_checked));
		}
		if (fensicount != 0) {
			fensibtn.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.kuang_checked));
		}
		// 公开：隐藏列表并重置
		View.OnClickListener open = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openbtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.setting_marquee_round_selected));
				noopenbtn
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.setting_marquee_round_not_selected));
				// isopen is saved as 0 before the three flags are cleared.
				writeIsOpen(0, context);
				// 重置列表中所有选项的标识
				writeFriend(context, 0);
				writeConcern(context, 0);
				writeFensi(context, 0);
				layout.setVisibility(View.GONE);
			}

		};
		// 区域可点击
		openlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openbtn.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.setting_marquee_round_selected));
				noopenbtn
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.setting_marquee_round_not_selected));
				writeIsOpen(0, context);
				// 重置列表中所有选项的标识
				writeFriend(context, 0);
				writeConcern(context, 0);
				writeFensi(context, 0);
				layout.setVisibility(View.GONE);
			}
		});
		// 不公开：显示列表
		View.OnClickListener noOpen = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noopenbtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.setting_marquee_round_selected));
				openbtn
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.setting_marquee_round_not_selected));
				// 将列表中按钮的背景恢复为未选中
				friendbtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.kuang));
				concernbtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.kuang));
				fensibtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.kuang));
				layout.setVisibility(View.VISIBLE);
				writeFriend(context, 0);
				writeConcern(context, 0);
				writeFensi(context, 0);
				writeIsOpen(1, context);
			}

		};
		//点击区域设为不公开
		noopenlayuout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noopenbtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.setting_marquee_round_selected));
				openbtn
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.setting_marquee_round_not_selected));
				// 将列表中按钮的背景恢复为未选中
				friendbtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.kuang));
				concernbtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.kuang));
				fensibtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.kuang));
				layout.setVisibility(View.VISIBLE);
				writeFriend(context, 0);
				writeConcern(context, 0);
				writeFensi(context, 0);
				writeIsOpen(1, context);
			}
		});
		// 点击公开按钮
		openbtn.setOnClickListener(open);
		// 点击不公开按钮
		noopenbtn.setOnClickListener(noOpen);
		//簡介
		String intro = diyData.getMusicData((Activity) context, "intro", "intro");
		wishname = (EditText) window.findViewById(R.id.introduction);
		wishname.setText(intro);
		msgtitle = (TextView) window.findViewById(R.id.msgtitle);

		buttonlayout = (LinearLayout) window.findViewById(R.id.buttonlayout);

	}

	/**
	 * 取消对话框
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String text) {
		msgtitle.setText(text);
		msgtitle.setTextSize(20);
		msgtitle.setTextColor(context.getResources().getColor(R.color.diytitle));

	}

	/**
	 * 設置確認按钮
	 */
	public void setPostButton(String text, final View.OnClickListener listener) {
		// Adds an ImageView with the confirm background at the end of buttonlayout. Its weight is
		// 0.5, so this button and the cancel button share the row width equally.
		ImageView button = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		button.setLayoutParams(params);
		button.setBackgroundResource(R.drawable.updatediy_click);
		button.setOnClickListener(listener);
		buttonlayout.addView(button);
	}

	/**
	 * 設置取消按钮
	 */
	public void setNaveButton(String text, final View.OnClickListener listener) {
		ImageView button = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		button.setLayoutParams(params);
		button.setBackgroundResource(R.drawable.cancel_click);
		button.setOnClickListener(listener);
		// With one child already present, for example after setPostButton, index 1 places cancel
		// to the right of it. With two children it goes between them. With none, it becomes the
		// first child.
		if (buttonlayout.getChildCount() > 0) {
			buttonlayout.addView(button, 1);
		} else {
			button.setLayoutParams(params);
			buttonlayout.addView(button);
		}
	}

	/**
	 * 返回輸入内容
	 */
	public String getDiyTitle() {
		// Trimmed, so a title of only spaces comes back as an empty string.
		return diytitle.getText().toString().trim();
	}

	/**
	 * 簡介内容
	 */
	public String getwishName() {
		// Trimmed in the same way as the title.
		return wishname.getText().toString().trim();
	}

	/**
	 * Toggles one list option per tap. It reads all three flags fresh from storage, then flips the
	 * flag for its position between 0 and that option's checked value (friend 2, concern 3, fensi
	 * 4) and swaps the box background to match. For example, position 2 with concern stored as 0
	 * draws kuang_checked and writes 3; the next tap reads 3, draws kuang and writes 0.
	 */
	class OnClickListenerImpl implements View.OnClickListener {
		private int position;

		public OnClickListenerImpl(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int friendcount = getFriend(context);
			int concerncount = getConcern(context);
			int fensicount = getFensi(context);
			switch (position) {
			case 1:
				if (friendcount==2) {
					friendbtn.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.kuang));
					writeFriend(context, 0);
				} else {
					friendbtn.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.kuang_checked));
					writeFriend(context, 2);
				}
				break;

			case 2:
				if (concerncount==3) {
					concernbtn.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.kuang));
					writeConcern(context, 0);
				} else {
					concernbtn.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.kuang_checked));
					writeConcern(context, 3);
				}
				break;

			case 3:
				if (fensicount==4) {
					fensibtn.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.kuang));
					writeFensi(context, 0);
				} else {
					fensibtn.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.kuang_checked));
					writeFensi(context, 4);
				}
				break;

			// Positions other than 1 to 3 do nothing; the constructor creates only 1, 2 and 3.
			default:
				break;
			}
		}

	}

	/**
	 * 下面是那些标识的处理
	 * 
	 * @param name
	 */
	void writeIsOpen(int name, Context context) {
		// name is the public flag itself (0 public, 1 not public). commit() saves synchronously,
		// so a getIsopen call made right after sees the new value.
		sp = context.getSharedPreferences("isopen", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("isopen", name);
		editor.commit();
	}

	int getIsopen(Context context) {
		sp = context.getSharedPreferences("isopen", Context.MODE_PRIVATE);
		// When nothing is stored, the default 0 makes the dialog open in public mode.
		return sp.getInt("isopen", 0);
	}

	/**
	 * 列表中一些按钮的标识
	 */
	void writeFriend(Context context, int friend) {
		// Each flag has its own preferences file named like its key, and 0 means unchecked.
		sp = context.getSharedPreferences("friends", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("friends", friend);
		editor.commit();
	}

	int getFriend(Context context) {
		sp = context.getSharedPreferences("friends", Context.MODE_PRIVATE);
		// An absent value reads as 0, so the friend box starts unchecked.
		return sp.getInt("friends", 0);
	}

	int getConcern(Context context) {
		sp = context.getSharedPreferences("concern", Context.MODE_PRIVATE);
		// An absent value reads as 0, so the concern box starts unchecked.
		return sp.getInt("concern", 0);
	}

	int getFensi(Context context) {
		sp = context.getSharedPreferences("fensi", Context.MODE_PRIVATE);
		// An absent value reads as 0, so the fensi box starts unchecked.
		return sp.getInt("fensi", 0);
	}

	void writeConcern(Context context, int concern) {
		// The toggle writes 3 for checked and 0 for unchecked.
		sp = context.getSharedPreferences("concern", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("concern", concern);
		editor.commit();
	}

	void writeFensi(Context context, int fensi) {
		// The toggle writes 4 for checked and 0 for unchecked.
		sp = context.getSharedPreferences("fensi", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("fensi", fensi);
		editor.commit();
	}
}
