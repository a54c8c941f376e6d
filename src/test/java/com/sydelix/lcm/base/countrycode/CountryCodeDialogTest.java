package com.sydelix.lcm.base.countrycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydelix.lcm.base.LcmBaseTests;
import com.sydelix.lcm.base.utils.DenaBaseSpUtil;
import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.callback.FileCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.http.processor.IHttpProcessor;
import com.sydelix.lcm.http.processor.OkHttpProcessor;
import com.sydelix.lcm.sdk.CoreTests;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeDialogTest {

    private Activity activity;
    private LCMResource res;
    private CountryCodeDialog dialog;

    @Before
    public void setUp() throws Exception {
        // The reset comes first so LCMResource, DenaBaseSpUtil and LCMBaseApi bind to this test's
        // activity, not one left over from an earlier test.
        LcmBaseTests.resetSingletons();
        StandInServer.start();
        HttpHelper.obtain().init(new OkHttpProcessor());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCMBaseApi.getInstance().init(activity);
        res = LCMResource.getInstance(activity);
        dialog = new CountryCodeDialog(activity);
        dialog.show();
    }

    private TextView text(String id) {
        return dialog.findViewById(res.getId(id));
    }

    /** Opens the picker once the list has arrived. */
    private ListView openPicker() throws Exception {
        // The lambda clicks on every try, so await repeats the click until one of them opens a
        // ChoseCountryCodeDialog that is showing.
        CoreTests.await(() -> {
            dialog.findViewById(res.getId("id_dena_store_dialog_country_chose")).performClick();
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof ChoseCountryCodeDialog && latest.isShowing();
        });
        // The list lives in the picker dialog, which is now the latest dialog, not in the country
        // dialog.
        return ShadowDialog.getLatestDialog().findViewById(res.getId("dena_store_dialog_country_list"));
    }

    private static CountryCodeModel.CountryCodeListBean row(ListView list, int position) {
        return (CountryCodeModel.CountryCodeListBean) list.getAdapter().getItem(position);
    }

    /** Picks the row of that region in the open picker. */
    private CountryCodeModel.CountryCodeListBean choose(ListView list, String regionCode) {
        // A linear scan from row 0. A region code absent from the list makes it run past the last
        // row.
        int position = 0;
        while (!row(list, position).getRegionCode().equals(regionCode)) {
            position++;
        }
        // The view argument is null because only the position and id matter here. The picker must
        // close on the click, as the next line checks.
        list.performItemClick(null, position, position);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The chosen row is returned so callers can compare the dialog's texts with its local and
        // English names.
        return row(list, position);
    }

    @Test
    public void aChosenRegionIsUploadedSavedAndTheDialogCloses() throws Exception {
        // Before any choice the done button is disabled and the local-name field shows the
        // placeholder text.
        assertFalse(text("id_dena_store_dialog_country_done").isEnabled());
        assertEquals(res.getString("dena_store_country_code_chose_code"), text("id_dena_store_country_name_local").getText().toString());

        CountryCodeModel.CountryCodeListBean hk = choose(openPicker(), "HK");
        assertTrue(text("id_dena_store_dialog_country_done").isEnabled());
        assertEquals(hk.getLocalRegionName(), text("id_dena_store_country_name_local").getText().toString());
        assertEquals(hk.getRegionName(), text("id_dena_store_country_name_english").getText().toString());
        assertEquals(View.VISIBLE, text("id_dena_store_country_name_english").getVisibility());

        text("id_dena_store_dialog_country_done").performClick();
        // The upload completes asynchronously, so the test waits for the dismiss before reading
        // the saved values.
        CoreTests.await(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        DenaBaseSpUtil sp = DenaBaseSpUtil.getInstanse(activity);
        assertEquals("HK", sp.getCommonString("CurrentCountryCode"));
        assertEquals(hk.getRegionName(), sp.getCommonString("CurrentRegionName"));
        assertEquals(hk.getLocalRegionName(), sp.getCommonString("CurrentLocalRegionName"));
        // Besides the region fields, the dialog records that it has been shown once.
        assertTrue(sp.getCommonBoolean("hasAlreadyShowedCountryCodeDialog"));

        // the next dialog starts from the saved region, marked in the picker, with a way back
        dialog = new CountryCodeDialog(activity);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(res.getId("dena_base_country_code_back")).getVisibility());
        assertEquals(hk.getRegionName(), text("id_dena_store_country_name_english").getText().toString());
        ListView list = openPicker();
        // Exactly one row, HK, is marked current, and every other row is not.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("HK".equals(row(list, i).getRegionCode()), row(list, i).isCurrent());
        }
    }

    @Test
    public void aFailedUploadShowsItsToastAndKeepsTheDialog() throws Exception {
        // The region is chosen while the working processor is still installed, so the picker's
        // list loads and only the upload that follows fails.
        choose(openPicker(), "TW");
        // Every request now fails at once with an "offline" HttpError, without reaching the
        // server.
        HttpHelper.obtain().init(new IHttpProcessor() {
            @Override
            public void get(String url, Map<String, Object> headers, Map<String, Object> params, IHttpCallBack callBack) {
                callBack.onFailure(new HttpError("offline", null));
            }

            @Override
            public void post(String url, String jsonBody, IHttpCallBack callBack) {
                callBack.onFailure(new HttpError("offline", null));
            }

            @Override
            public void download(String url, String destFilePath, FileCallBack callBack) {
                callBack.onFailure(new HttpError("offline", null));
            }
        });
        text("id_dena_store_dialog_country_done").performClick();
        String fail = res.getString("dena_store_country_code_upload_data_fail");
        // The failure toast comes from the callback, so the test waits until the latest toast
        // shows that text.
        CoreTests.await(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // No region is saved, which shows that saving happens only after a successful upload.
        assertNull(DenaBaseSpUtil.getInstanse(activity).getCommonString("CurrentCountryCode"));
    }
}
