package com.lorrovia.rdtech.db.api;

/**<dl><dt>CUIDB (CodedUI based Object layer on top of DB API)</dt>
<dd>
<dl><dt>DBDeprecatedField</dt>
<dd>A wrapper for field that is associated with a dictionary but can not be accessed through the DB API.
</dd>
</dl>
</dd>
</dl>
 */
public class DBDeprecatedField extends DBField {
    /**
     * Constructor for DBDeprecatedFields
     * @param fieldName the name of the deprecated field
     * @param lplName  the LPL name of the deprecated field
     * @param offset the offset of the field in a DBRecord
     * @param size the size of the field
     * @param nOccurs the # of occurrences of the field
     * @param skip the distance between occurrences.
     */
    public DBDeprecatedField(String fieldName, String lplName, int offset, int size, int nOccurs, int skip) {
     super(fieldName, lplName, offset, size, nOccurs, skip);
    }
    
	/**
	 * Every key and write path throws. This field can still be read through the inherited
	 * getString and getValue.
	 */
	public DBKey makeKey(String str) {
		throw new RuntimeException("makeKey not supported for field "+getName()+".");
	}
	
	public DBKey makeKeyFromValue(Object value) {
		throw new RuntimeException("makeKeyFromValue not supported for field "+getName()+".");
	}

	/**
	 * This overrides DBField's default, which would otherwise call makeKey.
	 */
	DBKey makeFilterParameter(String str, boolean validate) {
		throw new RuntimeException("makeFilterParameter not supported for field "+getName()+".");
	}	
    
    public void putString(DBRecord rec, int occurrence, String value) {
		throw new RuntimeException("putString not supported for field "+getName()+".");
    }

	public void putValue(DBRecord rec, int occurrence, Object value) {
		throw new RuntimeException("putValue not supported for field "+getName()+".");
	}

}
