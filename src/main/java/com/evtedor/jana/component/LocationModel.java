package com.evtedor.jana.component;

import com.evtedor.jana.tables.Location;
import com.ralvira.core.YmModel;

/**
 * Sets the inherited modelClass to Location; this YmModel subclass does nothing more.
 */
public class LocationModel extends YmModel {

    public LocationModel() {
        modelClass = Location.class;
    }

}
