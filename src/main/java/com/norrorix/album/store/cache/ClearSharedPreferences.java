/*
 * Resets the album's saved working state in one pass. clean() first sets the static load flag on
 * PhotoCategoryActivity to true. It then empties the photo category and chosen-label tables
 * through the DAO singletons and writes default values through DiyData. Next it zeroes four
 * single-key preference files and the upload flag. Last, it empties the picture-choice table. The
 * fields only hold helpers between the steps of one call.
 */
package com.norrorix.album.store.cache;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.norrorix.album.store.a.PhotoCategoryActivity;
import com.norrorix.album.store.db.ComicDao;
import com.norrorix.album.store.db.SavelabelDao;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.utils.DiyData;

public class ClearSharedPreferences {

	/**
	 * Reassigned for each of the four preference files below, so it only refers to the last file
	 * opened.
	 */
	private SharedPreferences sp;
	private Editor editor;
	private ComicDao comicDao;
	private DiyData diyData;
	private SavelabelDao savelabelDao;

	/**
	 * Takes an Activity because it serves as the Context for the DAOs, DiyData and the preference
	 * files. Calling it again just rewrites the same defaults.
	 */
	public void clean(Activity context) {
		PhotoCategoryActivity.isFirstLoad = true;
		comicDao = ComicDao.getInstan(context);
		// 删除手机相册中所有的信息
		savelabelDao = SavelabelDao.getInstan(context);
		comicDao.deletePhotoInfo();
		// 删除所有选择的标签
		savelabelDao.deleteSaveLabel();
		// 清除DIY的缓存数据
		diyData = new DiyData();
		// Scene and music positions are written as -1, while the width, height and name counts
		// below are written as 0.
		diyData.insertDiyData(context, -1, "ScenePosition", "sceneposition");
		diyData.insertDiyData(context, -1, "MusicPosition", "musicposition");
		// 清除音乐数据
		diyData.insertMusicData(context, "", "intro", "intro");
		diyData.insertMusicData(context, "", "diytitle", "diytitle");
		diyData.insertMusicData(context, "", "MusicName", "musicname");
		diyData.insertMusicData(context, "", "MusicAuthor", "musicauthor");
		diyData.insertMusicData(context, "", "ResignerName", "resignername");
		// 清楚场景数据
		diyData.insertSceneData(context, "", "SceneName", "scenename");
		// 删除保存的宽高
		diyData.insertCount(context, 0, "WidthCount", "widthcount");
		diyData.insertCount(context, 0, "HeightCount", "heightcount");
		diyData.insertCount(context, 0, "MoBanName", "mobanname");
		diyData.insertMessageCount(context, "errorcount", "errorcount", 0);
		diyData.insertMessageCount(context, "musicerrorcount", "musicerrorcount", 0);

		// 清除用户显示的控制标记
		sp = context.getSharedPreferences("isopen", Activity.MODE_PRIVATE); // 存入数据
		// Each file stores a single int under a key with the same name as the file, reset here to
		// 0.
		editor = sp.edit();
		editor.putInt("isopen", 0);
		// commit() writes synchronously, so each reset is stored before the next file is opened.
		editor.commit();

		sp = context.getSharedPreferences("friends", Activity.MODE_PRIVATE); // 存入数据
		editor = sp.edit();
		editor.putInt("friends", 0);
		editor.commit();

		sp = context.getSharedPreferences("concern", Activity.MODE_PRIVATE); // 存入数据
		editor = sp.edit();
		editor.putInt("concern", 0);
		editor.commit();

		sp = context.getSharedPreferences("fensi", Activity.MODE_PRIVATE); // 存入数据
		editor = sp.edit();
		editor.putInt("fensi", 0);
		editor.commit();
		// 删除作品上传是否出错的标记
		SharedPreferenceUtil.getInstance().setBooleanValue(context, "isuploadsuccess", false);
		// 清理封面选择位置的标记
		diyData.insertCoverPositionName(context, "CoverName", "covername", "");

		// 清除判断是否是自拍或者自创的标记
		diyData.inselfISselfsing(context, "isself", "isself", false);
		// 清除图片的选择状态
		comicDao.deleteAllDiyPhotoChooseInfo();
	}

}
