/*
 * Loads localized strings and images from two zip archives in the app cache directory. init must
 * run first to set both paths, which stay null until then. initStringFromZip reads the string
 * archive once, picks the entry that matches the display locale, and parses its XML into a shared
 * static map of plain strings and string arrays. getStringFromZip and getStringArrayFromZip then
 * read from that map by id. getDrawableFromZip scans the image archive on every call and decodes
 * the entry whose base name equals the id.
 */
package com.sydelix.lcm.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;

public class ZipFileUtils {
    private static final String TAG = ZipFileUtils.class.getSimpleName();
    private static String PATH_STRING_ZIP;
    private static String PATH_IMAGE_ZIP;

    /**
     * Keyed by each element's first attribute: a String for a string element, a String[] for a
     * string-array element. It is cleared and refilled on each parse of non-null input.
     */
    private static HashMap<String, Object> mHashMap = new HashMap<>();
    private static boolean isInit = false;
    // 初始化压缩包路径
    public static void init(Context context) {
        // Only the first call's context sets the paths; later calls keep them even when given
        // another context.
        if (!isInit){
            PATH_STRING_ZIP = context.getCacheDir() + File.separator +"res_string.zip";
            PATH_IMAGE_ZIP = context.getCacheDir() + File.separator +"res_image.zip";
            isInit = true;
        }
    }

    public static String getStringPath() {
        return PATH_STRING_ZIP;
    }

    public static String getImagePath() {
        return PATH_IMAGE_ZIP;
    }

    public static void initStringFromZip() {
        try {
            // Errors are printed and swallowed. A null read leaves the map untouched, while a
            // parse error after clearing keeps only the entries stored before the error.
            parseXml(readStringZipFile());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the id is absent or maps to a string array.
     */
    public static String getStringFromZip(String id) {
        Object res = mHashMap.get(id);
        String result = null;
        if (res instanceof String){
            result = (String) res;
        }
        return result;
    }

    /**
     * Returns null when the id is absent or maps to a plain string.
     */
    public static String[] getStringArrayFromZip(String id) {
        Object res = mHashMap.get(id);
        String[] result = null;
        if (res instanceof String[]){
            result = (String[]) res;
        }
        return result;
    }

    @SuppressLint({"SetWorldReadable", "SetWorldWritable"})
    public static Drawable getDrawableFromZip(String id) {
        Log.d(TAG, "readDrawableFromZip: drawableFilePath: " + PATH_IMAGE_ZIP);
        Drawable drawable = null;
        Log.d(TAG, "readDrawableFromZip: id: " + id);

        File file = new File(PATH_IMAGE_ZIP);
        if (file.exists()){
            Log.d(TAG, "readDrawableFromZip: file: exists ");
            // The stream walks the entries in archive order, and the ZipFile opens the matched
            // entry's data by random access.
            try (ZipFile zipFile = new ZipFile(file);
                 ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(PATH_IMAGE_ZIP)))) {
                ZipEntry zipEntry;
                String[] names;
                String name;
                while ((zipEntry = zin.getNextEntry()) != null){
                    if (zipEntry.isDirectory()){
                        continue;
                    }else{
                        // Splits on the separator or a dot, so "drawable/icon.png" gives
                        // ["drawable","icon","png"] and names[length-2] is "icon". A root entry
                        // "icon.png" gives two parts and is skipped. "a/b.9.png" yields "9".
                        names = zipEntry.getName().split(String.format("%s|\\.", File.separator));
                        Log.d(TAG, "readDrawableFromZip: names: " + Arrays.toString(names));
                        if (names.length > 2) {
                            name = names[names.length - 2];
                            Log.d(TAG, "readDrawableFromZip: name: " + name);
                            if (id.equals(name)) {
                                // The first matching entry wins and ends the scan.
                                drawable = new BitmapDrawable(BitmapFactory.decodeStream(zipFile.getInputStream(zipEntry)));
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when the file is missing, no entry matches, or reading fails.
        return drawable;
    }

    /**
     * Expects resources-style XML, with string elements holding text and string-array elements
     * holding item children. nextText leaves the parser on the element's end tag, and the
     * following next() steps past it. The END_TAG branch therefore only sees tags that were not
     * read that way, such as string-array.
     */
    private static void parseXml(String result) throws Exception{
        if (result != null) {
            mHashMap.clear();
            Log.d(TAG, "parse: result=" + result);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(result));
            int event = xmlPullParser.getEventType();
            List<String> tempList = new ArrayList<>();
            String strArrId = "";
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String nodeName = xmlPullParser.getName();
                        if ("string".equals(nodeName)) {
                            // The first attribute is used as the id whatever its name, so the name
                            // attribute must come first.
                            String attrId = xmlPullParser.getAttributeValue(0);
                            String attrValue = xmlPullParser.nextText();
                            Log.d(TAG, "parseXml: attrId: " + attrId);
                            Log.d(TAG, "parseXml: attrValue: " + attrValue);
                            mHashMap.put(attrId, attrValue);
                        } else if ("string-array".equals(nodeName)) {
                            Log.d(TAG, "parseXml: 开始解析：string-array---> " + nodeName);
                            strArrId = xmlPullParser.getAttributeValue(0);
                        } else if ("item".equals(nodeName)) {
                            // Items gather in tempList until the closing string-array tag. An item
                            // outside any array would join the next array stored.
                            String value = xmlPullParser.nextText();
                            tempList.add(value);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endNode = xmlPullParser.getName();
                        Log.d(TAG, "parseXml: 解析结束：string-array---> " + endNode);
                        if ("string-array".equals(endNode)) {
                            // For example, <string-array
                            // name="days"><item>Mon</item><item>Tue</item></string-array> stores
                            // "days" → {"Mon","Tue"}.
                            String[] strArr = tempList.toArray(new String[]{});
                            Log.d(TAG, "parseXml: strArr： " + Arrays.toString(strArr));
                            mHashMap.put(strArrId, strArr);
                            tempList.clear();
                            strArrId = "";
                        }
                        break;
                }
                event = xmlPullParser.next();
            }
        }
    }

    @SuppressLint({"SetWorldReadable", "SetWorldWritable"})
    private static String readStringZipFile() throws IOException {
        File file = new File(PATH_STRING_ZIP);
        if (file.exists()){
            // use methods of File like isHidden()
            LCMLog.d("isHidden=" + file.isHidden());
            LCMLog.d("isReadOnly=" + file.canRead());
            LCMLog.d("canWrite=" + file.canWrite());
            LCMLog.d("canExecute=" + file.canExecute());
            LCMLog.d("path: " + PATH_STRING_ZIP);
            // OPEN_DELETE lets the file be deleted while open, so the string zip can be read only
            // once. A second call finds no file and returns null.
            // The stream is opened first: a runtime that deletes the file as the ZipFile opens
            // would otherwise leave nothing to open.
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(PATH_STRING_ZIP)));
            ZipFile zipFile = new ZipFile(file, ZipFile.OPEN_READ | ZipFile.OPEN_DELETE);
            ZipEntry zipEntry;
            BufferedReader bfr;
            StringBuilder content = new StringBuilder();
            String buf;
            String name;
            String language;
            String country;
            // Uses the DISPLAY-category locale on API 24 and later, and the plain default locale
            // before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                language = Locale.getDefault(Locale.Category.DISPLAY).getLanguage();
                country = Locale.getDefault(Locale.Category.DISPLAY).getCountry();
            } else {
                language = Locale.getDefault().getLanguage();
                country = Locale.getDefault().getCountry();
            }
            Log.d(TAG, "readStringZipFile: language=" + language + "   $$$$$$$$    country=" + country);
            while ((zipEntry = zin.getNextEntry()) != null){
                if (zipEntry.isDirectory()){
                    continue;
                }else{
                    // Keeps only the last path segment, the entry's file name.
                    String[] names = zipEntry.getName().split(File.separator);
                    if (names.length > 0) {
                        name = names[names.length - 1];
                        Log.d(TAG, "unzip zipEntry: name：" + name);
                        String endName = "";
                        // For Chinese, region CN selects "CN" and any other region selects "TW".
                        // Other languages keep an empty endName, which every name contains, so
                        // only the language must match. For example, zh/HK needs both "zh" and
                        // "TW" in the name, and en/US needs only "en". Both are substring tests.
                        if ("zh".equalsIgnoreCase(language)) {
                            if ("CN".equalsIgnoreCase(country)) {
                                endName = "CN";
                            } else {
                                endName = "TW";
                            }
                        }
                        if (name.contains(language) && name.contains(endName)) {
                            // An empty entry returns an empty string. A size of -1 (unknown to
                            // the stream, as with data descriptors) is read like any other.
                            if (zipEntry.getSize()!=0){
                                bfr = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry)));
                                // readLine drops line breaks, so lines are joined with no
                                // separator between them.
                                while ((buf = bfr.readLine()) != null){
                                    content.append(buf);
                                    Log.d(TAG, "unzip zipEntry: content: " + buf);
                                }
                                Log.d(TAG, "unzip zipEntry: content: " + content);
                                bfr.close();
                            }
                            zin.close();
                            zipFile.close();
                            return content.toString();
                        }
                    }
                }
            }
            zin.close();
            zipFile.close();
            // No match returns "" rather than null, so parseXml still clears the map.
            return content.toString();
        }
        // Null means the file is absent, for example after an earlier read; parseXml then keeps
        // the current map.
        return null;
    }


}
