/*
 * Resolves host names for OkHttp through MSDKDnsResolver. It falls back to the system resolver
 * when the host is already an IP address, the resolver returns an empty result, or any exception
 * occurs. One lazily created instance initialises the resolver and UserAction with the first
 * context it is given.
 */
package net.ixleria.lib.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.beacon.event.UserAction;
import com.tencent.msdk.dns.MSDKDnsResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

class MsdkDns implements Dns {

    private static MsdkDns instance;

    private MsdkDns(Context context) {
        MSDKDnsResolver.getInstance().init(context);
        UserAction.initUserAction(context);
    }

    /**
     * Later calls return the existing instance and ignore their context.
     */
    public static MsdkDns getInstance(Context context) {
        if (instance == null) {
            instance = new MsdkDns(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Log.d("OkHttpDns", "lookup: " + hostname);
        if (!NetworkUtils.isIpAddress(hostname)) {
            try {
                String addrByName = MSDKDnsResolver.getInstance().getAddrByName(hostname);
                if (!TextUtils.isEmpty(addrByName)) {
                    // 返回多个地址时只取第一个
                    if (addrByName.contains(";")) {
                        List<InetAddress> inetAddresses =
                                Arrays.asList(InetAddress.getAllByName(addrByName.split(";")[0]));
                        Log.d("OkHttpDns", "inetAddresses:" + inetAddresses + Thread.currentThread().getName());
                        return inetAddresses;
                    } else {
                        List<InetAddress> inetAddresses =
                                Arrays.asList(InetAddress.getAllByName(addrByName));
                        Log.d("OkHttpDns", "inetAddresses:" + inetAddresses + Thread.currentThread().getName());
                        return inetAddresses;
                    }
                }
            } catch (Exception e) {
            }
        }
        // Reached for address literals, empty resolver results, and any resolver failure swallowed
        // by the empty catch.
        return Dns.SYSTEM.lookup(hostname);
    }
}
