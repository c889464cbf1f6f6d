/*
 * Converts between JSON strings and Java objects with one shared Jackson 1.x ObjectMapper, which
 * is set to ignore JSON properties that have no matching field. Each conversion method logs any
 * exception through Trace and returns null instead of throwing, so callers must check for null.
 * getInstance returns the instance created when the class loads.
 */
package net.dalsalor.leshifu.util;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;

public class JacksonUtil {
	private final static String LOG_TAG = JacksonUtil.class.getName();
	private static JacksonUtil instance = new JacksonUtil();
	private ObjectMapper objectMapper;

	JacksonUtil() {
		try {
			objectMapper = new ObjectMapper();
			// Without this setting, an unknown field in the JSON would make readValue throw, and
			// the method would return null.
			objectMapper.getDeserializationConfig().set(
					DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static JacksonUtil getInstance() {
		if (instance == null) {
			instance = new JacksonUtil();
		}
		return instance;
	}

	/**
	 * json 转换成已知类型的对象
	 * 
	 * @param json
	 * @param entityClass
	 * @return
	 */
	public Object json2Entity(String json, Class entityClass) {
		Object o = null;
		try {
			o = objectMapper.readValue(json, entityClass);
		} catch (Exception e) {
			Trace.e(LOG_TAG, e.getMessage());
		}
		return o;
	}

	/**
	 * json 转换成集合
	 * 
	 * @param json
	 * @param collectionClass
	 *            集合类型，如ArrayList.class
	 * @param elementClasses
	 *            元素类型，如String.class
	 * @return
	 */
	public Object json2EntityMap(String json, Class collectionClass,
			Class elementClasses) {
		Object o = null;
		try {
			// Building the collection type lets elements bind to elementClasses rather than to
			// generic maps: "[\"a\",\"b\"]" with ArrayList.class and String.class gives a two-item
			// ArrayList of strings.
			JavaType javaType = TypeFactory.collectionType(collectionClass,
					elementClasses);
			o = objectMapper.readValue(json, javaType);
		} catch (Exception e) {
			Trace.e(LOG_TAG, e.getMessage());
		}
		return o;
	}

	/**
	 * 类的属性转换成json
	 * 
	 * @param object
	 * @return
	 */
	public String entity2Json(Object object) {
		String json = null;
		try {
			json = objectMapper.writeValueAsString(object);

		} catch (Exception e) {
			Trace.e(LOG_TAG, e.getMessage());
		}
		return json;
	}

}
