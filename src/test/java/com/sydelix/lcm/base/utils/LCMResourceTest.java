/*
 * Exercises LCMResource name lookups and ZipFileUtils reading of downloaded string and image zips,
 * with the default locale pinned to simplified Chinese so that strings_zh_CN.xml and the packaged
 * Chinese strings are the ones chosen. zip() writes archives with sizes in the local header, while
 * one test writes a streamed zip with data descriptors, so both layouts are read. The replacing
 * test shows the order that matters: writing the zips changes nothing until resource replacing is
 * enabled on the layout inflater factory, after which zip entries win and names absent from the
 * zip fall back to packaged resources.
 */
package com.sydelix.lcm.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydelix.lcm.base.LcmBaseTests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LCMResourceTest {

    private Context context;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        LcmBaseTests.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        // Saved first so tearDown can restore the JVM-wide default for later tests.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** A zip as the server packs them: the entry's sizes in its local header (stored). */
    private static void zip(File file, String entry, byte[] content) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            ZipEntry zipEntry = new ZipEntry(entry);
            CRC32 crc = new CRC32();
            crc.update(content);
            // A STORED entry must have size, compressed size and CRC set before putNextEntry, or
            // ZipOutputStream throws; with them set, no data descriptor follows the data.
            zipEntry.setMethod(ZipEntry.STORED);
            zipEntry.setSize(content.length);
            zipEntry.setCompressedSize(content.length);
            zipEntry.setCrc(crc.getValue());
            out.putNextEntry(zipEntry);
            out.write(content);
            out.closeEntry();
        }
    }

    @Test
    public void stringsZippedWithDataDescriptorsAreRead() throws Exception {
        ZipFileUtils.init(context);
        // A plain ZipEntry is DEFLATED, so ZipOutputStream writes its CRC and sizes in a data
        // descriptor after the data instead of in the local header.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ZipFileUtils.getStringPath()))) {
            out.putNextEntry(new ZipEntry("strings_zh_CN.xml"));
            out.write("<resources><string name=\"a\">b</string></resources>".getBytes(StandardCharsets.UTF_8));
        }
        // Parses the file written just above; lookups before this call would not see its strings.
        ZipFileUtils.initStringFromZip();
        assertEquals("b", ZipFileUtils.getStringFromZip("a"));
    }

    @Test
    public void imageLookupsCloseTheZip() throws Exception {
        ZipFileUtils.init(context);
        zip(new File(ZipFileUtils.getImagePath()), "drawable/other.png", new byte[]{1});
        // Counts this process's open file descriptors on Linux via /proc/self/fd, as a baseline
        // before the lookups.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            // The zip holds only drawable/other.png, so every lookup misses and returns null.
            assertNull(ZipFileUtils.getDrawableFromZip("dena_base_back"));
        }
        // Fifty lookups may add fewer than ten descriptors; a zip left open per lookup would add
        // about fifty.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void resourcesAreFoundByName() {
        LCMResource res = LCMResource.getInstance(context);
        assertEquals("完成", res.getString("dena_store_country_code_done"));
        assertNull(res.getString("no_such_string"));
        assertNull(res.getDrawable("no_such_drawable"));
        // A resource id of 0 would mean the name was not found.
        assertTrue(res.getRaw("appinfo") != 0);
        View dialog = res.getLayoutForView("dena_store_country_code_dialog");
        assertNotNull(dialog.findViewById(res.getId("id_dena_store_dialog_country_done")));
        assertTrue(res.getStyle("LCMLoginPickerDialogTheme") != 0);
    }

    @Test
    public void withReplacingOnTheDownloadedStringAndImageWin() throws Exception {
        LCMResource res = LCMResource.getInstance(context);
        zip(new File(ZipFileUtils.getStringPath()), "strings_zh_CN.xml",
                ("<resources><string name=\"dena_store_country_code_done\">确定</string></resources>")
                        .getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A real 4 by 4 PNG decodes to a BitmapDrawable, which the packaged dena_base_back is not,
        // so the drawable's class shows where it came from.
        zip(new File(ZipFileUtils.getImagePath()), "drawable/dena_base_back.png", png.toByteArray());

        // off: the packaged ones
        assertEquals("完成", res.getString("dena_store_country_code_done"));
        assertFalse(res.getDrawable("dena_base_back") instanceof BitmapDrawable);

        // The same switch governs getString, getDrawable and views inflated through
        // getLayoutForView, as the assertions below check.
        res.getLayoutInflaterFactory().setEnableResourceReplacing(true);
        assertEquals("确定", res.getString("dena_store_country_code_done"));
        assertTrue(res.getDrawable("dena_base_back") instanceof BitmapDrawable);
        // Inflation runs through the factory, so the layout's TextView and ImageView receive the
        // zip's string and image.
        View dialog = res.getLayoutForView("dena_store_country_code_dialog");
        TextView done = dialog.findViewById(res.getId("id_dena_store_dialog_country_done"));
        assertEquals("确定", done.getText().toString());
        ImageView back = dialog.findViewById(res.getId("dena_base_country_code_back"));
        assertTrue(back.getDrawable() instanceof BitmapDrawable);
        // a name the zip does not hold keeps the packaged string
        assertEquals("选择地区", res.getString("dena_store_country_code_title"));
    }
}
