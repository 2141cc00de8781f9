/*
 * Points the inherited YmModel at the EpisodeChecklist row class, adding no queries of its own.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.EpisodeChecklist;
import com.ralvira.core.YmModel;

public class EpisodeChecklistModel extends YmModel {

    public EpisodeChecklistModel() {

        this.modelClass = EpisodeChecklist.class;
    }

}
