/*
 * Finds CAD documents during data loading and links them to parts. getDocument resolves a document
 * by CAD name or number, plus an optional version and iteration. It checks the load cache first
 * and then the database, rejecting checked-out or ambiguous matches. Each document it finds passes
 * through cacheDocument, which stores it under several key combinations and makes it the current
 * IBA holder, so later attribute rows apply to it. createPartEPMDocLink reads part and document
 * criteria from a load row, resolves both, and inserts a describe link unless
 * isDuplicateLinkRecord already finds one between the same two objects.
 */
package wt.epm;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.epm.structure.EPMDescribeLink;
import wt.fc.BinaryLink;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.iba.value.service.LoadValue;
import wt.load.LoadServerHelper;
import wt.log4j.LogR;
import wt.part.LoadPart;
import wt.part.WTPart;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTContext;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.vc.VersionControlHelper;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressHelper;

public final class LoadEPMDoc {

    /**
     * Cache key for the most recently cached document; cacheDocument sets it on success and
     * removes it when given null.
     */
    private static String CURRENT_CONTENT_HOLDER = "Current ContentHolder";
    private static final String DOCUMENT_CACHE_KEY = "EPM_DOCUMENT_CACHE_KEY:";
    /**
     * A one-element array holding 0, passed to every appendWhere so each condition applies to the
     * query's first class entry.
     */
    private static final int TABLE_0[] = new int[1];
    private static final Logger logger = LogR.getLogger(LoadEPMDoc.class.getName());
    private static String RESOURCE = "wt.part.partResource";

    /**
     * Builds the same key as cacheDocument, so a document is found only when the arguments match
     * one of the combinations cached there.
     */
    private static EPMDocument getCachedDocument(String cadName, String docNumber, String docVersion, String docIteration) throws WTException {
        return (EPMDocument) LoadServerHelper.getCacheValue(getDocumentCacheKey(cadName, docNumber, docVersion, docIteration));
    }

    // CAD names go before the separator, numbers after it, so both kinds of key never collide
    private static String getDocumentCacheKey(String cadName, String docNumber, String docVersion, String docIteration) throws WTException {
        // Example: CAD name "bracket.prt", version "A", iteration "2" gives
        // "EPM_DOCUMENT_CACHE_KEY:BRACKET.PRT||A|2", while number "100" alone gives
        // "EPM_DOCUMENT_CACHE_KEY:|100". Names and numbers are upper-cased, but version and
        // iteration keep their case, so lookups must match those exactly.
        StringBuffer sb = new StringBuffer(DOCUMENT_CACHE_KEY);
        // With neither name nor number, the key is the bare prefix, which serves as the slot for
        // the current document; version and iteration are then ignored, and an iteration without a
        // version is dropped.
        if (cadName != null || docNumber != null) {
            if (cadName != null) {
                sb.append(cadName.toUpperCase()).append("|");
            } else {
                sb.append("|").append(docNumber.toUpperCase());
            }
            if (docVersion != null) {
                sb.append("|").append(docVersion);
                if (docIteration != null) {
                    sb.append("|").append(docIteration);
                }
            }
        }
        return sb.toString();
    }

    /**
     * A null document clears only the bare-prefix and current-holder entries; name and number keys
     * cached earlier stay in place.
     */
    private static EPMDocument cacheDocument(EPMDocument doc) throws WTException {
        if (doc == null) {
            LoadServerHelper.removeCacheValue(getDocumentCacheKey(null, null, null, null));
            LoadServerHelper.removeCacheValue(CURRENT_CONTENT_HOLDER);
            LoadValue.establishCurrentIBAHolder(null);
        } else {
            String docNumber = doc.getNumber();
            String cadName = doc.getCADName();
            String docVersion = VersionControlHelper.getVersionIdentifier(doc).getValue();
            String docIteration = VersionControlHelper.getIterationIdentifier(doc).getValue();
            // Seven keys cover every lookup getDocument can make for this document, from the bare
            // prefix up to name or number with version and iteration.
            LoadServerHelper.setCacheValue(getDocumentCacheKey(null, null, null, null), doc);
            LoadServerHelper.setCacheValue(getDocumentCacheKey(cadName, null, null, null), doc);
            LoadServerHelper.setCacheValue(getDocumentCacheKey(null, docNumber, null, null), doc);
            LoadServerHelper.setCacheValue(getDocumentCacheKey(null, docNumber, docVersion, null), doc);
            LoadServerHelper.setCacheValue(getDocumentCacheKey(null, docNumber, docVersion, docIteration), doc);
            LoadServerHelper.setCacheValue(getDocumentCacheKey(cadName, null, docVersion, null), doc);
            LoadServerHelper.setCacheValue(getDocumentCacheKey(cadName, null, docVersion, docIteration), doc);
            LoadServerHelper.setCacheValue(CURRENT_CONTENT_HOLDER, doc);
        }
        // Runs for both branches, so attribute rows that follow attach to this document, or to
        // none after a null.
        LoadValue.establishCurrentIBAHolder(doc);
        LoadValue.beginIBAContainer();
        return doc;
    }

    /**
     * CAD name wins over number when both are given, and the number is never consulted. A cache
     * miss with no matching row returns null and caches nothing; a found document is cached, so
     * repeat calls with the same criteria skip the query.
     */
    public static EPMDocument getDocument(String cadName, String docNumber, String docVersion, String docIteration) throws WTException {
        EPMDocument cacheEPMDoc = getCachedDocument(cadName, docNumber, docVersion, docIteration);
        LatestConfigSpec latestCS = null;
        // With both name and number null, no query runs and the result is whatever sits under the
        // bare prefix, that is, the last document cached.
        if (cacheEPMDoc == null && (cadName != null || docNumber != null)) {
            QuerySpec query = new QuerySpec(EPMDocument.class);
            if (cadName != null) {
                query.appendWhere(new SearchCondition(EPMDocument.class, "master>CADName", "=", cadName, false), TABLE_0);
            } else {
                // Only the number is upper-cased for the query; a CAD name is compared exactly as
                // given.
                query.appendWhere(new SearchCondition(EPMDocument.class, "master>number", "=", docNumber.toUpperCase(), false), TABLE_0);
            }
            // No version: restrict to latest iterations and filter with a LatestConfigSpec.
            // Version without iteration: the latest iteration of that version. Both given: that
            // exact iteration.
            if (docVersion == null) {
                query.appendAnd();
                query.appendWhere(new SearchCondition(EPMDocument.class, "iterationInfo.latest", "TRUE"), TABLE_0);
                latestCS = new LatestConfigSpec();
            } else {
                query.appendAnd();
                query.appendWhere(new SearchCondition(EPMDocument.class, "versionInfo.identifier.versionId", "=", docVersion, false), TABLE_0);
                if (docIteration == null) {
                    query.appendAnd();
                    query.appendWhere(new SearchCondition(EPMDocument.class, "iterationInfo.latest", "TRUE"), TABLE_0);
                } else {
                    query.appendAnd();
                    query.appendWhere(new SearchCondition(EPMDocument.class, "iterationInfo.identifier.iterationId", "=", docIteration, false), TABLE_0);
                }
            }
            // The config spec adds its criteria before the query runs and processes the result
            // afterwards; both steps are skipped when a version was given.
            if (latestCS != null) {
                query = latestCS.appendSearchCriteria(query);
            }
            QueryResult qr = PersistenceHelper.manager.find(query);
            if (latestCS != null) {
                qr = latestCS.process(qr);
            }
            int size = qr.size();
            if (size >= 1) {
                EPMDocument epmDoc = (EPMDocument) qr.nextElement();
                // The checkout test runs on the first row before the size check, so several
                // matches whose first is checked out report the checkout rather than the
                // ambiguity.
                if (WorkInProgressHelper.isCheckedOut(epmDoc)) {
                    // Label is the localized version display followed by "." and the iteration,
                    // for example "A.2".
                    String versionLabel = epmDoc.getVersionDisplayIdentifier().getLocalizedMessage(WTContext.getContext().getLocale()) + "." + epmDoc.getIterationIdentifier().getValue();
                    String state = WorkInProgressHelper.getState(epmDoc).getDisplay();
                    String s = "Operation failed because the document is checked out, " + (cadName != null ? cadName : docNumber) + " " + versionLabel + " with state of " + state;
                    throw new WTException(s);
                }
                if (size > 1) {
                    StringBuffer errMsg = new StringBuffer();
                    if (cadName != null) {
                        errMsg.append("CADName " + cadName);
                    } else {
                        errMsg.append("number " + docNumber);
                    }
                    if (docVersion != null) {
                        errMsg.append(", " + docVersion);
                        if (docIteration != null) {
                            errMsg.append("." + docIteration);
                        }
                    }
                    String s = "Searching for document returned " + size + " documents, document criteria = " + errMsg + " Only one document expected.";
                    throw new WTException(s);
                }
                cacheEPMDoc = cacheDocument(epmDoc);
            }
        }
        return cacheEPMDoc;
    }

    /**
     * Returns false when the part or document cannot be found or any exception occurs. Returns
     * true both when a link is inserted and when one already exists, so a rerun of the same load
     * row is not reported as a failure.
     */
    protected static boolean createPartEPMDocLink(Hashtable specAtts, Hashtable commonAtts, Vector<Object> extraInfo) {
        try {
            String partNumber = getValue("partNumber", specAtts, commonAtts, false);
            String partVersion = getValue("partVersion", specAtts, commonAtts, false);
            String partIteration = getValue("partIteration", specAtts, commonAtts, false);
            String partView = getValue("partView", specAtts, commonAtts, false);
            String partVariationName1 = getValue("partVariation1", specAtts, commonAtts, false);
            String partVariationName2 = getValue("partVariation2", specAtts, commonAtts, false);
            String organizationName = getValue("organizationName", specAtts, commonAtts, false);
            String organizationID = getValue("organizationID", specAtts, commonAtts, false);
            if (partView != null && partView.equals("")) {
                partView = null;
            }
            if (partVariationName1 != null && partVariationName1.equals("")) {
                partVariationName1 = null;
            }
            if (partVariationName2 != null && partVariationName2.equals("")) {
                partVariationName2 = null;
            }
            if (organizationName != null && organizationName.equals("")) {
                organizationName = null;
            }
            if (organizationID != null && organizationID.equals("")) {
                organizationID = null;
            }
            WTPart part = LoadPart.getPart(partNumber, partVersion, partIteration, partView, partVariationName1, partVariationName2, organizationID, organizationName);
            if (part == null) {
                LoadServerHelper.printMessage("\nPart \"" + partNumber + "\" not found.");
                return false;
            }
            // The row's "fileName" attribute is used as the document's CAD name.
            String docCADName = getValue("fileName", specAtts, commonAtts, false);
            String docNumber = getValue("docNumber", specAtts, commonAtts, false);
            String docVersion = getValue("docVersion", specAtts, commonAtts, false);
            String docIteration = getValue("docIteration", specAtts, commonAtts, false);
            String docDescription = docCADName != null ? docCADName : docNumber;
            EPMDocument epmDoc = getDocument(docCADName, docNumber, docVersion, docIteration);
            if (epmDoc == null) {
                LoadServerHelper.printMessage("Document \"" + docDescription + "\" not found.");
                return false;
            }
            // Links are compared by persisted object ids, so both objects must already be stored.
            long lPartID = part.getPersistInfo().getObjectIdentifier().getId();
            long lEPMDocID = epmDoc.getPersistInfo().getObjectIdentifier().getId();
            // Looks for an existing describe link with the part's id in role A and the document's
            // id in role B.
            if (!isDuplicateLinkRecord(lPartID, lEPMDocID, EPMDescribeLink.class)) {
                EPMDescribeLink link = EPMDescribeLink.newEPMDescribeLink(part, epmDoc);
                PersistenceServerHelper.manager.insert(link);
                String strDesc[] = {epmDoc.getIdentity(), part.getIdentity()};
                // Adds a localized confirmation built from resource key "6" with the document and
                // part identities, for the caller to report.
                extraInfo.addElement(WTMessage.getLocalizedMessage(RESOURCE, "6", strDesc));
                return true;
            }
            logger.error("Part-EPMDoc describe link from [" + part.getNumber() + " - " + part.getName() + " ] to [" + docDescription + " - "
                    + epmDoc.getName() + " ] already exists.");
            return true;
        } catch (WTException wte) {
            LoadServerHelper.printMessage("\ncreatePartEPMDocLink: " + wte.getLocalizedMessage());
            wte.printStackTrace();
            return false;
        } catch (Exception exc) {
            LoadServerHelper.printMessage("\ncreatePartEPMDocLink: " + exc.getMessage());
            exc.printStackTrace();
        }
        return false;
    }

    /**
     * Public entry point for describe-link rows; all work happens in createPartEPMDocLink.
     */
    public static boolean createPartEPMDocDescribes(Hashtable specAtts, Hashtable commonAtts, Vector<Object> extraInfo) {
        return createPartEPMDocLink(specAtts, commonAtts, extraInfo);
    }

    /**
     * required true is passed to LoadServerHelper.getValue as 0 and false as 1. Results are
     * trimmed, and a blank such as "  " comes back as null, so callers can test for null alone.
     */
    protected static String getValue(String name, Hashtable contRowAttValues, Hashtable commonAttValues, boolean required) throws WTException {
        String value = LoadServerHelper.getValue(name, contRowAttValues, commonAttValues, required ? 0 : 1);
        if (value != null) {
            value = value.trim();
            if (value.equals("")) {
                value = null;
            }
        }
        return value;
    }

    /**
     * Rejects any class that is not a BinaryLink before building the query. Example: ids 5 and 9
     * return true only if some stored row of c links object 5 in role A to object 9 in role B.
     */
    public static boolean isDuplicateLinkRecord(long roleAObjID, long roleBObjID, Class c) throws WTException {
        if (!BinaryLink.class.isAssignableFrom(c)) {
            throw new WTException(c + " does not inherit from BinaryLink.");
        }
        QuerySpec qs = new QuerySpec();
        qs.appendClassList(c, true);
        qs.appendWhere(new SearchCondition(c, "roleAObjectRef.key.id", "=", roleAObjID), TABLE_0);
        qs.appendAnd();
        qs.appendWhere(new SearchCondition(c, "roleBObjectRef.key.id", "=", roleBObjID), TABLE_0);
        QueryResult qr = PersistenceHelper.manager.find(qs);
        // Only whether a row exists matters, so the result is never read beyond the first check.
        return qr.hasMoreElements();
    }

}
