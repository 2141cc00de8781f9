package com.evtedor.jana.component;

import com.evtedor.jana.tables.PersonAttributes;
import com.ralvira.core.YmModel;

/**
 * Sets modelClass to PersonAttributes, the only thing this YmModel subclass's constructor does.
 */
public class PersonAttributesModel extends YmModel {
    public PersonAttributesModel() {
        modelClass = PersonAttributes.class;
    }
}
