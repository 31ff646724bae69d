/*
 * Reads the device's network state from Android system services: DHCP and Wi-Fi connection details
 * from WifiManager, site-local addresses from the network interfaces, the hotspot flag through
 * reflection, and the active connection type from ConnectivityManager. Each call queries the
 * system again, and nothing is kept between calls. isInternet builds on getNetWorkState, and
 * callers compare its results through getNETWORK_WIFI and getTYPE_ETHERNET because the codes
 * themselves are private.
 */
package com.evvilor.common.net

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.text.format.Formatter
import android.util.Log
import com.evvilor.common.LogUtil
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections

object NetWorkUtil {
    /**
     * Return codes of getNetWorkState. NETWORK_NONE (-1) covers no active network, a network that
     * is not connected, and a connected network of any type other than Wi-Fi, mobile or ethernet.
     */
    private const val NETWORK_MOBILE = 0
    private const val NETWORK_NONE = -1
    private const val NETWORK_WIFI = 1
    private const val TYPE_ETHERNET = 2

    const val GATEWAY_KEY = "GATEWAY"
    const val IP_KEY = "IP"
    const val NETMASK_KEY = "NETMASK"
    const val SERVER_KEY = "SERVER_ADDRESS"
    const val DNS1KEY = "DNS1"
    const val DNS2KEY = "DNS2"


    fun getNETWORK_WIFI(): Int {
        return NETWORK_WIFI
    }

    fun getTYPE_ETHERNET(): Int {
        return TYPE_ETHERNET
    }

    /**
     * Returns DHCP lease fields as dotted-quad strings under the keys above, and returns an empty
     * map when getDhcpInfo is null. An unset field, such as a missing second DNS server (0), is
     * formatted as 0.0.0.0.
     */
    fun detectIp(context: Context): HashMap<String, String> {
        val infoMap: HashMap<String, String> = HashMap()
        val wifiManager =  context.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // 1.检测ip信息
        val dhcpInfo: DhcpInfo? = wifiManager.getDhcpInfo()
        if (dhcpInfo != null) {
            val ip: String = Formatter.formatIpAddress(dhcpInfo.ipAddress)
            val gateway: String = Formatter.formatIpAddress(dhcpInfo.gateway)
            val netmask: String = Formatter.formatIpAddress(dhcpInfo.netmask)
            val server: String = Formatter.formatIpAddress(dhcpInfo.serverAddress)
            val dns1: String = Formatter.formatIpAddress(dhcpInfo.dns1)
            val dns2: String = Formatter.formatIpAddress(dhcpInfo.dns2)

            infoMap[IP_KEY] = ip
            infoMap[GATEWAY_KEY] = gateway
            infoMap[NETMASK_KEY] = netmask
            infoMap[SERVER_KEY] = server
            infoMap[DNS1KEY] = dns1
            infoMap[DNS2KEY] = dns2
        }

        // 2.检测当前wifi连接的信息
        val wifiInfo: WifiInfo? = wifiManager.getConnectionInfo()
        if (wifiInfo != null) {
            val ip: String = Formatter.formatIpAddress(wifiInfo.getIpAddress())

            // The connection-info IP replaces the DHCP one only when an IP entry exists and is the
            // empty string. If DHCP info was null there is no entry, so the map gets no IP at all.
            val ip1 = infoMap[IP_KEY]
            if (ip1 != null && ip1.length == 0){
                infoMap[IP_KEY] = ip
            }
        }
        return infoMap
    }

    /**
     * Returns the first non-loopback site-local address (for IPv4, 10.x, 172.16-31.x or 192.168.x)
     * in interface enumeration order. Returns null when nothing matches or enumeration throws.
     */
    fun getLocalIpAddress(): String? {
        try {
            val interfaces: MutableList<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (mInterface in interfaces) {
                val inetAddresses: MutableList<InetAddress> = Collections.list(mInterface.inetAddresses)
                for (address in inetAddresses) {
                    if (!address.isLoopbackAddress()
                        && address.isSiteLocalAddress()
                    ) {
                        return address.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e("NetworkUtils", "Error getting local IP address", e)
        }
        return null
    }
    fun isHotspotEnabled(context: Context): Boolean {
        val wifiManager =  context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        try {
            // Any failure, such as a missing method, denied access or a non-Boolean result, is
            // caught below and reported as false.
            val method = wifiManager.javaClass.getDeclaredMethod("isWifiApEnabled")
            method.setAccessible(true)
            return method.invoke(wifiManager) as Boolean
        } catch (e: Exception) {
            Log.e("HotspotUtils", "Error checking hotspot state", e)
            return false
        }
    }

    fun getHotspotIpAddress(context: Context): String {
        val wifiManager =  context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The DHCP server address of the current lease is taken as the hotspot address.
        val hotspotGateway: Int = wifiManager.getDhcpInfo().serverAddress
        return Formatter.formatIpAddress(hotspotGateway)
    }

    @SuppressLint("MissingPermission")
    fun isInternet(context: Context): Boolean {
        // getNetWorkState is queried afresh for each of the three comparisons.
        return getNetWorkState(context) == NETWORK_MOBILE || getNetWorkState(
            context
        ) == NETWORK_WIFI || getNetWorkState(context) == TYPE_ETHERNET
    }

    /**
     * 获取当前网络连接类型
     *
     * @param context 上下文
     * @return 网络连接类型
     */
    @SuppressLint("MissingPermission")
    fun getNetWorkState(context: Context): Int {
        // 得到连接管理器对象
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active.
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI
            } else if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE
            } else if (activeNetworkInfo.type == ConnectivityManager.TYPE_ETHERNET) {
                return TYPE_ETHERNET
            }
        } else {
            return NETWORK_NONE
        }
        return NETWORK_NONE
    }
}
