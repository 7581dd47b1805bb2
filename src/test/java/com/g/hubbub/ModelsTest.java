/*
 * Parses JSON shaped like server responses with plain Gson into RegisterModel, AgreementData and
 * Hotspot, and checks values the models derive or default. It then checks Dashboard's equality,
 * hashing and toString rules. Only the Gson instance is shared; each test builds its own objects.
 */
package com.g.hubbub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.g.hubbub.retrofit.checkin.Hotspot;
import com.g.hubbub.retrofit.model.AgreementData;
import com.g.hubbub.retrofit.model.Dashboard;
import com.g.hubbub.retrofit.model.RegisterModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Server JSON parses into the models, and Dashboard's equality keeps to its comments. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    private final Gson gson = new Gson();

    @Test
    public void registrationAgreementAndHotspotParse() {
        // When dashboard_tabs is present, getDashboard is built from it, tabbar entries first and
        // then homepage entries (News, then Events). The flat dashboard item Flat is left out.
        RegisterModel model = gson.fromJson("{\"success\":1,\"user\":{},\"network\":{},"
                + "\"dashboard\":[{\"title\":\"Flat\"}],\"dashboard_tabs\":{\"tabbar\":[{\"title\":\"News\","
                + "\"view\":\"web\",\"approval_required\":true,\"requirements\":[{}],\"community\":{}}],"
                + "\"homepage\":[{\"title\":\"Events\",\"notification_count\":3}]},"
                + "\"not_accepted_agreements\":[{\"id\":\"7\",\"accepted\":false,\"created_at\":5,"
                + "\"created_by\":{},\"locations\":[{}]}]}", RegisterModel.class);
        assertEquals(Integer.valueOf(1), model.getSuccess());
        ArrayList<Dashboard> dashboards = model.getDashboard();
        assertEquals(2, dashboards.size());
        assertEquals("News", dashboards.get(0).getTitle());
        assertTrue(dashboards.get(0).getApprovalRequired());
        assertEquals(1, dashboards.get(0).getRequirements().size());
        assertEquals(3, dashboards.get(1).getNotificationCount());
        dashboards.clear();
        // Clearing the returned list leaves the model's count at 2, so callers can change what
        // getDashboard returns without affecting the model.
        assertEquals(2, model.getDashboard().size());
        // For keys absent from the JSON, the shadow-banned list comes back empty rather than null,
        // while the dynamic-menu flag stays null.
        assertTrue(model.getShadowBannedUsers().isEmpty());
        assertNull(model.getDynamicMenuEnabled());

        AgreementData agreement = model.getNotAcceptedAgreements().get(0);
        assertEquals("7", agreement.getId());
        assertFalse(agreement.getAccepted());
        assertEquals(Long.valueOf(5), agreement.getCreatedAt());
        assertNull(agreement.getCheck());
        assertEquals(1, agreement.getLocations().size());

        // Without dashboard_tabs, the flat dashboard array is returned as given.
        RegisterModel flat = gson.fromJson("{\"dashboard\":[{\"title\":\"Flat\"}]}", RegisterModel.class);
        assertEquals("Flat", flat.getDashboard().get(0).getTitle());

        Hotspot hotspot = gson.fromJson("{\"BSSID\":\"aa:bb\",\"SSID\":\"Lobby\",\"space_id\":\"4\","
                + "\"space_name\":\"Hall\",\"lat\":1.5}", Hotspot.class);
        assertEquals("aa:bb", hotspot.getBSSID());
        assertEquals("Lobby", hotspot.getSSID());
        assertEquals("4", hotspot.getSpaceID());
        assertEquals("Hall", hotspot.getSpaceName());
        // lng is missing from the JSON, so getLng returns 0.0.
        assertEquals(0.0, hotspot.getLng(), 0);
    }

    @Test
    public void dashboardEqualityFollowsItsComments() {
        // The two differ in two empty-versus-null strings, one boolean and one int, yet compare
        // equal, so those differences do not break equality.
        Dashboard a = new Dashboard("Home", "", "web", null, true, false, null, 2, null);
        Dashboard b = new Dashboard("Home", null, "web", "", false, false, null, 9, null);
        // stringsEqual treats null and empty as the same value, but null never matches a non-empty
        // string.
        assertTrue(a.stringsEqual("", null));
        assertTrue(a.stringsEqual("a", "a"));
        assertFalse(a.stringsEqual("a", null));
        assertFalse(a.stringsEqual("", "a"));
        assertEquals(a, b);
        // Giving b an empty requirements list leaves both equality and the hash code unchanged.
        b.setRequirements(new ArrayList<>());
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Differing approvalRequired breaks equality; after restoring it, a differing title breaks
        // it too.
        b.setApprovalRequired(true);
        assertNotEquals(a, b);
        b.setApprovalRequired(false);
        b.setTitle("Other");
        assertNotEquals(a, b);
        // toString joins fields with dashes: a null field prints as null and an empty one leaves
        // nothing between two dashes.
        assertEquals("web-Home-null--false", a.toString());
    }
}
