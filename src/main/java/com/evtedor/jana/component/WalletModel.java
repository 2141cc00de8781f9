/*
 * Finds the most recently inserted wallet by taking the table's next auto-increment value minus
 * one.
 */
package com.evtedor.jana.component;

import com.evtedor.jana.service.ComponentRegistry;
import com.evtedor.jana.tables.Wallet;
import com.ralvira.core.YmModel;

public class WalletModel extends YmModel {

    public WalletModel() {

        this.modelClass = Wallet.class;
    }

    public Wallet findLastWallet() {

        long lastId = 0;
        Wallet wallet = null;

        long autoId = ComponentRegistry.getWalletModel().nextAutoIncrement();

        // A next value of 1 or less means no row has been inserted, so null is returned; a next
        // value of 5 loads id 4.
        if(autoId > 1) {

            lastId = autoId - 1;
            String[] fields = ComponentRegistry.getWalletModel().getColumns();

            wallet = ComponentRegistry.getWalletModel().findById(fields, lastId);
        }

        return wallet;
    }
}
