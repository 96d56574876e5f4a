package com.lorrovia.bpm.inbasket.result.approvalrpt;

/**
 * Castor binding of the XML element PrimaryUsers; marshal and unmarshal through Castor.
 */
public class PrimaryUsers implements java.io.Serializable {

    private Tasks _Tasks;
    private Users _Users;

    public Tasks getTasks() {
        return this._Tasks;
    }

    public void setTasks(Tasks vTasks) {
        this._Tasks = vTasks;
    }

    public Users getUsers() {
        return this._Users;
    }

    public void setUsers(Users vUsers) {
        this._Users = vUsers;
    }

}
