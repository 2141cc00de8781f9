/*
 * Maps one row of user_attributes to a concept/value string pair tagged with a long user_id and
 * keyed by a long id. User carries a list of these through its attributes field.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "user_attributes", primaryKey = "id")
public class UserAttributes {
	
	@Column(value = "id", primaryKey = true, type = ColumnType.LONG)
    private long id;

	@Column(value = "user_id", type = ColumnType.LONG)
    private long user_id;
    
    /**
     * Nothing in this class stops two rows with the same user_id from sharing a concept.
     */
    @Column("concept")
    private String concept;
    
    @Column("value")
    private String value;

	public String getConcept() {
		return concept;
	}

	public long getId() {
		return id;
	}

	public long getUser_id() {
		return user_id;
	}

	public String getValue() {
		return value;
	}

	public void setConcept(String concept) {
		this.concept = concept;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
