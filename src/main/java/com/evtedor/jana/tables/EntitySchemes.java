/*
 * EntitySchemes holds rows of entity_schemes with the same five fields as EnterpriseSchemes. The
 * two are still distinct types, so one cannot be passed where the other is expected, and moving
 * data between them means copying each field through the setters.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(primaryKey = "id", tableName = "entity_schemes")
public class EntitySchemes {
    @Column(primaryKey = true, value = "id", type = ColumnType.LONG)
    private long id;

    /**
     * Read together with referral_id to identify the referred record.
     */
    @Column(value = "referral_type")
    private String referral_type;

    @Column(value = "referral_id", type = ColumnType.LONG)
    private long referral_id;

    @Column(value = "scheme_id")
    private String scheme_id;

    /**
     * Primitive int, defaulting to 0 before load.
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
