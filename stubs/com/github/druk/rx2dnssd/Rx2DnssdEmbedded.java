// Stand-in for rx2dnssd's Rx2DnssdEmbedded (com.github.druk.rx2dnssd, served by no registry here): the
// real one runs its own mDNS daemon instead of binding the system's; here both hand the work to jmdns,
// as Rx2DnssdBindable does.
package com.github.druk.rx2dnssd;

import android.content.Context;

public class Rx2DnssdEmbedded extends Rx2DnssdBindable {
    public Rx2DnssdEmbedded(Context context) {
        super(context);
    }
}
