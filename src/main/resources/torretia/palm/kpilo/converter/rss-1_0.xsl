<?xml version="1.0" encoding="UTF-8"?>
<!-- RSS 1.0 (and 0.9) RDF channel and items to the normalized mss 1.0 form read by Mss10Mss. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
    xmlns:rss="http://purl.org/rss/1.0/" xmlns:rss09="http://my.netscape.com/rdf/simple/0.9/">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:template match="text()"/>
  <xsl:template match="rss:channel | rss09:channel">
    <mss version="1.0">
      <title><xsl:value-of select="*[local-name()='title']"/></title>
      <url><xsl:value-of select="*[local-name()='link']"/></url>
      <xsl:if test="*[local-name()='description']"><description><xsl:value-of select="*[local-name()='description']"/></description></xsl:if>
      <xsl:for-each select="../rss:item | ../rss09:item">
        <item>
          <xsl:if test="*[local-name()='title']"><title><xsl:value-of select="*[local-name()='title']"/></title></xsl:if>
          <xsl:if test="*[local-name()='link']"><url><xsl:value-of select="*[local-name()='link']"/></url></xsl:if>
          <xsl:if test="*[local-name()='description']"><description><xsl:value-of select="*[local-name()='description']"/></description></xsl:if>
        </item>
      </xsl:for-each>
    </mss>
  </xsl:template>
</xsl:stylesheet>
