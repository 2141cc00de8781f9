/*
 * Maps one row of the user_address table, keyed by a long id, to an object with private fields and
 * plain get/set pairs. User holds one instance through its address field, and user_id here is
 * named after User's key. Every column except id, user_id and created_by is a String with no
 * declared type. That means names, dob, phone numbers, coordinates and pincode are all stored as
 * text, exactly as given.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "user_address", primaryKey = "id")
public class UserAddress {

    /**
     * Declared ColumnType.LONG like User's key; it reads 0 until set.
     */
    @Column(value = "id", primaryKey = true, type = ColumnType.LONG)
    private long id;

	@Column("guid")    
	private String guid;

	/**
	 * Primitive long, so an address not yet linked to any user reads user_id 0 rather than null.
	 */
	@Column(value = "user_id", type = ColumnType.INTEGER)
    private long user_id;

	@Column("first_name")
    private String first_name;
	
	@Column("middle_name")
    private String middle_name;
	
	@Column("last_name")
    private String last_name;
	
	/**
	 * dob is free text; this class enforces no date format.
	 */
	@Column("dob")
    private String dob;
	
	@Column("gender")
    private String gender;
	
	@Column("address1")
    private String address1;
	
	@Column("address2")
    private String address2;
	
	/**
	 * landline and mobile are strings, so a leading zero or plus sign survives, where a numeric
	 * type would drop it.
	 */
	@Column("landline")
    private String landline;

	@Column("mobile")
    private String mobile;
	
	@Column("village")
    private String village;

	@Column("taluk")
    private String taluk;
	
	@Column("district")
    private String district;
	
	@Column("state")
    private String state;
	
	/**
	 * Also a string, so a value such as "012345" keeps its leading zero.
	 */
	@Column("pincode")
    private String pincode;
	
	@Column("city")
    private String city;
	
	/**
	 * cc and dp are stored and returned unchanged; this class gives them no interpretation.
	 */
	@Column("cc")
    private String cc;
	
	/**
	 * lat and lon are strings, so coordinates are neither parsed nor range-checked, and "91.5" is
	 * stored as readily as any other text.
	 */
	@Column("lat")
    private String lat;
	
	@Column("lon")
    private String lon;
	
	@Column("dp")
    private String dp;

	/**
	 * One of only three columns here with an explicit type; unset, it reads 0.
	 */
	@Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;

    @Column("created_on")
    private String created_on;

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

    public String getDob() {
        return dob;
    }

    public String getDp() {
        return dp;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getGender() {
        return gender;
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

    public String getLast_name() {
        return last_name;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public String getMobile() {
        return mobile;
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

    public long getUser_id() {
        return user_id;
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

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setVillage(String village) {
        this.village = village;
    }
}
