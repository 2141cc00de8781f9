package com.evtedor.jana.component;

import com.evtedor.jana.tables.SupportNotes;
import com.ralvira.core.YmModel;

/**
 * Sets modelClass to SupportNotes; this YmModel subclass adds no other behaviour.
 */
public class SupportNotesModel extends YmModel {

    public SupportNotesModel() {
        modelClass = SupportNotes.class;
    }

}
