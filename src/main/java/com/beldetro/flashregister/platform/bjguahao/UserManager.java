/*
 * Shared holder of the signed-in user, which PatientManager falls back to when no patient is
 * picked. The user stays null until setUser runs.
 */
package com.beldetro.flashregister.platform.bjguahao;

import com.beldetro.flashregister.entity.PatientEntity;

/**
 * Holds the signed-in user, as the login answer gives it.
 */
public class UserManager {

    private static UserManager instance;

    private PatientEntity user;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public PatientEntity getUser() {
        return user;
    }

    public void setUser(PatientEntity user) {
        this.user = user;
    }
}
