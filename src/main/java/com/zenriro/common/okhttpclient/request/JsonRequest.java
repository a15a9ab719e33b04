/*
 * Base request that decodes the body as UTF-8 JSON into the class named by a subclass's type
 * argument, found by reflection, and passes the text and class to GsonUtil.parseJson. getParent
 * walks up from the runtime class to the first class whose generic superclass is parameterized,
 * and getSuperClassGenricType reads that argument. If no concrete class can be found, or a failure
 * is caught and logged, the result is null.
 */
package com.zenriro.common.okhttpclient.request;

import com.zenriro.common.okhttpclient.NetworkResponse;
import com.zenriro.common.okhttpclient.Response;
import com.zenriro.common.okhttpclient.exception.okexception.OkServerException;
import com.zenriro.common.okhttpclient.util.GsonUtil;
import com.zenriro.common.okhttpclient.util.LogcatUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class JsonRequest<T> extends Request
{

	private static final String TAG = "JsonRequest";

	public JsonRequest(int method)
	{
		super(method);
	}

	public JsonRequest(int method, String url)
	{
		super(method, url);
	}

	public JsonRequest(String url)
	{
		super(url);
	}

	public JsonRequest(int method, String url, Response.Listener listener)
	{
		super(method, url, listener);
	}

	public JsonRequest(int method, String url, Map paramMap,
			Response.Listener listener)
	{
		super(method, url, paramMap, listener);
	}

	public JsonRequest(int method, String url, Map paramMap)
	{
		super(method, url, paramMap);
	}

	// Shorthand for type argument index 0.
	public static Class getSuperClassGenricType(Class clazz)
			throws IndexOutOfBoundsException
	{

		return getSuperClassGenricType(clazz, 0);

	}

	// Returns Object.class instead of throwing when the superclass is not parameterized, the index
	// is out of range, or the argument is not a plain Class. For JsonRequest<List<User>> the
	// argument is a ParameterizedType, so the result is Object.class.
	public static Class getSuperClassGenricType(Class clazz, int index)
			throws IndexOutOfBoundsException
	{

		Type genType = clazz.getGenericSuperclass();

		if (!(genType instanceof ParameterizedType))
		{
			return Object.class;
		}

		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

		if (index >= params.length || index < 0)
		{
			return Object.class;
		}


		if (!(params[index] instanceof Class))
		{
			return Object.class;
		}

		return (Class) params[index];
	}

	private boolean isCanGetType(Class clazz)
	{
		if (clazz.getGenericSuperclass() instanceof ParameterizedType)
		{
			return true;
		}
		return false;
	}

	// For B extends A extends JsonRequest<User>, B's generic superclass A is not parameterized, so
	// the walk moves to A and returns it. Once the walk climbs past JsonRequest itself, whose
	// superclass Request is raw, it returns the first class outside JsonRequest, which later
	// resolves to Object.class.
	public Class getParent(Class clazz)
	{
		if (!JsonRequest.class.isAssignableFrom(clazz))
		{
			return clazz;
		}
		if (!isCanGetType(clazz))
		{
			return getParent(clazz.getSuperclass());
		}
		return clazz;
	}

	@Override
	public T parseNetworkResponse(NetworkResponse networkResponse)
	{
		LogcatUtil.i(TAG, "请求成功，开始解析结果", null);
		String json = null;
		try
		{
			byte[] data = networkResponse.getDataByte();
			if (data == null)
			{
				// Thrown only to reach the catch below, which logs it, after which the method
				// returns null.
				throw new OkServerException(networkResponse.getStatusCode(),
						"服务端返回数据失败");
			}
			json = new String(data, "utf-8");
			LogcatUtil.i(TAG, "结果是" + json, null);
			// For example, class UserRequest extends JsonRequest<User> resolves to User.class.
			Class ts = getSuperClassGenricType(getParent(getClass()), 0);
			if (ts == Object.class)
			{
				// No concrete type was found, so nothing is parsed and null is the result.
				return null;
			}
			return (T) GsonUtil.parseJson(ts, json);
		}
		catch (OkServerException e)
		{
			LogcatUtil.e(TAG, "服务端返回失败：errorCode=" + e.getStatusCode()
					+ "errorMsg=" + e.getErrorMessage(), e);
		}
		catch (UnsupportedEncodingException e)
		{
			LogcatUtil.e(TAG, "UnsupportedEncodingException：e=" + e.toString());
		} 
		catch (ClassCastException e)
		{
			LogcatUtil.e(TAG, "ClassCastException：e=" + e.toString());
		}

		return null;
	}
}
