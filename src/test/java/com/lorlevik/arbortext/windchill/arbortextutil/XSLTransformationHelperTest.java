/*
 * Checks XSLTransformationHelper, which decides whether an object can be transformed and turns the
 * primary content of a compound-text document into HTML. A part is resolved through its describe
 * links to a describing document of the XML type. CONTENT carries a DOCTYPE split across lines,
 * and the tests vary its layout, call the helper from many threads, and cover the inputs that
 * yield null.
 */
package com.lorlevik.arbortext.windchill.arbortextutil;

import static host.TestData.XML;
import static host.TestData.document;
import static host.TestData.part;
import static host.TestData.product;
import static host.TestData.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;

import host.TestData;
import wt.content.ApplicationData;
import wt.epm.EPMDocument;
import wt.epm.structure.EPMDescribeLink;
import wt.part.WTPart;
import wt.vc.baseline.Baseline;

public class XSLTransformationHelperTest {
    private static final String CONTENT = "<?xml version=\"1.0\"?>\n<!DOCTYPE doc PUBLIC \"-//Test//DTD Doc//EN\"\n \"doc.dtd\">\n"
            + "<doc><title>Valve</title><para>Open it slowly.</para></doc>\n";

    @Before
    public void setUp() throws Exception {
        TestData.reset();
    }

    /**
     * Replaces the document's primary content with the UTF-8 bytes of the text. The same document
     * is reused with new content in the loop further down.
     */
    private static EPMDocument withContent(EPMDocument document, String content) {
        document.setPrimary(ApplicationData.newApplicationData(content.getBytes(StandardCharsets.UTF_8)));
        return document;
    }

    @Test
    public void supportsCompoundTextDocuments() throws Exception {
        assertTrue(XSLTransformationHelper.isObjectSupportedForXSLTranformation(document("D1", "GALAXY", XML, product)));
        // Only the PUB_COMPOUNDTEXT document type is accepted, so the DRAWING document is refused.
        // So are null and an object that is not a document.
        assertFalse(XSLTransformationHelper.isObjectSupportedForXSLTranformation(document("D2", "GALAXY", "DRAWING", product)));
        assertFalse(XSLTransformationHelper.isObjectSupportedForXSLTranformation(null));
        assertFalse(XSLTransformationHelper.isObjectSupportedForXSLTranformation(new Baseline()));
        // The installed-products setting of the stand-in names no product.
        assertFalse(XSLTransformationHelper.isObjectSupportedForXSLTranformation(part("P1", "wt.part.WTPart|com.lorlevik.sis.ContentRef", product)));
    }

    @Test
    public void transformsContentOfDocumentOrDescribingDocument() throws Exception {
        EPMDocument document = withContent(document("D1", "GALAXY", XML, product), CONTENT);
        String html = XSLTransformationHelper.getTransformedHTMLContent(document);
        // The output keeps the title element and adds an h2 heading and a paragraph built from the
        // document's text.
        assertTrue(html, html.contains("<title>Valve</title>") && html.contains("<h2>Valve</h2>") && html.contains("<p>Open it slowly.</p>"));

        WTPart part = part("P1", TestData.IS, product);
        save(EPMDescribeLink.newEPMDescribeLink(part, withContent(document("D2", "GALAXY", "DRAWING", product), CONTENT.replace("Valve", "Other"))));
        save(EPMDescribeLink.newEPMDescribeLink(part, document));
        // The part is described by a DRAWING document whose text was changed to "Other" and by the
        // XML document. The result matches the XML document alone, so the other one is skipped.
        assertEquals(html, XSLTransformationHelper.getTransformedHTMLContent(part));

        String oneLine = CONTENT.replace("PUBLIC \"-//Test//DTD Doc//EN\"\n \"doc.dtd\"", "SYSTEM \"doc.dtd\"");
        // A one-line SYSTEM id, a line break before PUBLIC and an internal subset with an entity
        // must all give the same HTML as the original layout. The content is passed as the message
        // so that a failure shows which variant broke.
        for (String content : List.of(oneLine, CONTENT.replace("doc PUBLIC", "doc\n PUBLIC"), oneLine.replace(">\n<doc>", " [\n<!ENTITY x \"y\">\n]>\n<doc>"))) {
            assertEquals(content, html, XSLTransformationHelper.getTransformedHTMLContent(withContent(document, content)));
        }
    }

    @Test
    public void transformsOnSeveralThreadsAtOnce() throws Exception {
        EPMDocument document = withContent(document("D1", "GALAXY", XML, product), CONTENT);
        String html = XSLTransformationHelper.getTransformedHTMLContent(document);
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            // 200 calls across 8 threads must each return exactly the single-threaded result.
            for (Future<String> result : pool.invokeAll(Collections.nCopies(200, (Callable<String>) () -> XSLTransformationHelper.getTransformedHTMLContent(document)))) {
                assertEquals(html, result.get());
            }
        } finally {
            pool.shutdown();
        }
    }

    @Test
    public void nullWithoutDeclarationContentOrDocument() throws Exception {
        assertNull(XSLTransformationHelper.getTransformedHTMLContent(null));
        // Content with no DOCTYPE gives null instead of HTML.
        assertNull(XSLTransformationHelper.getTransformedHTMLContent(withContent(document("D1", "GALAXY", XML, product), "<doc><title>Valve</title></doc>")));
        assertNull(XSLTransformationHelper.getTransformedHTMLContent(document("D2", "GALAXY", XML, product)));
        WTPart part = part("P1", TestData.IS, product);
        save(EPMDescribeLink.newEPMDescribeLink(part, withContent(document("D3", "GALAXY", "DRAWING", product), CONTENT)));
        // A part described only by a DRAWING document gives null, even though that document has
        // valid content.
        assertNull(XSLTransformationHelper.getTransformedHTMLContent(part));
    }
}
