/*
 * Holds one shared Gson instance, configured once in a static block and used for all JSON
 * conversion here.
 */
package one.library.auth.xbase.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {


	private static final Gson GSON;

	static {
		GsonBuilder builder = new GsonBuilder();
		// Fields without @Expose are skipped in both directions, so a class must annotate every
		// field it wants read or written.
		builder.excludeFieldsWithoutExposeAnnotation();
		builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		builder.disableHtmlEscaping(); // 禁止转义html标签
		builder.enableComplexMapKeySerialization(); // 支持Map的key为复杂对象的形式
		builder.setPrettyPrinting();  // 设置格式化输出
		GSON = builder.create();
	}

	public static <T> T fromJson(String json, Class<T> type) {
		// A null target class returns null instead of reaching Gson.
		if (type == null) return null;
		return GSON.fromJson(json, type);
	}

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}
}
