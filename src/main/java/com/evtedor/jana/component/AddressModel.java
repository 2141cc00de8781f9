/*
 * Sets the inherited modelClass field to Address, the only setup this YmModel subclass does.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.Address;
import com.ralvira.core.YmModel;

public class AddressModel extends YmModel {
    public AddressModel() {
        modelClass = Address.class;
    }
}
