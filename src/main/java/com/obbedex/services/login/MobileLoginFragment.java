/*
 * Captcha login screen. The user enters a mobile number, requests a code with the captcha button,
 * then submits the number and code. Submission first resolves the device id through
 * LoginHelper.fetchDeviceId, then calls the captcha login API. On success, buildLoginInfo turns
 * the response into a LoginInfo, saves it as AccountManager's current account, logs into SDKApi
 * with the game uid and matrix token, and the converted account goes to the listener. The footer
 * leads to AccountLoginFragment keeping the new-login flag, while the back button returns to the
 * non-new saved-account view.
 */
package com.obbedex.services.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.api.ApiService;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentListener;
import com.obbedex.services.data.AccountManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.util.Analytics;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.SdkResources;
import com.obbedex.services.util.SimpleTextWatcher;
import com.obbedex.services.view.FooterView;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MuMuCaptchaButton;
import com.obbedex.services.view.TitleBarView;
import com.obbedex.services.view.webview.WebViewLauncher;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;

public class MobileLoginFragment extends BaseFragment implements FragmentListener {

    private View rootView;

    private TextView errorText;
    private AutoCompleteTextView mobileInput;
    private EditText captchaInput;
    private Button loginButton;
    private LoadingView loadingView;
    /**
     * Read from the arguments in onCreateView. It chooses the title style and is passed on by the
     * footer button.
     */
    private boolean isNewLogin = false;

    /**
     * mobile may be null. It is stored under MOBILE and used only to prefill the number field.
     */
    public static MobileLoginFragment newInstance(boolean isNewLogin, @Nullable String mobile) {
        MobileLoginFragment fragment = new MobileLoginFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_NEW_LOGIN", isNewLogin);
        args.putString("MOBILE", mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Same view caching as AccountLoginFragment: a new view when none is cached or the cached
        // one is not dirty, otherwise the cached view is detached and reused.
        if (rootView == null || !rootView.isDirty()) {
            isNewLogin = getArguments().getBoolean("IS_NEW_LOGIN");
            // Bundle.getString returns the empty default when MOBILE holds null, so a null mobile
            // leaves the field empty.
            String lastTel = getArguments().getString("MOBILE", "");
            rootView = inflater.inflate(SdkResources.LayoutRes.mumuSdkQuickLogin, container, false);

            loginButton = (Button) rootView.findViewById(SdkResources.IdRes.mumuLoginButton);
            captchaInput = (EditText) rootView.findViewById(SdkResources.IdRes.mumuLoginCaptcha);
            loadingView = (LoadingView) rootView.findViewById(SdkResources.IdRes.mumuSdkProgressBarView);
            errorText = (TextView) rootView.findViewById(SdkResources.IdRes.mumuSdkLoginWarn);
            mobileInput = (AutoCompleteTextView) rootView.findViewById(SdkResources.IdRes.mumuLoginAccount);
            MuMuCaptchaButton captchaButton = (MuMuCaptchaButton) rootView.findViewById(SdkResources.IdRes.mumuLoginCaptchaButton);
            ImageView clearCaptchaButton = (ImageView) rootView.findViewById(SdkResources.IdRes.mumuLoginInputCaptchaClean);
            ImageView clearMobileButton = (ImageView) rootView.findViewById(SdkResources.IdRes.mumuLoginInputAccountClean);
            TitleBarView titleBar = (TitleBarView) rootView.findViewById(SdkResources.IdRes.titleBarView);
            FooterView footerView = (FooterView) rootView.findViewById(SdkResources.IdRes.mumuSdkQuickLoginFooter);

            loginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Analytics.logEvent("login_button_click");
                    onLoginClicked();
                }
            });
            loadingView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);

            mobileInput.setText(TextUtils.isEmpty(lastTel) ? "" : lastTel);

            mobileInput.setOnFocusChangeListener(new InputHelper.FocusChangeListener(clearMobileButton));
            mobileInput.addTextChangedListener(new InputHelper.InputTextWatcher(clearMobileButton, errorText));
            // Typing in the number clears the selected state that a failed code send puts on the
            // field.
            mobileInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mobileInput.setSelected(false);
                }
            });
            // The captcha button takes the number from mobileInput. Each send result comes back
            // through the listener below: success hides the error and moves focus to the code
            // field; failure shows the message and marks the number field selected.
            captchaButton.bindInput(mobileInput, "login");
            captchaButton.setSendListener(new MuMuCaptchaButton.SendListener() {
                @Override
                public void onSendResult(boolean isSuccess,@NonNull String errorMsg) {
                    errorText.setVisibility(isSuccess ? View.INVISIBLE : View.VISIBLE);
                    errorText.setText(errorMsg);
                    if (isSuccess) {
                        captchaInput.requestFocus();
                    }
                    if (!isSuccess) {
                        mobileInput.setSelected(true);
                    }
                }
            });
            clearMobileButton.setOnClickListener(new InputHelper.ClearClickListener(mobileInput));

            captchaInput.setOnFocusChangeListener(new InputHelper.FocusChangeListener(clearCaptchaButton));
            captchaInput.addTextChangedListener(new InputHelper.InputTextWatcher(clearCaptchaButton, errorText));
            captchaInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only IME_ACTION_SEND submits; any other action falls through to default
                    // handling.
                    if (actionId != EditorInfo.IME_ACTION_SEND) {
                        return false;
                    }
                    onLoginClicked();
                    return true;
                }
            });

            clearCaptchaButton.setOnClickListener(new InputHelper.ClearClickListener(captchaInput));
            // In new-login mode a back button returns to the non-new saved-account screen;
            // otherwise only the title is shown.
            if (isNewLogin) {
                titleBar.setBackButton(new View.OnClickListener() {
                    public void onClick(View v) {
                        MobileLoginFragment.this.listener.backToFragment(
                                AccountLoginFragment.newInstance(false));
                    }
                }, getString(SdkResources.StringRes.mumuSdkLoginNewTitle));
            } else {
                titleBar.setTitle(getString(SdkResources.StringRes.mumuSdkLoginTitle));
            }
            titleBar.setCloseListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.cancelLogin(getString(SdkResources.StringRes.mumuSdkLoginCancel));
                }
            });
            // The footer switches to password login and passes the new-login flag through. The
            // next-step control is hidden but keeps its space.
            footerView.setButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNewLogin) {
                        listener.switchFragment(AccountLoginFragment.newInstance(true));
                    } else {
                        listener.switchFragment(AccountLoginFragment.newInstance(false));
                    }
                }
            }, SdkResources.StringRes.mumuSdkLoginDialogPassword);
            footerView.setNextStepVisible(View.INVISIBLE);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back press cancels the whole login, the same as the close button, and returns true.
        listener.cancelLogin(getString(SdkResources.StringRes.mumuSdkLoginCancel));
        return true;
    }

    /**
     * Checks run in order: an empty number shows its own message first, then an empty code shows
     * its own. For example, with both empty only the number message appears. Only when both are
     * filled does the spinner replace the button and the request start. Pressing send on the
     * keyboard also comes here.
     */
    private void onLoginClicked() {
        final String account = mobileInput.getText().toString();
        final String captcha = captchaInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            errorText.setText(
                    getString(SdkResources.StringRes.mumuSdkLoginErrorAccountNull));
            errorText.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(captcha)) {
            errorText.setText(
                    getString(SdkResources.StringRes.mumuSdkLoginErrorCaptchaNull));
            errorText.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            LoginHelper.fetchDeviceId(getActivity(), new LoginHelper.DeviceIdCallback() {
                @Override
                public void onDeviceIdReceived(String deviceId) {
                    // The device id may arrive after the fragment has left its activity. In that
                    // case the login request is not sent.
                    if (getActivity() == null) {
                        return;
                    }
                    ApiService.getInstance().loginByCaptcha(account, captcha, new
                            ApiCallback<LoginEnvelope>(MobileLoginFragment.this.getActivity()) {

                                @Override
                                public void onFailure(int code, String msg) {
                                    // Failure restores the button and shows the server message.
                                    showError(msg);
                                }

                                @Override
                                public void onSuccess(LoginEnvelope envelope) {
                                    onLoginSuccess(account, envelope);
                                }

                                @Override
                                public String onVerify(LoginEnvelope envelope) {
                                    String url = ApiService.getInstance().buildTicketUrl(envelope.getUrl(),
                                            envelope.ticket);
                                    // When verification cannot be cancelled and the response
                                    // already has a user token, the account is saved and made
                                    // current before the web view opens.
                                    if (!envelope.cancelable &&
                                            !TextUtils.isEmpty(envelope.userToken)) {
                                        buildLoginInfo(account, envelope);
                                    }
                                    return WebViewLauncher.open(MobileLoginFragment.this.getActivity(), url, envelope.cancelable);
                                }
                            });
                }

                @Override
                public void onDeviceError(int errorCode, String error) {
                    showError(error);
                }
            });
        }
    }

    /**
     * Shows the message and swaps the spinner back for the login button, so the user can retry.
     */
    private void showError(String errorMsg) {
        errorText.setText(errorMsg);
        errorText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
    }

    /**
     * The account is stored and made current by buildLoginInfo before the listener hears of the
     * success.
     */
    private void onLoginSuccess(String mobile, LoginEnvelope loginEnvelope) {
        LoginInfo loginInfo = buildLoginInfo(mobile, loginEnvelope);
        listener.onLoginSuccess(loginInfo.convert());
    }

    /**
     * The tokens, uids and nickname come from the response, and the typed number becomes the
     * mobile. The account is marked prior-login and logged in, saved, and set as current, and the
     * SDKApi login uses the same game uid and matrix token.
     */
    private LoginInfo buildLoginInfo(String mobile, LoginEnvelope loginEnvelope) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setGameToken(loginEnvelope.gameToken);
        loginInfo.setGameUid(loginEnvelope.gameUid);
        loginInfo.setToken(loginEnvelope.userToken);
        loginInfo.setUsername(loginEnvelope.nickName);
        loginInfo.setUid(loginEnvelope.uid);
        loginInfo.setMobile(mobile);
        loginInfo.setPriorLogin(true);
        loginInfo.setLogin(true);
        loginInfo.matrixToken = loginEnvelope.matrixToken;
        AccountManager.getInstance().saveAccount(loginInfo);
        AccountManager.getInstance().setCurrentAccount(loginInfo);

        SDKApi.getInst().login(getActivity(), loginEnvelope.gameUid, loginEnvelope.matrixToken);
        return loginInfo;
    }
}
