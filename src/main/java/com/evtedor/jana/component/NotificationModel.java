package com.evtedor.jana.component;

import com.evtedor.jana.tables.Notification;
import com.ralvira.core.YmModel;

/**
 * Sets the inherited modelClass field to Notification; no other members are added.
 */
public class NotificationModel extends YmModel {

    public NotificationModel() {
        modelClass = Notification.class;
    }

}
