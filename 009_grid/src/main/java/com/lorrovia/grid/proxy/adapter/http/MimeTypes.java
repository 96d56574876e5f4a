/*
 * Maps file names to MIME types by suffix for the few file kinds in the table. getMimeType returns
 * the type of the first entry whose extension the name ends with, or null for any other name.
 */
package com.lorrovia.grid.proxy.adapter.http;

public class MimeTypes {

  static final String FILE_VERSION = "$Revision: 5956 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/adapter/http/MimeTypes.java $";

  public static final String APPLICATION_X_JAVA_ARCHIVE    = "application/x-java-archive";
  public static final String APPLICATION_X_JAVA_JNLP_FILE  = "application/x-java-jnlp-file";
  public static final String TEXT_HTML_FILE                = "text/html";

  /**
   * Order decides the result when suffixes overlap. Matching is case-sensitive, so logo.png gives
   * image/png but LOGO.PNG gives null.
   */
  private static MimeMapping[] mimeMappings = {
    new MimeMapping(".jnlp", APPLICATION_X_JAVA_JNLP_FILE),
    new MimeMapping(".jar",  APPLICATION_X_JAVA_ARCHIVE),
    new MimeMapping(".jpg",  "image/jpeg"),
    new MimeMapping(".jpeg", "image/jpeg"),
    new MimeMapping(".gif",  "image/gif"),
    new MimeMapping(".png",  "image/png")
  };

  public static String getMimeType(String fileName) {
    for (MimeMapping mapping : mimeMappings) {
      if (fileName.endsWith(mapping.getExtension())) {
        return mapping.getMimeType();
      }
    }
    return null;
  }

  /**
   * Holds one extension with its MIME type; the key field is returned as the extension.
   */
  static class MimeMapping {

    private final String key;
    private final String value;

    MimeMapping(String key, String value) {
      this.key = key;
      this.value = value;
    }

    public String getExtension() {
      return key;
    }

    public String getMimeType() {
      return value;
    }

  }

}
