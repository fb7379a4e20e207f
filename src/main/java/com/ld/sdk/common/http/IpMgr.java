/*
 * Tracks a small set of candidate hosts, each marked reachable (0) or unreachable (1), so a caller
 * can move off a host that failed. The constructor seeds the map with the host of the configured
 * API URL plus fixed fallback entries. setUnableToConnect marks a failure, getCurrentHost swaps in
 * a reachable entry, and resetIpStatus clears every mark. All of this state lives in the one
 * shared instance.
 */
package com.ld.sdk.common.http;

import com.ld.sdk.account.api.ApiConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class IpMgr {
    private Map<String, Integer> mIpMap = new HashMap<>();

    private static IpMgr mInstance;

    private static final int CONNECT_ABLE = 0;
    private static final int UNABLE_CONNECT_ABLE = 1;

    private String mCurrentHost;

    public IpMgr() {

        try {
            // If the configured URL is malformed, the catch skips all four puts, so the map stays
            // empty, getConnectAbleHost returns null and getCurrentHost keeps handing back the old
            // host.
            mCurrentHost =  new URL(ApiConfig.getInstance().getHostUrl()).getHost();
            mIpMap.put(mCurrentHost, CONNECT_ABLE);
            mIpMap.put("backup-host.example", CONNECT_ABLE);
            mIpMap.put("203.0.113.10", CONNECT_ABLE);
            mIpMap.put("203.0.113.11", CONNECT_ABLE);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public static IpMgr getInstance() {
        if (mInstance == null) {
            synchronized (IpMgr.class) {
                if (mInstance == null) {
                    mInstance = new IpMgr();
                }
            }
        }
        return mInstance;
    }

    /**
     * A host that is not already a key is ignored, so only seeded or added hosts can ever be
     * marked.
     */
    public void setUnableToConnect(String host) {
        if (mIpMap.containsKey(host)) {
            mIpMap.put(host, UNABLE_CONNECT_ABLE);
        }
    }

    public void addIpList(Map<String, Integer> ipMap) {
        // Merges only while the map holds at most two entries, as after a skipped constructor;
        // keys already present take the status passed in.
        if (mIpMap.size() <= 2) {
            mIpMap.putAll(ipMap);
        }
    }

    /**
     * Returns oldHost unless it is known, marked 1, and some entry is still 0; e.g. after
     * setUnableToConnect(h), getCurrentHost(h) stores and returns the first reachable key.
     */
    public String getCurrentHost(String oldHost) {
        if (mIpMap.containsKey(oldHost) && mIpMap.get(oldHost) == UNABLE_CONNECT_ABLE) {
            String newHost = getConnectAbleHost();
            if (newHost != null) {
                mCurrentHost = newHost;
                return mCurrentHost;
            }
        }
        return oldHost;
    }

    public String getConnectAbleHost() {
        // HashMap iteration order, not insertion order, decides which reachable host is returned.
        for (String temp : mIpMap.keySet()) {
            if (mIpMap.get(temp) == CONNECT_ABLE) {
                return temp;
            }
        }
        return null;
    }

    public void resetIpStatus() {
        // Only values change during the loop, never keys, so iterating keySet here raises no
        // ConcurrentModificationException.
        for (String temp : mIpMap.keySet()) {
            mIpMap.put(temp, CONNECT_ABLE);
        }
    }
}
