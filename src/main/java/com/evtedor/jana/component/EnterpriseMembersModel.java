/*
 * Points the inherited YmModel at the EnterpriseMembers row class, adding no queries of its own.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.tables.EnterpriseMembers;
import com.ralvira.core.YmModel;

public class EnterpriseMembersModel extends YmModel {

    public EnterpriseMembersModel() {

        this.modelClass = EnterpriseMembers.class;
    }

}
