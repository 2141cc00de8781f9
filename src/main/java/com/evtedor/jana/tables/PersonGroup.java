/*
 * Holds one row of person_groups, along with four unmapped fields that let a caller attach the
 * group's attributes, its Location, its member Person list and an error message to the same
 * object. Column fields carry @Column annotations. attributes, location, members and error have
 * none, so they exist only in memory on this object. All accessors pass values through unchanged,
 * and the list getters hand back the same list objects the setters stored.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

import java.util.List;

@Table(tableName = "person_groups", primaryKey = "id")
public class PersonGroup {

    @Column(value = "id", type = ColumnType.LONG, primaryKey = true)
    private long id;

    /**
     * organization_id is an int declared ColumnType.INTEGER, while location_id below is a long
     * declared ColumnType.LONG.
     */
    @Column(value = "organization_id", type = ColumnType.INTEGER)
    private int organization_id;

    /**
     * location_id and the location field are set independently, so setting one does not update the
     * other.
     */
    @Column(value = "location_id", type = ColumnType.LONG)
    private long location_id;

    @Column("name")
    private String name;

    @Column("type")
    private String type;

    /**
     * reference_id is a string column, not a numeric id, and nothing here checks what it refers
     * to.
     */
    @Column("reference_id")
    private String reference_id;

    @Column("guid")
    private String guid;

    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;

    @Column("created_on")
    private String created_on;

    @Column(value = "modified_by", type = ColumnType.INTEGER)
    private int modified_by;

    @Column("modified_on")
    private String modified_on;

    /**
     * synch is an int column with no rule enforced here; it reads 0 until set.
     */
    @Column(value = "synch", type = ColumnType.INTEGER)
    private int synch;

    private List<PersonGroupAttributes> attributes;
    private Location location;
    private List<Person> members;
    /**
     * error is a plain string slot on the object; nothing in this class sets it except setError.
     */
    private String error;

    /**
     * Returns the same list reference the setter stored, so changes a caller makes to it are seen
     * through this object too.
     */
    public List<PersonGroupAttributes> getAttributes() {
        return attributes;
    }

    public int getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getError() {
        return error;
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

    public List<Person> getMembers() {
        return members;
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

    public int getOrganization_id() {
        return organization_id;
    }

    public String getReference_id() {
        return reference_id;
    }

    public int getSynch() {
        return synch;
    }

    public String getType() {
        return type;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setAttributes(List<PersonGroupAttributes> attributes) {
        this.attributes = attributes;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setError(String error) {
        this.error = error;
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

    /**
     * members is held by reference like attributes; null means no list was attached.
     */
    public void setMembers(List<Person> members) {
        this.members = members;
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

    public void setOrganization_id(int organization_id) {
        this.organization_id = organization_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public void setSynch(int synch) {
        this.synch = synch;
    }

    public void setType(String type) {
        this.type = type;
    }
}
