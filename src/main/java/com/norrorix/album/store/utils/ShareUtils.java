/*
 * Sends a work's text and link out of the app, either through the system share chooser or as a
 * video message to WeChat through the IWXAPI passed in. Both WeChat paths check that the app is
 * installed and supports the API, and build a WXVideoObject whose URL is the share link. They
 * attach a thumbnail that is either the bitmap given or a file from the local album cache named by
 * the MD5 of the image path. The second overload also stores its thumbnail in thumbBmp and picks
 * the WeChat scene from its flag.
 */
package com.norrorix.album.store.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.RecorderInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;

import java.io.File;
import java.util.List;

public class ShareUtils {

	IWXAPI wxApi; //分享到微信
	/**
	 * Written only by the second shareWeixinFriends overload; it holds the caller's bitmap or a
	 * 100x100 copy made from the cache.
	 */
	Bitmap thumbBmp = null; //音视频缩略图
	
	public void shareResource(Context context,String sharemsg,String shareurl,String workusername,String workname) {
		Intent textIntent = new Intent(Intent.ACTION_SEND);  
	    textIntent.setType("text/plain");    
	    textIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.serial_page_share_subject_str));
	    
	    // With an empty author name the text is just the message and link; otherwise the author
	    // and work name are put in front.
	    if(workusername.length()==0){
	    	textIntent.putExtra(Intent.EXTRA_TEXT, sharemsg + " " + shareurl);   
	    }else{
		    textIntent.putExtra(Intent.EXTRA_TEXT, workusername+"为您献上"+workname+","+sharemsg + " " + shareurl);  
	    }
	    
	    textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
	    Intent intent=Intent.createChooser(textIntent,context.getResources().getString(R.string.serial_page_share_str));
	    if(intent == null || "".equals(intent)){
	    	return;
	    }
	    // startActivity throws when nothing can handle the intent; that failure becomes a short
	    // toast instead of a crash.
	    try{
	    	context.startActivity(intent); 
	    }catch(Exception e){
	    	Toast.makeText(context, "找不到相应的应用，暂时不能分享", Toast.LENGTH_SHORT).show();
	    }
	}
	
	public synchronized void shareWeixinFriends(final Context mContext,
			final List<RecorderInfo> mRecorderInfos,int position,String sharecontent,String shareurl,String getworkusername,String getworkname,Bitmap thumpBitmap,ProgressDialog wxDialog,IWXAPI api){
		String imagepath=mRecorderInfos.get(position).chapterimage;		
        // The same image path always maps to the same MD5 cache file name.
        String imageurl = MD5Util.encode(imagepath);
        if(!api.isWXAppInstalled()){
            Toast.makeText(mContext, "您还没有安装微信,暂不支持此功能!", Toast.LENGTH_SHORT).show();
            // The dialog is dismissed on both early returns and at the end, so it does not stay up
            // after a failed check.
            wxDialog.dismiss();
			return;
		}
		if(!api.isWXAppSupportAPI()){
			Toast.makeText(mContext, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
			wxDialog.dismiss();
			return;
		}
        WXVideoObject video = new WXVideoObject();
        System.out.println(shareurl);
        video.videoUrl =shareurl;
   
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;
     
        msg.title = getworkusername+"为您献上"+getworkname+","+sharecontent;
        msg.description = null;
        Bitmap thumb = thumpBitmap;
        // Without a bitmap from the caller, the cached album image is decoded at full size; with
        // no cached file, the message goes out without a thumbnail.
        if(thumb == null || "".equals(thumb)){			
        	File cacheFile = new File("/mnt/sdcard/9man/mcomics/albumcache/"+imageurl);
    		if(cacheFile.exists()){	
    			thumb = BitmapFactory.decodeFile("/mnt/sdcard/9man/mcomics/albumcache/"+imageurl);
    		}else{
    			thumb = null;
    		}
		}
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;  //分享到朋友圈
        boolean flag = api.sendReq(req);
        if(!flag){
        	 Toast.makeText(mContext, "发送数据到微信朋友圈失败", Toast.LENGTH_SHORT).show();
        }
        if(wxDialog!=null){
            wxDialog.dismiss();
        }
	}
	
	/**
	 * 音视频分享（作品分享）
	 */
	public synchronized void shareWeixinFriends(final Context mContext,
			String sharecontent,String shareurl,String getworkusername,Bitmap thumpBitmap,IWXAPI api,String imagepath,String getworkname,int flag){
		
        String imageurl = MD5Util.encode(imagepath);	
		if(!api.isWXAppInstalled()){
            Toast.makeText(mContext, "您还没有安装微信,暂不支持此功能!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!api.isWXAppSupportAPI()){
			Toast.makeText(mContext, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
			return;
		}
		
		WXVideoObject video = new WXVideoObject();
		video.videoUrl =shareurl;
   
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;
		            
		// flag 1 puts the text in the title with an empty description; any other flag uses a fixed
		// title and puts the text in the description.
		if(getworkusername.length()==0){
			if(flag == 1){
				msg.description = "";
                msg.title = sharecontent;
			}else{
				msg.title = "魔音相册分享";
			    msg.description=sharecontent;
			}
			
		}else{
			if(flag == 1){
				msg.description = "";
		        msg.title = getworkusername+"为您献上"+getworkname+","+sharecontent;
			}else{
				msg.title = "魔音相册分享";
			    msg.description = getworkusername+"为您献上"+getworkname+","+sharecontent;
			}
		}
		
        Bitmap thumb = thumpBitmap;
        thumbBmp = thumpBitmap;
		if(thumb == null || "".equals(thumb)){			
        	File cacheFile = new File("/mnt/sdcard/9man/mcomics/albumcache/"+imageurl);
    		if(cacheFile.exists()){	
    			Bitmap bmp = BitmapFactory.decodeFile("/mnt/sdcard/9man/mcomics/albumcache/"+imageurl);
    			// The full-size bitmap is recycled right after scaling, so only the 100x100 copy
    			// is kept.
    			thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
    			bmp.recycle();
    		}else{
    		    thumbBmp = null;
    		}
		}
		// The second argument is true only when thumbBmp is the scaled copy made here, not the
		// caller's bitmap or null.
		msg.thumbData = Util.bmpToByteArray(thumbBmp, thumbBmp != thumpBitmap);
            
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Example: flag 0 sends to a chat session, and flag 1 sends to the timeline with the text
        // as title.
        req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;//0 为会话，否则为朋友圈
		boolean fl = api.sendReq(req);
		if(!fl){
			Toast.makeText(mContext, "发送数据到微信失败", Toast.LENGTH_SHORT).show();
		}
	}
}
