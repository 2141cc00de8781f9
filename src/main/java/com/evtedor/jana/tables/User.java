/*
 * Maps one row of the users table to a mutable Java object. Each @Column field names a column, and
 * the table annotation marks id as the key. Values move in and out through plain field access and
 * get/set pairs that store whatever they are given, null included, with no checks. Four further
 * fields hold a list of UserAttributes, one UserAadhaar, one UserAddress and one UserRatings. They
 * carry no @Column, so they are not users columns and are filled only through their setters.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

import java.util.List;

@Table(tableName = "users", primaryKey = "id")
public class User {

    /**
     * The key is a long declared as ColumnType.LONG. The field is public, so callers can read or
     * assign it directly without going through setId, and it reads 0 until something sets it.
     */
    @Column(value = "id", primaryKey = true, type = ColumnType.LONG)
    public long id;

    @Column("guid")
    private String guid;

    /**
     * Public, like id, display_name and designation, so these four columns can change without
     * passing through their setters.
     */
    @Column("username")
    public String username;

    @Column("auth")
    private String auth;

    /**
     * Primitive int, so an unset value reads 0 and cannot be told apart from a stored 0. The same
     * holds for force_password_change, wallet and pswitch.
     */
    @Column(value = "utype", type = ColumnType.INTEGER)
    private int utype;

    @Column("role")
    private String role;

    @Column("role_guid")
    private String role_guid;

    @Column("email")
    private String email;

    /**
     * The field keeps the column's underscore name, but its accessors are getDisplayName and
     * setDisplayName, unlike the get_column pattern used for the other fields.
     */
    @Column("display_name")
    public String display_name;

    @Column("designation")
    public String designation;

    @Column("designation_guid")
    private String designation_guid;

    @Column("report_to")
    private String report_to;

    @Column("pass_change_on")
    private String pass_change_on;

    @Column(value = "force_password_change", type = ColumnType.INTEGER)
    private int force_password_change;

    @Column("wallet_model")
    private String wallet_model;

    @Column(value = "wallet", type = ColumnType.INTEGER)
    private int wallet;

    @Column("wallet_due_on")
    private String wallet_due_on;

    @Column("last_wallet_sync")
    private String last_wallet_sync;

    @Column(value = "pswitch", type = ColumnType.INTEGER)
    private int pswitch;

    @Column("timezone")
    private String timezone;

    /**
     * Timestamps such as pass_change_on, wallet_due_on, created_on and modified_on are plain
     * strings; nothing in this class parses them or checks their format.
     */
    @Column("created_on")
    private String created_on;

    @Column("modified_on")
    private String modified_on;

    /**
     * setAttributes stores the caller's List reference itself, so later changes to that list show
     * through getAttributes. The field stays null until it is set.
     */
    private List<UserAttributes> attributes;
    /**
     * Single related record with no column annotation; it stays null until setUser_aadhar is
     * called, and nothing here loads it.
     */
    private UserAadhaar user_aadhar;
    private UserAddress address;
    private UserRatings rating;


    public UserAddress getAddress() {
        return address;
    }

    public List<UserAttributes> getAttributes() {
        return attributes;
    }

    public String getAuth() {
        return auth;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDesignation_guid() {
        return designation_guid;
    }

    public String getDisplayName() {
        return display_name;
    }

    public String getEmail() {
        return email;
    }

    public int getForce_password_change() {
        return force_password_change;
    }

    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public String getLast_wallet_sync() {
        return last_wallet_sync;
    }

    public String getModified_on() {
        return modified_on;
    }

    public String getPass_change_on() {
        return pass_change_on;
    }

    public int getPswitch() {
        return pswitch;
    }

    public UserRatings getRating() {
        return rating;
    }

    public String getReport_to() {
        return report_to;
    }

    public String getRole() {
        return role;
    }

    public String getRole_guid() {
        return role_guid;
    }

    public String getTimezone() {
        return timezone;
    }

    public UserAadhaar getUser_aadhar() {
        return user_aadhar;
    }

    public String getUsername() {
        return username;
    }

    public int getUtype() {
        return utype;
    }

    public int getWallet() {
        return wallet;
    }

    public String getWallet_due_on() {
        return wallet_due_on;
    }

    public String getWallet_model() {
        return wallet_model;
    }

    public void setAddress(UserAddress address) {
        this.address = address;
    }

    public void setAttributes(List<UserAttributes> attributes) {
        this.attributes = attributes;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setDesignation_guid(String designation_guid) {
        this.designation_guid = designation_guid;
    }

    /**
     * Writes the same public display_name field that callers can also reach directly, so the most
     * recent write by either route wins.
     */
    public void setDisplayName(String display_name) {
        this.display_name = display_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setForce_password_change(int force_password_change) {
        this.force_password_change = force_password_change;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLast_wallet_sync(String last_wallet_sync) {
        this.last_wallet_sync = last_wallet_sync;
    }

    public void setModified_on(String modified_on) {
        this.modified_on = modified_on;
    }

    public void setPass_change_on(String pass_change_on) {
        this.pass_change_on = pass_change_on;
    }

    public void setPswitch(int pswitch) {
        this.pswitch = pswitch;
    }

    public void setRating(UserRatings rating) {
        this.rating = rating;
    }

    public void setReport_to(String report_to) {
        this.report_to = report_to;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRole_guid(String role_guid) {
        this.role_guid = role_guid;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUser_aadhar(UserAadhaar user_aadhar) {
        this.user_aadhar = user_aadhar;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public void setWallet(int wallet) {
        this.wallet = wallet;
    }

    public void setWallet_due_on(String wallet_due_on) {
        this.wallet_due_on = wallet_due_on;
    }

    public void setWallet_model(String wallet_model) {
        this.wallet_model = wallet_model;
    }
}
