<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- A help file as an HTML page: the root's title (attribute or TITLE element) as the heading,
     each further element with text as a paragraph under its name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:param name="domain"/>
  <xsl:template match="/*">
    <xsl:variable name="title" select="(@title | TITLE)[1]"/>
    <html><head><title><xsl:value-of select="$title"/></title></head><body>
      <h1><xsl:value-of select="$title"/></h1>
      <xsl:if test="$domain != ''"><p class="domain"><xsl:value-of select="$domain"/></p></xsl:if>
      <xsl:apply-templates select="*[not(self::TITLE)]"/>
    </body></html>
  </xsl:template>
  <xsl:template match="*">
    <xsl:if test="@title | @name"><h2><xsl:value-of select="(@title | @name)[1]"/></h2></xsl:if>
    <xsl:if test="normalize-space(text()) != ''"><p><xsl:value-of select="normalize-space(text())"/></p></xsl:if>
    <xsl:apply-templates select="*"/>
  </xsl:template>
</xsl:stylesheet>
