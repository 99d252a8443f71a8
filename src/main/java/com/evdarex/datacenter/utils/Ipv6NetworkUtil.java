/*
 * Decides whether the device currently has a usable IPv6 address, and whether it is on an
 * IPv6-only network. Both public checks first require an active connection via isNetworkConnected.
 * They then look for addresses that pass isValidPublicIpv6, either through the active network's
 * link properties or by scanning every network interface. Failures inside the checks are printed
 * and treated as no IPv6.
 */
package com.evdarex.datacenter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Ipv6NetworkUtil {
    private static final String LOOPBACK_IPV6 = "::1";
    private static final String LINK_LOCAL_IPV6_PREFIX = "fe80:";



    /**
     * Returns true if either the ConnectivityManager check (API 24 and up) or the interface scan
     * finds a qualifying IPv6 address. A negative first check still falls through to the scan, so
     * one source missing an address does not decide the result.
     */
    public static boolean isIpv6Network(Context context) {
        if (!isNetworkConnected(context)) {
            return false;
        }

        // 优先使用 ConnectivityManager API 检查
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (checkIpv6ByConnectivityManager(context)) {
                return true;
            }
        }

        // 降级使用 NetworkInterface 检查
        return checkIpv6ByNetworkInterfaces();
    }


    /**
     * IPv6-only means at least one qualifying IPv6 address and no non-loopback IPv4 address on any
     * interface that is up and not loopback; for example, a global IPv6 address plus a 10.x IPv4
     * address gives false. Unlike checkIpv6ByNetworkInterfaces, this scan does not skip interfaces
     * named dummy.
     */
    public static boolean isPureIpv6Network(Context context) {
        // 基础网络连接检查
        if (!isNetworkConnected(context)) {
            return false;
        }

        try {
            // 单次遍历，同时检查IPv6和IPv4
            boolean hasValidIpv6 = false;
            boolean hasIpv4 = false;

            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface intf = interfaces.nextElement();
                if (intf.isLoopback() || !intf.isUp()) {
                    continue;
                }

                Enumeration<InetAddress> addrs = intf.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    String address = addr.getHostAddress();

                    // 检查有效IPv6
                    if (addr instanceof Inet6Address && isValidPublicIpv6(address)) {
                        hasValidIpv6 = true;

                        // 检查IPv4
                    } else if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        hasIpv4 = true;
                    }
                }
            }

            // 纯IPv6网络判定
            return hasValidIpv6 && !hasIpv4;

        } catch (SocketException e) {
            e.printStackTrace();
        }
        return false;
    }



    // 网络连接状态检查
    private static boolean isNetworkConnected(Context context) {
        // 空安全检查
        if (context == null) {
            return false;
        }

        // 获取系统连接管理器
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // Android 6.0+ 使用新API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, the active network counts as connected only if it reports both
            // INTERNET and VALIDATED, so a network the system has not validated returns false.
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }

            // 获取网络能力（检查是否同时支持互联网和验证过）
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) {
                return false;
            }

            // 必须同时满足：能访问互联网 + 能通过系统验证
            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        } else {
            // 兼容旧版本
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Older releases only ask whether the active NetworkInfo reports connected, with no
            // validation step.
            return info != null && info.isConnected();
        }
    }



    // =====================  IPv6 检测核心逻辑 =====================

    private static boolean checkIpv6ByConnectivityManager(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;

            // getActiveNetwork needs API 23, and callers reach this only on API 24 and up. Any
            // exception from these system calls is caught below and gives false.
            Network network = cm.getActiveNetwork();
            if (network == null) return false;

            // 获取链路属性对象
            LinkProperties lp = cm.getLinkProperties(network);

            if (lp == null) return false;

            // 遍历所有链路地址
            for (LinkAddress linkAddress : lp.getLinkAddresses()) {
                // Returns true on the first link address that passes isValidPublicIpv6. IPv4 link
                // addresses fail that check because they do not parse to an Inet6Address.
                if (isValidPublicIpv6(linkAddress.getAddress().getHostAddress())) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean checkIpv6ByNetworkInterfaces() {
        try {
            // 遍历所有网络接口
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                // Skips loopback interfaces, interfaces that are down, and any whose lower-cased
                // display name contains dummy. It then returns true on the first qualifying
                // address of any remaining interface.
                NetworkInterface intf = interfaces.nextElement();

                // 过滤条件：跳过非活动接口、回环接口、虚拟接口
                if (intf.isLoopback() ||
                        !intf.isUp() ||
                        intf.getDisplayName().toLowerCase().contains("dummy")) {
                    continue;
                }

                // 遍历接口的所有地址
                Enumeration<InetAddress> addrs = intf.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (isValidPublicIpv6(addr.getHostAddress())) {
                        return true;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 验证是否为有效公网IPv6
     * @param address 输入的IPv6地址字符串
     * @return 是否为有效公网IPv6
     */
    public static boolean isValidPublicIpv6(String address) {

        // 过滤条件：空值，回环地址，链路本地地址（均为内网）
        if (TextUtils.isEmpty(address) ||
                LOOPBACK_IPV6.equals(address) ||
                address.startsWith(LINK_LOCAL_IPV6_PREFIX)) {
            return false;
        }

        try {
            // 使用标准库验证IPv6格式
            return Inet6Address.getByName(address) instanceof Inet6Address;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
