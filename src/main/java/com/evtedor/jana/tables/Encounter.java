/*
 * Holds one encounters row that links an episode, a patient and a provider by their ids, along
 * with a chief_concept string, a datetime string, a status and audit fields. It carries only ids,
 * no linked objects, and its accessors pass values through unchanged.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "encounters", primaryKey = "id")
public class Encounter {

    @Column(value = "chief_concept")
    private String chief_concept;

    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;

    @Column(value = "created_on")
    private String created_on;

    /**
     * datetime is separate from created_on and modified_on; all three are strings and no format is
     * checked.
     */
    @Column(value = "datetime")
    private String datetime;

    /**
     * episode_id, patient_id and provider_id are held as long and stay 0 until set; nothing here
     * checks that the rows they point at exist.
     */
    @Column(value = "episode_id", type = ColumnType.INTEGER)
    private long episode_id;

    @Column(value = "guid")
    private String guid;

    @Column(value = "id", type = ColumnType.INTEGER, primaryKey = true)
    private long id;

    @Column(value = "modified_by", type = ColumnType.INTEGER)
    private int modified_by;

    @Column(value = "modified_on")
    private String modified_on;

    @Column(value = "patient_id", type = ColumnType.INTEGER)
    private long patient_id;

    @Column(value = "provider_id", type = ColumnType.INTEGER)
    private long provider_id;

    /**
     * Held as long, whereas Booking keeps its status as int.
     */
    @Column(value = "status", type = ColumnType.INTEGER)
    private long status;

    public String getChief_concept() {
        return chief_concept;
    }

    public int getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getDatetime() {
        return datetime;
    }

    public long getEpisode_id() {
        return episode_id;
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

    public long getPatient_id() {
        return patient_id;
    }

    public long getProvider_id() {
        return provider_id;
    }

    public long getStatus() {
        return status;
    }

    public void setChief_concept(String chief_concept) {
        this.chief_concept = chief_concept;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setEpisode_id(long episode_id) {
        this.episode_id = episode_id;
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

    public void setPatient_id(long patient_id) {
        this.patient_id = patient_id;
    }

    public void setProvider_id(long provider_id) {
        this.provider_id = provider_id;
    }

    /**
     * Takes a long, so an int argument widens without a cast.
     */
    public void setStatus(long status) {
        this.status = status;
    }
}
