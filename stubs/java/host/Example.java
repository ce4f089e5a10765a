// Stand-in for the host's part: puts parts and CAD documents into the stand-in, then calls the project's code as the host would.
package host;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import com.lorlevik.arbortext.windchill.arbortextutil.TemplateUtil;
import com.lorlevik.arbortext.windchill.arbortextutil.TraversalHelper;
import com.lorlevik.arbortext.windchill.arbortextutil.XSLTransformationHelper;
import com.lorlevik.core.meta.common.TypeIdentifierHelper;

import wt.content.ApplicationData;
import wt.enterprise.RevisionControlled;
import wt.epm.EPMDocument;
import wt.epm.LoadEPMDoc;
import wt.epm.structure.EPMDescribeLink;
import wt.fc.PersistenceServerHelper;
import wt.fc.collections.CollectionsHelper;
import wt.fc.collections.WTCollection;
import wt.filter.NavigationCriteriaHelper;
import wt.inf.container.ExchangeContainer;
import wt.inf.container.OrgContainer;
import wt.pdmlink.PDMLinkProduct;
import wt.part.WTPart;

/**
 * Stores a site, org and product container, two typed parts and three CAD documents in the
 * in-memory store, and marks every one of these objects except the text document D-1 as a
 * template. It then prints what the loader's describe rows, the template lookups, the HTML preview
 * of P-100 and the describe-link traversal return. The second describe row names part P-999, which
 * no stored part has.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        ExchangeContainer exchange = PersistenceServerHelper.manager.save(new ExchangeContainer("Site"));
        OrgContainer org = PersistenceServerHelper.manager.save(new OrgContainer("Org", exchange));
        PDMLinkProduct product = PersistenceServerHelper.manager.save(new PDMLinkProduct("Product", org));

        WTPart bracket = WTPart.newWTPart("P-100", "Bracket");
        bracket.setTypeIdentifier(TypeIdentifierHelper.getTypeIdentifier("wt.part.WTPart|com.lorlevik.sis.Base|com.lorlevik.sis.BaseDiv|com.lorlevik.sis.IsRoot"));
        WTPart manual = WTPart.newWTPart("P-200", "Manual");
        manual.setTypeIdentifier(
                TypeIdentifierHelper.getTypeIdentifier("wt.part.WTPart|com.lorlevik.sis.Base|com.lorlevik.sis.BaseDiv|com.lorlevik.sis.PsSection|com.lorlevik.sis.PsRoot"));
        EPMDocument text = EPMDocument.newEPMDocument("D-1", "Bracket text", "bracket.xml", "GALAXY", XSLTransformationHelper.ARBORTEXT_XML_DOCTYPE);
        text.setPrimary(ApplicationData.newApplicationData(("<?xml version=\"1.0\"?>\n<!DOCTYPE doc PUBLIC \"-//Example//DTD Doc//EN\"\n \"doc.dtd\">\n"
                + "<doc><title>Bracket</title><para>Fit the bracket with two bolts.</para></doc>\n").getBytes(StandardCharsets.UTF_8)));
        EPMDocument drawing = EPMDocument.newEPMDocument("D-2", "Bracket drawing", "bracket.cgm", "GRAPHICSEDITOR", "ILLUSTRATION");
        EPMDocument template = EPMDocument.newEPMDocument("D-3", "Manual template", "manual.xml", "GALAXY", XSLTransformationHelper.ARBORTEXT_XML_DOCTYPE);
        for (RevisionControlled object : new RevisionControlled[]{bracket, manual, text, drawing, template}) {
            object.setContainer(product);
            object.setTemplate(object != text);
            PersistenceServerHelper.manager.save(object);
        }

        Vector<Object> extraInfo = new Vector<>();
        for (String[] row : new String[][]{{"P-100", "bracket.xml"}, {"P-999", "bracket.cgm"}}) {
            Hashtable<String, String> values = new Hashtable<>();
            values.put("partNumber", row[0]);
            values.put("fileName", row[1]);
            System.out.println("Row " + values + ": " + LoadEPMDoc.createPartEPMDocDescribes(values, new Hashtable<>(), extraInfo));
        }
        System.out.println(extraInfo);
        System.out.println("getDocument(BRACKET.XML): " + LoadEPMDoc.getDocument("BRACKET.XML", null, null, null));

        System.out.println("Document templates: " + TemplateUtil.getAllTemplates(product, Locale.ENGLISH));
        System.out.println("IS templates: " + TemplateUtil.getAllISTemplates(product, Locale.ENGLISH));
        System.out.println("PS templates: " + TemplateUtil.getAllPSTemplates(product, Locale.ENGLISH));
        System.out.println("Preview of P-100:\n" + XSLTransformationHelper.getTransformedHTMLContent(bracket));
        TraversalHelper.getDescribeByDocuments(CollectionsHelper.singletonWTList(bracket), EPMDescribeLink.class, true,
                NavigationCriteriaHelper.service.getDefaultNavigationCriteria(null, null), false)
                .forEach((part, documents) -> System.out.println("Documents describing " + part + ": " + ((WTCollection) documents).persistableCollection()));
    }
}
