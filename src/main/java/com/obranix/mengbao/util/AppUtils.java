package com.obranix.mengbao.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.obranix.mengbao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtils {

    public static final Boolean ENABLED = true;

    public static String md5(String value) {
        String reStr = "";
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            ex.printStackTrace();
            return reStr;
        }
        char[] charArray = value.toCharArray();
        byte[] byteArray = new byte[charArray.length];
        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }

        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        reStr = hexValue.toString();
        return reStr;
    }

    // 判断网络是否可用
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo[] info = manager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return isAvailable;
    }

    // 判断服务是否启动
    public static boolean isMessageServiceRunning(Context context) {
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List runningInfos = manager.getRunningServices(30);
        if (runningInfos.size() > 0) {
            for (int i = 0; i < runningInfos.size(); i++) {
                ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo)runningInfos.get(i);
                String className = info.service.getClassName();
                if (className.equals("com.obranix.mengbao.service.MessageService")) {
                    return true;
                }
            }
        }
        return isServiceRunning;
    }

    // 是否拥有某项权限
    public static boolean hasPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        int result = pm.checkPermission(permission, "com.obranix.mengbao");
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    // 获取版本号
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.obranix.mengbao", 0);
            versionCode = info.versionCode; 
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 获取版本名
    public static String getVersionName(Context context) {
        String versionName = "0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.obranix.mengbao", 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getAppDir() {
        // try to detect sdcard path to use
        return Environment.getExternalStorageDirectory() + "/.mengbao";
    }

    public static String getDownloadDir() {
        return Environment.getExternalStorageDirectory() + "/Download";
    }

    public static void copyFile(File src, File dst, Boolean overwrite) {
        if (src.exists() && src.isFile() && src.canRead()) {
            // create parent if needed
            if (!dst.getParentFile().exists()) {
                dst.getParentFile().mkdirs();
            }
            // delete dst if needed
            if (dst.exists() && overwrite) {
                dst.delete();
            }
            if (dst.exists() && !overwrite) {
                return;
            }
            // start copy
            InputStream is  = null;
            OutputStream os = null;
            try {
                is  = new FileInputStream(src);
                os = new FileOutputStream(dst);
                byte buf[] = new byte[1024];
                int len;
                while((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
                is.close();
                os.close();
            } catch (Exception e) {
            } finally {
                closeQuietly(is);
                closeQuietly(os);
            }
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 配置项加载/保存（各线程都会读写，逐个进行）
    public static synchronized Properties loadConfig() {
        String configPath = getAppDir() + "/config.properties";
        Properties properties = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(configPath);
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
            properties = new Properties();
        } finally {
            closeQuietly(in);
        }
        return properties;
    }

    public static synchronized boolean saveConfig(Properties properties) {
        boolean success = false;
        try {
            String configPath = getAppDir() + "/config.properties";
            File config = new File(configPath);
            if (!config.exists()) {
                config.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(config);
            try {
                properties.store(out, "");
            } finally {
                out.close();
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static String getConfig(String key) {
        Properties properties = loadConfig();
        if (null == properties) {
            return "";
        }
        return properties.getProperty(key, "");
    }

    public static synchronized void setConfig(String key, String value) {
        Properties properties = loadConfig();
        properties.put(key, value);
        saveConfig(properties);
    }

    // 获取屏幕大小
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // 获取屏幕大小
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    // 获取设备相关id
    @SuppressLint("DefaultLocale")
    public static String getDeviceId(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice = "" + tm.getDeviceId();
        final String tmSerial = "" + tm.getSimSerialNumber();
        final String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();
        return uniqueId.toUpperCase();
    }

    // 获取渠道
    public static String getChannel(Context context) {
        String source = "";
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if(entryName.startsWith("META-INF/channel_")){
                    source = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String[] sourceString = source.split("_");
        if (null != sourceString && sourceString.length >= 2) {
            return source.substring(sourceString[0].length() + 1);
        }
        return "";
    }

    // 将dp转换为px
    public static int dpToPx(Context context, float dps) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dps * scale + 0.5f);
        return px;
    }

    public static String getTimestamp() {
        return System.currentTimeMillis() + "";
    }

    public static String getCurrentTimeString(Context context) {
        return System.currentTimeMillis() + "";
    }

    public static String buildApiUrl(Context context, String act) {
        String installId = AppUtils.getConfig("install_id");
        if (installId == null || installId.equals("")) {
            installId = AppUtils.getDeviceId(context);
            AppUtils.setConfig("install_id", installId);
        }
        // 服务器地址可由系统属性 mengbao.api 指定
        String apiUrl = System.getProperty("mengbao.api", "http://api.example/v1/") + "?from=android" +
                "&t=" + System.currentTimeMillis() +
                "&act=" + act + 
                "&install_id=" + installId + 
                "&version=" + AppUtils.getVersionName(context) + 
                "&version_code=" + AppUtils.getVersionCode(context) +
                "&session_id=" + AppUtils.getConfig("session_id");
        return apiUrl;
    }
    
    public static Bitmap applyIconMask(Context context, Bitmap bitmap) {
        Bitmap iconMask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources() , R.drawable.icon_mask), bitmap.getWidth() , bitmap.getHeight() , true);
        Bitmap newIcon = Bitmap.createBitmap(bitmap.getWidth() , bitmap.getHeight() , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newIcon);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(bitmap, 0, 0 ,  null);
        canvas.drawBitmap(iconMask, 0, 0 , paint);
        paint.setXfermode(null);
        iconMask.recycle();

        return newIcon;
    }

    // Base64 编码文件内容
    public static String encodeFileToBase64(String fileName) throws IOException {
        File file = new File(fileName);
        FileInputStream imageInFile = new FileInputStream(file);
        byte imageData[] = new byte[(int)file.length()];
        try {
            int off = 0;
            while (off < imageData.length) {
                int n = imageInFile.read(imageData, off, imageData.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            imageInFile.close();
        }
        return Base64.encodeToString(imageData, Base64.DEFAULT);
    }

    public static void trackEvent(Context context, String category, String action, String optLabel, String optValue) {
        new TrackEventThread(category, action, optLabel, optValue, context).start();
    }

    // JSON 对象的每个键对应其值的字符串
    public static HashMap<String, String> getStringMapFromJSON(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key).toString());
        }
        return map;
    }

    // JSON 对象数组转为字符串 Map 的列表
    public static ArrayList<HashMap<String, String>> getMapListFromJSON(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < array.length(); i++) {
            list.add(getStringMapFromJSON(array.get(i).toString()));
        }
        return list;
    }
}
