/*
 * Shows a prompt screen with four image buttons whose choices are stored in SharedPreferenceUtil.
 * The detail button opens PointDetailActivity; cancel and start both open MainActivity and finish,
 * start also storing istodiy as true, and both store ispointyes as false when ispointfirst is
 * true. The nextbtn button toggles ispointfirst and swaps its image to match. Back must be pressed
 * twice within 1.5 seconds to finish.
 */
package com.norrorix.album.store.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.db.SharedPreferenceUtil;

public class PointActivity extends Activity implements View.OnClickListener {

	private ImageView detailbtn,cancelbtn,startbtn,tishjibtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point);
		
		initUI();
		addEventListener();
	}
	
	void initUI(){
		
		detailbtn = (ImageView) findViewById(R.id.detailbtn);
		cancelbtn = (ImageView) findViewById(R.id.pointcanclebtn);
		startbtn = (ImageView) findViewById(R.id.pointstartbtn);
		tishjibtn = (ImageView) findViewById(R.id.nextbtn);
	}
	void addEventListener(){
		
		detailbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		startbtn.setOnClickListener(this);
		tishjibtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Read once before the switch, so the toggle below acts on the value from before this
		// click.
		boolean flag =  SharedPreferenceUtil.getInstance().getBooleanValue(this, "ispointfirst");
		
		switch (v.getId()) {

		case R.id.detailbtn:
			
			Intent intent = new Intent();
			intent.setClass(this, PointDetailActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		case R.id.pointcanclebtn:
			System.out.println("ISPOINTFIRST:" + flag);
			if(flag){
				SharedPreferenceUtil.getInstance().setBooleanValue(this, "ispointyes", false);
			}
			
			Intent i = new Intent();
			i.setClass(PointActivity.this, MainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			finish();
			
			break;
		case R.id.pointstartbtn:
			System.out.println("ISPOINTFIRST:" + flag);
			if(flag){
				SharedPreferenceUtil.getInstance().setBooleanValue(this, "ispointyes", false);
			}
			SharedPreferenceUtil.getInstance().setBooleanValue(this, "istodiy", true);
			
			Intent in = new Intent();
			in.setClass(PointActivity.this, MainActivity.class);
			startActivity(in);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			finish();
			
			break;
		case R.id.nextbtn:
			// Toggle: a stored true shows pointtishi and stores false; the next tap then sees
			// false, shows pointtishi_pressed and stores true.
			if(flag){
				tishjibtn.setImageDrawable(getResources().getDrawable(R.drawable.pointtishi));
				SharedPreferenceUtil.getInstance().setBooleanValue(this, "ispointfirst", false);
			}else{
				tishjibtn.setImageDrawable(getResources().getDrawable(R.drawable.pointtishi_pressed));
				SharedPreferenceUtil.getInstance().setBooleanValue(this, "ispointfirst", true);
			}
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Static, so it lives as long as the process; set on the first back press and cleared by
	 * handler message 13 after 1500 ms.
	 */
	private static boolean isExit = false;
	 private Toast toast;

	 private Handler handler = new Handler(){  
	     @Override  
	     public void handleMessage(Message msg) {  
	         switch (msg.what) {  
	             case 13:  
	            	 isExit = false;
	            	 break;
	         }  
	     }  
	}; 
	@Override
	public void onBackPressed() {
	    if (!isExit) {
	        isExit = true;
			// One toast is reused, so repeated presses update a single toast instead of stacking
			// new ones.
			if(toast == null){
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			toast.setText(getResources().getString(R.string.setting_exit_click_double));
			toast.show();
	        handler.sendEmptyMessageDelayed(13, 1500);
	    } else {
	    	if (toast != null) {
	    		toast.cancel();
	    	}
	    	this.finish();
	    }
    }
}
