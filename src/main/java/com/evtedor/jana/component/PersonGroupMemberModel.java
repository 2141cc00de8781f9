/*
 * Maps a person to their groups by reading PersonGroupMember rows for a person_id and then loading
 * each PersonGroup by its group_id. getGroupGuids keeps only the guids of groups that load with an
 * id above 0, while getGroups returns every loaded group for positive group ids.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.PersonGroup;
import com.evtedor.jana.tables.PersonGroupMember;
import com.ralvira.core.YmModel;

import java.util.ArrayList;
import java.util.List;

public class PersonGroupMemberModel extends YmModel {

    public PersonGroupMemberModel() {
        modelClass = PersonGroupMember.class;
    }

    public List<String> getGroupGuids(long person_id) {
        List<String> guids = new ArrayList<>();
        // Queries through the registry's PersonGroupMemberModel rather than this instance,
        // fetching only the id and group_id columns.
        List<PersonGroupMember> members = ComponentRegistry.getPersonGroupMemberModel().findAll(new String[]{"id", "group_id"}, "person_id=?", new String[]{String.valueOf(person_id)});
        for (int j = 0; j < members.size(); j++) {
            long group_id = members.get(j).getGroup_id();
            // Member rows with group_id 0 or below are skipped, so they add no guid.
            if (group_id > 0) {
                PersonGroup pg = ComponentRegistry.getPersonGroupModel().findById(ComponentRegistry.getPersonGroupModel().getColumns(), group_id);
                // A group that loads with id 0 contributes no guid.
                if(pg.getId() > 0) {
                    guids.add(pg.getGuid());
                }
            }
        }
        return guids;
    }

    public List<PersonGroup> getGroups(long person_id) {
        List<PersonGroup> groups = new ArrayList<>();
        List<PersonGroupMember> members = ComponentRegistry.getPersonGroupMemberModel().findAll(new String[]{"id", "group_id"}, "person_id=?", new String[]{String.valueOf(person_id)});
        for (int j = 0; j < members.size(); j++) {
            long group_id = members.get(j).getGroup_id();
            if (group_id > 0) {
                // Unlike getGroupGuids, pg is added without checking its id.
                PersonGroup pg = ComponentRegistry.getPersonGroupModel().findById(ComponentRegistry.getPersonGroupModel().getColumns(), group_id);
                groups.add(pg);
            }
        }
        return groups;
    }

}
