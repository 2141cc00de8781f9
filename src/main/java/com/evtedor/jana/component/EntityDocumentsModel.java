/*
 * Loads entity-document link rows through the inherited model and attaches to each the Document
 * whose id is its document_id, so callers get the linked document without a second lookup. find
 * and findById skip the lookup for a missing row or an id of 0 or less, while both findAll
 * overloads look up a document for every row.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Document;
import com.evtedor.jana.tables.EntityDocuments;
import com.ralvira.core.YmModel;

import java.util.List;

public class EntityDocumentsModel extends YmModel {

    public EntityDocumentsModel() {

        this.modelClass = EntityDocuments.class;
    }

    @Override
    public EntityDocuments find(String[] columns, String selection, String[] selectionArgs) {

        EntityDocuments entityDocuments = super.find(columns, selection, selectionArgs);
        Document document = null;

        // A null result or a non-positive id is returned as is, with no document attached.
        if(entityDocuments != null) {
            if(entityDocuments.getId() > 0) {

                String[] fields = ComponentRegistry.getDocumentModel().getColumns();
                document = ComponentRegistry.getDocumentModel().findById(fields, entityDocuments.getDocument_id());

                entityDocuments.setDocument(document);
            }
        }

        return entityDocuments;
    }

    @Override
    public EntityDocuments findById(String[] columns, long id) {

        EntityDocuments entityDocuments = super.findById(columns, id);
        Document document = null;

        if(entityDocuments == null) {
            return null;
        }
        // Same rule as find: only a positive id triggers the document lookup.
        if(entityDocuments.getId()> 0) {
            String[] fields = ComponentRegistry.getDocumentModel().getColumns();
            document = ComponentRegistry.getDocumentModel().findById(fields, entityDocuments.getDocument_id());

            entityDocuments.setDocument(document);
        }

        return entityDocuments;
    }

    @Override
    public List<EntityDocuments> findAll(String[] columns) {

        List<EntityDocuments> entityDocumentsList = super.findAll(columns);
        Document document = null;

        // Runs one Document query per row and attaches the result without checking the row's id,
        // so an empty list returns unchanged.
        for(int i=0; i < entityDocumentsList.size(); i++) {

            // The column list, every Document column, is read again on each pass.
            String [] fields = ComponentRegistry.getDocumentModel().getColumns();
            document = ComponentRegistry.getDocumentModel().findById(fields, entityDocumentsList.get(i).getDocument_id());

            entityDocumentsList.get(i).setDocument(document);
        }

        return entityDocumentsList;
    }

    @Override
    public List<EntityDocuments> findAll(String[] columns, String selection, String[] selectionArgs) {

        List<EntityDocuments> entityDocumentsList = super.findAll(columns,selection,selectionArgs);
        Document document = null;

        for(int i=0; i < entityDocumentsList.size(); i++) {

            String [] fields = ComponentRegistry.getDocumentModel().getColumns();
            document = ComponentRegistry.getDocumentModel().findById(fields, entityDocumentsList.get(i).getDocument_id());

            entityDocumentsList.get(i).setDocument(document);
        }

        return entityDocumentsList;
    }

}
