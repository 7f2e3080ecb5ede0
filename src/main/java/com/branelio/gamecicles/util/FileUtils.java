/*
 * Resolves file paths and manages a small on-device store. A cache directory holds plain text
 * files and one JSON file of key-value pairs; it sits on external storage when that is mounted,
 * otherwise under the app's files directory. Typed getters and setters turn values into strings
 * and go through get and set, which swallow every exception. These reach setKeyValue and
 * getKeyValue, which read, parse and rewrite the whole JSON list on each call. Separate helpers
 * copy raw resources and streams into the app's private directories without overwriting files that
 * already exist.
 */
package com.branelio.gamecicles.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.branelio.circle.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("SdCardPath")
public class FileUtils {

    private static final String CACHEDIR = "hmlawyer";

    private static final String TAG = "FileUtil";

    /**
     * Content URIs are resolved by querying the media DATA column and reading the first row, while
     * file URIs return their path directly. Any failure in the query, including a null cursor or a
     * missing column, ends in the catch and falls through to return null, as does any other
     * scheme.
     */
    public static String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Prefers a directory on external storage and falls back to the app's private files directory
     * only when the storage state is not mounted. A null filename returns the directory itself.
     * The directory is created if absent, but the file is not.
     */
    public static File getCacheFile(String cachedir, String filename) {
        File dir = null;
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            dir = new File(sdCardDir, cachedir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (filename == null) {
                file = dir;
            } else {
                file = new File(dir, filename);
            }
            Log.i(TAG, "exists:" + file.exists() + ",dir:" + dir + ",file:" + cachedir);
        }
        if (file == null) {
            dir = new File("/data/data/" + BaseApplication.getAppContext().getPackageName() + "/files/" + cachedir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (filename == null) {
                file = dir;
            } else {
                file = new File(dir, filename);
            }
        }
        return file;
    }

    /**
     * Resolves the directory through getCacheFile, which creates it if missing, then deletes it.
     * File.delete removes a directory only when it has no entries.
     */
    public static void deleteDir(String cachedir) {
        File dir = getCacheFile(cachedir, null);
        if (dir.exists()) {
            dir.delete();
        }
    }

    /**
     * Replaces the file in CACHEDIR with the string's bytes in the platform default charset. The
     * stream is closed even if the write fails.
     */
    public static void writeFile(String info, String file) throws IOException {
        File f = getCacheFile(CACHEDIR, file);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fos = new FileOutputStream(f);
        try {
            fos.write(info.getBytes());
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * A missing file is first created empty, so an absent store reads as an empty string rather
     * than throwing. The buffer is sized by available() and filled with a single read.
     */
    public static String readFile(String file) throws IOException {
        File f = getCacheFile(CACHEDIR, file);
        if (!f.exists()) {
            f.createNewFile();
        }
        FileInputStream fis = new FileInputStream(f);
        try {
            byte[] b = new byte[fis.available()];
            fis.read(b);
            return new String(b);
        } finally {
            fis.close();
        }
    }

    /**
     * Name of the one file in CACHEDIR that holds every key-value pair, computed once when the
     * class loads.
     */
    private static String keyValueFilename = MD5Util.MD5("helloWorld");

    /**
     * Read-modify-write of the whole store. An empty file parses to JSON null, which yields a null
     * list, so a fresh list is started. Every entry whose key matches is updated, since the loop
     * does not stop at the first match; if none matches, a new pair is appended. Only IOException
     * is caught here, so a JSON parse error reaches the caller; set wraps this call in a
     * catch-all.
     */
    public static void setKeyValue(String varName, String value) {
        try {
            String keyVaules = readFile(keyValueFilename);
            JsonElement json = new JsonParser().parse(keyVaules);
            ArrayList<KeyValue> array = GsonUtil.fromJson(json, new TypeToken<ArrayList<KeyValue>>() {
            }.getType());
            if (array == null) {
                array = new ArrayList();
            }
            boolean add = false;
            for (KeyValue keyValue : array) {
                if (varName.equals(keyValue.getKey())) {
                    keyValue.setValue(value);
                    add = true;
                }
            }
            if (!add) {
                array.add(new KeyValue(varName, value));
            }
            writeFile(GsonUtil.toJson(array), keyValueFilename);


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the value of the first entry with a matching key. It returns def when the store is
     * empty, has no such key or cannot be read. A stored null value comes back as null.
     */
    public static String getKeyValue(String varName, String def) {
        try {
            String keyVaules = readFile(keyValueFilename);
            JsonElement json = new JsonParser().parse(keyVaules);
            ArrayList<KeyValue> array = GsonUtil.fromJson(json, new TypeToken<ArrayList<KeyValue>>() {
            }.getType());
            if (array != null) {
                for (KeyValue keyValue : array) {
                    if (varName.equals(keyValue.getKey())) {
                        def = keyValue.getValue();
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * One stored pair, which Gson writes as an object with key and value fields. The list of these
     * pairs is the store file's whole content.
     */
    private static class KeyValue {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public KeyValue(String key, String value) {
            super();
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Any failure, including malformed JSON, yields null, so a missing key and an unreadable store
     * look the same to callers.
     */
    public static String get(String key) {
        String ret = null;
        try {
            ret = getKeyValue(key, null);
        } catch (Exception e) {
        }
        return ret;
    }

    public static void set(String key, String value) {
        try {
            setKeyValue(key, value);
        } catch (Exception e) {
        }
    }

    public static String getString(String key, String def) {
        String ret = get(key);
        if (ret == null) {
            return def;
        }
        return ret;
    }

    public static String getString(String key) {
        return get(key);
    }

    public static void setString(String key, String value) {
        set(key, value);
    }

    /**
     * A missing key gives null, and Integer.parseInt(null) throws NumberFormatException, which the
     * catch turns into def. A non-numeric value such as "abc" also returns def.
     */
    public static int getInt(String key, int def) {
        int ret = def;
        try {
            String temp = get(key);

            ret = Integer.parseInt(temp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void setInt(String key, int value) {
        set(key, String.valueOf(value));
    }

    /**
     * Booleans are stored as the strings "1" and "0".
     */
    public static void setBoolean(String key, boolean value) {
        int v = value ? 1 : 0;
        setInt(key, v);
    }

    /**
     * Reads the stored integer, with def mapped to 1 or 0 as the fallback. Only exactly 1 is true,
     * so a stored "2" reads as false, while a missing key returns def.
     */
    public static boolean getBoolean(String key, boolean def) {
        int v = def ? 1 : 0;
        v = getInt(key, v);
        return v == 1;
    }

    /**
     * Always writes PNG, a lossless format, so the quality argument 90 has no effect. An existing
     * file is deleted first so the bitmap replaces it.
     */
    public static void writeBitmap(Bitmap bitmap, String dir, String filename) throws IOException {
        File file = FileUtils.getCacheFile(dir, filename);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
        fos.flush();
        fos.close();
    }


    /**
     * Builds the path to the app's files directory by hand rather than through getCacheFile, so
     * files on external storage are not seen.
     */
    public static boolean isExistsInFiles(Context context, String name) {
        File file = new File("/data/data/" + context.getPackageName() + "/files/" + name);
        return file.exists();
    }


    public static int copyRawToFiles(Context context, int rawid, String name) {
        return copyRawToPath(context, rawid, "files", name);
    }

    public static int copyRawToDatabases(Context context, int rawid, String name) {
        return copyRawToPath(context, rawid, "databases", name);
    }

    /**
     * A name with slashes is split at the last one to create its parent folders. For example,
     * "db/app.db" with ppath "databases" creates /data/data/<package>/databases/db and then writes
     * app.db there. The result code comes from saveInputStreamToFile, so an existing target is
     * left untouched and 1 is returned. The raw stream is opened here and closed in finally
     * whatever the outcome.
     */
    public static int copyRawToPath(Context context, int rawid, String ppath, String name) {
        InputStream inputStream = context.getResources().openRawResource(rawid);
        int find = name.lastIndexOf('/');
        File dir;
        if (find != -1) {
            dir = new File("/data/data/" + context.getPackageName() + "/" + ppath + "/" + name.substring(0, find));
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            dir = new File("/data/data/" + context.getPackageName() + "/" + ppath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        File file = new File("/data/data/" + context.getPackageName() + "/" + ppath + "/" + name);

        try {
            return saveInputStreamToFile(inputStream, file);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static int saveInputStreamToFile(InputStream inputStream, String file_name) {
        File file = new File(file_name);
        return saveInputStreamToFile(inputStream, file);
    }

    /**
     * Copies the stream into the file.
     * Returns 0 on success, 1 if the file already exists, 2 on failure.
     */
    public static int saveInputStreamToFile(InputStream inputStream, File file) {
        // The input stream is neither closed nor reset here; the caller owns it.
        int ret = 0;
        if (file.exists()) {
            ret = 1;
            return ret;
        }

        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1, writing only the n bytes each read
            // filled.
            for (int n = -1; -1 != (n = inputStream.read(buf)); ) {
                fos.write(buf, 0, n);
            }
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();

            // Removing the partial file matters, since otherwise the next call would find it and
            // return 1 as if the copy had succeeded.
            if (file.exists()) {
                file.delete();
            }
            ret = 2;
            return ret;
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

}
