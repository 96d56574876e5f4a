/*
 * Converts form-field records between a detail object and the eight-column WFFORMFLDS row used by
 * the inherited TableDef code, with row slot i matching fields[i] in both directions. The key
 * spans form, product, data area, field number and field name, while the key-field flag, type and
 * size are plain detail fields. Two indexes exist: index 0 locates a field by number and index 1
 * by name, both under the same form, product and data area prefix.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.FormFieldsDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

public class FormFieldsTableDef extends TableDef {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/FormFieldsTableDef.java,v 1.4.6.1 2006/12/19 18:51:02 jdoe Exp $";

	private static String ldasName = "WFFORMFLDS";

	private static FieldDef[] fields;

	private static int primaryKeyNum = 0;
	
	public FormFieldsTableDef()
	{
		fields = new FieldDef[] 
		                    {new FieldDef("Form"),
							new FieldDef("Product"),
	                        new FieldDef("Data-Area"),
	                        new FieldDef("Field-Nbr"),
	                        new FieldDef("Key-Field"),
	                        new FieldDef("Form-Fld-Name"),
	                        new FieldDef("Form-Fld-Type"),
	                        new FieldDef("Form-Fld-Size")
		                    };
	}

	public String getLdasName() {
		return ldasName;
	}

	public FieldDef[] getFields() {
		return fields;
	}
	
	public Object[] detailToRowData(IDetail detail2) throws java.lang.Exception  {
		FormFieldsDetail detail = (FormFieldsDetail)detail2;
    	if (detail == null)
    			throw new LawsonDBException(recordIsNull());
    	nullKeyCheck(detail.getKey());
    	// Slots 0-3 and 5 come from the key, while slot 4 between them is a detail field, so row
    	// order does not group key and non-key values.
    	Object[] result = new Object[fields.length];
    	result[0] = detail.getKey().form;
    	result[1] = detail.getKey().product;
    	result[2] = detail.getKey().dataArea;
    	result[3] = detail.getKey().fieldNumber;
    	result[4] = detail.keyField;
    	result[5] = detail.getKey().formFieldName;
    	result[6] = detail.formFieldType;
    	result[7] = detail.formFieldSize;
		return result;
	}

	public IDetail rowDataToDetail(Object[] rowData) throws java.lang.Exception 
	{
		FormFieldsDetail rc = new FormFieldsDetail();
		// The key constructor takes only the first four columns, so the field name in column 5 is
		// set on rc.getKey() afterwards; column 3 must hold an Integer or the cast throws.
		new FormFieldsDetail.Key((String) rowData[0],(String) rowData[1],(String) rowData[2],(Integer) rowData[3],rc);
		rc.keyField = (String) rowData[4];
		rc.getKey().formFieldName = (String) rowData[5];
		rc.formFieldType = (String) rowData[6];
		rc.formFieldSize = (Integer) rowData[7];
		return rc;
	}
	
	
    /**
     * Maps INDEX_SET_1 to 0 and INDEX_SET_2 to 1, the numbers keyToKeyDataByKeyNum accepts; other
     * index sets throw.
     */
    public int keyToKeyNum(IKey key2) throws java.lang.Exception {
       	FormFieldsDetail.Key key = (FormFieldsDetail.Key)key2;
    	if (key.getIndexSet().equals(FormFieldsDetail.Key.INDEX_SET_1))
    		return 0;
    	if (key.getIndexSet().equals(FormFieldsDetail.Key.INDEX_SET_2))
    		return 1;
     		throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

	public Object[] keyToKeyData(IKey key2) throws java.lang.Exception {
		FormFieldsDetail.Key key = (FormFieldsDetail.Key)key2;
		if (key.getIndexSet().equals(FormFieldsDetail.Key.INDEX_SET_1)) {
			return new Object[] {key.form,key.product,key.dataArea,key.fieldNumber};
		} else if (key.getIndexSet().equals(FormFieldsDetail.Key.INDEX_SET_2)) {
			return new Object[] {key.form,key.product,key.dataArea,key.formFieldName};
		} else {
			throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
		}
	}

	public Object[] keyToKeyDataByKeyNum(IKey key2, int keyNum) throws java.lang.Exception {
		FormFieldsDetail.Key key = (FormFieldsDetail.Key)key2;
		if (keyNum ==0)
			return new Object[] {key.form,key.product,key.dataArea,key.fieldNumber};
		if  (keyNum ==1)
			return new Object[] {key.form,key.product,key.dataArea,key.formFieldName};
		// The message names the key's index set even though selection here went by keyNum.
		throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
	}
}
