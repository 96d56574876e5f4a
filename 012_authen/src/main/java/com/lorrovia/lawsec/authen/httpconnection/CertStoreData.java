package com.lorrovia.lawsec.authen.httpconnection;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * The purpose of this class is to provide an easy API for the reading and
 * containing the various properties and stores used to verify load and verify
 * certificates. Default values are provided and set, so that properties and
 * servers do not necessarily need to be set by the client application.
 */

public class CertStoreData {

	private Properties properties = null;

	private String ksFileName = null;

	private String tsFileName = null;

	private String kspw = null;

	private String tspw = null;

	private File ksFile = null;

	private File tsFile = null;

	public static final String JAVA_HOME = System.getProperty("java.home");

	/**
	 * The keystore and the truststore both default to the same cacerts file under java.home.
	 */
	public static final String DEFAULT_KEYSTORE = JAVA_HOME + File.separator
			+ "lib" + File.separator + "security" + File.separator + "cacerts";

	public static final String DEFAULT_TRUSTSTORE = JAVA_HOME + File.separator
			+ "lib" + File.separator + "security" + File.separator + "cacerts";

	public static final String DEFAULT_KS_PASSWORD = "changeit";

	public static final String DEFAULT_TS_PASSWORD = "changeit";

	public static final String DEFAULT_KS_TYPE = "jks";

	public static final String DEFAULT_TS_TYPE = "jks";

	/**
	 * Constructor for CertStoreData
	 */
	public CertStoreData() {

		// When LHC properties exist they replace system properties entirely. A key missing there
		// falls back to the default below, never to the matching system property.
		properties = LawsonHttpConnection.getLHCProperties();
		if (properties != null) {
			ksFileName = properties.getProperty("javax.net.ssl.keyStore");
			kspw = properties.getProperty("javax.net.ssl.keyStorePassword");
			tsFileName = properties.getProperty("javax.net.ssl.trustStore");
			tspw = properties.getProperty("javax.net.ssl.trustStorePassword");
		} else {
			ksFileName = System.getProperty("javax.net.ssl.keyStore");
			kspw = System.getProperty("javax.net.ssl.keyStorePassword");
			tsFileName = System.getProperty("javax.net.ssl.trustStore");
			tspw = System.getProperty("javax.net.ssl.trustStorePassword");
		}

		// A null or blank name selects the default cacerts. A non-blank name is used as given,
		// untrimmed, and the file is not checked for existence here.
		if (ksFileName == null || ksFileName.trim().equals("")) {
			ksFile = new File(DEFAULT_KEYSTORE);
		} else {
			ksFile = new File(ksFileName);
		}

		if (tsFileName == null || tsFileName.trim().equals("")) {
			tsFile = new File(DEFAULT_TRUSTSTORE);
		} else {
			tsFile = new File(tsFileName);
		}

		// Blank passwords are replaced as well, so an empty password is never returned by the
		// getters.
		if (kspw == null || kspw.trim().equals("")) {
			kspw = DEFAULT_KS_PASSWORD;
		}

		if (tspw == null || tspw.trim().equals("")) {
			tspw = DEFAULT_TS_PASSWORD;
		}
	}

	/**
	 * Return URL for trust store
	 * 
	 * @return trust store URL
	 * @throws MalformedURLException
	 */
	public URL getTSFileURL() throws MalformedURLException {
		// Returns a file URL for the resolved path, which is the default path when none was
		// configured.
		return tsFile.toURL();
	}

	/**
	 * Return URL for key store
	 * 
	 * @return key store URL
	 * @throws MalformedURLException
	 */
	public URL getKSFileURL() throws MalformedURLException {
		return ksFile.toURL();
	}

	/**
	 * Return password for key store
	 * 
	 * @return key store password
	 */
	public String getKSPassword() {
		return kspw;
	}

	/**
	 * Return password for trust store
	 * 
	 * @return trust store password
	 */
	public String getTSPassword() {
		return tspw;
	}

}
