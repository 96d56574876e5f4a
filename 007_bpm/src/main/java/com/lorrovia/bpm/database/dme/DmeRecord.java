package com.lorrovia.bpm.database.dme;

import java.util.Vector;

/**
 * <B>DmeRecord</B> defines a record of Data that has been rendered from BS/LS
 * @version $Revision: 1.3.6.1 $
 **/
public class DmeRecord
    {
        // Used for Source Revision Control
        public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/dme/Attic/DmeRecord.java,v 1.3.6.1 2006/12/19 18:50:38 devuser Exp $";
    Vector recFields = new Vector();

    /**
     * Instantiates a new DmeRecord.
     */
    public DmeRecord()
    {
    }

    /**
     * Instantiates a new DmeRecord based on the specified record entry.
     */ 
    public DmeRecord(String recEntry, int col)
    {
    // On a new record only col 0 is accepted; any other column is past the end and setFieldValAt
    // throws.
    setFieldValAt(recEntry, col);  
    }

    /**
     * Answers the number of fields for the dme record
     */ 
    public int getNbrFields()
        {
        return recFields.size();
        } 

    /**
     * Adds the dme record field value to the internal entry.
     */
    public void addFieldVal(String rowEntry)
        {
        recFields.addElement(rowEntry);
        } 

    /**
     * Sets the dme record field value to the specified column. 
     */ 
    public void setFieldValAt(String rowEntry, int col) 
        {
            // Columns fill in order: a col equal to the count appends, a smaller col overwrites,
            // and a larger one throws from Vector.setElementAt.
            if (col == recFields.size())
            addFieldVal(rowEntry);
            else
            recFields.setElementAt(rowEntry, col);
        }

    /**
     * Answers the dme record field value at the specified column. 
     */ 
    public String getFieldValAt(int col) 
        {
        String result = null;
            // A column past the end is logged and answered as null rather than thrown; a negative
            // column still throws.
            if (col >= recFields.size())
                System.out.println("Column index out of bounds for column " + col);
            else
                result = (String) recFields.elementAt(col);
        return result;
        } 

  public String[] getFieldRowData()
  {
    String[] fld = new String[getNbrFields()];
    for (int i = 0; i < getNbrFields(); i++)
      fld[i] = getFieldValAt(i);
    return fld;  
  }
}
