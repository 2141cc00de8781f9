/*
 * EnterpriseMembers holds rows of enterprise_members, each pairing an enterprise_id with a
 * person_id under an integer enterprise_relation code; the class only stores and returns these
 * values.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(primaryKey = "id", tableName = "enterprise_members")
public class EnterpriseMembers {

    /**
     * Defaults to 0 until assigned.
     */
    @Column(primaryKey = true, value = "id", type = ColumnType.LONG)
    private long id;

    @Column(value = "enterprise_id", type = ColumnType.LONG)
    private long enterprise_id;

    @Column(value = "person_id", type = ColumnType.LONG)
    private long person_id;

    /**
     * Kept as a raw int with no codes defined here, so any int is accepted; Enterprise keeps its
     * owner_relation as a String instead.
     */
    @Column(value = "enterprise_relation", type = ColumnType.INTEGER)
    private int enterprise_relation;

    public long getEnterprise_id() {
        return enterprise_id;
    }

    public int getEnterprise_relation() {
        return enterprise_relation;
    }

    public long getId() {
        return id;
    }

    public long getPerson_id() {
        return person_id;
    }

    public void setEnterprise_id(long enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public void setEnterprise_relation(int enterprise_relation) {
        this.enterprise_relation = enterprise_relation;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }
}
