/*
 * Checks TraversalHelper against a store rebuilt before each test. Most tests link parts to
 * documents with EPMDescribeLink and call getDescribeByDocuments, which returns a map from each
 * part to the documents, or links, left after the config specs and visibility rules are applied.
 * Further tests cover the single-result check, the conversion of part config specs to document
 * config specs, the resolution of part masters and the lookup of supersede links. The local
 * helpers build parts and documents in the shared product and read a map entry back as a list.
 */
package com.lorlevik.arbortext.windchill.arbortextutil;

import static host.TestData.IS;
import static host.TestData.XML;
import static host.TestData.iterate;
import static host.TestData.org;
import static host.TestData.product;
import static host.TestData.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import host.TestData;
import wt.access.AccessControlHelper;
import wt.epm.EPMDocConfigSpec;
import wt.epm.EPMDocument;
import wt.epm.structure.EPMDescribeLink;
import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTKeyedHashMap;
import wt.fc.collections.WTKeyedMap;
import wt.filter.NavigationCriteria;
import wt.lifecycle.State;
import wt.maturity.PromotionNoticeConfigSpec;
import wt.part.WTPart;
import wt.part.WTPartBaselineConfigSpec;
import wt.part.WTPartConfigSpec;
import wt.part.WTPartStandardConfigSpec;
import wt.projmgmt.admin.Project2;
import wt.sandbox.SandboxCheckinLink;
import wt.sandbox.SandboxCheckoutLink;
import wt.supersede.SupersedeGroup;
import wt.supersede.SupersedeLink;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.vc.baseline.Baseline;
import wt.vc.baseline.BaselineMember;
import wt.vc.config.BaselineConfigSpec;
import wt.vc.config.ConfigSpec;
import wt.vc.config.EffectivityConfigSpec;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressState;

public class TraversalHelperTest {
    @Before
    public void setUp() throws Exception {
        TestData.reset();
    }

    private static WTPart part(String number) throws WTException {
        return TestData.part(number, IS, product);
    }

    private static EPMDocument document(String number) throws WTException {
        return TestData.document(number, "GALAXY", XML, product);
    }

    private static EPMDescribeLink link(WTPart part, EPMDocument document) throws WTException {
        return save(EPMDescribeLink.newEPMDescribeLink(part, document));
    }

    /**
     * Wraps the specs in a mutable list. The helper reads and may replace the list, and List.of
     * alone would be immutable.
     */
    private static NavigationCriteria criteria(ConfigSpec... specs) {
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        criteria.setConfigSpecs(new ArrayList<>(List.of(specs)));
        return criteria;
    }

    /**
     * Calls the five-argument form. With inverse true the map values are documents, and with false
     * they are the describe links themselves.
     */
    private static WTKeyedMap describe(boolean inverse, NavigationCriteria criteria, boolean useEPMDocConfigSpec, WTPart... parts) throws WTException {
        return TraversalHelper.getDescribeByDocuments(new WTArrayList(List.of(parts)), EPMDescribeLink.class, inverse, criteria, useEPMDocConfigSpec);
    }

    /**
     * Copies the collection for one key into a list so that order can be asserted. A key with no
     * entry makes the cast yield null and fails with a NullPointerException instead of giving an
     * empty list.
     */
    private static List<Persistable> objects(WTKeyedMap map, Persistable key) {
        return new ArrayList<>(((WTCollection) map.get(key)).persistableCollection());
    }

    /**
     * Whole days after the epoch, for example day(3) is 259200000 milliseconds. Only their
     * relative order matters to the effectivity specs.
     */
    private static Timestamp day(int day) {
        return new Timestamp(86400000L * day);
    }

    @Test
    public void latestOrNoSpecMapsPartsToLatestDocumentsOrLinks() throws Exception {
        WTPart part = part("P1");
        EPMDocument old = document("D1");
        iterate(old, "A", "2");
        EPMDocument latest = document("D2");
        link(part, old);
        EPMDescribeLink toLatest = link(part, latest);
        // The link to D1 A.1 is dropped because A.2 is now the latest D1. The link is not moved to
        // A.2, so only D2 comes back.
        assertEquals(List.of(latest), objects(describe(true, criteria(new LatestConfigSpec()), false, part), part));
        // With no specs the result matches the latest spec, and inverse false returns the
        // surviving link instead of the document.
        assertEquals(List.of(toLatest), objects(describe(false, criteria(), false, part), part));
    }

    @Test
    public void specsTriedInOrderForPartsNotFoundYet() throws Exception {
        WTPart p1 = part("P1");
        WTPart p2 = part("P2");
        EPMDocument d1 = document("D1");
        EPMDocument d2 = document("D2");
        d2.setEffectiveDate(day(1));
        iterate(d2, "A", "2").setEffectiveDate(day(5));
        link(p1, d1);
        link(p2, d2);
        // P1 is answered by the latest spec. P2's link points to D2 A.1, which is not the latest,
        // so the latest spec leaves P2 empty. Only then is the effectivity spec tried at day 3,
        // and it picks A.1 (effective at day 1) over A.2 (effective at day 5).
        WTKeyedMap map = describe(true, criteria(new LatestConfigSpec(), EffectivityConfigSpec.newEffectivityConfigSpec(day(3))), false, p1, p2);
        assertEquals(List.of(d1), objects(map, p1));
        assertEquals(List.of(d2), objects(map, p2));

        WTPartConfigSpec emptyBaseline = WTPartConfigSpec.newWTPartConfigSpec();
        emptyBaseline.setBaselineActive(true);
        emptyBaseline.setBaseline(WTPartBaselineConfigSpec.newWTPartBaselineConfigSpec(save(new Baseline())));
        NavigationCriteria criteria = criteria(emptyBaseline);
        // A baseline with no members finds nothing, and without the fallback flag the map stays
        // empty.
        assertTrue(describe(true, criteria, false, p1).isEmpty());
        // The trailing true lets a part that nothing was found for fall back to the latest spec,
        // which yields D1.
        map = TraversalHelper.getDescribeByDocuments(new WTArrayList(List.of(p1)), EPMDescribeLink.class, true, criteria, false, true);
        assertEquals(List.of(d1), objects(map, p1));
        // After the fallback the caller's criteria still hold one spec, so the fallback must not
        // add its spec to the list passed in.
        assertEquals(1, criteria.getConfigSpecs().size());
        criteria.setConfigSpecs(null);
        // The fallback works even when the criteria carry a null spec list.
        map = TraversalHelper.getDescribeByDocuments(new WTArrayList(List.of(p1)), EPMDescribeLink.class, true, criteria, false, true);
        assertEquals(List.of(d1), objects(map, p1));
        // D1 has no effective date, so the effectivity spec leaves P1 nothing and the latest spec is tried.
        map = describe(true, criteria(EffectivityConfigSpec.newEffectivityConfigSpec(day(3)), new LatestConfigSpec()), false, p1);
        assertEquals(List.of(d1), objects(map, p1));
    }

    @Test
    public void partConfigSpecStandardBaselineEffectivityAndConversion() throws Exception {
        WTPart part = part("P1");
        EPMDocument a1 = document("D1");
        a1.setLifeCycleState(State.toState("RELEASED"));
        // a1 is RELEASED and CHECKED_OUT and effective at day 1. Its iteration a2 is INWORK and
        // WORKING and effective at day 5, so each spec below picks one of the two by a different
        // attribute.
        a1.setCheckoutState(WorkInProgressState.CHECKED_OUT);
        a1.setEffectiveDate(day(1));
        EPMDocument a2 = iterate(a1, "A", "2");
        a2.setLifeCycleState(State.toState("INWORK"));
        a2.setCheckoutState(WorkInProgressState.WORKING);
        a2.setEffectiveDate(day(5));
        link(part, a1);
        link(part, a2);
        WTPartConfigSpec spec = WTPartConfigSpec.newWTPartConfigSpec();
        spec.setStandardActive(true);
        spec.setStandard(WTPartStandardConfigSpec.newWTPartStandardConfigSpec(null, false));
        assertEquals(List.of(a1), objects(describe(true, criteria(spec), false, part), part));
        spec.setStandard(WTPartStandardConfigSpec.newWTPartStandardConfigSpec(State.toState("RELEASED"), true));
        assertEquals(List.of(a1), objects(describe(true, criteria(spec), false, part), part));
        spec.setStandard(WTPartStandardConfigSpec.newWTPartStandardConfigSpec(null, true));
        // With no state and true as the second argument, the WORKING iteration a2 wins. With
        // false, or with the RELEASED state, a1 is chosen.
        assertEquals(List.of(a2), objects(describe(true, criteria(spec), false, part), part));

        Baseline baseline = save(new Baseline());
        save(new BaselineMember(baseline, a1));
        spec.setBaselineActive(true);
        spec.setBaseline(WTPartBaselineConfigSpec.newWTPartBaselineConfigSpec(baseline));
        // Once the baseline is active it decides over the still-active standard spec, and only the
        // member a1 is returned.
        assertEquals(List.of(a1), objects(describe(true, criteria(spec), false, part), part));

        save(new BaselineMember(baseline, a2));
        spec.setEffectivityActive(true);
        spec.setEffectivity(EffectivityConfigSpec.newEffectivityConfigSpec(day(3)));
        // With both iterations in the baseline and effectivity at day 3 active, only a1 is
        // expected.
        assertEquals(List.of(a1), objects(describe(true, criteria(spec), false, part), part));
        // With the conversion flag the part spec becomes a document spec. The conversion leaves
        // effectivity inactive, so the day-3 filter no longer applies and both baseline members
        // come back.
        assertEquals(List.of(a1, a2), objects(describe(true, criteria(spec), true, part), part));
    }

    @Test
    public void hiddenOtherProjectAndUnreadableTargetsLeftOut() throws Exception {
        WTPart part = part("P1");
        EPMDocument hidden = document("D1");
        // D1 is the first argument of a sandbox check-in link, which keeps it out of an ordinary
        // part's results.
        save(new SandboxCheckinLink(hidden, document("D0")));
        EPMDocument unreadable = document("D2");
        AccessControlHelper.manager.denyRead(unreadable);
        EPMDocument kept = document("D3");
        for (EPMDocument document : List.of(hidden, TestData.document("D4", "GALAXY", XML, save(new Project2("Project", org))), unreadable, kept)) {
            link(part, document);
        }
        // D1 (check-in link), D4 (held in a project) and D2 (read denied) are all dropped, and
        // only D3 remains.
        assertEquals(List.of(kept), objects(describe(true, criteria(), false, part), part));

        WTPart hiddenPart = part("P2");
        save(new SandboxCheckinLink(hiddenPart, part("P0")));
        link(hiddenPart, hidden);
        // A part that is itself the first argument of a check-in link keeps a document that
        // carries such a link as well.
        assertEquals(List.of(hidden), objects(describe(true, criteria(), false, hiddenPart), hiddenPart));
    }

    @Test
    public void projectCopyReplacesItsOriginalForProjectSource() throws Exception {
        Project2 project = save(new Project2("Project", org));
        WTPart visible = TestData.part("P1", IS, project);
        EPMDocument original = document("D1");
        EPMDocument copy = iterate(original, "B", "1");
        copy.setContainer(project);
        // The project copy B.1 of D1 is tied to its original by a check-out link.
        save(new SandboxCheckoutLink(original, copy));

        WTPart hidden = TestData.part("P2", IS, project);
        save(new SandboxCheckinLink(hidden, part("P0")));
        EPMDocument checkedIn = iterate(document("D2"), "A", "2");
        EPMDocument hiddenCopy = iterate(checkedIn, "B", "1");
        hiddenCopy.setContainer(project);
        // D2 A.2 and its project copy B.1 are tied by a check-in link with the copy first. P2
        // carries a check-in link too.
        save(new SandboxCheckinLink(hiddenCopy, checkedIn));

        Baseline baseline = save(new Baseline());
        for (EPMDocument document : List.of(original, copy, checkedIn, hiddenCopy)) {
            save(new BaselineMember(baseline, document));
            // D1 iterations go to the visible part and D2 iterations to the hidden one. Every
            // iteration is also in the baseline, so the spec alone would return both iterations
            // for each part.
            link(document.getNumber().equals("D1") ? visible : hidden, document);
        }
        WTKeyedMap map = describe(true, criteria(BaselineConfigSpec.newBaselineConfigSpec(baseline)), false, visible, hidden);
        // The project copy replaces its original: P1 gets only D1 B.1, and P2 gets only the copied
        // D2 B.1.
        assertEquals(List.of(copy), objects(map, visible));
        assertEquals(List.of(hiddenCopy), objects(map, hidden));
    }

    @Test
    public void noIterationsGiveEmptyMapAndBadLinkClassThrows() throws Exception {
        // A null or empty input gives an empty map before any link class or criteria are checked.
        assertTrue(TraversalHelper.getDescribeByDocuments(null, EPMDescribeLink.class, true, null, false).isEmpty());
        assertTrue(TraversalHelper.getDescribeByDocuments(new WTArrayList(), EPMDescribeLink.class, true, null, false).isEmpty());
        WTArrayList parts = new WTArrayList(List.of(part("P1")));
        // A null link class is reported with the resource message for key "2", naming the
        // "iteratedDescribeLinkClass" argument.
        assertEquals(WTMessage.getLocalizedMessage("wt.vc.struct.structResource", "2", new Object[]{"iteratedDescribeLinkClass"}),
                assertThrows(WTException.class, () -> TraversalHelper.getDescribeByDocuments(parts, null, true, criteria(), false)).getMessage());
        // A link class that is not a describe link also throws.
        assertThrows(WTException.class, () -> TraversalHelper.getDescribeByDocuments(parts, BaselineMember.class, true, criteria(), false));
    }

    @Test
    public void verifySingleObjectOnOtherSide() throws Exception {
        WTPart part = part("P1");
        EPMDocument d1 = document("D1");
        link(part, d1);
        // With exactly one document for the part, that same instance is returned.
        assertSame(d1, TraversalHelper.verifySingleObjectOnOtherSide(describe(true, criteria(), false, part), part, "WTPart", "EPMDocument"));

        WTPart none = part("P2");
        // The map was built for P1, so P2 has no entry and the error names P2's number and oid.
        assertEquals("No EPMDocument found associated with WTPart with number [P2] and oid [" + none.getPersistInfo().getObjectIdentifier() + "]",
                assertThrows(WTException.class, () -> TraversalHelper.verifySingleObjectOnOtherSide(describe(true, criteria(), false, part), none, "WTPart", "EPMDocument"))
                        .getMessage());

        EPMDocument d2 = document("D2");
        link(part, d2);
        String message = assertThrows(WTException.class,
                () -> TraversalHelper.verifySingleObjectOnOtherSide(describe(true, criteria(), false, part), part, "WTPart", "EPMDocument")).getMessage();
        // With two documents the message starts with a fixed line and then lists each document's
        // number, name and oid.
        assertTrue(message, message.startsWith("More than one EPMDocument found associated with a WTPart\n"));
        for (EPMDocument document : List.of(d1, d2)) {
            String number = document.getNumber();
            assertTrue(message, message.contains("EPMDocument number [" + number + "] name [" + number + "] and oid [" + document.getPersistInfo().getObjectIdentifier() + "]"));
        }
    }

    @Test
    public void convertEPMDocConfigSpecCopiesAllButStandard() throws Exception {
        Baseline baseline = save(new Baseline());
        Baseline notice = save(new Baseline());
        Baseline item = save(new Baseline());
        WTPartConfigSpec spec = WTPartConfigSpec.newWTPartConfigSpec();
        spec.setBaselineActive(true);
        spec.setBaseline(WTPartBaselineConfigSpec.newWTPartBaselineConfigSpec(baseline));
        spec.setPromotionNoticeActive(true);
        spec.setPromotionNotice(PromotionNoticeConfigSpec.newPromotionNoticeConfigSpec(notice));
        spec.setSecurityLabels("SECRET");
        EffectivityConfigSpec effectivity = EffectivityConfigSpec.newEffectivityConfigSpec(day(3));
        effectivity.setEffectiveConfigItem(item);
        effectivity.setEffectiveUnit("7");
        spec.setEffectivity(effectivity);
        spec.setStandardActive(true);

        // The spec has the baseline, promotion notice, security labels and effectivity set, and
        // standard is marked active. Effectivity itself is never marked active.
        EPMDocConfigSpec converted = TraversalHelper.convertEPMDocConfigSpec(spec);
        assertTrue(converted.isBaselineActive() && converted.isPromotionNoticeActive());
        // Neither the sandbox nor effectivity comes out active, even though an effectivity value
        // was set and is copied.
        assertFalse(converted.isSandboxActive() || converted.isEffectivityActive());
        assertSame(baseline, converted.getBaseline().getBaseline());
        assertSame(notice, converted.getPromotionNotice().getPromotionNotice());
        assertEquals("SECRET", converted.getSecurityLabels());
        // The effectivity is copied into a new object that keeps the date, config item and unit.
        assertNotSame(effectivity, converted.getEffectivity());
        assertEquals(List.of(day(3), item, "7"),
                List.of(converted.getEffectivity().getEffectiveDate(), converted.getEffectivity().getEffectiveConfigItem(), converted.getEffectivity().getEffectiveUnit()));
    }

    /**
     * A bare link class whose two roles can point at a master or at an iteration, standing in for
     * a usage link in navigatePartsLinks.
     */
    private static class UsageLink extends ObjectToObjectLink {
        UsageLink(Persistable user, Persistable used) {
            super(user, used);
        }
    }

    @Test
    public void navigatePartsLinksResolvesPartMastersOncePerKey() throws Exception {
        WTPart p1 = part("P1");
        WTPart p1Latest = iterate(p1, "A", "2");
        WTPart p2 = part("P2");
        EPMDocument d1 = document("D1");
        EPMDocument d2 = document("D2");
        WTKeyedMap keys = new WTKeyedHashMap();
        // D1 links to P1's master twice, and to P2 once through its master and once directly
        // through its iteration. Each part must still appear only once, resolved to its latest
        // iteration.
        keys.put(d1, new WTArrayList(List.of(new UsageLink(d1, p1.getMaster()), new UsageLink(d1, p1.getMaster()), new UsageLink(d1, p2.getMaster()), new UsageLink(d1, p2))));
        keys.put(d2, new WTArrayList(List.of(new UsageLink(d2, p1.getMaster()))));
        // The null criteria are expected to give the same result as the latest spec.
        for (NavigationCriteria criteria : new NavigationCriteria[]{criteria(new LatestConfigSpec()), null}) {
            WTKeyedMap parts = new TraversalHelper().navigatePartsLinks(keys, criteria);
            assertEquals(List.of(p1Latest, p2), objects(parts, d1));
            assertEquals(List.of(p1Latest), objects(parts, d2));
        }
    }

    @Test
    public void supersededLinksOfTheGroupsTouched() throws Exception {
        WTPart a = part("A");
        WTPart c = part("C");
        WTPart e = part("E");
        SupersedeGroup group = save(new SupersedeGroup());
        SupersedeLink ab = save(new SupersedeLink(a, part("B"), group));
        SupersedeLink cd = save(new SupersedeLink(c, part("D"), group));
        save(new SupersedeLink(part("F"), part("G"), save(new SupersedeGroup())));
        // This link from E to A has no group, so it adds nothing when E is looked up.
        save(new SupersedeLink(e, a, null));

        WTKeyedMap map = new TraversalHelper().getSupersededLinksMap(new WTHashSet(List.of(a, e)));
        // Looking up A returns every link in A's group, keyed by its first part, so C appears
        // although it was not asked for. The F-G link is in another group and is left out.
        assertEquals(Set.of(a, c), map.keySet());
        assertEquals(List.of(ab), objects(map, a));
        assertEquals(List.of(cd), objects(map, c));
        // E's only link has no group, so looking up E alone gives an empty map, and so does a part
        // with no supersede links.
        assertTrue(new TraversalHelper().getSupersededLinksMap(new WTHashSet(List.of(e))).isEmpty());
        assertTrue(new TraversalHelper().getSupersededLinksMap(new WTHashSet(List.of(part("H")))).isEmpty());
    }
}
