/*
 * Holds one documents row with a title, file type and extension, size and creation data, and id as
 * the primary key named in @Table.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "documents", primaryKey = "id")
public class Document {

    /**
     * created_by is a long column here, while Address, Booking and Encounter keep created_by as
     * int.
     */
    @Column(value = "created_by", type = ColumnType.LONG)
    private long created_by;

    @Column(value = "created_on")
    private String created_on;

    /**
     * file_ext and file_type are separate strings; nothing here keeps them consistent with each
     * other.
     */
    @Column(value = "file_ext")
    private String file_ext;

    @Column(value = "file_type")
    private String file_type;

    @Column(value = "id", type = ColumnType.LONG, primaryKey = true)
    private long id;

    /**
     * A long column, so sizes beyond the int range fit; no unit is stated in this class.
     */
    @Column(value = "size", type = ColumnType.LONG)
    private long size;

    @Column(value = "title")
    private String title;

    public long getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getFile_ext() {
        return file_ext;
    }

    public String getFile_type() {
        return file_type;
    }

    public long getId() {
        return id;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public void setCreated_by(long created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setFile_ext(String file_ext) {
        this.file_ext = file_ext;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
