/*
 * Keeps a text description of the current mobile signal and Wi-Fi level, and caches the device id,
 * for other reporters to read. init gets the telephony service and registers a listener for
 * signal-strength changes. On each change the listener picks a branch by network type, reads a
 * strength value, and rewrites signalInfo with a label chosen by the operator code plus the Wi-Fi
 * level. Until the first change, or when the operator code matches none of the groups in the
 * branch, getSignalInfo keeps returning the earlier text, which starts as "-1".
 */
package com.baidu.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.baidu.util.NetworkUtils;

public class NetworkStateMonitor {
    private static NetworkStateMonitor instance;
    /**
     * Set only by the first init call. Because it is then non-null, it also keeps later init calls
     * from registering the listener a second time.
     */
    private TelephonyManager telephonyManager;
    private Context context;
    /**
     * Stays "-1" until the listener builds its first label.
     */
    private String signalInfo = "-1";
    private String deviceId = "-1";

    public static NetworkStateMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkStateMonitor.class) {
                if (instance == null) {
                    instance = new NetworkStateMonitor();
                }
            }
        }
        return instance;
    }

    /** 获取当前Wifi信号强度 */
    private int getWifiSignalLevel() {
        // Returns 0 when there is no context, no Wi-Fi service, or no connection that reports a
        // BSSID.
        int level = 0;
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && info.getBSSID() != null) {
                    // calculateSignalLevel maps the RSSI onto 100 buckets numbered 0 to 99, with 0
                    // the weakest.
                    level = WifiManager.calculateSignalLevel(info.getRssi(), 100);
                }
            }
        }
        return level;
    }

    /**
     * The context is replaced on every call, but the listener is registered only on the first
     * call.
     */
    public void init(Context context) {
        this.context = context;
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // signalListener is an instance field initializer, so it is already set when the
            // instance is built, before init can use it.
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

    }


    /**
     * Returns the last label the listener built, or "-1" if it has built none.
     */
    public String getSignalInfo() {
        return signalInfo;
    }

    /**
     * Reads the id only while it is still "-1", then reuses the first value. Without init, or
     * while the system gives no id, it returns "-1".
     */
    @SuppressLint("MissingPermission")
    public String getDeviceId() {
        if (telephonyManager != null) {
            if (deviceId.equals("-1")) {
                String id = telephonyManager.getDeviceId();
                deviceId = id != null ? id : "-1";
            }
        }
        return deviceId;
    }


    /**
     * PhoneStateListener信号强度变化回调
     */
    private PhoneStateListener signalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // -1000 stays in the label when the reflective read below fails, which shows that no
            // value was obtained.
            int level = -1000;
            int tdScdmaLevel = 0;
            //4G네트워크
            if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                // getLteRsrp is called by reflection, and any failure is swallowed, leaving level
                // at -1000.
                try {
                    //通过放射获取4G信号强度
                    level = (Integer) signalStrength.getClass().getMethod("getLteRsrp").invoke(signalStrength);
                } catch (Exception e) {
                }
                //得到当前插入的sim信息
                String operatorStr = NetworkUtils.getOperator(context);
                // getOperator's result must not be null, because equals is called on it. A code
                // outside the three groups leaves signalInfo as it was.
                if (operatorStr.equals("46001") || operatorStr.equals("46006") || operatorStr.equals("46009")) {
                    signalInfo = "联通4G_信号强度：" + level + " wifi信号强度：" + getWifiSignalLevel();
                } else if (operatorStr.equals("46000") || operatorStr.equals("46002") || operatorStr.equals("46004") || operatorStr.equals("46007")) {
                    signalInfo = "移动4G_信号强度：" + level + " wifi信号强度：" + getWifiSignalLevel();
                } else if (operatorStr.equals("46003") || operatorStr.equals("46005") || operatorStr.equals("46011")) {
                    signalInfo = "电信4G_信号强度：" + level + " wifi信号强度：" + getWifiSignalLevel();
                }
                //3G网络
            } else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP
                    || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EHRPD) {
                // For these 3G types getGsmDbm is read by reflection, and a failure again leaves
                // -1000.
                try {
                    level = (Integer) signalStrength.getClass().getMethod("getGsmDbm").invoke(signalStrength);
                } catch (Exception e) {
                }
                //信号强度
                String operatorStr = NetworkUtils.getOperator(context);
                // Only two operator groups are matched in this branch. Any other code keeps the
                // previous label.
                if (operatorStr.equals("46001") || operatorStr.equals("46006") || operatorStr.equals("46009")) {
                    signalInfo = "联通3G_信号强度：" + level + " wifi信号强度：" + getWifiSignalLevel();
                } else if (operatorStr.equals("46003") || operatorStr.equals("46005") || operatorStr.equals("46011")) {
                    signalInfo = "电信3G_信号强度：" + level + " wifi信号强度：" + getWifiSignalLevel();
                }
            } else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                try {
                    // tdScdmaLevel stays 0, not -1000, when this read fails, and the stack trace
                    // is printed.
                    tdScdmaLevel = (Integer) signalStrength.getClass().getMethod("getTdScdmaDbm").invoke(signalStrength);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String operatorStr = NetworkUtils.getOperator(context);
                // Only one operator group gets a label for this network type.
                if (operatorStr.equals("46000") || operatorStr.equals("46002") || operatorStr.equals("46004") || operatorStr.equals("46007")) {
                    signalInfo = "移动3G_信号强度：" + tdScdmaLevel + " wifi信号强度：" + getWifiSignalLevel();
                }
            } else {
                // Every other network type ends up here, and getGsmSignalStrength is read directly
                // without reflection.
                int gsmLevel = signalStrength.getGsmSignalStrength();
                String operatorStr = NetworkUtils.getOperator(context);
                if (operatorStr.equals("46001") || operatorStr.equals("46006") || operatorStr.equals("46009")) {
                    signalInfo = "联通2G_信号强度：" + gsmLevel + " wifi信号强度：" + getWifiSignalLevel();
                } else if (operatorStr.equals("46000") || operatorStr.equals("46002") || operatorStr.equals("46004") || operatorStr.equals("46007")) {
                    signalInfo = "移动2G_信号强度：" + gsmLevel + " wifi信号强度：" + getWifiSignalLevel();
                } else if (operatorStr.equals("46003") || operatorStr.equals("46005") || operatorStr.equals("46011")) {
                    signalInfo = "电信2G_信号强度：" + gsmLevel + " wifi信号强度：" + getWifiSignalLevel();
                }
            }

        }
    };
}
