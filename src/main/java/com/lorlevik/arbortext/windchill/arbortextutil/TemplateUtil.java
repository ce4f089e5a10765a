/*
 * TemplateUtil finds template objects in a Windchill container: EPMDocuments from four authoring
 * applications, and WTParts of a fixed soft type. The public wrappers route to two workers.
 * getTemplates asks EnterpriseHelper for latest-iteration templates sorted by upper-cased master
 * name, keeps the allowed authoring applications, and can then apply container visibility
 * filtering. getISPSTemplates builds a part query and, for exchange or organization containers,
 * expands the search to their products and libraries. It runs the query in each container and
 * keeps only the latest revisions.
 */
package com.lorlevik.arbortext.windchill.arbortextutil;

import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.common.IdentifierFactory;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.common.TypeIdentifierHelper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import wt.enterprise.EnterpriseHelper;
import wt.epm.EPMAuthoringAppType;
import wt.epm.EPMDocument;
import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTKeyedMap;
import wt.inf.container.ExchangeContainer;
import wt.inf.container.LookupSpec;
import wt.inf.container.OrgContainer;
import wt.inf.container.WTContainedFilterable;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerHelper;
import wt.inf.container.WTContainerRef;
import wt.inf.library.WTLibrary;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;
import wt.query.ClassAttribute;
import wt.query.OrderBy;
import wt.query.QuerySpec;
import wt.query.SQLFunction;
import wt.query.SearchCondition;
import wt.services.applicationcontext.implementation.DefaultServiceProvider;
import wt.type.TypedUtilityServiceHelper;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.VersionControlHelper;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressState;

public class TemplateUtil {
    public TemplateUtil() {
    }

    /**
     * Authoring-application matches are returned in query order, with no container visibility
     * filtering.
     */
    public static ArrayList<EPMDocument> getAllTemplates(WTContainer wtcontainer, Locale locale) throws WTException {
        return getTemplates(wtcontainer, locale, false);
    }

    /**
     * Passing false selects the IS root type path in getISPSTemplates.
     */
    public static ArrayList<WTPart> getAllISTemplates(WTContainer wtcontainer, Locale locale) throws WTException {
        return getISPSTemplates(wtcontainer, false);
    }

    /**
     * Passing true selects the PS root type path in getISPSTemplates.
     */
    public static ArrayList<WTPart> getAllPSTemplates(WTContainer wtcontainer, Locale locale) throws WTException {
        return getISPSTemplates(wtcontainer, true);
    }

    /**
     * Documents go through WTContainerHelper filtering, and only those mapped to false are
     * returned.
     */
    public static ArrayList<EPMDocument> getVisibleTemplates(WTContainer wtcontainer, Locale locale) throws WTException {
        return getTemplates(wtcontainer, locale, true);
    }

    /**
     * With visible false, results keep the query's name order. With visible true, they come out in
     * HashMap iteration order, so the sort is not kept.
     */
    private static ArrayList<EPMDocument> getTemplates(WTContainer wtcontainer, Locale locale, boolean visible) throws WTException {
        try {
            // Membership at the authoring-application check relies on equals between
            // EPMAuthoringAppType values.
            Set appTypes = new HashSet();
            appTypes.add(EPMAuthoringAppType.toEPMAuthoringAppType("ARBORTEXT"));
            appTypes.add(EPMAuthoringAppType.toEPMAuthoringAppType("ISODRAW"));
            appTypes.add(EPMAuthoringAppType.toEPMAuthoringAppType("GALAXY"));
            appTypes.add(EPMAuthoringAppType.toEPMAuthoringAppType("GRAPHICSEDITOR"));
            QuerySpec query = new QuerySpec(EPMDocument.class);
            ClassAttribute attr = new ClassAttribute(EPMDocument.class, "master>name");
            // UPPER makes the name sort ignore letter case, so "abc" and "ABC" sort together, and
            // the caller's locale is passed to the OrderBy.
            SQLFunction func = SQLFunction.newSQLFunction("UPPER", attr);
            OrderBy order = new OrderBy(func, false, locale);
            // The service is asked for latest iterations including subtypes, without its own
            // visibility option; visibility is applied afterward through filterObjects.
            Enumeration epmDocs = getTemplates(wtcontainer, query, new OrderBy[]{order}, false, true, false, true).getEnumeration();
            ArrayList<EPMDocument> epmCollection = new ArrayList();
            HashSet<WTContainedFilterable> filtered = new HashSet();

            while(epmDocs.hasMoreElements()) {
                EPMDocument epmDoc = (EPMDocument)epmDocs.nextElement();
                if (appTypes.contains(epmDoc.getAuthoringApplication())) {
                    if (visible) {
                        filtered.add(epmDoc);
                    } else {
                        epmCollection.add(epmDoc);
                    }
                }
            }

            // This set stays empty when visible is false, because those documents go straight into
            // epmCollection.
            if (!filtered.isEmpty()) {
                HashMap<WTContainedFilterable, Boolean> filteredMap = filterObjects(filtered, wtcontainer);

                for(Map.Entry<WTContainedFilterable, Boolean> entry : filteredMap.entrySet()) {
                    boolean isFiltered = entry.getValue();
                    // A true value means the container filtered the object out, so only false
                    // entries are kept.
                    if (!isFiltered) {
                        epmCollection.add((EPMDocument)entry.getKey());
                    }
                }
            }

            return epmCollection;
        } catch (Exception e) {
            // Every exception, including a WTException, is wrapped in a new WTException.
            throw new WTException(e);
        }
    }

    private static HashMap<WTContainedFilterable, Boolean> filterObjects(HashSet<WTContainedFilterable> filtered, WTContainer context) throws WTException {
        return WTContainerHelper.service.filterObjects(filtered, context);
    }

    private static QueryResult getTemplates(WTContainer container, QuerySpec qs, OrderBy[] orderBy, boolean onlyVisible, boolean latestIteration, boolean inWorkingFolder, boolean includeSubTypes) throws WTException {
        return EnterpriseHelper.service.getTemplates(container, qs, orderBy, onlyVisible, latestIteration, inWorkingFolder, includeSubTypes);
    }

    /**
     * Returns latest-iteration, latest-revision template parts of the chosen type that are working
     * or checked in, gathered across one or more containers.
     */
    public static ArrayList<WTPart> getISPSTemplates(WTContainer container, boolean ps) throws WTException {
        WTCollection collection = new WTArrayList();
        ArrayList<WTPart> aList = new ArrayList();
        String strType = "wt.part.WTPart|com.lorlevik.sis.Base|com.lorlevik.sis.BaseDiv|com.lorlevik.sis.IsRoot";
        if (ps) {
            strType = "wt.part.WTPart|com.lorlevik.sis.Base|com.lorlevik.sis.BaseDiv|com.lorlevik.sis.PsSection|com.lorlevik.sis.PsRoot";
        }

        // Use only the last segment of the type path
        int index = strType.lastIndexOf('|');
        // The guard leaves strType whole when it has no '|' or ends with one. For example, the IS
        // path becomes "com.lorlevik.sis.IsRoot".
        if (index > 0 && index < strType.length() - 1) {
            strType = strType.substring(index + 1);
        }

        QuerySpec qs = new QuerySpec(WTPart.class);
        TypeIdentifier typeIden = TypeIdentifierHelper.getTypeIdentifier(strType);
        SearchCondition typeSc = TypedUtilityServiceHelper.service.getSearchCondition(typeIden, true);
        qs.appendWhere(typeSc, new int[0]);
        qs.appendAnd();
        qs.appendWhere(new SearchCondition(WTPart.class, "iterationInfo.latest", "TRUE"), new int[0]);
        // The logical identifier factory maps the "isTemplate" attribute of the type to its
        // queryable attribute name, which feeds the next condition.
        IdentifierFactory logicalIF = (IdentifierFactory)DefaultServiceProvider.getService(IdentifierFactory.class, "logical");
        AttributeTypeIdentifier templateAttrIden = (AttributeTypeIdentifier)logicalIF.get("isTemplate", strType);
        qs.appendAnd();
        qs.appendWhere(new SearchCondition(WTPart.class, templateAttrIden.getAttributeName(), "TRUE"), new int[0]);
        qs.appendAnd();
        // The parentheses make the OR apply only to the two checkout states, so the earlier AND
        // conditions still hold for both.
        qs.appendOpenParen();
        qs.appendWhere(new SearchCondition(WTPart.class, "checkoutInfo.state", "=", WorkInProgressState.WORKING), new int[0]);
        qs.appendOr();
        qs.appendWhere(new SearchCondition(WTPart.class, "checkoutInfo.state", "=", WorkInProgressState.CHECKED_IN), new int[0]);
        qs.appendCloseParen();
        HashSet<WTContainer> hSet = new HashSet();
        WTContainerRef contRef = WTContainerRef.newWTContainerRef(container);
        // Other containers are searched directly. An exchange container expands to every product
        // and library. An organization container expands to those whose containerReference is that
        // organization.
        if (!(container instanceof ExchangeContainer) && !(container instanceof OrgContainer)) {
            hSet.add(container);
        } else {
            QuerySpec prodQs = new QuerySpec(PDMLinkProduct.class);
            if (container instanceof OrgContainer) {
                // The index 0 refers to the first class in prodQs, the PDMLinkProduct.
                prodQs.appendWhere(new SearchCondition(PDMLinkProduct.class, "containerReference.key", "=", (ObjectIdentifier)contRef.getKey()), new int[]{0});
            }

            QueryResult qr = PersistenceHelper.manager.find(prodQs);
            if (qr != null) {
                while(qr.hasMoreElements()) {
                    WTContainer cont = (WTContainer)qr.nextElement();
                    hSet.add(cont);
                }
            }

            QuerySpec libQs = new QuerySpec(WTLibrary.class);
            if (container instanceof OrgContainer) {
                libQs.appendWhere(new SearchCondition(WTLibrary.class, "containerReference.key", "=", (ObjectIdentifier)contRef.getKey()), new int[]{0});
            }

            qr = PersistenceHelper.manager.find(libQs);
            if (qr != null) {
                while(qr.hasMoreElements()) {
                    WTContainer cont = (WTContainer)qr.nextElement();
                    hSet.add(cont);
                }
            }
        }

        // Each container gets its own lookup with the same QuerySpec, and all results go into one
        // collection.
        Iterator contIter = hSet.iterator();

        while(contIter.hasNext()) {
            WTContainer product = (WTContainer)contIter.next();
            LookupSpec lSpec = new LookupSpec(qs, WTContainerRef.newWTContainerRef(product));

            try {
                // This asks the lookup to override filterable visibility, so the container's
                // visibility rules do not hide template parts.
                lSpec.setOverrideFilterableVisibility(true);
            } catch (WTPropertyVetoException e) {
                throw new WTException(e);
            }

            QueryResult qr = WTContainerHelper.service.lookup(lSpec);
            LatestConfigSpec cfgSpec = new LatestConfigSpec();
            // LatestConfigSpec narrows each lookup's results to the latest iteration of each part.
            qr = cfgSpec.process(qr);
            Enumeration enu = qr.getEnumeration();

            while(enu.hasMoreElements()) {
                Object element = enu.nextElement();
                if (element instanceof WTPart) {
                    collection.add((WTPart)element);
                }
            }
        }

        // checkLatestRevisions maps each collected part to a Boolean. For example, if a part is
        // found at revision A and again at revision B, only B maps to true.
        WTKeyedMap map = areLatestRevisions(collection, true);
        Iterator colIter = collection.persistableIterator();

        while(colIter.hasNext()) {
            WTPart part = (WTPart)colIter.next();
            Boolean isLatest = (Boolean)map.get(part);
            // This assumes the map has an entry for every part in the collection; a missing entry
            // would throw on unboxing.
            if (isLatest.booleanValue()) {
                aList.add(part);
            }
        }

        return aList;
    }

    public static WTKeyedMap areLatestRevisions(WTCollection iterations, boolean returnLatestIterations) throws WTException {
        return VersionControlHelper.service.checkLatestRevisions(iterations, returnLatestIterations);
    }
}
