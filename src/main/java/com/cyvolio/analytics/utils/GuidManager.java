/*
 * Keeps one process-wide GuidManager that hands out a device GUID and saves it as a one-line JSON
 * file in the app's internal files directory. The constructor loads only the "guid" entry into
 * configMap. getGuid returns that value if present. Otherwise it builds a GUID from the MD5 of the
 * MAC and Wi-Fi addresses, or from the current time plus three random digits when both are empty,
 * and writes it back through saveConfig. The hex, path, load and save helpers are static and need
 * no instance.
 */
package com.cyvolio.analytics.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 获取guid并持久化
 * 
 */
public class GuidManager {
	public static final String GUID_KEY = "guid";
	/**
	 * Never null after construction, because loadConfig always returns a map.
	 */
	private Map<String, String> configMap;
	/**
	 * Kept from the first getInstance call; contexts passed later are ignored.
	 */
	private Context context;
	private static GuidManager instance;
	private static String fallbackTag = "e";

	private GuidManager(Context context) {
		this.context = context;
		this.configMap = loadConfig(context);
	}

	/**
	 * Only the first call creates the instance; every later call returns it whatever context is
	 * passed.
	 */
	public static GuidManager getInstance(Context context) {
		if (instance == null) {
			synchronized (GuidManager.class) {
				if (instance == null) {
					instance = new GuidManager(context);
				}
			}
		}
		return instance;
	}

	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	private static String byteToHex(byte b) {
		int n = b;
		if (n < 0)
			n = 256 + n;
		// For 0..255 this equals shift and mask, e.g. 200 gives 12 and 8, so "c8".
		int d1 = n / 16;
		int d2 = n % 16;
		return HEX_DIGITS[d1] + HEX_DIGITS[d2];
	}

	private static String randomDigits(int paramInt) {
		Random localRandom = new Random();
		// (1 + r) times 10^n starts with the digit 1, and substring(1, 1+n) takes the next n
		// characters, e.g. n=3, r=0.4567 gives "1456.7", then "456".
		return String.valueOf((1.0D + localRandom.nextDouble())
				* Math.pow(10.0D, paramInt)).substring(1, 1 + paramInt);
	}

	public static String md5(String paramString) {
		if (paramString == null)
			return "";
		String result = null;
		try {
			// The result starts as the input text, so it is returned unchanged if MD5 is
			// unavailable.
			result = new String(paramString);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, unlike the UTF-8 hashing in
			// CryptoUtils.
			result = bytesToHex(md5.digest(paramString.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			md5str.append(byteToHex(bytes[i]));
		}
		return md5str.toString();
	}
	
	private final static String CONFIG_FILE_SUFFIX = ".mainiconfig";

	/**
	 * 保存配置
	 */
	public static boolean saveConfig(Map<String, String> map, Context context) {
		// A null or empty map counts as success and nothing is written.
		if (map != null && !map.isEmpty()) {
			File appConfFile = new File(getConfigDir(context) + CONFIG_FILE_SUFFIX);
			String content = null;
			try {
				if (!appConfFile.exists()) {
					appConfFile.createNewFile();
				}
				if (appConfFile.exists()) {
					// false means overwrite, so the file always holds one JSON object on one line,
					// which loadConfig reads with a single readLine.
					BufferedWriter writer = new BufferedWriter(new FileWriter(appConfFile,
							false));
					JSONObject json = new JSONObject();
					for (Map.Entry<String, String> entry : map.entrySet()) {
						json.put(entry.getKey(), entry.getValue());
					}
					content = json.toString();

					writer.write(content);
					writer.flush();
					writer.close();
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * 获取配置文件路径
	 */
	public static String getConfigDir(Context context) {
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String innerPath = context.getFilesDir().getAbsolutePath();
		// Ensures a trailing slash so the appended suffix names a file inside the directory.
		return innerPath.endsWith("/") ? innerPath : innerPath + "/";
	}

	/**
	 * 加载配置文件
	 */
	public static Map<String, String> loadConfig(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		// A missing file gives an empty map.
		if (configExists(context)) {
			BufferedReader reader = null;
			try {
				File appConfFile = new File(getConfigDir(context) + CONFIG_FILE_SUFFIX);
				reader = new BufferedReader(new FileReader(appConfFile));
				String content = reader.readLine();
				if (content != null) {
					JSONObject json = new JSONObject(content);
					if (json.has(GUID_KEY)) {
						// Only the guid entry is kept; a non-string value throws in the cast,
						// which is caught, leaving the map empty.
						map.put(GUID_KEY, (String) json.get(GUID_KEY));
					}
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * 判断配置文件是否存在
	 */
	public static boolean configExists(Context context) {
		File appConfFile = new File(getConfigDir(context) + CONFIG_FILE_SUFFIX);
		if (appConfFile.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getGuid() {
		String guid = null;
		if (configMap != null) {
			guid = (String) configMap.get(GUID_KEY);
		}
		// A stored GUID wins, so the value stays stable across calls and restarts.
		if (!TextUtils.isEmpty(guid)) {
			return guid;
		}
		Context localContext = context;

		String mWifiAddress = NetworkInfoUtils.getWifiAddress(localContext);
		String mMacAddress = NetworkInfoUtils.getMacAddress(localContext);
		String[] arrayOfString = null;
		// Colons are stripped from the MAC, e.g. "aa:bb:cc" becomes "aabbcc".
		if ((mMacAddress != null) && (mMacAddress.length() > 2)) {
			arrayOfString = mMacAddress.split(":");
			mMacAddress = "";
		}
		if ((arrayOfString != null) && (arrayOfString.length > 1)
				&& ((arrayOfString != null) && (arrayOfString.length > 1))) {
			int i = arrayOfString.length;
			for (int j = 0; j < i; ++j) {
				mMacAddress = mMacAddress + arrayOfString[j];
			}
		}
		if ((TextUtils.isEmpty(mWifiAddress)) && (TextUtils.isEmpty(mMacAddress))) {
			// Fallback is the 13-digit millisecond time followed by three random digits.
			guid = System.currentTimeMillis() + "" + randomDigits(3);
		} else {
			// Hashes "mac_wifi", where either part may be empty.
			guid = md5(mMacAddress + "_" + mWifiAddress);
		}
		// Stored in memory and on disk so later calls and later processes reuse it; the save
		// result is not checked.
		configMap.put(GUID_KEY, guid);
		saveConfig(configMap, context);
		return guid;
	}

}
