// Stand-in for the messaging SDK's constants (the SDK is not served here): where its files go.
package com.alibaba.mobileim.utility;

import java.io.File;

public class IMConstants {
    public static String rootPath = new File(System.getProperty("java.io.tmpdir"), "openim").getAbsolutePath();
}
