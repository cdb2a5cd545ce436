package com.obranix.mengbao.model;

import android.content.Context;

import com.obranix.mengbao.util.AppUtils;

import java.io.File;

/**
 * 应用在外部存储上的目录（都在 AppUtils.getAppDir() 之下，不带结尾的 "/"）。
 */
public class AppDirs {

    public static String getAppDir() {
        return AppUtils.getAppDir();
    }

    // 临时文件
    public static String getTmpDir() {
        return dir("tmp");
    }

    // 本地作品
    public static String getAlbumsDir() {
        return dir("albums");
    }

    // 做好的头像（脸）
    public static String getIconsDir() {
        return dir("icons");
    }

    // 化妆用的中间图
    public static String getMakeupDir() {
        return dir("makeup");
    }

    // 处理过程中的缓存图
    public static String getCacheDir() {
        return dir("cache");
    }

    // 启动时建好全部目录
    public static void initDirs(Context context) {
        new File(getAppDir()).mkdirs();
        getTmpDir();
        getAlbumsDir();
        getIconsDir();
        getMakeupDir();
        getCacheDir();
    }

    /**
     * 清理头像目录：删掉没有对应 png 的缩略图，返回头像目录能否读取（外部存储可用）。
     * 读不了时，使用资源直接进入编辑页。
     */
    public static boolean pruneFaces() {
        File[] files = new File(getIconsDir()).listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith("_thumb.png")) {
                File face = new File(file.getParent(), name.substring(0, name.length() - "_thumb.png".length()) + ".png");
                if (!face.exists()) {
                    file.delete();
                }
            }
        }
        return true;
    }

    private static String dir(String name) {
        File dir = new File(AppUtils.getAppDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
