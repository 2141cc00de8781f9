package com.evtedor.jana;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evtedor.jana.component.PersonModel;
import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Booking;
import com.evtedor.jana.tables.Person;
import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.exception.NoPrimaryKeyFieldException;
import com.ralvira.orm.reflection.DomainClassAnalyzer;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class OrmTest extends AppTestBase {

    @Test
    public void findReplaceAndDeleteRows() {
        PersonModel people = ComponentRegistry.getPersonModel();
        assertEquals(0, ((Person) people.find(people.getColumns(), "first_name=?", new String[]{"Nobody"})).getId());
        assertEquals(0, ((Person) people.findById(people.getColumns(), 99)).getId());

        Person person = new Person();
        person.setFirst_name("Asha");
        people.replace(person);
        long id = person.getId();
        assertTrue(id > 0);
        person.setFirst_name("Asha Rao");
        people.replace(person);
        assertEquals(1, people.getCount());
        assertEquals("Asha Rao", ((Person) people.findById(people.getColumns(), id)).getFirst_name());

        assertEquals(1, people.delete(id));
        assertEquals(0, people.delete(id));
    }

    @Test
    public void generateDbRunsEachStatementOfTheScript() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        String script = "-- notes; kept apart\nCREATE TABLE notes (id INTEGER, note TEXT);\n\n"
                + "INSERT INTO notes VALUES (1, 'first');\n-- INSERT INTO notes VALUES (2, 'skipped');\n"
                + "INSERT INTO notes VALUES (3, 'last');\n\n";
        DatabaseHelper.getInstance(activity).generateDB(db, new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "notes"));
        assertEquals("last", DatabaseUtils.stringForQuery(db, "SELECT note FROM notes WHERE id = 3", null));
    }

    @Test
    public void keysComeFromTheColumnMarkedPrimary() {
        DomainClassAnalyzer analyzer = new DomainClassAnalyzer();
        assertEquals("id", analyzer.getPrimaryKeyField(Booking.class).getName());
        assertThrows(NoPrimaryKeyFieldException.class, () -> analyzer.getPrimaryKeyField(NoKey.class));
    }

    static class NoKey {
        @Column("name")
        String name;
    }
}
