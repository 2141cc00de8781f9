/*
 * Holds one row of the notifications table. Each row records who created it and when, a data
 * string and an organization id. The object, object_id and object_guid fields identify the record
 * the notification concerns. Values pass through the accessors unchanged.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "notifications", primaryKey = "id")
public class Notification {


    @Column(value = "id", type = ColumnType.LONG, primaryKey = true)
    private long id;

    @Column("created_by")
    private String created_by;

    @Column("created_on")
    private String created_on;

    /**
     * data is kept as an opaque string; no structure or encoding is checked here.
     */
    @Column("data")
    private String data;

    @Column(value = "organization_id", type = ColumnType.LONG)
    private long organization_id;

    @Column("object")
    private String object;

    /**
     * object_id and object_guid are set through separate setters, so nothing in this class keeps
     * them pointing at the same record.
     */
    @Column(value = "object_id", type = ColumnType.LONG)
    private long object_id;

    @Column("object_guid")
    private String object_guid;


    /**
     * Getters return fields as stored, with null for unset strings and 0 for unset longs.
     */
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

    public String getObject_guid() {
        return object_guid;
    }

    public long getObject_id() {
        return object_id;
    }

    public long getStatus() {
        return organization_id;
    }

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

    public void setObject_guid(String object_guid) {
        this.object_guid = object_guid;
    }

    public void setObject_id(long object_id) {
        this.object_id = object_id;
    }

    public void setStatus(long organization_id) {
        this.organization_id = organization_id;
    }
}
