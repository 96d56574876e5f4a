/*
 * Holds a display type, an existence type and an edit type for one form field, each defaulting to
 * the matching UITypes Default class. The query methods answer by testing which UITypes subclass
 * each slot holds. A single-type constructor sets one slot and leaves the other two at their
 * defaults.
 */
package com.lorrovia.bpm.db.model.autogen;

/**
 * This class encapsulates the characteristics of a form field: its display type,
 * existence type and edit type. With the default existence type, whether the field
 * is required is left to the caller.
 */
public class FormFieldType 
{
	public static String version = ":@(#)$Header: "
		+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/FormFieldType.java,v "
		+ "1.1.10.1 2006/12/19 18:50:50 devuser Exp $";
	
  public FormFieldType()
  {
    this( new UITypes.DefaultDisplayType(), 
            new UITypes.DefaultExistenceType(),
            new UITypes.DefaultEditType() );
  }
	
  public FormFieldType( UITypes.DisplayType displayType )
  {
    this( displayType, 
            new UITypes.DefaultExistenceType(),
            new UITypes.DefaultEditType() );
  }
	
  public FormFieldType( UITypes.ExistenceType existenceType )
  {
    this( new UITypes.DefaultDisplayType(), 
            existenceType,
            new UITypes.DefaultEditType() );
  }
	
  public FormFieldType( UITypes.EditType editType )
  {
    this( new UITypes.DefaultDisplayType(), 
            new UITypes.DefaultExistenceType(),
            editType );
  }
	
  public FormFieldType( UITypes.DisplayType displayType, 
            UITypes.ExistenceType existenceType,
            UITypes.EditType editType )
  {
    this.displayType = displayType;
    this.existenceType = existenceType;
    this.editType = editType;
  }
	
  /**
   * Only a Password display type, or a subclass of it, makes this true.
   */
  public boolean isPassword()
  {
    return displayType instanceof UITypes.Password;
  }
	
  /**
   * With the default existence type the caller's flag decides. Otherwise only Required gives true,
   * so NotRequired gives false whatever the flag.
   */
  public boolean isRequired(boolean bDefaultRequired)
  {
    if ( existenceType instanceof UITypes.DefaultExistenceType )
      return bDefaultRequired;

		return existenceType instanceof UITypes.Required;
  }
	
  /**
   * ReadOnly gives true; the default type and ReadWrite both give false.
   */
  public boolean isReadOnly()
  {
    if ( editType instanceof UITypes.DefaultEditType )
      return false;
		
    return editType instanceof UITypes.ReadOnly;
  }
	
  /**
   * Only DeletedFromScreen gives true; the default and Password display types give false.
   */
  public boolean isDeletedFromScreen()
  {
    if ( displayType instanceof UITypes.DefaultDisplayType )
      return false;
		
    return displayType instanceof UITypes.DeletedFromScreen;
  }

  private UITypes.DisplayType displayType;
  private UITypes.ExistenceType existenceType;
  private UITypes.EditType editType;
}
