/*
 * Signs a user in through a chain of asynchronous steps, then serves that user's access tokens and
 * push-message calls. init() must run first, because it builds the config, the shared HTTP client
 * and the Oauth2Client that most later calls use. signInWithCredential() gets a result from
 * OneAuth, getProviderToken() posts that result for a provider token, and signInWithProvider()
 * trades the token for credentials. The credentials go into Oauth2Client, and the sign-in time is
 * stored under SP_LAST_TOKEN_REFRESH, which later decides whether getAccessToken() refreshes
 * synchronously. The listener from the most recent signInWithCredential() sits in a field and
 * receives start, error and success from every step.
 */
package one.library.auth.xbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import one.library.auth.OneAuth;
import one.library.auth.OneAuthCredential;
import one.library.auth.OneAuthException;
import one.library.auth.OneAuthListener;
import one.library.auth.OneAuthResult;
import one.library.auth.xbase.config.XbaseConfig;
import one.library.auth.xbase.data.local.SpStorage;
import one.library.auth.xbase.data.network.model.ConnectPushRequest;
import one.library.auth.xbase.data.network.model.SendMessageRequest;
import one.library.auth.xbase.data.network.model.SendMessageResponse;
import one.library.auth.xbase.model.ReportException;
import one.library.auth.xbase.model.XbaseCredentials;
import one.library.auth.xbase.model.XbaseProviderToken;
import one.library.auth.xbase.model.XbaseSignInWithProvider;
import one.library.auth.xbase.oauth.Oauth2Client;
import one.library.auth.xbase.oauth.Oauth2Exception;
import one.library.auth.xbase.utils.ErrorReporter;
import one.library.auth.xbase.utils.GsonUtils;
import one.library.auth.xbase.utils.TimeUtils;
import one.library.logger.Logger;

public class XbaseAuth {
  private static final String TAG = "XbaseAuth";
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
  /**
   * Must be volatile so that the double-checked locking in getInstance never hands another thread
   * a reference to an object that is not fully built.
   */
  private static volatile XbaseAuth instance = null;
  private OneAuth oneAuth = OneAuth.getInstance();
  /**
   * Overwritten by each signInWithCredential call and read from the network callbacks, so if a
   * second sign-in starts before the first ends, both flows report to the newer listener.
   */
  private XbaseAuthListener xbaseAuthListener;
  private XbaseConfig xbaseConfig;
  private OkHttpClient okHttpClient;
  private Oauth2Client oauth2Client;
  /**
   * The four fields above stay null until init() or setErrorReporter() runs; getXbaseCredentials
   * and putXbaseAuthHeaders check oauth2Client, other callers dereference it directly, and every
   * reportException helper does nothing while errorReporter is null.
   */
  private ErrorReporter errorReporter;

  private XbaseAuth() {
  }

  /**
   * Lazy singleton with double-checked locking; only the first caller that finds instance null
   * inside the lock builds it.
   */
  public static XbaseAuth getInstance() {
    if (instance == null) {
      synchronized (XbaseAuth.class) {
        if (instance == null) {
          instance = new XbaseAuth();
        }
      }
    }
    return instance;
  }

  /**
   * Step two of sign-in: calls onStart, adds the client ID and redirect URI to the OneAuth result,
   * and posts its JSON. Each error code is XBASE_ERROR_CODE_CLIENT plus a suffix: a transport
   * failure gives "50202001", a null response gives "50202002", and an HTTP 401 gives "50202401".
   */
  private void getProviderToken(OneAuthResult oneAuthResult) {
    xbaseAuthListener.onStart();

    oneAuthResult.setClient_id(xbaseConfig.getClientId());
    oneAuthResult.setProvider_redirect_uri("https://xbase.cloud/__/auth/handler");
    String oneAuthResultJson = oneAuthResult.toJson();

    RequestBody body = RequestBody.create(JSON, oneAuthResultJson);

    final String url = xbaseConfig.getApiOrigin() + "/v1/auth/provider/token";
    Request request = new Request.Builder()
        .addHeader("User-Agent", xbaseConfig.getUserAgent())
        .url(url)
        .post(body)
        .build();

    Objects.requireNonNull(okHttpClient, "okHttpClient is null reference");
    Call call = okHttpClient.newCall(request);
    // Sent through the Firebase Performance wrapper so that the call is measured; OkHttp runs
    // these callbacks on its own worker thread, so listener methods are not called on the main
    // thread.
    FirebasePerfOkHttpClient.enqueue(call, new Callback() {

      @Override
      public void onFailure(@Nullable Call call, @Nullable IOException e) {
        String msg = "getProviderToken:" + (e != null ? e.toString() : "onFailure");
        Logger.debug(TAG, "<2>" + msg);
        xbaseAuthListener.onError(new XbaseAuthException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + "001", msg, url));
        reportException(call, e);
      }

      @Override
      public void onResponse(@Nullable Call call, @Nullable Response response) {
        if (response != null && response.isSuccessful() && response.body() != null) {
          try {
            // string() reads and closes the body; an IOException here goes to the catch below,
            // which reports it with the HTTP status, for example "50202200".
            XbaseProviderToken xbaseProviderToken = XbaseProviderToken.parseFrom(response.body().string());
            if (xbaseProviderToken != null) {
              // Only this branch continues the chain; an empty token is rejected in
              // signInWithProvider with code "50202000".
              signInWithProvider(xbaseProviderToken.getProviderToken());
            } else {
              xbaseAuthListener.onError(
                  new XbaseAuthException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + response.code(),
                      "XbaseAuth provider_token is empty.", url));
              reportException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + response.code(),
                  "XbaseAuth provider_token is empty.");
            }
          } catch (IOException e) {
            xbaseAuthListener.onError(
                new XbaseAuthException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + response.code(), e.toString(), url));
            reportException(call, e);
          }
        } else {
          Logger.debug(TAG, "<2>getProviderToken unSuccessful");
          String code = response == null ? "002" : String.valueOf(response.code());
          xbaseAuthListener.onError(new XbaseAuthException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + code,
              "getProviderToken request provider_token unSuccessful", url));
          reportException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + code,
              "getProviderToken request provider_token unSuccessful");
        }
      }
    });
  }

  /**
   * Builds "package/version (Linux;Android release)", for example "com.example.app/2.1
   * (Linux;Android 13)"; if the package info cannot be found, the version becomes "?".
   */
  private String getUserAgent(Context context) {
    String packageName = context.getPackageName();
    String appVersion;
    try {
      appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      appVersion = "?";
    }

    return packageName + "/" + appVersion + " (Linux;Android " + Build.VERSION.RELEASE + ")";
  }

  /**
   * True when the last sign-in time is missing, cannot be parsed, or is more than an hour old. For
   * example, a stamp 30 minutes old gives a difference of 1,800,000 ms, which is at most 3,600,000
   * ms, so the result is false.
   */
  private boolean isRefreshSync() {
    String sDate = xbaseConfig.getStorage().getItem("SP_LAST_TOKEN_REFRESH");
    if (sDate.isEmpty()) {
      return true;
    }

    Date date = TimeUtils.string2Date(sDate);
    if (date == null) {
      return true;
    }

    long timeDiffMillis = System.currentTimeMillis() - TimeUtils.date2Millis(date);

    // Same as timeDiffMillis > one hour; a stored time in the future gives a negative difference
    // and so returns false.
    return !(timeDiffMillis <= DateUtils.HOUR_IN_MILLIS);
  }

  private void reportException(@Nullable Exception e) {
    if (errorReporter != null) {
      ReportException reportException = new ReportException(e);
      errorReporter.report(reportException);
    }
  }

  /**
   * Joins code and message with a newline; a null argument becomes the text "null" through string
   * concatenation.
   */
  private void reportException(@Nullable String code, @Nullable String msg) {
    if (errorReporter != null) {
      ReportException reportException = new ReportException(code + "\n" + msg);
      errorReporter.report(reportException);
    }
  }

  private void reportException(@Nullable Call call, @Nullable Exception e) {
    if (errorReporter != null) {
      ReportException reportException = new ReportException(e);
      if (call != null) {
        Request request = call.request();
        reportException.addExtrasItem("url", request.method() + " " + request.url());
        reportException.addRequest(request);
      }
      errorReporter.report(reportException);
    }
  }

  /**
   * Here the url argument is only a label such as "GET /v1/push/connect", not a full URL.
   */
  private void reportExceptionWithUrl(@NonNull String url, @Nullable Exception e) {
    if (errorReporter != null) {
      ReportException reportException = new ReportException(e);
      reportException.addExtrasItem("url", url);
      errorReporter.report(reportException);
    }
  }

  /**
   * Last step of sign-in: posts the client ID and provider token and expects credentials. Its
   * error codes follow the same scheme as getProviderToken's.
   */
  private void signInWithProvider(String provider_Id_Token) {
    if (provider_Id_Token.isEmpty()) {
      xbaseAuthListener.onError(
          new XbaseAuthException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + "000",
              "XbaseAuth provider_token is empty.", ""));
      return;
    }

    XbaseSignInWithProvider xbaseSignInWithProvider =
        new XbaseSignInWithProvider(xbaseConfig.getClientId(), provider_Id_Token, true);
    String requestJson = GsonUtils.toJson(xbaseSignInWithProvider);

    RequestBody body = RequestBody.create(JSON, requestJson);

    final String url = xbaseConfig.getApiOrigin() + "/v1/auth/signin/with/provider";
    Request request = new Request.Builder()
        .addHeader("User-Agent", xbaseConfig.getUserAgent())
        .url(url)
        .post(body)
        .build();

    Objects.requireNonNull(okHttpClient, "okHttpClient is null reference");
    Call call = okHttpClient.newCall(request);
    FirebasePerfOkHttpClient.enqueue(call, new Callback() {
      @Override
      public void onFailure(@Nullable Call call, @Nullable IOException e) {
        String msg = "signInWithProvider:" + (e != null ? e.toString() : "onFailure");
        Logger.debug(TAG, "<3>" + msg);
        xbaseAuthListener.onError(new XbaseAuthException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + "001", msg, url));
        reportException(call, e);
      }

      @Override
      public void onResponse(@Nullable Call call, @Nullable Response response) {
        if (response != null && response.isSuccessful() && response.body() != null) {
          try {
            XbaseCredentials xbaseCredentials = GsonUtils.fromJson(response.body().string(), XbaseCredentials.class);
            if (xbaseCredentials != null) {
              // The order matters: the credentials are in Oauth2Client before the listener hears
              // success, and the new timestamp makes isRefreshSync return false for the next hour.
              oauth2Client.setXbaseCredentials(xbaseCredentials);
              xbaseConfig.getStorage().setItem("SP_LAST_TOKEN_REFRESH", TimeUtils.date2String(new Date()));
              xbaseAuthListener.onSuccess(xbaseCredentials);
            } else {

              xbaseAuthListener.onError(
                  new XbaseAuthException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + response.code(),
                      "XbaseAuth access_token is empty.", url));
              reportException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + response.code(),
                  "XbaseAuth access_token is empty.");
            }
          } catch (IOException e) {
            xbaseAuthListener.onError(
                new XbaseAuthException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + response.code(), e.toString(), url));
            reportException(call, e);
          }
        } else {
          String code = response == null ? "002" : String.valueOf(response.code());
          xbaseAuthListener.onError(new XbaseAuthException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + code,
              "XbaseAuth$signInWithProvider request access_token unSuccessful", url));
          reportException(XbaseAuthException.XBASE_ERROR_CODE_CLIENT + code,
              "XbaseAuth$signInWithProvider request access_token unSuccessful");
        }
      }
    });
  }

  /**
   * Errors thrown synchronously by request() and errors delivered later through the callback are
   * both reported under the same label and passed on to the caller's callback. The type parameter
   * is sent as the enum constant's name.
   */
  public void connectPush(
      ConnectPushRequest connectPushRequest,
      XbaseCallback<Void> xbaseCallback
  ) {

    try {
      oauth2Client.request("/v1/push/connect", Oauth2Client
          .options(Void.class)
          .method("GET")
          .addQueryParameter("type", connectPushRequest.getType().name())
          .addQueryParameter("token", connectPushRequest.getToken())
          .withCredentials(true)
          .async(new XbaseCallback<Void>() {
            @Override
            public void onError(Oauth2Exception e) {
              reportExceptionWithUrl("GET /v1/push/connect", e);
              xbaseCallback.onError(e);
            }

            @Override
            public void onSuccess(Void response) {
              xbaseCallback.onSuccess(response);
            }
          }));
    } catch (Oauth2Exception e) {
      reportExceptionWithUrl("GET /v1/push/connect", e);
      e.printStackTrace();
      xbaseCallback.onError(e);
    }
  }

  /**
   * Uses the same endpoint as connectPush but with DELETE and a topic parameter, and handles
   * errors the same way.
   */
  public void disConnectPush(String topic, XbaseCallback<Void> xbaseCallback) {

    try {
      oauth2Client.request("/v1/push/connect", Oauth2Client
          .options(Void.class)
          .method("DELETE")
          .addQueryParameter("topic", topic)
          .withCredentials(true)
          .async(new XbaseCallback<Void>() {
            @Override
            public void onError(Oauth2Exception e) {
              reportExceptionWithUrl("DELETE /v1/push/connect", e);
              xbaseCallback.onError(e);
            }

            @Override
            public void onSuccess(Void response) {
              xbaseCallback.onSuccess(response);
            }
          }));
    } catch (Oauth2Exception e) {
      reportExceptionWithUrl("DELETE /v1/push/connect", e);
      e.printStackTrace();
      xbaseCallback.onError(e);
    }


  }

  /**
   * Refreshes synchronously when isRefreshSync is true; otherwise it calls the callback overload,
   * whose callbacks only log, and returns that call's value. In this class, only a successful
   * signInWithProvider updates SP_LAST_TOKEN_REFRESH.
   */
  public String getAccessToken() {
    if (isRefreshSync()) {
      Logger.debug(TAG, "Sync");
      return oauth2Client.getLocalAccessTokenWithRefresh();
    } else {
      return oauth2Client.getLocalAccessTokenWithRefresh(new XbaseCallback<String>() {
        @Override
        public void onError(Oauth2Exception e) {
          Logger.debug(TAG, "Async: onError");
        }

        @Override
        public void onSuccess(String data) {
          Logger.debug(TAG, "Async: onSuccess");
        }
      });
    }
  }

  public ErrorReporter getErrorReporter() {
    return errorReporter;
  }

  public String getLocalAccessToken() {
    return oauth2Client.getLocalAccessToken();
  }

  public String getLocalAccessTokenWithRefresh() {
    return oauth2Client.getLocalAccessTokenWithRefresh();
  }

  public XbaseCredentials getXbaseCredentials() {
    if (oauth2Client == null) {
      return null;
    }
    return oauth2Client.getXbaseCredentials();
  }

  public void init(
      @NonNull Context context,
      @NonNull String appName,
      @NonNull String deviceId,
      @NonNull String appId,
      @NonNull String clientId,
      @NonNull String clientSecret,
      @NonNull boolean isDebug
  ) {
    // An appId given as a whole origin (a setting that points at a server on this machine) is used as it is.
    String apiOrigin = appId.contains("://") ? appId
        : "https://" + appId + (isDebug ? ".xbase.xyz" : ".xbase.cloud");
    xbaseConfig = new XbaseConfig(apiOrigin, clientId, clientSecret, new SpStorage(context));
    xbaseConfig.setUserAgentDeviceInfo(appName + " " + getUserAgent(context));
    Logger.debug(TAG, "init: " + GsonUtils.toJson(xbaseConfig));

    // Must be set before getOkHttpClient(), because the device ID is read only when the shared
    // client is first built; a later init with a different deviceId reuses the existing client and
    // its original header.
    XbaseOkHttpClient.DEVICE_ID = deviceId;
    okHttpClient = XbaseOkHttpClient.getOkHttpClient();

    xbaseConfig.getStorage().setItem("XBASE_CONFIG", GsonUtils.toJson(xbaseConfig));

    oauth2Client = new Oauth2Client(context, xbaseConfig, okHttpClient);
  }

  /**
   * Host activities pass their results here, and they go to OneAuth unchanged.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    oneAuth.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Serialises the title and description as a JSON map and Base64-encodes the UTF-8 bytes with
   * NO_WRAP, so the data has no line breaks. It then posts the message to the current user with
   * credentials attached.
   */
  public void pushMessageToMe(String title, String description, String type, XbaseCallback<SendMessageResponse> xbaseCallback) {
    try {
      Map<String, String> map = new HashMap<>();
      map.put("title", title);
      map.put("description", description);
      String jsonString = GsonUtils.toJson(map);
      String encodeData = Base64.encodeToString(jsonString.getBytes(), Base64.NO_WRAP);
      SendMessageRequest sendMessageRequest = new SendMessageRequest();
      sendMessageRequest.setSubject("user/me");
      sendMessageRequest.setType(type);
      sendMessageRequest.setData(encodeData);

      oauth2Client.request(
          "/v1/push/send/user/me", Oauth2Client
              .options(SendMessageResponse.class)
              .method("POST")
              .body(sendMessageRequest)
              .withCredentials(true)
              .async(new XbaseCallback<SendMessageResponse>() {
                @Override
                public void onError(Oauth2Exception e) {
                  reportExceptionWithUrl("POST /v1/push/send/user/me", e);
                  xbaseCallback.onError(e);
                }

                @Override
                public void onSuccess(SendMessageResponse data) {
                  xbaseCallback.onSuccess(data);
                }
              }));
    } catch (Oauth2Exception e) {
      reportExceptionWithUrl("POST /v1/push/send/user/me", e);
      e.printStackTrace();
      xbaseCallback.onError(e);
    }
  }

  /**
   * Does nothing before init(), so headers stay unchanged.
   */
  public void putXbaseAuthHeaders(@NonNull Map<String, String> headers) {
    if (oauth2Client != null) {
      oauth2Client.putOauth2Headers(headers);
    }
  }

  /**
   * Unlike putXbaseAuthHeaders, this has no null check, so it needs init() to have run first.
   */
  public void refreshAccessToken(@NonNull XbaseCallback<String> refreshCallback) {
    oauth2Client.getLocalAccessTokenWithRefresh(refreshCallback);
  }

  public void setErrorReporter(ErrorReporter errorReporter) {
    this.errorReporter = errorReporter;
  }

  public void signInWithCredential(
      @NonNull Activity activity,
      @NonNull OneAuthCredential credential,
      @NonNull XbaseAuthListener xbaseAuthListener
  ) {
    // Fails before the listener field is replaced, so an earlier flow's listener is left untouched
    // when init() has not run.
    Objects.requireNonNull(oauth2Client, "Oauth2Client is null reference. Please call XbaseAuth's init() method first.");
    this.xbaseAuthListener = xbaseAuthListener;
    oneAuth.signInWithCredential(activity, credential, new OneAuthListener() {
      @Override
      public void onCancel() {
        Logger.debug(TAG, "<1>signInWithCredential onCancel");
        xbaseAuthListener.onCancel();
      }

      @Override
      public void onError(OneAuthException e) {
        Logger.debug(TAG, "<1>signInWithCredential onError:" + e.getMessage());
        xbaseAuthListener.onError(new XbaseAuthException(e));
        // OneAuth's own code and message are reported as they are, without the
        // XBASE_ERROR_CODE_CLIENT prefix.
        reportException(e.getCode(), e.getMessage());
      }

      @Override
      public void onSuccess(OneAuthResult oneAuthResult) {
        Logger.debug(TAG, "<1>signInWithCredential onSuccess");
        getProviderToken(oneAuthResult);
      }
    });
  }

  /**
   * cancelAll stops every queued or running call on the shared client, including calls made by
   * other users of XbaseOkHttpClient. OkHttp delivers a cancelled enqueued call to onFailure, so a
   * sign-in that is still in progress reports code "50202001".
   */
  public void signOut() {
    okHttpClient.dispatcher().cancelAll();
    oneAuth.signOut();
    oauth2Client.signOut();
  }
}
