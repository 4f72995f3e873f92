<?xml version="1.0" encoding="UTF-8"?>
<!-- One test of AnalysisXMLReader's XML as XSL-FO: the subject, the test's settings and the
     figures of each section, each half and the whole test. compare.xsl imports its templates. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:fo="http://www.w3.org/1999/XSL/Format" xmlns:l="labels" exclude-result-prefixes="l">

	<l:label name="name">Name</l:label>
	<l:label name="number">Subject number</l:label>
	<l:label name="group">Group</l:label>
	<l:label name="birthDate">Birth date</l:label>
	<l:label name="gender">Gender</l:label>
	<l:label name="age">Age at test</l:label>
	<l:label name="date">Test date</l:label>
	<l:label name="session">Session</l:label>
	<l:label name="tester">Tester</l:label>
	<l:label name="serial">Serial</l:label>
	<l:label name="version">Version</l:label>
	<l:label name="format">Format</l:label>
	<l:label name="isi">Interstimulus interval (ms)</l:label>
	<l:label name="onTime">Stimulus on (ms)</l:label>
	<l:label name="offTime">Stimulus off (ms)</l:label>
	<l:label name="mode">Mode</l:label>
	<l:label name="weight">Weight (kg)</l:label>
	<l:label name="height">Height (cm)</l:label>
	<l:label name="medication">Medication (dosage, interval)</l:label>
	<l:label name="comments">Comments</l:label>

	<xsl:template match="/analysis">
		<fo:root font-family="Helvetica" font-size="9pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="page" page-width="210mm" page-height="297mm" margin="15mm">
					<fo:region-body/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="page">
				<fo:flow flow-name="xsl-region-body">
					<xsl:call-template name="title"/>
					<xsl:for-each select="test[1]">
						<xsl:call-template name="heading"><xsl:with-param name="text">Subject and test</xsl:with-param></xsl:call-template>
						<fo:table table-layout="fixed" width="100%">
							<fo:table-column column-width="50mm"/>
							<fo:table-column column-width="proportional-column-width(1)"/>
							<fo:table-body>
								<xsl:for-each select="subject/* | settings/*">
									<fo:table-row>
										<xsl:call-template name="label"/>
										<xsl:apply-templates select="." mode="cell"/>
									</fo:table-row>
								</xsl:for-each>
							</fo:table-body>
						</fo:table>
						<xsl:call-template name="heading"><xsl:with-param name="text">Figures</xsl:with-param></xsl:call-template>
						<fo:table table-layout="fixed" width="100%">
							<fo:table-column column-width="40mm"/>
							<xsl:for-each select="figures"><fo:table-column column-width="proportional-column-width(1)"/></xsl:for-each>
							<fo:table-header font-weight="bold">
								<fo:table-row>
									<fo:table-cell><fo:block/></fo:table-cell>
									<xsl:for-each select="figures">
										<fo:table-cell><fo:block><xsl:apply-templates select="." mode="name"/></fo:block></fo:table-cell>
									</xsl:for-each>
								</fo:table-row>
							</fo:table-header>
							<xsl:call-template name="figures"><xsl:with-param name="figures" select="figures"/></xsl:call-template>
						</fo:table>
					</xsl:for-each>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>

	<xsl:template name="title">
		<fo:block font-size="14pt" font-weight="bold">Attention Test Report</fo:block>
		<fo:block>Responses sooner than <xsl:value-of select="@anticipatoryTime"/> ms are anticipatory. Percents: omissions and post-commissions of targets, commissions of non-targets, anticipatory and multiple of all trials.</fo:block>
	</xsl:template>

	<xsl:template name="heading">
		<xsl:param name="text"/>
		<fo:block font-size="11pt" font-weight="bold" space-before="5mm" space-after="2mm" keep-with-next.within-page="always"><xsl:value-of select="$text"/></fo:block>
	</xsl:template>

	<!-- The label of the current element in a cell. -->
	<xsl:template name="label">
		<fo:table-cell><fo:block><xsl:value-of select="document('')/*/l:label[@name = local-name(current())]"/></fo:block></fo:table-cell>
	</xsl:template>

	<xsl:template match="figures" mode="name">
		<xsl:choose>
			<xsl:when test="@part = 'section'">Section <xsl:value-of select="@number"/></xsl:when>
			<xsl:when test="@part = 'half'">Half <xsl:value-of select="@number"/></xsl:when>
			<xsl:otherwise>Total</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- The rows of figures, one column for each figures element given. -->
	<xsl:template name="figures">
		<xsl:param name="figures"/>
		<fo:table-body>
			<xsl:call-template name="row"><xsl:with-param name="label">Targets</xsl:with-param><xsl:with-param name="cells" select="$figures/targets"/></xsl:call-template>
			<xsl:call-template name="row"><xsl:with-param name="label">Non-targets</xsl:with-param><xsl:with-param name="cells" select="$figures/nonTargets"/></xsl:call-template>
			<xsl:call-template name="row"><xsl:with-param name="label">Omissions (%)</xsl:with-param><xsl:with-param name="cells" select="$figures/omission"/></xsl:call-template>
			<xsl:call-template name="row"><xsl:with-param name="label">Commissions (%)</xsl:with-param><xsl:with-param name="cells" select="$figures/commission"/></xsl:call-template>
			<xsl:call-template name="row"><xsl:with-param name="label">Anticipatory (%)</xsl:with-param><xsl:with-param name="cells" select="$figures/anticipatory"/></xsl:call-template>
			<xsl:call-template name="row"><xsl:with-param name="label">Multiple (%)</xsl:with-param><xsl:with-param name="cells" select="$figures/multiple"/></xsl:call-template>
			<xsl:call-template name="row"><xsl:with-param name="label">Post-commission (%)</xsl:with-param><xsl:with-param name="cells" select="$figures/postCommission"/></xsl:call-template>
			<xsl:call-template name="row"><xsl:with-param name="label">Correct responses</xsl:with-param><xsl:with-param name="cells" select="$figures/responseTime/@count"/></xsl:call-template>
			<xsl:call-template name="row"><xsl:with-param name="label">Mean time (ms)</xsl:with-param><xsl:with-param name="cells" select="$figures/responseTime/@mean"/></xsl:call-template>
			<xsl:call-template name="row"><xsl:with-param name="label">Standard deviation (ms)</xsl:with-param><xsl:with-param name="cells" select="$figures/responseTime/@sd"/></xsl:call-template>
		</fo:table-body>
	</xsl:template>

	<xsl:template name="row">
		<xsl:param name="label"/>
		<xsl:param name="cells"/>
		<fo:table-row>
			<fo:table-cell><fo:block><xsl:value-of select="$label"/></fo:block></fo:table-cell>
			<xsl:apply-templates select="$cells" mode="cell"/>
		</fo:table-row>
	</xsl:template>

	<xsl:template match="* | @*" mode="cell">
		<fo:table-cell><fo:block><xsl:value-of select="."/></fo:block></fo:table-cell>
	</xsl:template>

	<xsl:template match="*[@percent]" mode="cell">
		<fo:table-cell><fo:block><xsl:value-of select="@count"/><xsl:if test="@percent != ''"> (<xsl:value-of select="@percent"/>)</xsl:if></fo:block></fo:table-cell>
	</xsl:template>

	<xsl:template match="medication" mode="cell">
		<fo:table-cell><fo:block><xsl:value-of select="concat(., ' (', @dosage, ', ', @interval, ')')"/></fo:block></fo:table-cell>
	</xsl:template>
</xsl:stylesheet>
