package com.lorrovia.bpm.db.model.autogen;

class SelectDef 
{
	public static String version = ":@(#)$Header: "
		+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/SelectDef.java,v "
		+ "1.1.12.1 2006/12/19 18:50:50 devuser Exp $";
	
  /**
   * The arrays are stored as given, not copied. selectDisplayFields is package-private, while the
   * other fields are public.
   */
  public SelectDef( String tableName, String resultFieldName, String[] selectDisplayFields )
  {
    this.tableName = tableName;
    this.resultFieldName = resultFieldName;
    this.selectDisplayFields = selectDisplayFields;
  }
	
  // Object/Database Name
  public String tableName;
	
  // Object/Common Name of field, which is also object's display name
  public String resultFieldName;
	
  /**
   *  Ordered array of field names to show as select permutations, where
   *  each item in the array is a separate "column", starting with the most
   *  important list item on the left to the least on the right.
   */
  String[] selectDisplayFields;
}
