/*
 * Holds a citizens row together with related data gathered around it. Only created_by, created_on,
 * guid, id, modified_by, modified_on, reference_id and synch are marked as columns; the address,
 * person, location, group_id, error and the attribute, document, payment and scheme lists have no
 * @Column and are filled through setters. List setters store the list they are given and getters
 * return that same list, so changes made through either side show in the other.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

import java.util.List;

import org.json.JSONObject;

@Table(tableName = "citizens", primaryKey = "id")
public class Citizen {
    /**
     * Not a column; null until setAddress is called.
     */
    private Address address;

    private List<PersonAttributes> attributes;

    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;

    @Column(value = "created_on")
    private String created_on;

    private List<EntityDocuments> documents;

    /**
     * Not a column; a free string this class never sets on its own.
     */
    private String error;

    /**
     * Not a column even though it holds an id; defaults to 0 until set.
     */
    private long group_id;

    @Column(value = "guid")
    private String guid;

    @Column(value = "id", type = ColumnType.INTEGER, primaryKey = true)
    private long id;

    /**
     * Kept as an org.json JSONObject rather than separate fields; the same object passed in is
     * stored and returned.
     */
    private JSONObject location;

    @Column(value = "modified_by", type = ColumnType.INTEGER)
    private int modified_by;

    @Column(value = "modified_on")
    private String modified_on;

    /**
     * Null, not empty, until setPayments is called; the other list fields start null the same way.
     */
    private List<Wallet> payments;

    private Person person;

    @Column(value = "reference_id")
    private String reference_id;

    private List<EntitySchemes> schemes;

    @Column(value = "synch", type = ColumnType.INTEGER)
    private int synch;

    public Address getAddress() {
        return address;
    }

    public List<PersonAttributes> getAttributes() {
        return attributes;
    }

    public int getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public List<EntityDocuments> getDocuments() {
        return documents;
    }

    public String getError() {
        return error;
    }

    public long getGroup_id() {
        return group_id;
    }

    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public JSONObject getLocation() {
        return location;
    }

    public int getModified_by() {
        return modified_by;
    }

    public String getModified_on() {
        return modified_on;
    }

    public List<Wallet> getPayments() {
        return payments;
    }

    public Person getPerson() {
        return person;
    }

    public String getReference_id() {
        return reference_id;
    }

    public List<EntitySchemes> getSchemes() {
        return schemes;
    }

    public int getSynch() {
        return synch;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setAttributes(List<PersonAttributes> attributes) {
        this.attributes = attributes;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDocuments(List<EntityDocuments> documents) {
        this.documents = documents;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocation(JSONObject location) {
        this.location = location;
    }

    public void setModified_by(int modified_by) {
        this.modified_by = modified_by;
    }

    public void setModified_on(String modified_on) {
        this.modified_on = modified_on;
    }

    public void setPayments(List<Wallet> payments) {
        this.payments = payments;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    /**
     * Like the other list setters it keeps the caller's list rather than a copy.
     */
    public void setSchemes(List<EntitySchemes> schemes) {
        this.schemes = schemes;
    }

    public void setSynch(int synch) {
        this.synch = synch;
    }
}
