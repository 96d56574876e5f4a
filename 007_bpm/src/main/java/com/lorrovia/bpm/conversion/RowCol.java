package com.lorrovia.bpm.conversion;

/**
 *   A class to record the row and col of an entity
 *   Just a utility class
 */
public class RowCol {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/RowCol.java,v 1.2.6.1 2006/12/19 18:50:27 devuser Exp $";
	public int row, col;
	public RowCol(int _row, int _col){
		row = _row;
		col = _col;
	}

	@Override
    public boolean equals (Object obj) {
		// Equal only when both row and col match; null or any non-RowCol object is never equal.
		if (obj instanceof RowCol) {
			RowCol rc = (RowCol) obj;
			return rc.row == row && rc.col == col;
		}
		return false;
	}

	@Override
    public int hashCode () {
		return 31 * row + col;
	}

	@Override
    public String toString () {
		return "Row: " + row + " Col: " + col;
	}
}
