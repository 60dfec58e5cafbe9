/*
 * Maps a successful response onto PictureListBean. It returns null when the input is null, lacks
 * "success", or is unsuccessful.
 */
package renlania.utils.common;

import renlania.model.beautifulpic.PictureListBean;
import renlania.utils.jaon.JsonUtils;

public class PictureListParser {
	public static PictureListBean ParserJsonList(String JsonStr) {
		if(JsonStr != null && JsonStr.contains("success")){
			if(JsonUtils.readjsonString("success",JsonStr).equals("true")){
				return JsonUtils.resultData(JsonStr, PictureListBean.class);
			}else{
				return null;
			}
		}else{
			return null;
		}
	}

}
