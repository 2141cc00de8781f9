/*
 * Holds one row of person_attributes: a concept and value string pair attached to a person through
 * person_id. Getters and setters store values unchanged.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "person_attributes", primaryKey = "id")
public class PersonAttributes {

    @Column(value = "id", primaryKey = true, type = ColumnType.LONG)
    private long id;
    /**
     * person_id holds the id of a person row; nothing here checks that the row exists, and it
     * stays 0 until set.
     */
    @Column(value = "person_id", type = ColumnType.LONG)
    private long person_id;
    @Column("concept")
    private String concept;
    /**
     * value is free text with no type tied to concept; callers decide how to read it.
     */
    @Column("value")
    private String value;

    public String getConcept() {
        return concept;
    }

    public long getId() {
        return id;
    }

    public long getPerson_id() {
        return person_id;
    }

    public String getValue() {
        return value;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
