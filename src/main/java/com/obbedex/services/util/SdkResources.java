/*
 * Resolves Android resource ids by name at runtime against the package of a context handed to
 * init(), and exposes them as int fields grouped by resource type. init() stores the application
 * context and package name once, in static fields shared by every lookup; each nested holder then
 * fills all of its fields through getResourceId the first time any of its fields is read, and
 * those ids stay fixed for the rest of the process. init() must therefore run before any holder is
 * first read, because a holder first read while no context is stored ends up with 0 in every
 * field. release() clears the stored context and package name but leaves ids already computed in
 * place.
 */
package com.obbedex.services.util;

import android.content.Context;

/**
 * Holds no data per object: the only object ever created is the marker kept in instance, and every
 * lookup reads static state. The nested classes only hold public static int fields. Their
 * initializers run once per process, in the order the fields are written, the first time code
 * reads any field of that holder. Each holder is initialized on its own, so different holders can
 * be resolved at different moments and see different states of appContext.
 */
public class SdkResources {

    /**
     * Serves only as an "already initialized" flag: init() checks it for null, release() sets it
     * back to null, and nothing reads the object itself. While it is non-null, later init() calls
     * change nothing, even when the first call passed a null context and so stored nothing.
     */
    private static SdkResources instance = null;
    /**
     * Read by getResourceId without taking the class lock. It stays null until the constructor
     * receives a non-null context, and becomes null again after release(). While it is null, every
     * lookup throws inside getResourceId, is caught there, and yields 0.
     */
    private static Context appContext = null;
    /**
     * Package whose resource table getIdentifier searches. It is taken from the same context as
     * appContext and set and cleared in the same places, so the two change together.
     */
    private static String packageName = null;

    /**
     * Private, so the only way to create the object is through init(), which calls it while
     * holding the class lock. It writes the shared static fields rather than instance fields, so
     * creating the object is what makes the context available to every holder initialized
     * afterwards.
     */
    private SdkResources(Context context) {
        // With a null context both statics stay untouched, yet init() still stores the new object.
        // The class then counts as initialized while every lookup keeps returning 0, and this
        // lasts until release() is called and init() runs again with a real context.
        if(context != null) {
            // Stores the application context instead of the one passed in, so a passed Activity or
            // Service is not kept reachable by this static field after it finishes. The lookups
            // only need the package's resource table, which the application context also reaches.
            appContext = context.getApplicationContext();
            // Every getIdentifier call receives this package name, so each name in the holders
            // below must be a resource of that package. A name the package lacks resolves to 0
            // rather than to an error.
            packageName = context.getPackageName();
        }
    }

    /**
     * Must run before the first read of any nested holder. Each holder computes its ids once,
     * during its class initialization, and never again. A holder read earlier therefore keeps 0 in
     * all its fields even after a later init() succeeds. Only the first call between releases has
     * any effect: for example, init(activity) followed by init(otherContext) keeps the activity's
     * application context and package name.
     */
    public static void init(Context context) {
        // Locking on the class object makes the null check and the creation a single step. If two
        // threads call init() at once, only one object is created and the statics are written
        // once.
        synchronized (SdkResources.class) {
            // A non-null instance means some earlier call got here first, so this call returns
            // without reading its context at all.
            if(instance == null) {
                // The constructor runs inside the lock, so appContext and packageName are written
                // before instance is set. Any other thread that takes the same lock sees both
                // writes.
                instance = new SdkResources(context);
            }
        }
    }

    /**
     * Resets only the static state. Ids already stored in holders that were initialized stay as
     * they are. A holder first read after this call, with no new init() in between, resolves every
     * field to 0.
     */
    public static void release() {
        // Takes the same lock as init(), so release() cannot run between init()'s null check and
        // its assignment. Without that, the flag could be left set while the context is cleared.
        synchronized (SdkResources.class) {
            // Clearing the flag lets the next init() create a new object and store a fresh
            // context.
            instance = null;
            // After this, the class no longer keeps the application context reachable. Any lookup
            // from this point throws inside getResourceId and yields 0.
            appContext = null;
            packageName = null;
        }
    }

    // Looks up a resource id by name in the host package; yields 0 when the lookup fails
    // (e.g. before init() has been called).
    private static final int getResourceId(String name, String type) {
        // Starts at 0, the same value getIdentifier returns for a name with no matching resource.
        // Callers therefore see one value, 0, both for "not found" and for "lookup failed".
        int resId = 0;
        try {
            // Matches the name exactly within the given type and package. For example,
            // ("root_view", "id") gives the id of that view id, or 0 if the package defines no id
            // by that name. When appContext is null, the getResources() call throws
            // NullPointerException before getIdentifier runs.
            resId = appContext.getResources().getIdentifier(name, type, packageName);
        } catch (Exception e) {
            // Each failure is printed as a stack trace and then swallowed, so initializing a
            // holder never fails. A holder read before init() prints one trace per field and still
            // loads, with every field left at 0.
            e.printStackTrace();
        }
        // Callers must treat a returned 0 as "no resource". 0 is not a valid resource id, so
        // handing it to a resource API finds nothing.
        return resId;
    }

    /**
     * Ids of string resources. All 99 fields are resolved, in order, on the first read of any one
     * of them, using whatever appContext holds at that moment. Reading any StringRes field before
     * init() therefore leaves all 99 at 0 for as long as the class stays loaded.
     */
    public static final class StringRes {
        /**
         * Each initializer is an independent lookup, so one missing name gives 0 for that field
         * only and leaves the others unaffected. The fields are not final, so any code can
         * overwrite a value after initialization, and nothing in this class recomputes it.
         */
        public static int mumuSdkLoading = getResourceId("mumu_sdk_loading", "string");
        public static int mumuSdkResendCountdown = getResourceId("mumu_sdk_resend_countdown", "string");
        public static int mumuSdkPayScanOpenApp = getResourceId("mumu_sdk_pay_scan_open_app", "string");
        public static int mumuSdkPayWeixin = getResourceId("mumu_sdk_pay_weixin", "string");
        public static int mumuSdkPayAlipay = getResourceId("mumu_sdk_pay_alipay", "string");
        public static int mumuSdkPayWeixinQrcode = getResourceId("mumu_sdk_pay_weixin_qrcode", "string");
        public static int mumuSdkPayAlipayQrcode = getResourceId("mumu_sdk_pay_alipay_qrcode", "string");
        public static int mumuSdkRefresh = getResourceId("mumu_sdk_refresh", "string");
        public static int mumuSdkAlertConfirm = getResourceId("mumu_sdk_alert_confirm", "string");
        public static int mumuSdkPayPriceFormat = getResourceId("mumu_sdk_pay_price_format", "string");
        /**
         * The same name is also looked up with type "id" as IdRes.mumuSdkPayPriceId. The two
         * entries live in separate type tables, so this string id cannot stand in for the view id
         * or the reverse.
         */
        public static int mumuSdkPayPrice = getResourceId("mumu_sdk_pay_price", "string");
        public static int mumuSdkPayItemName = getResourceId("mumu_sdk_pay_item_name", "string");
        public static int mumuSdkPaySuccess = getResourceId("mumu_sdk_pay_success", "string");
        public static int mumuSdkPayFailure = getResourceId("mumu_sdk_pay_failure", "string");
        public static int mumuSdkPayUnknown = getResourceId("mumu_sdk_pay_unknown", "string");
        public static int mumuSdkPayCoupon = getResourceId("mumu_sdk_pay_coupon", "string");
        public static int mumuSdkCouponParValue = getResourceId("mumu_sdk_coupon_par_value", "string");
        public static int mumuSdkCouponValidTime = getResourceId("mumu_sdk_coupon_valid_time", "string");
        public static int mumuSdkCouponNoAvailable = getResourceId("mumu_sdk_coupon_no_available", "string");
        public static int mumuSdkCouponSuccessExchange = getResourceId("mumu_sdk_coupon_success_exchange", "string");
        public static int mumuSdkGiftTitle = getResourceId("mumu_sdk_gift_title", "string");
        public static int mumuSdkGiftValidTime = getResourceId("mumu_sdk_gift_valid_time", "string");
        public static int mumuSdkGiftCode = getResourceId("mumu_sdk_gift_code", "string");
        public static int mumuSdkGiftCopied = getResourceId("mumu_sdk_gift_copied", "string");
        public static int mumuSdkLoginTitle = getResourceId("mumu_sdk_login_title", "string");
        public static int mumuSdkLoginNewTitle = getResourceId("mumu_sdk_login_new_title", "string");
        public static int mumuSdkLoginDialogNew = getResourceId("mumu_sdk_login_dialog_new", "string");
        public static int mumuSdkLoginDialogQuick = getResourceId("mumu_sdk_login_dialog_quick", "string");
        public static int mumuSdkLoginDialogPassword = getResourceId("mumu_sdk_login_dialog_password", "string");
        public static int mumuSdkLoginLoading = getResourceId("mumu_sdk_login_loading", "string");
        public static int mumuSdkPayQrcodeLoading = getResourceId("mumu_sdk_pay_qrcode_loading", "string");
        public static int mumuSdkLoginButton = getResourceId("mumu_sdk_login_button", "string");
        public static int mumuSdkLoginButtonCaptcha = getResourceId("mumu_sdk_login_button_captcha", "string");
        public static int mumuSdkLoginCancel = getResourceId("mumu_sdk_login_cancel", "string");
        public static int mumuSdkLoginSetPasswordClose = getResourceId("mumu_sdk_login_set_password_close", "string");
        public static int mumuSdkLoginErrorAccountNull = getResourceId("mumu_sdk_login_error_account_null", "string");
        public static int mumuSdkLoginErrorPasswordNull = getResourceId("mumu_sdk_login_error_password_null", "string");
        public static int mumuSdkLoginErrorCaptchaNull = getResourceId("mumu_sdk_login_error_captcha_null", "string");
        public static int mumuSdkLoginCaptchaHint = getResourceId("mumu_sdk_login_captcha_hint", "string");
        /**
         * "mumu_sdk_exit_confirm" and "mumu_sdk_exit_cancel" are resolved here as strings and
         * again in IdRes as view ids. Renaming a resource therefore means changing every lookup
         * that uses its name.
         */
        public static int mumuSdkExitGame = getResourceId("mumu_sdk_exit_game", "string");
        public static int mumuSdkExitConfirm = getResourceId("mumu_sdk_exit_confirm", "string");
        public static int mumuSdkExitCancel = getResourceId("mumu_sdk_exit_cancel", "string");
        public static int mumuSdkCopied = getResourceId("mumu_sdk_copied", "string");
        public static int mumuSdkUpgradeDownloadSuccess = getResourceId("mumu_sdk_upgrade_download_success", "string");
        public static int mumuSdkUpgradeDownloadError = getResourceId("mumu_sdk_upgrade_download_error", "string");
        public static int mumuSdkUpgradeProgress = getResourceId("mumu_sdk_upgrade_progress", "string");
        public static int mumuSdkUpgradeQuit = getResourceId("mumu_sdk_upgrade_quit", "string");
        public static int mumuSdkUpgradeStart = getResourceId("mumu_sdk_upgrade_start", "string");
        public static int mumuSdkUpgradeTipsSize = getResourceId("mumu_sdk_upgrade_tips_size", "string");
        public static int mumuSdkUpgradeTipsDownloadSuccess = getResourceId("mumu_sdk_upgrade_tips_download_success", "string");
        public static int mumuSdkUpgradeTipsDownloadErr = getResourceId("mumu_sdk_upgrade_tips_download_err", "string");
        public static int mumuSdkUpgradeProgressDefault = getResourceId("mumu_sdk_upgrade_progress_default", "string");
        public static int mumuSdkUpgradeErrCheckError = getResourceId("mumu_sdk_upgrade_err_check_error", "string");
        public static int mumuSdkUpgradeErrNoSpace = getResourceId("mumu_sdk_upgrade_err_no_space", "string");
        public static int mumuSdkUpgradeErrNetError = getResourceId("mumu_sdk_upgrade_err_net_error", "string");
        public static int mumuSdkUpgradeErrUnknowError = getResourceId("mumu_sdk_upgrade_err_unknow_error", "string");
        public static int mumuSdkUpgradeErrUserCancel = getResourceId("mumu_sdk_upgrade_err_user_cancel", "string");
        public static int mumuSdkUpgradeErrUserPause = getResourceId("mumu_sdk_upgrade_err_user_pause", "string");
        public static int mumuSdkUpgradeClearTips = getResourceId("mumu_sdk_upgrade_clear_tips", "string");
        public static int mumuSdkUpgradeConnectionTimeout = getResourceId("mumu_sdk_upgrade_connection_timeout", "string");
        public static int mumuSdkUnknownError = getResourceId("mumu_sdk_unknown_error", "string");
        public static int mumuSdkWebviewVerifyCancel = getResourceId("mumu_sdk_webview_verify_cancel", "string");
        public static int mumuSdkWebviewVerifyCancelConfirm = getResourceId("mumu_sdk_webview_verify_cancel_confirm", "string");
        public static int mumuSdkWebviewVerifyDataFormatError = getResourceId("mumu_sdk_webview_verify_data_format_error", "string");
        public static int mumuSdkWebviewVerifyUpgrade = getResourceId("mumu_sdk_webview_verify_upgrade", "string");
        public static int mumuSdkWebviewVerifyNeedUpgrade = getResourceId("mumu_sdk_webview_verify_need_upgrade", "string");
        public static int mumuSdkPayStopConfirm = getResourceId("mumu_sdk_pay_stop_confirm", "string");
        public static int mumuSdkPayStopConfirmOk = getResourceId("mumu_sdk_pay_stop_confirm_ok", "string");
        public static int mumuSdkPayStopConfirmCancel = getResourceId("mumu_sdk_pay_stop_confirm_cancel", "string");
        /**
         * getIdentifier compares names character for character, so this lookup string must match
         * the resource's spelling exactly. Changing the string here or the resource name on its
         * own turns the field into 0.
         */
        public static int mumuSdkLoginErrorConnectServerFialed = getResourceId("mumu_sdk_login_error_connect_server_fialed", "string");
        /**
         * From here the lookup names use a different prefix from the fields above. They are still
         * resolved the same way, against the same package and in the same initialization pass.
         */
        public static int mumuUserCenterTitle = getResourceId("mumu_user_center_title", "string");
        public static int mumuUserCenterChangePhone = getResourceId("mumu_user_center_change_phone", "string");
        public static int mumuUserCenterPwModify = getResourceId("mumu_user_center_pw_modify", "string");
        public static int mumuUserCenterMessageTitle = getResourceId("mumu_user_center_message_title", "string");
        public static int mumuUserCenterFeedbackTitle = getResourceId("mumu_user_center_feedback_title", "string");
        public static int mumuUserCenterId = getResourceId("mumu_user_center_id", "string");
        public static int mumuUserCenterMessageSys = getResourceId("mumu_user_center_message_sys", "string");
        public static int mumuUserCenterMessageUser = getResourceId("mumu_user_center_message_user", "string");
        public static int mumuUserCenterWebviewLoadFailTips = getResourceId("mumu_user_center_webview_load_fail_tips", "string");
        public static int mumuUserCenterChangePhoneChange = getResourceId("mumu_user_center_change_phone_change", "string");
        public static int mumuUserCenterChangePhoneNewHint = getResourceId("mumu_user_center_change_phone_new_hint", "string");
        public static int mumuUserCenterChangePhoneChangeSuccess = getResourceId("mumu_user_center_change_phone_change_success", "string");
        public static int mumuUserCenterPwModifyByPw = getResourceId("mumu_user_center_pw_modify_by_pw", "string");
        public static int mumuUserCenterPwModifyByCode = getResourceId("mumu_user_center_pw_modify_by_code", "string");
        public static int mumuUserCenterModifyPwTitle = getResourceId("mumu_user_center_modify_pw_title", "string");
        public static int mumuUserCenterPwModifyVerifyPhone = getResourceId("mumu_user_center_pw_modify_verify_phone", "string");
        public static int mumuUserCenterSetPwSuccess = getResourceId("mumu_user_center_set_pw_success", "string");
        public static int mumuUserCenterSetPwTitle = getResourceId("mumu_user_center_set_pw_title", "string");
        public static int mumuUserCenterPwOriginalHint = getResourceId("mumu_user_center_pw_original_hint", "string");
        public static int mumuUserCenterPwNewHint = getResourceId("mumu_user_center_pw_new_hint", "string");
        public static int mumuUserCenterPwModifySuccess = getResourceId("mumu_user_center_pw_modify_success", "string");
        public static int mumuUserCenterFeedbackDesHint = getResourceId("mumu_user_center_feedback_des_hint", "string");
        public static int mumuUserCenterFeedbackCommitting = getResourceId("mumu_user_center_feedback_committing", "string");
        public static int mumuUserCenterFeedbackDes = getResourceId("mumu_user_center_feedback_des", "string");
        public static int mumuUserCenterFeedbackCommit = getResourceId("mumu_user_center_feedback_commit", "string");
        public static int mumuUserCenterFeedbackSuccess = getResourceId("mumu_user_center_feedback_success", "string");
        public static int mumuUserCenterCouponTitle = getResourceId("mumu_user_center_coupon_title", "string");
        public static int mumuUserCenterCouponSelectTitle = getResourceId("mumu_user_center_coupon_select_title", "string");
        public static int mumuUserCenterCouponPleaseSelect = getResourceId("mumu_user_center_coupon_please_select", "string");
    }

    /**
     * Ids of layout resources for inflation. They are resolved as one batch when LayoutRes is
     * first read, separately from StringRes, so the two holders can end up with different results.
     * For example, if StringRes is read before init() and LayoutRes after it, every string id
     * stays 0 while the layout ids are real.
     */
    public static final class LayoutRes {
        public static int mumuSdkProgressDialog = getResourceId("mumu_sdk_progress_dialog", "layout");
        /**
         * Uses the same name as StringRes.mumuSdkPayQrcodeLoading but with type "layout". It
         * therefore resolves to a layout id that is separate from that string's id.
         */
        public static int mumuSdkPayQrcodeLoading = getResourceId("mumu_sdk_pay_qrcode_loading", "layout");
        public static int mumuSdkLogin = getResourceId("mumu_sdk_login", "layout");
        public static int mumuSdkUcPwModifyPassword = getResourceId("mumu_sdk_uc_pw_modify_password", "layout");
        public static int mumuSdkFragmentPayResult = getResourceId("mumu_sdk_fragment_pay_result", "layout");
        public static int mumuSdkQuit = getResourceId("mumu_sdk_quit", "layout");
        public static int mumuSdkQuickLogin = getResourceId("mumu_sdk_quick_login", "layout");
        public static int mumuSdkLoginDropdownLayout = getResourceId("mumu_sdk_login_dropdown_layout", "layout");
        public static int mumuSdkLoginDropdownItem = getResourceId("mumu_sdk_login_dropdown_item", "layout");
        public static int mumuSdkLoginPasswordSetting = getResourceId("mumu_sdk_login_password_setting", "layout");
        public static int mumuSdkToast = getResourceId("mumu_sdk_toast", "layout");
        public static int mumuSdkBallLayout = getResourceId("mumu_sdk_ball_layout", "layout");
        public static int mumuSdkGiftLayout = getResourceId("mumu_sdk_gift_layout", "layout");
        public static int mumuSdkGiftItem = getResourceId("mumu_sdk_gift_item", "layout");
        public static int mumuSdkCouponSelect = getResourceId("mumu_sdk_coupon_select", "layout");
        public static int mumuSdkCouponItemNormal = getResourceId("mumu_sdk_coupon_item_normal", "layout");
        public static int mumuSdkCouponItemExchange = getResourceId("mumu_sdk_coupon_item_exchange", "layout");
        public static int mumuSdkCouponItemNone = getResourceId("mumu_sdk_coupon_item_none", "layout");
        public static int mumuSdkUpgradeLayout = getResourceId("mumu_sdk_upgrade_layout", "layout");
        public static int mumuSdkDialogWebview = getResourceId("mumu_sdk_dialog_webview", "layout");
        public static int mumuSdkUserCenter = getResourceId("mumu_sdk_user_center", "layout");
        public static int mumuSdkUcChangePhone1 = getResourceId("mumu_sdk_uc_change_phone_1", "layout");
        public static int mumuSdkUcChangePhone2 = getResourceId("mumu_sdk_uc_change_phone_2", "layout");
        public static int mumuSdkUcPasswordSetting = getResourceId("mumu_sdk_uc_password_setting", "layout");
        public static int mumuSdkUcCodeModifyPassword = getResourceId("mumu_sdk_uc_code_modify_password", "layout");
        public static int mumuSdkUcMessage = getResourceId("mumu_sdk_uc_message", "layout");
        public static int mumuSdkUcWebLink = getResourceId("mumu_sdk_uc_web_link", "layout");

        /**
         * Fields after the blank line belong to the same initialization pass as those before it.
         * Their order only affects the order of any stack traces printed when lookups fail.
         */
        public static int mumuSdkActivityLaunch = getResourceId("mumu_sdk_activity_launch", "layout");
        public static int mumuSdkActivityPayDummy = getResourceId("mumu_sdk_activity_pay_dummy", "layout");
        public static int mumuSdkTitleBarView = getResourceId("mumu_sdk_title_bar_view", "layout");
        public static int mumuSdkActivityWeb = getResourceId("mumu_sdk_activity_web", "layout");
        public static int mumuSdkAlert = getResourceId("mumu_sdk_alert", "layout");
        public static int mumuSdkUcMessageItem = getResourceId("mumu_sdk_uc_message_item", "layout");
        public static int mumuSdkUserCenterItem = getResourceId("mumu_sdk_user_center_item", "layout");
        public static int mumuSdkFeedback = getResourceId("mumu_sdk_feedback", "layout");
        public static int mumuSplashView = getResourceId("mumu_splash_view", "layout");
        public static int mumuUpgradeView = getResourceId("mumu_upgrade_view", "layout");
        public static int mumuSdkFragmentGoodsInfo = getResourceId("mumu_sdk_fragment_goods_info", "layout");
        public static int mumuSdkFragmentScanPay = getResourceId("mumu_sdk_fragment_scan_pay", "layout");
        public static int mumuSdkFragmentH5 = getResourceId("mumu_sdk_fragment_h5", "layout");
        public static int mumuSdkCustomServiceProgressBar = getResourceId("mumu_sdk_custom_service_progress_bar", "layout");
        public static int mumuSdkCustomServiceFooter = getResourceId("mumu_sdk_custom_service_footer", "layout");
        public static int mumuSdkCouponDisplay = getResourceId("mumu_sdk_coupon_display", "layout");
    }

    /**
     * Ids of views inside layouts. Several names here also exist as layouts, strings or drawables,
     * and some of these fields carry an Id suffix to mark that. Every lookup in this holder passes
     * type "id", so the values come only from the id table.
     */
    public static final class IdRes {
        /**
         * Looks up "mumu_sdk_activity_web" as a view id, an entry separate from the layout of the
         * same name in LayoutRes.mumuSdkActivityWeb. Each of the two values only means something
         * for its own resource type.
         */
        public static int mumuSdkActivityWebId = getResourceId("mumu_sdk_activity_web", "id");
        public static int mumuSdkActivityWebLoading = getResourceId("mumu_sdk_activity_web_loading", "id");
        public static int mumuLoginAccount = getResourceId("mumu_login_account", "id");
        public static int mumuLoginAccountList = getResourceId("mumu_login_account_list", "id");
        public static int mumuLoginAccountDelete = getResourceId("mumu_login_account_delete", "id");
        public static int mumuLoginPassword = getResourceId("mumu_login_password", "id");
        public static int mumuLoginPasswordLayout = getResourceId("mumu_login_password_layout", "id");
        public static int mumuLoginCaptcha = getResourceId("mumu_login_captcha", "id");
        public static int mumuLoginCaptchaButton = getResourceId("mumu_login_captcha_button", "id");
        public static int mumuLoginButton = getResourceId("mumu_login_button", "id");
        public static int mumuLoginInputAccountClean = getResourceId("mumu_login_input_account_clean", "id");
        public static int mumuLoginInputPasswordClean = getResourceId("mumu_login_input_password_clean", "id");
        public static int mumuLoginInputCaptchaClean = getResourceId("mumu_login_input_captcha_clean", "id");
        public static int mumuLoginPasswordSettingButton = getResourceId("mumu_login_password_setting_button", "id");
        public static int mumuModifyPasswordButtonBarView = getResourceId("mumu_modify_password_button_bar_view", "id");
        public static int mumuModifyPasswordButton = getResourceId("mumu_modify_password_button", "id");
        public static int mumuLoginInputShowPwd = getResourceId("mumu_login_input_show_pwd", "id");
        public static int mumuSdkLoginFooter = getResourceId("mumu_sdk_login_footer", "id");
        public static int mumuSdkQuickLoginFooter = getResourceId("mumu_sdk_quick_login_footer", "id");
        public static int mumuUcCodeModifyPwFooter = getResourceId("mumu_uc_code_modify_pw_footer", "id");
        public static int mumuSdkLoginWarn = getResourceId("mumu_sdk_login_warn", "id");
        public static int mumuSdkTitle = getResourceId("mumu_sdk_title", "id");
        public static int mumuSdkBackBtn = getResourceId("mumu_sdk_back_btn", "id");
        public static int mumuLoginNewAccountLoginContainer = getResourceId("mumu_login_new_account_login_container", "id");
        public static int mumuLoginHasHistoryAccountLoginContainer = getResourceId("mumu_login_has_history_account_login_container", "id");
        public static int mumuSdkCloseBtn = getResourceId("mumu_sdk_close_btn", "id");
        /**
         * Type "id" makes this a view id, even though StringRes.mumuSdkExitConfirm resolves the
         * same name as a string.
         */
        public static int mumuSdkExitConfirmId = getResourceId("mumu_sdk_exit_confirm", "id");
        public static int mumuSdkExitCancelId = getResourceId("mumu_sdk_exit_cancel", "id");
        /**
         * Same name as StringRes.mumuSdkLoading, but of type "id", so the two fields hold
         * different values.
         */
        public static int mumuSdkLoadingId = getResourceId("mumu_sdk_loading", "id");
        public static int mumuSdkBallLeft = getResourceId("mumu_sdk_ball_left", "id");
        public static int mumuSdkBallRight = getResourceId("mumu_sdk_ball_right", "id");
        public static int mumuSdkBallCenter = getResourceId("mumu_sdk_ball_center", "id");
        public static int mumuSdkBallNew = getResourceId("mumu_sdk_ball_new", "id");
        public static int mumuSdkLogo = getResourceId("mumu_sdk_logo", "id");
        public static int mumuSdkRefreshBtn = getResourceId("mumu_sdk_refresh_btn", "id");
        public static int mumuSdkRefreshContainer = getResourceId("mumu_sdk_refresh_container", "id");
        /**
         * As with the exit pair above, the Id suffix separates this view id from the string of the
         * same name in StringRes. The lookup type alone decides which entry is found.
         */
        public static int mumuSdkAlertConfirmId = getResourceId("mumu_sdk_alert_confirm", "id");
        public static int mumuSdkPayPriceId = getResourceId("mumu_sdk_pay_price", "id");
        public static int mumuSdkPayItemNameId = getResourceId("mumu_sdk_pay_item_name", "id");
        public static int mumuSdkIcon = getResourceId("mumu_sdk_icon", "id");
        public static int mumuSdkPayId = getResourceId("mumu_sdk_pay_id", "id");
        public static int mumuSdkPayNickname = getResourceId("mumu_sdk_pay_nickname", "id");
        public static int mumuSdkPayMethodsContainer = getResourceId("mumu_sdk_pay_methods_container", "id");
        public static int mumuSdkPayQrcode = getResourceId("mumu_sdk_pay_qrcode", "id");
        public static int mumuSdkPayReturnGame = getResourceId("mumu_sdk_pay_return_game", "id");
        public static int mumuSdkPayRealPay = getResourceId("mumu_sdk_pay_real_pay", "id");
        public static int mumuSdkFragmentContainer = getResourceId("mumu_sdk_fragment_container", "id");
        public static int mumuSdkLogoAndTitle = getResourceId("mumu_sdk_logo_and_title", "id");
        public static int mumuSdkIconAndTitle = getResourceId("mumu_sdk_icon_and_title", "id");
        public static int mumuSdkBackAndTitle = getResourceId("mumu_sdk_back_and_title", "id");
        public static int mumuSdkPayResultIcon = getResourceId("mumu_sdk_pay_result_icon", "id");
        public static int mumuSdkPayResultMsg = getResourceId("mumu_sdk_pay_result_msg", "id");
        public static int mumuSdkVersionName = getResourceId("mumu_sdk_version_name", "id");
        public static int mumuSdkGoodsInfoContainer = getResourceId("mumu_sdk_goods_info_container", "id");
        public static int mumuSdkPayQrcodeLoadingLayout = getResourceId("mumu_sdk_pay_qrcode_loading_layout", "id");
        public static int mumuSdkPayQrcodeLoadedLayout = getResourceId("mumu_sdk_pay_qrcode_loaded_layout", "id");
        public static int mumuSdkPayQrcodeLoadErrorLayout = getResourceId("mumu_sdk_pay_qrcode_load_error_layout", "id");
        public static int mumuSdkPayQrcodeMsg = getResourceId("mumu_sdk_pay_qrcode_msg", "id");
        public static int mumuSdkGiftPlaceHolder = getResourceId("mumu_sdk_gift_place_holder", "id");
        public static int mumuSdkGiftLoading = getResourceId("mumu_sdk_gift_loading", "id");
        public static int mumuSdkGiftReloadLayout = getResourceId("mumu_sdk_gift_reload_layout", "id");
        public static int mumuSdkGiftReloadBtn = getResourceId("mumu_sdk_gift_reload_btn", "id");
        public static int mumuSdkH5Close = getResourceId("mumu_sdk_h5_close", "id");
        public static int mumuSdkH5Loading = getResourceId("mumu_sdk_h5_loading", "id");
        public static int mumuSdkH5TitleBar = getResourceId("mumu_sdk_h5_title_bar", "id");
        /**
         * The name lacks the prefix most entries share, but it is looked up in the same package.
         * It resolves to whatever view id of that exact name the package defines, or to 0.
         */
        public static int titleBarView = getResourceId("title_bar_view", "id");
        public static int mumuLoginAccountText = getResourceId("mumu_login_account_text", "id");
        public static int mumuSdkTitleAfterBack = getResourceId("mumu_sdk_title_after_back", "id");
        public static int mumuSdkTitleAfterLogo = getResourceId("mumu_sdk_title_after_logo", "id");
        public static int mumuSdkTitleAfterIcon = getResourceId("mumu_sdk_title_after_icon", "id");
        public static int mumuSdkHelpInfo = getResourceId("mumu_sdk_help_info", "id");
        public static int mumuSdkExitImg = getResourceId("mumu_sdk_exit_img", "id");
        public static int mumuSdkPayCouponId = getResourceId("mumu_sdk_pay_coupon", "id");
        public static int mumuSdkPayMinPayNotice = getResourceId("mumu_sdk_pay_min_pay_notice", "id");
        public static int mumuSdkGiftList = getResourceId("mumu_sdk_gift_list", "id");
        public static int mumuSdkGiftItemCode = getResourceId("mumu_sdk_gift_item_code", "id");
        public static int mumuSdkGiftItemCopy = getResourceId("mumu_sdk_gift_item_copy", "id");
        public static int mumuSdkGiftItemLayout = getResourceId("mumu_sdk_gift_item_layout", "id");
        public static int mumuSdkGiftItemTitle = getResourceId("mumu_sdk_gift_item_title", "id");
        public static int mumuSdkGiftItemData = getResourceId("mumu_sdk_gift_item_data", "id");
        public static int mumuSdkGiftItemContent = getResourceId("mumu_sdk_gift_item_content", "id");
        public static int mumuSdkGiftItemInstructions = getResourceId("mumu_sdk_gift_item_instructions", "id");
        public static int mumuSdkGiftItemMore = getResourceId("mumu_sdk_gift_item_more", "id");
        public static int mumuSdkGiftItemOutdated = getResourceId("mumu_sdk_gift_item_outdated", "id");
        public static int mumuSdkAlertText = getResourceId("mumu_sdk_alert_text", "id");
        public static int mumuSdkAlertCancel = getResourceId("mumu_sdk_alert_cancel", "id");
        public static int mumuSdkCouponItemNoneId = getResourceId("mumu_sdk_coupon_item_none", "id");
        public static int mumuSdkFooterNext = getResourceId("mumu_sdk_footer_next", "id");
        public static int mumuSdkFooterNextTips = getResourceId("mumu_sdk_footer_next_tips", "id");
        public static int mumuSdkUpgradeTitle = getResourceId("mumu_sdk_upgrade_title", "id");
        public static int mumuSdkUpgradeStartId = getResourceId("mumu_sdk_upgrade_start", "id");
        public static int mumuSdkUpgradeQuitId = getResourceId("mumu_sdk_upgrade_quit", "id");
        public static int mumuSdkUpgradeTips = getResourceId("mumu_sdk_upgrade_tips", "id");
        public static int mumuSdkUpgradeProgressTips = getResourceId("mumu_sdk_upgrade_progress_tips", "id");
        public static int mumuSdkUpgradeProgressBar = getResourceId("mumu_sdk_upgrade_progress_bar", "id");
        public static int mumuSdkUpgradeLayoutOperate = getResourceId("mumu_sdk_upgrade_layout_operate", "id");
        public static int mumuSdkUpgradeLayoutDisplay = getResourceId("mumu_sdk_upgrade_layout_display", "id");
        public static int mumuSdkUpgradeOperatePause = getResourceId("mumu_sdk_upgrade_operate_pause", "id");
        public static int mumuSdkUpgradeOperateResume = getResourceId("mumu_sdk_upgrade_operate_resume", "id");
        public static int mumuSdkUpgradeOperateRetry = getResourceId("mumu_sdk_upgrade_operate_retry", "id");
        public static int mumuSdkUpgradeBoardOperate = getResourceId("mumu_sdk_upgrade_board_operate", "id");
        public static int mumuSdkUpgradeBoardDone = getResourceId("mumu_sdk_upgrade_board_done", "id");
        public static int mumuSdkUpgradeLoading = getResourceId("mumu_sdk_upgrade_loading", "id");
        public static int mumuSdkUpgradeDoneInstall = getResourceId("mumu_sdk_upgrade_done_install", "id");
        public static int mumuSdkUpgradeDoneRetry = getResourceId("mumu_sdk_upgrade_done_retry", "id");
        public static int mumuSdkUpgradeDescription = getResourceId("mumu_sdk_upgrade_description", "id");
        public static int mumuSdkWebverifyWebview = getResourceId("mumu_sdk_webverify_webview", "id");
        /**
         * This field has exactly the same name as LayoutRes.mumuSdkDialogWebview. Only the
         * enclosing holder tells the two apart, so code should qualify it with IdRes to avoid
         * using the layout id in its place.
         */
        public static int mumuSdkDialogWebview = getResourceId("mumu_sdk_dialog_webview", "id");
        public static int mumuSdkDialogWebviewLoading = getResourceId("mumu_sdk_dialog_webview_loading", "id");
        public static int mumuSdkUcNickname = getResourceId("mumu_sdk_uc_nickname", "id");
        public static int mumuSdkUcId = getResourceId("mumu_sdk_uc_id", "id");
        public static int mumuSdkUcMessageList = getResourceId("mumu_sdk_uc_message_list", "id");
        /**
         * The field name and the looked-up string differ in wording. The string argument alone
         * decides the result, so the resource must be named as in that string.
         */
        public static int mumuSdkUcPwModifyPwFooter = getResourceId("mumu_uc_pw_modify_pw_footer", "id");
        public static int mumuSdkUcItemIcon = getResourceId("mumu_sdk_uc_item_icon", "id");
        public static int mumuSdkUcItemTitle = getResourceId("mumu_sdk_uc_item_title", "id");
        public static int mumuSdkUcItemCount = getResourceId("mumu_sdk_uc_item_count", "id");
        public static int mumuSdkUcGrid = getResourceId("mumu_sdk_uc_grid", "id");
        public static int mumuSdkMessageIndicatorNext = getResourceId("mumu_sdk_message_indicator_next", "id");
        public static int mumuSdkMessageIndicatorPre = getResourceId("mumu_sdk_message_indicator_pre", "id");
        public static int mumuSdkMessageIndicatorNumber = getResourceId("mumu_sdk_message_indicator_number", "id");
        public static int mumuSdkEmptyPayMethodsView = getResourceId("mumu_sdk_empty_pay_methods_view", "id");
        public static int mumuSdkProgressBarView = getResourceId("mumu_sdk_progress_bar_view", "id");

        /**
         * This name and the ones below resolve through the same exact-name lookup. A name defined
         * in a different package is not found, because only packageName is searched.
         */
        public static int rootView = getResourceId("root_view", "id");
        /**
         * Same name as LayoutRes.mumuSdkTitleBarView; the Id suffix marks the view-id entry.
         */
        public static int mumuSdkTitleBarViewId = getResourceId("mumu_sdk_title_bar_view", "id");
        public static int mumuSdkRetryView = getResourceId("mumu_sdk_retry_view", "id");
        /**
         * Same name as LayoutRes.mumuUpgradeView; this field holds the view id, and the layout
         * field holds the layout id.
         */
        public static int mumuUpgradeViewId = getResourceId("mumu_upgrade_view", "id");
        public static int mumuSdkToastText = getResourceId("mumu_sdk_toast_text", "id");
        public static int mumuSdkUcAccount = getResourceId("mumu_sdk_uc_account", "id");
        public static int mumuUcChangePhoneCaptcha = getResourceId("mumu_uc_change_phone_captcha", "id");
        public static int mumuUcChangePhoneCaptchaBt = getResourceId("mumu_uc_change_phone_captcha_bt", "id");
        public static int mumuUcChangePhoneCaptchaClean = getResourceId("mumu_uc_change_phone_captcha_clean", "id");
        public static int mumuUcChangePhoneChange = getResourceId("mumu_uc_change_phone_change", "id");
        public static int mumuUcChangePhoneChangeBarView = getResourceId("mumu_uc_change_phone_change_bar_view", "id");
        public static int mumuUcChangePhoneNewCaptcha = getResourceId("mumu_uc_change_phone_new_captcha", "id");
        public static int mumuUcChangePhoneNewCaptchaBt = getResourceId("mumu_uc_change_phone_new_captcha_bt", "id");
        public static int mumuUcChangePhoneNewCaptchaClean = getResourceId("mumu_uc_change_phone_new_captcha_clean", "id");
        public static int mumuUcChangePhoneNewNumber = getResourceId("mumu_uc_change_phone_new_number", "id");
        public static int mumuUcChangePhoneNewNumberClean = getResourceId("mumu_uc_change_phone_new_number_clean", "id");
        public static int mumuUcChangePhoneNext = getResourceId("mumu_uc_change_phone_next", "id");
        public static int mumuUcChangePhoneNextBarView = getResourceId("mumu_uc_change_phone_next_bar_view", "id");
        public static int mumuUcChangePhoneTips = getResourceId("mumu_uc_change_phone_tips", "id");
        public static int mumuUcCouponExchangeBtn = getResourceId("mumu_uc_coupon_exchange_btn", "id");
        public static int mumuUcCouponExchangeCode = getResourceId("mumu_uc_coupon_exchange_code", "id");
        public static int mumuUcCouponExchangeView = getResourceId("mumu_uc_coupon_exchange_view", "id");
        public static int mumuUcCouponItemInfo = getResourceId("mumu_uc_coupon_item_info", "id");
        public static int mumuUcCouponItemLeft = getResourceId("mumu_uc_coupon_item_left", "id");
        public static int mumuUcCouponItemMinCharge = getResourceId("mumu_uc_coupon_item_min_charge", "id");
        public static int mumuUcCouponItemMobileOnly = getResourceId("mumu_uc_coupon_item_mobile_only", "id");
        public static int mumuUcCouponItemStatus = getResourceId("mumu_uc_coupon_item_status", "id");
        public static int mumuUcCouponItemTitle = getResourceId("mumu_uc_coupon_item_title", "id");
        public static int mumuUcCouponItemUsableChannel = getResourceId("mumu_uc_coupon_item_usable_channel", "id");
        public static int mumuUcCouponItemUsableGame = getResourceId("mumu_uc_coupon_item_usable_game", "id");
        public static int mumuUcCouponItemValid = getResourceId("mumu_uc_coupon_item_valid", "id");
        public static int mumuUcCouponItemValue = getResourceId("mumu_uc_coupon_item_value", "id");
        public static int mumuUcCouponList = getResourceId("mumu_uc_coupon_list", "id");
        public static int mumuUcCouponLoading = getResourceId("mumu_uc_coupon_loading", "id");
        public static int mumuUcCouponNotice = getResourceId("mumu_uc_coupon_notice", "id");
        public static int mumuUcCouponPlaceHolder = getResourceId("mumu_uc_coupon_place_holder", "id");
        public static int mumuUcCouponSelectList = getResourceId("mumu_uc_coupon_select_list", "id");
        public static int mumuUcCouponSelectLoading = getResourceId("mumu_uc_coupon_select_loading", "id");
        public static int mumuUcCouponSelectPlaceHolder = getResourceId("mumu_uc_coupon_select_place_holder", "id");
        public static int mumuUcFeedbackCommit = getResourceId("mumu_uc_feedback_commit", "id");
        public static int mumuUcFeedbackContact = getResourceId("mumu_uc_feedback_contact", "id");
        public static int mumuUcFeedbackText = getResourceId("mumu_uc_feedback_text", "id");
        public static int mumuUcMessageDat = getResourceId("mumu_uc_message_dat", "id");
        public static int mumuUcMessageEmptyLayout = getResourceId("mumu_uc_message_empty_layout", "id");
        public static int mumuUcMessageLayout = getResourceId("mumu_uc_message_layout", "id");
        public static int mumuUcMessageProgress = getResourceId("mumu_uc_message_progress", "id");
        public static int mumuUcMessageRefresh = getResourceId("mumu_uc_message_refresh", "id");
        public static int mumuUcMessageRefreshLayout = getResourceId("mumu_uc_message_refresh_layout", "id");
        public static int mumuUcMessageTitle = getResourceId("mumu_uc_message_title", "id");
        public static int mumuUcMessageType = getResourceId("mumu_uc_message_type", "id");
        public static int mumuUcModifyPwCaptcha = getResourceId("mumu_uc_modify_pw_captcha", "id");
        public static int mumuUcModifyPwCaptchaBt = getResourceId("mumu_uc_modify_pw_captcha_bt", "id");
        public static int mumuUcModifyPwCaptchaClean = getResourceId("mumu_uc_modify_pw_captcha_clean", "id");
        public static int mumuUcModifyPwNew = getResourceId("mumu_uc_modify_pw_new", "id");
        public static int mumuUcModifyPwNewClean = getResourceId("mumu_uc_modify_pw_new_clean", "id");
        public static int mumuUcModifyPwNewShowPwd = getResourceId("mumu_uc_modify_pw_new_show_pwd", "id");
        public static int mumuUcModifyPwOld = getResourceId("mumu_uc_modify_pw_old", "id");
        public static int mumuUcModifyPwOldClean = getResourceId("mumu_uc_modify_pw_old_clean", "id");
        public static int mumuUcPasswordSetting = getResourceId("mumu_uc_password_setting", "id");
        public static int mumuUcPasswordSettingBarView = getResourceId("mumu_uc_password_setting_bar_view", "id");
        public static int mumuUcPasswordSettingButton = getResourceId("mumu_uc_password_setting_button", "id");
        public static int mumuUcPasswordSettingClean = getResourceId("mumu_uc_password_setting_clean", "id");
        public static int mumuUcPasswordSettingShowPwd = getResourceId("mumu_uc_password_setting_show_pwd", "id");
        public static int mumuUcVerifyPhoneTips = getResourceId("mumu_uc_verify_phone_tips", "id");
        public static int mumuUcWebview = getResourceId("mumu_uc_webview", "id");
        public static int mumuUcWebviewRefresh = getResourceId("mumu_uc_webview_refresh", "id");
        public static int mumuUcWebviewRefreshLayout = getResourceId("mumu_uc_webview_refresh_layout", "id");
    }

    /**
     * Ids of drawable resources, resolved as one batch on the first read of DrawableRes. Fields
     * whose names clash with view ids carry a Drawable suffix, for example mumuSdkLogoDrawable
     * against IdRes.mumuSdkLogo. The string passed is still the shared resource name.
     */
    public static final class DrawableRes {
        public static int mumuSdkFloatbt = getResourceId("mumu_sdk_floatbt", "drawable");
        public static int mumuSdkFloatbtForMumu = getResourceId("mumu_sdk_floatbt_for_mumu", "drawable");
        public static int mumuSdkFloatButtonForMumuHide = getResourceId("mumu_sdk_float_button_for_mumu_hide", "drawable");
        public static int mumuSdkFloatButtonForMumuHideRight = getResourceId("mumu_sdk_float_button_for_mumu_hide_right", "drawable");
        public static int mumuSdkFloatButtonHide = getResourceId("mumu_sdk_float_button_hide", "drawable");
        public static int mumuSdkFloatButtonHideRight = getResourceId("mumu_sdk_float_button_hide_right", "drawable");
        public static int mumuSdkButtonBlueBackground = getResourceId("mumu_sdk_button_blue_background", "drawable");
        public static int mumuSdkDefaultQuitAdImg = getResourceId("mumu_sdk_default_quit_ad_img", "drawable");
        public static int mumuSdkIconQuit = getResourceId("mumu_sdk_icon_quit", "drawable");
        public static int mumuSdkIconPay = getResourceId("mumu_sdk_icon_pay", "drawable");
        public static int mumuSdkIconPayWeixin = getResourceId("mumu_sdk_icon_pay_weixin", "drawable");
        public static int mumuSdkIconPayAlipay = getResourceId("mumu_sdk_icon_pay_alipay", "drawable");
        public static int mumuSdkIconPayWeixinQrcode = getResourceId("mumu_sdk_icon_pay_weixin_qrcode", "drawable");
        public static int mumuSdkIconPaySuccess = getResourceId("mumu_sdk_icon_pay_success", "drawable");
        public static int mumuSdkIconPayFailed = getResourceId("mumu_sdk_icon_pay_failed", "drawable");
        /**
         * "mumu_sdk_h5_close" also exists as a view id (IdRes.mumuSdkH5Close). This field holds
         * only the drawable entry.
         */
        public static int mumuSdkH5CloseDrawable = getResourceId("mumu_sdk_h5_close", "drawable");
        public static int mumuSdkH5LoadingDrawable = getResourceId("mumu_sdk_h5_loading", "drawable");
        public static int mumuSdkIconPayAlipayQrcode = getResourceId("mumu_sdk_icon_pay_alipay_qrcode", "drawable");
        public static int mumuSdkLogoDrawable = getResourceId("mumu_sdk_logo", "drawable");
        public static int mumuSdkCouponSelectDrawable = getResourceId("mumu_sdk_coupon_select", "drawable");
        public static int mumuSdkCouponUnselect = getResourceId("mumu_sdk_coupon_unselect", "drawable");
        public static int mumuSdkCouponItemLeftEnableBg = getResourceId("mumu_sdk_coupon_item_left_enable_bg", "drawable");
        public static int mumuSdkCouponItemLeftDisableBg = getResourceId("mumu_sdk_coupon_item_left_disable_bg", "drawable");
        public static int mumuSdkCouponNoneSelectBg = getResourceId("mumu_sdk_coupon_none_select_bg", "drawable");
        public static int mumuSdkCouponNoneBg = getResourceId("mumu_sdk_coupon_none_bg", "drawable");
        public static int mumuSdkGiftItemLessBg = getResourceId("mumu_sdk_gift_item_less_bg", "drawable");
        public static int mumuSdkGiftItemMoreBg = getResourceId("mumu_sdk_gift_item_more_bg", "drawable");
        public static int mumuSdkGiftItemMoreDrawable = getResourceId("mumu_sdk_gift_item_more", "drawable");
        public static int mumuSdkMessageIndicatorNextDrawable = getResourceId("mumu_sdk_message_indicator_next", "drawable");
        public static int mumuSdkMessageIndicatorPreDrawable = getResourceId("mumu_sdk_message_indicator_pre", "drawable");
        public static int mumuSdkMobileCoupon = getResourceId("mumu_sdk_mobile_coupon", "drawable");
        public static int mumuSdkMobileCouponInvalid = getResourceId("mumu_sdk_mobile_coupon_invalid", "drawable");
        public static int mumuSdkCouponOutdated = getResourceId("mumu_sdk_coupon_outdated", "drawable");
    }

    /**
     * Ids of dimension resources, not sizes. A caller still has to resolve each one through
     * Resources, for example getDimensionPixelSize, to get pixels. A 0 id there does not name any
     * resource, so it does not produce a size of 0.
     */
    public static final class DimenRes {
        /**
         * Two variants of the same dimension are both looked up by name, unconditionally. Choosing
         * between them is left to the code that reads these fields.
         */
        public static int mumuSdkFloatBtSize = getResourceId("mumu_sdk_float_bt_size", "dimen");
        public static int mumuSdkFloatBtSizeSimulator = getResourceId("mumu_sdk_float_bt_size_simulator", "dimen");
        public static int mumuLoginDialogWidth = getResourceId("mumu_login_dialog_width", "dimen");
        public static int mumuLoginDialogHeight = getResourceId("mumu_login_dialog_height", "dimen");
        public static int mumuLoginDialogInputHeight = getResourceId("mumu_login_dialog_input_height", "dimen");
        public static int mumuLoginDialogInputDropdownHeight = getResourceId("mumu_login_dialog_input_dropdown_height", "dimen");
        public static int mumuSdkExitDialogWidth = getResourceId("mumu_sdk_exit_dialog_width", "dimen");
        public static int mumuSdkExitDialogHeight = getResourceId("mumu_sdk_exit_dialog_height", "dimen");
        public static int mumuSdkPayDiaologWidth = getResourceId("mumu_sdk_pay_diaolog_width", "dimen");
        public static int mumuSdkPayDiaologHeight = getResourceId("mumu_sdk_pay_diaolog_height", "dimen");
        public static int mumuSdkPayQrCodeSize = getResourceId("mumu_sdk_pay_qr_code_size", "dimen");
        public static int mumuUcItemIconSize = getResourceId("mumu_uc_item_icon_size", "dimen");
        public static int mumuUcMessageRedot = getResourceId("mumu_uc_message_redot", "dimen");
        public static int mumuUcMessageRedotMargin = getResourceId("mumu_uc_message_redot_margin", "dimen");
        public static int mumuUcDialogWidth = getResourceId("mumu_uc_dialog_width", "dimen");
        public static int mumuUcDialogHeight = getResourceId("mumu_uc_dialog_height", "dimen");
    }

    /**
     * Ids of color resources, not color values. Callers convert them through Resources or Context
     * to get an ARGB int. The holder is resolved once, on its first read, like the others.
     */
    public static final class ColorRes {
        public static int mumuSdkLoginButtonFont = getResourceId("mumu_sdk_login_button_font", "color");
        public static int mumuSdkUpgradeTextColorRed = getResourceId("mumu_sdk_upgrade_text_color_red", "color");
        public static int mumuSdkUpgradeTextColorBlue = getResourceId("mumu_sdk_upgrade_text_color_blue", "color");
        public static int mumuSdkGlobalBrand = getResourceId("mumu_sdk_global_brand", "color");
        public static int mumuSdkGlobalScarlet = getResourceId("mumu_sdk_global_scarlet", "color");
        public static int mumuSdkGlobalWhite = getResourceId("mumu_sdk_global_white", "color");
        public static int mumuSdkGlobalWhite50 = getResourceId("mumu_sdk_global_white_50", "color");
        public static int mumuSdkGlobalBrandLight = getResourceId("mumu_sdk_global_brand_light", "color");
        public static int mumuSdkGlobalBrandLight50 = getResourceId("mumu_sdk_global_brand_light_50", "color");
        public static int mumuSdkGlobalBlack = getResourceId("mumu_sdk_global_black", "color");
        public static int mumuSdkGlobalBlack50 = getResourceId("mumu_sdk_global_black_50", "color");
        public static int mumuSdkGlobalGray20 = getResourceId("mumu_sdk_global_gray_20", "color");
        public static int mumuSdkGlobalTextColor = getResourceId("mumu_sdk_global_text_color", "color");
        public static int mumuSdkCouponNoneText = getResourceId("mumu_sdk_coupon_none_text", "color");
        public static int mumuSdkCouponDisableText = getResourceId("mumu_sdk_coupon_disable_text", "color");
    }

    /**
     * Ids of the 5 animation resources, resolved once when AnimRes is first read. As everywhere in
     * this class, a name missing from the package leaves its field at 0.
     */
    public static final class AnimRes {
        public static int mumuSdkRotate = getResourceId("mumu_sdk_rotate", "anim");
        public static int mumuSdkSlideInLeft = getResourceId("mumu_sdk_slide_in_left", "anim");
        public static int mumuSdkSlideInRight = getResourceId("mumu_sdk_slide_in_right", "anim");
        public static int mumuSdkSlideOutLeft = getResourceId("mumu_sdk_slide_out_left", "anim");
        public static int mumuSdkSlideOutRight = getResourceId("mumu_sdk_slide_out_right", "anim");
    }

    /**
     * Ids of 4 style resources. Style names are capitalized and one contains a dot. getIdentifier
     * receives each name exactly as written, so it must match the style entry in the package
     * character for character.
     */
    public static final class StyleRes {
        public static int progressDialog = getResourceId("MuMuSdkProgressDiaog", "style");
        /**
         * The dotted name is passed unchanged. It names a style separate from the one looked up in
         * the line above, and each lookup succeeds or fails on its own.
         */
        public static int progressDialogNoBackgroundDim = getResourceId("MuMuSdkProgressDiaog.noBackgroundDim", "style");
        public static int webDialog = getResourceId("MuMuSdkWebDialog", "style");
        public static int splashDialog = getResourceId("MuMuSplashDialog", "style");
    }

}
