package co.calvevio.parent.provider.cache;

import android.content.Context;

import co.calvevio.parent.utils.LogUtils;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The answer cache: the data of each successful request is kept in a file of the app's cache
 * directory, named from the request URL plus its parameters.
 */
public class FileCache {

    public static String buildUrl(String url, RequestParams params) {
        // The key is the URL plus the parameters' query text. The same parameters in the same
        // order give the same key.
        return params == null ? url : url + "?" + params.toString();
    }

    public static void saveCache(Context context, String key, String data) {
        try {
            File file = cacheFile(context, key);
            // The http directory may not exist yet. A failed write ends in the log and never
            // reaches the caller.
            file.getParentFile().mkdirs();
            // Overwrites any earlier answer saved under the same key.
            Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.logError("FileCache", e.toString());
        }
    }

    /**
     * Returns the cached data for the key, or null when nothing was saved under it.
     */
    public static String getCache(Context context, String key) {
        File file = cacheFile(context, key);
        // A missing file is an ordinary miss. Read errors also give null, after logging.
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.logError("FileCache", e.toString());
            return null;
        }
    }

    private static File cacheFile(Context context, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // The file name is the MD5 of the key as 32 hex digits. %032x keeps leading zeros, so
            // a digest starting 0x0a gives a name starting "0a", not "a".
            return new File(new File(context.getCacheDir(), "http"), String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
