/*
 * Masks sensitive words in user text for an Android app, using a word list loaded either from
 * bundled assets or from a downloaded, DES-decrypted file kept in the app's files directory.
 * initFilter must run first: it asks the server whether filtering is on, and only then
 * serverAsyncShield loads a local list and compares the server's version and MD5 with values saved
 * in SharedPreferences to decide whether to download a new encrypted list. intLocalShield builds
 * the word map on a worker thread and then sets switchFlag on the UI thread. The two filter
 * methods read switchFlag to choose between masking with "*" and returning the text unchanged, and
 * they post changed text to a record endpoint. The singleton's fields, including the handler, are
 * shared by all of these asynchronous steps.
 */
package com.sydelix.shieldsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.callback.FileCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.http.processor.OkHttpProcessor;
import com.sydelix.shieldsdk.api.FilterApiCallback;
import com.sydelix.shieldsdk.api.InitApiCallback;
import com.sydelix.shieldsdk.utils.DesFileUtil;
import com.sydelix.shieldsdk.utils.FileUtil;
import com.sydelix.shieldsdk.utils.SensitiveWordUtil;
import com.sydelix.shieldsdk.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: for filter the shieldWords
 */
public class ShieldSDK {

    private String TAG = "ShieldSDK";
    private Activity mActivity;
    private String mConsumerSecret;
    /**
     * Created lazily by getInstance; the private constructor leaves every other way of making an
     * instance out.
     */
    private static ShieldSDK shieldSDK = null;
    /**
     * filename is chosen on each load in intLocalShield; encryptFile and decryptFile are set when
     * the version request succeeds and are read again later by handler case 0.
     */
    private String filename,encryptFile, decryptFile ;   // word file name, encrypted file, decrypted file
    /**
     * Hold the text and result of the latest filter call; every call overwrites them.
     */
    private String inputMessage,filterResult;

    private String gameUserId ;
    /**
     * Filled from the app info in sendMessage_Server and kept between calls, so a later call with
     * empty app info reuses the last values.
     */
    private String productId = "";       //商品ID
    private String storeType = "";       //商店标识

    private InitApiCallback mApiCallback;
    private FilterApiCallback mFilterApiCallback;
    private SharedPreferencesUtil sp_Helper;
    /**
     * Stays false until a word list load finishes; every failure path in initFilter sets it back
     * to false, which makes the filter methods return text unchanged with code 0.
     */
    private Boolean switchFlag = false;

    private Map<String, String> appinfo = new HashMap<>();


    /**
     * Built by getAuthorization and sent as headers with the switch and version requests.
     */
    private HashMap<String,Object> mAuthorization = new HashMap<String,Object>();
    /**
     * Replaced in initFilter by the "shield_host" meta-data value when that value is non-empty.
     */
    private String HostConfig_DOMAIN = "https://shieldapi.example";


    /*
Set Game UserID
*/
    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getGameUserId() {
        return gameUserId;
    }





    /**
     * Synchronized so that two threads calling it for the first time still share one instance.
     */
    public static synchronized ShieldSDK getInstance() {
        if (shieldSDK == null) {
            shieldSDK = new ShieldSDK();
        }

        return shieldSDK;
    }

    private ShieldSDK() {

    }


    /**
     * Builds the Basic Authorization header from the consumer key and secret
     */
    private HashMap<String, Object> getAuthorization(String consumerKey, String consumerSecret){
        // Stays empty if encoding throws, and the returned map then carries an empty header value.
        String Authorization = "";
        try {
            // Key and secret are URL-encoded before they are joined with ":", so a space in the
            // secret becomes "+" and a ":" inside the key cannot be confused with the separator.
            String plainText = URLEncoder.encode(consumerKey, "UTF-8")
                    .concat(":")
                    .concat(URLEncoder.encode(consumerSecret, "UTF-8"));
            Authorization = "Basic " + Base64.encodeToString(plainText.getBytes(), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException ex){
            Log.e(TAG, "UnsupportedEncodingException:" + ex.toString());
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.toString());
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Authorization", Authorization);

        return params;
    };

    /**
     * 初始化方法
     */
    public void initFilter(final Activity activity, String consumerKey, String consumerSecret, final InitApiCallback apiCallback) {
        // The HTTP helper is given its OkHttp processor and the auth header is built before the
        // first request, because the switch request below needs both.
        Log.i(TAG, "ShieldSDK.init");
        mActivity = activity;
        mConsumerSecret = consumerSecret;
        mApiCallback = apiCallback;
        String host = LCMAppInfoUtils.getMetaDataString(activity, "shield_host");
        if (!TextUtils.isEmpty(host)) {
            HostConfig_DOMAIN = host;
        }
        HttpHelper.obtain().init(new OkHttpProcessor());
        mAuthorization = getAuthorization(consumerKey, consumerSecret);

        // Only a response with code "1000" and data.switch "1" goes on to load words; any other
        // code, a switch value other than "1", malformed JSON or a network error reports failure
        // and leaves filtering off.
        HttpHelper.obtain().get(HostConfig_DOMAIN + "/green/sdk/switch/v2", mAuthorization, new HashMap<>(),
                new IHttpCallBack() {
                    @Override
                    public void onSuccess(String switch_result) {
                        Log.i(TAG, "switch_url:" + switch_result.toString());
                        try {
                            JSONObject switch_obj = new JSONObject(switch_result);
                            if (switch_obj.get("code").toString().equals("1000")) {
                                JSONObject switch_data = new JSONObject(switch_obj.get("data").toString());
                                if (switch_data.get("switch").toString().equals("1")) {
                                    //http请求处理屏蔽词相关
                                    serverAsyncShield(consumerKey, consumerSecret, apiCallback);
                                } else {
                                    switchFlag = false;
                                    // JSONObject.get returns JSONObject.NULL for a JSON null, and
                                    // its text is "null", so a null msg is replaced with a fixed
                                    // message.
                                    if (switch_obj.get("msg").toString().equals("null")) {
                                        apiCallback.onFailure("屏蔽词功能关闭，若要开启，请联系LCM组");
                                    } else {
                                        apiCallback.onFailure(switch_obj.get("msg").toString());
                                    }
                                }
                            } else {
                                switchFlag = false;
                                apiCallback.onFailure("switch code is not 1000");
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Exception:" + e.toString());
                            switchFlag = false;
                            apiCallback.onFailure("switch_url JSONException" + e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        switchFlag = false;
                        apiCallback.onFailure("switch_url HttpError" + error.toString());
                    }
                });
    }

    /**
     * Http request to get mask words and initialize it, setting the realized API interface callback function
     * @param consumerKey
     * @param consumerSecret
     * @param apiCallback
     */
    private void serverAsyncShield(final String consumerKey, final String consumerSecret, final InitApiCallback apiCallback) {
        //check resource version
        sp_Helper = new SharedPreferencesUtil(mActivity, "shieldSDK_sp");
        // A successful version response always loads a local list first, so filtering works before
        // any download; a new list only takes effect on a later initFilter.
        HttpHelper.obtain().get(HostConfig_DOMAIN + "/green/text/version", mAuthorization,
                new HashMap<>(), new IHttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // maskWord is the word file that gets loaded, maskWord_2 is the decrypted
                        // download, and the raw download is saved as maskWord.des.
                        encryptFile = mActivity.getFilesDir() + File.separator + "maskWord";
                        decryptFile = mActivity.getFilesDir() + File.separator + "maskWord_2";
                        File encryptFile_exist = new File(mActivity.getFilesDir() + File.separator + "maskWord");
                        if (!encryptFile_exist.exists()) {
                            //Initialize shieldWords（local）
                            Log.i(TAG, "localShield");
                            intLocalShield("ASSERTS", "ShieldSDK localShield Success");
                        } else {
                            //update
                            Log.i(TAG, "serverAsyncShield");
                            intLocalShield("SD", "ShieldSDK serverShield Success");
                        }

                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj.get("code").toString().equals("1000")) {
                                JSONObject data = new JSONObject(obj.get("data").toString());
                                // All three keys must be present; on a first run the else branch
                                // stores version and md5 and downloads without checking, and
                                // newMd5 only appears once handler case 0 runs.
                                if (sp_Helper.contain("version") && sp_Helper.contain("md5") && sp_Helper.contain("newMd5")) {
                                    String localVersion = sp_Helper.get("version","").toString();
                                    String serverVersion = data.get("version").toString();
                                    // compareTo compares strings character by character:
                                    // "9".compareTo("10") is '9' minus '1' = 8, so "10" is not
                                    // seen as newer by version alone, and only the MD5 checks
                                    // would trigger that download.
                                    int compareVersion = localVersion.compareTo(serverVersion);
                                    Log.i(TAG, "sharedPreferences-->localVersion:" + localVersion + "，serverVersion:" + serverVersion + "，compareVersion:" + compareVersion);
                                    // A download starts when the server version sorts higher, when
                                    // the server MD5 differs from the stored one, or when the
                                    // stored newMd5 no longer matches the current maskWord file.
                                    if (compareVersion < 0 || !sp_Helper.get("md5","").toString().equals(data.get("md5")) || !sp_Helper.get("newMd5","").toString().equals(FileUtil.getMD5(encryptFile))) {

                                        sp_Helper.put("version",data.get("version"));
                                        sp_Helper.put("md5",data.get("md5"));
                                        sp_Helper.put("newMd5", "");   // until this download is in, the word file is not this version's: a failed one is tried again
                                        Log.i(TAG, "downloadMaskWord start");
                                        //to download encrypted files
                                        downloadMaskWord(data.get("maskWordUrl").toString(), encryptFile + ".des", decryptFile, apiCallback);
                                    } else {
                                        Log.i(TAG, "new md5:" + FileUtil.getMD5(encryptFile));
                                    }
                                } else {
                                    Log.i(TAG, "sharedPreferences is not exist version or md5,newMd5");
                                    sp_Helper.put("version",data.get("version"));
                                    sp_Helper.put("md5",data.get("md5"));
                                    Log.i(TAG, "downloadMaskWord start");
                                    //downloading encrypted files
                                    downloadMaskWord(data.get("maskWordUrl").toString(), encryptFile + ".des", decryptFile, apiCallback);
                                }

                            } else {
                                // A code other than "1000" is only logged; the local list loaded
                                // above stays in use.
                                Log.e(TAG, "ServerAsyncShield-->code:" + obj.get("code").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        // On a network error the bundled asset list is loaded, and initFilter's
                        // callback still receives a success message.
                        Log.e(TAG, "ServerAsyncTask-->onFailure" + error.toString());
                        //Initialize shieldWords（local）
                        intLocalShield("ASSERTS", "Http request error!ShieldSDK localShield Success");
                    }
                });
    }

    /**
     * Initialize shieldWords（local）, then turn the filter on and report success on the main thread
     */
    private void intLocalShield(final String orgin, final String successMsg) {
        // "ASSERTS" loads the bundled shieldwords.txt; "SD" loads the maskWord file written by an
        // earlier download.
        filename = "shieldwords.txt";
        if ("SD".equals(orgin)){
            filename = "maskWord";
        }
        // The word map is built off the calling thread; an exception is only printed, and the code
        // after it still turns filtering on and reports success.
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "intLocalShield orgin：" + orgin + "，filename：" + filename);
                    SensitiveWordUtil.init(FileUtil.getFile(mActivity, filename, orgin));
                    Log.i(TAG, "sensitiveWordMap-->size:" + SensitiveWordUtil.sensitiveWordMap.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // switchFlag is set and the stored init callback is called on the UI thread, after
                // SensitiveWordUtil.init has returned.
                mActivity.runOnUiThread(() -> {
                    switchFlag = true;
                    mApiCallback.onSuccess(successMsg);
                });
            }
        }.start();
    }

    /**
     * downloading encrypted files
     *
     * @param url
     */
    private void downloadMaskWord(String url, final String encryptFile, final String decryptFile, final InitApiCallback apiCallback) {
        // The download goes to maskWord.des; start and progress events are ignored, and a failure
        // is only logged.
        HttpHelper.obtain().download(url, encryptFile, new FileCallBack() {
            @Override
            public void onStart(long totalSize) {

            }

            @Override
            public void onProgress(int progress) {

            }

            @SuppressLint("HandlerLeak")
            @Override
            public void onSuccess(File file) {
                Log.i(TAG, "downloadMaskWord onSuccess");
                File encryptFileOnSSDcard = new File(encryptFile);
                if (encryptFileOnSSDcard.exists()) {

                    //after downloading encrypted files from server, decrypting it.
                    try {
                        // The consumer secret given to initFilter is the decryption key; an
                        // IOException stops here, so maskWord and newMd5 stay as they were.
                        DesFileUtil.decryptFile(encryptFile, decryptFile, mConsumerSecret);
                    } catch (IOException e) {
                        Log.e(TAG, "downloadMaskWord_Success,decrypt failed:" + e.toString());
                        return;
                    }
                    Log.i(TAG, "downloadMaskWord end md5:" + FileUtil.getMD5(decryptFile));
                    //new file decrypted
                    final File decryptFileOnSSDcard = new File(decryptFile);
                    //check all decrypt well or not
                    if (decryptFileOnSSDcard.exists() && FileUtil.getMD5(decryptFile).equals(sp_Helper.get("md5","").toString())) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // maskWord_2 is turned into maskWord on a worker thread;
                                    // message 0 then records the new file's MD5 on the handler's
                                    // thread.
                                    FileUtil.specificSymbolMaskWord(mActivity, "maskWord_2", "maskWord");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Sent even if the conversion threw, so newMd5 records whatever
                                // maskWord holds at that point.
                                handler.sendEmptyMessage(0);
                            }
                        }.start();
                    } else {
                        Log.e(TAG, "downloadMaskWord_Success,decrypt_file is not exists or md5 is different");
                    }
                } else {
                    Log.e(TAG, "downloadMaskWord_Success,encryptFile is not exist");
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Nothing is saved on failure, so the incomplete newMd5 makes the next initFilter
                // try the download again.
                Log.e(TAG, "downloadMaskWord_Failure error:" + error.toString());
            }
        });
    }



    public void filterShieldWords(String message, FilterApiCallback filterApiCallback){
        // Only the length is logged, never the text.
        Log.i(TAG, "filterShieldWords：" + (message == null ? 0 : message.length()));
        // Null or empty text returns without calling the callback, so the caller gets no onFinish.
        if(TextUtils.isEmpty(message)){
            Log.i(TAG, "message is null,return");
        }else {
            // The normalized text is what gets matched and recorded; when filtering is off, the
            // caller gets the original message back instead.
            inputMessage = FileUtil.fullAngle2HalfAngle(message);
            mFilterApiCallback = filterApiCallback;
            if (switchFlag){
                //到子线程去处理耗时操作
                final String input = inputMessage;   // this call's text, callback and result go in the message: a next call may change the fields first
                // Masking runs on a worker thread, and the callback, input and result travel in
                // message 1, so the handler answers each call with its own values.
                new Thread(){
                    @Override
                    public void run() {
                        String result = null;
                        try {
                            result = SensitiveWordUtil.replaceSensitiveWords(input, "*");
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        handler.obtainMessage(1, new Object[]{filterApiCallback, input, result}).sendToTarget();
                    }
                }.start();
            }else {
                // Code 0 tells the caller the filter is not active and the text is unchanged.
                filterResult = message;
                mFilterApiCallback.onFinish(0, filterResult);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://store the md5 of the new mask word file
                    // Stores the MD5 of the loaded word file maskWord, not of the decrypted file,
                    // so the next version check sees an unchanged file as up to date.
                    Log.i(TAG, "new maskWord md5:" + FileUtil.getMD5(encryptFile));
                    sp_Helper.put("newMd5",FileUtil.getMD5(encryptFile));
                    break;
                case 1://返回过滤后的字符给客户端
                    Object[] filtered = (Object[]) msg.obj;
                    // Puts this call's values back into the shared fields before reporting, so the
                    // fields match the call being answered.
                    mFilterApiCallback = (FilterApiCallback) filtered[0];
                    inputMessage = (String) filtered[1];
                    filterResult = (String) filtered[2];
                    Log.i(TAG, "mFilterApiCallback:" + filterResult);
                    // Code 1 means the text went through masking; the caller is answered before
                    // the record request is sent.
                    mFilterApiCallback.onFinish(1, filterResult);
                    //record the original message and shielded message to server
                    if(!filterResult.equals(inputMessage)){
                        sendMessage_Server(inputMessage, filterResult);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same contract as filterShieldWords, but the masking and the callback run on the caller's
     * thread.
     */
    public void filterShieldWords2(String message, FilterApiCallback filterApiCallback){
        Log.i(TAG, "filterShieldWords2：" + (message == null ? 0 : message.length()));
        if(TextUtils.isEmpty(message)){
            Log.i(TAG, "message is null,return");
        }else {
            inputMessage = FileUtil.fullAngle2HalfAngle(message);
            mFilterApiCallback = filterApiCallback;
            if (switchFlag){
                filterResult = SensitiveWordUtil.replaceSensitiveWords(inputMessage, "*");
                Log.i(TAG, "filterResult:" + filterResult);
                mFilterApiCallback.onFinish(1, filterResult);
                //record the original message and shielded message to server
                if(!filterResult.equals(inputMessage)){
                    sendMessage_Server(inputMessage, filterResult);
                }
            }else {
                filterResult = message;
                mFilterApiCallback.onFinish(0, filterResult);
            }
        }
    }


    private void sendMessage_Server(String OriginalContent, String resultContent) {
        // App info is read from the raw resource; productId and storeType keep their earlier
        // values when it is empty.
        if (!FileUtil.getAppInfoFromRaw(mActivity).equals("")) {
            appinfo = FileUtil.jsonString2HashMap(FileUtil.getAppInfoFromRaw(mActivity));
            if(appinfo.containsKey("productId")){
                productId = appinfo.get("productId").toString();
            }else {
                productId = "";
            }
            if(appinfo.containsKey("storeType")){
                storeType = appinfo.get("storeType").toString();
            }else {
                storeType = "";
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("originalContent", OriginalContent);
        params.put("resultContent", resultContent);
        // The game user id is whatever setGameUserId last stored, and null if it was never called.
        params.put("gameId", getInstance().getGameUserId());
        params.put("bundleId", mActivity.getPackageName());
        params.put("deviceId", FileUtil.getAndroidId(mActivity));
        params.put("deviceType","2");       //deviceType==2 android
        params.put("storeType", storeType);
        params.put("productId", productId);
        Log.i(TAG, "record_url params：" + params.toString());
        // The record request carries only these body parameters, not the authorization map; its
        // result is only logged.
        HttpHelper.obtain().post(HostConfig_DOMAIN + "/green/log/record", params,
                new IHttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(TAG, "record_url onSuccess result：" + result.toString());
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        Log.i(TAG, "record_url onFailure error：" + error.toString());
                    }
                });
    }

}
