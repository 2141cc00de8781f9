/*
 * Adds user-table helpers on top of the inherited model: reading single date columns, checking a
 * username and password against the stored salted SHA-1, and changing one field of a user row.
 * Each update loads the full row, changes one field and writes the whole row back with replace.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.User;
import com.ralvira.core.YmModel;
import com.ralvira.utility.AppHelper;

import java.security.MessageDigest;

public class UserModel extends YmModel {

    public UserModel() {

        this.modelClass = User.class;
    }

    /**
     * Loads only the modified_on column; returns the empty string when the user row or the value
     * is missing.
     */
    public String getModifiedOn(Long id) {

        String modifiedOn = "";

        User user = ComponentRegistry.getUserModel().findById(new String[]{"modified_on"},  id);

        if(user != null) {
            if (user.getModified_on() != null && user.getModified_on() != "") {

                modifiedOn = user.getModified_on();
            }
        }

        return modifiedOn;
    }

    /**
     * Same pattern for wallet_due_on: the empty string when the row or the value is absent.
     */
    public String getWalletDueOn(Long id) {

        String walletDueOn = "";

        User user = ComponentRegistry.getUserModel().findById(new String[]{"wallet_due_on"}, id);

        if(user != null) {

            if (user.getWallet_due_on() != null && user.getWallet_due_on() != "") {

                walletDueOn = user.getWallet_due_on();
            }
        }

        return walletDueOn;
    }

    /**
     * Returns -1 when no user has that username or its id is not positive, 0 when the user exists
     * but the password does not match, and the user id on a match.
     */
    public long checkCredentials(String userName, String password) {

        long id = 0;

        String[] fields = ComponentRegistry.getUserModel().getColumns();
        User user = ComponentRegistry.getUserModel().find(fields,"username=?",new String[] {userName});

        if(user != null && user.getId() > 0) {

            // auth holds the hash followed by a 7 character salt
            String auth = user.getAuth();
            // For an auth of 47 characters, the salt is characters 40 to 46 and the hash is the
            // first 40.
            int len = auth.length();
            String salt = auth.substring(len - 7);
            String hash = auth.substring(0,len - 7);

            // The digest of the salt followed by the password is compared byte for byte with
            // MessageDigest.isEqual, whose running time does not depend on where the arrays first
            // differ.
            if(MessageDigest.isEqual(AppHelper.computeSha1OfString(salt+password).getBytes(), hash.getBytes()))
            {
                id = user.getId();
            }
        }
        else
        {
            id = -1;
        }

        return id;
    }

    /**
     * Returns false without writing when no user has that id; otherwise the full row is replaced
     * with only wallet_due_on changed.
     */
    public boolean updateWalletDueOn(Long id, String wallet_due_on) {

        boolean updated = false;

        String[] fields = ComponentRegistry.getUserModel().getColumns();
        User user = ComponentRegistry.getUserModel().findById(fields, id);

        if (user != null) {
            if (user.getId() > 0) {

                user.setWallet_due_on(wallet_due_on);
                ComponentRegistry.getUserModel().replace(user);

                updated = true;
            }
        }

        return updated;
    }

    public boolean updateLastWalletSync(Long id, String last_wallet_sync) {

        boolean updated = false;

        String[] fields = ComponentRegistry.getUserModel().getColumns();
        User user = ComponentRegistry.getUserModel().findById(fields, id);

        if (user != null) {
            if (user.getId() > 0) {

                user.setLast_wallet_sync(last_wallet_sync);
                ComponentRegistry.getUserModel().replace(user);
                updated = true;
            }
        }

        return updated;
    }

    /**
     * Same load, change and replace steps as the other updates, applied to the pswitch value.
     */
    public boolean updatePswitch(Long id, int pswitch) {

        boolean updated = false;

        String[] fields = ComponentRegistry.getUserModel().getColumns();
        User user = ComponentRegistry.getUserModel().findById(fields, id);

        if (user != null) {
            if (user.getId() > 0) {

                user.setPswitch(pswitch);
                ComponentRegistry.getUserModel().replace(user);
                updated = true;
            }
        }

        return updated;
    }

}
