/*
 * EntityDocuments holds rows of entity_documents, each linking a document to some object named by
 * the object string and object_id. The document is referred to by both document_id and
 * document_guid. The Document field lives only in memory, and callers attach it with setDocument
 * after loading it. All other members read or write one column value unchanged.
 */
package com.evtedor.jana.tables;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.ColumnType;
import com.ralvira.orm.annotations.Table;

@Table(primaryKey = "id", tableName = "entity_documents")
public class EntityDocuments {
    @Column(primaryKey = true, value = "id", type = ColumnType.LONG)
    private long id;

    @Column(value = "guid")
    private String guid;

    /**
     * object_id is only meaningful together with object, since the same number can belong to
     * different object kinds.
     */
    @Column(value = "object_id", type = ColumnType.LONG)
    private long object_id;

    @Column(value = "object")
    private String object;

    /**
     * document_id and document_guid are separate fields that the setters never reconcile, so
     * callers must set both for the same document.
     */
    @Column(value = "document_id", type = ColumnType.LONG)
    private long document_id;

    @Column(value = "document_guid")
    private String document_guid;

    @Column(value = "note")
    private String note;

    @Column(value = "owner")
    private String owner;

    /**
     * Raw int status with default 0; no values are defined here.
     */
    @Column(value = "status", type = ColumnType.INTEGER)
    private int status;

    /**
     * Declared long here but int in Enterprise and Episode, so copying from those widens on its
     * own, while copying this value into them needs an explicit cast.
     */
    @Column(value = "created_by", type = ColumnType.LONG)
    private long created_by;

    @Column(value = "created_on")
    private String created_on;

    //not saved in database
    private Document document;

    public long getCreated_by() {
        return created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    /**
     * Returns null unless setDocument was called, even when document_id is set.
     */
    public Document getDocument() {
        return document;
    }

    public String getDocument_guid() {
        return document_guid;
    }

    public long getDocument_id() {
        return document_id;
    }

    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getObject() {
        return object;
    }

    public long getObject_id() {
        return object_id;
    }

    public String getOwner() {
        return owner;
    }

    public int getStatus() {
        return status;
    }

    public void setCreated_by(long created_by) {
        this.created_by = created_by;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public void setDocument_guid(String document_guid) {
        this.document_guid = document_guid;
    }

    public void setDocument_id(long document_id) {
        this.document_id = document_id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setObject_id(long object_id) {
        this.object_id = object_id;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
