/*
 * Backs a list of shared comic entries: each row shows the poster's name, avatar, cover, song
 * credits and share text, plus a like-name line and a thread of comments and replies. The like
 * button and the comment controls start background threads that post a form to the server. Their
 * callbacks send Messages to the handler, which updates the row's Comic and calls
 * notifyDataSetChanged so getView redraws it. One comment bar taken from the activity (Layout,
 * editText, commitbtn) serves every row. A click stores the row target, the text and the
 * comment-or-reply mode in shared fields, and the handler reads them back when the reply arrives,
 * so only the latest submission's values are seen.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.MainActivity;
import com.norrorix.album.store.a.OtherUserInfoActivity;
import com.norrorix.album.store.bean.Comic;
import com.norrorix.album.store.bean.ConcernCircleCommentInfo;
import com.norrorix.album.store.bean.PraInfo;
import com.norrorix.album.store.cache.ImageLoader;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.http.AnsynHttpRequest;
import com.norrorix.album.store.http.ObserverCallBack;
import com.norrorix.album.store.utils.BeforeCopyUtils;
import com.norrorix.album.store.utils.GetNormalInfo;
import com.norrorix.album.store.utils.IntentUtils;
import com.norrorix.album.store.utils.MyTaskUtils;
import com.norrorix.album.store.utils.ZanText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleAdapter extends BaseAdapter{  
    /**
     * The constructor replaces this with the caller's list, so the likes and comments the handler
     * adds change the caller's Comic objects directly.
     */
    private ArrayList<Comic> list=new ArrayList<Comic>();  
     private Activity activity;  
     private ImageLoader imageLoader;
     /**
      * The activity's comment input bar, shared by all rows: hidden at construction, shown by a
      * comment button or a comment-content span, hidden again on submit.
      */
     private LinearLayout Layout;
     private EditText editText;
     private GetNormalInfo normalInfo;
     private Button commitbtn;
     /**
      * Last submitted text; handler case 4 copies it into the locally added comment, so it has to
      * stay unchanged until that reply is handled.
      */
     public String edittext="";
     ProgressDialog dialog;
     /**
      * Passed to BeforeCopyUtils as 1 when a row's cover area is tapped; -1 until then.
      */
     int iplayflag=-1;
     /**
      * 1 means like and 2 means unlike; the handler recomputes it from the row's supportstatus
      * before using it.
      */
     int currentcode=-1;
     /**
      * 1 for a plain comment, 2 for a reply; case 4 uses it to choose the error text and the kind
      * of comment to add.
      */
     int commentcurrent=-1;
     /**
      * uid of the user being replied to, copied into a locally added reply; 0 for a plain comment.
      */
     int fctouid=-1;
     /**
      * Holder reused for each span built in getView; every value is attached to the
      * SpannableString right away.
      */
     private ClickableSpan clickSpan;
     private String headtext;
     private TextView headtv;
     /**
      * Current user's uid, read once at construction and sent with every like and comment request;
      * the profile-link handlers re-read the uid on each click instead.
      */
     private int uids=0;
     /**
      * Raw name of the user being replied to (may be empty), set by a content span and used for a
      * locally added reply.
      */
     private String fstousernames="";
     IntentUtils intentUtils;
    /**
     * The activity's layout must contain layout, comment_edittext, comment_button and title_text;
     * the bar is hidden at once, so a missing layout view throws here.
     */
    public CircleAdapter(ArrayList<Comic>list,Activity activity,String headtext){  
         this.list = list;  
         this.activity=activity;  
         this.headtext=headtext;
         intentUtils=new IntentUtils();
         normalInfo=new GetNormalInfo();
         this.uids=normalInfo.getUserUid(activity);
         imageLoader=new ImageLoader(activity);
         Layout=(LinearLayout)activity.findViewById(R.id.layout);
         Layout.setVisibility(View.GONE);
         editText=(EditText)activity.findViewById(R.id.comment_edittext);
         commitbtn=(Button)activity.findViewById(R.id.comment_button);
         headtv=(TextView)activity.findViewById(R.id.title_text);
     }
  
    @Override 
    public int getCount() { 
         // One row per Comic in the shared list.
         return list.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
         return list.get(position); 
    }  
  
    @Override  
    public long getItemId(int position) {  
         // Rows have no stable ids, so the position is used.
         return position;  
    }  
    @Override 
    public View getView(final int position, View convertView, ViewGroup parent){ 
    	// Standard holder pattern: views are looked up once per inflated row and reused when
    	// convertView is recycled.
    	ViewHolder vh=null;
    	// These empty lists are replaced with the Comic's own lists further down.
    	ArrayList<ConcernCircleCommentInfo>commentList=new ArrayList<ConcernCircleCommentInfo>();
    	ArrayList<PraInfo>praList=new ArrayList<PraInfo>();
        final	Comic comic=list.get(position); 
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_concern_item, null);
			vh.person_photoImageView = (ImageView) convertView.findViewById(R.id.cover_imageView);
			vh.mv_photoImageView = (ImageView) convertView.findViewById(R.id.image);
			vh.nicheng = (TextView) convertView.findViewById(R.id.nicheng_textView);
			vh.title_textView= (TextView) convertView.findViewById(R.id.title_textView);
			vh.music = (TextView) convertView.findViewById(R.id.music_textView);
			vh.introduction = (TextView) convertView.findViewById(R.id.introduction);
			vh.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			vh.layout = (LinearLayout)convertView.findViewById(R.id.lay4);
			vh.layout2 = (RelativeLayout)convertView.findViewById(R.id.lay2);
			vh.commentbtn=(ImageView)convertView.findViewById(R.id.bt1);
			vh.zanbtn=(ImageView)convertView.findViewById(R.id.zanbt2);
			vh.time=(TextView)convertView.findViewById(R.id.time);
			
			// The holder is stored on the view so a recycled row skips the findViewById calls.
			convertView.setTag(vh);
        } else {
        	vh = (ViewHolder) convertView.getTag();
        } 
		
		// Shows only the first 16 characters of addtime; an empty value leaves the recycled row's
		// previous text.
		if (comic.addtime.length() != 0) {
			vh.time.setText(comic.addtime.substring(0, 16));
		}
		// An empty name shows the generic "用户" label.
		if (comic.username.length()==0) {
				vh.nicheng.setText("用户");
		}else{
			vh.nicheng.setText( comic.username.toString().trim());
		}
		
		// A null avatar URL is turned into "" so the length test works; only this field decides,
		// while the image loaded is fullheadimg.
		if(comic.avatarimgurl==null){
		  comic.avatarimgurl="";
		}
		if (comic.avatarimgurl.length()!=0) {
			  imageLoader.DisplayImage(comic.fullheadimg,activity,vh.person_photoImageView);
		}else {
			vh.person_photoImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.normal_head_photo));
		}
		vh.title_textView.setText(comic.title);
        // The cover is requested for every row regardless of whether its URL is empty.
        imageLoader.DisplayImage(comic.fullcoverimg,activity,vh.mv_photoImageView);
		// The avatar always opens the other-user page, even for the current user's own posts,
		// unlike the nickname below.
		vh.person_photoImageView.setOnClickListener(new PersonalClickImpl(position));
	
		
		
		vh.nicheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A match with the current user (and uid not 0) goes back to MainActivity with the
				// "ismyself" flag and CLEAR_TOP; anyone else opens OtherUserInfoActivity with the
				// header title and the target uid.
				int uid=normalInfo.getUserUid(activity);
				Intent intent=new Intent();
				if(comic.uid==uid&&uid!=0){
					SharedPreferenceUtil.getInstance().setBooleanValue(activity, "ismyself", true);
					intent=new Intent(activity,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}else{
					intent.putExtra("curActivityName", headtv.getText().toString().trim());
					intent.putExtra("otheruserid", comic.uid);
					intent.setClass(activity, OtherUserInfoActivity.class);
				}
				activity.startActivity(intent);
			}
		});
		
		//添加点击事件
		vh.layout2.setOnClickListener(new OnClickListener() {
			
         	@Override
			public void onClick(View v) {
         		iplayflag=1;
         		// The handler and the current dialog are handed over; if initCopy returns true the
         		// comic is fetched at once, and handler case 1 also calls OnlineCurComic with the
         		// position it carries in arg1.
         		BeforeCopyUtils copyUtils=new BeforeCopyUtils(activity, handler, iplayflag, dialog);
         		boolean flag=copyUtils.initCopy(position, list.get(position).downloadurl);
         		if (flag) {
         			OnlineCurComic(position);
				}
			}
		});
		
		// Four credit layouts depending on which names are empty; with songname "A", ycname "B"
		// and fcname "C" the text is "歌曲:A-B(翻唱:C)", with fcname empty it is "歌曲:A-B".
		if (comic.ycname.length()!=0) {
				if (comic.fcname.length()!=0) {
					vh.music.setText("歌曲:" + comic.songname + "-"+comic.ycname+"(翻唱:"+comic.fcname+")");
				}else{
					vh.music.setText("歌曲:" + comic.songname + "-"+comic.ycname);
				}
		}else{
				if (comic.fcname.length()!=0) {
					vh.music.setText("歌曲:" +comic.songname+"(翻唱:"+comic.fcname+")");
				}else{
					vh.music.setText("歌曲:" + comic.songname );
				}
		}
		vh.introduction.setText(comic.sharecontent.toString().trim());
			//如果没有评论和赞，则评论区不显示
        commentList=list.get(position).commentList; 
        praList=list.get(position).praList; 
        System.out.println(list.get(position).supportstatus );
        // The like icon reflects supportstatus, where 1 means the current user has liked this
        // entry.
        if (list.get(position).supportstatus==1) {
        	vh.zanbtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.zan_pressed));
					}else{
						vh.zanbtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.zan));
					}
        if (commentList.size() == 0 && praList.size() == 0) {
						vh.layout.setVisibility(View.GONE);
        }
					// Recycled rows keep the children of their previous entry, so the container is
					// emptied before the like line and comments are added again.
					if (commentList.size() != 0 || praList.size() != 0) {
							vh.layout.setVisibility(View.VISIBLE);
						vh.layout.removeAllViews();
			if (praList.size() != 0) {
	            	LinearLayout pralayouts = (LinearLayout) LayoutInflater
									.from(activity).inflate(
											R.layout.layout_zanname_item, null);
							View undlineview = pralayouts.findViewById(R.id.view);
							// The divider under the like names is needed only when comments
							// follow.
							if (commentList.size() == 0) {
								undlineview.setVisibility(View.GONE);
							}
							TextView prawenzi=(TextView) pralayouts.findViewById(R.id.wenzi);
							StringBuffer sb=new StringBuffer();
							// Names are joined with commas and none after the last one; names "A"
							// and "" give "A,用户".
							for (int i = 0; i < praList.size(); i++) {
								PraInfo praInfo=praList.get(i);
								String name=praInfo.fsusername;
								if(praInfo.fsusername.length()==0){
									name="用户";
								}
								
								if (i!=praList.size()-1) {
									sb.append(name+",");
								}else {
									sb.append(name);
								}
							}
							// Set as a spannable buffer so spans can be attached to the names, and
							// LinkMovementMethod is what makes those spans respond to taps.
							prawenzi.setText(sb.toString().trim(), BufferType.SPANNABLE);
							ZanText zanText=new ZanText();
							zanText.getEachWord(prawenzi, activity, praList,headtext);
							prawenzi.setMovementMethod(LinkMovementMethod.getInstance());
							vh.layout.addView(pralayouts);
				  }
			
		
			// 逐条添加评论
			for (int i = 0; i < commentList.size(); i++) {
			// Each comment gets its own vertical wrapper inside the row's comment container.
			ConcernCircleCommentInfo commentInfo=commentList.get(i);
			LinearLayout layout=new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout commentlayouts = (LinearLayout) LayoutInflater
					.from(activity).inflate(
							R.layout.layout_commentuserlist_item, null);
			final TextView wenzi=(TextView) commentlayouts.findViewById(R.id.commentuernametext);
			
		// A non-zero fctouid marks a reply, shown as "author回复target:content" with three clickable
		// ranges; otherwise it is "author:content" with two.
		if(commentInfo.fctouid!=0){//对评论进行回复
			String fsusername=commentInfo.fsusername;
			String fstousername=commentInfo.fstousername;
               if (commentInfo.fsusername.length()==0) {
            	   fsusername="用户";
			}
               if (commentInfo.fstousername.length()==0) {
            	   fstousername="用户";
			}
               
				// With author "Ann", target "Bo" and content "hi" the text is "Ann回复Bo:hi" (10
				// chars); the ranges come out as [0,3) "Ann", [5,7) "Bo" and [8,10) "hi".
				String text=fsusername+"回复"+fstousername+":"+commentInfo.content;
				SpannableString spannableString=new SpannableString(text);
				for (int k = 0; k < 3; k++) {
					int uid = 0;
					if (k == 0 || k == 2) {
						// The author span and the content span both carry the author's uid, and
						// the target span carries fctouid; only the content span (k == 2) opens
						// the reply editor.
						uid = commentInfo.uid;
					} else if (k == 1)
						uid = commentInfo.fctouid;
					clickSpan = getClickableSpan(2, uid, k,commentInfo ,position,wenzi);
					
					int a = 0;
					int b = 0;
					if (k == 0) {// 写评论人的用户名
						a = 0;
						b = fsusername.length();
					} else if (k == 1) {// 被回复人的用户名
						// Skips the author name plus the two characters of "回复".
						a = fsusername.length() + 2;
						// Ends just before the colon that precedes the content.
						b = text.length() - commentInfo.content.length() - 1;
					} else {// 回复内容
						// Author length plus target length plus 3 for "回复" and the colon.
						a = fsusername.length()+fstousername.length()+3;
						b = text.length();
					}
					
					spannableString.setSpan(clickSpan,a, b,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
				}
				
				wenzi.setText(spannableString);
				wenzi.setMovementMethod(LinkMovementMethod.getInstance());
				// The highlight color shows on a span while it is being pressed.
				wenzi.setHighlightColor(activity.getResources().getColor(R.color.clickcolor));
		}else{//评论
			String fsusername=commentInfo.fsusername;
			if (commentInfo.fsusername.length()==0) {
				    fsusername="用户";
			}
			// With author "Ann" and content "hi" the text is "Ann:hi"; j == 0 covers [0,3) and
			// links to the profile, j == 1 covers [4,6) and opens the comment editor.
			String text=fsusername+":"+commentInfo.content;
			SpannableString spannableString=new SpannableString(text);
			for (int j = 0; j < 2; j++) {
				int startoffset;
				int lastoffset;
				if (j == 0) {
					startoffset=0;
					lastoffset=fsusername.length();
				}else{
					startoffset=fsusername.length()+1;
					lastoffset=text.length();
				}
			clickSpan = getClickableSpan(1, commentInfo.uid, j, commentInfo,position,wenzi);
			spannableString.setSpan(clickSpan, startoffset, lastoffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			wenzi.setText(spannableString);
			wenzi.setMovementMethod(LinkMovementMethod.getInstance());
			wenzi.setHighlightColor(activity.getResources().getColor(R.color.clickcolor));
		}
		layout.addView(commentlayouts);
		vh.layout.addView(layout);	
			}
			}
		//对动漫进行评论
		vh.commentbtn.setOnClickListener(new OnClickListener() {
			// Commenting needs both a username and a scolid; otherwise taketoUpdate is called with
			// the header title. If both exist the shared bar is opened empty and the keyboard
			// toggled.
			@Override
			public void onClick(View v) {
				 String curiosityname=normalInfo.getUsername(activity);
				 String curiosityscolid=normalInfo.getScolid(activity);
			     if(curiosityname.length()==0||curiosityscolid.length()==0){
			    	 intentUtils.taketoUpdate(activity, headtv.getText().toString().trim());
			     }else{
					if(Layout.getVisibility()!=View.VISIBLE){
						Layout.setVisibility(View.VISIBLE);
					}
					editText.setText("");
					editText.setFocusable(true);
					editText.requestFocus();
					editText.setHint("请输入您的评论");
					commitbtn.setText("评论");
					 InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					// The commit button's listener is replaced on every tap, so it always submits
					// for the row whose button or span was tapped last.
					commitbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {//对动漫的评论
							// The mode fields are set before the thread starts because handler
							// case 4 reads them when the server answers.
							fctouid=0;
							commentcurrent=1;
							int cpid=list.get(position).chapterid;
							edittext=editText.getText().toString().trim();
							   // Blank input only shows a toast; the bar stays open and nothing is
							   // sent.
							   if(TextUtils.isEmpty(edittext)){
									Toast.makeText(activity, "评论语不能为空", Toast.LENGTH_SHORT).show();
								}else{
									editText.clearFocus();
									editText.setText("");
									 InputMethodManager imm = (InputMethodManager) activity
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
									Layout.setVisibility(View.GONE);
											// The progress dialog is dismissed by handler case 4,
											// which runs for both success and failure.
											dialog = ProgressDialog.show(activity,"","提交评论中...");
											// A fuid of 0 makes the thread send an empty fuid,
											// i.e. a plain comment on the chapter.
											MyCommentThread thread=new MyCommentThread(uids, cpid, 0, position,edittext);
											thread.start();
								}
						}
					});
			     }
				
			}
		});
		//对动漫进行赞
	vh.zanbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same login check as commenting; a liked entry (supportstatus 1) sends type 2 to
				// unlike, anything else sends type 1 to like.
				String curiosityname=normalInfo.getUsername(activity);
				String curiosityscolid=normalInfo.getScolid(activity);
				if(curiosityname.length()==0||curiosityscolid.length()==0){
					intentUtils.taketoUpdate(activity, headtv.getText().toString().trim());
			     }else{
			    	int cpid = list.get(position).chapterid;
					if(list.get(position).supportstatus==1){//取消赞
						currentcode=2;
							MyThread thread=new MyThread(cpid, currentcode,uids ,position);
							thread.start();
					}else{//点赞
						currentcode=1;
						MyThread thread=new MyThread(cpid, currentcode,uids ,position);
						thread.start();
					}
			     }
			
			}
		});
		return convertView; 
    }  
    /**
     * Opens a profile for the comment at the given index: the current user's own comments lead
     * back to MainActivity, other users' comments lead to OtherUserInfoActivity.
     */
    class CommentUserNameOnClickImpl implements OnClickListener{
    	 private int position;
         private ArrayList<ConcernCircleCommentInfo>commentList;
    	public CommentUserNameOnClickImpl(int position,ArrayList<ConcernCircleCommentInfo>commentList){
    		this.position=position;
    		this.commentList=commentList;
    	}
		public void onClick(View v) {
			int uid=normalInfo.getUserUid(activity);
			ConcernCircleCommentInfo commentInfo=commentList.get(position);
			Intent intent=new Intent();
			if(commentInfo.uid==uid&&uid!=0){
				SharedPreferenceUtil.getInstance().setBooleanValue(activity, "ismyself", true);
				intent=new Intent(activity,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}else{
				intent.putExtra("curActivityName", headtv.getText().toString().trim());
				intent.putExtra("otheruserid", commentInfo.uid);
				intent.setClass(activity, OtherUserInfoActivity.class);	
			}
			activity.startActivity(intent);
		}
    }
    /**
     * Always opens OtherUserInfoActivity for the row's poster.
     */
    class PersonalClickImpl implements OnClickListener{
    	 private int position;
    	public PersonalClickImpl(int position){
    		this.position=position;
    	}
		public void onClick(View v) {
			int otheruserid=list.get(position).uid;
			Intent intent=new Intent();
			intent.putExtra("curActivityName", headtv.getText().toString().trim());
				intent.putExtra("otheruserid", otheruserid);
				intent.setClass(activity, OtherUserInfoActivity.class);
			activity.startActivity(intent);
		}
    }
    
    /**
     * Installed on the commit button by a content span; type picks the dialog text (1 comment, 2
     * reply) and fuid, 0 for a plain comment, is the user being replied to.
     */
    class ReplyBtnClickImpl implements OnClickListener{
    	private int position,type,cpid,fuid;
    	public  ReplyBtnClickImpl(int position,int type,int cpid,int fuid){
    		this.position=position;
    		this.type=type;
    		this.cpid=cpid;
    		this.fuid=fuid;
    	}
    	public void onClick(View v) {
            String curiosityname=normalInfo.getUsername(activity);
			String curiosityscolid=normalInfo.getScolid(activity);
		     if(curiosityname.length()==0||curiosityscolid.length()==0){
   	    	 intentUtils.taketoUpdate(activity, headtv.getText().toString().trim());
   	     }else{
			// Reads the bar's text only at submit time and stores it in edittext for handler case
			// 4.
			edittext=editText.getText().toString().trim();
			if(TextUtils.isEmpty(edittext)){
				Toast.makeText(activity, "评论语或回复语不能为空", Toast.LENGTH_SHORT).show();
			}else{
				editText.clearFocus();
				editText.setText("");
				 InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				Layout.setVisibility(View.GONE);
					if(type==1){
						dialog = ProgressDialog.show(activity,"","提交评论中...");
					}else if(type==2){
						dialog = ProgressDialog.show(activity,"","提交回复中...");
					}
					MyCommentThread thread=new MyCommentThread(uids, cpid, fuid, position, edittext);
					thread.start();
			}
   	     }
		}
    }
    /**
     * Cached row views for one inflated layout_concern_item.
     */
    class ViewHolder{
    	public LinearLayout layout;
    	public RelativeLayout layout2;
    	public ImageView person_photoImageView;
    	public ImageView mv_photoImageView;
    	public TextView nicheng;
    	public TextView music;
    	public TextView introduction;
    	public RelativeLayout itemLayout;
    	public TextView title_textView;
    	public ImageView zanbtn;
    	public ImageView commentbtn;
       public TextView time;
    }
    
   /**
    * 未复制前请求网络获取当前漫画
    * @param position 漫画在列表中的位置
    */
    void OnlineCurComic(int position){
    	// Starts GetDisPlayCommentAsyncTask for this Comic, passing the comments endpoint, the
    	// chapter id and "0" as execute arguments.
    	Comic member=list.get(position);

		MyTaskUtils.GetDisPlayCommentAsyncTask getdisplaytask=new MyTaskUtils.GetDisPlayCommentAsyncTask(activity,member,1,"");
		getdisplaytask.execute("http://www.comics.example:8080/jmcomicv2/v1/comic/comments.json",String.valueOf(member.chapterid),String.valueOf(0));
	}
    
      /**
       * Bound to the looper of the thread that constructs the adapter; network callbacks post here
       * so list changes and toasts run there. Message 3 is a like result, 1 finishes a pre-copy
       * step and 4 is a comment result.
       */
      private Handler handler=new Handler(){
    	  @SuppressWarnings("unchecked")
		@Override
    	  public void handleMessage(Message msg){
    	    switch (msg.what) {
    	  case 3:
    			String result=(String) msg.obj;
    			// The position the request was made for, passed through as methodid.
    			int position=msg.arg1;
    			// Like status decides what was attempted: status 1 means the request was an unlike
    			// (2), otherwise a like (1); an out-of-range position counts as a like.
    			currentcode=position<list.size()&&list.get(position).supportstatus==1?2:1;
    			// A null result means the request failed; currentcode, taken from the row's like
    			// status, picks the message.
    			if(result==null){
    				if(currentcode==1){
    				 Toast.makeText(activity,"点赞失败,请检查网络", Toast.LENGTH_SHORT).show();
    				}else if(currentcode==2){
    				  Toast.makeText(activity,"取消赞失败,请检查网络", Toast.LENGTH_SHORT).show();
    				}
    				return;
    			}
				try {
					JSONObject jsonObject=new JSONObject(result);
					int code=jsonObject.getInt("code");
					// A code of 1 means success. A like appends a PraInfo for the current user and
					// sets status 1. An unlike removes only the first PraInfo whose uid matches
					// and sets status 0, but leaves status unchanged when the list is already
					// empty.
					if(code==1){
						String username=normalInfo.getUsername(activity);
						   if(currentcode==1){
							   PraInfo praInfo=new PraInfo();
							   praInfo.uid=uids;
							   praInfo.fsusername=username;
							   list.get(position).praList.add(praInfo);
							   list.get(position).supportstatus=1;
							   CircleAdapter.this.notifyDataSetChanged();
						   }else{
							   ArrayList<PraInfo>praList=list.get(position).praList;
							   if(praList.size()!=0){
								   for (int i = 0; i < praList.size(); i++) {
									   if(uids==praList.get(i).uid){
										   praList.remove(i);
										   break;
									   }
								   }
								   list.get(position).supportstatus=0;
								   CircleAdapter.this.notifyDataSetChanged();
							   }
						   }
					}else{
						String mssg=jsonObject.getString("msg");
						Toast.makeText(activity, "操作错误,错误信息为:"+mssg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(activity, "操作失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
    	  case 1://对改动漫进行复制，并且是第一次复制，则复制之前需要获取官方链接
				// The message object has to be a map holding the progress dialog under the key
				// "dialog"; it is closed before the comic is fetched.
				dialog=(ProgressDialog) ((HashMap<String, Object>)msg.obj).get("dialog");
				dialog.dismiss();
		    	OnlineCurComic(msg.arg1);
		    	break;
    	  case 4://评论
    		     // Assumes a dialog was shown at submission; it is closed before the result is
    		     // checked.
    		     dialog.dismiss();
    		     int currentposition=msg.arg1;
    		     String data=(String)msg.obj;
    		     if(data==null){
    		    	 if(commentcurrent==1){
    		    		 Toast.makeText(activity, "评论失败,请检查您的网络", Toast.LENGTH_SHORT).show();
    		    	 }else{
    		    		 Toast.makeText(activity, "回复失败,请检查您的网络", Toast.LENGTH_SHORT).show();
    		    	 }
    		    	 return;
    		     }
    		     try {
					JSONObject jsonObject=new JSONObject(data);
					 int code=jsonObject.getInt("code");
					 String username=normalInfo.getUsername(activity);
					 // On success the comment is added locally rather than reloaded: text from
					 // edittext, the current uid and username, and for a reply also fctouid and
					 // fstousernames, which is why these fields must still hold this submission's
					 // values.
					 if(code==1){
						 if(commentcurrent==1){
							 ConcernCircleCommentInfo info=new ConcernCircleCommentInfo();
							 info.fctouid=0;
							 info.content=edittext;
							 info.uid=uids;
							 info.fsusername=username;
							 list.get(currentposition).commentList.add(info);
							 CircleAdapter.this.notifyDataSetChanged(); 
						 }else{
							 ConcernCircleCommentInfo info=new ConcernCircleCommentInfo();
							 info.fctouid=fctouid;
							 info.content=edittext;
							 info.uid=uids;
							 info.fstousername=fstousernames;
							 info.fsusername=username;
							 list.get(currentposition).commentList.add(info);
							 CircleAdapter.this.notifyDataSetChanged();
						 }
					 }else{
						 String mssg=jsonObject.getString("msg");
						 Toast.makeText(activity, "操作错误,错误信息为:"+mssg, Toast.LENGTH_SHORT).show();
					 }
				} catch (Exception e) {
					Toast.makeText(activity, "提交失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
    	  }
    	  }
      };
 
      /**
       * type is 1 for a plain comment and 2 for a reply; currentposition is the span index, so
       * (1,1) and (2,2) are content spans and the rest are name spans. uid is the user the span
       * points to and position is the row.
       */
      private ClickableSpan getClickableSpan(final int type,final int uid,final int currentposition,final ConcernCircleCommentInfo commentInfo,final int position,final TextView view) {
      		ClickableSpan span = new ClickableSpan() {
      			
      			@Override
      			public void onClick(View widget) {
      			TextView	tv=(TextView)widget;
      			// Changes the background of the whole TextView, not just the tapped span.
      			tv.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.jm_normal_selecto_zantext));//点击后改变背景
      				if((type==1&&currentposition==1)||(type==2&&currentposition==2)){//点评论内容弹出键盘
      					Layout.setVisibility(View.VISIBLE);
     					editText.setFocusable(true);
     					editText.requestFocus();
     					
     					editText.setText("");
     						InputMethodManager imm = (InputMethodManager) activity
     								.getSystemService(Context.INPUT_METHOD_SERVICE);
     						imm.toggleSoftInput(0,
     								InputMethodManager.HIDE_NOT_ALWAYS);
     						int cpid=list.get(position).chapterid;
     						// Tapping one's own comment starts a new plain comment on the chapter;
     						// tapping someone else's starts a reply to that comment's author, with
     						// hint "回复name:".
     						if(uids==uid){//点击的是自己的评论，则需要评论，而非回复
     							commentcurrent=1;
     							fctouid=0;
     							editText.setHint("请输入评论语:");
     							//点击回复
			    	          commitbtn.setOnClickListener(new ReplyBtnClickImpl(position,1,cpid,0));
     						}else{
     							fctouid=commentInfo.uid;
     							commentcurrent=2;
     							String usernames=commentInfo.fsusername;
     							if(commentInfo.fsusername.length()==0){
     								usernames="用户";
     							}
         						editText.setHint("回复"+usernames+":");
         						// Stores the raw name, so a locally added reply shows "用户" again
         						// through the empty-name fallback in getView.
         						fstousernames=commentInfo.fsusername;
	 					//点击回复
			    	          commitbtn.setOnClickListener(new ReplyBtnClickImpl(position,2,cpid,commentInfo.uid));
     						}
     						
      				}else{
      					// Name spans re-read the uid here; the local variable shadows the cached
      					// field only inside this branch.
      					int uids=normalInfo.getUserUid(activity);
      					Intent intent=new Intent();
      					if(uids==uid&&uids!=0){
      						SharedPreferenceUtil.getInstance().setBooleanValue(activity, "ismyself", true);
      						intent=new Intent(activity,MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      					}else{
      						intent.setClass(activity,OtherUserInfoActivity.class);
      						intent.putExtra("otheruserid",uid);
      							intent.putExtra("curActivityName",headtv.getText().toString().trim());
      					}
      					activity.startActivity(intent);
      				}
      			}
      			
      			@Override
      			public void updateDrawState(TextPaint ds) {
      				// Content spans are drawn black and name spans in the commentusername color,
      				// neither underlined.
      				if((type==1&&currentposition==1)||(type==2&&currentposition==2)){
      					ds.setColor(Color.BLACK);
      				}else{
      					ds.setColor(activity.getResources().getColor(R.color.commentusername));
      				}
      				ds.setUnderlineText(false);
      			}
      		};
      		return span;
      	}
      class CommentContentOnClickImpl implements OnClickListener{

		public void onClick(View v) {
		}
    	  
      }
      
     
      
     //发表评论或回复提交的网络线程
    class MyCommentThread extends Thread{
  	  /**
  	   * Posts one comment or reply as a form to goperate.json; the row position is passed as
  	   * methodid so it comes back in arg1 of message 4.
  	   */
  	  private int uid,cpid,fuid,position;
  	  private String content;
  	  public MyCommentThread(int uid,int cpid,int fuid,int position,String content){
  		  this.uid=uid;
  		  this.cpid=cpid;
  		  this.fuid=fuid;
  		  this.position=position;
  		  this.content=content;
  	  }
  	    public void run(){
  	    	Map<String, String>map=new HashMap<String, String>();
  	    	map.put("uid", uid+"");
  	    	// 0 means no user is being replied to, sent as an empty fuid.
  	    	if(fuid==0){
  	    		map.put("fuid", "");
  	    	}else{
  	    		map.put("fuid", fuid+"");
  	    	}
	   	    map.put("type", "1");
	   	    map.put("cpid", cpid+"");
	   	       try {
				// The UTF-8 bytes are reinterpreted as ISO-8859-1 characters, one character per
				// byte, so "中" (three UTF-8 bytes) becomes three characters; on failure the text
				// is sent unchanged.
				content=new String(content.getBytes("utf-8"),"ISO8859-1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	   	    map.put("content", content);
	   	    map.put("domethod", "comment");
  	    	AnsynHttpRequest.requestByPost(activity, "http://www.comics.example:8080/jmcomicv2/v2/appclient/goperate.json",commentcallbackData, position, map,false,false);
  	    	super.run();
  	    }
    }
  /**
   * Turns every comment result, including a null failure, into message 4 with the position in
   * arg1.
   */
  private ObserverCallBack commentcallbackData=new ObserverCallBack() {
	
	@Override
	public void back(String data, int methodid) {
		Message message=Message.obtain();
		message.what=4;
		message.arg1=methodid;
		message.obj=data;
		handler.sendMessage(message);
	}
};
//点赞或取消赞提交的网络线程
class MyThread extends Thread{
  	/**
  	 * Posts a like (type 1) or unlike (type 2) for the chapter through goperate.json with domethod
  	 * "support"; the position goes along as methodid.
  	 */
  	private int cpid,type,uid,position;
  	
  	public MyThread(int cpid,int type,int uid,int position){
  		this.cpid=cpid;
  		this.type=type;
  		this.uid=uid;
  		this.position=position;
  	}
 	    public void run(){
  	    	Map<String, String>map=new HashMap<String, String>();
  	    	map.put("uid", uid+"");
	   	    map.put("type", type+"");
	   	    map.put("cpid", cpid+"");
	   	    map.put("domethod", "support");
  	    	AnsynHttpRequest.requestByPost(activity, "http://www.comics.example:8080/jmcomicv2/v2/appclient/goperate.json",callbackData, position, map,false,false);
  	    	super.run();
  	    }
 
}

  	/**
  	 * Turns every like result into message 3, which the handler reads as position in arg1 and the
  	 * raw response or null in obj.
  	 */
  	private ObserverCallBack callbackData=new ObserverCallBack() {	
    	@Override
    	public void back(String data, int methodid) {
    		Message message=Message.obtain();
    		message.what=3;
    		message.arg1=methodid;
    		message.obj=data;
    		handler.sendMessage(message);
    	}
    };
}
