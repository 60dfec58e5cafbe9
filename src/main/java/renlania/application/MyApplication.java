package renlania.application;

import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Application;

/**
 * 应用：进程内唯一的实例，持有表情表
 */
public class MyApplication extends Application {
	// 表情为 biaoqing001..biaoqing084
	private static final int FACE_COUNT = 84;
	private static MyApplication instance;
	private final Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 表情的文字代码为 #f001# .. #f084#，按顺序对应 biaoqing001 .. biaoqing084
		for (int i = 1; i <= FACE_COUNT; i++) {
			String number = String.format("%03d", i);
			faceMap.put("#f" + number + "#", getResources().getIdentifier("biaoqing" + number, "drawable", getPackageName()));
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	// 表情的文字代码 -> 表情图片的资源id
	public Map<String, Integer> getFaceMap() {
		return faceMap;
	}
}
