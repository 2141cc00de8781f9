package com.evtedor.jana.component;

import com.evtedor.jana.tables.Person;
import com.ralvira.core.YmModel;

/**
 * Sets the inherited modelClass field to Person, its only setup.
 */
public class PersonModel extends YmModel {

    public PersonModel() {
        modelClass = Person.class;
    }

}
