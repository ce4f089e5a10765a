package com.lorlevik.arbortext.windchill.arbortextutil;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.common.impl.LogicalIdentifierFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import wt.content.ApplicationData;
import wt.content.ContentHelper;
import wt.content.ContentRoleType;
import wt.content.ContentServerHelper;
import wt.epm.EPMDocument;
import wt.epm.EPMDocumentType;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.fc.WTObject;
import wt.fc.collections.CollectionsHelper;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.log4j.LogR;
import wt.navigation.DTRequest;
import wt.navigation.DependencyHelper;
import wt.navigation.PartRequest;
import wt.part.WTPart;
import wt.type.TypedUtility;
import wt.util.InstalledProperties;
import wt.util.WTContext;
import wt.util.WTException;
import wt.util.WTProperties;

/**
 * This class contains the helper methods to accomplish XSL transformation of XMLContent held
 * by IS CTDS - EPMDocument or SIM ISSC - WTPart
 */
public class XSLTransformationHelper {
    /**
     * Paths and markers are built once at class load and shared by all calls.
     */
    private static final Logger log;
    private static String wcBaseUrl = null;
    private static String xhtml1DTD = null;
    private static String docTypeDeclaration = null;
    private static String xmlDeclarationStart = null;
    private static String xmlDeclarationEnd = null;
    private static String htmlDocTypeStart = null;
    public static final String ARBORTEXT_XML_DOCTYPE = "PUB_COMPOUNDTEXT";
    public static final String CONTENT_HOLDER_TYPE_IDENTIFIER = "com.lorlevik.sis.ContentRef";

    static {
        try {
            log = LogR.getLogger(XSLTransformationHelper.class.getName());
            //Get Windchill Codebase Location
            wcBaseUrl = WTProperties.getServerProperties().getProperty("wt.codebase.location");
            // Forward slashes keep the DTD path usable as a file URI. They also keep it free of
            // backslashes, which the replaceFirst replacement string in sanitize would treat as
            // escapes.
            wcBaseUrl = wcBaseUrl.replace("\\", "/");

            //XHTML 1 DTD Location
            xhtml1DTD = wcBaseUrl + "/com/lorlevik/core/richtext/xhtml1-transitional.dtd";

            docTypeDeclaration = "<!DOCTYPE";

            xmlDeclarationStart = "<?xml";
            xmlDeclarationEnd = "?>";

            htmlDocTypeStart = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN'";
        } catch (IOException e) {
            e.printStackTrace();
            // A failure to read server properties makes class initialisation fail, so the class
            // stays unusable.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Method to check if the object passed is of a kind on which XSL Transformation
     * operations can be performed.
     * 
     * @param obj The object to be checked for type.
     * @return true - if the object is of a kind - WTPart, EPMDocument
     */
    private static boolean isObjectTypeSupported(final WTObject obj) {
        boolean isSupportedObjType = false;
        // Null and any type other than EPMDocument or WTPart give false.
        if (obj != null && (obj instanceof EPMDocument || obj instanceof WTPart)) {
            isSupportedObjType = true;
        }
        log.debug("isObjectTypeSupported() for " + obj + " returned " + isSupportedObjType);
        return isSupportedObjType;
    }

    /**
     * Method to check if the object passed is a valid candidate for XSL transformation.
     * 
     * @param obj The object to be checked for XSL Transformation
     * @return true if the object can support XSL Transformation
     */
    public static boolean isObjectSupportedForXSLTranformation(final WTObject obj) {
        boolean isSupported = false;
        try {
            if (isObjectTypeSupported(obj)) {
                if (obj instanceof EPMDocument) {
                    EPMDocumentType docType = ((EPMDocument) obj).getDocType();
                    // An EPMDocument is supported only if its doc type is PUB_COMPOUNDTEXT.
                    if (docType != null && docType.equals(EPMDocumentType.toEPMDocumentType(ARBORTEXT_XML_DOCTYPE))) {
                        isSupported = true;
                    }
                } else if (obj instanceof WTPart) {
                    // A WTPart is never supported unless Windchill.SIS is installed.
                    if (!InstalledProperties.isInstalled("Windchill.SIS")) {
                        log.debug("isObjectSupportedForXSLTranformation() - Not a SIM server");
                        return isSupported;
                    }
                    WTPart part = (WTPart) obj;
                    //The part is supported only if it is of the ContentRef type or a subtype of it
                    TypeIdentifier TI_CONTENT_REF = (TypeIdentifier) LogicalIdentifierFactory.getInstance().get(CONTENT_HOLDER_TYPE_IDENTIFIER);
                    if (TypedUtility.getTypeIdentifier(part).isDescendedFrom(TI_CONTENT_REF)) {
                        isSupported = true;
                    }
                }

            }
        } catch (Exception e) {
            // Any exception results in false.
            log.debug("isObjectSupportedForXSLTranformation(): Caught Exception");
            e.printStackTrace();
        }
        log.debug("isObjectSupportedForXSLTranformation() for " + obj + " returned " + isSupported);
        return isSupported;
    }

    /**
     * Method the get the XSL Transformed HTML string for the XMLContent held by given EPMDocument/WTPart
     * 
     * @param obj Can be an EPMDocument or a WTPart (for SIM case)
     * @return XSL Transformed HTMLContent as String
     */
    public static String getTransformedHTMLContent(final WTObject obj) {
        // Returns null for null input, an unsupported type, a part with no PUB_COMPOUNDTEXT
        // dependent, or any failure.
        try {
            if (obj == null) {
                log.debug("getTransformedHTMLContent(): Input object is null");
                return null;
            }
            if (obj instanceof EPMDocument) {
                return getXSLTransformedContent((EPMDocument) obj);
            } else if (obj instanceof WTPart) {
                // Only the first PUB_COMPOUNDTEXT EPMDocument found among the dependents is
                // transformed. The dependents come from a hash set, so which one is first is not
                // defined when several match.
                WTCollection usesColl = collectDependents((WTPart) obj);
                if (usesColl != null) {
                    Object[] usesArray = usesColl.toArray();
                    for (Object element : usesArray) {
                        ObjectReference objRef = (ObjectReference) element;
                        Persistable persistObj = objRef.getObject();
                        if (persistObj instanceof EPMDocument) {
                            EPMDocument epmDoc = (EPMDocument) persistObj;
                            EPMDocumentType docType = epmDoc.getDocType();
                            if (docType != null && docType.equals(EPMDocumentType.toEPMDocumentType(ARBORTEXT_XML_DOCTYPE))) {
                                return getXSLTransformedContent(epmDoc);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            log.debug("getTransformedHTMLContent(): Caught Exception");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Method that gets the XML Content String held by the given EPMDocument and converts the same as a String.
     * 
     * @param epmDocument The EPMDocument whose content needs to be XSL transformed.
     * @return XSL Transformed HTMLContent as String
     */
    private static String getXSLTransformedContent(final EPMDocument epmDocument) {

        String rval = null;
        try {
            long startTime = System.currentTimeMillis();
            QueryResult contentDataHolder = ContentHelper.service.getContentsByRole(epmDocument, ContentRoleType.PRIMARY);
            // Only the first primary content item is read. With no primary content the result is
            // null.
            if (contentDataHolder.hasMoreElements()) {
                ApplicationData appData = (ApplicationData) contentDataHolder.nextElement();
                Persistable p = appData.getStreamData().getObject();
                InputStream retrievedStream = null;
                log.debug("Persistable p:" + p);
                retrievedStream = ContentServerHelper.service.findContentStream(appData);
                log.debug("retrievedStream :" + retrievedStream);
                BufferedReader in = new BufferedReader(new InputStreamReader(retrievedStream, "UTF-8"));
                StringBuilder responseBuilder = new StringBuilder();
                String inputLine = null;
                // readLine drops each line terminator and a "\n" is appended instead, so CRLF
                // input reaches sanitize with LF only. Its DOCTYPE pattern depends on that.
                while ((inputLine = in.readLine()) != null) {
                    responseBuilder.append(inputLine + "\n");
                }
                in.close();

                //Sanitize the input XML - Remove <!DOCTYPE if exists and add the XHTML 1 DOCTYPE after the xml declaration
                String sanitizedXML = sanitize(responseBuilder.toString());
                // The text is re-encoded as UTF-8 to match the decoding above.
                InputStream sanitizedStream = new ByteArrayInputStream(sanitizedXML.getBytes("UTF-8"));

                rval = getXSLTransformedString(new StreamSource(sanitizedStream));

                sanitizedStream.close();
                retrievedStream.close();
                if (log.isDebugEnabled()) {
                    //Code to write the output thumbnail to a file
                    writeToFile(rval);
                }
                long endTime = System.currentTimeMillis();
                log.debug("getXSLTransformedContent(): Getting XML Content and generating XSL Transformed HTML output took " + (endTime - startTime) + "  milisecs");

            }

        } catch (WTException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rval;
    }

    /**
     * Method to sanitize or to make changes the XMLContent in its form.
     * 
     * @param xmlStr The input xml content as String 
     * @return Sanitized input xml content as String
     */
    private static String sanitize(final String xmlStr) throws WTException {
        // Throws when the text has no "<?xml". Text without "<!DOCTYPE" is returned unchanged.
        String sanitizedStr = null;

        //Check if xml declaration start exists - if not, throw exception
        if (!xmlStr.contains(xmlDeclarationStart))
            throw new WTException("Document does not have XML Declaration PI");

        //xml declaration exists - check if DOCTYPE exists or not
        if (xmlStr.contains(docTypeDeclaration)) {
            // Keeps everything up to and including the first "?>". For `<?xml version="1.0"?>`,
            // indexOf gives 19, plus its length 2 gives 21, which is the whole declaration.
            String xmlDeclaration = xmlStr.substring(0, xmlStr.indexOf(xmlDeclarationEnd) + xmlDeclarationEnd.length());
            //Remove DOCTYPE, over any number of lines and with its internal subset
            sanitizedStr = xmlStr.replaceFirst("<!DOCTYPE[^>\\[]*(\\[[^\\]]*\\])?[^>]*>", "");
            //Add the XHTML 1 DOCTYPE after the xml declaration
            sanitizedStr = sanitizedStr.replaceFirst("<\\?xml .*\\?>", xmlDeclaration + "\n" + htmlDocTypeStart + " '" + xhtml1DTD + "'>");
        } else {
            sanitizedStr = xmlStr;
        }
        return sanitizedStr;
    }

    /**
     * Returns null on any configuration, parse, transform or I/O failure. The stylesheet is
     * reloaded from the classpath on every call.
     */
    private static String getXSLTransformedString(final StreamSource input) {
        String xslTransformedStr = null;
        try {
            Source xslSource = new StreamSource(WTContext.getContext().getResourceAsStream("/netmarkets/xsl/previewxml/previewxml.xsl"));
            Writer outputWriter = new StringWriter();
            StreamResult outputResult = new StreamResult(outputWriter);
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer(xslSource);
            // The input goes through the reader from createXMLReader so its entity rules apply
            // during the transform.
            SAXSource saxInput = new SAXSource(createXMLReader(), new InputSource(input.getInputStream()));
            transformer.transform(saxInput, outputResult);
            xslTransformedStr = outputWriter.toString();
            outputWriter.close();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return xslTransformedStr;

    }

    /**
     * The reader is namespace aware and does not expand external general entities.
     */
    private static XMLReader createXMLReader() throws ParserConfigurationException, SAXException {
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        parserFactory.setNamespaceAware(true);
        parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        XMLReader reader = parserFactory.newSAXParser().getXMLReader();
        reader.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                // Null falls back to default resolution, which loads the rich text DTD. Any other
                // DTD or external entity resolves to empty content instead of being fetched.
                if (isRichTextDTDResource(systemId)) {
                    return null;
                }
                return new InputSource(new StringReader(""));
            }
        });
        return reader;
    }

    /**
     * True only when systemId is a file URI whose canonical path lies under the directory holding
     * xhtml1DTD. Canonical paths resolve "..". The appended separator stops a sibling directory
     * with the same name prefix from matching. Null, malformed or non-file URIs give false.
     */
    private static boolean isRichTextDTDResource(final String systemId) {
        if (systemId == null) {
            return false;
        }
        try {
            File dtdDir = new File(xhtml1DTD).getCanonicalFile().getParentFile();
            File entityFile = new File(new URI(systemId)).getCanonicalFile();
            return dtdDir != null && entityFile.getPath().startsWith(dtdDir.getPath() + File.separator);
        } catch (Exception e) {
            return false;
        }
    }

    private static WTCollection collectDependents(WTPart part) throws WTException {
        // Collects one level of dependents of the part with all dependency tracing and all
        // associated EPMDocuments. The result is a hash set of those objects.
        NavigationCriteria navCriteria = NavigationCriteriaHelper.service.getDefaultNavigationCriteria(CollectionsHelper.singletonWTList(part), null);
        PartRequest partRequest = new PartRequest(new WTArrayList(Arrays.asList(part)), navCriteria, DTRequest.Scope.PDMLINK, 1, DTRequest.DependencyTracing.ALL);
        partRequest.setAssociatedEPMDocuments(PartRequest.AssociatedEPMDocuments.ALL);
        DependencyHelper dh = new DependencyHelper(partRequest);
        WTCollection collectedObjects = new WTHashSet(dh.getCollectedObjects().persistableCollection());
        return collectedObjects;
    }

    private static void writeToFile(final String html) {
        OutputStream out = null;

        try {
            out = new FileOutputStream("D:\\" + "thumbnail" + ".html");

            out.write(html.getBytes());
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
