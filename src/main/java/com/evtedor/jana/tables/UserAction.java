/*
 * Maps one row of the user_action table, keyed by id, to an object with one private field and one
 * get/set pair per column.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "user_action", primaryKey = "id")
public class UserAction {

    @Column(value = "id", primaryKey = true, type = ColumnType.INTEGER)
    private long id;

    /**
     * Stored as an int code; this class defines no mapping from codes to pages.
     */
    @Column(value = "page_code", type = ColumnType.INTEGER)
    private int page_code;

    /**
     * Free-form string; nothing here parses or bounds it.
     */
    @Column("additional_info")
    private String additional_info;

    /**
     * An int that reads 0 until set, so an unset creator looks the same as a stored 0.
     */
    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;

    @Column("created_on")
    private String created_on;

    /**
     * Same synch column name as on UserAadhaar and Wallet; here too it is only stored and
     * returned.
     */
    @Column(value = "synch", type = ColumnType.INTEGER)
    private int synch;

    public String getAdditional_info() {
        return additional_info;
    }

    public int getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public long getId() {
        return id;
    }

    public int getPage_code() {
        return page_code;
    }

    public int getSynch() {
        return synch;
    }

    public void setAdditional_info(String additional_info) {
        this.additional_info = additional_info;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPage_code(int page_code) {
        this.page_code = page_code;
    }

    public void setSynch(int synch) {
        this.synch = synch;
    }
}
