/*
 * Trust manager whose three checks are answered by the platform default X509TrustManager, fetched
 * once when an instance is constructed. If no such manager can be obtained, construction itself
 * fails with IllegalStateException, so a usable instance always holds a delegate. A rejected chain
 * leaves through rethrow as the original CertificateException.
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
 * Hands every check to the platform's default X509TrustManager. These overrides declare no checked
 * exceptions, so a rejected certificate's CertificateException is rethrown unchanged but
 * undeclared.
 */
class FileDownloaderTrustManager implements X509TrustManager {
	/**
	 * Initialised during construction, so the factory lookup runs once per instance, and its
	 * IllegalStateException surfaces from new FileDownloaderTrustManager().
	 */
	private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

	@Override
	public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
		try {
			platformTrustManager.checkClientTrusted(arg0, arg1);
		} catch (CertificateException e) {
			// rethrow always throws, but writing throw before the call lets the compiler see that
			// the catch block cannot complete normally.
			throw FileDownloaderTrustManager.<RuntimeException>rethrow(e);
		}
	}
	@Override
	public void checkServerTrusted(X509Certificate[] arg0, String arg1) {
		try {
			platformTrustManager.checkServerTrusted(arg0, arg1);
		} catch (CertificateException e) {
			throw FileDownloaderTrustManager.<RuntimeException>rethrow(e);
		}
	}
	@Override
	public X509Certificate[] getAcceptedIssuers() {
				return platformTrustManager.getAcceptedIssuers();
	}

	/**
	 * A null KeyStore makes the factory use the system default store. The first X509 manager found
	 * is used; if there is none, IllegalStateException is thrown.
	 */
	private static X509TrustManager loadPlatformTrustManager() {
		try {
			// getDefaultAlgorithm is the algorithm named by the ssl.TrustManagerFactory.algorithm
			// security property.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("X509TrustManager not available");
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so nothing is checked at run time and the original Throwable
		// propagates with its own type and stack trace.
		throw (T) thrown;
	}
}
