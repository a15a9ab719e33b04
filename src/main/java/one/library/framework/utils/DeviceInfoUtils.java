/*
 * Gathers device, display, network and telephony details from Android Build fields and system
 * services, mostly as strings that become "" when a value is missing. Telephony reads are gated by
 * ApplicationManager.hasSelfPermissions before TelephonyManager is queried. getWifiMacTryOpenWifi
 * calls getWifiMac, which falls back to the sysfs address files. If no MAC is found it may turn
 * Wi-Fi on, poll tryGetMAC and turn Wi-Fi off again only if this code turned it on.
 * getLocalMacAddressFromIp reuses the "&"-joined output of getLocalIpAddress and formats hardware
 * bytes with byte2hex. getDeviceId delegates to getUniquePsuedoID; every member is static and no
 * state is kept between calls.
 */
package one.library.framework.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import one.library.framework.ApplicationManager;

import org.json.JSONObject;

/**
 * 手机设备信息获取类
 */
public class DeviceInfoUtils
{

	/**
	 * Put bytes into string.
	 */
	private static String byte2hex(byte[] b) { // byte转string
		StringBuffer sb = new StringBuffer(b.length);
		String tmp = "";
		// Masking each byte with 0xFF maps negative bytes into 0..255, so (byte)0xFF becomes "ff"
		// rather than a sign-extended value.
		for (int n = 0; n < b.length; n

		++) {
			// 整数转成十六进制表示
			tmp = Integer.toHexString(b[n] & 0xFF);
			// Values below 16 give one hex digit, so a zero is prepended to keep two digits per
			// byte; e.g. {0x0A, (byte)0xFF} gives lowercase "0aff".
			if (tmp.length() == 1) {
				sb.append("0");
				sb.append(tmp);
			} else {
				sb.append(tmp);
			}
		}
		return sb.toString();

	}

	/**
	 * 判断Android系统版本
	 */
	public static  boolean checkApiVersion(int version){
		// True when the running SDK level is at or above the argument.
		return Build.VERSION.SDK_INT >= version;
	}

	/**
	 * 获取AndroidId
	 */
	public static String getAndroidId(Context context) {
		String androidid = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null becomes "" so the fallback in getUniquePsuedoID can call hashCode on the result.
		if (androidid != null) {
			androidid = androidid.toUpperCase();
		} else {
			androidid = "";
		}
		return androidid;
	}

	/**
	 * 获取CPU名称
	 * */
	public static String getCpuAbi() {
		String string1 = Build.CPU_ABI;
		String string2 = Build.CPU_ABI2;
		StringBuffer sBuffer = new StringBuffer();
		// The primary and secondary ABIs are joined with "&" only when both are present, e.g.
		// "armeabi-v7a&armeabi"; when both are empty the method returns null, not "".
		if (!TextUtils.isEmpty(string1)) {
			sBuffer.append(string1);
		}
		if (!TextUtils.isEmpty(string2)) {
			if (!TextUtils.isEmpty(sBuffer))
				sBuffer.append("&");
			sBuffer.append(string2);
		}
		if (!TextUtils.isEmpty(sBuffer)) {
			return sBuffer.toString();
		}
		return null;
	}

	/**
	 * 获取手机品牌
	 */
	public static String getDeviceBrand() {
		String device = android.os.Build.BRAND;
		if (device != null) {
			return device;
		} else {
			return "";
		}
	}

	/**
	 * 获取手机高度
	 */
	public static int getDeviceHeight(Context context) {
		DisplayMetrics dm2 = new DisplayMetrics();
		// The freshly constructed object is replaced by the resources' display metrics before it
		// is read.
		dm2 = context.getResources().getDisplayMetrics();
		int deviceHeight = dm2.heightPixels;
		return deviceHeight;
	}

	/**
	 * 获取设备ID,但是32位16进制字符串包括中划线
	 */
	public static String getDeviceId(Context context){
		// Returns an upper-case UUID string of 36 characters: 32 hex digits and four hyphens.
		return getUniquePsuedoID(context);
	}

	/**
	 * 获取手机电话号码
	 */
	@SuppressLint("MissingPermission")
	public static String getDeviceMobileNum(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String str = null;
		// Without READ_PHONE_STATE the telephony manager is never queried; a null line number also
		// ends as "".
		if (ApplicationManager.hasSelfPermissions(context,Manifest.permission.READ_PHONE_STATE)){
			if (mTelephonyMgr != null)
				str = mTelephonyMgr.getLine1Number();
		}
		if (str != null) {
			return str;
		} else {
			return "";
		}
	}

	/**
	 * 获取手机Model
	 */
	public static String getDeviceModel() {
		String device = android.os.Build.MODEL;
		if (device != null) {
			return device;
		} else {
			return "";
		}
	}

	/**
	 * 获取屏幕分辨率
	 */
	public static String getDeviceSize(Context context) {
		DisplayMetrics dm2 = new DisplayMetrics();
		dm2 = context.getResources().getDisplayMetrics();
		int deviceWidth = dm2.widthPixels;
		int deviceHeight = dm2.heightPixels;
		// Height comes first, e.g. a 1080 by 2340 portrait screen gives "2340*1080".
		String deviceSizeString = deviceHeight + "*" + deviceWidth;
		return deviceSizeString;
	}

	/**
	 * 获取Android系统版本号 如：6.0
	 */
	public static String getDeviceVersion() {
		String device = Build.VERSION.RELEASE;
		if (device != null) {
			return device;
		} else {
			return "";
		}
	}

	/**
	 * 获取手机宽度
	 */
	public static int getDeviceWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		int deviceWidth = dm.widthPixels;
		return deviceWidth;
	}

	/**
	 * 获取运营商信息
	 */

	public static String getGSMCellLocationInfo(Context context) {
		// Cell fields stay 0 when ACCESS_FINE_LOCATION is missing or no cell location exists, yet
		// the JSON with mcc and mnc is still returned.
		int lac = 0;
		int cellid = 0;
		int mcc = 0;
		int mnc = 0;
		String operator = "";
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			if(mTelephonyManager == null){
				operator = null;
			}else{
				operator = mTelephonyManager.getNetworkOperator();
			}
			// The operator string is the three-digit MCC followed by the MNC, so three characters
			// or fewer cannot hold both; e.g. "46001" gives mcc 460 and mnc 1, since parseInt
			// drops the leading zero.
			if (TextUtils.isEmpty(operator) || operator.length() <= 3) {
				return "";
			}
			mcc = Integer.parseInt(operator.substring(0, 3));
			mnc = Integer.parseInt(operator.substring(3));
			if (ApplicationManager.hasSelfPermissions(context,Manifest.permission.ACCESS_FINE_LOCATION)){
				GsmCellLocation gsmCellLocation = null;
				try {
					// The cast throws on a CDMA location, and the catch uses that to read CDMA
					// fields instead, storing the network ID as lac and the base station ID as
					// cellid.
					gsmCellLocation = (GsmCellLocation) mTelephonyManager.getCellLocation();
					if(gsmCellLocation != null){
						lac = gsmCellLocation.getLac();
						cellid = gsmCellLocation.getCid();
					}
				} catch (Exception e) {
					// 非GSM网络时按CDMA基站读取
					CdmaCellLocation cdmaCellLocation = null;
					try {
						cdmaCellLocation = (CdmaCellLocation)mTelephonyManager.getCellLocation();
						if(cdmaCellLocation != null){
							lac = cdmaCellLocation.getNetworkId();
							cellid = cdmaCellLocation.getBaseStationId();
						}
					} catch (Exception e2) {

					}
				}
			}
			JSONObject locationJson = new JSONObject();
			locationJson.put("mcc", mcc);
			locationJson.put("mnc", mnc);
			locationJson.put("lac", lac);
			locationJson.put("cellid", cellid);
			return locationJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取当前时间（本地时区）
	 */
	public static String getLocalTime() {
		// A new formatter is built on each call and uses the device's default time zone and
		// 24-hour hours.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String currDateStr = format.format(curDate);
		return currDateStr;
	}

	/**
	 * 获取IP地址
	 */
	public static String getLocalIpAddress() {
		StringBuffer ipAddrsBuffer = new StringBuffer();
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				for (InetAddress inetAddress : Collections.list(intf
						.getInetAddresses())) {
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						if (!TextUtils.isEmpty(ipAddrsBuffer)) {
							ipAddrsBuffer.append("&" + inetAddress.getHostAddress());
						} else {
							ipAddrsBuffer.append(inetAddress.getHostAddress());
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ipAddrsBuffer.toString();
	}

	/**
	 * 获取本地wifi的mac地址
	 */
	private static String getLocalMacAddress() {
		String macString = null;
		try {
			// wlan0 is tried only if opening or reading eth0 throws; an existing but empty eth0
			// file leaves macString null.
			FileInputStream fin = new FileInputStream("sys/class/net/eth0/address");
			byte[] b = new byte[8192];
			int len = fin.read(b);
			if (len > 0) {
				macString = new String(b, 0, len, "utf-8");
			}
			fin.close();
		} catch (Exception e) {
			try {
				FileInputStream fin = new FileInputStream("sys/class/net/wlan0/address");
				byte[] b = new byte[8192];
				int len = fin.read(b);
				if (len > 0) {
					macString = new String(b, 0, len, "utf-8");
				}
				fin.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (macString == null) {
			return "";
		}
		// Removes colons, trims and upper-cases the text, e.g. "aa:bb:cc:dd:ee:ff" plus a newline
		// becomes "AABBCCDDEEFF".
		return macString.replaceAll(":", "").trim().toUpperCase();
	}

	/**
	 * 获取Mac地址
	 */
	@SuppressLint("NewApi")
	public static String getLocalMacAddressFromIp(Context context) {
		String mac_s = "";
		// getHardwareAddress needs GINGERBREAD, so older systems get "".
		if(!checkApiVersion(Build.VERSION_CODES.GINGERBREAD)){
			return mac_s;
		}
		String localIpAddress = getLocalIpAddress();
		// Each address from getLocalIpAddress is looked up in turn. The first interface with a
		// non-empty hardware address wins, and failing addresses are logged and skipped.
		String [] ipArray = localIpAddress.split("&");
		for(int i =0;i<ipArray.length;i++){
			try {
				byte[] mac;
				NetworkInterface ne = NetworkInterface
						.getByInetAddress(InetAddress.getByName(ipArray[i]));
				mac = ne.getHardwareAddress();
				if(mac != null && mac.length > 0){
					// byte2hex emits pairs without separators, so the result looks like
					// "AABBCCDDEEFF".
					mac_s = byte2hex(mac).toUpperCase();
					break;
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
		return mac_s;
	}

	/**
	 * 获取手机IMEI号
	 */
	public static String getMobileIMEI(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyMgr == null) {
			return "";
		}
		// The device ID is read only with READ_PHONE_STATE; a denied permission or a null ID gives
		// "".
		if (ApplicationManager.hasSelfPermissions(context,Manifest.permission.READ_PHONE_STATE)){
			String str = mTelephonyMgr.getDeviceId();
			if (str != null) {
				return str;
			}
		}
		return "";
	}

	/**
	 * 获取手机IMSI号
	 */
	public static String getMobileIMSI(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyMgr == null) {
			return "";
		}
        // Uses the same permission gate as getMobileIMEI but reads the subscriber ID.
        if (ApplicationManager.hasSelfPermissions(context,Manifest.permission.READ_PHONE_STATE)){
            String str = mTelephonyMgr.getSubscriberId();
            if (str != null) {
                return str;
            }
        }
		return "";
	}

	/**
	 * 生成32位的ID,该ID仅与设备有关，与时间无关，断电重新启动后生成的ID不会改变
	 */
	@SuppressLint("MissingPermission")
	public static String getUniquePsuedoID(Context context) {
		// Builds "35" plus seven digits, each the last digit of a Build field's length; e.g. a
		// 7-character BOARD adds "7". Devices with equal field lengths share this prefix, whose
		// hash becomes the UUID's high 64 bits.
		String m_szDevIDShort = "35"
				+ (Build.BOARD.length() % 10)
				+ (Build.BRAND.length() % 10)
				+ (Build.CPU_ABI.length() % 10)
				+ (Build.DEVICE.length() % 10)
				+ (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10)
				+ (Build.PRODUCT.length() % 10);

		String serial = null;
		try {
            // From Android O the serial comes from Build.getSerial when READ_PHONE_STATE is
            // granted; otherwise the SERIAL field is read by reflection.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    ApplicationManager.hasSelfPermissions(context,Manifest.permission.READ_PHONE_STATE)){
                serial = Build.getSerial();
            }else {
                serial = Build.class.getField("SERIAL").get(null).toString();
            }
			// Equal Build values and serial always give the same ID, so it survives reboots. Any
			// exception, e.g. a SecurityException or a null serial, switches the low half to the
			// Android ID's hash.
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString().toUpperCase();
		} catch (Exception ex) {
			String androidId = getAndroidId(context);
			return new UUID(m_szDevIDShort.hashCode(), androidId.hashCode()).toString().toUpperCase();
		}

	}

	/**
	 * 获取wifi的ip地址
	 */
	public static String getWifiIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wifiManager == null){
			return "";
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		String ip = intToIp(info.getIpAddress());
		if (ip != null) {
			return ip;
		}
		return "";
	}

	/**
	 * 获取本地wifi的mac地址
	 */
	public static String getWifiMac(Context context) {
		WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wifiManager == null){
			return getLocalMacAddress();
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		// A MAC reported by Wi-Fi has its colons removed and is upper-cased; a null MAC or a
		// missing WifiManager falls back to the sysfs files.
		String mac = info.getMacAddress();
		if (mac != null) {
			return mac.replaceAll(":", "").trim().toUpperCase();
		}
		return getLocalMacAddress();
	}

	/**
	 * 获取wifi的mac地址,如果no wifi ,则获取到的为空
	 */
	public static String getWifiMacTryOpenWifi(Context context) {
		String mac = getWifiMac(context);
		if (!TextUtils.isEmpty(mac)) {
			return mac;
		}
		WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// tryOpenWifi reports whether this call enabled Wi-Fi, so tryCloseWifi below only undoes
		// its own change and leaves a radio that was already on alone.
		boolean isOpen = tryOpenWifi(wifiManager);
		// Polls up to three times, sleeping 100 ms before the second and third tries; if every try
		// fails, null is returned.
		for (int i = 0; i < 3;i++) {
			if (i!=0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mac = tryGetMAC(wifiManager);
			if (!TextUtils.isEmpty(mac))
				break;
		}
		if (isOpen) {
			tryCloseWifi(wifiManager);
		}
		return mac;
	}

	/**
	 * 将int的ip转换为String的ip
	 */
	private	static String intToIp(int i) {
		return (i & 0xFF ) + "." + ((i >> 8 ) & 0xFF) + "." + ((i >> 16 ) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	private static int ip2int(String ip) {
		String[] addrArray = ip.split("\\.");
		int num = 0;
		if(addrArray.length >= 4) {
			num = (int) ((Long.valueOf(addrArray[0]) << 0) | (Long.valueOf(addrArray[1]) << 8) | (Long.valueOf(addrArray[2]) << 16) | (Long.valueOf(addrArray[3]) << 24));
		}
		return num;
	}

	/**
	 * 判断设备是否为模拟器
	 */
	public static String isEmulator() {
		String model = Build.MODEL;
		// Reports "Y" only when the model is exactly "sdk" or "google_sdk"; any other model gives
		// "N".
		if (!"sdk".equals(model) &&!"google_sdk".equals(model)) {
			return "N";
		}
		return "Y";
	}

	/**
	 * 该设备获取GPS权限是否被设置为开启
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Reflects whether the GPS provider is enabled in settings, not whether a position fix
		// exists; it is false when no LocationManager is available.
		if (locationManager != null) {
			return locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		return false;
	}

	/**
	 * 判断是否为平板
	 */
	public static boolean isTablet(Context context) {
		// Masks out the size bits and accepts large or bigger, so large and extra-large layouts
		// count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private static void tryCloseWifi(WifiManager wifiManager) {
		wifiManager.setWifiEnabled(false);
	}

	/**
	 * 尝试获取MAC地址
	 */
	private static  String tryGetMAC(WifiManager wifiManager) {
		// Stays null when there is no connection info or no MAC, which the polling loop in
		// getWifiMacTryOpenWifi treats as a reason to try again.
		String mac = null;
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info!=null && info.getMacAddress()!=null) {
			mac = info.getMacAddress().replaceAll(":", "").trim().toUpperCase();
		}
		return mac;
	}

	/**
	 * 尝试打开wifi，返回是否由此处打开
	 */
	private static boolean tryOpenWifi(WifiManager wifiManager) {
		// Enabled or enabling states return false with no change; any other state requests
		// enabling and returns true.
		boolean isopen = true;
		int status = wifiManager.getWifiState();
		if (status == WifiManager.WIFI_STATE_ENABLED ||
				status == WifiManager.WIFI_STATE_ENABLING) {
			isopen = false;
		} else {
			wifiManager.setWifiEnabled(true);
		}
		return isopen;
	}

}
