/*
 * Checks TemplateUtil's template lookups against a fresh store that TestData.reset builds before
 * each test, holding an exchange, an org under it and a product under the org. Each test stores
 * documents or parts, marks some as templates and compares what a lookup returns for one container
 * with the objects expected. Lists are used where the test asserts order and sets where it does
 * not.
 */
package com.lorlevik.arbortext.windchill.arbortextutil;

import static host.TestData.IS;
import static host.TestData.PS;
import static host.TestData.XML;
import static host.TestData.document;
import static host.TestData.exchange;
import static host.TestData.iterate;
import static host.TestData.org;
import static host.TestData.part;
import static host.TestData.product;
import static host.TestData.save;
import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import host.TestData;
import wt.enterprise.RevisionControlled;
import wt.epm.EPMDocument;
import wt.inf.container.OrgContainer;
import wt.inf.library.WTLibrary;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;
import wt.vc.wip.WorkInProgressState;

public class TemplateUtilTest {
    @Before
    public void setUp() throws Exception {
        TestData.reset();
    }

    /**
     * Marks the object as a template and returns the same instance, so a template can be flagged
     * inline around a store call and still be compared by identity later.
     */
    private static <T extends RevisionControlled> T template(T object) {
        object.setTemplate(true);
        return object;
    }

    @Test
    public void documentTemplatesOfContainerAndAboveByName() throws Exception {
        EPMDocument beta = template(document("beta", "GALAXY", XML, product));
        EPMDocument alpha = template(document("Alpha", "GRAPHICSEDITOR", "OTHER", org));
        // Gamma is compared as its A.2 iteration, so the lookup must return that iteration rather
        // than A.1.
        EPMDocument gamma = iterate(template(document("Gamma", "GALAXY", XML, exchange)), "A", "2");
        document("delta", "GALAXY", XML, product);
        template(document("epsilon", "OTHER", XML, product));
        template(document("zeta", "GALAXY", XML, save(new PDMLinkProduct("Other", org))));

        // The order alpha, beta, gamma holds only if names are compared without case, since a
        // case-sensitive order would give "Alpha", "Gamma", "beta". The results come from the
        // product, the org and the exchange. Delta is not a template, epsilon has another
        // application, and zeta sits in a sibling product, so none of them is returned.
        assertEquals(List.of(alpha, beta, gamma), TemplateUtil.getAllTemplates(product, Locale.ENGLISH));
        product.filter(beta);
        // After product.filter(beta), the visible lookup is expected to leave beta out. Its order
        // is not asserted, so the result is compared as a set.
        assertEquals(Set.of(alpha, gamma), new HashSet<>(TemplateUtil.getVisibleTemplates(product, Locale.ENGLISH)));
    }

    @Test
    public void partTemplatesOfOneTypeLatestCheckedInOrWorking() throws Exception {
        WTPart latestIteration = iterate(template(part("older-iteration", IS, product)), "A", "2");
        WTPart olderVersion = template(part("older-version", IS, product));
        // olderVersion stays at A.1 while B.1 becomes the latest version, so only B.1 is expected.
        WTPart latestVersion = iterate(olderVersion, "B", "1");
        WTPart checkedOut = template(part("checked-out", IS, product));
        checkedOut.setCheckoutState(WorkInProgressState.CHECKED_OUT);
        // The checked-out original and its WORKING iteration stand for one object, and only the
        // working copy is expected. The checked-out part with no working copy on the next line is
        // not expected.
        WTPart working = iterate(checkedOut, "A", "2");
        working.setCheckoutState(WorkInProgressState.WORKING);
        template(part("checked-out-alone", IS, product)).setCheckoutState(WorkInProgressState.CHECKED_OUT);
        part("not-template", IS, product);
        WTPart ps = template(part("ps", PS, product));

        assertEquals(Set.of(latestIteration, latestVersion, working), new HashSet<>(TemplateUtil.getAllISTemplates(product, Locale.ENGLISH)));
        // The PS type gives its own lookup, and IS templates never show up in it.
        assertEquals(List.of(ps), TemplateUtil.getAllPSTemplates(product, Locale.ENGLISH));
    }

    @Test
    public void orgAndExchangeExpandToProductsAndLibraries() throws Exception {
        WTPart inProduct = template(part("in-product", IS, product));
        WTPart inLibrary = template(part("in-library", IS, save(new WTLibrary("Library", org))));
        OrgContainer otherOrg = save(new OrgContainer("Other org", exchange));
        WTPart inOtherOrg = template(part("in-other-org", IS, save(new PDMLinkProduct("Other product", otherOrg))));
        template(part("in-org", IS, org));

        // From the org, templates are collected from its product and library but not from the org
        // itself ("in-org") or from a product under another org.
        assertEquals(Set.of(inProduct, inLibrary), new HashSet<>(TemplateUtil.getAllISTemplates(org, Locale.ENGLISH)));
        // From the exchange, the search reaches products under every org.
        assertEquals(Set.of(inProduct, inLibrary, inOtherOrg), new HashSet<>(TemplateUtil.getAllISTemplates(exchange, Locale.ENGLISH)));
    }
}
