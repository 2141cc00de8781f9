/*
 * EpisodeChecklist holds rows of episode_checklists, linking an episode by its long episode_id to
 * an int checklist_id with a status and creation audit fields. It only stores and returns these
 * values.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(primaryKey = "id", tableName = "episode_checklists")
public class EpisodeChecklist {
    @Column(primaryKey = true, value = "id", type = ColumnType.LONG)
    private long id;

    @Column(value = "episode_id", type = ColumnType.LONG)
    private long episode_id;

    /**
     * An int, unlike the long episode_id; a long squeezed in by cast keeps only its low 32 bits,
     * so 4294967297L becomes 1.
     */
    @Column(value = "checklist_id", type = ColumnType.INTEGER)
    private int checklist_id;

    /**
     * Defaults to 0, and no codes are defined here.
     */
    @Column(value = "status", type = ColumnType.INTEGER)
    private int status;

    @Column(value = "created_by", type = ColumnType.INTEGER)
    private int created_by;

    /**
     * Kept as the string the caller provides.
     */
    @Column(value = "created_on")
    private String created_on;

    public int getChecklist_id() {
        return checklist_id;
    }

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

    public void setChecklist_id(int checklist_id) {
        this.checklist_id = checklist_id;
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
