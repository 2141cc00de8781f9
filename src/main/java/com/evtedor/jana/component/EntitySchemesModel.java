/*
 * Points the inherited YmModel at the EntitySchemes row class, adding no queries of its own.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.EntitySchemes;
import com.ralvira.core.YmModel;

public class EntitySchemesModel extends YmModel {

    public EntitySchemesModel() {

        this.modelClass = EntitySchemes.class;
    }

}
