/*
 * Holds one row of person_group_members, linking one person_id to one group_id along with created
 * and modified audit columns. The getters and setters pass values through unchanged.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "person_group_members", primaryKey = "id")
public class PersonGroupMember {

    @Column(value = "id", type = ColumnType.LONG, primaryKey = true)
    private long id;

    /**
     * person_id and group_id together name the link. This class does not stop two objects from
     * holding the same pair, and both read 0 until set.
     */
    @Column(value = "person_id", type = ColumnType.LONG)
    private long person_id;

    @Column(value = "group_id", type = ColumnType.LONG)
    private long group_id;

    @Column("created_on")
    private String created_on;

    /**
     * Here created_by and modified_by are longs declared ColumnType.LONG, unlike the int audit ids
     * in Person and PersonGroup.
     */
    @Column(value = "created_by", type = ColumnType.LONG)
    private long created_by;

    /**
     * modified_on is a plain string, like created_on, with no date format checked.
     */
    @Column("modified_on")
    private String modified_on;

    @Column(value = "modified_by", type = ColumnType.LONG)
    private long modified_by;

    public long getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public long getGroup_id() {
        return group_id;
    }

    public long getId() {
        return id;
    }

    public long getModified_by() {
        return modified_by;
    }

    public String getModified_on() {
        return modified_on;
    }

    public long getPerson_id() {
        return person_id;
    }


    public void setCreated_by(long created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setModified_by(long modified_by) {
        this.modified_by = modified_by;
    }

    public void setModified_on(String modified_on) {
        this.modified_on = modified_on;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }
}
