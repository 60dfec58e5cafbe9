package renlania.utils.common;

import renlania.model.dianping.PingLunListInfo;
import renlania.utils.jaon.JsonUtils;

public class PingLunJsonParser {
	public static PingLunListInfo ParserJsonList(String JsonStr) {
		// Maps the response directly without checking "success"; only null input returns null.
		return JsonStr != null ? JsonUtils.resultData(JsonStr, PingLunListInfo.class) : null;
	}

}
