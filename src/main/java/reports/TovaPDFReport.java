package reports;

import data.Prefs;
import data.TestInfo;

import java.awt.print.Pageable;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collection;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.apache.fop.render.awt.AWTRenderer;
import org.apache.fop.render.awt.viewer.PreviewPanel;

/**
 * The printed report: the analysis XML of AnalysisXMLReader turned into XSL-FO by a stylesheet
 * of this package ("report.xsl" for one test, "compare.xsl" for several) and rendered by FOP.
 */
public class TovaPDFReport {
	/**
	 * Shared by all reports; relative URIs in the XSL-FO resolve against the working directory.
	 */
	private static final FopFactory fopFactory = FopFactory.newInstance(new File(".").toURI());
	private final Templates templates;
	/** The renderer of the last preview built. */
	private AWTRenderer renderer;

	public TovaPDFReport(String xslName) throws TransformerConfigurationException {
		// Looked up beside this class, in its package.
		URL xsl = TovaPDFReport.class.getResource(xslName);
		if (xsl == null)
			throw new TransformerConfigurationException("No stylesheet " + xslName);
		// Compiled once; each render makes its own Transformer from it.
		templates = TransformerFactory.newInstance().newTemplates(new StreamSource(xsl.toString()));
	}

	/** Renders the tests' report as the MIME type given, through the user agent given. */
	private void render(Collection<TestInfo> tests, FOUserAgent agent, String mime, OutputStream out) throws Exception {
		AnalysisXMLReader analysis = new AnalysisXMLReader();
		// Taken from the preferences at each render, so a changed setting shows in the next
		// report.
		analysis.setAnticipatoryTime(Prefs.getPrefs().getAnticipatoryTime());
		Fop fop = fopFactory.newFop(mime, agent, out);
		// No file names are passed, so the document has no file attributes.
		templates.newTransformer().transform(new DOMSource(analysis.analyse(tests, null)),
				new SAXResult(fop.getDefaultHandler()));
	}

	/** A preview of the tests' report; getPageable and getNumberOfPages then answer for it. */
	public PreviewPanel previewPanel(Collection<TestInfo> tests) throws Exception {
		FOUserAgent agent = fopFactory.newFOUserAgent();
		renderer = new AWTRenderer(agent, null, false, false);
		// Set as override before render, so FOP draws into this renderer and needs no output
		// stream; out is null here.
		agent.setRendererOverride(renderer);
		render(tests, agent, MimeConstants.MIME_FOP_AWT_PREVIEW, null);
		// Built after render, so the pages already exist.
		PreviewPanel panel = new PreviewPanel(agent, null, renderer);
		// Lays out the rendered pages in the panel, in a thread of its own.
		panel.reload();
		return panel;
	}

	public Pageable getPageable() {
		// Null until previewPanel has run; each preview replaces the renderer.
		return renderer;
	}

	public int getNumberOfPages() {
		return renderer.getNumberOfPages();
	}

	public void generatePDF(Collection<TestInfo> tests, OutputStream out) throws Exception {
		render(tests, fopFactory.newFOUserAgent(), MimeConstants.MIME_PDF, out);
	}

	public void generateRTF(Collection<TestInfo> tests, OutputStream out) throws Exception {
		render(tests, fopFactory.newFOUserAgent(), MimeConstants.MIME_RTF, out);
	}
}
