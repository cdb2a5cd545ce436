// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): a plain device service that reports one fixed network fix per start() to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    // 替身的“设备位置”：北京天安门一带（gcj02）
    static final double LATITUDE = 39.908722;
    static final double LONGITUDE = 116.397499;
    static final String CITY = "北京市";
    static final String ADDRESS = "北京市东城区东长安街";

    final Context context;
    final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    final Handler handler = new Handler(Looper.getMainLooper());
    LocationClientOption option = new LocationClientOption();
    boolean started;

    final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation();
            location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            location.locType = BDLocation.TypeNetWorkLocation;
            location.latitude = LATITUDE;
            location.longitude = LONGITUDE;
            location.radius = 40f;
            // 只有要求地址时才带城市和地址
            if (option.needAddress) {
                location.city = CITY;
                location.addrStr = ADDRESS;
            }
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    // 开始定位：在主线程上报一次位置
    public void start() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
