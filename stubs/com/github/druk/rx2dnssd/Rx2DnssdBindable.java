// Stand-in for rx2dnssd's Rx2DnssdBindable (com.github.druk.rx2dnssd, served by no registry here):
// DNS-SD browsing and resolution as RxJava 2 Flowables, handed to jmdns. JmDNS is bound to the loopback
// address, so nothing is sent beyond this machine.
package com.github.druk.rx2dnssd;

import android.content.Context;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

public class Rx2DnssdBindable {
    /** The JmDNS of the running browse, which resolve and queryIPRecords ask in turn. */
    private volatile JmDNS mJmdns;

    public Rx2DnssdBindable(Context context) {
    }

    /**
     * Emits each service of type regType (e.g. "_http._tcp.") in domain (e.g. "local.") as it is found,
     * until cancelled; fails if JmDNS can't start.
     */
    public Flowable<BonjourService> browse(String regType, String domain) {
        return Flowable.create(source -> {
            FlowableEmitter<BonjourService> emitter = source.serialize();
            JmDNS jmdns = JmDNS.create(InetAddress.getLoopbackAddress());
            mJmdns = jmdns;
            ServiceListener listener = new ServiceListener() {
                @Override
                public void serviceAdded(ServiceEvent event) {
                    emitter.onNext(new BonjourService(event.getName(), regType, domain, 0, null));
                }

                @Override
                public void serviceRemoved(ServiceEvent event) {
                }

                @Override
                public void serviceResolved(ServiceEvent event) {
                }
            };
            emitter.setCancellable(() -> {
                jmdns.removeServiceListener(regType + domain, listener);
                jmdns.close();
            });
            jmdns.addServiceListener(regType + domain, listener);
        }, BackpressureStrategy.BUFFER);
    }

    /** Adds the port of each service; services that don't answer in time are dropped. */
    public FlowableTransformer<BonjourService, BonjourService> resolve() {
        return services -> services.flatMapMaybe(s -> info(s).map(info ->
                new BonjourService(s.getServiceName(), s.getRegType(), s.getDomain(), info.getPort(), s.getInet4Address())));
    }

    /** Adds the IPv4 address of each service (none if it has none). */
    public FlowableTransformer<BonjourService, BonjourService> queryIPRecords() {
        return services -> services.flatMapMaybe(s -> info(s).map(info -> {
            Inet4Address[] addresses = info.getInet4Addresses();
            return new BonjourService(s.getServiceName(), s.getRegType(), s.getDomain(), s.getPort(),
                    addresses.length > 0 ? addresses[0] : null);
        }));
    }

    /** Asks JmDNS (off the caller's thread, as it waits for the answer) for the service's records. */
    private Maybe<ServiceInfo> info(BonjourService s) {
        return Maybe.fromCallable(() -> {
            JmDNS jmdns = mJmdns;
            if (jmdns == null) throw new IOException("browse is not running");
            return jmdns.getServiceInfo(s.getRegType() + s.getDomain(), s.getServiceName());
        }).subscribeOn(Schedulers.io());
    }
}
