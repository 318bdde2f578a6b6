/*
 * Builds one form-encoded HTTP POST per call to getRemoteData and returns the response body as a
 * string. The int constants pick which named form fields are filled from the varargs array, whose
 * first entry is always the request URL. A switch adds the fields specific to each request type. A
 * shared step then adds aid and start_row for most types, and the form is encoded as UTF-8 and run
 * through the client from HttpClientUtil. The caller gets null when the status is not 200 or an
 * I/O error occurs.
 */
package com.norrorix.album.store.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RemoteManager {
	static final String TAG = "RemoteDataManager";
	
	/**
	 * Each constant is a request type for getRemoteData. HOME_MORE, TOP_COMICS, MOBAN, FIND and
	 * MOREPERSON have no case in its switch, so they send only the shared aid field and, except
	 * for MOBAN, start_row.
	 */
	public static final int HOME_COMICS = 0; //首页数据
	public static final int HOME_COMICS_AD = 1; //首页广告
	public static final int HOME_MORE = 2; //首页更多
	public static final int TOP_COMICS = 3; //顶部数据
	public static final int DETAIL_BY_SERIALID = 4; //按作品集ID获取详情
    public static final int OTHER_USERINFOS = 5; //其他用户相关信息
    public static final int APK_UPDATE = 6;//下载最新apk更新
    public static final int MY_INFO = 7;//获取我的信息
    public static final int OTHERUSER_WORK = 8;//获取某个用户的作品列表
    public static final int MY_CONCERN_Friend_Fensi = 9;//获取用户的(关注,好友,粉丝)列表
    public static final int SEARCH = 10;//搜索
    public static final int CATEGORYBIG = 11;//大分类
    public static final int CATEGORYSECOND = 12;//二级分类
    public static final int MUSIC_RANK= 13;//音乐排行
    public static final int MUSIC_RANK_DETAIL= 14;//音乐排行详情
    public static final int COMMENT= 15;//评论
    public static final int USER_DETAIL_COMMENT_RECOM= 16;//推荐用户的详情评论
    public static final int DETAIL_BY_CHAPTERID= 17;//按章节ID获取详情
    public static final int NEW_FRIEND_GREEN_OR_NOGREEN= 18;//关注和取消好友
    public static final int MOBAN= 19;//模板
    public static final int ISMUSIC= 20;//是否为音乐
    public static final int HOME=21;//首页接口项目
    public static final int MYDETAIL=22;//我的详情项目
    public static final int FIND=23;//发现项目
    public static final int TONGCHENG=24;//同城项目
    public static final int MOREPERSON=25;//更多人项目
    public static final int SEARCH_USERDETAIL=26;//搜索某个用户的详情接口
    public static final int DETAILCOMMENT=27;//详情评论
    public static final int ZANCOUNT=28;//点赞数
    public static final int ADDORCANCELPRA=29;//点赞
    public static final int DELETEDIY=30;//删除
    public static final int UPDATE=31;//更新作品
    public static final int USER_LOGIN=32;//用户登录
    public static final int ADD_IDEAL=33;//新功能
    public static final int NEW_PRA=34;//新消息
    public static final int NEW_COMMENT=35;//新评论
    public static final int PUSH=36;//推送
    public static final int REGISTER_USER=37;//注册账号
	
	/**
	 * Positions in strings are fixed per request type rather than named. For most types, index 0
	 * is the URL, 1 is aid, 2 is start_row and later indexes carry the specific fields. A call
	 * must supply as many entries as the highest index its case reads, or the array access throws
	 * before any request is made.
	 */
	public String getRemoteData(int resouce,String... strings){
		String result = null;
		HttpPost httpRequest = null;
		List<NameValuePair> pairs = null;
		
		// strings[0] is read for every type, so an empty array fails here.
		httpRequest = new HttpPost(strings[0]);
		pairs = new ArrayList<NameValuePair>();
		
		switch (resouce) {
		// Example for HOME_COMICS_AD: {url, aid, startRow, showNum, word} posts show_num,
		// query_word, aid and start_row in that order, because pairs are sent in the order they
		// are added.
		case HOME_COMICS_AD:
			pairs.add(new BasicNameValuePair("show_num", strings[3]));
			pairs.add(new BasicNameValuePair("query_word", strings[4]));
			break;
		case HOME_COMICS:
			pairs.add(new BasicNameValuePair("show_num", strings[3]));
			break;
		case DETAIL_BY_SERIALID:
		case OTHER_USERINFOS:
		case APK_UPDATE:
		    pairs.add(new BasicNameValuePair("query_id", strings[3]));
		    break;
		case MY_INFO:
		    pairs.add(new BasicNameValuePair("query_id", strings[3]));
		    break;
		case OTHERUSER_WORK:
		    pairs.add(new BasicNameValuePair("query_id", strings[3]));
		    pairs.add(new BasicNameValuePair("login_uid", strings[4]));
		    break;
		case MY_CONCERN_Friend_Fensi:
		    pairs.add(new BasicNameValuePair("query_id", strings[3]));
		    pairs.add(new BasicNameValuePair("login_uid", strings[4]));
		    break;
		case SEARCH:
			pairs.add(new BasicNameValuePair("query_word", strings[3]));
			pairs.add(new BasicNameValuePair("login_uid", strings[4]));
			break;
		case CATEGORYBIG:
			break;
		case CATEGORYSECOND:
			pairs.add(new BasicNameValuePair("query_id", strings[3]));
			break;
		// Only index 4 is read, so MUSIC_RANK still needs five entries even though index 3 is not
		// sent.
		case MUSIC_RANK:
			pairs.add(new BasicNameValuePair("login_uid", strings[4]));
			break;
		case MUSIC_RANK_DETAIL:
			pairs.add(new BasicNameValuePair("query_word", strings[3]));
			pairs.add(new BasicNameValuePair("login_uid", strings[4]));
			break;
        case COMMENT:
            pairs.add(new BasicNameValuePair("query_id", strings[3]));
            // The comment page size is fixed at 30 here rather than taken from the caller.
            pairs.add(new BasicNameValuePair("show_num", "30"));
            break;
		case USER_DETAIL_COMMENT_RECOM:
		    pairs.add(new BasicNameValuePair("query_word", strings[3]));
		    break;
		case DETAIL_BY_CHAPTERID:
		    pairs.add(new BasicNameValuePair("query_id", strings[3]));
		    break;
		// Types in this group skip the shared aid/start_row step, so indexes 1 and 2 are free to
		// carry their own fields, such as uid and fuid here. domethod is sent as a fixed value for
		// each action.
		case NEW_FRIEND_GREEN_OR_NOGREEN:
		    pairs.add(new BasicNameValuePair("uid", strings[1]));
		    pairs.add(new BasicNameValuePair("fuid", strings[2]));
		    pairs.add(new BasicNameValuePair("type", strings[3]));
		    pairs.add(new BasicNameValuePair("domethod", "friends"));
            break;
		case ISMUSIC:
		    pairs.add(new BasicNameValuePair("uid", strings[1]));
		    pairs.add(new BasicNameValuePair("upfiledestpath", strings[2]));
		    break;
		case HOME:
			pairs.add(new BasicNameValuePair("login_uid", strings[3]));
			break;
		case MYDETAIL:
			pairs.add(new BasicNameValuePair("query_id", strings[3]));
			break;
		case TONGCHENG:
			pairs.add(new BasicNameValuePair("login_uid", strings[3]));
			break;
		case SEARCH_USERDETAIL:
			pairs.add(new BasicNameValuePair("query_word", strings[3]));
			break;
		case DETAILCOMMENT:
			pairs.add(new BasicNameValuePair("uid", strings[1]));
			pairs.add(new BasicNameValuePair("fuid", strings[2]));
			pairs.add(new BasicNameValuePair("type", strings[3]));
			pairs.add(new BasicNameValuePair("content", strings[4]));
			pairs.add(new BasicNameValuePair("cpid", strings[5]));
			pairs.add(new BasicNameValuePair("domethod", "comment"));
			break;
		// ZANCOUNT keeps aid at index 1 but gets no start_row, so its query_id sits at index 2 and
		// login_uid at index 3.
		case ZANCOUNT:
			pairs.add(new BasicNameValuePair("query_id", strings[2]));
			pairs.add(new BasicNameValuePair("login_uid", strings[3]));
			break;
		case ADDORCANCELPRA:
			pairs.add(new BasicNameValuePair("uid", strings[1]));
			pairs.add(new BasicNameValuePair("type", strings[2]));
			pairs.add(new BasicNameValuePair("cpid", strings[3]));
			pairs.add(new BasicNameValuePair("domethod", "support"));
			break;
		case DELETEDIY:
			pairs.add(new BasicNameValuePair("optargs", strings[1]));
			break;
		case UPDATE:
			pairs.add(new BasicNameValuePair("title", strings[1]));
			pairs.add(new BasicNameValuePair("chapterid", strings[2]));
			pairs.add(new BasicNameValuePair("describe", strings[3]));
			pairs.add(new BasicNameValuePair("cpublic", strings[4]));
			pairs.add(new BasicNameValuePair("domethod", "updatechapter"));
			break;
		case USER_LOGIN:
			pairs.add(new BasicNameValuePair("domethod",strings[1]));
			pairs.add(new BasicNameValuePair("socialid",strings[2]));
			pairs.add(new BasicNameValuePair("password",strings[3]));
			break;
		case ADD_IDEAL:
			pairs.add(new BasicNameValuePair("domethod",strings[1]));
			pairs.add(new BasicNameValuePair("userid",strings[2]));
			pairs.add(new BasicNameValuePair("content",strings[3]));
			pairs.add(new BasicNameValuePair("contact",strings[4]));
			break;
		case NEW_PRA:
			pairs.add(new BasicNameValuePair("login_uid",strings[3]));
			break;
		case NEW_COMMENT:
			pairs.add(new BasicNameValuePair("login_uid",strings[4]));
			break;
		case PUSH:
			pairs.add(new BasicNameValuePair("domethod",  "getpushmsg"));
			pairs.add(new BasicNameValuePair("loginuid",strings[1]));
			break;
		case REGISTER_USER:
			pairs.add(new BasicNameValuePair("domethod",strings[1]));
			pairs.add(new BasicNameValuePair("socialid",strings[2]));
			pairs.add(new BasicNameValuePair("username",strings[3]));
			pairs.add(new BasicNameValuePair("userpwd",strings[4]));
			break;
		}
		
		try {
		    // The ten types listed take no aid; every other type sends strings[1] as aid.
		    if(resouce!=NEW_FRIEND_GREEN_OR_NOGREEN&&resouce!=ISMUSIC&&resouce!=DETAILCOMMENT&&resouce!=ADDORCANCELPRA&&resouce!=DELETEDIY&&resouce!=UPDATE&&resouce!=USER_LOGIN&&resouce!=ADD_IDEAL&&resouce!=PUSH&&resouce!=REGISTER_USER){
			    pairs.add(new BasicNameValuePair("aid", strings[1]));
                // Inside the aid branch, only MOBAN and ZANCOUNT are left without start_row; the
                // other names repeated here were already excluded by the outer test.
                if(resouce!=MOBAN&&resouce!=ISMUSIC&&resouce!=DETAILCOMMENT&&resouce!=ZANCOUNT&&resouce!=ADDORCANCELPRA&&resouce!=DELETEDIY&&resouce!=UPDATE&&resouce!=USER_LOGIN&&resouce!=ADD_IDEAL&&resouce!=PUSH&&resouce!=REGISTER_USER) {
                    pairs.add(new BasicNameValuePair("start_row", strings[2]));
                }		    
		    }
		    // The pairs become a URL-encoded UTF-8 form body. An unsupported charset is caught
		    // below and leaves result null.
		    HttpEntity httpEntity=new UrlEncodedFormEntity(pairs,"utf-8");
		    httpRequest.setEntity(httpEntity);
            HttpClient httpClient = HttpClientUtil.getHttpClient();
            HttpResponse httpResponse =httpClient.execute(httpRequest);
            // Only an exact 200 reads the body; any other status, including other 2xx codes,
            // returns null just as a failure does.
            if(httpResponse.getStatusLine().getStatusCode()==200){
                result=EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            // Aborting once the body has been copied into a string, or after an error, releases
            // the connection without affecting result.
            if(!httpRequest.isAborted()){
                httpRequest.abort();
            }
        }
		
		return result;
	}
}
