/*
 * Keeps a version name and a package MD5 in a properties file at a given path. The constructor
 * makes sure the file exists and reads both values, the setters change them only in memory, and
 * store writes them back by rewriting the whole file.
 */
package com.zalvidex.www.hotupdate.net;

import com.zalvidex.www.hotupdate.util.file.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class PropertiesManager {
    /**
     * properties配置文件存储的数据
     */
    private static final String VERSION_NAME = "VERSION_NAME";
    private static final String MD5 = "MD5";

    private String mVersionName;
    private String mApkMD5;
    private Properties mProp = new Properties();
    private String mPath;

    /**
     * After createOrExistsFile, a newly made empty file loads as two empty strings through the
     * defaults used in load.
     */
    public PropertiesManager(String propertiesPath) {
        mPath = propertiesPath;
        FileUtil.createOrExistsFile(propertiesPath);
        load();
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    public String getApkMD5() {
        return mApkMD5;
    }

    public void setApkMD5(String apkMD5) {
        this.mApkMD5 = apkMD5;
    }

    private void load() {
        try {
            BufferedReader bufferedReader = new BufferedReader(
                    new FileReader(mPath));
            mProp.load(bufferedReader);
            //参数二是默认值
            mVersionName = mProp.getProperty(VERSION_NAME, "");
            mApkMD5 = mProp.getProperty(MD5, "");
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when writing fails. Every key held in mProp is written out with the
     * "props set" comment, including keys that load read from the file.
     */
    public boolean store() {
        boolean ret = true;
        mProp.setProperty(VERSION_NAME, mVersionName);
        mProp.setProperty(MD5, mApkMD5);
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(
                    mPath));
            mProp.store(bufferedWriter, "props set");
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
}
