package com.evtedor.jana.component;

import com.evtedor.jana.tables.UserAadhaar;
import com.ralvira.core.YmModel;

/**
 * Sets the inherited modelClass field to UserAadhaar, its only setup.
 */
public class UserAadhaarModel extends YmModel {
    public UserAadhaarModel() {
        modelClass = UserAadhaar.class;
    }
}
