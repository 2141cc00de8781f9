/*
 * Holds one row of the notes table, pairing note text with the object_id of the record it belongs
 * to. Fields are tied to columns by @Column annotations, and the getters and setters pass values
 * through unchanged.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

/**
 * This maps the "notes" table.
 */
@Table(tableName = "notes", primaryKey = "id")
public class Notes {

    @Column(value = "id", primaryKey = true, type = ColumnType.INTEGER)
    private long id;
    @Column("created_by")
    private String created_by;
    @Column("created_on")
    private String created_on;
    @Column("note")
    private String note;
    /**
     * object_id holds the id of another row as a long declared ColumnType.LONG; nothing here
     * checks that the referenced row exists, and it reads 0 until set.
     */
    @Column(value = "object_id", type = ColumnType.LONG)
    private long object_id;
    /**
     * synch is an int column whose values carry no rule in this class; it defaults to 0.
     */
    @Column(value = "synch", type = ColumnType.INTEGER)
    private int synch;

    /**
     * Unlike the other fields, user is public, so it can be read or written directly as well as
     * through getUser and setUser.
     */
    @Column("user")
    public String user;

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public long getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public long getObject_id() {
        return object_id;
    }

    public int getSynch() {
        return synch;
    }

    public String getUser() {
        return user;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setObject_id(long object_id) {
        this.object_id = object_id;
    }

    public void setSynch(int synch) {
        this.synch = synch;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
