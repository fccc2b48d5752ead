/*
 * Holds one lazily created instance that sets up TLS client authentication and runs blocking HTTPS
 * calls that return the response body as a string. loadCertificate builds an SSLContext from a
 * PKCS12 asset and installs its socket factory as the process-wide default for HttpsURLConnection,
 * so it has to run before any request that needs the client key. The access token is kept through
 * LocalDataManager under a fixed key rather than in a field. sendHttpRequest opens a new
 * connection on each call, adds the fixed headers and then the caller's headers, writes an
 * optional body, reads the whole reply and disconnects in its finally block.
 */
package com.elbelio.HiKumo.net;

import android.content.Context;
import android.util.Log;

import com.elbelio.HiKumo.authentication.HitachiTrustManager;
import com.elbelio.HiKumo.managers.LocalDataManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

public class HTTPSRequestManager
{
    /**
     * Created on the first getInstance call and reused by every later caller.
     */
    private static HTTPSRequestManager m_instance = null;

    /**
     * Stays null until loadCertificate gets as far as SSLContext.getInstance; once it is non-null,
     * later loadCertificate calls do nothing.
     */
    private SSLContext ssl_context = null;

    /**
     * Accepts a connection only when the requested host name equals, ignoring case, the peer host
     * recorded in the TLS session; it is set on every connection opened by sendHttpRequest.
     */
    private final HostnameVerifier dummy_verifier = new HostnameVerifier()
    {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            return hostname.equalsIgnoreCase(session.getPeerHost());
        }
    };

    private HTTPSRequestManager()
    {
    }

    public static HTTPSRequestManager getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new HTTPSRequestManager();
        }

        return m_instance;
    }

    public void loadCertificate(Context context)
    {
        try
        {
            // Keeps the keystore from being read and the default factory from being replaced more
            // than once per instance. If loading throws before the context is created, the field
            // stays null and the next call tries again.
            if (ssl_context == null)
            {
                /* Load certificate and key from the PKCS12 file located in assets */
                KeyStore keystore = KeyStore.getInstance("PKCS12");
                // The same password string opens the keystore here and unlocks the private key in
                // KeyManagerFactory.init.
                keystore.load(context.getResources().getAssets().open("app_development.p12"), "<P12_PASSWORD>".toCharArray());

                KeyManagerFactory keyman_factory = KeyManagerFactory.getInstance("X509");
                keyman_factory.init(keystore, "<P12_PASSWORD>".toCharArray());

                // Passing this array to init makes HitachiTrustManager judge server certificates
                // in place of the platform's default trust managers.
                TrustManager[] trustman_factory = new TrustManager[]
                        { new HitachiTrustManager() };

                /* Place the key to the SSL Context */
                ssl_context = SSLContext.getInstance("TLS");
                ssl_context.init(keyman_factory.getKeyManagers(), trustman_factory, null);
                // As the default factory, this context is used by every HttpsURLConnection created
                // afterwards in the process, including those outside this class.
                HttpsURLConnection.setDefaultSSLSocketFactory(ssl_context.getSocketFactory());
            }
        }
        catch(Exception e)
        {
            // Failures are only printed, so the caller gets no signal that the certificate was not
            // loaded.
            e.printStackTrace();
        }
    }

    public String getToken()
    {
        String save = LocalDataManager.getInstance().getCrypte("local_mode_token");

        // Gives an empty string when nothing is stored, so callers can put the result straight
        // into a header map.
        return save != null ? save : "";
    }

    public void setToken(String token)
    {
        LocalDataManager.getInstance().saveCrypte("local_mode_token", token);
    }

    public String sendHttpRequest(String method, String url, Map<String, String> headers)
    {
        // Passing null data means no output stream is opened and no body is sent.
        return sendHttpRequest(method, url, headers, null);
    }

    public String sendHttpRequest(String method, String url, Map<String, String> headers, String data)
    {
        URL epos_target;
        HttpsURLConnection request = null;

        try
        {
            epos_target = new URL(url);
            request = (HttpsURLConnection) epos_target.openConnection();
            request.setHostnameVerifier(dummy_verifier);

            Log.i("RequestHelper", "HTTP " + method + " " + url);

            request.setRequestMethod(method);
            request.setRequestProperty("X-Api-Version", "1.0"); //TODO where to store this ?
            // A new random UUID is generated per request, so no two calls send the same value.
            request.setRequestProperty("X-Uuid", UUID.randomUUID().toString()); //TODO where to store this ?
            request.setRequestProperty("Content-Type", "application/json");
            request.setUseCaches(false);

            // Caller headers are applied after the fixed ones, so a caller key such as
            // Content-Type replaces the default. headers must not be null.
            for(String key : headers.keySet())
            {
                request.setRequestProperty(key, headers.get(key));
            }

            if (data != null)
            {
                Log.i("RequestHelper", "body data : " + data);
                request.setDoOutput(true);
                OutputStreamWriter out = new OutputStreamWriter(request.getOutputStream());
                out.write(data);
                out.flush(); out.close();
            }

            request.connect();

            // For status codes of 400 and above, getInputStream throws, which lands in the catch
            // block and returns null.
            Log.i("RequestHelper", "Response code (" + url + ") : " + request.getResponseCode());

            InputStream response_stream = request.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(response_stream));

            StringBuffer result = new StringBuffer();

            String line = null;
            // readLine drops line terminators, so a body made of the lines "{" and "}" comes back
            // as "{}".
            while((line = reader.readLine()) != null)
            {
                result.append(line);
            }

            reader.close();

            String result_str = result.toString();

            Log.i("RequestHelper", "Body response" + result_str);

            return result_str;
        }
        catch(Exception e)
        {
            Log.i("RequestHelper", "Exception : " + e.toString());
            e.printStackTrace();

            // null stands for any failure, whether a bad URL, a connection error, an error status
            // or a read error, so callers have to check for it.
            return null;
        }
        finally
        {
            // request is null only when parsing the URL or opening the connection failed.
            if(request != null)
            {
                request.disconnect();
            }
        }
    }
}
