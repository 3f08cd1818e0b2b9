/*
 * Checks the stage list that ReconcileActionSettings builds for each CheckoutAction. NONE gives
 * six stages, LOAD_XML inserts loaddiffs and updatestartparam after getchanges, and
 * LOAD_XML_CREATE_DF also inserts createdf before restore_repository.
 */
package com.sellarix.pds.gitutils.tests;

import static org.junit.Assert.assertEquals;

import com.sellarix.pds.gitutils.mylyn.CheckoutAction;
import com.sellarix.pds.gitutils.mylyn.ReconcileActionSettings;

import java.util.List;

import org.junit.Test;

/**
 * The reconcile stages of the checkout actions that the cherry-pick result dialog offers.
 */
public class ReconcileStagesTest {

    @Test
    public void testCheckoutActionRunsOnlyItsDatabaseStages() {
        // List equality also compares order, so a stage that is moved, not just added or dropped,
        // fails the test.
        assertEquals(List.of("init", "getchanges", "restore_repository", "updateartifacts", "clean_rcode_smart", "uploaddb"),
                new ReconcileActionSettings(CheckoutAction.NONE).getPaUpdateStages());
        assertEquals(List.of("init", "getchanges", "loaddiffs", "updatestartparam", "restore_repository", "updateartifacts",
                "clean_rcode_smart", "uploaddb"), new ReconcileActionSettings(CheckoutAction.LOAD_XML).getPaUpdateStages());
        assertEquals(List.of("init", "getchanges", "loaddiffs", "updatestartparam", "createdf", "restore_repository",
                "updateartifacts", "clean_rcode_smart", "uploaddb"),
                new ReconcileActionSettings(CheckoutAction.LOAD_XML_CREATE_DF).getPaUpdateStages());
    }
}
