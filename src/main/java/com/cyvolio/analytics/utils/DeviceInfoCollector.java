/*
 * Builds one DeviceFingerprint snapshot from telephony, Wi-Fi, display metrics, build constants,
 * /proc/cpuinfo and the Bluetooth settings in a single collect call. Each value goes into its own
 * setter, and numbers become decimal strings by appending "". Phone identifiers are read only when
 * READ_PHONE_STATE is granted on API 23 and above, and the Bluetooth reads are guarded by a
 * SecurityException catch, so a missing permission leaves empty strings. Three small helpers parse
 * the CPU line, format the Wi-Fi IP and read the Bluetooth address setting.
 */
package com.cyvolio.analytics.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 采集上报的设备信息
 * 
 */
public class DeviceInfoCollector {

	/**
	 * The telephony and Wi-Fi managers are used without null checks, so the context must provide
	 * both services.
	 */
	public static DeviceFingerprint collect(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);// 获取系统的电话管理的服务
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// 分辨率，获取手机分辨率
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		DeviceFingerprint fingerPrint = new DeviceFingerprint();

		fingerPrint.setAndroidId(Secure.getString(
				context.getContentResolver(), Secure.ANDROID_ID));
		fingerPrint.setMobileCardCountry(telManager.getNetworkCountryIso());
		fingerPrint.setOperatorType(telManager.getNetworkOperator());
		fingerPrint.setOperatorName(telManager.getNetworkOperatorName());
		// Network type, phone type and SIM state are int constants stored as their decimal text.
		fingerPrint.setNetworkType(telManager.getNetworkType() + "");
		fingerPrint.setMobilePhoneType(telManager.getPhoneType() + "");
		fingerPrint.setMobilePhoneCardStatus(telManager.getSimState() + "");
		// The MAC comes from NetworkInfoUtils rather than from WifiManager.
		fingerPrint.setWifiMac(NetworkInfoUtils.getMacAddress(context));
		fingerPrint.setCpuModel(readCpuModel());
		fingerPrint.setSystemVersion(android.os.Build.VERSION.RELEASE);
		fingerPrint
				.setSystemVersionCode(android.os.Build.VERSION.SDK_INT + "");
		fingerPrint.setBrand(Build.BRAND);
		fingerPrint.setModel(Build.MODEL);
		fingerPrint.setProductName(Build.PRODUCT);
		fingerPrint.setManufacturer(Build.MANUFACTURER);
		fingerPrint.setHardwareName(Build.HARDWARE);
		fingerPrint.setFingerprint(Build.FINGERPRINT);
		fingerPrint.setSerialPortNumber(Build.SERIAL);
		fingerPrint.setDeviceVersionType(Build.TYPE); // user：一般用户版，eng：工程师版
														// userdebug： 是user版上增加更多信息方便调试，但跟user一样，都是最终的发行版。
		fingerPrint.setBuildLabel(Build.TAGS); // 标明用这个软件的目的，有的是release，有的是test
		fingerPrint.setDeviceHostAddress(Build.HOST);
		fingerPrint.setSourceControlVersionNumber(Build.VERSION.INCREMENTAL);
		fingerPrint.setMainBoard(Build.BOARD);
		fingerPrint.setBootProgram(Build.BOOTLOADER);
		fingerPrint.setBuildTime(Build.TIME + "");

		fingerPrint.setInstructionSet1(Build.CPU_ABI);
		fingerPrint.setInstructionSet2(Build.CPU_ABI2);

		// getConnectionInfo is called once for each of the three Wi-Fi values.
		fingerPrint.setWIFIName(wm.getConnectionInfo().getSSID());
		fingerPrint.setWIFIAddress(wm.getConnectionInfo().getBSSID());
		// The int address from WifiInfo is turned into dotted text by intToIp.
		fingerPrint.setWIFIIP(intToIp(wm.getConnectionInfo().getIpAddress()));

		fingerPrint.setDensity(dm.density + "");
		fingerPrint.setDensityDpi(dm.densityDpi + "");
		fingerPrint.setWidthResolution(dm.widthPixels + "");
		fingerPrint.setHeightResolution(dm.heightPixels + "");
		fingerPrint.setXdpi(dm.xdpi + "");
		fingerPrint.setYdpi(dm.ydpi + "");
		// From API 23 the permission is checked at runtime; without it all four identifiers are
		// set to "" and the telephony calls are skipped.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			int hasReadPermission = ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_PHONE_STATE);
			if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
				fingerPrint.setImei("");
				fingerPrint.setPhoneSerialNumber("");
				fingerPrint.setImsi("");
				fingerPrint.setSoftwareVersion("");
			} else {
				// IMEI and software version are stored as returned, while SIM serial and
				// subscriber id become "" when null.
				fingerPrint.setImei(telManager.getDeviceId());
				fingerPrint
						.setPhoneSerialNumber(telManager.getSimSerialNumber() == null ? ""
								: telManager.getSimSerialNumber());
				fingerPrint
						.setImsi(telManager.getSubscriberId() == null ? "":telManager.getSubscriberId());
				fingerPrint.setSoftwareVersion(telManager.getDeviceSoftwareVersion());
			}
		} else {
			fingerPrint.setImei(telManager.getDeviceId());
			fingerPrint
					.setPhoneSerialNumber(telManager.getSimSerialNumber() == null ? ""
							: telManager.getSimSerialNumber());
			fingerPrint
					.setImsi(telManager.getSubscriberId() == null ? "":telManager.getSubscriberId());
			fingerPrint.setSoftwareVersion(telManager
					.getDeviceSoftwareVersion());
		}
		try {
			fingerPrint.setBluetoothName(BluetoothAdapter.getDefaultAdapter() != null ? BluetoothAdapter.getDefaultAdapter().getName() : "");
			fingerPrint.setBluetoothMac(getBluetoothMac(context));
		} catch (SecurityException e) {
			e.printStackTrace();
			fingerPrint.setBluetoothName("");
			fingerPrint.setBluetoothMac("");
		}
		return fingerPrint;
	}

	/**
	 * Returns the text after the first colon of the first line that contains "Hardware", leading
	 * space kept, e.g. "Hardware\t: X" gives " X"; null when no such line exists or the read
	 * fails.
	 */
	private static String readCpuModel() {
		String str = null;
		try {
			FileReader localFileReader = new FileReader("/proc/cpuinfo");
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader);
			while ((str = localBufferedReader.readLine()) != null) {
				if (str.contains("Hardware")) {
					return str.split(":")[1];
				}
			}
			localBufferedReader.close();
		} catch (IOException e) {
		}
		return null;
	}

	private static String intToIp(int paramInt) {
		int i = paramInt & 0xFF;
		int j = 0xFF & paramInt >> 8;
		int k = 0xFF & paramInt >> 16;
		int m = 0xFF & paramInt >> 24;
		return i + "." + j + "." + k + "." + m;
	}

	/**
	 * Reads the "bluetooth_address" secure setting, twice, and returns "" when it is absent.
	 */
	private static String getBluetoothMac(Context context) {
		return Secure.getString(context.getContentResolver(), "bluetooth_address") != null ? Secure
				.getString(context.getContentResolver(), "bluetooth_address")
				: "";
	}
}
