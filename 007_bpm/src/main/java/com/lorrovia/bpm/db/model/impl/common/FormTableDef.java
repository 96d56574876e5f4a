/*
 * Converts form records between a detail object and the five-column WFFORM row used by the
 * inherited TableDef code, with row slot i matching fields[i] both ways. The key is form, product
 * and data area, and only one index exists, so keyToKeyNum can return just 0 and both key-data
 * methods return that same three-value array or throw.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.FormDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

public class FormTableDef extends TableDef {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/FormTableDef.java,v 1.2.6.1 2006/12/19 18:51:02 jdoe Exp $";

	private static String ldasName = "WFFORM";

	private static FieldDef[] fields;

	private static int primaryKeyNum = 0;
	
	public FormTableDef()
	{
		fields = new FieldDef[] 
		                    {new FieldDef("Form"),
							new FieldDef("Product"),
	                        new FieldDef("Data-Area"),
	                        new FieldDef("Wf-Description"),
	                        new FieldDef("Key-Fields")
		                    };
	}

	public String getLdasName() {
		return ldasName;
	}

	public FieldDef[] getFields() {
		return fields;
	}
	
	public Object[] detailToRowData(IDetail detail2) throws java.lang.Exception  {
		// Casting null succeeds, so a null detail reaches the record-is-null check below.
		FormDetail detail = (FormDetail)detail2;
    	if (detail == null)
    			throw new LawsonDBException(recordIsNull());
    	nullKeyCheck(detail.getKey());
    	// Five slots: the first three are the key, then the description and the Key-Fields value.
    	Object[] result = new Object[fields.length];
    	result[0] = detail.getKey().form;
    	result[1] = detail.getKey().product;
    	result[2] = detail.getKey().dataArea;
    	result[3] = detail.description;
    	result[4] = detail.keyFields;
		return result;
	}

	public IDetail rowDataToDetail(Object[] rowData) throws java.lang.Exception 
	{
		FormDetail rc = new FormDetail();
		new FormDetail.Key((String) rowData[0],(String) rowData[1],(String) rowData[2],rc);
		rc.description = (String) rowData[3];
		// Column 4 must hold an Integer; any other type makes the cast throw ClassCastException.
		rc.keyFields = (Integer) rowData[4];
		return rc;
	}
	
	
    public int keyToKeyNum(IKey key2) throws java.lang.Exception {
       	FormDetail.Key key = (FormDetail.Key)key2;
    	if (key.getIndexSet().equals(FormDetail.Key.INDEX_SET_1))
    		return 0;
     		throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
    }

	public Object[] keyToKeyData(IKey key2) throws java.lang.Exception {
		FormDetail.Key key = (FormDetail.Key)key2;
		if (key.getIndexSet().equals(FormDetail.Key.INDEX_SET_1)) {
			return new Object[] {key.form,key.product,key.dataArea};
		} else {
			throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
		}
	}

	public Object[] keyToKeyDataByKeyNum(IKey key2, int keyNum) throws java.lang.Exception {
		FormDetail.Key key = (FormDetail.Key)key2;
		// Any keyNum other than 0 falls through to the exception, which names the key's index set
		// rather than keyNum.
		if (keyNum ==0)
			return new Object[] {key.form,key.product,key.dataArea};
		throw new LawsonDBException(indexNotSupported(key.getIndexSet()));
	}
}
