/*
 * Pairs a parent object name with an object name. A null name becomes an empty string, so equals
 * can compare both names without null checks. The one-argument constructor uses the same name as
 * both parent and object.
 */
package com.lorrovia.bpm.db.model.autogen;

class ForeignKeyDef 
{
	public static String version = ":@(#)$Header: "
		+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/ForeignKeyDef.java,v "
		+ "1.1.10.1 2006/12/19 18:50:50 devuser Exp $";
	
  public ForeignKeyDef( String parentObjectName, String objectName )
  {
    if ( parentObjectName != null )
      this.parentObjectName = parentObjectName;
    else
      this.parentObjectName = "";
	  
    if ( objectName != null )
      this.objectName = objectName;
    else
      this.objectName = "";
  }
	
  public ForeignKeyDef( String objectName )
  {
    this( objectName, objectName );
  }
	
  /**
   * A non-ForeignKeyDef argument, including null, yields false; otherwise both names must match
   * exactly.
   */
  public boolean equals( Object obj )
  {
    if ( !( obj instanceof ForeignKeyDef ) )
      return false;
		
    ForeignKeyDef def = (ForeignKeyDef)obj;
		
    return objectName.equals( def.objectName ) && parentObjectName.equals( def.parentObjectName );
  }
	
  public String parentObjectName;
  public String objectName;
}
