/*
 * Fetches the FAQ list from a REST endpoint and groups it by FAQ type for the caller. A single
 * lazily created instance serves all callers. updateData issues a GET through HttpHelper, and on
 * success turns each entry of faq_info_list into a question/answer map with "Q: "/"A: " prefixes.
 * Each map is appended, in response order, to the list for its type. Malformed JSON and HTTP
 * failures both reach the listener's onFail.
 */
package com.sydelix.lcm.customerserviceprovider.views;

import android.content.Context;

import com.sydelix.lcm.customerserviceprovider.CSLog;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.callback.JsonCallBack;
import com.sydelix.lcm.http.exception.HttpError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqBusiness {

    private static final String TAG = "FaqBusiness";

    private static FaqBusiness instance;

    private FaqBusiness() {
    }

    /**
     * Creates the instance on the first call; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static FaqBusiness getInstance() {
        if (instance == null) {
            synchronized (FaqBusiness.class) {
                if (instance == null) {
                    instance = new FaqBusiness();
                }
            }
        }
        return instance;
    }

    public void updateData(Context context,String restApi, final OnResponseListener listener) {
        HttpHelper.obtain().get(restApi, null, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                CSLog.i(TAG, "fetchData response " + response);
                try {

                    HashMap<String, List<HashMap<String, String>>> faqLst = new HashMap<>(8);
                    JSONArray array = response.getJSONArray("faq_info_list");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String faqType = object.getString("faq_type");

                        // The first entry of a type creates its list; later entries of the same
                        // type append to it, e.g. two "billing" entries give one list of two maps.
                        if (faqLst.get(faqType) == null) {
                            List<HashMap<String, String>> typelist = new ArrayList<>(32);
                            faqLst.put(faqType, typelist);
                        }

                        HashMap<String, String> hashMap = new HashMap<>(2);
                        hashMap.put("question", "Q: "+object.getString("faq_question"));
                        hashMap.put("answer", "A: "+object.getString("faq_answer"));
                        List<HashMap<String, String>> list = faqLst.get(faqType);
                        list.add(hashMap);
                    }
                    // Called once with all entries; an empty array yields an empty map.
                    listener.onSuccess(faqLst);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any missing key or wrong value type aborts the whole parse, so no partial
                    // map is delivered.
                    listener.onFail(new HttpError("Response is not a FAQ list: " + response, e));
                }
            }

            @Override
            public void onFailure(HttpError error) {
                CSLog.e(TAG, error.toString());
                listener.onFail(error);
            }
        });
    }


    public interface OnResponseListener {
        void onSuccess(HashMap<String, List<HashMap<String, String>>> faqInfo);

        void onFail(HttpError error);
    }
}
