/*
 * Holds one row of the timeline table: who created it and when, a data string, an organization id,
 * the object and object_id it concerns, a tstatus and a synch value. It also carries an
 * unannotated user string. Getters and setters pass values through unchanged.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "timeline", primaryKey = "id")
public class Timeline {
    @Column(value = "id", primaryKey = true, type = ColumnType.LONG)
    private long id;

    @Column("created_by")
    private String created_by;

    @Column("created_on")
    private String created_on;

    /**
     * data is stored as an opaque string; no structure is checked here.
     */
    @Column("data")
    private String data;

    @Column(value = "organization_id", type = ColumnType.LONG)
    private long organization_id;

    @Column("object")
    private String object;

    @Column(value = "object_id", type = ColumnType.LONG)
    private long object_id;

    /**
     * tstatus is an int column with no range enforced in this class; it reads 0 until set.
     */
    @Column(value = "tstatus", type = ColumnType.INTEGER)
    private int tstatus;


    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getData() {
        return data;
    }

    public long getId() {
        return id;
    }

    public String getObject() {
        return object;
    }

    public long getObject_id() {
        return object_id;
    }


    public long getOrganization_id() {
        return organization_id;
    }


    public int getTstatus() {
        return tstatus;
    }

    public String getUser() {
        return user;
    }

    /**
     * synch is declared here among the methods but is annotated like the other columns, so its
     * position in the class changes nothing.
     */
    @Column(value = "synch", type = ColumnType.INTEGER)
    private int synch;

    public int getSynch() {
        return synch;
    }

    private String user;

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setObject_id(long object_id) {
        this.object_id = object_id;
    }

    public void setOrganization_id(long organization_id) {
        this.organization_id = organization_id;
    }

    public void setSynch(int synch) {
        this.synch = synch;
    }

    public void setTstatus(int tstatus) {
        this.tstatus = tstatus;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
