package com.raltalix.qsapp.datasource;

import com.raltalix.qsapp.datasource.base.BaseDataSource;
import com.raltalix.qsapp.model.User;

/**
 * Users stored in the local database.
 */
public class UserDataSource extends BaseDataSource {

    private UserDataSource() {

    }

    private static class InstanceHolder {
        private static UserDataSource INSTANCE = new UserDataSource();
    }

    public static UserDataSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** The stored user with this uid, or null when none is stored. */
    public User getUserById(String uid) {
        return dbManager().getUserById(uid);
    }
}
