/*
 * Lets the user view and change the saved region code. On construction it reads the last saved
 * code and names from shared storage, shows them, and requests the region list from the server.
 * Tapping the picker area opens ChoseCountryCodeDialog over the fetched list, and a pick updates
 * the fields in memory and on screen. Done uploads the chosen code through CountryCodeUtils, and
 * only when that succeeds does it save the code, the names and a shown flag and then close. The
 * list arrives asynchronously, so until a request succeeds the picker shows a no-data toast.
 */
package com.sydelix.lcm.base.countrycode;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydelix.lcm.base.utils.DenaBaseSpUtil;
import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.base.utils.ToastUtils;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryCodeDialog extends Dialog {

    /**
     * Created empty and never replaced, only cleared and refilled. The same reference handed to
     * ChoseCountryCodeDialog therefore stays valid.
     */
    private List<CountryCodeModel.CountryCodeListBean> mDatas = new ArrayList<>();
    private TextView mDoneBtn;
    private TextView mCountryTvLocal;
    private TextView mCountryTvEnglish;
    private View mChoseView;

    private Context mContext;

    /**
     * These three fields hold the working selection. They start from the saved values, change on
     * each pick, and are written back to storage only after a successful upload.
     */
    private String mCurrentCountryCode;
    private String mCurrentLocalRegionName;
    private String mCurrentRegionName;
    /**
     * 默认数据获取地址
     */
    private String listUrl = "/rest/area/list";
    /**
     * 默认数据上传地址
     */
    private String uploadUrl = "/rest/area/record";
    private View dialogView;
    private LCMResource mRes;
    private ImageView backView;

    public CountryCodeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        mRes = LCMResource.getInstance(context);
        dialogView = mRes.getLayoutForView("dena_store_country_code_dialog");
        setContentView(dialogView);
        // The relative paths become absolute by prefixing the SDK base API. This must happen
        // before initData, which requests listUrl.
        listUrl = LCMBaseApi.getInstance().getSdkBaseApi() + listUrl;
        uploadUrl = LCMBaseApi.getInstance().getSdkBaseApi() + uploadUrl;
        // These keys must match the ones that commitCountryCode writes.
        mCurrentCountryCode = DenaBaseSpUtil.getInstanse(mContext.getApplicationContext()).getCommonString("CurrentCountryCode");
        mCurrentLocalRegionName = DenaBaseSpUtil.getInstanse(mContext.getApplicationContext()).getCommonString("CurrentLocalRegionName");
        mCurrentRegionName = DenaBaseSpUtil.getInstanse(mContext.getApplicationContext()).getCommonString("CurrentRegionName");
        LCMLog.d("mCurrentCountryCode: " + mCurrentCountryCode);
        LCMLog.d("mCurrentLocalRegionName: " + mCurrentLocalRegionName);
        LCMLog.d("mCurrentRegionName: " + mCurrentRegionName);
        // initView comes first because initData writes to the views it finds.
        initView(context);
        initData();
    }

    public CountryCodeDialog(Context context) {
        this(context, LCMResource.getInstance(context).getStyle("LCMLoginPickerDialogTheme"));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no saved code, the region name is hidden and Done stays disabled until a pick in
        // showChoseDialog enables it.
        if (TextUtils.isEmpty(mCurrentCountryCode)) {
            mCountryTvEnglish.setVisibility(View.GONE);
            mCountryTvEnglish.setText(mCurrentRegionName);
            mCountryTvLocal.setText(mRes.getString("dena_store_country_code_chose_code"));
            mDoneBtn.setEnabled(false);
        } else {
            mCountryTvEnglish.setVisibility(View.VISIBLE);
            mCountryTvEnglish.setText(mCurrentRegionName);
            mCountryTvLocal.setText(mCurrentLocalRegionName);
        }

        Map<String, Object> param = new HashMap<>();
        param.put("bundleId", mContext.getPackageName());//app的包名
        param.put("signatureSHA1", "");//app signature

        // The callback runs later, possibly after the dialog is shown or dismissed. Until then
        // mDatas is empty.
        HttpHelper.obtain().get(listUrl, param, new IHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LCMLog.d("地区码： result:" + result);
                CountryCodeModel countryCodeModel = new Gson().fromJson(result, CountryCodeModel.class);
                // The list is accepted only when open equals 1 and a list is present. Otherwise
                // mDatas keeps what it had, which is nothing on first load.
                if (countryCodeModel != null && countryCodeModel.getOpen() == 1 && countryCodeModel.getCountryCodeList() != null) {
                    mDatas.clear();
                    mDatas.addAll(countryCodeModel.getCountryCodeList());
                    // Marks the entry that matches the saved code, so the picker shows its
                    // indicator when it opens.
                    for (CountryCodeModel.CountryCodeListBean bean : mDatas) {
                        if (bean.getRegionCode().equals(mCurrentCountryCode)) {
                            // 标示选中是当前国家
                            bean.setCurrent(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // A failure is only logged. mDatas stays empty and the picker area keeps showing
                // the no-data toast.
                LCMLog.d(mRes.getString("dena_store_country_code_get_data_error"));
            }
        });
    }

    /**
     * 初始化UI
     *
     * @param context
     */
    private void initView(Context context) {
        mDoneBtn = (TextView) findViewById(mRes.getId("id_dena_store_dialog_country_done"));//点击按钮
        mCountryTvLocal = (TextView) findViewById(mRes.getId("id_dena_store_country_name_local"));//不可编辑
        mCountryTvEnglish = (TextView) findViewById(mRes.getId("id_dena_store_country_name_english"));//不可编辑
        mChoseView = findViewById(mRes.getId("id_dena_store_dialog_country_chose"));//点击范围
        backView = (ImageView) findViewById(mRes.getId("dena_base_country_code_back"));
        // The back image is visible and closes the dialog only after a successful commit has saved
        // this flag. Before that it is INVISIBLE and has no click listener.
        if(DenaBaseSpUtil.getInstanse(mContext).getCommonBoolean("hasAlreadyShowedCountryCodeDialog")){
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else{
            backView.setVisibility(View.INVISIBLE);
        }

        mChoseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker only after a successful list request has filled mDatas.
                if (mDatas.size() > 0) {
                    showChoseDialog();
                } else {
                    ToastUtils.toast(mContext, mRes.getString("dena_store_country_code_no_data"));
                }
            }
        });

        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitCountryCode();
            }
        });
    }

    /**
     * 提交数据
     */
    private void commitCountryCode() {
        // All three values must be non-empty. Otherwise a toast asks the user to choose a code and
        // nothing is uploaded.
        if (!TextUtils.isEmpty(mCurrentRegionName) && !TextUtils.isEmpty(mCurrentLocalRegionName) && !TextUtils.isEmpty(mCurrentCountryCode)) {
            LCMLog.d("地区码 提交：mCurrentCountryCode = " + mCurrentCountryCode);
            // The upload runs asynchronously. If it fails, storage is left unchanged and the
            // dialog stays open so the user can retry.
            CountryCodeUtils.uploadCountryCode(mContext, mCurrentCountryCode, new CountryCodeUtils.OnUploadResult() {
                @Override
                public void onSuccess(String result) {
                    LCMLog.d("上传地区码 result：" + result);
                    // 将数据存储到本地
                    DenaBaseSpUtil.getInstanse(mContext.getApplicationContext()).setCommonString("CurrentCountryCode", mCurrentCountryCode);
                    DenaBaseSpUtil.getInstanse(mContext.getApplicationContext()).setCommonString("CurrentLocalRegionName", mCurrentLocalRegionName);
                    DenaBaseSpUtil.getInstanse(mContext.getApplicationContext()).setCommonString("CurrentRegionName", mCurrentRegionName);
                    // Setting this flag makes the back image appear the next time the dialog is
                    // built.
                    DenaBaseSpUtil.getInstanse(mContext.getApplicationContext()).setCommonBoolean("hasAlreadyShowedCountryCodeDialog", true);
                    dismiss();
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.toast(mContext, mRes.getString("dena_store_country_code_upload_data_fail"));
                    LCMLog.d("地区码： e: " + e.toString());
                }
            });
        } else {
            ToastUtils.toast(getContext().getApplicationContext(), mRes.getString("dena_store_country_code_chose_code"));
        }
    }

    /**
     * 弹出选择是地区选择弹出框
     */
    private void showChoseDialog() {
        // A new chooser is built on every tap. It receives mDatas by reference, so the flags set
        // below are visible the next time it opens.
        final ChoseCountryCodeDialog countryCodeChoseDialog = new ChoseCountryCodeDialog(mContext);
        countryCodeChoseDialog.setCancelable(true);
        countryCodeChoseDialog.setCanceledOnTouchOutside(true);
        countryCodeChoseDialog.setDatas(mDatas);
        countryCodeChoseDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                countryCodeChoseDialog.dismiss();
                // 单选 标示是否是当前区域码
                for (CountryCodeModel.CountryCodeListBean bean : mDatas) {
                    bean.setCurrent(false);
                }
                mDatas.get(position).setCurrent(true);
                // 保存选择的区域码
                mCurrentCountryCode = mDatas.get(position).getRegionCode();
                mCurrentLocalRegionName = mDatas.get(position).getLocalRegionName();
                mCurrentRegionName = mDatas.get(position).getRegionName();
                // 显示到界面
                mCountryTvLocal.setText(mCurrentLocalRegionName);
                mCountryTvEnglish.setText(mCurrentRegionName);
                mCountryTvEnglish.setVisibility(View.VISIBLE);
                // Re-enables Done, which initData disables when no code was saved.
                mDoneBtn.setEnabled(true);
                LCMLog.d("mCurrentCountryCode 2: " + mCurrentCountryCode);
                LCMLog.d("mCurrentLocalRegionName 2: " + mCurrentLocalRegionName);
                LCMLog.d("mCurrentRegionName 2: " + mCurrentRegionName);
            }
        });
        countryCodeChoseDialog.show();
    }

}
