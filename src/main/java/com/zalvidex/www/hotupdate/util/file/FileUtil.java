/*
 * File-system helpers for the update flow. They create files and folders on demand, delete folders
 * recursively, unzip archives and copy files, all through one 8 KB write loop. Create and delete
 * report success as booleans, while unzip and copy throw IOException.
 */
package com.zalvidex.www.hotupdate.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    public static boolean createOrExistsFile(String filePath) {
        return createOrExistsFile(new File(filePath));
    }

    public static boolean createOrExistsFile(File file) {
        // An existing folder at this path counts as failure.
        if (file.exists()) {
            return file.isFile();
        }
        // A bare file name has a null parent, which createOrExistsDir rejects, so no file is
        // created.
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean createOrExistsDir(String dirPath) {
        return createOrExistsDir(new File(dirPath));
    }

    public static boolean createOrExistsDir(File dir) {
        // A path that exists as a plain file returns false rather than being replaced.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * 删除目录及其内容，目录不存在也返回true
     */
    public static boolean deleteDir(String dirPath) {
        File dir = new File(dirPath);
        // Success is judged by the folder's absence afterwards, not by each delete call.
        delete(dir);
        return !dir.exists();
    }

    private static void delete(File file) {
        // Children go first because a non-empty folder cannot be deleted; listFiles is null for
        // plain files, ending the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * 解压zip文件到目标目录
     */
    public static void unzipFile(String zipFile, String destDir) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    createOrExistsDir(target);
                } else {
                    // Parents are created before writing, since an archive may list a file before
                    // its folder.
                    createOrExistsDir(target.getParentFile());
                    // write stops at the end of the current entry; the ZipInputStream itself is
                    // closed once in finally.
                    write(zis, target);
                }
            }
        } finally {
            zis.close();
        }
    }

    public static void copyToNewPath(String srcFile, String destFile) throws IOException {
        File dest = new File(destFile);
        // An existing destination is overwritten, as FileOutputStream truncates it.
        createOrExistsDir(dest.getParentFile());
        InputStream in = new FileInputStream(srcFile);
        try {
            write(in, dest);
        } finally {
            in.close();
        }
    }

    private static void write(InputStream in, File dest) throws IOException {
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }

    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).isFile();
    }
}
