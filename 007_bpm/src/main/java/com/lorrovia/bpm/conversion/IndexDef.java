/*
 * Pairs an index name, matched without regard to case, with the key fields it holds.
 */
package com.lorrovia.bpm.conversion;

public class IndexDef {
	// CVS - Place holder for version info obtained from CVS
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/IndexDef.java,v 1.1.8.1 2006/12/19 18:50:25 devuser Exp $";

	private String indexName;
	private String[] keyFields;

	public IndexDef(
		String indexName,
		String[] keyFields) {
		this.indexName = indexName;
		this.keyFields = keyFields;
	}

	/**
	 * Compares ignoring case, so a lookup with "pcoset1" finds "PCOSET1".
	 */
	public boolean isIndex(String indexName) {
		return this.indexName.equalsIgnoreCase(indexName);
	}

	public String[] getKeyFields() {
		return keyFields;
	}
}
