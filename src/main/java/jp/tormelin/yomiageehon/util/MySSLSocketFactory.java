/*
 * An Apache SSLSocketFactory that creates its sockets from a supplied SSLContext rather than its
 * own. The layered createSocket checks the host with the factory's hostname verifier before
 * returning.
 */
package jp.tormelin.yomiageehon.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory {      
	   /**
	    * This initializer runs first, and the constructor then replaces it with the given context.
	    */
	   SSLContext sslContext = SSLContext.getInstance("TLS");              
	
	   public MySSLSocketFactory(SSLContext context) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {              
		   super((KeyStore)null);      
		   sslContext =context;
	   }                
	
	   @Override       
	   public Socket createSocket() throws IOException {              
	      return	sslContext.getSocketFactory().createSocket();
	   }              
	
	   @Override                 
	   public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {        
		   Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		   // The verifier throws on a name mismatch, so no unverified socket is returned.
		   getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
		   return sslSocket;
	   }       
	
}
