// Stand-in for the messaging SDK's file helper (the SDK is not served here).
package com.alibaba.mobileim.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /** Writes the bytes to dir/name, making dir; false when it cannot. */
    public static boolean writeFile(String dir, String name, byte[] data) {
        File folder = new File(dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
