/*
 * Builds and sends a form-encoded HTTP POST for one of the numbered request modes and returns the
 * response body as a string. params[0] is always the URL, and modeId decides which later params
 * become named form fields. Three common fields (platform, language and dataver) are added to
 * every request. The call blocks, so the tasks call it from doInBackground. It returns null when
 * the status is not 200 or when encoding or I/O fails, and callers treat null as a network
 * problem.
 */
package com.norrorix.album.store.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RemoteDataManager {
	
	static final String TAG = "RemoteDataManager";

	/**
	 * Mode ids chosen by callers. Values 0x2 and 0x3 are not defined here, and TAGs and DELETEDIY
	 * have no case below, so like any unknown id they send only the common fields.
	 */
	public static final int HOME_COMICS = 0x0;

	public static final int SEARCH_COMICS = 0x1;
	
	public static final int SERIAL_COMICS = 0x4;
	
	public static final int SERIAL_DETAIL = 0x5;
	
	public static final int USER_REGISTER = 0x6;
	
	public static final int USER_LOGIN = 0x7;
	
	public static final int SYN_COLLECTION = 0x8;
	
	public static final int TOP_COMICS = 0x9;
	
	public static final int GET_CATEGORY = 0xa;
	
	public static final int CATEGORY_COMICS = 0xb;
	
	public static final int MORE_COMICS = 0xc;

	public static final int CHECK_VERSION = 0xd;
	
	public static final int RECORDER_INFO = 0xe;
	
	public static final int CARD_INFO = 0xf;
	
	public static final int SHARE_INFO = 0x10;
	
	public static final int SERIAL_NUM = 0x11;
	
	public static final int COMMENT_INFO = 0x12;
	
	public static final int COMMENT_LIST_INFO = 0x13;
	
	public static final int PHOTO_DELETE = 0x14;
	
	public static final int TAGs = 0x15;
	
	public static final int DISPLAY_COMMENT = 0x16;
	
	public static final int MOBAN = 0x17;
	
	public static final int DELETEDIY = 0x18;
	
	

	/**
	 * Each case reads a fixed number of params, so a caller that passes too few gets an
	 * ArrayIndexOutOfBoundsException before any request is sent. An empty params array already
	 * fails on params[0].
	 */
	public String getRemoteData(int modeId, String... params) {
		String result = null;
		HttpPost httpRequest = new HttpPost(params[0]);																
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		switch (modeId) {
		case HOME_COMICS:
			// The home list always asks for 4 items, and params after the URL are ignored.
			int home_comic_num = 4;
			nameValuePairs.add(new BasicNameValuePair("num", home_comic_num + ""));
			break;
		case SEARCH_COMICS:
			nameValuePairs.add(new BasicNameValuePair("keyword", params[1]));
			nameValuePairs.add(new BasicNameValuePair("start_row", params[2]));
			break;
		case CARD_INFO:
			// comic_id start_row
			nameValuePairs.add(new BasicNameValuePair("comic_id", params[1]));
			nameValuePairs.add(new BasicNameValuePair("start_row", params[2]));
			break;
		case DISPLAY_COMMENT:
			
			//  chapter_id   start_row 
			nameValuePairs.add(new BasicNameValuePair("chapter_id", params[1]));
			nameValuePairs.add(new BasicNameValuePair("start_row", params[2]));
			break;
			
		case COMMENT_INFO:
			//2.type comic_comment comic_id uid
			//3.type comic_score comic_comment comic_id uid
			//4.type chapter_id uid
			//5.type chapter_comment chapter_id uid scenesid offsetline
			nameValuePairs.add(new BasicNameValuePair("type", params[1]));
			// params[1] is the comment type and decides the layout. For example, ("url", "4",
			// "12", "7") sends type=4, chapter_id=12 and uid=7. A type outside 2 to 5 sends only
			// the type field.
			if (params[1].equals("3")) {
				nameValuePairs.add(new BasicNameValuePair("comic_score", params[2]));
				nameValuePairs.add(new BasicNameValuePair("comic_comment", params[3]));
				nameValuePairs.add(new BasicNameValuePair("comic_id", params[4]));
				nameValuePairs.add(new BasicNameValuePair("uid", params[5]));
			}else if(params[1].equals("2")){
				nameValuePairs.add(new BasicNameValuePair("comic_comment", params[2]));
				nameValuePairs.add(new BasicNameValuePair("comic_id", params[3]));
				nameValuePairs.add(new BasicNameValuePair("uid", params[4]));
			}else if (params[1].equals("4")) {
				nameValuePairs.add(new BasicNameValuePair("chapter_id", params[2]));
				nameValuePairs.add(new BasicNameValuePair("uid", params[3]));
			}else if (params[1].equals("5")) {
				nameValuePairs.add(new BasicNameValuePair("chapter_comment", params[2]));
				nameValuePairs.add(new BasicNameValuePair("chapter_id", params[3]));
				nameValuePairs.add(new BasicNameValuePair("uid", params[4]));
				nameValuePairs.add(new BasicNameValuePair("scenesid", params[5]));
				nameValuePairs.add(new BasicNameValuePair("offsetline", params[6]));
			}
			break;
			
		case COMMENT_LIST_INFO:
			//comic_id   start_row
			nameValuePairs.add(new BasicNameValuePair("comic_id", params[1]));
			nameValuePairs.add(new BasicNameValuePair("start_row", params[2]));
			break;
		case PHOTO_DELETE:
			//  optargs
			nameValuePairs.add(new BasicNameValuePair("optargs", params[1]));
			break;
		case SERIAL_NUM:
			nameValuePairs.add(new BasicNameValuePair("chapter_id", params[1]));
			break;
		case SHARE_INFO:
			nameValuePairs.add(new BasicNameValuePair("chapter_id", params[1]));
			break;
		case RECORDER_INFO:
			nameValuePairs.add(new BasicNameValuePair("chapter_id", params[1]));
			break;
		case CHECK_VERSION:
			nameValuePairs.add(new BasicNameValuePair("version_code", params[1]));
			nameValuePairs.add(new BasicNameValuePair("version_name", params[2]));
			nameValuePairs.add(new BasicNameValuePair("type", params[3]));
			break;
		case SERIAL_DETAIL:
			// comic_id
			nameValuePairs.add(new BasicNameValuePair("comic_id", params[1]));
			// 请求行数
			nameValuePairs.add(new BasicNameValuePair("start_row", params[2]));
			break;
		case SERIAL_COMICS:
			// 请求行数
			nameValuePairs.add(new BasicNameValuePair("start_row", params[1]));
			break;
		case USER_REGISTER:
			// email username password
			nameValuePairs.add(new BasicNameValuePair("email", params[1]));
			nameValuePairs.add(new BasicNameValuePair("username", params[2]));
			nameValuePairs.add(new BasicNameValuePair("password", params[3]));
			break;
		case USER_LOGIN:
			// email password
			nameValuePairs.add(new BasicNameValuePair("email", params[1]));
			nameValuePairs.add(new BasicNameValuePair("password", params[2]));
			break;
		case SYN_COLLECTION:
			// uid collections
			nameValuePairs.add(new BasicNameValuePair("uid", params[1]));
			nameValuePairs.add(new BasicNameValuePair("collections", params[2]));
			break;
		case TOP_COMICS:
			// top_type start_row
			nameValuePairs.add(new BasicNameValuePair("top_type", params[1]));
			nameValuePairs.add(new BasicNameValuePair("start_row", params[2]));
			break;
		case GET_CATEGORY:
			// 没有额外参数
			break;
		case CATEGORY_COMICS:
			nameValuePairs.add(new BasicNameValuePair("cate_id", params[1]));
			nameValuePairs.add(new BasicNameValuePair("start_row", params[2]));
			break;
		case MORE_COMICS:
			nameValuePairs.add(new BasicNameValuePair("more_type", params[1]));
			nameValuePairs.add(new BasicNameValuePair("start_row", params[2]));
			break;
			
		case MOBAN:
			nameValuePairs.add(new BasicNameValuePair("comic_id", params[1]));
			nameValuePairs.add(new BasicNameValuePair("start_row", params[2]));
			nameValuePairs.add(new BasicNameValuePair("top_type", params[3]));
			break;
		default:
			break;

		}
		
		try {
			nameValuePairs.add(new BasicNameValuePair("platform", "android"));
			// The device's language code in lower case, for example "zh" on a Chinese locale.
			nameValuePairs.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage().toLowerCase()));
			nameValuePairs.add(new BasicNameValuePair("dataver", "v41"));

		
			// Encoding the fields in UTF-8 keeps Chinese comment and name text intact in the form
			// body.
			HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
			httpRequest.setEntity(httpEntity);
			// The client comes from HttpClientUtil and is not built again on each call.
			HttpClient httpClient = HttpClientUtil.getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Any status other than 200 leaves result null, and the body of that response is not
			// read.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				result = strResult;
			} 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			// Aborting in finally releases the request's connection on both the success path and
			// the error paths.
			if (!httpRequest.isAborted()) {
				httpRequest.abort();
			}
		}
		
		return result;
	}

}
