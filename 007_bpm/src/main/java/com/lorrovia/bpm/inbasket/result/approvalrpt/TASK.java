/*
 * Names one task and holds two USER lists: users whose action is still pending and users who have
 * acted.
 */
package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element TASK; marshal and unmarshal through Castor.
 */
public class TASK implements java.io.Serializable {

    private String _Name;
    /**
     * Either list can be null if it is never set, so a reader must check both.
     */
    private UsersActionPending _UsersActionPending;
    private UsersActionTaken _UsersActionTaken;

    public String getName() {
        return this._Name;
    }

    public void setName(String vName) {
        this._Name = vName;
    }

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
