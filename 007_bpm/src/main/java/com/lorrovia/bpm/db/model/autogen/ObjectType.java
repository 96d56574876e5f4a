/*
 * Defines four fixed instances, STRING, INTEGER, LONG and BOOLEAN, each carrying its own integer
 * code. The private constructor keeps other code from making more. equals compares only the code.
 */
package com.lorrovia.bpm.db.model.autogen;

class ObjectType 
{
	public static String version = ":@(#)$Header: "
		+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/ObjectType.java,v "
		+ "1.2.6.1 2006/12/19 18:50:50 devuser Exp $";
	
  private static final int TYPE_STRING  = 0;
	
  private static final int TYPE_INTEGER = 1;
	
  private static final int TYPE_LONG    = 2;
	
  private static final int TYPE_BOOLEAN = 3;
	
  /**
   * The -1 starting value never survives, since the only constructor always assigns a code.
   */
  int type=-1;
	
  static final ObjectType STRING  = new ObjectType( TYPE_STRING );
	
  static final ObjectType INTEGER = new ObjectType( TYPE_INTEGER );
	
  static final ObjectType LONG = new ObjectType( TYPE_LONG );
    
  static final ObjectType BOOLEAN = new ObjectType( TYPE_BOOLEAN );
	
  private ObjectType( int TYPE_OBJECT )
  {
    this.type = TYPE_OBJECT;
  }
	
  public boolean equals( Object obj )
  {
    if ( obj instanceof ObjectType && ((ObjectType)obj).type == this.type )
      return true;
		
    return false;
  }
}
