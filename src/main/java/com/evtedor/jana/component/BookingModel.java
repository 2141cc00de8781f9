/*
 * Points the inherited YmModel at the Booking row class, adding no queries of its own.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.Booking;
import com.ralvira.core.YmModel;

public class BookingModel extends YmModel {

    public BookingModel() {

        this.modelClass = Booking.class;
    }

}
