/*
 * Lists the user's coupons, with a redeem-code form on top and a notice link. onCreateView builds
 * the layout and its listeners once, while onActivityCreated creates the adapter and requests the
 * coupon list, so the exchange listener works only after that step has run. Loaded coupons replace
 * the adapter's list, and a redeemed coupon is appended to it. The network callback switches the
 * empty placeholder and the loading view: loading is hidden on both success and error, and the
 * placeholder shows on error or when the list is empty.
 */
package com.obbedex.services.usercenter.coupon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.services.api.ApiService;
import com.obbedex.services.api.envelope.CouponsEnvelope;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.network.NetworkCallback;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.SdkResources;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MuMuLinearListView;
import com.obbedex.services.view.TitleBarView;

public class CouponListFragment extends BaseFragment {

    private View rootView;
    private CouponAdapter adapter;
    private MuMuLinearListView listView;
    private LoadingView loadingView;
    private View emptyView;

    private CouponExchangeView exchangeView;

    public static CouponListFragment newInstance() {
        return new CouponListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root and its listeners are built only once. A reused root is detached from its old
        // parent so it can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(SdkResources.LayoutRes.mumuSdkCouponDisplay, container, false);

            TitleBarView titleView = (TitleBarView) rootView.findViewById(SdkResources.IdRes.titleBarView);
            titleView.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.closeAll();
                }
            });
            titleView.setOnBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.goBack();
                }
            }, getString(SdkResources.StringRes.mumuUserCenterCouponTitle));
            rootView.findViewById(SdkResources.IdRes.mumuUcCouponNotice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyCodeAndOpen();
                }
            });

            exchangeView = (CouponExchangeView) rootView.findViewById(SdkResources.IdRes.mumuUcCouponExchangeView);
            listView = (MuMuLinearListView) rootView.findViewById(SdkResources.IdRes.mumuUcCouponList);
            emptyView = rootView.findViewById(SdkResources.IdRes.mumuUcCouponPlaceHolder);
            loadingView = (LoadingView) rootView.findViewById(SdkResources.IdRes.mumuUcCouponLoading);

            // A redeemed coupon is added to the current adapter, the placeholder is updated from
            // whether the adapter is empty, and the list view is refreshed to show the new coupon.
            exchangeView.setListener(new CouponExchangeView.OnCouponSelectedListener() {
                @Override
                public void onCouponSelected(@NonNull CouponsEnvelope.Item item) {
                    adapter.addCoupon(item);
                    emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);

                    listView.refresh();
                }
            });
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new adapter with its header is created and attached on each call, and the list is
        // loaded again, so items added to an earlier adapter are not carried over.
        adapter = new CouponAdapter(getContext());
        adapter.addHeader();
        listView.setAdapter(adapter);

        loadCoupons();
    }

    private void loadCoupons() {
        ApiService.getInstance().getCoupons(new NetworkCallback(getActivity()) {
            @Override
            public void onResponse(Object obj) {
                CouponsEnvelope envelope = (CouponsEnvelope) obj;

                // The list is set before the check, even when it is null. A non-zero code reaches
                // onError, not this method.
                adapter.setCoupons(envelope.getCoupons());
                // The placeholder shows for a null or empty coupon list.
                emptyView.setVisibility(envelope.getCode() != Envelope.CODE_OK || envelope.getCoupons() == null ||
                        envelope.getCoupons().isEmpty() ? View.VISIBLE : View.GONE);

                // The list view is refreshed after the adapter changes, so it redraws its rows.
                listView.refresh();

                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(String err) {
                super.onError(err);
                // On error the placeholder shows and loading stops, after the callback's default
                // error handling.
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void copyCodeAndOpen() {
        // The notice string from ApiService is logged, then handed with the activity to
        // CouponNoticeLauncher.open.
        String code = ApiService.getInstance().getCouponNotice();
        Logger.debug(code);
        CouponNoticeLauncher.open(getActivity(), code);
    }
}
