/*
 * Points the inherited YmModel at the Enterprise row class, adding no queries of its own.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.Enterprise;
import com.ralvira.core.YmModel;

public class EnterpriseModel extends YmModel {

    public EnterpriseModel() {

        this.modelClass = Enterprise.class;
    }

}
