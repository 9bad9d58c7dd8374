package app.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON text of the objects sent over the action socket.
 */
public class JsonUtil {

	public static String toJsonString(Object object) {
		return JSON.toJSONString(object);
	}
}
