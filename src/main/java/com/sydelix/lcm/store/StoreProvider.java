/*
 * Routes login, payment, sharing, menu and activity-lifecycle calls to a store implementation that
 * is loaded by reflection, using a class name looked up for each api provider. getInstance
 * validates the info map and returns the cached provider for that api provider if one exists.
 * Otherwise it loads the class through the activity's class loader and calls the class's
 * (Activity, String) constructor. All providers share the static insMap cache, and each forwarding
 * method fetches its implementation from that cache by its own apiProvider. A provider therefore
 * has to come from getInstance before its methods do anything, and forwarding failures are logged
 * rather than thrown.
 */
package com.sydelix.lcm.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.sydelix.lcm.base.callback.OnConsume;
import com.sydelix.lcm.base.callback.OnGetCredential;
import com.sydelix.lcm.base.callback.OnGetStoreAccount;
import com.sydelix.lcm.base.callback.OnLogoutListener;
import com.sydelix.lcm.base.callback.OnPurchase;
import com.sydelix.lcm.base.callback.OnQuitListener;
import com.sydelix.lcm.base.callback.OnRealNameListener;
import com.sydelix.lcm.base.callback.OnShare;
import com.sydelix.lcm.base.callback.OnStoreRecovery;
import com.sydelix.lcm.base.interfaces.ShareInterface;
import com.sydelix.lcm.base.interfaces.StoreInterface;
import com.sydelix.lcm.base.utils.LCMLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Forwards store calls to the {@link StoreInterface} implementation of the configured api provider.
 */

public class StoreProvider {

    private static final String TAG = "StoreProvider";
    /**
     * FakeStoreProvider uses this value as both the loginMethod and the appId of its simulated
     * credential.
     */
    public static final String FAKE_LOGIN_METHOD = "fakestore";
    /**
     * Taken from the first activity passed to getInstance and reused for every later class load.
     */
    private static ClassLoader loader;
    /**
     * Created lazily by getStoreClassMap; isNoStore reads the field directly, and getInstance
     * calls getStoreClassMap before it can reach isNoStore.
     */
    private static StoreClassMap storeClassMap = null;
    /**
     * Cache of providers keyed by api provider name, with at most one provider per key;
     * getInstance fills it and onDestroy removes a provider's key.
     */
    private static Map<String, StoreProvider> insMap = new HashMap<String, StoreProvider>();
    /**
     * The map given to getInstance; its KEY_API_PROVIDER value is the key that every forwarding
     * method uses to find its implementation in insMap.
     */
    private Map<String, String> storeInfoMap;

    /**
     * keys to access storeInfoMap
     */
    public static final String KEY_STORE_TYPE = "storeType";
    /**
     * Its value selects the implementation class through StoreClassMap and is also the insMap key;
     * KEY_STORE_TYPE must be present but is only logged here.
     */
    public static final String KEY_API_PROVIDER = "apiProvider";


    /**
     * Access the properties of {@link StoreProvider} from different {@link StoreInterface} here.
     * @param storeInfoMap
     *      key: StoreProvider.KEY_STORE_TYPE & StoreProvider.KEY_API_PROVIDER required.
     */
    public static StoreProvider getInstance(Activity activity, Map<String, String> storeInfoMap,String jsonString)
            throws StoreProviderException, IllegalArgumentException {

        // Only the presence of the keys is checked, not their values.
        if (storeInfoMap == null || !storeInfoMap.containsKey(KEY_STORE_TYPE)
                || !storeInfoMap.containsKey(KEY_API_PROVIDER)) {
            String errorMsg = "StoreProvider.KEY_STORE_TYPE & StoreProvider.KEY_API_PROVIDER " +
                    "must be put into storeInfoMap";
            LCMLog.e(TAG, errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        // On a cache hit the earlier provider is returned unchanged, so a later call for the same
        // api provider with another activity or jsonString does not rebuild the implementation.
        if (insMap != null && insMap.get(storeInfoMap.get(KEY_API_PROVIDER)) != null) {
            return insMap.get(storeInfoMap.get(KEY_API_PROVIDER));
        }

        String className;
        try {
            LCMLog.d(TAG, "apiProvider: " + storeInfoMap.get(KEY_API_PROVIDER));
            LCMLog.d(TAG, "storeType: " + storeInfoMap.get(KEY_STORE_TYPE));
            LCMLog.d(TAG, "extraJson: " + jsonString);

                // Maps the api provider name to the implementation's class name.
                className = getStoreClassMap().get(storeInfoMap.get(KEY_API_PROVIDER));

            LCMLog.d(TAG, "className: " + className);
            Class cls = getCustomClassLoader(activity, storeInfoMap.get(KEY_API_PROVIDER)).loadClass(
                    className);
            // The implementation must expose a public constructor taking (Activity, String); the
            // activity and the extra JSON string are passed straight to it.
            Constructor<StoreInterface> ctor = cls.getConstructor(Activity.class,
                    String.class);
            StoreProvider provider = new StoreProvider();
            // Each provider keeps its own map, so its delegating methods look up insMap with its
            // own apiProvider.
            provider.storeInfoMap = storeInfoMap;
            provider.instance = ctor.newInstance(activity,jsonString);
            // The provider is cached only after construction succeeds, so any reflection failure
            // above leaves insMap without this key.
            insMap.put(storeInfoMap.get(KEY_API_PROVIDER), provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the requested class did not load, a FakeStoreProvider is cached under this key if
        // isNoStore finds no StoreType class at all; if any StoreType class loads,
        // StoreProviderException is thrown instead.
        if (!insMap.containsKey(storeInfoMap.get(KEY_API_PROVIDER))) {
            if (isNoStore()) {
                StoreProvider fakeStoreProvider = new FakeStoreProvider();
                fakeStoreProvider.storeInfoMap = storeInfoMap;
                insMap.put(storeInfoMap.get(KEY_API_PROVIDER), fakeStoreProvider);
            } else {
                throw new StoreProviderException("Can not instantiate StoreProvider.");
            }
        }
        return insMap.get(storeInfoMap.get(KEY_API_PROVIDER));
    }

    /**
     * Returns the same map reference that getInstance stored, not a copy.
     */
    public Map<String, String> getStoreInfoMap(){
        return this.storeInfoMap;
    }

    /**
     * Builds the shared StoreClassMap on first use and returns that same object afterwards.
     */
    private static StoreClassMap getStoreClassMap() {
        if (storeClassMap == null) {
            storeClassMap = new StoreClassMap();
        }
        return storeClassMap;
    }

    /**
     * Implementation built by getInstance; it stays null in a FakeStoreProvider. Forwarding
     * methods reach it through insMap rather than through this field, so once the provider is
     * removed from insMap they no longer find it.
     */
    private Object instance;

    /**
     * A provider built with this constructor outside getInstance has no storeInfoMap, so calls
     * that go through the try blocks below fail and are only logged.
     */
    public StoreProvider() {
    }

    /**
     * Each forwarding method below follows the same pattern: fetch the implementation from insMap
     * by this provider's apiProvider, cast it to StoreInterface and forward. Any exception,
     * including a missing cache entry, is logged with a "No method" message and is not rethrown.
     */
    public void onCreate(Activity activity) {
        LCMLog.i(TAG, "onCreate()");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.onCreate(activity);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method onCreate found.\n" + e.toString(),e);
        }
    }

    public void onPause(Activity activity) {
        LCMLog.i(TAG, "onPause()");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.onPause(activity);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method onPause found.\n" + e.toString(),e);
        }
    }

    public void onNewIntent(Intent intent) {
        LCMLog.i(TAG, "onNewIntent()");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.onNewIntent(intent);
        } catch (Exception e) {
          LCMLog.e(TAG, "No method onNewIntent found.\n" + e.toString(),e);
        }
    }

    public void onResume(Activity activity) {
        LCMLog.i(TAG,"onResume()");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.onResume(activity);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method onResume found.\n" + e.toString(),e);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        LCMLog.i(TAG,"onConfigurationChanged()");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.onConfigurationChanged(activity, configuration);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method onConfigurationChanged found.\n" + e.toString(),e);
        }

    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LCMLog.i(TAG, "onRequestPermissionsResult()");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method onRequestPermissionsResult found.\n" + e.toString(),e);
        }
    }

    public void onRestart(Activity activity) {
        LCMLog.i(TAG,"onRestart()");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.onRestart(activity);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method onRestart found.\n" + e.toString(),e);
        }
    }

    public void onStop(Activity activity) {
        LCMLog.i(TAG,"onStop()");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.onStop(activity);
        } catch (Exception e) {
            // Unlike most of the lifecycle forwards, a failure here is logged only as a warning.
            LCMLog.w(TAG,"No method onStop found.\n" + e.toString(),e);
        }
    }

    /**
     * The cache entry is removed after forwarding even if forwarding failed. The next getInstance
     * for this api provider then builds a new implementation, and later calls on this provider
     * find nothing and only log.
     */
    public void onDestroy(Activity activity) {
        LCMLog.i(TAG,"onDestroy()");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.onDestroy(activity);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method onDestroy found.\n" + e.toString(),e);
        }
        insMap.remove(storeInfoMap.get(KEY_API_PROVIDER));
    }

    public void onActivityResult(Activity activity, int requestCode, int result, Intent intent) {
        LCMLog.i(TAG, "onActivityResult()");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.onActivityResult(activity, requestCode, result, intent);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method onActivityResult found.\n" + e.toString(),e);
        }
    }

    /**
     * Returns the class loader of the first activity ever passed here; later activities do not
     * replace it.
     */
    private static ClassLoader getCustomClassLoader(Activity activity, String apiProvider) {
        if (loader == null) {
            loader = activity.getClassLoader();
        }
        return loader;
    }

    /**
     * The result arrives only through the callback, which the implementation invokes; if
     * forwarding throws, the callback is never called.
     */
    public void getStoreCredential(Activity activity, OnGetCredential onGetCredential) {
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.getStoreCredential(activity, onGetCredential);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method getStoreCredential found.\n" + e.toString(),e);
        }
    }

    public void getStoreAccount(Activity activity, OnGetStoreAccount onGetStoreAccount) {
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.getStoreAccount(activity, onGetStoreAccount);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method getStoreAccount found.\n" + e.toString(),e);
        }
    }

    /**
     * The debug log runs only when the forward returns without throwing.
     */
    public void consume(Activity activity, JSONObject consumeInfo, String sku, OnConsume onStoreConsume) {
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.consume(activity, consumeInfo, sku, onStoreConsume);
            LCMLog.d("consume");
        } catch (Exception e) {
            LCMLog.e(TAG,"No method consume found.\n" + e.toString(),e);
        }
    }

    /**
     * Wraps the caller's callback so that successes pass through unchanged and error codes are
     * normalised before the caller sees them.
     */
    public void purchase(Activity activity,JSONObject product,final OnPurchase onPurchase) {
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.purchase(activity, product, new OnPurchase() {
                @Override
                public void onSuccess(JSONObject product) {
                    onPurchase.onSuccess(product);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // codes other than 1002, 1003, 1004 and 5555 are reported as 1001
                    int code = 1001;
                    // Example: an implementation error of 1003 reaches the caller as 1003, while
                    // 2001 or 0 reaches it as 1001.
                    if(errorCode == 1002
                            || errorCode == 1003
                            || errorCode == 1004
                            || errorCode == 5555){
                        code = errorCode;
                    }
                    onPurchase.onError(code, errorMessage);
                }
            });
        } catch (Exception e) {
            LCMLog.e(TAG,"No method purchase found.\n" + e.toString(),e);
        }
    }

    /**
     * A failure here is logged as a warning, since the log text allows stores that need no
     * recovery to leave it unimplemented.
     */
    public void storeRecovery(Activity activity, List<String> skuList, OnStoreRecovery onStoreRecovery) {
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.storeRecovery(activity, skuList, onStoreRecovery);
        } catch (Exception e) {
            LCMLog.w(TAG,"No method storeRecovery found. If your store do not need to do recovery, ignore it.\n" + e.toString(),e);
        }
    }

    public void logout(Activity activity) {
        LCMLog.i(TAG,"StoreProvider  logout");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.logout(activity);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method logout found.\n" + e.toString(),e);
        }
    }

    public void setOnLogoutListener(Activity activity,OnLogoutListener onLogoutListener){
        LCMLog.i(TAG,"StoreProvider  setOnLogoutListener");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.setOnLogoutListener(activity,onLogoutListener);
        } catch (Exception e) {
            LCMLog.w(TAG,"No method setOnLogoutListener found.\n" + e.toString(),e);
        }
    }

    public void storeTrack(Activity activity, String transactionInfo) {
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.storeTrack(activity, transactionInfo);
        } catch (Exception e) {
            LCMLog.w(TAG, "No method storeTrack found. If your store do not need resending tracking, ignore it.\n" + e.toString(), e);
        }
    }

    public void setExtra(Activity activity, String key, String value) {
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.setExtra(activity, key, value);
        } catch (Exception e) {
            LCMLog.w(TAG, "No method setExtra found.\n" + e.toString(), e);
        }
    }

    /**
     * Unlike the other forwards, a failure still ends the flow, because onQuitComplete(null) is
     * called and the caller's quit handling is not left waiting.
     */
    public void quit(Activity activity,final OnQuitListener onQuitListener){
        LCMLog.i(TAG,"StoreProvider  quit");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.quit(activity,onQuitListener);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method quit found.\n" + e.toString(),e);
            onQuitListener.onQuitComplete(null);
        }
    }


    /**
     * Returns false both when the store reports that no registration is needed and when forwarding
     * fails, so callers cannot tell the two cases apart.
     */
    public boolean isUserNeedRealNameRegister(Activity activity){
        LCMLog.i(TAG,"isUserNeedRealNameRegister");
        boolean ret = false;
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            ret = instance.isUserNeedRealNameRegister(activity);
        } catch (Exception e) {
            LCMLog.w(TAG,"No method isUserNeedRealNameRegister found.\n" + e.toString(),e);
        }
        return ret;
    }

    public void doRealNameAuth(Activity activity, final OnRealNameListener callback){
        LCMLog.i(TAG,"doRealNameAuth");
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.doRealNameAuth(activity,callback);
        } catch (Exception e) {
            LCMLog.w(TAG,"No method doRealNameAuth found.\n" + e.toString(),e);
        }
    }


    public void showMenubar(Activity activity){
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.showMenuBar(activity);
        } catch (Exception e) {
            LCMLog.w(TAG,"No method showMenubar found.\n" + e.toString(),e);
        }
    }
    /**
     * The int argument is passed to the implementation's showMenuBar unchanged.
     */
    public void showMenubar(Activity activity,int x){
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.showMenuBar(activity,x);
        } catch (Exception e) {
            LCMLog.w(TAG,"No method showMenubar found.\n" + e.toString(),e);
        }
    }
    public void hideMenubar(Activity activity){
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.hideMenuBar(activity);
        } catch (Exception e) {
            LCMLog.w(TAG,"No method hideMenubar found.\n" + e.toString(),e);
        }
    }

    public void additionalFunction(Activity activity,int launchMode){
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.additionalFunction(activity,launchMode);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method additionalFunction found.\n",e);
        }
    }

    public void share(Activity activity,ShareInterface.ShareObject shareObject,OnShare onShare){
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.share(activity,shareObject,onShare);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method share found.\n",e);
        }
    }

    /**
     * A failure is logged with the same message that share uses.
     */
    public void screenshotShare(Activity activity,OnShare onShare){
        try {
            StoreInterface instance = (StoreInterface) insMap.get(storeInfoMap.get(KEY_API_PROVIDER)).instance;
            instance.screenshotShare(activity,onShare);
        } catch (Exception e) {
            LCMLog.e(TAG,"No method share found.\n",e);
        }
    }

    /**
     * Checks every public field of StoreType, maps each value through storeClassMap to a class
     * name and tries Class.forName on it. The first class that loads makes the result false. A
     * true result means that no listed store class could be loaded, and getInstance takes that as
     * the cue to cache a FakeStoreProvider.
     */
    public static boolean isNoStore() {
        Field[] fields = StoreType.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                LCMLog.d(TAG, "isNoStore: i = " + i + "===" + fields[i].getName() + "===" + fields[i].get(StoreType.class));
                // For a static field, Field.get ignores its argument, so passing StoreType.class
                // only reads the constant.
                String className = storeClassMap.get(fields[i].get(StoreType.class));
                LCMLog.d(TAG, "isNoStore: className = " + className);
                Class clazz = Class.forName(className);
                if (clazz != null) {
                    return false;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * isNoStore finds these names by reflection, so any public field added here joins its check.
     */
    public static class StoreType {
        public static final String DEFAULT_STORE_TYPE = "DEFAULT_STORE_TYPE";
        public static final String LCM_A_CN = "LCM_A_CN";
        public static final String LCM_A_KR = "LCM_A_KR";
        public static final String LCM_A_TW = "LCM_A_TW";
        public static final String GOOGLE = "GOOGLE";
    }

    /**
     * Fallback provider that overrides only the credential and account calls. Every other call
     * uses the inherited forwarding code, which finds a null implementation and ends in the
     * logged-exception path.
     */
    public static class FakeStoreProvider extends StoreProvider {
        @Override
        public void getStoreCredential(final Activity activity, final OnGetCredential onGetCredential) {
            LCMLog.d(TAG, "FakeStoreProvider >> getStoreCredential()");
            new AlertDialog.Builder(activity)
                    .setTitle("Login with non-store!")
                    .setMessage("Please choose one way to simulate.")
                    .setPositiveButton("Simulate Success", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The extension JSON carries a single "from" entry.
                            Map<String, String> extensionMap = new HashMap<String, String>();
                            extensionMap.put("from", "");
                            JSONObject extensionJsonObject = new JSONObject(extensionMap);

                            // The credential string has the form
                            // {"loginMethod":"fakestore","credential":{"appId":"fakestore"}},
                            // apart from key order.
                            Map<String, Object> credentialMap = new HashMap<String, Object>();
                            Map<String, String> appidMap = new HashMap<String, String>();
                            appidMap.put("appId", FAKE_LOGIN_METHOD);
                            credentialMap.put("loginMethod", FAKE_LOGIN_METHOD);
                            credentialMap.put("credential", new JSONObject(appidMap));
                            JSONObject credentialJsonObject = new JSONObject(credentialMap);
                            onGetCredential.onGetToken(extensionJsonObject.toString(), credentialJsonObject.toString());
                        }
                    })
                    .setNegativeButton("Simulate Failure", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onGetCredential.onError(503,"Get fake store credential error.");
                        }
                    }).show();
        }

        /**
         * Reports success at once with the fixed values "1", "1" and "1" and shows no dialog.
         */
        public void getStoreAccount(Activity activity, OnGetStoreAccount onGetStoreAccount) {
            onGetStoreAccount.onSuccess("1","1","1");
        }
    }
}
