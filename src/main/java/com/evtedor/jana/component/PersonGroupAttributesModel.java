package com.evtedor.jana.component;

import com.evtedor.jana.tables.PersonGroupAttributes;
import com.ralvira.core.YmModel;

/**
 * Sets the inherited modelClass to PersonGroupAttributes; this YmModel subclass adds nothing else.
 */
public class PersonGroupAttributesModel extends YmModel {

    public PersonGroupAttributesModel() {
        modelClass = PersonGroupAttributes.class;
    }

}
