<?xml version="1.0" encoding="UTF-8"?>
<!-- Preview of XML content as an HTML page: titles become headings, paragraphs paragraphs, and all other text shows as it stands. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8" indent="yes"/>

    <xsl:template match="/">
        <html>
            <head>
                <title><xsl:value-of select="(//*[local-name() = 'title'])[1]"/></title>
            </head>
            <body>
                <xsl:apply-templates/>
            </body>
        </html>
    </xsl:template>

    <xsl:template match="*[local-name() = 'title']">
        <h2><xsl:apply-templates/></h2>
    </xsl:template>

    <xsl:template match="*[local-name() = 'para' or local-name() = 'p']">
        <p><xsl:apply-templates/></p>
    </xsl:template>
</xsl:stylesheet>
