/*
 * Points the inherited YmModel at the UserRatings row class, adding no queries of its own.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.UserRatings;
import com.ralvira.core.YmModel;

public class UserRatingsModel extends YmModel {

    public UserRatingsModel() {

        this.modelClass = UserRatings.class;
    }

}
