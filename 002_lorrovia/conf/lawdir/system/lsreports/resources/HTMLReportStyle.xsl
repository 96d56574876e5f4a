<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- HTML format of the security reports (ReportFormatHTML): the report XML of lawsec.author.report
     (REPORT, PAGEHEADER, SECTION, DATATABLE, COLHEADER, RECORD, COLVAL, each value in DATA, a DATA of type xml a nested table) as one page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="ISO-8859-1"/>
<xsl:template match="/REPORT">
<HTML><HEAD><TITLE><xsl:value-of select="PAGEHEADER|PAGEHEADER2"/></TITLE></HEAD>
<BODY>
<H2><xsl:value-of select="PAGEHEADER|PAGEHEADER2"/></H2>
<xsl:apply-templates select="SECTION"/>
</BODY>
</HTML>
</xsl:template>
<xsl:template match="SECTIONHEADER|CENTEREDSECTIONHEADER|SECTIONTEXT"><P><xsl:value-of select="."/></P></xsl:template>
<xsl:template match="DATATABLE">
<TABLE border="1">
<TR><xsl:for-each select="COLHEADER|COLHEADER2"><TH><xsl:value-of select="DATA"/></TH></xsl:for-each></TR>
<xsl:for-each select="RECORD"><TR><xsl:for-each select="COLVAL"><TD><xsl:apply-templates select="DATA"/></TD></xsl:for-each></TR></xsl:for-each>
</TABLE>
</xsl:template>
<xsl:template match="DATA"><xsl:value-of select="."/></xsl:template>
<!-- a DATA of type xml holds a table of its own (e.g. the identities: XML, a tag per service, field nm= val=) -->
<xsl:template match="DATA[@type='xml']">
<TABLE border="1"><xsl:for-each select=".//field|.//FLD"><TR><TD><xsl:value-of select="name(..)"/></TD><TD><xsl:value-of select="@nm"/></TD><TD><xsl:value-of select="@val"/></TD></TR></xsl:for-each></TABLE>
</xsl:template>
</xsl:stylesheet>
