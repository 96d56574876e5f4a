package com.lorrovia.grid;

import com.lorrovia.grid.meta.API;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Defines the product information.
 */
@API
public class Version {
  static final String FILE_VERSION = "$Revision: 6735 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/Version.java $";

  /**
   * Heartbeat moniker in the form YYYYMM.
   */
  private static final String HEARTBEAT_MONIKER = "201005";
  private static final String PRODUCT_NAME = "Acme Grid";
  private static final String COPYRIGHT_MESSAGE = "Copyright " + 2009 + " Acme Software. All Rights Reserved.";
  private static String PRODUCT_VERSION_RAW;
  private static VersionInfo PRODUCT_VERSION_INFO = new VersionInfo();

  static {
    // Set before the try, so a missing resource or failed load, whose IOException is swallowed,
    // leaves the raw version as "DEVELOPER" with a default VersionInfo.
    PRODUCT_VERSION_RAW = "DEVELOPER";
    Properties p = new Properties();
    try {
      InputStream in = Version.class.getClassLoader().getResourceAsStream("version/grid.properties");
      if (in == null) throw new IOException("version/grid.properties not found");
      p.load(in);
      // If the resource lacks a "version" key, this becomes null; splitToVersionInfo then matches
      // against "" and keeps the defaults.
      PRODUCT_VERSION_RAW = p.getProperty("version");
      PRODUCT_VERSION_INFO = splitToVersionInfo(PRODUCT_VERSION_RAW);
    } catch (IOException e) { /* ignore this problem */ }
  }

  public static final String getHeartbeatMoniker() {
    return HEARTBEAT_MONIKER;
  }
  public static final String getProductName() {
    return PRODUCT_NAME;
  }
  public static final String getCopyrightMessage() {
    return COPYRIGHT_MESSAGE;
  }
  public static final String getProductVersionRaw() {
    return PRODUCT_VERSION_RAW;
  }
  public static final String getProductVersion() {
    return PRODUCT_VERSION_INFO.productVersion;
  }
  public static final String getRevisionTag() {
    return PRODUCT_VERSION_INFO.productRevision;
  }

  /**
   * Defaults are returned whenever the raw version does not match the expected pattern.
   */
  public static class VersionInfo {
    public String productVersion = "DEVELOPER";
    public String productRevision = "";
  }

  /**
   * Splits a raw version of the form d.d.d.d followed by '.' or '-' and a revision tag
   * into version and revision. If the raw version doesn't match, the defaults are kept.
   * @return the split version information
   */
  public static Version.VersionInfo splitToVersionInfo(String rawVersion) {
    Version.VersionInfo result = new Version.VersionInfo();
    Pattern pattern = Pattern.compile("(\\d\\.\\d\\.\\d\\.\\d)[\\.-](.*)");
    Matcher matcher = pattern.matcher(rawVersion != null ? rawVersion : "");
    if (matcher.matches()) {
      result.productVersion = matcher.group(1);
      result.productRevision = matcher.group(2);
    }
    return result;
  }

}
