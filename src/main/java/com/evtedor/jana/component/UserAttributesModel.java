/*
 * Points the inherited YmModel at the UserAttributes row class, adding no queries of its own.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.UserAttributes;
import com.ralvira.core.YmModel;

public class UserAttributesModel extends YmModel {

    public UserAttributesModel() {

        this.modelClass = UserAttributes.class;
    }

}
