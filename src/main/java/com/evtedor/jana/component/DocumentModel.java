/*
 * Points the inherited YmModel at the Document row class, adding no queries of its own.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.Document;
import com.ralvira.core.YmModel;

public class DocumentModel extends YmModel {

    public DocumentModel() {

        this.modelClass = Document.class;
    }

}
