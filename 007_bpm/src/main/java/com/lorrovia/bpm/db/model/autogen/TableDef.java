package com.lorrovia.bpm.db.model.autogen;

class TableDef 
{
	public static String version = ":@(#)$Header: "
			+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/TableDef.java,v "
			+ "1.2.6.1 2006/12/19 18:50:51 devuser Exp $";

	/**
	 * With no cross-references given, the three XRef arrays become empty rather than null.
	 */
	public TableDef(String objectName, String ldasName, FieldDef[] fields, IndexDef[] indexes) {
		this(objectName, ldasName, fields, indexes, null, null, null);
	}

	/**
	 * Construct table definition object.
	 * 
	 * fields passed in in the determined display order
	 * indexes passed in in the determined order
	 */
	public TableDef(String objectName, String ldasName, FieldDef[] fields, IndexDef[] indexes, XRefDef.Parent[] parentXRefs,
			XRefDef.Child[] childXRefs, XRefDef.Misc[] miscXRefs) {
		this.objectName = objectName;
		this.ldasName = ldasName;
		this.fields = fields;
		this.indexes = indexes;
		// Null cross-reference arrays become empty ones, so callers can loop without null checks.
		// fields and indexes are kept as given.
		this.parentXRefs = (parentXRefs == null) ? new XRefDef.Parent[0] : parentXRefs;
		this.childXRefs = (childXRefs == null) ? new XRefDef.Child[0] : childXRefs;
		this.miscXRefs = (miscXRefs == null) ? new XRefDef.Misc[0] : miscXRefs;
	}

	/**
	 * The array position is the logical index and the value is the LDAS index. With {2,0,1},
	 * logical index 0 maps to LDAS index 2.
	 */
	public void setLDASIndexOrder(int[] ldasIndexOrder) {
		this.ldasIndexOrder = ldasIndexOrder;
	}

	public void setHandModified(boolean handModified) {
		this.handModified = handModified;
	}

	/**
	 * Translates a 'logical' index number to the LDAS-provided actual index
	 * number
	 * 
	 * @param logicalIndex The logical index number
	 * @return The actual LDAS index number
	 */
	public int getLDASOrderedIndexNum(int logicalIndex) {
		// No index order set
		if (ldasIndexOrder == null) { return logicalIndex; }
		// Need to translate index based on index order array
		return ldasIndexOrder[logicalIndex];
	}

	public boolean isHandModified() {
		return handModified;
	}

	/**
	 * Returns the first match or null. getFieldDefIndexByObjectName returns -1 instead.
	 */
	public FieldDef getFieldDefByObjectName(String objectName) {
		for (int i = 0; i < this.fields.length; i++) {
			if (this.fields[i].objectName.equals(objectName)) { return this.fields[i]; }
		}
		return null;
	}

	public int getFieldDefIndexByObjectName(String objectName) {
		for (int i = 0; i < this.fields.length; i++) {
			if (this.fields[i].objectName.equals(objectName)) { return i; }
		}
		return -1;
	}

	/**
	 * Null entries in indexes are skipped; indexes itself must not be null.
	 */
	public boolean isIndexField(String objectName) {
		for (int i = 0; i < indexes.length; i++) {
			IndexDef index = indexes[i];
			if (index != null) {
				for (int j = 0; j < index.objectNames.length; j++) {
					if (index.objectNames[j].equals(objectName)) { return true; }
				}
			}
		}
		return false;
	}

	/**
	 * Two indexes conflict when they have the same number of fields and the same ObjectType at
	 * each position, whatever the names. For example, (String, Integer) conflicts with (String,
	 * Integer) but not with (Integer, String). Index 0 and a null index never conflict. idx must
	 * be within indexes.
	 */
	public boolean doesIndexSignatureConflict(int idx) {
		IndexDef index = indexes[idx];
		if (idx == 0) { return false; }

		// Validate selected index isn't null
		if (index == null) { return false; }

		// Compare current signature with all defined signatures
		for (int k = 0; k < indexes.length; k++) {
			IndexDef nextIndex = indexes[k];
			if (k == idx) {
				// Do not compare to the same index as selected
				continue;
			}
			if (nextIndex == null) {
				// Null Indexes don't count either
				continue;
			}
			if (index.objectNames.length != nextIndex.objectNames.length) {
				// Signatures must have the same number of fields, by definition
				continue;
			}
			// Compare the Type of each field
			boolean bFoundConflict = true;
			for (int j = 0; j < index.objectNames.length; j++) {
				// Every index field name must name an entry in fields.
				FieldDef indexField = getFieldDefByObjectName(index.objectNames[j]);
				FieldDef nextIndexField = getFieldDefByObjectName(nextIndex.objectNames[j]);
				if (!indexField.objectType.equals(nextIndexField.objectType)) {
					bFoundConflict = false;
				}
			}
			if (bFoundConflict) { return true; }
		}
		return false;
	}

	public String objectName;

	public String ldasName;

	public FieldDef[] fields;

	public IndexDef[] indexes;

	public XRefDef.Parent[] parentXRefs;

	public XRefDef.Child[] childXRefs;

	public XRefDef.Misc[] miscXRefs;

	public int primaryIndex = 0;

	private boolean handModified = false;

	// LDAS index numbers by logical index; null means no translation
	private int[] ldasIndexOrder = null;
}
