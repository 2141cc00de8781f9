package com.evtedor.jana.component;

import com.evtedor.jana.tables.SupportRequest;
import com.ralvira.core.YmModel;

/**
 * Sets the inherited modelClass to SupportRequest, the only thing its constructor does.
 */
public class SupportRequestModel extends YmModel {

    public SupportRequestModel() {
        modelClass = SupportRequest.class;
    }

}
