/*
 * Runs the token login and device-id steps shared by the login screens and by startup.
 * fetchDeviceId answers from the stored device id or requests a new one and saves it. loginByToken
 * always runs after fetchDeviceId, because the token login request needs the device id. On
 * success, loginByToken writes the game token, game uid and matrix token onto AccountManager's
 * current account before converting it for the caller. autoLogin chooses between opening the login
 * screen and a silent token login. Results reach callers only through DeviceIdCallback and
 * LoginCallback.
 */
package com.obbedex.services.login;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.api.ApiService;
import com.obbedex.services.api.envelope.DeviceEnvelope;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.core.GameCore;
import com.obbedex.services.data.AccountManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Analytics;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.SdkResources;
import com.obbedex.services.view.LoadingDialog;
import com.obbedex.services.view.Toaster;
import com.obbedex.services.view.webview.WebViewLauncher;

public class LoginHelper {

    /**
     * The login screen opens when AccountManager asks for it, or when there is no current account,
     * no token, or the account is not marked logged in. It also opens after any failed or rejected
     * token login. Only a successful silent login skips it, handing the result to the game
     * handler. The loading dialog is dismissed on every outcome.
     */
    public static void autoLogin(final Activity activity) {
        if (AccountManager.getInstance().shouldShowLoginPage()) {
            LaunchActivity.start(activity, LaunchActivity.MODE_LOGIN);
        } else {
            LoginInfo account = AccountManager.getInstance().getCurrentAccount();
            if (account != null && !TextUtils.isEmpty(account.getToken()) && account.isLogin()) {
                final LoadingDialog loadingDialog = LoadingDialog.showLoading(activity,
                        activity.getResources().getString(SdkResources.StringRes.mumuSdkLoading));
                loginByToken(activity, account.getToken(),
                        new LoginHelper.LoginCallback() {
                            @Override
                            public void onLoginSuccess(MuMuLoginInfo loginInfo) {
                                loadingDialog.dismiss();
                                GameCore.getInstance().getHandler().onLoginSuccess(loginInfo);
                            }

                            @Override
                            public void onLoginError(String error) {
                                loadingDialog.dismiss();
                                LaunchActivity.start(activity, LaunchActivity.MODE_LOGIN);
                            }

                            @Override
                            public void onSwitchAccount(String message) {
                                loadingDialog.dismiss();
                                LaunchActivity.start(activity, LaunchActivity.MODE_LOGIN);
                            }
                        });
            } else {
                LaunchActivity.start(activity, LaunchActivity.MODE_LOGIN);
            }
        }
    }

    /**
     * A stored non-empty id is passed to the callback at once, without a request. Otherwise the id
     * and key from the response are saved before the callback, so later calls use the stored id.
     */
    public static void fetchDeviceId(final Activity activity, final DeviceIdCallback callback) {
        String deviceId = AccountManager.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            callback.onDeviceIdReceived(deviceId);
        } else {
            ApiService.getInstance().requestDevice(new
                    ApiCallback<DeviceEnvelope>(activity) {
                        @Override
                        public void onSuccess(DeviceEnvelope envelope) {
                            AccountManager.getInstance().saveDevice(envelope.getDeviceId(), envelope.getDeviceKey());
                            callback.onDeviceIdReceived(envelope.getDeviceId());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            callback.onDeviceError(code, msg);
                        }
                    });
        }
    }

    /**
     * A device-id failure shows its message as a toast and reports it as a login error. The token
     * request is then never sent.
     */
    public static void loginByToken(final Activity activity, final String token,
                                    final LoginHelper.LoginCallback callback) {
        fetchDeviceId(activity, new LoginHelper.DeviceIdCallback() {
            @Override
            public void onDeviceIdReceived(String deviceId) {
                ApiService.getInstance().loginByToken(deviceId,  token,  new
                        ApiCallback<LoginEnvelope.GameTokenEnvelope>(activity) {
                            @Override
                            public void onFailure(int code, String msg) {
                                // On failure the current account is marked logged out and saved,
                                // so the next autoLogin opens the login page instead of retrying
                                // silently.
                                LoginInfo account = AccountManager.getInstance().getCurrentAccount();
                                if (account != null) {
                                    account.setLogin(false);
                                    AccountManager.getInstance().saveAccount(account);
                                }
                                Toaster.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                callback.onLoginError(msg);
                            }

                            @Override
                            public void onSuccess(LoginEnvelope.GameTokenEnvelope loginEnvelope) {
                                Analytics.logEvent("login_by_token");

                                // Results are written onto whichever account is current in
                                // AccountManager, not onto one matched by token. With no current
                                // account the caller gets an empty error message.
                                LoginInfo account = AccountManager.getInstance().getCurrentAccount();
                                if (account != null) {
                                    account.setPriorLogin(true);
                                    account.setLogin(true);
                                    account.setGameToken(loginEnvelope.gameToken);
                                    account.setGameUid(loginEnvelope.gameUid);
                                    account.matrixToken = loginEnvelope.matrixToken;
                                    AccountManager.getInstance().saveAccount(account);
                                    Logger.info("[app <-- sdk] gameInfo");
                                    callback.onLoginSuccess(account.convert());
                                } else {
                                    callback.onLoginError("");
                                }
                            }

                            @Override
                            public boolean onTokenInvalid(String message) {
                                // A rejected token shows the server message, removes the current
                                // account from storage, and reports a switch-account request to
                                // the caller.
                                Toaster.makeText(activity, message, Toast.LENGTH_SHORT).show();

                                LoginInfo account = AccountManager.getInstance().getCurrentAccount();
                                AccountManager.getInstance().removeAccount(account);
                                callback.onSwitchAccount(message);
                                return true;
                            }

                            @Override
                            public void onDeviceInvalid() {
                                // Request the device id again; the result is not waited for.
                                LoginHelper.fetchDeviceId(activity, new LoginHelper.DeviceIdCallback() {
                                    @Override
                                    public void onDeviceIdReceived(String deviceId) {
                                    }

                                    @Override
                                    public void onDeviceError(int errorCode, String msg) {
                                    }
                                });
                                callback.onLoginError("");
                            }

                            // When the server asks for extra verification, a ticket URL is built
                            // from the response and opened in a web view. The launcher's string
                            // result is returned to ApiCallback.
                            @Override
                            public String onVerify(LoginEnvelope.GameTokenEnvelope loginEnvelope) {
                                String url = ApiService.getInstance().buildTicketUrl(loginEnvelope.getUrl(),
                                        loginEnvelope.ticket);
                                return WebViewLauncher.open(activity, url, loginEnvelope.cancelable);
                            }
                        });
            }

            @Override
            public void onDeviceError(int errorCode, String msg) {
                Toaster.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                callback.onLoginError(msg);
            }
        });
    }

    /**
     * Receives either the device id or the error code and message from fetchDeviceId.
     */
    public interface DeviceIdCallback {
        void onDeviceIdReceived(String id);

        void onDeviceError(int errorCode, String message);
    }

    /**
     * loginByToken reports every request's result through exactly one of these methods.
     */
    public interface LoginCallback {
        void onLoginSuccess(MuMuLoginInfo loginInfo);

        void onLoginError(String error);

        void onSwitchAccount(String message);
    }
}
