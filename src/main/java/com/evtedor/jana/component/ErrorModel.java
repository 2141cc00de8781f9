package com.evtedor.jana.component;

import com.ralvira.core.YmModel;

/**
 * Sets modelClass to the tables Error class, its only setup.
 */
public class ErrorModel extends YmModel {

    public ErrorModel() {
        modelClass = com.evtedor.jana.tables.Error.class;
    }

}
