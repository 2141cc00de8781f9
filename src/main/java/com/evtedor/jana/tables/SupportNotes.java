/*
 * Holds one row of support_notes: note text tied to a support request through support_id, with a
 * status, the creator's numeric id and time, and a note_by string. Getters and setters store
 * values unchanged.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "support_notes", primaryKey = "id")
public class SupportNotes {

    @Column(value = "id", type = ColumnType.LONG, primaryKey = true)
    private long id;

    /**
     * support_id holds the id of a support request row as a long; nothing here checks that the row
     * exists.
     */
    @Column(value = "support_id", type = ColumnType.LONG)
    private long support_id;

    @Column("note")
    private String note;

    /**
     * status is an int column with no allowed range enforced in this class; it defaults to 0.
     */
    @Column(value = "status", type = ColumnType.INTEGER)
    private int status;

    /**
     * created_by is a numeric id, while note_by below is a separate string. The two are set
     * independently and not kept in step.
     */
    @Column(value = "created_by", type = ColumnType.LONG)
    private long created_by;

    @Column("created_on")
    private String created_on;

    @Column("note_by")
    private String note_by;

    public long getCreated_by() {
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

    public String getNote_by() {
        return note_by;
    }

    public int getStatus() {
        return status;
    }

    public long getSupport_id() {
        return support_id;
    }

    public void setCreated_by(long created_by) {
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

    public void setNote_by(String note_by) {
        this.note_by = note_by;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupport_id(long support_id) {
        this.support_id = support_id;
    }
}
