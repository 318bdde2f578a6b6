/*
 * Application object that reads the display metrics at startup and derives a two-column grid from
 * the screen width. The gap is one unit of the width split into 31, and each cell is 15 units wide
 * and two thirds as tall. Getters expose these values; the setters only store values, and nothing
 * is recomputed. Termination closes the shared database helper.
 */
package com.norrorix.album.store.a;

import android.app.Application;
import android.util.DisplayMetrics;

import com.norrorix.album.store.db.DBHelper;
import com.umeng.analytics.MobclickAgent;

public class JMApplication extends Application {
	private float density = 1.0f;//像素密度
	private int grid_numcolumns1 = 2;//一行内的列目
	private int grid_hspace1 = 15; // 单元格的水平间距
	private int grid_vspace1 = 15;// 单元间单元格的垂直间距
	private int gridItem1_w;
	private int gridItem1_h;
	
	@Override
	public void onCreate() {
		super.onCreate();
		//设置umeng是否debug模式
		MobclickAgent.setDebugMode(true);
		//获取手机屏幕密度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		//grid布局，请合理设置间距空隙
		//获得手机宽度
		int width = dm.widthPixels;
		//按列数计算间距和单元格尺寸
		grid_hspace1 = width / (2 * grid_numcolumns1 * 8 - 1);
		grid_vspace1 = grid_hspace1;
		gridItem1_w = 15 * grid_hspace1;
		gridItem1_h = gridItem1_w * 2 / 3;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public int getGrid_numcolumns1() {
		return grid_numcolumns1;
	}

	public void setGrid_numcolumns1(int grid_numcolumns1) {
		this.grid_numcolumns1 = grid_numcolumns1;
	}

	public int getGrid_hspace1() {
		return grid_hspace1;
	}

	public void setGrid_hspace1(int grid_hspace1) {
		this.grid_hspace1 = grid_hspace1;
	}

	public int getGrid_vspace1() {
		return grid_vspace1;
	}

	public void setGrid_vspace1(int grid_vspace1) {
		this.grid_vspace1 = grid_vspace1;
	}

	public int getGridItem1_w() {
		return gridItem1_w;
	}

	public void setGridItem1_w(int gridItem1_w) {
		this.gridItem1_w = gridItem1_w;
	}

	public int getGridItem1_h() {
		return gridItem1_h;
	}

	public void setGridItem1_h(int gridItem1_h) {
		this.gridItem1_h = gridItem1_h;
	}
    
	@Override
	
	public void onTerminate() {
		super.onTerminate();
		// Closes the DBHelper singleton shared by the app's data access code.
		DBHelper.getInstance(this).close();
		
	}
}
