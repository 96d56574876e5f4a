/*
 * Describes one field as it appears on a form, with an optional select lookup, a
 * display/existence/edit type and an optional dynamic label. The shorter constructors pass null
 * for whatever they omit, and the full constructor fills in a default field type.
 */
package com.lorrovia.bpm.db.model.autogen;

class FormFieldDef 
{
	public static String version = ":@(#)$Header: "
		+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/FormFieldDef.java,v "
		+ "1.1.12.1 2006/12/19 18:50:50 devuser Exp $";
	
  public FormFieldDef( String objectName )
  {
    this( objectName, null, null, null );
  }
	
  public FormFieldDef( String objectName, FormFieldType formFieldType, DynamicLabelDef dynamicLabelDef )
  {
    this( objectName, null, formFieldType, dynamicLabelDef );
  }
	
  public FormFieldDef( String objectName, FormFieldType formFieldType )
  {
    this( objectName, null, formFieldType, null );
  }
	
  public FormFieldDef( String objectName, SelectDef selectDef )
  {
    this( objectName, selectDef, null, null );
  }
	
  public FormFieldDef( String objectName, SelectDef selectDef, FormFieldType formFieldType, 
    DynamicLabelDef dynamicLabelDef )
  {
    this.objectName = objectName;
    this.selectDef = selectDef;
		
    // Replacing null with a default FormFieldType means formFieldType is never null after
    // construction, so callers can query it directly. selectDef and dynamicLabelDef may stay null,
    // which is what hasSelects and isDynamicLabel test.
    if ( formFieldType == null )
      this.formFieldType = new FormFieldType();
    else
      this.formFieldType = formFieldType;
    this.dynamicLabelDef = dynamicLabelDef;
  }
	
  public boolean hasSelects()
  {
    return selectDef != null;
  }
	
  public boolean isDynamicLabel()
  {
    return dynamicLabelDef != null;
  }
	
  // Object/Common Name
  public String objectName;
	
  // Select Field Info
  public SelectDef selectDef;
	
  public FormFieldType formFieldType;
	
  // Dynamic Label Info
  public DynamicLabelDef dynamicLabelDef;
}
