// Stand-in for rx2dnssd's BonjourService (com.github.druk.rx2dnssd, served by no registry here):
// a DNS-SD service as found by browse, then filled in by resolve (port) and queryIPRecords (address).
package com.github.druk.rx2dnssd;

import java.net.Inet4Address;

public class BonjourService {
    private final String mServiceName;
    private final String mRegType;
    private final String mDomain;
    private final int mPort;
    private final Inet4Address mInet4Address;

    BonjourService(String serviceName, String regType, String domain, int port, Inet4Address inet4Address) {
        mServiceName = serviceName;
        mRegType = regType;
        mDomain = domain;
        mPort = port;
        mInet4Address = inet4Address;
    }

    public String getServiceName() {
        return mServiceName;
    }

    String getRegType() {
        return mRegType;
    }

    String getDomain() {
        return mDomain;
    }

    public int getPort() {
        return mPort;
    }

    public Inet4Address getInet4Address() {
        return mInet4Address;
    }

    @Override
    public String toString() {
        return "BonjourService{" + mServiceName + "." + mRegType + mDomain + ", port=" + mPort + ", address=" + mInet4Address + "}";
    }
}
