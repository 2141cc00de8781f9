package com.evtedor.jana;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SchemesTest extends AppTestBase {

    @Test
    public void eligibleSchemesAreMergedCountedAndDeleted() throws Exception {
        assertTrue(bridge.updateEligibleSchemes("[\"SH01\",\"KV02\"]", "7"));
        // a second answer from the server keeps the stored rows instead of adding copies
        assertTrue(bridge.updateEligibleSchemes("[\"SH01\",\"SH03\"]", "7"));

        JSONArray schemes = new JSONArray(bridge.getEntitySchemesByStatus("P", "7", "1"));
        assertEquals(3, schemes.length());
        assertEquals("SH01", schemes.getJSONObject(0).getString("scheme_id"));
        assertEquals(1, schemes.getJSONObject(0).getInt("value"));
        assertEquals("[]", bridge.getEntitySchemesByStatus("P", "8", "1"));
        assertEquals(2, bridge.getEligibleSchemesCount("7"));

        String first = schemes.getJSONObject(0).getString("id");
        assertTrue(bridge.deleteEntitySchemesById("[{\"id\":\"" + first + "\"}]"));
        schemes = new JSONArray(bridge.getEntitySchemesByStatus("P", "7", "1"));
        assertEquals(2, schemes.length());
        assertEquals("KV02", schemes.getJSONObject(0).getString("scheme_id"));
        assertEquals(1, bridge.getEligibleSchemesCount("7"));

        // replacing the person's schemes leaves a group's schemes under the same id
        assertTrue(bridge.updateEntitySchemes("[{\"referral_type\":\"G\",\"referral_id\":7,\"scheme_id\":\"GR01\",\"value\":1}]"));
        assertTrue(bridge.updateEligibleSchemesByRemovingExistingSchemes("[\"SH05\"]", "7"));
        assertEquals(1, new JSONArray(bridge.getEntitySchemesByStatus("G", "7", "1")).length());
        assertEquals(1, new JSONArray(bridge.getEntitySchemesByStatus("P", "7", "1")).length());
    }
}
