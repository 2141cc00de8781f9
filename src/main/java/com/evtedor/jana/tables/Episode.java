/*
 * Episode holds one row of episodes: guid, note, entity, chief_concept, start and end date
 * strings, a status, audit fields, reference_id, and numeric patient_id and enterprise_id links.
 * It also carries data with no column: enterprise and patient guid strings, Person and Enterprise
 * objects, lists of checklists, notes, payments and timeline entries, an error message and a
 * form_status. Callers fill those through setters, and nothing here derives one field from
 * another.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

import java.util.List;

@Table(primaryKey = "id", tableName = "episodes")
public class Episode {

    /**
     * Defaults to 0 before a load or setId.
     */
    @Column(primaryKey = true, value = "id", type = ColumnType.INTEGER)
    private long id;

    @Column(value = "guid")
    private String guid;

    /**
     * Only the numeric enterprise_id and patient_id have columns, so a guid set here is not
     * covered by the table mapping unless a caller resolves it into the matching id.
     */
    private String enterprise_guid;

    private String patient_guid;

    @Column(value = "note")
    private String note;

    @Column(value = "entity")
    private String entity;

    @Column(value = "chief_concept")
    private String chief_concept;

    /**
     * Plain strings: nothing checks their format or that end_date comes after start_date.
     */
    @Column(value = "start_date")
    private String start_date;

    @Column(value = "end_date")
    private String end_date;

    /**
     * Held in a long, and setStatus takes a long.
     */
    @Column(value = "status", type = ColumnType.INTEGER)
    private long status;

    @Column(value = "synch", type = ColumnType.INTEGER)
    private int synch;

    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;

    @Column(value = "created_on")
    private String created_on;

    @Column(value = "modified_by", type = ColumnType.INTEGER)
    private int modified_by;

    @Column(value = "modified_on")
    private String modified_on;

    @Column(value = "patient_id", type = ColumnType.INTEGER)
    private long patient_id;

    @Column(value = "enterprise_id", type = ColumnType.INTEGER)
    private long enterprise_id;

    /**
     * Elements carry a long episode_id matching this id; the list is null until setChecklists is
     * called.
     */
    private List<EpisodeChecklist> checklists;

    private List<Notes> notes;

    private List<Wallet> payments; //won't be stored

    private List<Timeline> timeline;

    @Column(value = "reference_id")
    private String reference_id;

    private Person person;

    /**
     * Setting this object does not update enterprise_id, and the reverse is also true; the person
     * field and patient_id behave the same way.
     */
    private Enterprise enterprise;

    /**
     * Has no column and stays null until setError is called.
     */
    private String error;

    /**
     * Has no column and is separate from the stored status; defaults to 0.
     */
    private int form_status;

    public List<EpisodeChecklist> getChecklists() {
        return checklists;
    }

    public String getChief_concept() {
        return chief_concept;
    }

    public int getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getEnd_date() {
        return end_date;
    }

    public Enterprise getEnterprise() {
        return enterprise;
    }

    public String getEnterprise_guid() {
        return enterprise_guid;
    }

    public long getEnterprise_id() {
        return enterprise_id;
    }

    public String getEntity() {
        return entity;
    }

    public String getError() {
        return error;
    }

    public int getForm_status() {
        return form_status;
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

    public String getNote() {
        return note;
    }

    public List<Notes> getNotes() {
        return notes;
    }

    public String getPatient_guid() {
        return patient_guid;
    }

    public long getPatient_id() {
        return patient_id;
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

    public String getStart_date() {
        return start_date;
    }

    public long getStatus() {
        return status;
    }

    public int getSynch() {
        return synch;
    }

    public List<Timeline> getTimeline() {
        return timeline;
    }

    public void setChecklists(List<EpisodeChecklist> checklists) {
        this.checklists = checklists;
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

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setEnterprise(Enterprise enterprise) {
        this.enterprise = enterprise;
    }

    public void setEnterprise_guid(String enterprise_guid) {
        this.enterprise_guid = enterprise_guid;
    }

    public void setEnterprise_id(long enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setForm_status(int form_status) {
        this.form_status = form_status;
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

    public void setNote(String note) {
        this.note = note;
    }

    public void setNotes(List<Notes> notes) {
        this.notes = notes;
    }

    public void setPatient_guid(String patient_guid) {
        this.patient_guid = patient_guid;
    }

    public void setPatient_id(long patient_id) {
        this.patient_id = patient_id;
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

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setSynch(int synch) {
        this.synch = synch;
    }

    public void setTimeline(List<Timeline> timeline) {
        this.timeline = timeline;
    }
}
