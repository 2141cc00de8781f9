/*
 * EnterpriseSchemes holds rows of enterprise_schemes: a scheme_id string with an integer value,
 * attached to whatever record referral_type and referral_id name together. Its fields match
 * EntitySchemes one for one, but it is bound to a different table.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(primaryKey = "id", tableName = "enterprise_schemes")
public class EnterpriseSchemes {
    @Column(primaryKey = true, value = "id", type = ColumnType.LONG)
    private long id;

    /**
     * Read referral_type together with referral_id, because the numeric id alone does not say
     * which kind of record it points at.
     */
    @Column(value = "referral_type")
    private String referral_type;

    /**
     * A referral_id of 0 is also the default for an unset field.
     */
    @Column(value = "referral_id", type = ColumnType.LONG)
    private long referral_id;

    @Column(value = "scheme_id")
    private String scheme_id;

    /**
     * Primitive int that defaults to 0, so a missing value and a stored zero look the same.
     */
    @Column(value = "value", type = ColumnType.INTEGER)
    private int value;

    public long getId() {
        return id;
    }

    public long getReferral_id() {
        return referral_id;
    }

    public String getReferral_type() {
        return referral_type;
    }

    public String getScheme_id() {
        return scheme_id;
    }

    public int getValue() {
        return value;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReferral_id(long referral_id) {
        this.referral_id = referral_id;
    }

    public void setReferral_type(String referral_type) {
        this.referral_type = referral_type;
    }

    public void setScheme_id(String scheme_id) {
        this.scheme_id = scheme_id;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
