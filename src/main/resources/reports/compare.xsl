<?xml version="1.0" encoding="UTF-8"?>
<!-- Several tests of AnalysisXMLReader's XML side by side as XSL-FO, one column a test: the
     subject, the settings, and the figures of each section, each half and the whole test. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:import href="report.xsl"/>

	<xsl:template match="/analysis">
		<fo:root font-family="Helvetica" font-size="9pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="page" page-width="297mm" page-height="210mm" margin="15mm">
					<fo:region-body/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="page">
				<fo:flow flow-name="xsl-region-body">
					<xsl:call-template name="title"/>
					<xsl:call-template name="heading"><xsl:with-param name="text">Subjects and tests</xsl:with-param></xsl:call-template>
					<fo:table table-layout="fixed" width="100%">
						<xsl:call-template name="columns"/>
						<fo:table-body>
							<xsl:for-each select="test[1]/subject/* | test[1]/settings/*[not(self::medication)]">
								<xsl:variable name="name" select="local-name()"/>
								<fo:table-row>
									<xsl:call-template name="label"/>
									<xsl:apply-templates select="/analysis/test/subject/*[local-name() = $name] | /analysis/test/settings/*[local-name() = $name]" mode="cell"/>
								</fo:table-row>
							</xsl:for-each>
						</fo:table-body>
					</fo:table>
					<xsl:for-each select="test[1]/figures">
						<xsl:variable name="part" select="@part"/>
						<xsl:variable name="number" select="@number"/>
						<xsl:call-template name="heading"><xsl:with-param name="text"><xsl:apply-templates select="." mode="name"/></xsl:with-param></xsl:call-template>
						<fo:table table-layout="fixed" width="100%" keep-together.within-page="always">
							<xsl:call-template name="columns"/>
							<fo:table-header font-weight="bold">
								<fo:table-row>
									<fo:table-cell><fo:block/></fo:table-cell>
									<xsl:for-each select="/analysis/test">
										<fo:table-cell><fo:block><xsl:value-of select="concat(subject/name, ', ', settings/date)"/></fo:block></fo:table-cell>
									</xsl:for-each>
								</fo:table-row>
							</fo:table-header>
							<xsl:call-template name="figures">
								<xsl:with-param name="figures" select="/analysis/test/figures[@part = $part and @number = $number]"/>
							</xsl:call-template>
						</fo:table>
					</xsl:for-each>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>

	<xsl:template name="columns">
		<fo:table-column column-width="50mm"/>
		<xsl:for-each select="/analysis/test"><fo:table-column column-width="proportional-column-width(1)"/></xsl:for-each>
	</xsl:template>
</xsl:stylesheet>
