/*
 * Shows the signed-in account's user center: a title bar, the nickname and user ID, a
 * switch-account action and a grid of feature items. The grid is filled first from the user center
 * info cached in AccountManager, then refreshed from ApiService each time the view is created. The
 * response is also broadcast to the floating manager through EventDispatcher. The shared
 * userCenterInfo field is the adapter's only data source, so replacing it and calling
 * notifyDataSetChanged is how the grid gets updated. Item taps go either to a WebViewFragment for
 * web items or to handleAction, which maps action strings to account, message, coupon and gift
 * screens.
 */
package com.obbedex.services.usercenter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.api.ApiService;
import com.obbedex.services.api.envelope.UserCenterEnvelope;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.GameCore;
import com.obbedex.services.data.AccountManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.data.bean.UserCenterItem;
import com.obbedex.services.data.image.ImageFetcher;
import com.obbedex.services.usercenter.coupon.CouponListFragment;
import com.obbedex.services.util.Analytics;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.SdkResources;
import com.obbedex.services.util.event.EventDispatcher;
import com.obbedex.services.view.MuMuFloatingManager;
import com.obbedex.services.view.TitleBarView;

public class UserCenterFragment extends BaseFragment {

    /**
     * Cached or freshly loaded user center data. ItemAdapter reads its item list on every getCount
     * and getView call, and the field is replaced on each successful load.
     */
    private UserCenterInfo userCenterInfo;
    private ItemAdapter adapter;
    /**
     * Root view kept across onCreateView calls, so the same hierarchy is reused when the
     * fragment's view is recreated.
     */
    private View rootView;

    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates and wires the layout. Later calls detach the kept root from its
        // old parent, because a view that has a parent cannot be returned again, and rerun
        // initViews only when isDirty() reports false. The network load runs in both cases.
        if (rootView == null) {
            rootView = inflater.inflate(SdkResources.LayoutRes.mumuSdkUserCenter, container, false);
            initViews();
        } else {
            boolean fromCache = !rootView.isDirty();
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            if (fromCache) {
                initViews();
            }
        }

        loadUserCenter();

        return rootView;
    }

    private void initViews() {
        TitleBarView titleBarView = (TitleBarView) rootView.findViewById(SdkResources.IdRes.titleBarView);
        titleBarView.setTitle(getString(SdkResources.StringRes.mumuUserCenterTitle));
        titleBarView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.closeAll();
            }
        });

        ((TextView) rootView.findViewById(SdkResources.IdRes.mumuSdkUcNickname))
                .setText(AccountManager.getInstance().getNickname());
        ((TextView) rootView.findViewById(SdkResources.IdRes.mumuSdkUcId))
                .setText(String.format(getString(SdkResources.StringRes.mumuUserCenterId),
                        String.valueOf(AccountManager.getInstance().getUserId())));

        rootView.findViewById(SdkResources.IdRes.mumuSdkUcAccount)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Analytics.onEvent("usercenter_change_account");

                        // Marks the stored login as logged out and saves it, so the saved login
                        // info no longer counts as signed in.
                        LoginInfo lastLoginInfo = AccountManager.getInstance().getLoginInfo();
                        if (lastLoginInfo != null) {
                            lastLoginInfo.setLogin(false);
                            AccountManager.getInstance().saveLoginInfo(lastLoginInfo);
                        }

                        Logger.info("[app <-- sdk] gameInfo");
                        // The logout work is handed to runOnClose before closeAll is called. That
                        // work dismisses the floating window and tells the game's handler about
                        // the logout.
                        listener.runOnClose(new Runnable() {
                            @Override
                            public void run() {
                                MuMuFloatingManager.getInstance().dismiss();

                                GameCore.getInstance().getHandler().notifyLogout();
                            }
                        });

                        listener.closeAll();
                    }
                });

        // Starts from the cached info for the current user ID, so the grid can show items before
        // the network reply arrives.
        userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUserId());

        GridView gridView = (GridView) rootView.findViewById(SdkResources.IdRes.mumuSdkUcGrid);
        adapter = new ItemAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserCenterItem item = adapter.getItemAt(position);

                // An action such as "Coupon" is logged as "usercenter_coupon". An empty action
                // logs nothing but is still dispatched.
                String action = item.getAction();
                if (!TextUtils.isEmpty(action)) {
                    Analytics.onEvent("usercenter_" + action.toLowerCase());
                }

                // Action type 2 opens the item's URL in a WebViewFragment. Any other type is
                // routed by its action string.
                if (item.getActionType() == 2) {
                    listener.showFragment(WebViewFragment.newInstance(item.getUrl()), true);
                } else {
                    handleAction(action);
                }
            }
        });
    }

    private void loadUserCenter() {
        ApiService.getInstance().getUserCenter(new ApiCallback<UserCenterEnvelope>(getActivity()) {
            @Override
            public void onSuccess(UserCenterEnvelope response) {
                // The event is posted even when the fragment is no longer added, so subscribers
                // still receive the new data.
                EventDispatcher.INSTANCE.post(new MuMuFloatingManager.UserCenterEvent(response));

                // The field, the cache and the adapter are updated only while the fragment is
                // attached. onFailure does nothing, which leaves whatever cached data was already
                // shown.
                if (isAdded()) {
                    userCenterInfo = UserCenterInfo.convert(response);
                    AccountManager.getInstance().saveUserCenterInfo(userCenterInfo);

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
            }
        });
    }

    /**
     * The two password screens replace the current fragment, while the other screens are shown
     * with the flag set to true. An unknown or null action does nothing.
     */
    private void handleAction(String action) {
        if ("set_psw".equals(action)) {
            listener.replaceFragment(SetPasswordFragment.newInstance());
        } else if ("change_psw".equals(action)) {
            listener.replaceFragment(ChangePasswordFragment.newInstance());
        } else if ("change_mobile".equals(action)) {
            listener.showFragment(ChangeMobileFragment.newInstance(), true);
        } else if ("feedback".equals(action)) {
            listener.showFragment(FeedbackFragment.newInstance(), true);
        } else if ("my_message".equals(action)) {
            listener.showFragment(MyMessageFragment.newInstance(), true);
        } else if ("coupon".equals(action)) {
            listener.showFragment(CouponListFragment.newInstance(), true);
        } else if ("gift".equals(action)) {
            listener.showFragment(GiftFragment.newInstance(), true);
        }
    }

    /**
     * Grid adapter over the item list in userCenterInfo. It keeps no copy of its own, so every
     * call sees the current value of the field.
     */
    private class ItemAdapter extends BaseAdapter {

        ImageFetcher imageLoader;
        ImageFetcher.Options imageOptions;

        /**
         * Needs the fragment to be attached, because it reads resources and the activity. Icons
         * are loaded square at the item icon dimension, with memory and disk caching.
         */
        ItemAdapter() {
            Resources res = getResources();

            int iconSize = res.getDimensionPixelSize(SdkResources.DimenRes.mumuUcItemIconSize);

            imageLoader = new ImageFetcher(getActivity());
            imageOptions = new ImageFetcher.Options().enableMemoryCache(true).enableDiskCache(true).setSize(iconSize, iconSize);
        }

        @Override
        public int getCount() {
            // Returns zero when there is no info or no item list, which keeps getItemAt from being
            // reached for an empty grid.
            return userCenterInfo != null && userCenterInfo.getItems() != null ? userCenterInfo.getItems().size() : 0;
        }

        public UserCenterItem getItemAt(int position) {
            return userCenterInfo.getItems().get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated for every position instead of reusing convertView, which
            // is why the ViewHolder lint check is suppressed.
            View itemView = LayoutInflater.from(getContext())
                    .inflate(SdkResources.LayoutRes.mumuSdkUserCenterItem, parent, false);

            UserCenterItem item = getItemAt(position);

            TextView titleView = (TextView) itemView.findViewById(SdkResources.IdRes.mumuSdkUcItemTitle);
            titleView.setText(item.getDisplayName());

            String iconUrl = item.getIcon();
            ImageView iconView = (ImageView) itemView.findViewById(SdkResources.IdRes.mumuSdkUcItemIcon);
            imageLoader.display(iconUrl, iconView, imageOptions);

            TextView msgCountView = (TextView) itemView.findViewById(SdkResources.IdRes.mumuSdkUcItemCount);
            // The count badge is only shown or hidden here, and it is shown only for a count above
            // zero.
            if (item.getCount() > 0) {
                msgCountView.setVisibility(View.VISIBLE);
            } else {
                msgCountView.setVisibility(View.GONE);
            }

            return itemView;
        }
    }

}
