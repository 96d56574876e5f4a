/*
 * Holds two user lists: users whose action is pending and users who have taken action.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element Users; marshal and unmarshal through Castor.
 */
public class Users implements java.io.Serializable {

    /**
     * Each part stays null until set, so check before calling getUSER or getUSERCount on it.
     */
    private UsersActionPending _UsersActionPending;
    private UsersActionTaken _UsersActionTaken;

    public UsersActionPending getUsersActionPending() {
        return this._UsersActionPending;
    }

    public void setUsersActionPending(UsersActionPending vUsersActionPending) {
        this._UsersActionPending = vUsersActionPending;
    }

    public UsersActionTaken getUsersActionTaken() {
        return this._UsersActionTaken;
    }

    public void setUsersActionTaken(UsersActionTaken vUsersActionTaken) {
        this._UsersActionTaken = vUsersActionTaken;
    }

}
