/*
 * Serves HTTPS on the loopback address with a fresh RSA key and a certificate signed by that same
 * key, whose DER bytes are assembled here before the JDK parses them. Only PUT /profiles gets a
 * 200, and its body is stored under the object's lock for lastProfilesBody(); any other request
 * gets a JSON 404. sslContext() gives clients a TLS context whose trust store holds just this
 * certificate.
 */
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the Wi-Fi gateway's own HTTPS endpoint (its soft-AP side), used for ad-hoc Wi-Fi
 * provisioning: it takes PUT /profiles on 127.0.0.1 and records the body. Its key pair and
 * self-signed certificate (for 127.0.0.1) are made at start with the JDK; sslContext() trusts it.
 */
public final class Box {

    public static final int PORT = 8766;
    private static final char[] PASSWORD = "box".toCharArray();

    private final HttpsServer https;
    private final X509Certificate certificate;
    private String lastProfilesBody;

    private Box(HttpsServer https, X509Certificate certificate) {
        this.https = https;
        this.certificate = certificate;
    }

    /** Starts the box on 127.0.0.1:port (0 = any free port). */
    public static Box start(int port) throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X509Certificate certificate = selfSigned(keys);
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("box", keys.getPrivate(), PASSWORD, new Certificate[]{certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        Box box = new Box(https, certificate);
        https.createContext("/", box::handle);
        https.start();
        CloudServer.log("box listening on https://127.0.0.1:" + box.port());
        return box;
    }

    public void stop() {
        https.stop(0);
    }

    public int port() {
        return https.getAddress().getPort();
    }

    public X509Certificate certificate() {
        return certificate;
    }

    /** A TLS context that trusts the box (and only it). */
    public SSLContext sslContext() throws GeneralSecurityException, IOException {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("box", certificate);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        return context;
    }

    /** The body of the last PUT /profiles, or null. */
    public synchronized String lastProfilesBody() {
        return lastProfilesBody;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = Req.read(exchange.getRequestBody());
        int status = 404;
        if (exchange.getRequestMethod().equals("PUT") && exchange.getRequestURI().getPath().equals("/profiles")) {
            synchronized (this) {
                lastProfilesBody = body;
            }
            CloudServer.log("box got profile " + body);
            status = 200;
        }
        byte[] bytes = (status == 200 ? "{}" : "{\"error\":\"Not found\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // region a self-signed X.509 certificate, DER-encoded by hand (the JDK has no public builder)

    private static X509Certificate selfSigned(KeyPair keys) throws GeneralSecurityException {
        byte[] sha256WithRsa = der(0x30, oid(1, 2, 840, 113549, 1, 1, 11), new byte[]{5, 0});
        byte[] name = der(0x30, der(0x31, der(0x30, oid(2, 5, 4, 3), der(0x0c, "127.0.0.1".getBytes(StandardCharsets.UTF_8)))));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30, time(now - 24 * 3600 * 1000L), time(now + 3650L * 24 * 3600 * 1000));
        byte[] altName = der(0x30, der(0x30, oid(2, 5, 29, 17), der(0x04, der(0x30, der(0x87, new byte[]{127, 0, 0, 1})))));
        byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[]{2})), der(0x02, BigInteger.valueOf(now).toByteArray()),
                sha256WithRsa, name, validity, name, keys.getPublic().getEncoded(), der(0xa3, altName));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] der = der(0x30, tbs, sha256WithRsa, der(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] p : parts) content.write(p, 0, p.length);
        int n = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 128) {
            out.write(n);
        } else if (n < 256) {
            out.write(0x81);
            out.write(n);
        } else {
            out.write(0x82);
            out.write(n >> 8);
            out.write(n & 0xff);
        }
        out.write(content.toByteArray(), 0, n);
        return out.toByteArray();
    }

    private static byte[] oid(int... arcs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            int v = arcs[i];
            int shift = 28;
            while (shift > 0 && (v >> shift) == 0) shift -= 7;
            for (; shift > 0; shift -= 7) out.write(0x80 | ((v >> shift) & 0x7f));
            out.write(v & 0x7f);
        }
        return der(0x06, out.toByteArray());
    }

    private static byte[] time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, format.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }

    // endregion
}
