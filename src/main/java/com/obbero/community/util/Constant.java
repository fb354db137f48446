/*
 * Shared codes and keys: request codes for activity results, extra names for intents, and a
 * mutable static count of selected images that any class can read and reset.
 */
package com.obbero.community.util;

public class Constant {

	public static final int PHOTORESOULT = 3;// 结果

	public static final String URL = "url";// 跳转界面
	public static final String DATA = "data";// 跳转数据
	public static final String PATH = "path";// 跳转数据
	public static final String SELECT_SIZE = "select_size";// 跳转数据

	public static final int REPAIR_PHOTORESOULT = 4;// 结果

	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL = 19;
	public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
	public static final int REQUEST_CODE_SELECT_FILE = 24;
	
	/** 选择图片张数 */
	public static int SELECTIMAGES=0;

}
