/*
 * An Apache HttpClient socket factory that passes the trust store only to the superclass and makes
 * every socket from its own TLS context. Both createSocket overloads go to that context; the
 * layered one wraps an existing socket for the given host and port.
 */
package com.bratetia.wallpapers;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

public class MySSLSocketFactory extends SSLSocketFactory {
    /**
     * The field is set before the constructor body runs, and the constructor's declared
     * NoSuchAlgorithmException also covers getInstance here.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // Passing null for the key managers, trust managers and random source gives the JSSE
        // defaults for each.
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
