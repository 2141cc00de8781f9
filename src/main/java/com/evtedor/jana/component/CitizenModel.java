/*
 * Loads citizens through the inherited model and fills each one with its person, address and
 * attribute rows, using the citizen id both as the person's primary key and as the person_id key
 * in the related tables. The filtered findAll also attaches the issue text of any error row stored
 * under module "C" for that citizen. Related columns come from each model's getColumns, so every
 * field is loaded.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Address;
import com.evtedor.jana.tables.Citizen;
import com.evtedor.jana.tables.Error;
import com.evtedor.jana.tables.Person;
import com.ralvira.core.YmModel;

import java.util.List;

public class CitizenModel extends YmModel {

    public CitizenModel() {

        this.modelClass = Citizen.class;
    }

    @Override
    public Citizen find(String[] columns, String selection, String[] selectionArgs) {

        Citizen citizen = super.find(columns, selection, selectionArgs);

        // An id of 0 or less means no citizen matched, so no related rows are fetched.
        if(citizen.getId() > 0) {

            String[] personFields = ComponentRegistry.getPersonModel().getColumns();
            String[] addressFields = ComponentRegistry.getAddressModel().getColumns();
            String[] attributeFields = ComponentRegistry.getPersonAttributesModel().getColumns();

            // Person is looked up by primary key with the citizen's id, while address and
            // attributes match person_id on the same value; attributes may hold several rows.
            Person person = ComponentRegistry.getPersonModel().findById(personFields, citizen.getId());
            Address address = ComponentRegistry.getAddressModel().find(addressFields, "person_id=?", new String[]{String.valueOf(citizen.getId())});
            List attributes = ComponentRegistry.getPersonAttributesModel().findAll(attributeFields, "person_id=?", new String[]{String.valueOf(citizen.getId())});

            citizen.setPerson(person);
            citizen.setAddress(address);
            citizen.setAttributes(attributes);
        }

        return citizen;
    }

    @Override
    public List<Citizen> findAll(String[] columns) {

        List<Citizen> citizens = super.findAll(columns);

        // Column lists are read once before the loop and reused for every citizen; an empty result
        // skips the loop and returns the empty list.
        String[] personFields = ComponentRegistry.getPersonModel().getColumns();
        String[] addressFields = ComponentRegistry.getAddressModel().getColumns();
        String[] attributeFields = ComponentRegistry.getPersonAttributesModel().getColumns();

        // Runs one person, one address and one attribute query per citizen, so each returned row
        // costs three queries.
        for(int i=0; i < citizens.size(); i++) {

            Person person = ComponentRegistry.getPersonModel().findById(personFields, citizens.get(i).getId());
            Address address = ComponentRegistry.getAddressModel().find(addressFields, "person_id=?", new String[]{String.valueOf(citizens.get(i).getId())});
            List attributes = ComponentRegistry.getPersonAttributesModel().findAll(attributeFields, "person_id=?", new String[]{String.valueOf(citizens.get(i).getId())});

            citizens.get(i).setPerson(person);
            citizens.get(i).setAddress(address);
            citizens.get(i).setAttributes(attributes);
        }

        return citizens;
    }

    @Override
    public List<Citizen> findAll(String[] columns, String selection, String[] selectionArgs) {

        List<Citizen> citizens = super.findAll(columns, selection, selectionArgs);

        String[] personFields = ComponentRegistry.getPersonModel().getColumns();
        String[] addressFields = ComponentRegistry.getAddressModel().getColumns();
        String[] attributeFields = ComponentRegistry.getPersonAttributesModel().getColumns();

        for(int i=0; i < citizens.size(); i++) {

            Person person = ComponentRegistry.getPersonModel().findById(personFields, citizens.get(i).getId());
            Address address = ComponentRegistry.getAddressModel().find(addressFields, "person_id=?", new String[]{String.valueOf(citizens.get(i).getId())});
            List attributes = ComponentRegistry.getPersonAttributesModel().findAll(attributeFields, "person_id=?", new String[]{String.valueOf(citizens.get(i).getId())});
            // Only this overload checks errors; find and the unfiltered findAll leave the error
            // unset.
            Error error = ComponentRegistry.getErrorModel().find(ComponentRegistry.getErrorModel().getColumns(), "module=? AND reference_id=?" , new String[]{"C", String.valueOf(citizens.get(i).getId())});

            // setError is called only when an error row exists and its issue is non-null.
            if(error  != null) {
                if(error.getIssue() != null) {

                    citizens.get(i).setError(error.getIssue());
                }
            }

            citizens.get(i).setPerson(person);
            citizens.get(i).setAddress(address);
            citizens.get(i).setAttributes(attributes);
        }

        return citizens;
    }

}
