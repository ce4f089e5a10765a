/*
 * Checks LoadEPMDoc, which links a part to a document from a load row and finds documents by
 * number or CAD name, version and iteration. Each test starts with part P1 A.1 and document D1
 * A.1, whose CAD name is d1. Console output and the LoadEPMDoc logger are captured so that
 * messages can be asserted. The loader cache keeps documents between lookups, so tests clear it
 * when a lookup must reach the store.
 */
package wt.epm;

import static host.TestData.IS;
import static host.TestData.XML;
import static host.TestData.document;
import static host.TestData.iterate;
import static host.TestData.part;
import static host.TestData.product;
import static host.TestData.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import host.TestData;
import wt.epm.structure.EPMDescribeLink;
import wt.fc.PersistenceServerHelper;
import wt.load.LoadServerHelper;
import wt.part.WTPart;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.vc.wip.WorkInProgressState;

public class LoadEPMDocTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final StringWriter log = new StringWriter();
    /**
     * Holds the original System.out so that tearDown can put it back after capture.
     */
    private final PrintStream console = System.out;
    private WTPart part;
    private EPMDocument doc;

    @Before
    public void setUp() throws Exception {
        TestData.reset();
        part = part("P1", IS, product);
        doc = document("D1", "GALAXY", XML, product);
        // Autoflush makes each println reach the buffer at once, so it can be read right after a
        // call.
        System.setOut(new PrintStream(out, true));
        Logger.getLogger(LoadEPMDoc.class.getName()).addAppender(new WriterAppender(new SimpleLayout(), log));
    }

    @After
    public void tearDown() {
        System.setOut(console);
        // Removes the appender added in setUp, which would otherwise keep writing into a finished
        // test's writer. Any other appenders on this logger are removed as well.
        Logger.getLogger(LoadEPMDoc.class.getName()).removeAllAppenders();
    }

    /**
     * Takes keys and values in alternating order. An odd count throws
     * ArrayIndexOutOfBoundsException, and a null value throws because Hashtable rejects nulls.
     */
    private static Hashtable<String, String> values(String... pairs) {
        Hashtable<String, String> values = new Hashtable<>();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    private static boolean load(Hashtable<String, String> row, Hashtable<String, String> common, Vector<Object> extraInfo) {
        return LoadEPMDoc.createPartEPMDocDescribes(row, common, extraInfo);
    }

    private static List<EPMDescribeLink> links() {
        return PersistenceServerHelper.manager.stored(EPMDescribeLink.class);
    }

    @Test
    public void linksPartToDocumentOnce() throws Exception {
        Vector<Object> extraInfo = new Vector<>();
        // The fileName d1 matches D1's CAD name. One localized message for key "6", naming the
        // document and the part, is added to extraInfo.
        assertTrue(load(values("partNumber", "P1", "fileName", "d1"), values(), extraInfo));
        assertEquals(1, links().size());
        assertSame(part, links().get(0).getRoleAObject());
        assertSame(doc, links().get(0).getRoleBObject());
        assertEquals(List.of(WTMessage.getLocalizedMessage("wt.part.partResource", "6", new Object[]{doc.getIdentity(), part.getIdentity()})), extraInfo);

        // A repeat load still returns true, but it adds no link and no message and only logs that
        // the link already exists.
        assertTrue(load(values("partNumber", "P1", "fileName", "d1"), values(), extraInfo));
        assertEquals(1, links().size());
        assertEquals(1, extraInfo.size());
        assertTrue(log.toString().contains("already exists"));
    }

    @Test
    public void readsRowThenCommonValuesWithBlanksAbsent() throws Exception {
        iterate(part, "B", "1");
        iterate(doc, "A", "2");
        // The blank fileName is treated as absent, so the docNumber d1 is used. partVersion A and
        // docVersion A come from the common values and docIteration 1 from the row, so the loader
        // picks part A.1 over B.1 and document A.1 over A.2.
        assertTrue(load(values("partNumber", "P1", "fileName", " ", "docNumber", "d1", "docIteration", "1"), values("partVersion", "A", "docVersion", "A"), new Vector<>()));
        assertSame(part, links().get(0).getRoleAObject());
        assertSame(doc, links().get(0).getRoleBObject());
    }

    @Test
    public void missingPartOrDocumentAndCheckedOutDocumentFail() throws Exception {
        assertFalse(load(values("partNumber", "P9", "fileName", "d1"), values(), new Vector<>()));
        assertFalse(load(values("partNumber", "P1", "fileName", "d9"), values(), new Vector<>()));
        doc.setCheckoutState(WorkInProgressState.CHECKED_OUT);
        assertFalse(load(values("partNumber", "P1", "docNumber", "D1"), values(), new Vector<>()));
        // None of the failed loads leaves a link, and each failure writes its reason to the
        // console.
        assertTrue(links().isEmpty());
        assertTrue(out.toString().contains("Part \"P9\" not found."));
        assertTrue(out.toString().contains("Document \"d9\" not found."));
        assertTrue(out.toString().contains("the document is checked out, D1 A.1"));
        // A WTPart class passed as the link class makes the duplicate check throw.
        assertThrows(WTException.class, () -> LoadEPMDoc.isDuplicateLinkRecord(1, 2, WTPart.class));
    }

    @Test
    public void getDocumentPicksVersionAndIteration() throws Exception {
        EPMDocument a2 = iterate(doc, "A", "2");
        EPMDocument b1 = iterate(a2, "B", "1");
        // With a number and no version the latest iteration B.1 is returned. The cache is cleared
        // after each hit because a found document is cached under every key, so the next lookup
        // would return it again.
        assertSame(b1, LoadEPMDoc.getDocument("D1", null, null, null));
        LoadServerHelper.clearCache();
        // Version A without an iteration gives the latest A iteration, which is A.2.
        assertSame(a2, LoadEPMDoc.getDocument(null, "d1", "A", null));
        LoadServerHelper.clearCache();
        assertSame(doc, LoadEPMDoc.getDocument(null, "d1", "A", "1"));
        assertNull(LoadEPMDoc.getDocument("d9", null, null, null));
    }

    /**
     * After one lookup the store is replaced with an empty one, so every later hit must come from
     * the cache. Any mix of number, CAD name, version and iteration returns D1, even with all four
     * null.
     */
    @Test
    public void foundDocumentIsCachedUnderEveryKey() throws Exception {
        LoadEPMDoc.getDocument("d1", null, null, null);
        PersistenceServerHelper.manager = new PersistenceServerHelper();
        assertSame(doc, LoadEPMDoc.getDocument(null, "d1", null, null));
        assertSame(doc, LoadEPMDoc.getDocument(null, "D1", "A", null));
        assertSame(doc, LoadEPMDoc.getDocument(null, "D1", "A", "1"));
        assertSame(doc, LoadEPMDoc.getDocument("D1", null, "A", null));
        assertSame(doc, LoadEPMDoc.getDocument("d1", null, "A", "1"));
        assertSame(doc, LoadEPMDoc.getDocument(null, null, null, null));
    }

    @Test
    public void checkedOutOrAmbiguousDocumentThrows() throws Exception {
        doc.setCheckoutState(WorkInProgressState.CHECKED_OUT);
        // A checked-out document makes the lookup throw, with its CAD name, version, iteration and
        // checkout state in the message.
        assertEquals("Operation failed because the document is checked out, d1 A.1 with state of Checked out",
                assertThrows(WTException.class, () -> LoadEPMDoc.getDocument("d1", null, null, null)).getMessage());
        save(EPMDocument.newEPMDocument("D2", "D2", "shared", "GALAXY", XML));
        save(EPMDocument.newEPMDocument("D3", "D3", "shared", "GALAXY", XML));
        // Two documents that share the CAD name "shared" make the lookup throw with the count
        // found, instead of returning one of them.
        assertEquals("Searching for document returned 2 documents, document criteria = CADName shared Only one document expected.",
                assertThrows(WTException.class, () -> LoadEPMDoc.getDocument("shared", null, null, null)).getMessage());
    }
}
