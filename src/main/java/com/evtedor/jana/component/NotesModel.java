package com.evtedor.jana.component;

import com.evtedor.jana.tables.Notes;
import com.ralvira.core.YmModel;

/**
 * Sets modelClass to Notes, the only setup this YmModel subclass does.
 */
public class NotesModel extends YmModel {

    public NotesModel() {
        modelClass = Notes.class;
    }

}
