<?xml version="1.0" encoding="UTF-8"?>
<!-- RSS 0.91/0.92 channel to the normalized mss 1.0 form read by Mss10Mss. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:template match="text()"/>
  <xsl:template match="channel">
    <mss version="1.0">
      <title><xsl:value-of select="title"/></title>
      <url><xsl:value-of select="link"/></url>
      <xsl:if test="description"><description><xsl:value-of select="description"/></description></xsl:if>
      <xsl:for-each select="item">
        <item>
          <xsl:if test="title"><title><xsl:value-of select="title"/></title></xsl:if>
          <xsl:if test="link"><url><xsl:value-of select="link"/></url></xsl:if>
          <xsl:if test="description"><description><xsl:value-of select="description"/></description></xsl:if>
        </item>
      </xsl:for-each>
    </mss>
  </xsl:template>
</xsl:stylesheet>
