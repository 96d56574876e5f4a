package com.lorrovia.bpm.admin.screens.common;

public interface ViewDetailForm {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/ViewDetailForm.java,v 1.1.8.1 2006/12/19 18:49:53 devuser1 Exp $";
    /**
     * Tracks whether the data shown by the form already exists in the database.
     */

    public boolean getDataExistsInDB();

    /**
     * Sets the flag that getDataExistsInDB returns.
     */
    public void setDataExistsInDB(boolean dataExistsInDB);
}
