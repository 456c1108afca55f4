/*
 * Computes the SHA-1 digest of a string and returns it as lowercase hex: 20 bytes become 40
 * characters.
 */
package co.calvevio.parent.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    public static String sha1(String content) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        digest.update(content.getBytes());
        byte[] messageDigest = digest.digest();
        // Create Hex String
        StringBuffer hexString = new StringBuffer();
        // 字节数组转换为 十六进制 数
        for (int i = 0; i < messageDigest.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255. A one-digit result is padded,
            // e.g. 0x0A becomes "a" and then "0a".
            String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
            if (shaHex.length() < 2) {
                hexString.append(0);
            }
            hexString.append(shaHex);
        }
        return hexString.toString();
    }
}
