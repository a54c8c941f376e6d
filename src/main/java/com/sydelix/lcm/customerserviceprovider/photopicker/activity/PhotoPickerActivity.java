/*
 * Shows device photos grouped by album and returns the path of the chosen image. onCreate builds
 * the views and adapters, then starts a background task that fills the thumbnail map and groups
 * the media query's rows into folders, with an "all images" folder in front. The result replaces
 * the shown list on the UI thread. The folder button opens a popup whose choice swaps the grid
 * contents. Tapping an image that decodes finishes with result code 0 and the path in the
 * "imagePath" extra.
 */
package com.sydelix.lcm.customerserviceprovider.photopicker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.customerserviceprovider.photopicker.adapter.PictureAdapter;
import com.sydelix.lcm.customerserviceprovider.photopicker.adapter.PictureFolderAdapter;
import com.sydelix.lcm.customerserviceprovider.photopicker.dao.MediaDao;
import com.sydelix.lcm.customerserviceprovider.photopicker.model.PictureFolderInfo;
import com.sydelix.lcm.customerserviceprovider.photopicker.model.PictureInfo;
import com.sydelix.lcm.customerserviceprovider.photopicker.utils.PickerImageLoader;
import com.sydelix.lcm.customerserviceprovider.photopicker.utils.ThumbnailsUtil;
import com.sydelix.lcm.customerserviceprovider.photopicker.views.FolderPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoPickerActivity extends Activity {

    private static final String TAG = "PhotoPickerActivity";
    /**
     * Turns an absolute path into the URI form stored in filePath fields and in the thumbnail map.
     */
    public static final String FILE_PREFIX = "file://";
    private GridView mGridView;
    private TextView mGallery;
    private View mToolbar;
    private TextView mFolderName;

    /**
     * Replaced by the task's list in onPostExecute. The folder adapter was built over the initial
     * empty list, so createPopupFolderList hands it the current list each time.
     */
    private List<PictureFolderInfo> mPictureFolderInfos = new ArrayList<>();

    private FolderPopupWindow mFolderPopupWindow;
    private PictureFolderAdapter mFolderAdapter;
    private PictureAdapter mPictureAdapter;
    private ImageView mBackIV;

    /**
     * The one list instance the picture adapter shows. It is changed in place with clear and
     * addAll, never reassigned, so the adapter keeps the same reference.
     */
    private List<PictureInfo> mPictureInfos = new ArrayList<>();
    /**
     * Looks up layouts, ids, strings and styles by name; the field name hides the generated R
     * class inside this activity.
     */
    private LCMResource R;
    private PhotoScanTask photoScanTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        R = LCMResource.getInstance(this);
        // initView must run before initAdapter and setListeners, because both use mGridView.
        setContentView(R.getLayoutForId("cs_activity_lcm_photo_picker"));
        initView();
        initAdapter();
        initData();
        setListeners();
    }

    private void setListeners() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mPictureInfos, which holds exactly what the adapter shows.
                String imagePath = mPictureInfos.get(position).getAbsolutePath();
                // A full decode serves as the validity check. A null bitmap, from an unreadable or
                // non-image file, shows a toast and keeps the picker open.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), R.getString("cs_picker_image_error"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("imagePath", imagePath);
                // Result code 0 has the same value as RESULT_CANCELED, so callers must look for
                // the "imagePath" extra rather than check for RESULT_OK.
                setResult(0, intent);
                finish();
            }
        });
    }

    private void initAdapter() {
        mPictureAdapter = new PictureAdapter(this, mPictureInfos);
        mGridView.setAdapter(mPictureAdapter);
        mFolderAdapter = new PictureFolderAdapter(this, mPictureFolderInfos);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Idle and touch scrolling resume Glide requests for this activity, and flinging
                // pauses them. Any exception is printed and ignored.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // 恢复图片加载
                        try {
                            Glide.with(PhotoPickerActivity.this).resumeRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case SCROLL_STATE_FLING:
                        // 快速滑动时暂停图片加载
                        try {
                            Glide.with(PhotoPickerActivity.this).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initData() {
        photoScanTask = new PhotoScanTask();
        // The scan runs once per creation and is cancelled in onDestroy.
        photoScanTask.execute();
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.getId("picker_grid_view"));
        mGallery = (TextView) findViewById(R.getId("picker_open_gallery"));
        mBackIV = (ImageView) findViewById(R.getId("picker_back"));
        mToolbar = findViewById(R.getId("cs_image_picker_toolbar"));
        mFolderName = (TextView) findViewById(R.getId("picker_folder_name"));

        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPopupFolderList();
            }
        });
    }

    private void createPopupFolderList() {
        // A new popup is built on each click but shares the one folder adapter, so the selected
        // index persists between openings.
        mFolderPopupWindow = new FolderPopupWindow(this, mFolderAdapter);
        mFolderAdapter.refreshData(mPictureFolderInfos);
        mFolderPopupWindow.setAnimationStyle(R.getStyle("CsImagePopupAnim"));
        mFolderPopupWindow.setOnItemClickListener(new FolderPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFolderAdapter.setSelectIndex(position);
                mFolderPopupWindow.dismiss();
                // The folder is read from the popup's adapter at the tapped position.
                PictureFolderInfo folder = (PictureFolderInfo) parent.getAdapter().getItem(position);
                mFolderName.setText(folder.getFolderName());
                // mPictureInfos is a separate list from each folder's own list, so clearing it
                // leaves the folder's pictures intact.
                mPictureInfos.clear();
                mPictureInfos.addAll(folder.getPictureInfos());
                mPictureAdapter.refreshData(mPictureInfos);
            }
        });
        mFolderPopupWindow.showAtLocation(getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        if (photoScanTask != null) {
            // With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so no views
            // are touched after destruction.
            photoScanTask.cancel(true);
        }
        PickerImageLoader.clearCache(getApplicationContext());
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    private class PhotoScanTask extends AsyncTask<Void, Void, List<PictureFolderInfo>> {

        @Override
        protected List<PictureFolderInfo> doInBackground(Void... voids) {
            // Runs off the UI thread, fills the thumbnail map and builds a new folder list. The list
            // replaces the shown one only in onPostExecute, on the UI thread.
            getAllMediaThumbnails();
            return getAllMediaPhotos();
        }

        @Override
        protected void onPostExecute(List<PictureFolderInfo> folderInfos) {
            super.onPostExecute(folderInfos);
            // An empty list, from no images or a failed query, leaves the grid empty and the
            // folder label unchanged.
            mPictureFolderInfos = folderInfos;
            if (!mPictureFolderInfos.isEmpty()) {
                mPictureInfos.clear();
                // When any image was found, index 0 is the "all images" folder.
                mPictureInfos.addAll(mPictureFolderInfos.get(0).getPictureInfos());
                mPictureAdapter.refreshData(mPictureInfos);
                mFolderName.setText(mPictureFolderInfos.get(0).getFolderName());
            }
        }
    }

    private void getAllMediaThumbnails() {
        Cursor cursor = null;
        // The map is cleared first so ids from an earlier scan do not linger.
        ThumbnailsUtil.clear();
        try {
            cursor = MediaDao.getAllMediaThumbnails(this);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int imageID = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));

                    String imagePath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    ThumbnailsUtil.put(imageID, FILE_PREFIX + imagePath);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Folders appear in the order their album name first occurs in the cursor, and each folder's
     * cover is its first valid image. hash finds the existing folder for an album name.
     */
    private List<PictureFolderInfo> getAllMediaPhotos() {
        List<PictureFolderInfo> folderInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = MediaDao.getAllMediaPhotos(this);

            PictureFolderInfo folderInfo;
            PictureInfo pictureInfo;

            //用于文件夹的保存
            HashMap<String, PictureFolderInfo> hash = new HashMap<>();
            String albumName;
            String absolutePath;
            long size;
            int i;
            int imageId = 0;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    i = 0;
                    imageId = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Images.Media._ID));

                    // 文件夹名
                    albumName = cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

                    // 图片路径
                    absolutePath = cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));

                    size = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Images.Media.SIZE));

                    // In a do-while loop, continue jumps to the moveToNext condition, so a skipped
                    // row still advances the cursor.
                    if (!isValidImageFile(absolutePath)) {
                        Log.d("PICKER", "it is not a vaild path:" + absolutePath);
                        continue;
                    }
                    List<PictureInfo> photoList = new ArrayList<>();
                    pictureInfo = new PictureInfo();
                    if (hash.containsKey(albumName)) {

                        // The folder in hash is the same object stored in folderInfos. Appending
                        // to its picture list therefore updates that entry, and set and put store
                        // the same object back.
                        folderInfo = hash.remove(albumName);
                        if (folderInfos.contains(folderInfo)) {
                            i = folderInfos.indexOf(folderInfo);
                        }
                        pictureInfo.setImageId(imageId);
                        pictureInfo.setFilePath(FILE_PREFIX + absolutePath);
                        pictureInfo.setAbsolutePath(absolutePath);
                        pictureInfo.setSize(size);
                        folderInfo.getPictureInfos().add(pictureInfo);
                        //将folderInfo更新到原来的位置
                        folderInfos.set(i, folderInfo);
                        hash.put(albumName, folderInfo);
                    } else {
                        // The first valid image of a new album becomes both its first picture and
                        // its cover.
                        folderInfo = new PictureFolderInfo();
                        photoList.clear();
                        pictureInfo.setImageId(imageId);
                        pictureInfo.setFilePath(FILE_PREFIX + absolutePath);
                        pictureInfo.setAbsolutePath(absolutePath);
                        pictureInfo.setSize(size);
                        photoList.add(pictureInfo);

                        folderInfo.setImageId(imageId);
                        folderInfo.setFilePath(FILE_PREFIX + absolutePath);
                        folderInfo.setAbsolutePath(absolutePath);
                        folderInfo.setFolderName(albumName);
                        folderInfo.setPictureInfos(photoList);
                        folderInfos.add(folderInfo);
                        hash.put(albumName, folderInfo);
                    }
                } while (cursor.moveToNext());

                //将“全部”添加到folder_list第一项
                if (!folderInfos.isEmpty()) {
                    PictureFolderInfo allPictureInfoFolder = new PictureFolderInfo();
                    allPictureInfoFolder.setAbsolutePath(folderInfos.get(0).getAbsolutePath());
                    allPictureInfoFolder.setFilePath(folderInfos.get(0).getFilePath());
                    allPictureInfoFolder.setFolderName(R.getString("cs_ip_all_images"));
                    allPictureInfoFolder.setImageId(folderInfos.get(0).getImageId());
                    List<PictureInfo> allPictureInfos = new ArrayList<>();
                    // The All list is a new list that holds the same PictureInfo objects as the
                    // album folders.
                    for (int j = 0; j < folderInfos.size(); j++) {
                        allPictureInfos.addAll(folderInfos.get(j).getPictureInfos());
                    }
                    allPictureInfoFolder.setPictureInfos(allPictureInfos);
                    folderInfos.add(0, allPictureInfoFolder);
                }
            }

        } catch (Exception e) {
            // An exception returns whatever was built so far, without the All folder when the loop
            // did not finish.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        // Never null; empty when the query yields nothing.
        return folderInfos;
    }

    /**
     * 检查文件是否存在
     */
    private boolean isValidImageFile(String path) {
        // A null or empty path is invalid; otherwise only the file's existence is checked.
        boolean isValid = false;
        if (!TextUtils.isEmpty(path)) {
            File imageFile = new File(path);
            if (imageFile.exists()) {
                isValid = true;
            }
        }
        return isValid;
    }

}
