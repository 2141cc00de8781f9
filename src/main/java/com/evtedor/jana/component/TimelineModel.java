package com.evtedor.jana.component;

import com.evtedor.jana.tables.Timeline;
import com.ralvira.core.YmModel;

/**
 * Sets modelClass to Timeline; this YmModel subclass does nothing else.
 */
public class TimelineModel extends YmModel {

    public TimelineModel() {
        modelClass = Timeline.class;
    }

}
