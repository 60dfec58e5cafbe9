/*
 * Splits a comma-separated image string into ImageInfo entries. Each entry is a "small_big" pair
 * split on '_'.
 */
package renlania.utils.common;

import java.util.ArrayList;
import java.util.List;

import renlania.model.ImageInfo;

public class ImgUrlCutOut {

	public static List<ImageInfo> cotOutImg(String img) {
		List<ImageInfo> lists = new ArrayList<ImageInfo>();
		if(!"".equals(img)){
			// The last character is always dropped before splitting on commas; for example,
			// "a_b,c," gives "a_b" and "c".
			String[] doubleStr = img.substring(0,img.length()-1).split(",");
			for (String strImg : doubleStr) {
				String[] smallAndBig = cut(strImg);
				ImageInfo info = new ImageInfo();
				// An entry that splits into more than two parts is still added, but with no image
				// set.
				if(smallAndBig.length==2){
					info.setSmallImage(smallAndBig[0]);
					info.setBigImage(smallAndBig[1]);
				}else if(smallAndBig.length==1){
					info.setSmallImage(smallAndBig[0]);
				}
				lists.add(info);
			}
		}
		return lists;
	}
	
	public static String[] cut(String strImg) {
		return  strImg.split("_");
	}

}
