package com.evtedor.jana.component;

import com.evtedor.jana.tables.PersonGroup;
import com.ralvira.core.YmModel;

/**
 * Sets modelClass to PersonGroup, the only setup in this YmModel subclass.
 */
public class PersonGroupModel extends YmModel {

    public PersonGroupModel() {
        modelClass = PersonGroup.class;
    }

}
