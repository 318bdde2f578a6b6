/*
 * Edits the settings for an upload in a dialog: a title and introduction prefilled from DiyData,
 * an open or not-open choice, and three check boxes for friend, concern and fensi. Each choice is
 * stored at once as an int in its own SharedPreferences file: isopen holds 0 for open and 1 for
 * not open, and a checked box holds 2, 3 or 4 respectively, 0 when unchecked. The constructor
 * reads those values back to draw the current state, and every click listener updates the
 * drawables and the stored values together. Callers then add buttons and read the two text fields.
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

public class DiyEditDialog {
	private Context context;
	private AlertDialog dialog;
	private LinearLayout buttonlayout;
	private TextView msgtitle;
	private Button openbtn,noopenbtn;
	private EditText wishname;
	private EditText diytitle;
	private SharedPreferences sp;
	private LinearLayout layout=null,openlayout=null,noopenlayuout=null,friendlayout=null,concernlayout=null,fensilayout=null;
	private Button friendbtn=null,concernbtn=null,fensibtn=null;
	private DiyData diyData;
	
	
	/**
	 * The context must be an Activity, since it is cast for the DiyData reads; the dialog is shown
	 * before setContentView, and every findViewById goes through that window.
	 */
	public DiyEditDialog(final Context context) {
		this.context = context;
		diyData=new DiyData();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.diyupload_dialog_item,null);
		dialog = new AlertDialog.Builder(context).setView(view).create();
		dialog.show(); 
		Window window = dialog.getWindow();
		window.setContentView(R.layout.diyupload_dialog_item);	
		friendlayout=(LinearLayout)window.findViewById(R.id.friendlayout);
		concernlayout=(LinearLayout)window.findViewById(R.id.concernlayout);
		fensilayout=(LinearLayout)window.findViewById(R.id.fensilayout);
		noopenbtn=(Button)window.findViewById(R.id.noopenbtn);
		openbtn=(Button)window.findViewById(R.id.openbtn);
		openlayout=(LinearLayout)window.findViewById(R.id.openlayput);
		noopenlayuout=(LinearLayout)window.findViewById(R.id.noopenlayout);
		friendbtn=(Button)window.findViewById(R.id.radiobtfriend);
		concernbtn=(Button)window.findViewById(R.id.radiobtconcern);
		fensibtn=(Button)window.findViewById(R.id.radiobtfensi);
		// The row layout and the box inside it get separate listeners with the same position, so
		// tapping either one toggles the same box.
		friendlayout.setOnClickListener(new OnClickListenerImpl(1));
		friendbtn.setOnClickListener(new OnClickListenerImpl(1));	
		concernlayout.setOnClickListener(new OnClickListenerImpl(2));
		concernbtn.setOnClickListener(new OnClickListenerImpl(2));		
		fensilayout.setOnClickListener(new OnClickListenerImpl(3));
		fensibtn.setOnClickListener(new OnClickListenerImpl(3));
		diytitle=(EditText)window.findViewById(R.id.diytitle);
		// The title field is prefilled from DiyData under the key diytitle before the user edits
		// it.
		String myTitle=diyData.getMusicData((Activity)context, "diytitle", "diytitle");
		diytitle.setText(myTitle);
		layout=(LinearLayout)window.findViewById(R.id.circlelayout);
		// getIsopen falls back to 0 when nothing is stored, so a first run draws the open state
		// with the circle options hidden; a stored value other than 0 or 1 leaves both round
		// buttons with their layout drawables.
		int code=getIsopen(context);
		if(code==0)
		{
			//隐藏
			openbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_marquee_round_selected));
			noopenbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_marquee_round_not_selected));
			layout.setVisibility(View.GONE);		
		}
		else if(code==1)
		{			
			//可见
			noopenbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_marquee_round_selected));
			openbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_marquee_round_not_selected));
			layout.setVisibility(View.VISIBLE);
		}
		//判断是好友还是关注还是粉丝
		int friendcode=getFriend(context);
		int concerncode=getConcern(context);
		int fensicode=getFensi(context);
		// A stored circle flag overrides the hidden state from isopen 0 and shows the options
		// again; for example, isopen 0 with friends 2 still shows the layout.
		if(friendcode!=0||concerncode!=0||fensicode!=0)
		{
			layout.setVisibility(View.VISIBLE);
		}
		if(friendcode!=0)
		{
			friendbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang_checked));
		}
		if(concerncode!=0)
		{
			concernbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang_checked));
		}
		if(fensicode!=0)
		{
			fensibtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang_checked));
		}	
		//设置点击事件
		openbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_marquee_round_selected));
				noopenbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_marquee_round_not_selected));
				writeIsOpen(0, context);
				writeFriend(context,0);
				writeConcern(context, 0);
				writeFensi(context, 0);
				layout.setVisibility(View.GONE);
			}
		});
		// The open row repeats the open button's body, so the two paths stay in step only while
		// both bodies match.
		openlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_marquee_round_selected));
				noopenbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_marquee_round_not_selected));
				writeIsOpen(0, context);
				writeFriend(context,0);
				writeConcern(context, 0);
				writeFensi(context, 0);
				layout.setVisibility(View.GONE);
				
			}
		});
		
		
		// Choosing not open checks friend by default and stores 2. Concern and fensi are drawn
		// unchecked and stored as 0.
		noopenbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noopenbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_marquee_round_selected));
				openbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_marquee_round_not_selected));
				friendbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang_checked));
				concernbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang));
				fensibtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang));
				layout.setVisibility(View.VISIBLE);	
				writeIsOpen(1, context);
				writeFriend(context,2);
				writeConcern(context, 0);
				writeFensi(context, 0);
				
				
			}
		});
		// Same body as the not-open button above, so the two have to change together.
		noopenlayuout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				noopenbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_marquee_round_selected));
				openbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_marquee_round_not_selected));
				friendbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang_checked));
				concernbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang));
				fensibtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang));
				layout.setVisibility(View.VISIBLE);	
				writeIsOpen(1, context);
				writeFriend(context,2);
				writeConcern(context, 0);
				writeFensi(context, 0);
			}
		});
		// The introduction field is prefilled from DiyData under the key intro, read the same way
		// as the title.
		String desc=diyData.getMusicData((Activity)context, "intro", "intro");
		wishname=(EditText)window.findViewById(R.id.introduction);
		wishname.setText(desc);
		msgtitle = (TextView) window.findViewById(R.id.msgtitle);
		buttonlayout = (LinearLayout) window.findViewById(R.id.buttonlayout);
		
	
	}

	public void dismiss() {
		dialog.dismiss();

	}

	public void setTitle(String title) {
	
		msgtitle.setText(title);	
		msgtitle.setTextSize(20);
		msgtitle.setTextColor(context.getResources().getColor(R.color.diytitle));
	
	}

	public void setPostButton(String text,
			android.view.View.OnClickListener listener) {
		ImageView button = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		button.setLayoutParams(params);
		button.setBackgroundResource(R.drawable.upload_click);
		button.setOnClickListener(listener);
		buttonlayout.addView(button);

	}

	public void setNaveButton(String text,
			android.view.View.OnClickListener listener) {
		ImageView button = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		button.setLayoutParams(params);
		button.setBackgroundResource(R.drawable.cancel_click);
		button.setOnClickListener(listener);
		// When a post button is already present, the cancel image goes at index 1, right after the
		// first child; in an empty row it becomes the first child.
		if(buttonlayout.getChildCount() > 0){
			buttonlayout.addView(button, 1);
		}else{
			button.setLayoutParams(params);
			buttonlayout.addView(button);
		}

	}
	public String getDiyTitle()
	{
		return diytitle.getText().toString().trim();
	}
	
	public String getwishName()
	{
	
		return wishname.getText().toString().trim();
	}

	/**
	 * Each read or write replaces the shared sp field with the file it targets, and writes commit
	 * synchronously, so a later get in the same click sees the new value.
	 */
	void writeIsOpen(int name,Context context)
	{
		sp=context.getSharedPreferences("isopen", context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putInt("isopen", name);
		editor.commit();
	}	  
	
	int getIsopen(Context context)
	{
		sp=context.getSharedPreferences("isopen", context.MODE_PRIVATE);
		return sp.getInt("isopen", 0);
	}
	
	void writeFriend(Context context, int code)
	{
		sp=context.getSharedPreferences("friends", context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putInt("friends", code);
		editor.commit();
	}
	
	int getFriend(Context context)
	{
		sp=context.getSharedPreferences("friends", context.MODE_PRIVATE);
		return sp.getInt("friends", 0);
	}
	
	int getConcern(Context context)
	{
		sp=context.getSharedPreferences("concern", context.MODE_PRIVATE);
		return sp.getInt("concern", 0);
	}
	
	int getFensi(Context context)
	{
		sp=context.getSharedPreferences("fensi", context.MODE_PRIVATE);
		return sp.getInt("fensi", 0);
	}
	
	void writeConcern(Context context, int code)
	{
		sp=context.getSharedPreferences("concern", context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putInt("concern", code);
		editor.commit();
	}
	
	void writeFensi(Context context, int code)
	{
		sp=context.getSharedPreferences("fensi", context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putInt("fensi", code);
		editor.commit();
	}
	
	
	/**
	 * Toggles one circle box, chosen by position: 1 for friend, 2 for concern and 3 for fensi. It
	 * reads the stored value back on every click rather than keeping local state.
	 */
	class OnClickListenerImpl implements View.OnClickListener
	{
         private int position;
         
         public OnClickListenerImpl(int position)
         {
		   this.position=position;
         }

	 @Override
	 public void onClick(View v) {
		 int friendcode=getFriend(context);
		 int concerncode=getConcern(context);
		 int fensicode=getFensi(context);
		 // Only the exact checked code counts as checked: friends 2 becomes 0 and draws kuang,
		 // while 0 or any other value becomes 2 and draws kuang_checked. Concern uses 3 and fensi
		 // uses 4 the same way.
		 switch(position)
	     {
	       case 1:
	 	      if(friendcode==2)
	 	      {    
	 	    	 friendbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang));
	 	    	 writeFriend(context, 0);
	 	      }
	 	      else
	 	      {
	 	    	 friendbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang_checked));
	 	    	 writeFriend(context, 2);
	 	      }
	 	 	  break;
	       case 2:
	 		  if(concerncode==3)
	 		  {
	 			 
	 			 concernbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang));
	 			 writeConcern(context, 0);
	 		  }
	 		  else
	 		  {
	 			 concernbtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang_checked));
	 			 writeConcern(context, 3);
	 		  }
	 		  break;
	 	   case 3:
	 		  if(fensicode==4)
	 		  {
	 			 
	 			 fensibtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang));
	 			 writeFensi(context, 0);
	 		  }
	 		  else
	 		  {
	 			fensibtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kuang_checked));
	 			writeFensi(context, 4);
	 		    }
	 		  break;
	 		  
	     }
		
	   }
}
	
}
