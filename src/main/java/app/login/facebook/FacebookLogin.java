/*
 * Runs Facebook sign-in through XbaseAuth and reports each stage to a DataCallback as JSON with a
 * numeric code. The codes are 2 at start, 0 with tokens on success, 1 for a missing app id or an
 * error, and 4 on cancel. The app id comes from the request JSON, but GP and Winner flavors use
 * the bundled facebook_app_id resource. The host activity must forward results to onActivityResult
 * so that XbaseAuth can finish the flow. Sign-out runs on a thread pool and also deletes the app's
 * com.facebook shared-preference files.
 */
package app.login.facebook;

import static app.auth.LoginConstants.CODE_ONE;
import static app.auth.LoginConstants.CODE_TWO;
import static app.auth.LoginConstants.CODE_ZERO;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.dallerel.android.R;

import java.io.File;

import app.context.GlobalContext;
import app.log.Logger2;
import app.threadpool.ThreadPools;
import app.appinfo.AppInfo;
import sdk.common.base.util.ui.ActivityHelper;
import app.auth.LoginConstants;
import app.auth.UserManager;
import app.auth.XbaseUserManager;
import app.auth.login.LoginHandler;
import json.callback.DataCallback;

import one.library.auth.FacebookAuthProvider;
import one.library.auth.xbase.XbaseAuth;
import one.library.auth.xbase.XbaseAuthException;
import one.library.auth.xbase.XbaseAuthListener;
import one.library.auth.xbase.model.XbaseCredentials;
import one.library.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

//facebook 登陆管理
public class FacebookLogin implements LoginHandler {
	private static final String TAG = "Login-" + FacebookLogin.class.getSimpleName();
	/**
	 * Created eagerly as a shared instance, though the public constructor also allows separate
	 * instances.
	 */
	private static FacebookLogin instance = new FacebookLogin();

	public static String getTag() {
		return TAG;
	}

	public static FacebookLogin getInstance() {
		return instance;
	}

	public FacebookLogin() {
	}


	@Override
	public boolean login(Activity activity, JSONObject json, DataCallback callback) {
		return loginWithFacebook(activity, json, callback);
	}

	public void signOutFacebook(final Activity activity) {
		// Sign-out and file cleanup run on a pool thread, so this method returns before they
		// finish.
		ThreadPools.execute2(new Runnable() {
			@Override
			public void run() {
				XbaseAuth.getInstance().signOut();
				try {
					Application app = GlobalContext.getApplication();
					File dir = new File("/data/data/" + app.getPackageName() + "/shared_prefs");
					if (dir.exists() && dir.isDirectory()) {
						File[] childs = dir.listFiles();
						for (int i = 0; i < childs.length; i++) {
							File file = childs[i];
							// Deletes only regular files in shared_prefs whose names start with
							// com.facebook; other files and subdirectories stay.
							if (file.isFile() && file.getName().startsWith("com.facebook")) {
								Logger.debug(TAG, "cleanFacebookSP：" + file.getName());
								file.delete();
							}
						}
					}
				} catch (Exception e) {
					// Any cleanup exception is logged and swallowed; XbaseAuth sign-out has
					// already run by this point.
					Logger.error(TAG, "cleanFacebookSP Exception");
				}
			}
		});

	}

	/**
	 * @param activity
	 * @param json     可包含 facebookId，为空时登陆失败；gp 等渠道使用应用内的 facebook_app_id
	 */
	public boolean loginWithFacebook(final Activity activity, final JSONObject json, final DataCallback callback) {
		ActivityHelper.setup(activity);
		final XbaseAuth xbaseAuth = XbaseAuth.getInstance();
		String facebookId = "";
		if (json != null) {
			facebookId = json.optString("facebookId");
		}
		// For these flavors, the bundled resource overrides any facebookId given in json.
		if (AppInfo.isFlavorGp() || AppInfo.isFlavorWinner()) {
			facebookId = activity.getString(R.string.facebook_app_id);
		}
		// Reports code 1 through onJsonExtra right away and returns without starting sign-in. A
		// null json ends up here unless the flavor supplies the id.
		if (TextUtils.isEmpty(facebookId)) {
			org.json.JSONObject jsonObject = new org.json.JSONObject();
			try {
				jsonObject.put("code", CODE_ONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callback.onJsonExtra(jsonObject);
			return false;
		}
		try {
			xbaseAuth.signInWithCredential(activity, FacebookAuthProvider.getCredential(facebookId), new XbaseAuthListener() {
				@Override
				public void onStart() {
					org.json.JSONObject jsonObject = new org.json.JSONObject();
					try {
						jsonObject.put("code", CODE_TWO);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Logger2.info(TAG, "facebook login start ");
					// Only this start notice uses onJsonData; each final result below goes through
					// onJsonExtra.
					callback.onJsonData(jsonObject);
				}

				@Override
				public void onSuccess(XbaseCredentials credentials) {
					Logger2.info(TAG, "facebook login  onSuccess ");
					org.json.JSONObject json = new org.json.JSONObject();
					try {
						json.put("category", "xbase-facebook");
						json.put("code", CODE_ZERO);
						json.put("token_type", credentials.getTokenType());
						json.put("access_token", credentials.getAccessToken());
						json.put("refresh_token", credentials.getRefreshToken());
						json.put("expires_in", credentials.getExpiresIn());
						json.put("user_id", credentials.getUserId());
						json.put("expires_at", credentials.getExpiresAt());
						// Library-level access tokens are sent alongside the provider credentials.
						json.put("xbase_accessToken", XbaseAuth.getInstance().getAccessToken());
						json.put("xbase_localAccessToken", XbaseAuth.getInstance().getLocalAccessToken());
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
					// Records the account as a Facebook login before the callback sees the result.
					XbaseUserManager.instance.saveLoginType(UserManager.UserType.userTypeAccount, LoginConstants.FLAG_FACEBOOK);

					callback.onJsonExtra(json);
				}

				@Override
				public void onError(XbaseAuthException exception) {
					Logger2.info(TAG, "facebook login  onError ");
					org.json.JSONObject json = new org.json.JSONObject();
					try {
						json.put("code", CODE_ONE);
						json.put("msg", exception.getMessage());
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
					callback.onJsonExtra(json);
				}

				@Override
				public void onCancel() {
					Logger2.info(TAG, "facebook login  onCancel ");
					org.json.JSONObject json = new org.json.JSONObject();
					try {
						// 1 + 2 + 1 gives code 4, the same cancel code that GoogleWebLogin
						// reports.
						json.put("code", CODE_ONE + CODE_TWO + CODE_ONE);
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
					callback.onJsonExtra(json);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every result to XbaseAuth without checking requestCode, unlike GoogleWebLogin.
		XbaseAuth.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
