/*
 * EnterpriseAttributes holds one row of enterprise_attributes: a concept and value string pair
 * tied to an enterprise by the long enterprise_id column, read and written through plain getters
 * and setters.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(primaryKey = "id", tableName = "enterprise_attributes")
public class EnterpriseAttributes {
    @Column(primaryKey = true, value = "id", type = ColumnType.LONG)
    private long id;

    /**
     * Same long type as Enterprise.id; defaults to 0, and nothing here checks that a matching
     * enterprise exists.
     */
    @Column(value = "enterprise_id", type = ColumnType.LONG)
    private long enterprise_id;

    @Column(value = "concept")
    private String concept;

    /**
     * Stored as free text, so numeric or flag values arrive as strings and are left for callers to
     * interpret.
     */
    @Column(value = "value")
    private String value;

    public String getConcept() {
        return concept;
    }

    public long getEnterprise_id() {
        return enterprise_id;
    }

    public long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    public void setEnterprise_id(long enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
