/*
 * Hashes a file with MD5 in 8 KB chunks and returns lowercase hex, or null when the file cannot be
 * read; callers compare it case-insensitively.
 */
package com.zalvidex.www.hotupdate.util.file;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件MD5
 */
public class FileMd5Util {

    /**
     * @return 文件MD5的十六进制字符串，文件无法读取时返回null
     */
    public static String getFileMD5ToString(String filePath) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(filePath);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x on a byte gives two lowercase digits even for negatives: -1 becomes "ff"
                // and 10 becomes "0a", so the 16-byte digest yields 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
