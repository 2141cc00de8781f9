/*
 * Holds one row of person_group_attributes: a concept and value string pair attached to a group
 * through group_id. Getters and setters store values unchanged.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "person_group_attributes", primaryKey = "id")
public class PersonGroupAttributes {

    @Column(value = "id", type = ColumnType.LONG, primaryKey = true)
    private long id;

    /**
     * group_id holds the id of a person_groups row; nothing here checks that the row exists, and
     * it is 0 until set.
     */
    @Column(value = "group_id", type = ColumnType.LONG)
    private long group_id;

    @Column("concept")
    private String concept;

    @Column("value")
    private String value;


    public String getConcept() {
        return concept;
    }

    public long getGroup_id() {
        return group_id;
    }

    public long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
