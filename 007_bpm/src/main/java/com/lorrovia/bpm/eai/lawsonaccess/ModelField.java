/*
 * Describes one form field by its type code (TP_*), size, name and edit code (ED_*); outputCSV
 * maps ED_NULL and ED_UPPER to X, and ED_NUMERIC to N.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

public class ModelField {

		public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/ModelField.java,v 1.3.6.1 2006/12/19 18:51:48 devuser Exp $";

		static final int TP_TEXT = 0;
		static final int TP_HIDDEN = 1;
		static final int TP_FC = 2;
		static final int TP_SELECT = 3;
		
		static final int ED_NULL = 0;
		static final int ED_NUMERIC = 1;
		static final int ED_UPPER = 2;
		
		int tp;
		int size;
		String name;
		int ed;
		
}
