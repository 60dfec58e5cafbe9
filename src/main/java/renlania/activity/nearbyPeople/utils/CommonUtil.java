/*
 * Helpers for the nearby-people screens: getDistance maps a distance value to a coarse label, and
 * getDisplayImageOptions builds Universal Image Loader options in which one placeholder drawable
 * covers loading, empty-URI and failed images.
 */
package renlania.activity.nearbyPeople.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** 
 * @Description: 公共工具类
 *
 */
public class CommonUtil {
	/**
	 * 获取距离
	 * @param distance
	 * @return
	 */
	public static String getDistance(int distance){
		String result = "";
		// Each branch rounds up to the next step, e.g. 250 gives "300m" and 0 or a negative value
		// gives "100m"; the ranges cover every int, so the empty initial value is never returned.
		if(distance <= 100){
			result = "100m";
		}else if(100 < distance && distance <= 200){
			result = "200m";
		}else if(200 < distance && distance <= 300){
			result = "300m";
		}else if(300 < distance && distance <= 400){
			result = "400m";
		}else if(400 < distance && distance <= 500){
			result = "500m";
		}else if(500 < distance && distance <= 600){
			result = "600m";
		}else if(600 < distance && distance <= 700){
			result = "700m";
		}else if(700 < distance && distance <= 800){
			result = "800m";
		}else if(800 < distance && distance <= 900){
			result = "900m";
		}else if(900 < distance && distance <= 1000){
			result = "1000m";
		}else if(1000 < distance && distance <= 1500){
			result = "1.5km";
		}else if(1500 < distance && distance <= 2000){
			result = "2km";
		}
		else if(2000 < distance){
			result = "2km以上";
		}
		return result;
	}
	
	/**
	 * 创建加载图片配置
	 */
	public static DisplayImageOptions  getDisplayImageOptions(int failLoadPic) {
		// RGB_565 stores two bytes per pixel, half of ARGB_8888, with no alpha; EXACTLY scales the
		// image to the target view size.
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(failLoadPic)
		.showImageForEmptyUri(failLoadPic)
		.showImageOnFail(failLoadPic)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
}
