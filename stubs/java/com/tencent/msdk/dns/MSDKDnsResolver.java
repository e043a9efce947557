/* Stand-in for Tencent's MSDK HTTPDNS MSDKDnsResolver: not served by any registry; answers from the system resolver. */
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    private MSDKDnsResolver() {
    }

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /**
     * Tencent's own resolver queries its HTTP DNS service over the network rather than the
     * device's resolver.
     */
    public String getAddrByName(String domain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(address.getHostAddress());
            }
            return sb.toString();
        } catch (UnknownHostException | SecurityException e) {
            return "";
        }
    }
}
