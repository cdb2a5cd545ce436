/*
 * Runs once per process as the Application. It creates a location client with a listener that
 * keeps the latest fix in the public location field and logs a description of it. It then fetches
 * the vibrator service. Finally it collects version, install id and uid details into a map that
 * goes to the a_2 calls along with the crash-log endpoint.
 */
package com.obranix.mengbao.activity;

import android.app.Application;
import android.app.Service;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.obranix.mengbao.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class LocationApplication extends Application {

    /**
     * Only created and given a listener here; no start call appears in onCreate.
     */
    public LocationClient locationClient;
    public LocationListener locationListener;
    public Vibrator vibrator;
    /**
     * Null until the first callback, then overwritten with each new fix from the listener.
     */
    public BDLocation location;

    @Override
    public void onCreate() {
        super.onCreate();

        locationClient = new LocationClient(getApplicationContext());
        locationListener = new LocationListener();
        locationClient.registerLocationListener(locationListener);

        vibrator = (Vibrator) getApplicationContext().getSystemService(
                Service.VIBRATOR_SERVICE);

        // If the package lookup fails, this map stays empty but is still passed on below.
        Map<String, String> crashLogParams = new HashMap<String, String>();
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the literal text "null", so the map never holds
                // a null value.
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                crashLogParams.put("versionName", versionName);
                crashLogParams.put("versionCode", versionCode);
                crashLogParams.put("installId",
                        AppUtils.getConfig("install_id"));
                crashLogParams.put("uid",
                        AppUtils.getConfig("uid"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        com.c.a.a.a_2.b(false);
        // The map is passed only after it has been filled, so it carries the version, install id
        // and uid entries whenever the lookup succeeded.
        com.c.a.a.a_2.a(getApplicationContext(),
                "http://api.app.example/v1/service/?from=android&act=crashlog",
                crashLogParams);
    }

    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // The fix is saved before logging, so other code reading the location field sees it
            // even if a log step fails.
            LocationApplication.this.location = location;
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            // Only the GPS and network results add extra fields; the other known types add a
            // description, and any unlisted type logs just the common fields.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getCity());
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            // The assembled text goes to the info log.
            Log.i("BaiduLocationApiDem", sb.toString());
        }
    }
}
