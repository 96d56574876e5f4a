/*
 * Declares dictionary lookups: initializeDict declares file I/O exceptions, and the other methods
 * map a field to a file number, field type or occurrence value, or a category number to a string.
 */
package com.lorrovia.security.interfaces;

import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.util.LocalizedException;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface IDict {

    public abstract void initializeDict(String rdName, String listName)
        throws FileNotFoundException, IOException;

    public abstract int getFileNbr(String fld);

    public abstract String getCategory(int catnbr)
        throws IOException;

    public abstract int getFieldType(String fld);

    public abstract String getValueForFldOcc(String fld, String sigFld, Attribute attr, Object[] occNbr, int unit)
        throws LocalizedException;
}
