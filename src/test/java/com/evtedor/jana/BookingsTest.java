package com.evtedor.jana;

import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Booking;
import com.evtedor.jana.tables.EntitySchemes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class BookingsTest extends AppTestBase {

    @Test
    public void personAndEnterpriseBookingsAreListedAndTheirStatusUpdated() throws Exception {
        long person = new JSONObject(bridge.savePerson("{\"created_on\":\"\",\"person\":{\"first_name\":\"Asha\"},"
                + "\"address\":{\"created_on\":\"\"},\"attributes\":[]}", 1, 0)).getLong("id");
        long shop = bridge.saveBusiness("{\"name\":\"Tea shop\",\"guid\":\"\",\"ref_member_guid\":\"\",\"location\":{},"
                + "\"attributes\":[],\"schemes\":[{\"scheme_id\":\"SH02\",\"value\":1}]}", 1, 1);
        assertTrue(bridge.updateEligibleSchemes("[\"SH01\"]", String.valueOf(person)));

        assertFalse(bridge.saveBooking("{\"person_id\":" + person + ",\"scheme_guid\":\"SH09\",\"guid\":\"b0\"}"));
        assertTrue(bridge.saveBooking("{\"person_id\":" + person + ",\"scheme_guid\":\"SH01\",\"guid\":\"b1\",\"status\":1}"));
        assertTrue(bridge.saveBooking("{\"enterprise_id\":" + shop + ",\"scheme_guid\":\"SH02\",\"guid\":\"b2\",\"status\":1}"));

        List<Booking> rows = ComponentRegistry.getBookingModel().findAll(ComponentRegistry.getBookingModel().getColumns());
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).getId() > 0);
        assertNotEquals(rows.get(0).getId(), rows.get(1).getId());
        assertEquals(shop, rows.get(1).getEnterprise_id());

        assertTrue(bridge.updateBookingStatus("[{\"guid\":\"b1\",\"status\":3},{\"guid\":\"b2\",\"status\":4}]"));
        JSONArray all = new JSONArray(bridge.getBookings("0", ""));
        assertEquals(2, all.length());
        JSONObject mine = all.getJSONObject(0), theirs = all.getJSONObject(1);
        assertEquals(person, mine.getLong("person_id"));
        assertEquals("SH01", mine.getString("scheme_guid"));
        assertEquals("b1", mine.getString("guid"));
        assertEquals(3, mine.getInt("status"));
        assertEquals("Asha", mine.getJSONObject("person").getString("first_name"));
        assertEquals(shop, theirs.getLong("enterprise_id"));
        assertEquals("b2", theirs.getString("guid"));
        assertEquals(4, theirs.getInt("status"));
        assertEquals("Tea shop", theirs.getJSONObject("enterprise").getString("name"));

        JSONArray personOnly = new JSONArray(bridge.getBookings(String.valueOf(person), "P"));
        assertEquals(1, personOnly.length());
        assertEquals("b1", personOnly.getJSONObject(0).getString("guid"));

        long mill = bridge.saveBusiness("{\"name\":\"Mill\",\"guid\":\"\",\"ref_member_guid\":\"\",\"location\":{},"
                + "\"attributes\":[],\"schemes\":[{\"scheme_id\":\"SH02\",\"value\":1}]}", 1, 1);
        assertTrue(bridge.saveBooking("{\"enterprise_id\":" + mill + ",\"scheme_guid\":\"SH02\",\"guid\":\"b3\",\"status\":1}"));
        JSONArray shopOnly = new JSONArray(bridge.getBookings(String.valueOf(shop), "E"));
        assertEquals(1, shopOnly.length());
        assertEquals("b2", shopOnly.getJSONObject(0).getString("guid"));
    }

    @Test
    public void bookingsThatPaperKeptMoveIntoSqlite() throws Exception {
        long person = new JSONObject(bridge.savePerson("{\"created_on\":\"\",\"person\":{\"first_name\":\"Asha\"},"
                + "\"address\":{\"created_on\":\"\"},\"attributes\":[]}", 1, 0)).getLong("id");
        // An older version marked the booked scheme with value 10 and kept its time in Paper under the row id.
        EntitySchemes booked = new EntitySchemes();
        booked.setReferral_id(person);
        booked.setReferral_type("P");
        booked.setScheme_id("SH01");
        booked.setValue(10);
        ComponentRegistry.getEntitySchemesModel().replace(booked);
        Paper.book().write(String.valueOf(booked.getId()), "2019-05-01 10:00:00");

        assertTrue(bridge.migratePaperdbtoSqlite());
        JSONArray bookings = new JSONArray(bridge.getBookings(String.valueOf(person), "P"));
        assertEquals(1, bookings.length());
        assertEquals("SH01", bookings.getJSONObject(0).getString("scheme_guid"));
        assertEquals("2019-05-01 10:00:00", bookings.getJSONObject(0).getString("created_on"));
        assertTrue(Paper.book().getAllKeys().isEmpty());
    }
}
