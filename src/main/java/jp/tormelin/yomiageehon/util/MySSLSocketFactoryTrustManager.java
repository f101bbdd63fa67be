/*
 * Trust manager that forwards client checks, server checks and the accepted issuers to the
 * platform default X509TrustManager. It obtains that manager from a TrustManagerFactory built with
 * the default algorithm. The lookup runs in a field initialiser, so a failure stops construction.
 * A CertificateException from the delegate reaches the caller unwrapped through rethrow.
 */
package jp.tormelin.yomiageehon.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Forwards client checks, server checks and accepted issuers to the platform default
 * X509TrustManager, loaded once per instance. CertificateException passes through unchecked
 * because these overrides declare none.
 */
class MySSLSocketFactoryTrustManager implements X509TrustManager {
	/**
	 * Fetched when the instance is constructed; every later call reuses this one delegate.
	 */
	private final X509TrustManager platformTrustManager = loadPlatformTrustManager();
	
	@Override
	public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
		try {
			platformTrustManager.checkClientTrusted(arg0, arg1);
		} catch (CertificateException e) {
			// The leading throw only tells the compiler that the catch block ends here; rethrow
			// never returns.
			throw MySSLSocketFactoryTrustManager.<RuntimeException>rethrow(e);
		}
		}
	
	@Override
	public void checkServerTrusted(X509Certificate[] arg0, String arg1) {
		try {
			platformTrustManager.checkServerTrusted(arg0, arg1);
		} catch (CertificateException e) {
			throw MySSLSocketFactoryTrustManager.<RuntimeException>rethrow(e);
		}
		}
	
	@Override
	public X509Certificate[] getAcceptedIssuers() {
				return platformTrustManager.getAcceptedIssuers();
		}

	/**
	 * A null KeyStore selects the system default trust store. Failing to obtain a manager ends in
	 * IllegalStateException.
	 */
	private static X509TrustManager loadPlatformTrustManager() {
		try {
			// getDefaultAlgorithm is the algorithm named by the ssl.TrustManagerFactory.algorithm
			// security property.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				// Any further managers the factory returns are ignored once the first
				// X509TrustManager is found.
				if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("X509TrustManager not available");
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call sites, and the erased cast lets the
		// checked exception escape unchanged.
		throw (T) thrown;
	}
}
