/*
 * Runs PhotoPickerActivity against MediaStoreProvider, registered under MediaStore.AUTHORITY,
 * whose rows come from the static photos list rebuilt before each test. The activity scans those
 * rows in the background, groups them into "All pictures" plus one folder per bucket, fills the
 * grid and the folder popup, and returns the tapped picture's path as its result. The fixture
 * holds five rows, including a missing file and one that is not an image: the missing file is left
 * out, while the broken one is listed but refused when tapped.
 */
package com.sydelix.lcm.customerserviceprovider.photopicker.activity;

import static com.sydelix.lcm.sdk.CoreTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.customerserviceprovider.photopicker.model.PictureFolderInfo;
import com.sydelix.lcm.customerserviceprovider.photopicker.model.PictureInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    /** The media store's image rows: id, bucket, path. */
    static final List<Object[]> photos = new ArrayList<>();

    /**
     * Answers only queries for the external images URI with the fixture rows; Robolectric creates
     * it, so it reads the static photos list rather than test fields.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                // Other URIs get an empty cursor with the requested columns.
                return new MatrixCursor(projection);
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE});
            for (Object[] row : photos) {
                // SIZE is read from disk at query time, so the row for the missing gone.png
                // reports 0.
                cursor.addRow(new Object[]{row[0], row[1], row[2], new File((String) row[2]).length()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private String camera1;
    private String shot;
    private String broken;

    @Before
    public void setUp() throws Exception {
        // Content resolver queries for media now reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        camera1 = image("c1.png");
        shot = image("s1.png");
        broken = dir.newFile("broken.jpg").getPath();
        // The file exists and has a non-zero size but cannot be decoded as an image.
        Files.write(new File(broken).toPath(), "not a picture".getBytes());
        // The list is static and outlives each test, so it is rebuilt here.
        photos.clear();
        photos.add(new Object[]{1, "Camera", camera1});
        photos.add(new Object[]{2, "Screenshots", shot});
        photos.add(new Object[]{3, "Camera", image("c2.png")});
        photos.add(new Object[]{4, "Camera", new File(dir.getRoot(), "gone.png").getPath()});
        photos.add(new Object[]{5, "Downloads", broken});
    }

    private String image(String name) throws Exception {
        File file = dir.newFile(name);
        // An 8 by 6 PNG written with ImageIO, so the file is a real, decodable image.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private PhotoPickerActivity open() {
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        GridView grid = picker.findViewById(LCMResource.getInstance(picker).getId("picker_grid_view"));
        // The scan runs in the background; the grid is filled only after it ends.
        await(() -> grid.getAdapter().getCount() > 0);
        return picker;
    }

    @Test
    public void listsTheImagesByFolderAndReturnsThePickedPath() {
        PhotoPickerActivity picker = open();
        LCMResource res = LCMResource.getInstance(picker);
        GridView grid = picker.findViewById(res.getId("picker_grid_view"));
        TextView folderName = picker.findViewById(res.getId("picker_folder_name"));
        // Four of the five rows remain: gone.png is missing, and the broken file is still listed.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("All pictures", folderName.getText().toString());

        picker.findViewById(res.getId("picker_open_gallery")).performClick();
        PopupWindow popup = shadowOf(picker.getApplication()).getLatestPopupWindow();
        ListView folders = popup.getContentView().findViewById(res.getId("picker_folder_list"));
        assertEquals(4, folders.getAdapter().getCount());
        // Index 0 is "All pictures"; Camera and Screenshots follow in the order each bucket first
        // appears in the rows, and Camera keeps two of its three rows.
        PictureFolderInfo camera = (PictureFolderInfo) folders.getAdapter().getItem(1);
        assertEquals("Camera", camera.getFolderName());
        assertEquals(2, camera.getPictureInfos().size());
        assertEquals("Screenshots", ((PictureFolderInfo) folders.getAdapter().getItem(2)).getFolderName());

        // Choosing Screenshots closes the popup, renames the header and limits the grid to that
        // folder's one picture.
        folders.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals("Screenshots", folderName.getText().toString());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(shot, ((PictureInfo) grid.getAdapter().getItem(0)).getAbsolutePath());

        grid.performItemClick(null, 0, 0);
        // The result code is 0, the picked path goes in the imagePath extra, and the activity
        // finishes.
        assertEquals(0, shadowOf(picker).getResultCode());
        assertEquals(shot, shadowOf(picker).getResultIntent().getStringExtra("imagePath"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theScanChangesNoFolderListShownBeforeItEnds() {
        List<Runnable> scans = new ArrayList<>();
        // AsyncTask work is collected in scans instead of being run, so the test decides when the
        // scan's background part runs.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        LCMResource res = LCMResource.getInstance(picker);
        picker.findViewById(res.getId("picker_open_gallery")).performClick();
        ListView folders = shadowOf(picker.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(res.getId("picker_folder_list"));

        // The background part has run, but its result is posted to the main looper and not yet
        // delivered, so the open folder list still shows nothing.
        scans.get(0).run();
        assertEquals(0, folders.getAdapter().getCount());
        // Delivers the posted result; the popup opened again afterwards lists all four folders.
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(res.getId("picker_open_gallery")).performClick();
        folders = shadowOf(picker.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(res.getId("picker_folder_list"));
        assertEquals(4, folders.getAdapter().getCount());
    }

    @Test
    public void aFileThatCannotBeDecodedShowsTheErrorAndStays() {
        // Makes BitmapFactory return null for bytes that are not an image, rather than a
        // placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        PhotoPickerActivity picker = open();
        GridView grid = picker.findViewById(LCMResource.getInstance(picker).getId("picker_grid_view"));
        int last = grid.getAdapter().getCount() - 1;
        assertEquals(broken, ((PictureInfo) grid.getAdapter().getItem(last)).getAbsolutePath());

        // Tapping the broken file shows a toast and leaves the picker open with no result.
        grid.performItemClick(null, last, last);
        assertEquals("This picture cannot be opened", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }
}
