/*
 * Builds an LDD tree from database records for one lawApi. The api info record fills the
 * form-level settings. Each form field record then becomes an LDDField, placed under a single
 * LDDHeader for level "1" or a single LDDDetail for level "2". The finished tree is linked with
 * setReferences so parsing code can walk it through firstSubItem and nextItem.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.BciApiInfoDetail;
import com.lorrovia.bpm.db.model.helper.BciFormFldsDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

import java.util.StringTokenizer;

public class BCIDBToLDDConverter {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/BCIDBToLDDConverter.java,v 1.2.6.1 2006/12/19 18:51:46 devuser Exp $";
	
	DatabaseModel dbmodel;  
			
	public BCIDBToLDDConverter()
	{
		
		try {
			// If getting the model fails for any reason, the stack trace is printed and the
			// process exits with status 1.
			dbmodel = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}	
	}
	
	/**
	 * If the apiInfo record can't be found, or no formFields records exist,
	 * a regular Exception is thrown, using a descriptive message.
	 */	
	public static LDD getLDDFromBciDb(String lawApi) throws LawsonDBException, Exception
	{
		
		LDD ldd = null;
		DatabaseModel dbmodel = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
				
		// The lookup key carries only the api name, with its second part passed as null.
		BciApiInfoDetail apiInfoRec = dbmodel.getBciApiInfoRecord(new BciApiInfoDetail.Key(lawApi, null));		
		if (apiInfoRec != null){
			
			ldd = new LDD();
			ldd.token = apiInfoRec.getKey().form;
			ldd.dataArea = apiInfoRec.getKey().dataArea;
			ldd.formFC = apiInfoRec.formFc;
			ldd.agsEvt = apiInfoRec.agsEvt;
			ldd.PTFldName = apiInfoRec.ptFieldName;
			ldd.addBlankFlds = apiInfoRec.addBlankFlds;
			// Only the first character is kept: "*X" gives '*', while null, "" or a value starting
			// with a space all leave skipFldChar null.
			if (apiInfoRec.skipFldChar != null && apiInfoRec.skipFldChar.length() != 0 && apiInfoRec.skipFldChar.charAt(0) != ' ')
				ldd.skipFldChar = new Character(apiInfoRec.skipFldChar.charAt(0));
			else
				ldd.skipFldChar = null;

			// Spaces and commas both separate names, so "EMP, CO" yields {"EMP", "CO"};
			// countTokens sizes the array before the loop fills it in order.
			StringTokenizer st = new StringTokenizer(apiInfoRec.keyFldNames, " ,");
			ldd.keyFldNames = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens())
			{
				ldd.keyFldNames[i] = st.nextToken();
				i++;
			}
			
			LDDHeader h = null;
			LDDDetail d = null;
			
			// The header is added first so it always sits at subItems index 0, where the parser
			// expects an LDDHeader; a detail, if any, lands at index 1.
			h = new LDDHeader();
			ldd.subItems.insertElementAt(h, ldd.subItems.size());
									
			// The key fixes data area and token and leaves the rest null, so every field of the
			// form is returned; list order becomes field order and so fixes each field's offset in
			// the fixed-width string.
			List formFlds = dbmodel.getAllBciFormFldsRecord(new BciFormFldsDetail.Key(ldd.dataArea, ldd.token, null, null, null));
			if (formFlds.size() == 0) {
				throw new Exception("Could not find any records in FORMFLDS for DataArea \""+ldd.dataArea+"\" Token \""+ldd.token+"\"");
			}

			for (int j = 0; j < formFlds.size(); j++) {
				BciFormFldsDetail rec = (BciFormFldsDetail)formFlds.get(j);
				String level = rec.getKey().bciLevel;
				LDDField itm = new LDDField();
				itm.name = rec.bciFieldName;
				itm.size = rec.fieldSize;
				
				// Only type codes "X" and "N" are accepted; any other code aborts the whole build.
				if (rec.dataType.equals("X"))
					itm.tp = LDDField.TP_CONVX;
				else if (rec.dataType.equals("N"))
					itm.tp = LDDField.TP_CONVN;
				else {
					throw new Exception("Unknown field type \""+rec.dataType+"\" in form " + ldd.token);
				}
				
				if (level.equals("1")) {
					h.subItems.insertElementAt(itm, h.subItems.size());
				}
				else if (level.equals("2")) {
					// The detail node is created on the first level "2" field, so a form without
					// such fields gets no LDDDetail; its row count comes from the api info record.
					if (d == null) {
						d = new LDDDetail();
						d.numDetailLines = apiInfoRec.numDetails;
						ldd.subItems.insertElementAt(d, ldd.subItems.size());
					}
					
					d.subItems.insertElementAt(itm, d.subItems.size());
				}
				else {
					throw new Exception("Unrecognized field level " + level + " in form " + ldd.token); 
				}				
			}

								
			// Without this link pass the parser's loops would find no fields.
			ldd.setReferences();
		}
		
		// ldd is still null only when the api info record was not found.
		if (ldd == null)
			throw new Exception("Could not find lawApi "+lawApi+" in ApiInfo table.");
		
		return ldd;
						
	}	


}
