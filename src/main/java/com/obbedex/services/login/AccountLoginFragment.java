/*
 * Shows the saved-account login screen. When stored accounts exist it displays the current one,
 * with a dropdown to pick or delete another; otherwise it shows empty account and password fields.
 * Pressing login re-reads the current account from AccountManager and, if it has a token, logs in
 * through LoginHelper.loginByToken; without a token it switches to MobileLoginFragment with the
 * account's mobile prefilled. The local account list and AccountManager's stored accounts are kept
 * in step by removeAccount. All navigation (switch, open, back, cancel, success) goes through the
 * inherited listener.
 */
package com.obbedex.services.login;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbedex.services.api.ApiService;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentListener;
import com.obbedex.services.data.AccountManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.SdkResources;
import com.obbedex.services.view.FooterView;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.TitleBarView;

import java.util.ArrayList;

public class AccountLoginFragment extends BaseFragment implements FragmentListener {

    private View rootView;

    private TextView errorText;
    private Button loginButton;
    private LoadingView loadingView;
    private TextView mobileText;
    private ImageView showPasswordButton;
    private EditText passwordInput;
    /**
     * Refreshed from AccountManager only by showCurrentAccount. It may be null when no current
     * account is stored, and every use checks for that.
     */
    private LoginInfo currentAccount;
    /**
     * Starts empty and is replaced by the stored list only outside new-login mode, so a new login
     * always gets the empty-form layout. removeAccount edits this list in place, and the dropdown
     * adapter reads the same instance.
     */
    private ArrayList<LoginInfo> accountList = new ArrayList<LoginInfo>();
    /**
     * A new popup is built each time the dropdown opens. The isShowing check in showAccountPopup
     * makes a second tap while it is open do nothing.
     */
    private PopupWindow accountPopup;
    /**
     * Read back from the arguments in onCreateView. When true, the title bar gets a back button
     * instead of a plain title, and saved accounts are not loaded.
     */
    private boolean isNewLogin = false;

    /**
     * The flag goes into the arguments bundle under IS_NEW_LOGIN, which is where onCreateView
     * reads it. It is never passed through a constructor field.
     */
    public static AccountLoginFragment newInstance(boolean isNewLogin) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_NEW_LOGIN", isNewLogin);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A new view is inflated and wired when none is cached or the cached one is not dirty.
        // Otherwise the cached view is detached from its previous parent and returned unchanged,
        // since a view cannot be added to a second parent.
        if (rootView == null || !rootView.isDirty()) {
            isNewLogin = getArguments().getBoolean("IS_NEW_LOGIN");
            rootView = inflater.inflate(SdkResources.LayoutRes.mumuSdkLogin, container, false);
            errorText = (TextView) rootView.findViewById(SdkResources.IdRes.mumuSdkLoginWarn);
            loginButton = (Button) rootView.findViewById(SdkResources.IdRes.mumuLoginButton);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoginClicked();
                }
            });
            loadingView = (LoadingView) rootView.findViewById(SdkResources.IdRes.mumuSdkProgressBarView);
            loadingView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the error line's space in the layout, so showing a
            // message later does not shift the fields.
            errorText.setVisibility(View.INVISIBLE);

            TitleBarView titleBar = (TitleBarView) rootView.findViewById(SdkResources.IdRes.titleBarView);
            // In new-login mode the back button returns to a fresh non-new AccountLoginFragment,
            // which is the saved-account view.
            if (isNewLogin) {
                titleBar.setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.backToFragment(AccountLoginFragment.newInstance(false));
                    }
                }, getString(SdkResources.StringRes.mumuSdkLoginNewTitle));
            } else {
                titleBar.setTitle(getString(SdkResources.StringRes.mumuSdkLoginTitle));
            }
            titleBar.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.cancelLogin(getString(SdkResources.StringRes.mumuSdkLoginCancel));
                }
            });

            EditText accountInput = (EditText) rootView.findViewById(SdkResources.IdRes.mumuLoginAccount);
            mobileText = (TextView) rootView.findViewById(SdkResources.IdRes.mumuLoginAccountText);
            ImageView clearAccountButton = (ImageView) rootView.findViewById(SdkResources.IdRes.mumuLoginInputAccountClean);
            // Each input gets the same InputHelper set of clear-button listener, focus listener
            // and text watcher, the watcher also bound to errorText.
            clearAccountButton.setOnClickListener(new InputHelper.ClearClickListener(accountInput));
            accountInput.setOnFocusChangeListener(new InputHelper.FocusChangeListener(clearAccountButton));
            accountInput.addTextChangedListener(new InputHelper.InputTextWatcher(clearAccountButton, errorText));

            LinearLayout accountLayout = (LinearLayout) rootView.findViewById(SdkResources.IdRes.mumuLoginHasHistoryAccountLoginContainer);
            LinearLayout newAccountLayout = (LinearLayout) rootView.findViewById(SdkResources.IdRes.mumuLoginNewAccountLoginContainer);
            passwordInput = (EditText) rootView.findViewById(SdkResources.IdRes.mumuLoginPassword);
            View passwordLayout = rootView.findViewById(SdkResources.IdRes.mumuLoginPasswordLayout);
            showPasswordButton = (ImageView) rootView.findViewById(SdkResources.IdRes.mumuLoginInputShowPwd);
            showPasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's selected state records whether the password is visible. Hidden
                    // mode needs the text class combined with the password variation, while
                    // visible mode sets the visible-password variation alone.
                    if (showPasswordButton.isSelected()) {
                        showPasswordButton.setSelected(false);
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    } else {
                        showPasswordButton.setSelected(true);
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    // After the type change the cursor is placed at the end of any existing text.
                    // Empty text skips this step.
                    String string = passwordInput.getText().toString();
                    if (!TextUtils.isEmpty(string)) {
                        passwordInput.setSelection(string.length());
                    }
                }
            });
            ImageView clearPasswordButton = (ImageView) rootView.findViewById(SdkResources.IdRes.mumuLoginInputPasswordClean);
            clearPasswordButton.setOnClickListener(new InputHelper.ClearClickListener(passwordInput));
            passwordInput.setOnFocusChangeListener(new InputHelper.FocusChangeListener(clearPasswordButton));
            passwordInput.addTextChangedListener(new InputHelper.InputTextWatcher(clearPasswordButton, errorText));

            accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccountPopup();
                }
            });

            // Saved accounts are loaded only outside new-login mode. In new-login mode the list
            // stays empty, which forces the first branch below.
            if (!isNewLogin) {
                accountList = AccountManager.getInstance().getAccountList();
            }
            FooterView footerView = (FooterView) rootView.findViewById(SdkResources.IdRes.mumuSdkLoginFooter);
            // A null or empty list shows the free-entry account and password fields, and its
            // footer switches to captcha login with the same new-login flag. Otherwise the
            // saved-account row is shown, the password row is hidden but keeps its space, the
            // current name is displayed, and the footer opens a new-login captcha screen.
            if (accountList == null || accountList.isEmpty()) {
                accountLayout.setVisibility(View.GONE);
                newAccountLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
                footerView.setButton(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     if (isNewLogin) {
                                         listener.switchFragment(MobileLoginFragment.newInstance(true, null));
                                     } else {
                                         listener.switchFragment(MobileLoginFragment.newInstance(false, null));
                                     }
                                 }
                             },
                        SdkResources.StringRes.mumuSdkLoginDialogQuick);
            } else {
                accountLayout.setVisibility(View.VISIBLE);
                newAccountLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.INVISIBLE);
                showCurrentAccount();
                footerView.setButton(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     listener.openFragment(MobileLoginFragment.newInstance(true, null));
                                 }
                             },
                        SdkResources.StringRes.mumuSdkLoginDialogNew);
            }
        } else {
            // A cached view is reused rather than rebuilt, so the current account shown and the
            // list contents stay as they were.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Re-reads the current account on every call, so currentAccount follows changes made by the
     * dropdown, by removal or by other screens. A null account leaves the shown username as it
     * was.
     */
    private void showCurrentAccount() {
        currentAccount = AccountManager.getInstance().getCurrentAccount();
        if (currentAccount != null) {
            mobileText.setText(currentAccount.getUsername());
        }
    }

    private void showAccountPopup() {
        if (accountPopup == null || !accountPopup.isShowing()) {
            View accountContent = LayoutInflater.from(getContext()).inflate(SdkResources.LayoutRes.mumuSdkLoginDropdownLayout, null);
            // The list height is estimated as one input height per account plus 2 px between rows.
            // For example, 3 accounts with 40 px rows give 40*3 + 2*2 = 124 px. The list is shrunk
            // to this height only when it is below the dropdown height; otherwise the layout's own
            // height applies.
            int accountListHeight = getActivity().getResources().getDimensionPixelSize(SdkResources.DimenRes.mumuLoginDialogInputHeight) * accountList.size() + (accountList.size() - 1) * 2;
            int dropdownHeight = getActivity().getResources().getDimensionPixelSize(SdkResources.DimenRes.mumuLoginDialogInputDropdownHeight);
            if (dropdownHeight > accountListHeight) {
                ListView accountListView = (ListView) accountContent.findViewById(SdkResources.IdRes.mumuLoginAccountList);
                ViewGroup.LayoutParams layoutParams = accountListView.getLayoutParams();
                layoutParams.height = accountListHeight;
                accountListView.setLayoutParams(layoutParams);
            }
            // The popup is as wide as the login button. Being focusable, touchable outside and
            // backed by a drawable lets a tap outside close it.
            accountPopup = new PopupWindow(accountContent, loginButton.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
            accountPopup.setFocusable(true);
            accountPopup.setOutsideTouchable(true);
            accountPopup.setBackgroundDrawable(new BitmapDrawable());
            // Anchored below the username text with a 2 px vertical gap.
            accountPopup.showAsDropDown(mobileText, 0, 2);

            // The adapter is attached after the popup is shown. It reads accountList directly, so
            // rows reflect the list at this moment.
            ListView accountListView = (ListView) accountPopup.getContentView().findViewById(SdkResources.IdRes.mumuLoginAccountList);
            accountListView.setAdapter(new AccountAdapter(getContext(), accountList));
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (accountPopup != null && accountPopup.isShowing()) {
                        accountPopup.dismiss();
                    }
                    // The tapped entry becomes AccountManager's current account and its name is
                    // redisplayed. Login then uses that account's stored token.
                    LoginInfo account = accountList.get(position);
                    AccountManager.getInstance().setCurrentAccount(account);
                    showCurrentAccount();
                }
            });
        }
    }

    /**
     * The current account is refreshed before deciding. With a non-empty token, the spinner
     * replaces the button and token login runs. With no account, or an account without a token,
     * the captcha screen opens, prefilled with the account's mobile or with nothing.
     */
    private void onLoginClicked() {
        showCurrentAccount();
        if (currentAccount != null && !TextUtils.isEmpty(currentAccount.getToken())) {
            loadingView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            LoginHelper.loginByToken(getActivity(), currentAccount.getToken(), new LoginHelper.LoginCallback() {
                @Override
                public void onLoginSuccess(MuMuLoginInfo loginInfo) {
                    listener.onLoginSuccess(loginInfo);
                }

                @Override
                public void onLoginError(String error) {
                    showError(error);
                }

                @Override
                public void onSwitchAccount(String message) {
                    // When the token is rejected, LoginHelper has already removed the current
                    // account from storage. Passing true here also drops it from the local list
                    // and goes to captcha login with its mobile, without a server logout.
                    removeAccount(currentAccount, true);
                }
            });
        } else {
            listener.switchFragment(MobileLoginFragment.newInstance(false,
                    currentAccount != null ? currentAccount.getMobile() : null));
        }
    }

    /**
     * The last two lines leave the spinner hidden and the button visible again, so the user can
     * retry with the error message showing.
     */
    private void showError(String error) {
        loadingView.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
    }

    /**
     * clear=false is a user deletion from the dropdown: it also sends a logout request whose
     * success is ignored and whose failure is only logged. The local list is matched by uid, and
     * only the first match is removed. Afterwards, clear=true always moves to captcha login with
     * the mobile. A deletion moves to empty captcha login when no accounts remain, or refreshes
     * the display when the deleted account was current.
     */
    private void removeAccount(LoginInfo account, boolean clear) {
        if (account == null) {
            return;
        }
        if (!clear) {
            ApiService.getInstance().logout(new ApiCallback<Envelope>(getActivity()) {
                @Override
                public void onSuccess(Envelope envelope) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    Logger.error("logout result: " + msg);
                }
            });
        }
        for (LoginInfo info : accountList) {
            if (info.getUid() == account.getUid()) {
                accountList.remove(info);
                break;
            }
        }
        AccountManager.getInstance().removeAccount(account);
        if (clear) {
            listener.switchFragment(MobileLoginFragment.newInstance(false, account.getMobile()));
        } else {
            if (accountList.size() == 0) {
                listener.switchFragment(MobileLoginFragment.newInstance(false, null));
            } else if (currentAccount != null && account.getUid() == currentAccount.getUid()) {
                showCurrentAccount();
            }
        }
    }

    /**
     * Back press cancels the whole login with the same message as the close button, and returns
     * true.
     */
    @Override
    public boolean onBackPressed() {
        listener.cancelLogin(getString(SdkResources.StringRes.mumuSdkLoginCancel));
        return true;
    }

    /**
     * Builds one dropdown row per entry in the list it was given, which is the fragment's
     * accountList. The position doubles as the item id.
     */
    private class AccountAdapter extends BaseAdapter {

        private ArrayList<LoginInfo> accounts;
        private Context context;

        AccountAdapter(Context context, ArrayList<LoginInfo> loginInfos) {
            accounts = loginInfos;
            this.context = context;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused when given. Text, tag and click listener are reset
            // on every bind, so a recycled row acts on its new account.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(SdkResources.LayoutRes.mumuSdkLoginDropdownItem,
                        parent, false);
            }

            TextView accountItem = (TextView) view.findViewById(SdkResources.IdRes.mumuLoginAccount);
            accountItem.setText(accounts.get(position).getUsername());

            View deleteAccount = view.findViewById(SdkResources.IdRes.mumuLoginAccountDelete);
            // The delete button carries its account in the tag, so the click handler removes the
            // row's current account rather than one captured at creation.
            deleteAccount.setTag(accounts.get(position));
            deleteAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dropdown is closed first; removeAccount then logs out, updates the list
                    // and storage, and may switch screens.
                    accountPopup.dismiss();
                    LoginInfo account = (LoginInfo) v.getTag();
                    removeAccount(account, false);
                }
            });
            return view;
        }
    }
}
