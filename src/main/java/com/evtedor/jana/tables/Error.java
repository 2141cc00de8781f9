/*
 * Error holds rows of errors, each recording a module name, a long reference_id, issue text and a
 * created_on string. Inside this package the simple name Error means this class, not
 * java.lang.Error, so code here that needs the JVM type must write java.lang.Error in full.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(primaryKey = "id", tableName = "errors")
public class Error {

    /**
     * The fields are public, so direct writes skip the setters; the getters return whatever was
     * last assigned either way.
     */
    @Column(primaryKey = true, value = "id", type = ColumnType.LONG)
    public long id;

    @Column(value = "module")
    public String module;

    /**
     * A long here, while Episode and Enterprise keep reference_id as a String, so moving a value
     * between them needs a conversion.
     */
    @Column(value = "reference_id", type = ColumnType.LONG)
    public long reference_id;

    @Column(value = "issue")
    public String issue;

    @Column(value = "created_on")
    public String created_on;

    public String getCreated_on() {
        return created_on;
    }

    public long getId() {
        return id;
    }

    public String getIssue() {
        return issue;
    }

    public String getModule() {
        return module;
    }

    public long getReference_id() {
        return reference_id;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setReference_id(long reference_id) {
        this.reference_id = reference_id;
    }
}
