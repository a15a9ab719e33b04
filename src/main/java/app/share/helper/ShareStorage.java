/*
 * Builds Android share intents that send text, single files or groups of files to a named package
 * or to the system chooser. Public entry points validate their input, turn file paths into Uris,
 * and funnel into shareText, shareSingleUri or shareUris, which check that some activity resolves
 * before starting one. When an Activity can be unwrapped from the context, the share is started
 * for result with ShareConstants.REQUEST_SHARE; otherwise it gets FLAG_ACTIVITY_NEW_TASK. For the
 * PKG_ANYSHARE_GPS target, paths first pass through resolveMediaUris on a pool thread, and the
 * share starts from its callback. The only shared state is the read-only extension set filled in
 * the static block.
 */
package app.share.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xl.basic.fileprovider.XLBasicFileProvider;

import one.library.framework.utils.Checker;
import app.context.GlobalContext;
import app.log.Logger2;
import app.storage2.FileNames;
import app.storage2.FileUtils;
import app.sysutil.PackageUtils;
import app.threadpool.ThreadPools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 分享工具类，支持多种协议分享
 * <p>
 * facebook相关
 * - com.facebook.katana
 * <p>
 * whatsapp相关
 * - whatsapp_group
 * - whatsapp_status
 * - com.whatsapp
 * <p>
 * 其他
 * - com.android.bluetooth
 * - com.lenovo.anyshare.gps
 */
public class ShareStorage {
	private static final String TAG = "ShareUtils";
	/**
	 * Lower-case audio and video extensions, filled once in the static block and read only by
	 * hasMediaExtension; later changes would affect every caller at once.
	 */
	private static final HashSet<String> MEDIA_EXTENSIONS = new HashSet<>();

	static {
		// video extensions
		MEDIA_EXTENSIONS.addAll(Arrays.asList(
				"wmv", "asf", "asx", "rm", "rmvb", "mpg", "mpeg", "mpe", "3gp", "mov", "mp4", "m4v",
				"avi", "mkv", "flv", "f4v", "vob", "ts", "xv", "m3u8", "m3u", "webm"));

		// audio extensions
		MEDIA_EXTENSIONS.addAll(Arrays.asList(
				"wav", "midi", "cda", "mp3", "mp3pro", "wma", "sacd", "vqf", "ra", "rmx",
				"voc", "au", "aif", "snd", "aac", "flac",
				"ape", "m4a", "m4b"));
	}

	/**
	 * 分享文件到Whatsapp
	 *
	 * @param shareText 分享文本
	 * @param shareFile 分享文件
	 */
	public static boolean shareToWhatsApp(Context context, String shareText, String shareFile) {
		// Passes an empty extra list, so only the primary file and the text are sent.
		return shareToWhatsAppMultiple(context, shareText, shareFile, new ArrayList<>());
	}

	/**
	 * 分享文件到Whatsapp，附带一个额外文件
	 *
	 * @param shareText  分享文本
	 * @param shareFile  分享文件
	 * @param shareFile1 额外的分享文件
	 */
	public static boolean shareToWhatsAppWithFile(Context context, String shareText, String shareFile, String shareFile1) {
		ArrayList<String> list = new ArrayList<>();
		// A null or empty shareFile1 is allowed here, because the loop in shareToWhatsAppMultiple
		// skips empty paths.
		list.add(shareFile1);
		return shareToWhatsAppMultiple(context, shareText, shareFile, list);
	}

	/**
	 * 分享到Whatsapp,支持分享多个文件
	 *
	 * @param shareText  分享文本
	 * @param shareFile  主分享文件
	 * @param shareFiles 额外的分享文件，不存在的文件会被跳过
	 */
	public static boolean shareToWhatsAppMultiple(Context context, String shareText, String shareFile, List<String> shareFiles) {
		// All three checks return false without building an intent, so both a file and non-empty
		// text are required.
		if (context == null) {
			return false;
		}
		if (TextUtils.isEmpty(shareFile)) {
			return false;
		}
		if (TextUtils.isEmpty(shareText)) {
			return false;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setPackage(ShareConstants.SharePackage.PKG_WHATSAPP);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// The primary file is added without checking that it exists, unlike the extra files in the
		// loop below.
		uris.add(XLBasicFileProvider.getFileUri(context, new File(shareFile)));

		// A missing extra file is skipped silently rather than failing the share, so the Uri list
		// may be shorter than the input.
		for (String filePath : shareFiles) {
			if (!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				if (file.exists()) {
					uris.add(XLBasicFileProvider.getFileUri(context, file));
				}
			}
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.putExtra("skip_preview", true);
		intent.setType("*/*");
		// setFlags replaces every flag with the read grant; NEW_TASK is added afterwards only on
		// the non-activity path.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// If the target package has no activity for this intent, nothing starts and the method
		// returns false.
		ComponentName resolveInfo = intent.resolveActivity(context.getPackageManager());
		if (resolveInfo != null) {

			if (isActivityContext(context)) {
				getActivity(context).startActivityForResult(intent, ShareConstants.REQUEST_SHARE);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			return true;
		}
		return false;
	}

	/**
	 * @param pkgName 包名
	 * @param paths   file uri path list.
	 */
	public static boolean shareUriList(Context context, String pkgName, ArrayList paths, String shareText) {
		// The raw ArrayList is passed straight on to shareUris, so its elements must be Uri
		// objects, not path strings.
		return shareUris(context, pkgName, paths, shareText);
	}

	/**
	 * @param path file uri path.
	 */
	public static boolean shareUri(Context context, Uri path, String pkgName, String shareText) {
		return shareSingleUri(context, path, pkgName, shareText);
	}

	/**
	 * 判断是否是媒体
	 *
	 * @param filePath 文件路径
	 * @return true -- yes ,false--no
	 */
	public static boolean isMediaPath(String filePath) {
		return hasMediaExtension(filePath);
	}

	/**
	 * 合并两段文本 每段用换行分割
	 *
	 * @param shareText 分享文件时的文字
	 * @param extraText 需要加入原有的文字,可能为null
	 */
	public static String mergeText(@Nullable String shareText, @NonNull String extraText) {
		// Example: (null, "b") gives "b", ("a", "") gives "a", and ("a", "b") gives "a\nb".
		if (TextUtils.isEmpty(shareText)) {
			return extraText;
		}
		if (TextUtils.isEmpty(extraText)) {
			return shareText;
		}
		return shareText + "\n" + extraText;
	}

	/**
	 * 根据pkgName分享文本
	 *
	 * @param pkgName   包名，为空时让用户选择
	 * @param shareText 分享文本
	 */
	private static boolean shareText(Context context, String pkgName, String shareText) {

		Logger2.debug(TAG, "shareText--pkgName=" + pkgName + "|shareText=" + shareText);
		if (TextUtils.isEmpty(shareText)) {
			return false;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.setType("text/plain");

		// An empty pkgName wraps the intent in a chooser with an empty title. In that case
		// resolveActivity is checked on the chooser intent, not on the inner text intent.
		if (!TextUtils.isEmpty(pkgName)) {
			intent.setPackage(pkgName);
		} else {
			intent = Intent.createChooser(intent, "");
		}

		ComponentName resolveInfo = intent.resolveActivity(context.getPackageManager());
		if (resolveInfo != null) {
			// PKG_FACEBOOK_LITE always takes the new-task branch, so no result comes back for it
			// even from an Activity.
			if (isActivityContext(context) && !ShareConstants.SharePackage.PKG_FACEBOOK_LITE.equals(pkgName)) {
				getActivity(context).startActivityForResult(intent, ShareConstants.REQUEST_SHARE);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			return true;
		}
		return false;
	}

	/**
	 * 分享至FaceBook
	 *
	 * @param shareText  分享文本
	 * @param shareFile  需要分享的文件 可能为null
	 * @param shareFiles 需要分享的文件集合
	 */
	public static boolean shareToFacebook(Context context, String shareText, String shareFile, List<String> shareFiles) {
		if (context == null) {
			return false;
		}
		// A null list fails, but an empty list with a shareFile still works. The file is appended
		// to the caller's list, so that list must be mutable and is changed after the call.
		if (shareFiles == null) {
			return false;
		}
		if (!TextUtils.isEmpty(shareFile)) {
			shareFiles.add(shareFile);
		}

		if (shareFiles.size() > 0) {
			// With exactly one entry, this reaches shareSingleFile through shareFiles; with more
			// entries, it reaches shareUris.
			return shareFiles(context, ShareConstants.SharePackage.PKG_FACEBOOK, shareText, shareFiles);
		}
		return false;
	}

	/**
	 * 根据context获取activity
	 */
	public static Activity getActivity(Context context) {
		if (context == null) {
			return null;
		}

		// Walks the ContextWrapper chain through getBaseContext until it finds an Activity; it
		// returns null for an application context or when the chain ends.
		if (context instanceof Activity) {
			return (Activity) context;
		} else if (context instanceof ContextWrapper) {
			return getActivity(((ContextWrapper) context).getBaseContext());
		}
		return null;
	}

	/**
	 * 根据packageName获取APP的Icon
	 *
	 * @param pkg 包名
	 */
	public static Drawable getAppIcon(Context context, String pkg) {
		if (context == null) {
			return null;
		}

		if (TextUtils.isEmpty(pkg)) {
			return null;
		}

		PackageManager packageMgr = context.getPackageManager();
		try {
			// An unknown package logs the stack trace and gives null instead of throwing, so
			// callers must handle a missing icon.
			return packageMgr.getApplicationIcon(pkg);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static File getShareDir() {
		// Creates the share folder on demand. The boolean from mkdirs is ignored, so the returned
		// directory may still not exist.
		File shareDir = getCacheSubDir("share");
		if (!shareDir.exists()) {
			shareDir.mkdirs();
		}
		return shareDir;
	}

	@NonNull
	private static File getCacheSubDir(String subDir) {
		// Picks external cache when storage is mounted or not removable, and falls back to
		// internal cache if getExternalCacheDir returns null. Example: with no mounted removable
		// card, this gives getCacheDir()/subDir.
		Context context = GlobalContext.getApplicationContext();
		File file = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			file = context.getExternalCacheDir();
		}
		if (file == null) {
			file = context.getCacheDir();
		}
		return new File(file, subDir);
	}

	/**
	 * Unlike getShareDir, this folder is not created here; callers must create it before writing.
	 */
	public static File getShareFilesDir() {
		return getCacheSubDir("ShareFiles");
	}

	public static boolean isActivityContext(Context context) {
		// True whenever getActivity can unwrap an Activity. This decides between
		// startActivityForResult and FLAG_ACTIVITY_NEW_TASK in every share path.
		Activity activity = getActivity(context);
		return activity != null;
	}

	private static boolean hasMediaExtension(String filePath) {
		//无需判断file是否存在
		String ext = FileNames.getExtension(filePath, false);
		if (TextUtils.isEmpty(ext)) {
			return false;
		}
		// Lower-casing makes the check case-insensitive, since the set holds only lower-case
		// entries.
		return MEDIA_EXTENSIONS.contains(ext.toLowerCase());
	}

	private static boolean isLenovoGps(String pkg) {
		return ShareConstants.SharePackage.PKG_ANYSHARE_GPS.equals(pkg);
	}

	public static boolean isWhatsAppPackage(String pkg) {
		// Matches either of the two WhatsApp target names or the package constant; only these
		// targets get EXTRA_TEXT in shareUris.
		return ShareConstants.SharePackage.TARGET_WHATSAPP_GROUP.equals(pkg) || ShareConstants.SharePackage.TARGET_WHATSAPP_STATUS.equals(pkg) || ShareConstants.SharePackage.PKG_WHATSAPP.equals(pkg);
	}

	/**
	 * 在后台线程将媒体文件转成MediaStore内的Uri，其他文件转成file Uri
	 *
	 * @param filePaths 文件列表
	 * @param shareText 写入MediaStore时使用的标题
	 * @param callback  转换完成的回调，可能为null
	 */
	public static void resolveMediaUris(final Context context, final List<String> filePaths, final String shareText, final Callback<ArrayList<Uri>> callback) {
		// All work runs inside the Runnable given to ThreadPools.execute2, so the callback runs
		// wherever that Runnable runs, not on the caller's stack.
		ThreadPools.execute2(new Runnable() {
			@Override
			public void run() {
				ArrayList<Uri> list = new ArrayList<>();
				for (String filePath : filePaths) {
					if (TextUtils.isEmpty(filePath)) {
						continue;
					}
					if (isMediaPath(filePath)) {
						// Media files are looked up in the external Files table by their DATA
						// path, so the share uses a content Uri instead of a file Uri.
						Uri externalContentUri = MediaStore.Files.getContentUri("external");
						final ContentResolver contentResolver = context.getContentResolver();
						Cursor cursor = contentResolver.query(externalContentUri, null, MediaStore.MediaColumns.DATA + "=?",
								new String[]{filePath}, null);
						Uri uri;
						if (cursor != null && cursor.moveToFirst()) {
							//如果文件已存在于MediaStore中,直接用已有的Uri
							uri = Uri.withAppendedPath(externalContentUri,
									String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))));
						} else {
							//如果MediaStore中不存在,将文件信息写入MediaStore中,拿到Uri
							ContentValues contentValues = new ContentValues();
							contentValues.put(MediaStore.MediaColumns.TITLE, shareText);
							contentValues.put(MediaStore.MediaColumns.DATA, filePath);
							contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "*/*");
							// Media type 0 is MediaStore's "none" type, so the row is inserted as
							// a generic file entry with a wildcard MIME type.
							contentValues.put("media_type", 0);
							uri = contentResolver.insert(externalContentUri, contentValues);
						}
						if (cursor != null) {
							FileUtils.closeQuietly(cursor);
						}
						// A failed insert returns null and that file is dropped, so the list given
						// to the callback may hold fewer entries than filePaths.
						if (uri != null) {
							list.add(uri);
						}
					} else {
						// Non-media files keep a plain file Uri.
						list.add(Uri.fromFile(new File(filePath)));
					}
				}
				if (callback != null) {
					// The callback gets the list even when it is empty; a null callback means the
					// conversion runs only for its MediaStore side effects.
					callback.complete(list);
				}
			}
		});
	}

	/**
	 * A single-method result hook used by resolveMediaUris; complete is called once per
	 * conversion.
	 */
	public interface Callback<T> {
		void complete(T object);
	}

	/**
	 * 分享单个文件到指定接收程序或用户选择
	 *
	 * @param packageName 包名
	 * @param shareText   分享文本
	 * @param filePath    文件路径
	 */
	public static boolean shareSingleFile(final Context context, final String packageName, final String shareText, final String filePath) {
		if (context == null) {
			return false;
		}
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		// For the PKG_ANYSHARE_GPS target, the share starts later from the callback, and true is
		// returned before anyone knows whether it will succeed.
		if (isLenovoGps(packageName)) {
			resolveMediaUris(context, Collections.singletonList(filePath), shareText, new Callback<ArrayList<Uri>>() {
				@Override
				public void complete(ArrayList<Uri> uris) {
					// If the only file could not be converted, the callback shares nothing.
					if (!uris.isEmpty()) {
						shareUri(context, uris.get(0), packageName, shareText);
					}
				}
			});
			return true;
		}
		// For every other target, a plain file Uri is shared directly, relying on the relaxed
		// StrictMode policy in shareSingleUri.
		return shareSingleUri(context, Uri.fromFile(new File(filePath)), packageName, shareText);
	}

	/**
	 * 分享多个文件
	 *
	 * @param packageName 包名
	 * @param shareText   分享文本
	 * @param filePaths   文件列表
	 */
	public static boolean shareFiles(final Context context, final String packageName, final String shareText, final List<String> filePaths) {
		if (context == null) {
			return false;
		}
		if (Checker.isEmpty(filePaths)) {
			return false;
		}
		if (filePaths.size() == 1) {
			// A single path takes the one-file path so it is sent with ACTION_SEND rather than
			// ACTION_SEND_MULTIPLE.
			return shareSingleFile(context, packageName, shareText, filePaths.get(0));
		}
		if (isLenovoGps(packageName)) {
			resolveMediaUris(context, filePaths, shareText, new Callback<ArrayList<Uri>>() {
				@Override
				public void complete(ArrayList<Uri> uris) {
					// This runs after resolveMediaUris finishes, and it runs even when every
					// conversion failed and the list is empty.
					shareUriList(context, packageName, uris, shareText);
				}
			});
			return true;
		}
		ArrayList<Uri> uris = new ArrayList<>();
		Uri uri;
		for (String filePath : filePaths) {
			// Empty paths are skipped, so the Uri list can be shorter than filePaths.
			if (TextUtils.isEmpty(filePath)) {
				continue;
			}
			uri = Uri.fromFile(new File(filePath));
			if (uri != null) {
				uris.add(uri);
			}
		}
		return shareUris(context, packageName, uris, shareText);
	}

	/**
	 * 分享多个文件到接收程序或用户选择
	 *
	 * @param filePaths 文件列表
	 */
	public static boolean shareFilesToAny(final Context context, final List<String> filePaths) {
		// Empty package and text send the files through the chooser, with no EXTRA_TEXT added by
		// shareUris.
		return shareFiles(context, "", "", filePaths);
	}

	/**
	 * 分享单个文件到接收程序或用户选择
	 *
	 * @param filePath 文件路径
	 */
	public static boolean shareFileToAny(final Context context, String filePath) {
		return shareSingleFile(context, "", "", filePath);
	}

	/**
	 * 分享文本到指定接收程序
	 *
	 * @param packageName 包名
	 * @param shareText   分享文本
	 */
	public static boolean shareTextTo(final Context context, String packageName, String shareText) {
		if (context == null) {
			return false;
		}
		// An empty packageName is allowed; shareText then shows a chooser.
		return shareText(context, packageName, shareText);
	}

	/**
	 * 分享文本+地址
	 *
	 * @param packageName 包名
	 * @param shareText   分享文本
	 * @param videoUrl    放在分享文本前的videoUrl
	 */
	public static boolean shareTextWithPackage(final Context context, String packageName, String shareText, String videoUrl) {
		if (context == null) {
			return false;
		}
		// Without the Facebook app installed, the link goes to the web sharer (its u parameter
		// takes a URL) and the text is dropped.
		if (ShareConstants.SharePackage.PKG_FACEBOOK.equals(packageName) && !PackageUtils.isInstalled(context, packageName)) {
			// Returns true without knowing whether a browser resolved the sharer link.
			shareViaFacebookWeb(context, videoUrl);
			return true;
		}
		return shareText(context, packageName, mergeText(videoUrl, shareText));
	}

	/**
	 * 分享文本到接收程序或用户选择
	 *
	 * @param shareText 分享文本
	 */
	public static boolean shareTextDefault(final Context context, String shareText, String videoUrl) {
		return shareTextWithPackage(context, "", shareText, videoUrl);
	}

	/**
	 * 通过Web端分享至FaceBook
	 *
	 * @param content 分享的内容
	 */
	public static void shareViaFacebookWeb(Context context, String content) {
		// The content is URL-encoded into the u query parameter; if no activity can view the link,
		// nothing happens.
		String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(content);
		Uri uri = Uri.parse(sharerUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName resolveInfo = intent.resolveActivity(context.getPackageManager());
		if (resolveInfo != null) {
			context.startActivity(intent);
		}
	}

	private static boolean shareSingleUri(Context context, Uri uri, String pkgName, String shareText) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// The MIME type comes from the resolver, with a wildcard fallback when it returns null.
		String type = context.getContentResolver().getType(uri);
		intent.setType(type == null ? "*/*" : type);
		if (TextUtils.isEmpty(pkgName)) {
			// The chooser uses shareText as its title. EXTRA_TITLE and EXTRA_TEXT are added below
			// onto the chooser intent itself, not onto the wrapped send intent.
			intent = Intent.createChooser(intent, shareText);
		} else {
			intent.setPackage(pkgName);
		}
		intent.putExtra(Intent.EXTRA_TITLE, shareText);
		// The Bluetooth target gets only the stream, without EXTRA_TEXT.
		if (!ShareConstants.SharePackage.PKG_BLUETOOTH.equals(pkgName)) {
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
		}
		ComponentName resolveInfo = intent.resolveActivity(context.getPackageManager());
		if (resolveInfo != null) {
			if (isActivityContext(context) && !ShareConstants.SharePackage.PKG_FACEBOOK_LITE.equals(pkgName)) {
				getActivity(context).startActivityForResult(intent, ShareConstants.REQUEST_SHARE);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
		return true;
	}

	private static boolean shareUris(Context context, String pkgName, ArrayList<Uri> paths, String shareText) {
		// Same relaxed VmPolicy as shareSingleUri, so that file Uris built in shareFiles can be
		// sent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, paths);
		intent.setType("*/*");
		if (!TextUtils.isEmpty(pkgName)) {
			intent.setPackage(pkgName);
		}
		// Text goes with multiple files only for WhatsApp targets; other packages get just the
		// streams.
		if (isWhatsAppPackage(pkgName)) {
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
		}
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		ComponentName resolveInfo = intent.resolveActivity(context.getPackageManager());
		if (resolveInfo != null) {
			// Resolution is checked on the inner intent, but a chooser is always shown, even when
			// a package was set.
			Intent chooserIntent = Intent.createChooser(intent, shareText);
			if (isActivityContext(context) && !ShareConstants.SharePackage.PKG_FACEBOOK_LITE.equals(pkgName)) {
				getActivity(context).startActivityForResult(chooserIntent, ShareConstants.REQUEST_SHARE);
			} else {
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(chooserIntent);
			}
			return true;
		}
		return false;
	}
}
