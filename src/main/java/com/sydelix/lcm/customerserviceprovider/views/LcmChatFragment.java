/*
 * Builds the native customer-service screen. On creation it derives the thumbnail edge limits from
 * the screen density, inflates the layout and requests the product's FAQ list from the SDK's base
 * API through FaqBusiness. The reply is shown as expandable groups, one per FAQ type in sorted
 * order, all opened. The add button opens PhotoPickerActivity, and each picture path it returns
 * becomes a new thumbnail at the end of the picture row. The network callbacks check that the
 * fragment is still attached before touching views.
 */
package com.sydelix.lcm.customerserviceprovider.views;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;

import com.sydelix.lcm.base.BaseApplication;
import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.base.utils.MessageUtils;
import com.sydelix.lcm.base.utils.ToastUtils;
import com.sydelix.lcm.customerserviceprovider.photopicker.activity.PhotoPickerActivity;
import com.sydelix.lcm.customerserviceprovider.ui.ThumbImageView;
import com.sydelix.lcm.http.exception.HttpError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native customer-service screen: the FAQ grouped by type, and the pictures the user adds
 * through PhotoPickerActivity, shown as thumbnails (a tap shows one at full size).
 */
public class LcmChatFragment extends Fragment {

    private static final String API_FAQ = "/rest/faq/list";
    /**
     * Filters this fragment's results; the web client uses its own, different request code for the
     * same picker.
     */
    private static final int REQUEST_PICK_IMAGE = 0x4354;

    /** Edge limits of a picture thumbnail, in pixels (set from the screen density). */
    public static int imageMaxSize;
    /**
     * Static, so every instance shares them and the last fragment created sets them; they stay 0
     * until a fragment's onCreate has run.
     */
    public static int imageMinSize;

    private LCMResource res;
    private ExpandableListView faqList;
    private LinearLayout images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 the limits are 320 and 128 pixels; the int cast truncates, so a density
        // of 1.33 gives 212 and 85.
        imageMaxSize = (int) (160 * density);
        imageMinSize = (int) (64 * density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        res = LCMResource.getInstance(getActivity());
        View view = inflater.inflate(res.getLayoutForId("cs_fragment_lcm_chat"), container, false);
        faqList = (ExpandableListView) view.findViewById(res.getId("cs_faq_list"));
        images = (LinearLayout) view.findViewById(res.getId("cs_chat_images"));
        // Started from the fragment, so the picker's result comes back to this fragment's
        // onActivityResult.
        view.findViewById(res.getId("cs_add_picture")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), PhotoPickerActivity.class), REQUEST_PICK_IMAGE);
            }
        });
        loadFaq();
        return view;
    }

    private void loadFaq() {
        // The base API is initialised before its base address is read, because the URL below is
        // built from that address.
        LCMBaseApi.getInstance().init(getActivity());
        // The FAQ path and the product id, as a query parameter, are appended to the SDK's base
        // address.
        String url = LCMBaseApi.getInstance().getSdkBaseApi() + API_FAQ
                + "?productId=" + BaseApplication.getProductId();
        FaqBusiness.getInstance().updateData(getActivity(), url, new FaqBusiness.OnResponseListener() {
            @Override
            public void onSuccess(HashMap<String, List<HashMap<String, String>>> faqInfo) {
                // The reply may arrive after the fragment is detached; getActivity() is then null
                // and the result is dropped.
                if (getActivity() != null) {
                    showFaq(faqInfo);
                }
            }

            @Override
            public void onFail(HttpError error) {
                Activity activity = getActivity();
                if (activity != null) {
                    ToastUtils.toast(activity, MessageUtils.getErrorMsgFromHttpError(error));
                }
            }
        });
    }

    private void showFaq(HashMap<String, List<HashMap<String, String>>> faqInfo) {
        // The map's key order is unspecified, so the types are sorted to give a stable group
        // order, for example "account" before "payment".
        List<String> types = new ArrayList<>(faqInfo.keySet());
        Collections.sort(types);
        List<Map<String, String>> groups = new ArrayList<>();
        // Each group's child list is the map's own list, passed without copying; its entries'
        // "question" and "answer" values become the two text lines of a row.
        List<List<? extends Map<String, String>>> children = new ArrayList<>();
        for (String type : types) {
            groups.add(Collections.singletonMap("type", type));
            children.add(faqInfo.get(type));
        }
        faqList.setAdapter(new SimpleExpandableListAdapter(getActivity(),
                groups, android.R.layout.simple_expandable_list_item_1,
                new String[]{"type"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_expandable_list_item_2,
                new String[]{"question", "answer"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // Every group is expanded so all questions show without a tap.
        for (int i = 0; i < groups.size(); i++) {
            faqList.expandGroup(i);
        }
    }

    /** The picker answers with extra "imagePath" whatever its result code (it sets 0). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extra is read before the request code is checked; a null intent or a missing path
        // ends here with nothing added.
        String path = data != null ? data.getStringExtra("imagePath") : null;
        if (requestCode != REQUEST_PICK_IMAGE || path == null) {
            return;
        }
        ThumbImageView thumb = new ThumbImageView(getActivity());
        // Each picture gets a square slot with the minimum edge as its side, and the row grows by
        // one view per pick.
        images.addView(thumb, new LinearLayout.LayoutParams(imageMinSize, imageMinSize));
        thumb.loadAsPath(path);
    }
}
