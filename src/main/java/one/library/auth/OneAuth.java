/*
 * Runs Google or Facebook sign-in for an activity and reports the outcome to a OneAuthListener as
 * success with a OneAuthResult, cancel, or error. signInWithCredential stores the credential and
 * listener in the singleton and starts the provider's login; the activity must then forward its
 * onActivityResult here so the result can be decoded. The concrete credential type selects the
 * branch in each public method. Each new sign-in replaces the stored credential and listener, so
 * only the latest caller is notified, and signOut uses the stored credential to pick the provider
 * to log out of.
 */
package one.library.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneAuth {

    private static volatile boolean hasInit = false;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile OneAuth instance;

    /**
     * Sent with the Google sign-in intent and checked on return; Facebook results go to the
     * callback manager whatever their request code.
     */
    private static final int REQUEST_CODE = 9001;
    private static final String TAG = "OneAuth";
    private OneAuthCredential oneAuthCredential;
    private OneAuthListener oneAuthListener;

    private OneAuth() {

    }

    public static OneAuth getInstance() {
        if (instance == null) {
            synchronized (OneAuth.class) {
                if (instance == null) {
                    instance = new OneAuth();
                }
            }
        }
        return instance;
    }

    /**
     * Set only by a Google sign-in and used later by signOut; the callback manager below is
     * recreated for each Facebook sign-in.
     */
    private GoogleSignInClient googleSignInClient;
    private CallbackManager facebookCallbackManager;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a listener there is nobody to notify, so the result is ignored.
        if (oneAuthListener == null) return;
        if (oneAuthCredential instanceof FacebookAuthCredential) {
            // Facebook's callback manager decodes the result and fires the FacebookCallback
            // registered in signInWithCredential.
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (oneAuthCredential instanceof GoogleAuthCredential) {
            if (requestCode == REQUEST_CODE) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult throws ApiException when sign-in failed, which the catch below
                    // turns into cancel or error.
                    GoogleSignInAccount account = task.getResult(ApiException.class);

                    OneAuthResult oneAuthResult = new OneAuthResult();
                    oneAuthResult.setProvider_id(GoogleAuthProvider.PROVIDER_ID);
                    // A missing account or id token is reported with the plain Google code
                    // "50101".
                    if (account == null || account.getIdToken() == null) {
                        oneAuthListener.onError(new OneAuthException(OneAuthException.ONE_AUTH_ERROR_CODE_GOOGLE,"GoogleSignInAccount is null reference"));
                        return;
                    } else {
                        oneAuthResult.setProvider_id_token(account.getIdToken());
                        Map<String, String> googleParams = new HashMap<>();
                        googleParams.put("Id", account.getId());
                        googleParams.put("DisplayName", account.getDisplayName());
                        googleParams.put("Email", account.getEmail());
                        // An absent photo is stored as the text "null"; the other fields are put
                        // as returned, possibly null.
                        googleParams.put("PhotoUrl", account.getPhotoUrl() == null ? "null" : account.getPhotoUrl().toString());
                        oneAuthResult.setProvider_params(googleParams);
                    }
                    Log.d(TAG, "OneAuth: " + oneAuthResult.getProvider_id());
                    oneAuthListener.onSuccess(oneAuthResult);
                } catch (ApiException e) {
                    Log.e(TAG, "OneAuth: GoogleException");
                    e.printStackTrace();
                    // Example: status 12501 becomes onCancel; status 7 becomes error code "50101"
                    // + 7 = "501017".
                    if (e.getStatusCode() == OneAuthException.GOOGLE_CODE_CANCEL) {// 用户中断GOOGLE验证授权
                        oneAuthListener.onCancel();
                    } else {
                        oneAuthListener.onError(new OneAuthException(OneAuthException.ONE_AUTH_ERROR_CODE_GOOGLE + e.getStatusCode(), e.getMessage()));
                    }
                }
            } else {
                // A different request code while a Google sign-in is active is reported as a
                // cancel.
                oneAuthListener.onCancel();
            }

        } else {
            // No stored credential, or a type with no branch here, is also reported as a cancel.
            oneAuthListener.onCancel();
        }
    }

    public void signInWithCredential(Activity activity, OneAuthCredential oneAuthCredential, OneAuthListener oneAuthListener) {

        // Stored before launching because onActivityResult and the Facebook callbacks read them
        // later.
        this.oneAuthCredential = oneAuthCredential;
        this.oneAuthListener = oneAuthListener;

        if (oneAuthCredential instanceof GoogleAuthCredential) {
            GoogleAuthCredential credential = (GoogleAuthCredential) oneAuthCredential;
            // GoogleSignInClient
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId().requestEmail().requestIdToken(credential.serverClientId)
                    .requestServerAuthCode(credential.serverClientId).build();
            // The options ask for id, email, an id token and a server auth code for the same
            // serverClientId; only the id token and profile fields reach the result.
            googleSignInClient = GoogleSignIn.getClient(activity, gso);
            activity.startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE);
        } else if (oneAuthCredential instanceof FacebookAuthCredential) {
            // The app id is set before sdkInitialize so the SDK starts with it.
            FacebookSdk.setApplicationId(((FacebookAuthCredential) oneAuthCredential).facebookAppId);
            FacebookSdk.sdkInitialize(activity);
            // onActivityResult feeds this manager, and the callback below is registered on it.
            facebookCallbackManager = CallbackManager.Factory.create();
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.logInWithReadPermissions(activity,
                    Arrays.asList("public_profile", "email"));
            loginManager.setAuthType("rerequest");
            loginManager.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    // On login success a Graph "me" request fetches the profile; the listener
                    // hears success only from its completion callback.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {

                                    // With no profile object the listener is never called for this
                                    // sign-in.
                                    if (object == null) return;

                                    AccessToken accessToken = loginResult.getAccessToken();
                                    OneAuthResult oneAuthResult = new OneAuthResult();
                                    oneAuthResult.setProvider_id(FacebookAuthProvider.PROVIDER_ID);
                                    // Facebook results carry an access token, not an id token.
                                    oneAuthResult.setProvider_access_token(accessToken.getToken());
                                    Map<String, String> facebook = new HashMap<>();
                                    try {
                                        facebook.put("Id", object.optString("id"));
                                        facebook.put("DisplayName", object.optString("name"));
                                        facebook.put("Email", object.optString("email"));
                                        // picture 形如 {"data":{"url":"..."}}
                                        JSONObject picObj = new JSONObject(object.optString("picture"));
                                        JSONObject urlObj = new JSONObject(picObj.optString("data"));
                                        facebook.put("PhotoUrl", urlObj.optString("url"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    oneAuthResult.setProvider_params(facebook);
                                    oneAuthListener.onSuccess(oneAuthResult);
                                }
                            });
                    // 填写所需字段
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email,picture");
                    request.setParameters(parameters);
                    // Runs asynchronously; the result arrives in onCompleted above.
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    oneAuthListener.onCancel();
                }

                @Override
                public void onError(FacebookException e) {
                    Log.e(TAG, "OneAuth: FacebookException");
                    e.printStackTrace();
                    // 异常解析
                    if (e instanceof FacebookAuthorizationException) {
                        // On an authorization failure with a current token, the Facebook session
                        // is logged out before the error is reported.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                    // Every Facebook error uses code "50102", with the SDK's message.
                    oneAuthListener.onError(new OneAuthException(OneAuthException.ONE_AUTH_ERROR_CODE_FACEBOOK,e.getMessage()));
                }
            });
        }
    }

    public void signOut() {
        // Before any sign-in there is nothing to sign out of.
        if (oneAuthCredential == null) return;
        // The Google branch needs the client created by a Google sign-in; otherwise it falls
        // through to logging.
        if (oneAuthCredential instanceof GoogleAuthCredential && googleSignInClient != null) {
            googleSignInClient.signOut();
        } else if (oneAuthCredential instanceof FacebookAuthCredential) {
            LoginManager.getInstance().logOut();
        } else {
            // Other credential types only log their provider id.
            Log.d(TAG, "signOut: " + oneAuthCredential.getProvider());
        }
    }
}
