/*
 * Holds one row of the person_address table: each field carries a @Column naming its column,
 * numeric ones also a column type, and the @Table annotation names id as the primary key. The
 * getters and setters pass values straight through with no checks, conversion or copying, so
 * whatever a caller sets, including null strings, is exactly what the object holds.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "person_address", primaryKey = "id")
public class Address {
    @Column(value = "address1")
    private String address1;

    @Column(value = "address2")
    private String address2;

    /**
     * New objects start with address_type 1 rather than 0; an object built without calling
     * setAddress_type keeps that value.
     */
    @Column(value = "address_type", type = ColumnType.INTEGER)
    private int address_type = 1;

    @Column(value = "cc")
    private String cc;

    @Column(value = "city")
    private String city;

    /**
     * created_by and modified_by are int values while created_on and modified_on are plain
     * strings; no format or range is enforced here.
     */
    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;

    @Column(value = "created_on")
    private String created_on;

    @Column(value = "district")
    private String district;

    @Column(value = "email")
    private String email;

    @Column(value = "guid")
    private String guid;

    @Column(value = "id", type = ColumnType.LONG, primaryKey = true)
    private long id;

    @Column(value = "landline")
    private String landline;

    /**
     * Coordinates are kept as text, so any numeric parsing or range check is left to the caller.
     */
    @Column(value = "lat")
    private String lat;

    @Column(value = "lon")
    private String lon;

    @Column(value = "mobile")
    private String mobile;

    @Column(value = "modified_by", type = ColumnType.INTEGER)
    private int modified_by;

    @Column(value = "modified_on")
    private String modified_on;

    /**
     * Holds the person_id column value; nothing here checks that it matches an existing person
     * row.
     */
    @Column(value = "person_id", type = ColumnType.INTEGER)
    private long person_id;

    @Column(value = "pincode")
    private String pincode;

    @Column(value = "state")
    private String state;

    @Column(value = "taluk")
    private String taluk;

    @Column(value = "village")
    private String village;

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    /**
     * Returns 1 for an object whose type was never set, because of the field's initial value.
     */
    public int getAddress_type() {
        return address_type;
    }

    public String getCc() {
        return cc;
    }

    public String getCity() {
        return city;
    }

    public int getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getDistrict() {
        return district;
    }

    public String getEmail() {
        return email;
    }

    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public String getLandline() {
        return landline;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getMobile() {
        return mobile;
    }

    public int getModified_by() {
        return modified_by;
    }

    public String getModified_on() {
        return modified_on;
    }

    public long getPerson_id() {
        return person_id;
    }

    public String getPincode() {
        return pincode;
    }

    public String getState() {
        return state;
    }

    public String getTaluk() {
        return taluk;
    }

    public String getVillage() {
        return village;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    /**
     * Replaces the initial value of 1 given to the field.
     */
    public void setAddress_type(int address_type) {
        this.address_type = address_type;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Changing id changes the primary-key value this object carries.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setModified_by(int modified_by) {
        this.modified_by = modified_by;
    }

    public void setModified_on(String modified_on) {
        this.modified_on = modified_on;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTaluk(String taluk) {
        this.taluk = taluk;
    }

    /**
     * No column annotation in this class marks a field as required, so setters like this accept
     * null.
     */
    public void setVillage(String village) {
        this.village = village;
    }
}
