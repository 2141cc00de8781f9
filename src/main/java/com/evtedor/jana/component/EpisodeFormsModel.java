/*
 * Points the inherited YmModel at the EpisodeForms row class, adding no queries of its own.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.EpisodeForms;
import com.ralvira.core.YmModel;

public class EpisodeFormsModel extends YmModel {

    public EpisodeFormsModel() {

        this.modelClass = EpisodeForms.class;
    }

}
