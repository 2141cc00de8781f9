/*
 * Points the inherited YmModel at the EnterpriseSchemes row class, adding no queries of its own.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.EnterpriseSchemes;
import com.ralvira.core.YmModel;

public class EnterpriseSchemesModel extends YmModel {

    public EnterpriseSchemesModel() {

        this.modelClass = EnterpriseSchemes.class;
    }

}
