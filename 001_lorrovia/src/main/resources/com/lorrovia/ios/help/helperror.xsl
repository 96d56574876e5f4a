<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The error page of the help servlet: it hands the error message of the IOS error document
     (ERROR/MSG) to the calling page's callback function, named by the onerror parameter. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:param name="onerror" select="'HelpError'"/>
  <xsl:template match="/">
    <html><body>
      <div id="helpError"><xsl:value-of select="/ERROR/MSG"/></div>
      <script type="text/javascript">
        var msg = document.getElementById("helpError").innerHTML;
        if (parent &amp;&amp; typeof parent["<xsl:value-of select="$onerror"/>"] == "function") parent["<xsl:value-of select="$onerror"/>"](msg);
      </script>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
