/*
 * Holds one work-unit variable as a name, a string value and an integer type code. The type can
 * arrive as text, which is parsed with a fallback to 3, or as an int that is stored as given.
 * getVariableTypeStr turns the stored code into text through NameValueObject.
 */
package com.lorrovia.bpm.database.workunit;

import com.lorrovia.bpm.coreutils.NameValueObject;

/*------------------------------------------------------------------------
 *
 *   Variable.java
 *
 *-----------------------------------------------------------------------
 *
 *    Description :
 *       This is an BPM Object !
 *
 *
 *-----------------------------------------------------------------------
 */
public class Variable
{
    public static String version = ":@(#)$Header: "+
        "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/"+
        "workunit/Attic/Variable.java,v 1.3.6.1 2006/12/19 18:50:43 jdoe Exp $";
    
    String name;
    String value;
    int type;

    /**
     * A null, empty or non-numeric typeStr gives type 3. For example, "7" gives 7 but "x7" gives
     * 3. A negative number such as "-1" parses and is kept as -1.
     */
    public Variable( String name, 
                     String value, 
                     String typeStr )
    {
        this.name = name;
        this.value = value;
        // 3 is the default type when none or an unparsable one is given
        int iType = 3;
        if ((typeStr==null)||(typeStr.length()==0))
            iType = 3;
        else
        {
            try
            {
              iType = Integer.parseInt(typeStr);
            }
            catch (Exception Nfe)
            {
                iType = 3;
            }
        }
        this.type = iType ;
    }

    /**
     * The type is stored without any check, so a caller that parses it first, as WorkUnitDetail
     * does, applies its own default.
     */
    public Variable( String name, String value, int type)
    {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getVariableName()
    {
        return this.name;
    }

    public String getVariableValue()
    {
        return this.value;
    }

    public int getVariableType()
    {
        return this.type;
    }

    public String getVariableTypeStr()
    {
        return NameValueObject.getVariableTypeStr(this.type);
    }
}
