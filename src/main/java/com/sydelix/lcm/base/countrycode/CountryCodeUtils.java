/*
 * Reports a country code to the endpoint at getSdkBaseApi() plus /rest/area/record.
 * uploadCountryCode builds a JSON body of product id, country code, lid, store type and device
 * language. It adds an MD5 hex sign computed over those values plus the API key constant, then
 * posts the body. The HTTP result, or any exception raised while building the request, goes to the
 * optional OnUploadResult.
 */
package com.sydelix.lcm.base.countrycode;

import android.content.Context;

import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.base.utils.MD5;
import com.sydelix.lcm.base.utils.ReflectUtils;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.exception.HttpError;

import java.util.Locale;

import org.json.JSONObject;

public class CountryCodeUtils {

    public static final String SDK_TRACK_DATA_TYPE_APIKEY = "YOUR_API_KEY";

    public static void uploadCountryCode(Context context, String countryCode, OnUploadResult onUploadResult) {
        String url = LCMBaseApi.getInstance().getSdkBaseApi() + "/rest/area/record";
        try {
            JSONObject body = new JSONObject();
            String productId = LCMAppInfoUtils.getProductId(context);
            body.put("productId", productId);
            body.put("countryCode", countryCode);

            // lid comes from a static getLid looked up by class name at runtime. A non-String
            // result throws ClassCastException, and a null lid makes the signature concat throw
            // NullPointerException; both are caught below and reported through onFailure.
            String lid = (String) ReflectUtils.invokeStaticMethod("com.sydelix.lcm.sdk.LCMSDK", "getLid", null);
            body.put("lid", lid);
            body.put("storeType", LCMAppInfoUtils.getStoreType(context));
            body.put("deviceLanguage", Locale.getDefault().getLanguage());

            // The digest input order is countryCode, language, lid, productId, storeType, key,
            // which is not the order of the body. With JP, ja, L1, P1 and S1 the input is
            // JPjaL1P1S1 followed by the key.
            String sign = MD5.encode2Hex(countryCode.concat(Locale.getDefault().getLanguage()).concat(lid).concat(productId).concat(LCMAppInfoUtils.getStoreType(context)).concat(SDK_TRACK_DATA_TYPE_APIKEY));
            body.put("sign", sign);
            LCMLog.d("地区码 提交： " + body);
            HttpHelper.obtain().post(url, body, new IHttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    LCMLog.d("地区码 Success： " + result);
                    if (onUploadResult != null) {
                        onUploadResult.onSuccess(result);
                    }

                }

                @Override
                public void onFailure(HttpError error) {
                    LCMLog.d("地区码 onFailure： " + error);
                    if (onUploadResult != null) {
                        onUploadResult.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LCMLog.d("地区码 Exception： " + e);
            if (onUploadResult != null) {
                onUploadResult.onFailure(e);
            }
        }
    }


    public interface OnUploadResult {
        void onSuccess(String data);

        void onFailure(Exception e);
    }
}
