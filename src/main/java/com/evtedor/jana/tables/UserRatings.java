/*
 * Maps one row of the user_ratings table, keyed by id, to an object holding a rating for a
 * user_id, together with created_by and created_on. User holds one of these through its rating
 * field.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(tableName = "user_ratings", primaryKey = "id")
public class UserRatings {

	@Column(value = "id", primaryKey = true, type = ColumnType.INTEGER)
	private long id;

	@Column(value = "user_id", type = ColumnType.INTEGER)
	private long user_id;

	/**
	 * Plain int with no bounds in this class; zero and negative values are stored as given.
	 */
	@Column(value = "rating", type = ColumnType.INTEGER)
	private int rating;

	@Column(value = "created_by", type = ColumnType.INTEGER)
	private int created_by;

	@Column("created_on")
	private String created_on;

	public int getCreated_by() {
		return created_by;
	}

	public String getCreated_on() {
		return created_on;
	}

	public long getId() {
		return id;
	}

	public int getRating() {
		return rating;
	}

	public long getUser_id() {
		return user_id;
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

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
}
