/*
 * Points the inherited YmModel at the EnterpriseAttributes row class, adding no queries of its
 * own.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.EnterpriseAttributes;
import com.ralvira.core.YmModel;

public class EnterpriseAttributesModel extends YmModel {

    public EnterpriseAttributesModel() {

        this.modelClass = EnterpriseAttributes.class;
    }

}
