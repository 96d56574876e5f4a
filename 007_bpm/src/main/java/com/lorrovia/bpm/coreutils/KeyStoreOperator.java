/*
 * Reads key store settings from a properties file in the working directory and uses them to open a
 * key store and fetch one certificate or list trusted certificate aliases. It can also extract a
 * key pair from a given store and add a certificate to a store file. getCertificate and
 * getCertificateList reload the properties into a static object shared by all instances before
 * each use. They then open the file named by the keyStorePath and keyStoreAlias properties. Caught
 * checked failures lead to null or an empty list instead of an exception.
 */
package com.lorrovia.bpm.coreutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.Vector;

public class KeyStoreOperator {
  /**
   * <h3>Class Name</h3> <ul>KeyStoreOperator</ul>
   * 
   * <h3>Description</h3> <ul>Provides methods for manipulation of key stores.</ul>
   * 
   * <h3>Exceptions</h3> <ul>Key store exceptions are caught and ignored.</ul>
   */

  final static MyProperties properties = new MyProperties();
  /**
   * Resolved against the working directory, not the classpath.
   */
  final static String propertiesFile = "lhc.properties";

  /** Alias for searching key stores. */
  private static final String keyStoreAlias = "keyStoreAlias";
  /** key store path, search for keystore here. */
  private static final String keyStorePath = "keyStorePath";
  /** key store password. */
  private static final String keyStorePassword = "keyStorePassword";

  /**
   * Loads the properties file from the current directory.
   * 
   * @throws IOException
   */
  public void getPropertiesFile() throws IOException {
    FileInputStream fis = null;
    java.io.File fl;
    try {
      StringBuffer sb = new StringBuffer();
      sb.append(".");
      sb.append(java.io.File.separator);
      sb.append(propertiesFile);
      String s = sb.toString();
      // The path is "." plus the platform separator plus the file name, for example
      // ./lhc.properties where the separator is a slash.
      fl = new java.io.File(s);
      fis = new java.io.FileInputStream(s);
      // The properties object is static, so one load serves every instance until the next load.
      properties.load(fis);
      fis.close();
    } catch (FileNotFoundException fnfe) {
      // A missing file is only reported on stderr and the properties stay as they were; other I/O
      // errors propagate.
      System.err.println(fnfe.getMessage());
    }
  }

  /**
   * 
   * @return String
   */
  public String getKeystoreAlias() {
    return properties.getProperty(keyStoreAlias);
  }

  /**
   * 
   * @return String
   */
  public String getKeystorePassword() {
    return properties.getProperty(keyStorePassword);
  }

  /**
   * 
   * @return String
   */
  public String getKeystorePath() {
    return properties.getProperty(keyStorePath);
  }

  /**
   * 
   * @param alias
   * @return Certificate
   */
  public Certificate getCertificate(String alias) {
    Certificate Me = null;
    KeyStore ks = null;
    FileInputStream fis = null;
    try {
      getPropertiesFile();
      // The keyStoreAlias property supplies the key store file name, joined to keyStorePath with
      // the platform separator. The alias argument is used only for the lookup inside the store.
      StringBuffer sb = new StringBuffer();
      sb.append(getKeystorePath());
      sb.append(File.separatorChar);
      sb.append(getKeystoreAlias());
      fis = new FileInputStream(sb.toString());
      ks = KeyStore.getInstance(KeyStore.getDefaultType());
      // A missing keyStorePassword property makes toCharArray throw a NullPointerException, which
      // none of the catch clauses handle.
      ks.load(fis, getKeystorePassword().toCharArray());
      // An absent alias gives null, and every caught exception also leaves Me as null.
      Me = ks.getCertificate(alias);
    } catch (KeyStoreException kse) {
    } catch (CertificateException ce) {
    } catch (NoSuchAlgorithmException nsae) {
    } catch (IOException ioe) {
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException ioe) {
        }
      }
    }
    return Me;
  }

  /**
   * Method to get the Private Key
   * 
   * @param ks
   * @param alias
   * @param keypass
   * @return KeyPair
   */
  public KeyPair getPrivateKey(KeyStore ks, String alias, char[] keypass) {
    try {
      // Get private key
      Key key = ks.getKey(alias, keypass);
      // Only a private-key entry yields a pair, with its public half taken from the certificate
      // under the same alias. Any other entry kind, a null key or a caught exception gives null.
      if (key instanceof PrivateKey) {
        // Get certificate of public key
        java.security.cert.Certificate cert = ks.getCertificate(alias);
        // Get public key
        java.security.PublicKey publicKey = cert.getPublicKey();
        // Return a key pair
        return new KeyPair(publicKey, (PrivateKey) key);

      }
      return null;
    } catch (UnrecoverableKeyException ee) {
      return null;
    } catch (NoSuchAlgorithmException ee) {
      return null;
    } catch (KeyStoreException ee) {
      return null;
    }
  }

  /**
   * 
   * @return Vector
   */
  public Vector getCertificateList() {
    Vector certList = new Vector();
    try {
      String alias;
      StringBuffer sb2 = new StringBuffer();
      getPropertiesFile();

      sb2.append(getKeystorePath());
      sb2.append(File.separatorChar);
      sb2.append(getKeystoreAlias());
      File file = new File(sb2.toString());
      FileInputStream in = new FileInputStream(file);
      KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
      char[] password = getKeystorePassword().toCharArray();
      ks.load(in, password);
      Enumeration aliases = ks.aliases();

      while (aliases.hasMoreElements()) // we are now getting all the aliases
      {
        alias = (String) aliases.nextElement(); // we get the current alias
        // isCertificateEntry is true only for trusted-certificate entries, so private-key entries
        // are left out of the list.
        if (ks.isCertificateEntry(alias)) {
          // getting the keystore entry
          certList.addElement(alias);
        }
      }
      in.close();
    } catch (CertificateException ce) {
    } catch (NoSuchAlgorithmException nse) {
    } catch (KeyStoreException kse) {
    } catch (IOException ioe) {
    }
    return certList;
  }

  /**
   * @param keyStore
   * @param ksPassword
   * @param key
   * @param data
   */
  public static void addToKeyStore(File keyStore,
                                   char[] ksPassword,
                                   String key,
                                   java.security.cert.Certificate data) {
    // Static and independent of the properties file: the caller supplies the store file and its
    // password.
    try {
      KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
      FileInputStream fis = new FileInputStream(keyStore);
      ks.load(fis, ksPassword);
      fis.close();
      // An existing certificate entry under the same alias is replaced.
      ks.setCertificateEntry(key, data);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // The store is serialized to memory first, so the file is opened for writing, and thus
      // truncated, only after serialization has succeeded.
      ks.store(bos, ksPassword);
      FileOutputStream fos = new FileOutputStream(keyStore);
      try {
        fos.write(bos.toByteArray());
      } finally {
        fos.close();
      }
    } catch (CertificateException ce) {
    } catch (NoSuchAlgorithmException nse) {
    } catch (KeyStoreException kse) {
    } catch (IOException ioe) {
    }
  }
}
