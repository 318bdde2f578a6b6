/*
 * Reads province, city and district rows from the database opened by CityDBManager and turns them
 * into CityInfo lists. Each query decodes a name from column 2 as GBK bytes. The row whose name
 * equals the one passed in is left out of the list; its name and code are stored through DiyData
 * instead. getProvinces reads the whole province table, while getCitys and getDistricts filter by
 * the parent code pcode.
 */
package com.norrorix.album.store.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrorix.album.store.utils.DiyData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CityDao {
	private  CityDBManager dbm;
	private  SQLiteDatabase db;
	private  static CityDao instan;
	/**
	 * Static and replaced by a new DiyData on every getInstan call; the query methods use
	 * whichever was set last.
	 */
	private static DiyData diyData;

	/**
	 * Opens the database at construction, so the instance keeps that connection for as long as it
	 * lives.
	 */
	public CityDao(Context context) {
		dbm = new CityDBManager(context);
		dbm.openDatabase();
		db = dbm.getDatabase();

	}

	/**
	 * Lazy singleton: only the first context builds the DAO, and later contexts are ignored. A
	 * fresh DiyData is still made on each call.
	 */
	public static CityDao getInstan(Context context) {
		diyData = new DiyData();
		if (instan == null) {
			instan = new CityDao(context);
		}
		return instan;
	}

	/**
	 * 查询所有省会：
	 * 
	 * @return
	 */
	public synchronized ArrayList<CityInfo> getProvinces(String cityname,Activity activity) {
		// Only the text before the first space is compared, so "A B" matches the province named
		// "A".
		String[] citynames=cityname.split(" ");
		String names=citynames[0].toString().trim();
		ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
		CityInfo city;
		String sql = "select * from province";

		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				city = new CityInfo();
				String code = cursor.getString(cursor.getColumnIndex("code")); // 省会编号
				// The name sits in column 2 as raw bytes, decoded as GBK and trimmed before the
				// comparison.
				byte[] bname = cursor.getBlob(2);
				String name = new String(bname, "gbk").toString().trim();
				city.code = code;
				city.name = name;
				if (!names.equals(name)) {
					cityList.add(city);
				}else{
					// The matched province is saved under the province keys instead of being
					// listed, so the result holds every other province.
					diyData.insertCity(activity, "haschooseprovincename", "haschooseprovincename", city.name);
					diyData.insertHasChooseCityPosition(activity, "haschooseprovincecode", "haschooseprovincecode", city.code);
					
				}
				cursor.moveToNext();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		cursor.close();
		return cityList;
	}

	/**
	 * 查询某省会下所有城市
	 * 
	 * @param pcode
	 * @return
	 */
	public synchronized ArrayList<CityInfo> getCitys(String pcode, String cityname,Activity activity) {
		// The whole cityname, trimmed, is compared here, unlike getProvinces, which keeps only the
		// part before the first space.
		String name1=cityname.toString().trim();
		ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
		CityInfo city;
		String sql = "select * from city where pcode=?";

		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pcode)});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				city = new CityInfo();
				String code = cursor.getString(cursor.getColumnIndex("code")); // 编号
				byte[] bname = cursor.getBlob(2);

				String name = new String(bname, "gbk").toString().trim();
				city.code = code;
				city.name = name;
				if (!name1.equals(name)) {
					cityList.add(city);
				}else{
					diyData.insertCity(activity, "haschoosecityname", "haschoosecityname", city.name);
					diyData.insertHasChooseCityPosition(activity, "haschoosecitycode", "haschoosecitycode", city.code);
				}
				cursor.moveToNext();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		cursor.close();
		return cityList;
	}

	/**
	 * 查询某省会某城市下所有区镇：
	 * 
	 * @param pcode
	 * @return
	 */
	public synchronized ArrayList<CityInfo> getDistricts(String pcode,String cityname,Activity activity) {
		String name1=cityname.toString().trim();
		ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
		CityInfo city;
		String sql = "select * from district where pcode=?";

		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pcode)});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				city = new CityInfo();
				String code = cursor.getString(cursor.getColumnIndex("code")); // 编号
				byte[] bname = cursor.getBlob(2);
				String name = new String(bname, "gbk").toString().trim();
				city.code = code;
				city.name = name;
				if (!name1.equals(name)) {
					cityList.add(city);
				}else{
					// Writes to the same city keys as getCitys, so a district match overwrites the
					// stored city name and code.
					diyData.insertCity(activity, "haschoosecityname", "haschoosecityname", city.name);
					diyData.insertHasChooseCityPosition(activity, "haschoosecitycode", "haschoosecitycode", city.code);
				}
				cursor.moveToNext();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		// A single remaining district yields an empty list. For example, two rows where one
		// matches cityname, or one row that does not match, both return nothing.
		if (cityList.size()==1) {
			cityList.clear();
		}
		cursor.close();
		return cityList;
	}

}
