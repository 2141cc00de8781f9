/*
 * Enterprise holds one row of the enterprise table, keyed on the long id column, and also carries
 * related data that no column covers. Fields marked @Column are tied to a named column. The other
 * fields (ref_member_guid, citizen_ref_id, the attribute, person-attribute, payment and scheme
 * lists, and the Location, Address and Person objects) have no column and hold only what callers
 * pass to their setters. No method computes anything: each getter returns the field as last set,
 * and each setter stores the reference it is given.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

import java.util.List;

/**
 * The table-level primaryKey names the same column as the id field's own primaryKey flag, so
 * renaming the key column means changing both.
 */
@Table(primaryKey = "id", tableName = "enterprise")
public class Enterprise {

    /**
     * As a primitive long, id reads 0 on a new object until a setter or loader assigns it, so 0
     * cannot be told apart from an unset key.
     */
    @Column(primaryKey = true, value = "id", type = ColumnType.LONG)
    private long id;

    @Column (value = "guid")
    private String guid;

    @Column(value = "name")
    private String name;

    private String ref_member_guid;

    @Column(value = "owner_relation")
    private String owner_relation;

    @Column(value = "reference_id")
    private String reference_id;

    @Column(value = "type")
    private String type;

    /**
     * Stays null until setAttributes is called, so readers must handle null as well as an empty
     * list; each element's enterprise_id is a long, like this id.
     */
    private List<EnterpriseAttributes> attributes;

    /**
     * citizen_id is a long column, while citizen_ref_id below has no column; setting one never
     * updates the other.
     */
    @Column(value = "citizen_id", type = ColumnType.LONG)
    private long citizen_id;

    private String citizen_ref_id;

    /**
     * location_id is stored, but the Location object below is set on its own, and neither setter
     * keeps the two in step.
     */
    @Column(value = "location_id", type = ColumnType.LONG)
    private long location_id;

    private Location location;

    private Address address;

    private Person person;

    private List<PersonAttributes> personAttributes;

    /**
     * Primitive int with default 0, so an object that was never loaded reads the same as a stored
     * 0.
     */
    @Column(value = "synch", type = ColumnType.INTEGER)
    private int synch;

    /**
     * created_by and modified_by are int here, while EntityDocuments keeps created_by as a long.
     */
    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;

    /**
     * Timestamps are plain strings with no parsing, so they keep whatever format the caller
     * supplies.
     */
    @Column(value = "created_on")
    private String created_on;

    @Column(value = "modified_by", type = ColumnType.INTEGER)
    private int modified_by;

    @Column(value = "modified_on")
    private String modified_on;

    private List<Wallet> payments;

    private List<EnterpriseSchemes> schemes;

    public Address getAddress() {
        return address;
    }

    public List<EnterpriseAttributes> getAttributes() {
        return attributes;
    }

    public long getCitizen_id() {
        return citizen_id;
    }

    public String getCitizen_ref_id() {
        return citizen_ref_id;
    }

    public int getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public long getLocation_id() {
        return location_id;
    }

    public int getModified_by() {
        return modified_by;
    }

    public String getModified_on() {
        return modified_on;
    }

    public String getName() {
        return name;
    }

    public String getOwner_relation() {
        return owner_relation;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it are seen by this object.
     */
    public List<Wallet> getPayments() {
        return payments;
    }

    public Person getPerson() {
        return person;
    }

    public List<PersonAttributes> getPersonAttributes() {
        return personAttributes;
    }

    public String getRef_member_guid() {
        return ref_member_guid;
    }

    public String getReference_id() {
        return reference_id;
    }

    public List<EnterpriseSchemes> getSchemes() {
        return schemes;
    }

    public int getSynch() {
        return synch;
    }

    public String getType() {
        return type;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setAttributes(List<EnterpriseAttributes> attributes) {
        this.attributes = attributes;
    }

    public void setCitizen_id(long citizen_id) {
        this.citizen_id = citizen_id;
    }

    public void setCitizen_ref_id(String citizen_ref_id) {
        this.citizen_ref_id = citizen_ref_id;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public void setModified_by(int modified_by) {
        this.modified_by = modified_by;
    }

    public void setModified_on(String modified_on) {
        this.modified_on = modified_on;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner_relation(String owner_relation) {
        this.owner_relation = owner_relation;
    }

    public void setPayments(List<Wallet> payments) {
        this.payments = payments;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setPersonAttributes(List<PersonAttributes> personAttributes) {
        this.personAttributes = personAttributes;
    }

    public void setRef_member_guid(String ref_member_guid) {
        this.ref_member_guid = ref_member_guid;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public void setSchemes(List<EnterpriseSchemes> schemes) {
        this.schemes = schemes;
    }

    public void setSynch(int synch) {
        this.synch = synch;
    }

    public void setType(String type) {
        this.type = type;
    }
}
