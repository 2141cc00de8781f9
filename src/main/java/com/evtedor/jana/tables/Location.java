/*
 * Holds one row of the location table: each private field carries a @Column annotation naming its
 * column, and the class-level @Table annotation names the table and its id key. The class has no
 * behaviour of its own. Callers fill it through the setters and read it back through the getters,
 * which store and return each value unchanged, with no validation or conversion. Most columns are
 * plain text; only id and the two user-id columns declare numeric column types.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

/**
 * The primaryKey named here is the same id column that the id field below flags with primaryKey =
 * true, so both declarations must change together if the key column is renamed.
 */
@Table(tableName = "location", primaryKey = "id")
public class Location {

    /**
     * A long declared as ColumnType.LONG; until setId is called it holds 0, the Java default for
     * an unset long.
     */
    @Column(value = "id", type = ColumnType.LONG, primaryKey = true)
    private long id;
    @Column("address1")
    private String address1;
    @Column("address2")
    private String address2;
    @Column("cc")
    private String cc;
    @Column("city")
    private String city;
    /**
     * created_by and modified_by are int ids declared as ColumnType.INTEGER and read 0 until set.
     * By contrast, created_on and modified_on are free-form strings, and this class checks no date
     * format on them.
     */
    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;
    @Column("created_on")
    private String created_on;
    @Column("district")
    private String district;
    @Column("email")
    private String email;
    @Column("guid")
    private String guid;
    @Column("landline")
    private String landline;
    /**
     * lat and lon are strings rather than numbers, so this class does no parsing or range
     * checking; any text, including null, can be stored and returned.
     */
    @Column("lat")
    private String lat;
    @Column("lon")
    private String lon;
    @Column("mobile")
    private String mobile;
    @Column(value = "modified_by", type = ColumnType.INTEGER)
    private int modified_by;
    @Column("modified_on")
    private String modified_on;
    @Column("pincode")
    private String pincode;
    @Column("state")
    private String state;
    @Column("taluk")
    private String taluk;
    @Column("village")
    private String village;


    /**
     * Each getter returns its field exactly as last set, or null for a string that was never set.
     */
    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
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

    /**
     * Setters store the argument as given, including null or empty strings, so any checks on
     * address parts must happen in the caller.
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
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

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTaluk(String taluk) {
        this.taluk = taluk;
    }

    public void setVillage(String village) {
        this.village = village;
    }


}
