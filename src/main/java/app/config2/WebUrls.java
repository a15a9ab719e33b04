/*
 * Builds URLs for the app's H5 pages. Most are fixed paths appended to BASE_URL, which is read
 * from channel config once, when the class initializes. The game hall URL instead takes the
 * configured game platform URL and adds an rt=GameHallScene query. When that setting is empty, it
 * falls back to a page bundled in the assets.
 */
package app.config2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context.GlobalContext;
import app.coreutils.url.UrlUtils;
import app.product.impl.ChannelConfig;
import app.game.core.platform.Res;

public class WebUrls {
	public static final String BASE_URL = ChannelConfig.getInstance().getStringValue("TP_H5_URL_BASE") ;
	
	@NonNull
	private static String getProductName() {
		return GlobalContext.getResources().getString(Res.string.product_name);
	}

	public static String getFeedbackUrl() {
		return BASE_URL +"/help/feedback";
	}

	public static String getGameHallUrl() {
		String url = getGamePlatformUrl();
		if (!TextUtils.isEmpty(url)) {
			return UrlUtils.appendQuery(url, "rt=GameHallScene");
		}
		return "file:///android_asset/games/platform/web-mobile/index.html?rt=GameHallScene";
	}

	public static String getGamePlatformUrl() {
		return ChannelConfig.getInstance().getStringValue("TP_H5_URL_GAME_PLATFORM") ;
	}


	public static String getAssetDetailUrl() {
		return BASE_URL +"/asset/detail";
	}


	public static String getRechargeUrl() {
		return BASE_URL +"/recharge/amount?scene=0";
	}

	public static String getPrivacyUrl() {

		// The product name is URL-encoded so that it fits inside the query parameter.
		return BASE_URL +"/activity/gp/privacy/index.html?product_name="+ UrlUtils.urlEncode(getProductName());
	}

	public static String getUserAgreementUrl() {
		return BASE_URL +"/activity/gp/userAgreement/index.html?product_name="+ UrlUtils.urlEncode(getProductName());
	}

	public static String getWithdrawUrl() {
		return BASE_URL +"/withdraw/option";
	}

}
