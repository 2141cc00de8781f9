/*
 * Points the inherited YmModel at the UserAddress row class, adding no queries of its own.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.UserAddress;
import com.ralvira.core.YmModel;

public class UserAddressModel extends YmModel {

    public UserAddressModel() {

        this.modelClass = UserAddress.class;
    }

}
