/*
 * Turns a list JSON string into a DianPingListInfo through JsonUtils.resultData, and returns null
 * when the input string is null.
 */
package renlania.utils.common;

import renlania.model.dianping.DianPingListInfo;
import renlania.utils.jaon.JsonUtils;

public class DianPingListJsonParser {

	/**
	 * 解析点评列表
	 * @param JsonStr
	 * @return
	 */
	public static DianPingListInfo ParserJsonList(String JsonStr){
		DianPingListInfo dpInfos = null;
		if (JsonStr!=null) {
			
			dpInfos = JsonUtils.resultData(JsonStr, DianPingListInfo.class);
		}
		return dpInfos;
		
	}
	

	
	
}
