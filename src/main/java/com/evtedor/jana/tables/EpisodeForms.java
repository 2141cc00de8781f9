/*
 * EpisodeForms holds rows of episode_forms: a status per episode with its creator and creation
 * time. It has the same audit fields as EpisodeChecklist but no checklist_id, and it only stores
 * values.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(primaryKey = "id", tableName = "episode_forms")
public class EpisodeForms {
    @Column(primaryKey = true, value = "id", type = ColumnType.LONG)
    private long id;

    /**
     * Nothing here stops several form rows from sharing one episode_id.
     */
    @Column(value = "episode_id", type = ColumnType.LONG)
    private long episode_id;

    /**
     * Separate from Episode.form_status, which has no column.
     */
    @Column(value = "status", type = ColumnType.INTEGER)
    private int status;

    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;

    @Column(value = "created_on")
    private String created_on;

    public int getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public long getEpisode_id() {
        return episode_id;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setEpisode_id(long episode_id) {
        this.episode_id = episode_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
