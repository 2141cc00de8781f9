/*
 * Maps one row of the user_aadhaar table, keyed by id, to an object with private fields and one
 * get/set pair per column. Each row carries a user_id and a user_guid, named after User's key and
 * guid. User holds a single instance of this class through its user_aadhar field. Setters store
 * values exactly as given, with no range or null checks.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "user_aadhaar", primaryKey = "id")
public class UserAadhaar {

    /**
     * Primitive long, so a new object reads id 0 until setId is called, and so does user_id.
     */
    @Column(value = "id", primaryKey = true, type = ColumnType.INTEGER)
    private long id;

    @Column("guid")
    private String guid;

    @Column(value = "user_id", type = ColumnType.INTEGER)
    private long user_id;

    @Column("user_guid")
    private String user_guid;

    /**
     * Free-form string column; nothing in this class parses it or limits its length or content.
     */
    @Column("data")
    private String data;

    @Column("avatar")
    private String avatar;

    /**
     * Integer flag whose values are not defined in this class; a new object reads 0.
     */
    @Column(value = "synch", type = ColumnType.INTEGER)
    private int synch;

    @Column("reference_number")
    private String reference_number;

    @Column("reference_code")
    private String reference_code;

    @Column("transaction_number")
    private String transaction_number;

    /**
     * Like auth_status, this is an int code with no meaning fixed in this class; both read 0
     * before anything sets them.
     */
    @Column(value = "ekyc_status", type = ColumnType.INTEGER)
    private int ekyc_status;

    /**
     * Kept as a string beside the int auth_status; the two are independent columns, and setting
     * one never changes the other.
     */
    @Column("auth_type")
    private String auth_type;

    @Column(value = "auth_status", type = ColumnType.INTEGER)
    private int auth_status;

    /**
     * A separate timestamp column stored as text beside created_on and modified_on; the three are
     * independent, and nothing keeps them consistent with each other.
     */
    @Column("timestamp")
    private String timestamp;

    @Column("created_on")
    private String created_on;

    @Column("modified_on")
    private String modified_on;

    public int getAuth_status() {
        return auth_status;
    }

    public String getAuth_type() {
        return auth_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getData() {
        return data;
    }

    public int getEkyc_status() {
        return ekyc_status;
    }

    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public String getModified_on() {
        return modified_on;
    }

    public String getReference_code() {
        return reference_code;
    }

    public String getReference_number() {
        return reference_number;
    }

    public int getSynch() {
        return synch;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTransaction_number() {
        return transaction_number;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public void setAuth_type(String auth_type) {
        this.auth_type = auth_type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEkyc_status(int ekyc_status) {
        this.ekyc_status = ekyc_status;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setModified_on(String modified_on) {
        this.modified_on = modified_on;
    }

    public void setReference_code(String reference_code) {
        this.reference_code = reference_code;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public void setSynch(int synch) {
        this.synch = synch;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTransaction_number(String transaction_number) {
        this.transaction_number = transaction_number;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
