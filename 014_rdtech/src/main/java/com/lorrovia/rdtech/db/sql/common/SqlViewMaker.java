/*
 * Builds SqlView descriptions of dictionary files so they can be handled as SQL tables. The
 * constructor opens the dictionary and keeps it, its data area and the upper-cased schema for
 * every later call. makeView looks up the file number and makeTable does the work: it turns DB
 * fields into columns (one per occurrence for occurring fields), turns indexes into SqlIndex
 * objects with condition trees, adds a subset switch column for each conditional index, and finds
 * the database type through the data area's file localization. The protected create, fix and get
 * methods are hooks that let subclasses change names and the concrete column, index and table
 * types.
 */
package com.lorrovia.rdtech.db.sql.common;

import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.repository.dictionary.DictConjType;
import com.lorrovia.rdtech.repository.dictionary.DictDataArea;
import com.lorrovia.rdtech.repository.dictionary.DictElmType;
import com.lorrovia.rdtech.repository.dictionary.DictFieldCondition;
import com.lorrovia.rdtech.repository.dictionary.DictFieldConditionElement;
import com.lorrovia.rdtech.repository.dictionary.DictFieldConditionNode;
import com.lorrovia.rdtech.repository.dictionary.DictFieldValue;
import com.lorrovia.rdtech.repository.dictionary.DictFile;
import com.lorrovia.rdtech.repository.dictionary.DictFileDBField;
import com.lorrovia.rdtech.repository.dictionary.DictFileEntry;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;
import com.lorrovia.rdtech.repository.dictionary.DictFileInfo;
import com.lorrovia.rdtech.repository.dictionary.DictFileLocalization;
import com.lorrovia.rdtech.repository.dictionary.DictFldType;
import com.lorrovia.rdtech.repository.dictionary.DictIndex;
import com.lorrovia.rdtech.repository.dictionary.DictIndexField;
import com.lorrovia.rdtech.repository.dictionary.DictOpType;
import com.lorrovia.rdtech.repository.dictionary.DictValueField;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class SqlViewMaker {

	protected Dict dict;					
	protected DictDataArea da;
	protected String schema;
		
	protected String[] reservedWords = {
	};
				
	/**
	 * Constructor for SqlViewMaker.
	 */
	public SqlViewMaker(String schema, String dictPswd, String dataAreaName) {		
		// Upper-casing here means a null schema throws NullPointerException before the dictionary
		// is ever opened.
		this.schema=schema.toUpperCase();
		
		// If opening the dictionary throws, construction fails with an unchecked exception
		// carrying the cause.
		try {
			dict = Dict.open(dictPswd, dataAreaName);
			da = dict.getDataArea();						
		} catch (Exception ase) {
			
			throw new IllegalStateException("Cannot open dictionary", ase);
		}
		
	}
	
	/** 
	 * Returns an array containing names of files in dict.
	 */
	public String[] getFileNames() {
		DictFileEntry[] fileEntries = dict.getFileEntries();
		String[] fileNames = new String[fileEntries.length];
		for (int i=0; i<fileEntries.length; i++) {
			fileNames[i]=fileEntries[i].getName();
		}
		return fileNames;
	}
	
	public SqlView makeView(String fileName) throws IOException {
		// A negative number means the dictionary has no file by that name, and it is reported as
		// FileNotFoundException.
		short fileNbr = dict.getFileNbr(fileName);
		if(fileNbr < 0) {
			throw new FileNotFoundException(fileName);
		}				
		SqlTable table = makeTable(fileNbr);					
		return new SqlView(table);
	}
	
	/**
	 * Builds a Table from the dictionary File with the given number.     
	 */
	private SqlTable makeTable(short fileNbr) throws IOException{	 	
		DictFile file = dict.getFile(fileNbr);
		DictFileField[] fields = file.getFields();
		DictFileDBField[] dbFields = file.getDBFields();				
		DictFieldCondition[] condition = file.getConditions();
		String dictName = file.getName();
		
		ArrayList ourColumns = new ArrayList(50);
		ArrayList ourIndexes = new ArrayList(10);
		// Maps each dictionary field index to the column position of its first column. Only DB
		// fields get an entry; the others stay 0. makeIndex uses it to find index columns in
		// ourColumns.
		short[] fieldPositionToColumnPostion = new short[fields.length];
		for (int i=0; i<fields.length; i++) {
		
			if (fields[i].getFldType() == DictFldType.FT_DB) {
				
				short nbrOccur = dbFields[fields[i].getFldNbr()].getnOccurs();
				// Read before the add, so it is the position the column about to be added will
				// take. For an occurring field, every occurrence column gets this same position,
				// and an index on that field resolves to its first occurrence.
				fieldPositionToColumnPostion[i]= (short)ourColumns.size();				
				if (nbrOccur < 2) {
					String rpgName = getRpgFieldName(file, (short)i);
					ourColumns.add(
						makeColumn(file, fields[i], fieldPositionToColumnPostion[i], rpgName));
				} else { // one column per occurrence
					for (int j=0; j<nbrOccur; j++) {		
						String rpgName = getRpgFieldName(file, (short)i);	
						if (null != rpgName) {					
							// Pads the occurrence suffix to two digits only when there are ten or
							// more occurrences. With 12 occurrences, j=0 gives "01" and j=10 gives
							// "11"; with 5 occurrences, j=0 gives "1". The base getRpgFieldName
							// returns null, so this runs only when a subclass supplies a name.
							if (nbrOccur > 9 && j < 9) { 
								rpgName=rpgName+'0';
							}					
							rpgName=rpgName+(j+1);					
						}
						ourColumns.add(
							makeOccurColumn(
								file,
								fields[i], 
								j,
								fieldPositionToColumnPostion[i], rpgName ));						
					}
				}
							
			}

		}
		
		DictIndex[] indexes = file.getIndexes();
		DictIndexField[] indexFields = file.getIndexFields();
		// Index columns are looked up in ourColumns, so every field column must already be added.
		// Subset columns are appended only after them, which keeps the field column positions
		// unchanged.
		for (short i=0; i<indexes.length; i++) {
			Object index = 
				makeIndex(
					file, indexes[i], 
					indexFields, condition, fieldPositionToColumnPostion, ourColumns);			
			ourIndexes.add(index);	
			if (indexes[i].getCndNbr() >= 0)
				ourColumns.add(makeSubsetColumn(file, indexes[i], i));				
		}

		DictFileInfo fileInfo = file.getInfo();
		DictFileLocalization[] fileLocalizations = da.getFileLocalizations();
		// The file number also indexes the data area's localizations, and the localization's index
		// selects the file space whose DB type the table takes.
		DictFileLocalization ourFL = fileLocalizations[fileNbr];				
		byte dbType = da.getFileSpaces()[ourFL.getFileLocInd()].getDBType();				
		
		ourColumns.trimToSize();
		ourIndexes.trimToSize();
		SqlTable st = createSqlTable(schema, fixName(getFileName(file)), dictName,
			(SqlColumn[])ourColumns.toArray(new SqlColumn[0]),
			(SqlIndex[])ourIndexes.toArray(new SqlIndex[0]),
			fileInfo.getPmyIndNbr(), dbType);
		
		return st;					
	}
	
	/**
	 * Generates a SqlColumn from a Lawson DictFileField
	 * 
	 * @param file Dictionary file
	 * @param field Lawson Field
	 * @param position SQL column number of this column.    
	 */
	protected SqlColumn makeColumn(DictFile file, DictFileField field, 
					short position, String rpgName)
	{
		String sqlName = fixName(field.getName());
						
		return 								
			createSqlColumn(
				sqlName, 
				field.getName(), 
				position, 
				false, 1, field
			);
	}
		
	/**
	 * Generates an occuring SqlColumn from a Lawson DictFileField
	 * 
	 * @param file Dictionary file
	 * @param field Occuring Lawson Field
	 * @param occurNumber current occurance number for this field 0-n.
	 * @param position SQL column number of this column.    
	 */  
	protected SqlColumn makeOccurColumn(
					DictFile file, 
					DictFileField field, 
					int occurNumber,
					short position,
					String rpgName
	) {
		String sqlName = fixName(field.getName());
		//remove added tag "R"
		if (isReservedWord(field.getName()) && sqlName.startsWith("R_")) {
			sqlName = fixOccurringColumnName(sqlName);
		}
		String dictName = "";
		// The suffix is the 1-based occurrence number, padded to two digits: occurrence 0 gives
		// "_01" and occurrence 9 gives "_10". The dictionary name gets the same suffix, so "1ABC"
		// gives "R1ABC_01" for SQL and "1ABC_01" for the dictionary.
		if (occurNumber < 9) {
			sqlName+= "_0"+(occurNumber+1);
			dictName = field.getName()+"_0"+(occurNumber+1);			
		} else {
			sqlName+= "_"+(occurNumber+1);
			dictName = field.getName()+"_"+(occurNumber+1);			
		}
		return 
			createSqlColumn(
				sqlName, 
				dictName,
				position,
				true, occurNumber + 1, field
			);
	}
	
	/**
	 * Generates the subset switch column for a conditional index.
	 * 
	 * @param file Dictionary file
	 * @param index Conditional index
	 * @param iNbr index number.    
	 */  
	protected SqlColumn makeSubsetColumn(
					DictFile file, DictIndex index, short iNbr)	
		throws IOException
	{				
		// The column name is the raw index name plus "_SS_SW", with no fixName applied. For
		// example, index ABC gives ABC_SS_SW. The index number iNbr is passed where the other
		// columns pass a column position.
		SqlColumn sc = new SqlColumn(
			index.getName()+"_SS_SW",
			index.getName()+"_SS_SW",
			(short)1,			
			iNbr,
			0, //primary key
			0, //nbr occurrence
			false,
			1,
			-1
		);
		sc.setIndexName(index.getName());
		return sc;
	}	
		
	/**
	 * Generates a SqlIndex from a Lawson index
	 * 
	 * @param index Dictionary index
	 * @param indexFields index fields of the file.  
	 */
	private SqlIndex makeIndex(DictFile file, DictIndex index, 	
					DictIndexField[] indexFields, DictFieldCondition[] cnd, 
					short[] fieldPositionToColumnPostion,
					ArrayList fileColumns
	) {
		// An index's fields are a run of nbrFields entries in the file's shared index field array,
		// starting at offset getFldSub.
		short nbrFields = index.getnFlds();
		short offset    = index.getFldSub();

		boolean[] direction     = new boolean[nbrFields];
		SqlColumn[] indexFields1 = new SqlColumn[nbrFields];
		for (int i=0; i<nbrFields; i++) {
			DictIndexField indexField = indexFields[i+offset];
			direction[i] = indexField.getIsDesc();
			indexFields1[i] = (SqlColumn)fileColumns.get(fieldPositionToColumnPostion[indexField.getFldNbr()]);
		}

		Condition condition = null;
		boolean hasCondition = index.getCndNbr() >= 0;
		if (hasCondition) {			
			short root = cnd[index.getCndNbr()].getRootCndNd();
			ConditionNode cn = makeConditionNode(file, root);
			condition = new Condition(cn);
		} else {
			// An unconditional index still gets a Condition, here one built on an empty-valued
			// node, and hasCondition false is passed along so it is not treated as a subset.
			condition = new Condition(new ConditionNode("", false));
		}

		return 
			createSqlIndex(
				fixName(index.getName()), 
				index.getName(),
				indexFields1,
				direction,
				condition,
				index.getIsDuplicate(), 
				index.getIsKeyChg(),
				hasCondition
			);
	}

	/**
	 * Rebuilds a dictionary condition tree recursively from the file's condition node array. A
	 * leaf becomes operator(field, value) and a conjunction becomes conj(left subtree, right
	 * subtree). The recursion ends only at non-conjunction nodes.
	 */
	private ConditionNode makeConditionNode(DictFile file, short nodeNbr) {
		ConditionNode currentConditionNode = new ConditionNode();
		
		DictFieldConditionNode lawsonCndNode = file.getConditionNodes()[nodeNbr];  			
		if (!lawsonCndNode.getIsConj()) {		
			short left = lawsonCndNode.getCENbr();
			
			//Leaf			
			DictFieldConditionElement dfce = file.getFieldConditionElements()[left];																		
			DictValueField valueValue = dfce.getVal();
			DictFieldValue fieldValue = dfce.getFld();		
									
			String rightMostValue; 		
			// value types 0, 8 and 13 hold a literal, others reference a field
			if(		valueValue.getFldType() == DictFldType.FT_VAL
				|| 	valueValue.getFldType() == DictFldType.FT_CURDATE
				|| 	valueValue.getFldType() == DictFldType.FT_CURTIME){
				rightMostValue = file.getValueAreaString(valueValue.getU_ValueOffset());
			} else {
				// Otherwise the right side is a field reference, so the other field's name is used
				// rather than a literal.
				DictFieldValue u_Fld = valueValue.getU_Fld();
				rightMostValue = file.getFields()[u_Fld.getFldNbr()].getName();
			}

			DictFileField fileField = file.getFields()[fieldValue.getFldNbr()];					
			String leftMostField = fileField.getName();
			String op = DictOpType.toString(dfce.getOperator());
			
			// quote values compared against string-typed fields
			switch (fileField.getElmType()) {
				case DictElmType.ELM_ALPHA :
				case DictElmType.ELM_ALPHARIGHT :
				case DictElmType.ELM_ALPHANUM :
				case DictElmType.ELM_ALPHALC :
					rightMostValue = "'"+rightMostValue+"'";
			}		
			
			ConditionNode originalField = new ConditionNode();
			ConditionNode originalValue = new ConditionNode();
		
			// Both operands are trimmed after any quoting, so padding outside the quotes is
			// removed but padding inside them stays.
			originalField.setValue(leftMostField.trim());
			originalValue.setValue(rightMostValue.trim());
				
			currentConditionNode.setValue(op.trim());
			currentConditionNode.setLeft(originalField);
			currentConditionNode.setRight(originalValue);
			
		} else {
			short left = lawsonCndNode.getLeft();
			short right = lawsonCndNode.getRight();
			currentConditionNode.setLeft(
				makeConditionNode(file, left)
			);
			currentConditionNode.setRight(
				makeConditionNode(file, right)
			);
			currentConditionNode.setValue(
				DictConjType.toString(lawsonCndNode.getConj()).trim()
			);
 
		}
		
		return currentConditionNode;
	}

	public String getSchema() {
		return schema;
	}
		
	// names starting with a digit are treated as reserved
	protected boolean isReservedWord(String word) {
		// Throws StringIndexOutOfBoundsException for an empty name. A leading digit alone makes
		// the name reserved.
		switch (word.charAt(0)) {
			case '0' : 
			case '1' : 
			case '2' : 
			case '3' : 
			case '4' : 
			case '5' : 
			case '6' : 
			case '7' : 
			case '8' : 
			case '9' : return true;
		}
		// The binary search is only correct if reservedWords is sorted in ReservedWordComparator's
		// order. The word is upper-cased first.
		return (Arrays.binarySearch(reservedWords, 	
			word.toUpperCase(),new ReservedWordComparator()) >= 0);		
	}	

	/**
	 * Reserved names get an "R_" prefix, then hyphens and spaces become underscores and the result
	 * is upper-cased. For example, "1st-name" becomes "R_1ST_NAME".
	 */
	public String fixName(String sqlName) {
		String s = sqlName;
		
		if (isReservedWord(sqlName)) {
			s = "R_"+sqlName;
		}
		return s.replace('-','_').replace(' ','_').toUpperCase();
	}	
	
	protected String fixOccurringColumnName(String name) {
		// Drops the first two characters and puts "R" in their place, so it expects the "R_"
		// prefix that fixName adds.
		return "R"+name.substring(2);
	}	
	
	public Dict getDict() {
		return dict;
	}	
	
	protected SqlTable createSqlTable (String schema1, String sqlName1, String dictName1,
								SqlColumn[] columns1, SqlIndex[] indexes1, short primaryIndex1,
								byte databaseType1) {
		return new SqlTable(schema1, sqlName1, dictName1,
								columns1, indexes1, primaryIndex1,
								databaseType1);
	}	
	
	protected SqlColumn createSqlColumn(String name, String dictName, short ordinalPosition,
								 boolean nullable, int primaryKeyPosition, 
								 DictFileField field) {
		// Builds a SqlLawsonColumn with the dictionary name before the SQL name. The nullable flag
		// is not passed on. The int slot gets 1 from makeColumn and the 1-based occurrence number
		// from makeOccurColumn.
		return new SqlLawsonColumn(dictName, name, ordinalPosition,
								   primaryKeyPosition, false, field); 
	}
	
	protected SqlIndex createSqlIndex(String name, String dictName, SqlColumn[] columns,
							   boolean[] direction, Condition condition,
							   boolean duplicate, boolean keyChange,
							   boolean isSubset) {

		return new SqlIndex(
				name,
				dictName,
				columns,
				direction,
				condition,
				duplicate,
				keyChange,
				isSubset);
	}
	
	protected String getFileName(DictFile file)
		throws IOException{
			
		// This hook uses the dictionary file name as the base for the SQL table name, which
		// makeTable then passes through fixName.
		return file.getName();
	}
	
	protected String getRpgFieldName(DictFile file, short i) {
		return null;
	}
	
	public String fixFDFName(String fdfName, String initStatus) {
		// Only initStatus goes through fixName; fdfName does not affect the result.
		return fixName(initStatus);
	}
}
