/*
 * Holds one row of the person table: name parts, birth and death details, a guid and audit columns
 * for who created or modified the row and when. Fields are tied to columns by @Column annotations.
 * The getters and setters store and return values unchanged, with no validation, so any rules on
 * names or dates live in callers.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "person", primaryKey = "id")
public class Person {

    @Column(value = "id",type = ColumnType.LONG, primaryKey = true)
    private long id;
    @Column("bg")
    private String bg;
    /**
     * created_by and modified_by are int ids declared ColumnType.INTEGER, while created_on and
     * modified_on are plain strings with no format enforced here.
     */
    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;
    @Column("created_on")
    private String created_on;
    /**
     * dead is an int column rather than a boolean, so any int value can be stored; it reads 0
     * until setDead is called.
     */
    @Column(value = "dead", type = ColumnType.INTEGER)
    private int dead;
    @Column("degree")
    private String degree;
    /**
     * dob and dod are strings, so no date parsing happens here and nothing checks that dod falls
     * after dob.
     */
    @Column("dob")
    private String dob;
    /**
     * dob_estd is another int column with no range enforced; like dead, it defaults to 0.
     */
    @Column(value = "dob_estd", type = ColumnType.INTEGER)
    private int dob_estd;
    @Column("dod")
    private String dod;
    /**
     * first_name, middle_name, last_name and prefix are separate columns. This class never joins
     * them into a full name and accepts null for any of them.
     */
    @Column("first_name")
    private String first_name;
    /**
     * guid is a string column kept apart from the numeric id. Each is set through its own setter,
     * and nothing here ties one to the other.
     */
    @Column("guid")
    private String guid;
    @Column("gender")
    private String gender;
    @Column("last_name")
    private String last_name;
    @Column("middle_name")
    private String middle_name;
    @Column(value = "modified_by", type = ColumnType.INTEGER)
    private int modified_by;
    @Column("modified_on")
    private String modified_on;
    @Column("prefix")
    private String prefix;

    public String getBg() {
        return bg;
    }

    public int getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public int getDead() {
        return dead;
    }

    public String getDegree() {
        return degree;
    }

    public String getDob() {
        return dob;
    }

    public int getDob_estd() {
        return dob_estd;
    }

    public String getDod() {
        return dod;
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

    public String getLast_name() {
        return last_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public int getModified_by() {
        return modified_by;
    }

    public String getModified_on() {
        return modified_on;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Setters assign the argument directly; passing null to a string setter clears the field.
     */
    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDead(int dead) {
        this.dead = dead;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDob_estd(int dob_estd) {
        this.dob_estd = dob_estd;
    }

    public void setDod(String dod) {
        this.dod = dod;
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

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public void setModified_by(int modified_by) {
        this.modified_by = modified_by;
    }

    public void setModified_on(String modified_on) {
        this.modified_on = modified_on;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
