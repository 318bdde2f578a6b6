/*
 * Stores small values for the app in Android SharedPreferences, with one small reader or writer
 * per setting. Most methods take the preferences file name and the key from the caller, so a
 * reader finds a value only when it gets the same file name and key its writer used. The methods
 * from writeIsOpen on use fixed literals for both instead. Every writer opens the file in private
 * mode, puts one value and commits it. Readers return a fixed default when the key is absent, and
 * that default differs from method to method.
 */
package com.norrorix.album.store.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Has no fields, so any instance works the same and every call reads the file again.
 */
public class DiyData {
	
    /**
     * Returns -1 rather than 0 when the key is missing, so a caller can tell a value that was
     * never stored from a stored 0. It pairs with insertDiyData.
     */
    public int getDiyData(Activity act ,String num,String str){
        SharedPreferences settings = act.getSharedPreferences(num, Activity.MODE_PRIVATE);  
        return settings.getInt(str, -1);
    }
     
    /**
     * The value comes second, before the file name and key, while several later writers take it
     * last, so check argument order when copying a call.
     */
    public void insertDiyData(Activity act,int musicnum ,String num,String str){
        SharedPreferences sp = act.getSharedPreferences(num, Activity.MODE_PRIVATE); 
        Editor edit = sp.edit();  
        edit.putInt(str, musicnum);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        edit.commit();
    } 

    /**
     * An absent key gives the empty string, so an empty result looks the same as a stored empty
     * string.
     */
    public String getMusicData(Activity act ,String num,String str){
        SharedPreferences mySharedPreferences = act.getSharedPreferences(num, Activity.MODE_PRIVATE);
	    return mySharedPreferences.getString(str, "");
    }
     
    /**
     * Stores a String under the key. Reading the same file and key through an int reader such as
     * getDiyData throws ClassCastException, because SharedPreferences checks the stored type.
     */
    public void insertMusicData(Activity act,String musicnum ,String num,String str){
        SharedPreferences sp = act.getSharedPreferences(num, Activity.MODE_PRIVATE); 
        Editor edit = sp.edit();  
        edit.putString(str, musicnum);
        edit.commit();
    } 

    /**
     * Same body as getMusicData, so only the file name and key passed in decide what is read.
     */
    public String getSceneData(Activity act ,String num,String str){
        SharedPreferences mySharedPreferences = act.getSharedPreferences(num, Activity.MODE_PRIVATE);
	    return mySharedPreferences.getString(str, "");
    }
     
    public void insertSceneData(Activity act,String musicnum ,String num,String str){
        SharedPreferences sp = act.getSharedPreferences(num, Activity.MODE_PRIVATE); 
        Editor edit = sp.edit();  
        edit.putString(str, musicnum);
        edit.commit();
    }
    
    /**
     * Defaults to 0, not -1 as getDiyData does, so a missing count reads as zero.
     * getFirstUploadInfo, getMessageCount and getAddCode look up their keys the same way.
     */
    public int getCount(Activity act,String num,String str){
        SharedPreferences sp = act.getSharedPreferences(num,Activity.MODE_PRIVATE);
        return sp.getInt(str, 0);
    }
     
    public void insertCount(Activity act,int update,String num,String str){
        SharedPreferences sp = act.getSharedPreferences(num,Activity.MODE_PRIVATE);
        Editor edit = sp.edit();  
        edit.putInt(str,update);
        edit.commit();
    } 
    
    /**
     * Gives 0 until insertFirstUploadInfo has stored a value under this file name and key.
     */
    public int getFirstUploadInfo(Activity act,String num,String str){
        SharedPreferences sp = act.getSharedPreferences(num,Activity.MODE_PRIVATE);
        return sp.getInt(str, 0);
    }
     
    public void insertFirstUploadInfo(Activity act,int update,String num,String str){
        SharedPreferences sp = act.getSharedPreferences(num,Activity.MODE_PRIVATE);
        Editor edit = sp.edit();  
        edit.putInt(str,update);
        edit.commit();
    } 
    
    /**
     * Here the value comes last, after the file name and key.
     */
    public void insertCoverPositionName(Activity act,String num,String str,String covername){
        SharedPreferences sp = act.getSharedPreferences(num,Activity.MODE_PRIVATE);
        Editor edit = sp.edit();  
        edit.putString(str,covername);
        edit.commit();
    }
    
    public String getCoverPositionName(Activity act ,String num,String str){
        SharedPreferences mySharedPreferences = act.getSharedPreferences(num, Activity.MODE_PRIVATE);
	    return mySharedPreferences.getString(str, "");
    }
    
    /**
     * The count is the last argument. getMessageCount reads it back when given the same file name
     * and key.
     */
    public void insertMessageCount(Activity act,String num,String str,int count){
        SharedPreferences sp = act.getSharedPreferences(num,Activity.MODE_PRIVATE);
        Editor edit = sp.edit();  
        edit.putInt(str, count);
        edit.commit();
    }
    
    /**
     * Stores a boolean that readUser returns, or false if it was never written.
     */
    public void IsupdateUser(Activity act,String name,String str,boolean isupdate){
        SharedPreferences sp = act.getSharedPreferences(name,Activity.MODE_PRIVATE);
        Editor edit = sp.edit();  
        edit.putBoolean(str,isupdate);
        edit.commit();
    }
    
    public boolean readUser(Activity act ,String num,String str){
        SharedPreferences mySharedPreferences = act.getSharedPreferences(num, Activity.MODE_PRIVATE);
	    return mySharedPreferences.getBoolean(str, false);
    }
    
    public int getMessageCount(Activity act,String num,String str){
        SharedPreferences sp = act.getSharedPreferences(num,Activity.MODE_PRIVATE);
        return sp.getInt(str, 0);
    }
    
    /**
     * Same body as IsupdateUser. It pairs with readhasupdate, which also defaults to false.
     */
    public void Ishasupdate(Activity act,String name,String str,boolean isupdate){
        SharedPreferences sp = act.getSharedPreferences(name,Activity.MODE_PRIVATE);
        Editor edit = sp.edit();  
        edit.putBoolean(str,isupdate);
        edit.commit();
    }
    
    public boolean readhasupdate(Activity act ,String num,String str){
        SharedPreferences mySharedPreferences = act.getSharedPreferences(num, Activity.MODE_PRIVATE);
	    return mySharedPreferences.getBoolean(str, false);
    }
    
    //插入搜索记录
    public void insertSearchData(Activity act ,String num,String str,String names){
        // The whole record is one string under the key, so each call replaces the previous record
        // instead of appending to it.
        SharedPreferences sp = act.getSharedPreferences(num, Activity.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString(str, names);
        edit.commit();
    }
    
    /**
     * Gives an empty string until insertSearchData has stored something.
     */
    public String getSearchData(Activity act ,String num,String str){
        SharedPreferences mySharedPreferences = act.getSharedPreferences(num, Activity.MODE_PRIVATE);
	    return mySharedPreferences.getString(str, "");
    }
    
    public int getAddCode(Activity act ,String num,String str){
        SharedPreferences mySharedPreferences = act.getSharedPreferences(num, Activity.MODE_PRIVATE);
	    return mySharedPreferences.getInt(str, 0);
    }
    
    /**
     * Value last. Read it back with getAddCode, which gives 0 when nothing is stored.
     */
    public void insertAddCode(Activity act ,String num,String str,int update){
        SharedPreferences sp = act.getSharedPreferences(num,Activity.MODE_PRIVATE);
        Editor edit = sp.edit();  
        edit.putInt(str, update);
        edit.commit();
    }
    
    /**
     * Pairs with getselfISselfsing, which gives false until this has run.
     */
    public void inselfISselfsing(Activity act,String num,String str,boolean isupdate){
    	SharedPreferences sp=act.getSharedPreferences(num, Activity.MODE_PRIVATE);
    	Editor edit=sp.edit();
    	edit.putBoolean(str,isupdate);
    	edit.commit();
    }
    
    public boolean getselfISselfsing(Activity act,String num,String str){
    	SharedPreferences sp=act.getSharedPreferences(num, Activity.MODE_PRIVATE);
    	return sp.getBoolean(str, false);
    }
    
    //修改isopen的值
	public void writeIsOpen(int name, Context context) {
    // Uses "isopen" as both the file name and the key. A parameterized method given that same file
    // name and key would read or overwrite this value.
    SharedPreferences sp = context.getSharedPreferences("isopen", Activity.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putInt("isopen", name);
    edit.commit();
    }
	
	//修改friend的值
	public void writeFriend(Context context,  int code) {
    // Like writeIsOpen, the file name and key are the same literal, and getFriends reads the value
    // back.
    SharedPreferences sp = context.getSharedPreferences("friends", Activity.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putInt("friends", code);
    edit.commit();
    }
	
	//修改concern的值
	public void writeConcern(Context context,  int code) {
    // getConcern reads this value back from the "concern" file and key.
    SharedPreferences sp = context.getSharedPreferences("concern", Activity.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putInt("concern", code);
    edit.commit();
    }
	
	//修改fensi的值
	public void writeFensi(Context context,  int code) {
    // getFensi reads this value back, defaulting to 0.
    SharedPreferences sp = context.getSharedPreferences("fensi", Activity.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putInt("fensi", code);
    edit.commit();
    }
	
	//获取isopen的值
	public int getIsopen(Context context) {
		// Returns 0 when writeIsOpen has never run.
		SharedPreferences sp = context.getSharedPreferences("isopen", Activity.MODE_PRIVATE);
    	return sp.getInt("isopen", 0);
	}
	
	//获取friends的值
	public int getFriends(Context context) {
		SharedPreferences sp = context.getSharedPreferences("friends", Activity.MODE_PRIVATE);
    	return sp.getInt("friends", 0);
	}
	
	//获取concern的值
	public int getConcern(Context context) {
		SharedPreferences sp = context.getSharedPreferences("concern", Activity.MODE_PRIVATE);
    	return sp.getInt("concern", 0);
	}
	
	//获取fensi的值
	public int getFensi(Context context) {
		SharedPreferences sp = context.getSharedPreferences("fensi", Activity.MODE_PRIVATE);
    	return sp.getInt("fensi", 0);
	}
	
	//插入章节的位置
	public void insertChapterPosition(Context context,int chapterposition){
    	// getChapterPosition reads this back with a default of -1, so position 0 is still a real
    	// stored value.
    	SharedPreferences sp = context.getSharedPreferences("chapterposition", Activity.MODE_PRIVATE);  
    	Editor edit = sp.edit();
    	edit.putInt("chapterposition", chapterposition);
        edit.commit();
	}
	
	//获取章节的位置
	  public int getChapterPosition(Context context) {
			// -1 means no position was stored, while a stored 0 is a real first position.
			SharedPreferences sp = context.getSharedPreferences("chapterposition", Activity.MODE_PRIVATE);
	    	return sp.getInt("chapterposition", -1);
		}
	  
	  //插入章节是否删除
	  public void insertIsDeleteOk(Context context,boolean isdeleteok){
	    	// The file and key are both "chapterdelete", not the method's name.
	    	SharedPreferences sp = context.getSharedPreferences("chapterdelete", Activity.MODE_PRIVATE);  
	    	Editor edit = sp.edit();
	    	edit.putBoolean("chapterdelete", isdeleteok);
	        edit.commit();
		}
	  public boolean getIsDeleteOk(Context context) {
			// Returns false until insertIsDeleteOk(context, true) has run.
			SharedPreferences sp = context.getSharedPreferences("chapterdelete", Activity.MODE_PRIVATE);
	    	return sp.getBoolean("chapterdelete", false);
		}
	  
	    public String getCity(Activity act ,String num,String str){
	        // A missing city name reads as the empty string.
	        SharedPreferences mySharedPreferences = act.getSharedPreferences(num, Activity.MODE_PRIVATE);
		    return mySharedPreferences.getString(str, "");
	    }
	    
	    public void insertCity(Activity act ,String num,String str,String cityname){
	        SharedPreferences sp = act.getSharedPreferences(num, Activity.MODE_PRIVATE);
	        Editor edit = sp.edit();
	        edit.putString(str, cityname);
	        edit.commit();
	    }
	    
	    //记录城市的位置
	    public String getHasChooseCityPosition(Activity act,String num,String str){
	    	// The default is the text "-1", not an int, because positions are stored as Strings by
	    	// insertHasChooseCityPosition. A caller must compare text or parse it.
	    	SharedPreferences sp=act.getSharedPreferences(num, Activity.MODE_PRIVATE);
	    	return sp.getString(str, "-1");
	    }
	    
	    public void insertHasChooseCityPosition(Activity act,String num,String str,String position){
	    	SharedPreferences sp=act.getSharedPreferences(num, Activity.MODE_PRIVATE);
	    	Editor edit=sp.edit();
	    	edit.putString(str,position);
	    	edit.commit();
	    }
}
