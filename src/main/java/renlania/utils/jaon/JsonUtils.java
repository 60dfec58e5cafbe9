package renlania.utils.jaon;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import renlania.utils.common.PublicMethod;

/**
 * 服务器应答(JSON)的读取：取某个键的值，或按字段名映射成bean
 */
public class JsonUtils {
	private static final String TAG = "JsonUtils";
	private static final Gson GSON = new Gson();

	/**
	 * 顶层键key的值：字符串、数字与布尔为其文本，对象与数组为其JSON文本；没有这个键、值为null或json无法解析时为""
	 */
	public static String readjsonString(String key, String json) {
		JsonObject object = parseObject(json);
		JsonElement value = object == null ? null : object.get(key);
		if (value == null || value.isJsonNull()) {
			return "";
		}
		return value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	/**
	 * 把json按字段名映射成clazz的对象(数组为List，对象为bean)，无法解析时为null
	 */
	public static <T> T resultData(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			PublicMethod.outLog(TAG, "resultData: " + e);
			return null;
		}
	}

	/**
	 * 顶层键key下的数组映射成的List，没有这个数组时为null
	 */
	public static <T> List<T> getList(String json, Class<T> clazz, String key) {
		JsonObject object = parseObject(json);
		if (object == null || !object.has(key) || !object.get(key).isJsonArray()) {
			return null;
		}
		try {
			return GSON.fromJson(object.get(key), TypeToken.getParameterized(List.class, clazz).getType());
		} catch (JsonParseException e) {
			PublicMethod.outLog(TAG, "getList: " + e);
			return null;
		}
	}

	private static JsonObject parseObject(String json) {
		if (json == null) {
			return null;
		}
		try {
			JsonElement element = JsonParser.parseString(json);
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (JsonParseException e) {
			PublicMethod.outLog(TAG, "not json: " + json);
			return null;
		}
	}
}
