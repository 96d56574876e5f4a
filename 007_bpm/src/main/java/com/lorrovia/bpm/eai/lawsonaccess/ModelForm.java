package com.lorrovia.bpm.eai.lawsonaccess;

import java.util.Vector;

public class ModelForm {
	
		public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/ModelForm.java,v 1.3.6.1 2006/12/19 18:51:48 devuser Exp $";

		Vector firstLevelFields;    // ModelFields on the first level
		Vector detailLineFields;    // ModelFields in detail lines
		int numDetailLines;         // Number of detail lines
		String token;        // The form token

		/**
		 * Both vectors start empty rather than null, so fields can be appended at once.
		 * numDetailLines starts at zero.
		 */
		public ModelForm()  {
				firstLevelFields = new Vector<ModelField>();
				detailLineFields = new Vector<ModelField>();
				numDetailLines = 0;		    			
		}
		
}
