/*
 * Holds one booking row plus two object links. Fields with @Column map to booking columns;
 * enterprise, person and reference_id have no @Column, so they travel with the object but are not
 * named as columns. Setting enterprise or person does not update enterprise_id or person_id, nor
 * the reverse, so keeping them consistent is up to the caller.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

/**
 * Maps one row of the booking table; id is its primary key.
 */
@Table(tableName = "booking", primaryKey = "id")
public class Booking {
    /**
     * case_status and status are separate int columns; this class sets neither on its own and
     * gives no meaning to their values.
     */
    @Column(value = "case_status", type = ColumnType.INTEGER)
    private int case_status;


    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;


    @Column(value = "created_on")
    private String created_on;

    /**
     * Not a column; stays null until setEnterprise is called.
     */
    private Enterprise enterprise;

    @Column(value = "enterprise_id", type = ColumnType.LONG)
    private long enterprise_id;

    @Column(value = "guid")
    private String guid;

    @Column(value = "id", type = ColumnType.LONG, primaryKey = true)
    private long id;

    @Column(value = "modified_by", type = ColumnType.INTEGER)
    private int modified_by;


    @Column(value = "modified_on")
    private String modified_on;

    private Person person;

    @Column(value = "person_id", type = ColumnType.LONG)
    private long person_id;

    private String reference_id;

    @Column(value = "scheme_guid")
    private String scheme_guid;

    @Column(value = "status", type = ColumnType.INTEGER)
    private int status;

    /**
     * Plain int column; nothing here changes it when other fields change.
     */
    @Column(value = "synch", type = ColumnType.INTEGER)
    private int synch;

    public int getCase_status() {
        return case_status;
    }

    public int getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public Enterprise getEnterprise() {
        return enterprise;
    }

    public long getEnterprise_id() {
        return enterprise_id;
    }

    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public int getModified_by() {
        return modified_by;
    }

    public String getModified_on() {
        return modified_on;
    }

    public Person getPerson() {
        return person;
    }

    public long getPerson_id() {
        return person_id;
    }

    public String getReference_id() {
        return reference_id;
    }

    public String getScheme_guid() {
        return scheme_guid;
    }

    public int getStatus() {
        return status;
    }

    public int getSynch() {
        return synch;
    }

    public void setCase_status(int case_status) {
        this.case_status = case_status;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    /**
     * Stores the reference only; enterprise_id keeps whatever value it already had.
     */
    public void setEnterprise(Enterprise enterprise) {
        this.enterprise = enterprise;
    }

    public void setEnterprise_id(long enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setModified_by(int modified_by) {
        this.modified_by = modified_by;
    }

    public void setModified_on(String modified_on) {
        this.modified_on = modified_on;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public void setScheme_guid(String scheme_guid) {
        this.scheme_guid = scheme_guid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSynch(int synch) {
        this.synch = synch;
    }
}
