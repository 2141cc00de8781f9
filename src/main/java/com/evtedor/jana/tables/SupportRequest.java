/*
 * Holds one row of support_requests. The columns are a guid, a problem_concept, a name, a
 * description, start and end dates, a status and who created the row and when. The class also
 * carries two unannotated fields: a list of SupportNotes and a user_guid, which callers attach in
 * memory. Getters and setters store and return every value unchanged.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

import java.util.List;

@Table(tableName = "support_requests", primaryKey = "id")
public class SupportRequest {


    @Column(value = "id", type = ColumnType.INTEGER, primaryKey = true)
    private long id;

    @Column("guid")
    private String guid;

    /**
     * problem_concept is free text; nothing here restricts which values are allowed.
     */
    @Column("problem_concept")
    private String problem_concept;

    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;

    @Column("created_on")
    private String created_on;

    /**
     * start_date and end_date are strings, so no parsing happens here and nothing checks that
     * end_date follows start_date.
     */
    @Column("start_date")
    private String start_date;

    @Column("end_date")
    private String end_date;

    @Column("name")
    private String name;

    @Column("description")
    private String description;

    @Column(value = "status", type = ColumnType.INTEGER)
    private long status;

    private List<SupportNotes> notes;
    private String user_guid;

    public int getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same list object given to setNotes, not a copy.
     */
    public List<SupportNotes> getNotes() {
        return notes;
    }

    public String getProblem_concept() {
        return problem_concept;
    }

    public String getStart_date() {
        return start_date;
    }

    public long getStatus() {
        return status;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(List<SupportNotes> notes) {
        this.notes = notes;
    }

    public void setProblem_concept(String problem_concept) {
        this.problem_concept = problem_concept;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }
}
