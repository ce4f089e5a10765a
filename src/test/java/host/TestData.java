package host;

import com.lorlevik.core.meta.common.TypeIdentifierHelper;

import wt.enterprise.RevisionControlled;
import wt.epm.EPMDocument;
import wt.fc.Persistable;
import wt.fc.PersistenceServerHelper;
import wt.inf.container.ExchangeContainer;
import wt.inf.container.OrgContainer;
import wt.inf.container.WTContainer;
import wt.load.LoadServerHelper;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;
import wt.util.WTException;

/**
 * Data for the tests, put into the host's stand-in as the host would hold it.
 */
public class TestData {
    public static final String IS = "wt.part.WTPart|com.lorlevik.sis.Base|com.lorlevik.sis.BaseDiv|com.lorlevik.sis.IsRoot";
    public static final String PS = "wt.part.WTPart|com.lorlevik.sis.Base|com.lorlevik.sis.BaseDiv|com.lorlevik.sis.PsSection|com.lorlevik.sis.PsRoot";
    public static final String XML = "PUB_COMPOUNDTEXT";
    public static ExchangeContainer exchange;
    public static OrgContainer org;
    public static PDMLinkProduct product;

    /**
     * An empty store and loader cache, holding an exchange, an org and a product.
     */
    public static void reset() throws WTException {
        PersistenceServerHelper.manager = new PersistenceServerHelper();
        LoadServerHelper.clearCache();
        exchange = save(new ExchangeContainer("Site"));
        org = save(new OrgContainer("Org", exchange));
        product = save(new PDMLinkProduct("Product", org));
    }

    public static <T extends Persistable> T save(T object) throws WTException {
        return PersistenceServerHelper.manager.save(object);
    }

    /**
     * A stored part A.1 named by its number.
     */
    public static WTPart part(String number, String type, WTContainer container) throws WTException {
        WTPart part = WTPart.newWTPart(number, number);
        part.setTypeIdentifier(TypeIdentifierHelper.getTypeIdentifier(type));
        part.setContainer(container);
        return save(part);
    }

    /**
     * A stored document A.1 named by its number, its CAD name the number in lower case.
     */
    public static EPMDocument document(String number, String application, String docType, WTContainer container) throws WTException {
        EPMDocument document = EPMDocument.newEPMDocument(number, number, number.toLowerCase(), application, docType);
        document.setContainer(container);
        return save(document);
    }

    public static <T extends RevisionControlled> T iterate(T iteration, String version, String iterationId) throws Exception {
        return save(iteration.<T>newIteration(version, iterationId));
    }
}
