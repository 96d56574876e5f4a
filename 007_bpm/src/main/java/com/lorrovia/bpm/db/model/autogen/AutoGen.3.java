package com.lorrovia.bpm.db.model.autogen;

import java.io.File;

/**
 * Takes the database model information from MetaData and generates a multitude of
 * source files and code fragments from it.
 */
public class AutoGen {

        /**
         * Writes the DbViewer fragments file. It has two sections separated by "----": an include
         * line per table, then a Props constructor entry per table. Both use the
         * databaseTableDefList order.
         */
        public void generateDbViewerFragments() {
		openFile(backDirectories(3)+makePath(new String[]{"dbviewer"}),"DbViewer_fragments", true);
                for (int i = 0; i< MetaData.databaseTableDefList.length; i++) {
			writeln("                    <include name=\"com/lorrovia/bpm/dbviewer/props/"+MetaData.databaseTableDefList[i].objectName+"Props.java\"/>");
		}
		writeln();
                writeln("----");
		writeln();
		for (int i = 0; i< MetaData.databaseTableDefList.length; i++) {
			writeln("        new "+MetaData.databaseTableDefList[i].objectName+"Props(),");
                }
		closeFile();
        }

        /**
         * Generates code fragments to put into DatabaseModel and DatabaseModelImpl,
         * one entry per database table in each section.
         */
	public void generateDatabaseModelImplFragments() {
                String objectName;
		openFile(".."+File.separator+"abstracts", "DatabaseModelImpl_fragments.txt", true);
		writeln("This is some code that goes into DatabaseModel.java and DatabaseModelImpl.java");
		writeln();
                writeln("....");
                writeln();
		// Each section below is separated by "...." and loops over databaseTableDefList in the
		// same order, so entries for one table line up across sections.
		for (int i = 0; i< MetaData.databaseTableDefList.length; i++) {
                        objectName = MetaData.databaseTableDefList[i].objectName;
			writeln("                "+objectName+",");
                }
                writeln();
                writeln("....");
                writeln();
		for (int i = 0; i< MetaData.databaseTableDefList.length; i++) {
                        objectName = MetaData.databaseTableDefList[i].objectName;
			writeln("        "+objectName+".class.getName(),");
                }
                writeln();
                writeln("....");
                writeln();
                for (int i = 0; i< MetaData.databaseTableDefList.length; i++) {
                        objectName = MetaData.databaseTableDefList[i].objectName;
                        // The field name comes from lowerCaseFirstChar(objectName). The setup,
                        // accessor and getFileInterface fragments must use the same call, or the
                        // pasted code will refer to an undeclared field.
                        writeln("    DatabaseTable "+lowerCaseFirstChar(objectName)+";");
                }
                writeln();
                writeln("....");
                writeln();
                for (int i = 0; i< MetaData.databaseTableDefList.length; i++) {
                        objectName = MetaData.databaseTableDefList[i].objectName;
			// In the generated setup, a table gets an implementation only when its class name is a
			// key in prop. setupCount counts only those tables, so unmapped tables leave their
			// field null.
			writeln("        if( (implClassName = (String)prop.get("+objectName+".class.getName())) != null){");
			writeln("            Class c = Class.forName(implClassName);");
			writeln("            "+lowerCaseFirstChar(objectName)+" = (DatabaseTable)c.newInstance();");
			writeln("            "+lowerCaseFirstChar(objectName)+".setDatabaseModel(this);");
			writeln("            removeFromList("+objectName+".class.getName());");
			writeln("            setupCount++;");
			writeln("        }");
                }
                writeln();
                writeln("....");
                writeln();
                for (int i = 0; i< MetaData.databaseTableDefList.length; i++) {
                        objectName = MetaData.databaseTableDefList[i].objectName;
			writeln("    public "+objectName+"Detail add"+objectName+"Record("+objectName+"Detail record) throws LawsonDBException {");
			writeln("        return ("+objectName+"Detail) "+lowerCaseFirstChar(objectName)+".addRecord(record);");
			writeln("    }");
			writeln("    public void delete"+objectName+"Record("+objectName+"Detail.Key key) throws LawsonDBException {");
			writeln("        "+lowerCaseFirstChar(objectName)+".deleteRecord(key);");
			writeln("    }");
			writeln("    public "+objectName+"Detail change"+objectName+"Record("+objectName+"Detail record) throws LawsonDBException {");
			writeln("        return ("+objectName+"Detail) "+lowerCaseFirstChar(objectName)+".changeRecord(record);");
			writeln("    }");
			writeln("    public List getAll"+objectName+"Record("+objectName+"Detail.Key key) throws LawsonDBException {");
			writeln("        return "+lowerCaseFirstChar(objectName)+".getAllRecords(key);");
			writeln("    }");
			writeln("    public "+objectName+"Detail get"+objectName+"Record("+objectName+"Detail.Key key) throws LawsonDBException {");
			writeln("        return ("+objectName+"Detail) "+lowerCaseFirstChar(objectName)+".getRecord(key);");
			writeln("    }");
			writeln("    public "+objectName+"Detail getNext"+objectName+"Record("+objectName+"Detail.Key key) throws LawsonDBException {");
			writeln("        return ("+objectName+"Detail) "+lowerCaseFirstChar(objectName)+".getNextRecord(key);");
			writeln("    }");
			writeln("    public "+objectName+"Detail getPrevious"+objectName+"Record("+objectName+"Detail.Key key) throws LawsonDBException {");
			writeln("        return ("+objectName+"Detail) "+lowerCaseFirstChar(objectName)+".getPreviousRecord(key);");
			writeln("    }");
			writeln("    public List getNextN"+objectName+"Records("+objectName+"Detail.Key filterKey, "+objectName+"Detail.Key pointerKey, int numRecs, boolean getFirst) throws LawsonDBException {");
			writeln("        return  "+lowerCaseFirstChar(objectName)+".getNextNRecords(filterKey, pointerKey, numRecs, getFirst);");
			writeln("    }");
			// These overloads unwrap with intValue() and booleanValue(), so a null Integer or
			// Boolean argument throws NullPointerException in the generated code.
			writeln("    public List getNextN"+objectName+"Records("+objectName+"Detail.Key filterKey, "+objectName+"Detail.Key pointerKey, Integer numRecs, Boolean getFirst) throws LawsonDBException {");
			writeln("        return  "+lowerCaseFirstChar(objectName)+".getNextNRecords(filterKey, pointerKey, numRecs.intValue(), getFirst.booleanValue());");
			writeln("    }");
			writeln("    public List getPreviousN"+objectName+"Records("+objectName+"Detail.Key filterKey, "+objectName+"Detail.Key pointerKey, int numRecs, boolean getFirst) throws LawsonDBException {");
			writeln("        return  "+lowerCaseFirstChar(objectName)+".getPreviousNRecords(filterKey, pointerKey, numRecs, getFirst);");
			writeln("    }");
			writeln("    public List getPreviousN"+objectName+"Records("+objectName+"Detail.Key filterKey, "+objectName+"Detail.Key pointerKey, Integer numRecs, Boolean getFirst) throws LawsonDBException {");
			writeln("        return  "+lowerCaseFirstChar(objectName)+".getPreviousNRecords(filterKey, pointerKey, numRecs.intValue(), getFirst.booleanValue());");
			writeln("    }");
                }
                writeln();
                writeln("....");
                writeln();
		// The generated lookup uses String.equals, so the match is exact and case-sensitive. An
		// unknown name falls through to null.
		writeln("    public DatabaseTable getFileInterface(String name) {");
                for (int i = 0; i< MetaData.databaseTableDefList.length; i++) {
                        objectName = MetaData.databaseTableDefList[i].objectName;
			writeln("        if (name.equals(\""+objectName+"\"))");
			writeln("            return "+lowerCaseFirstChar(objectName)+";");
                }
		writeln("        return null;");
		writeln("    }");
                writeln();
                writeln();
                writeln("....");
                writeln();
                for (int i = 0; i< MetaData.databaseTableDefList.length; i++) {
                        objectName = MetaData.databaseTableDefList[i].objectName;
                        // Each key is the fully qualified abstracts class name, the form
                        // X.class.getName() gives for a class in that package. The setup
                        // fragment's prop.get call looks up that form.
                        writeln("com.lorrovia.bpm.db.model.abstracts."+objectName+"=com.lorrovia.bpm.db.model.impl.thindb."+objectName+"Impl");
                }

		closeFile();
	}

	/**
	 * Writes a JUnit suite with one add/read/delete round trip per table, keyed on that table's
	 * primary index.
	 */
	public void generateThinDBTest() {
                String objectName;
                IndexDef primaryIndex;
		openFile(backDirectories(7)+makePath(new String[]{"junit","com","lawson","bpm","db","model","impl","thindb"}), "ThinDBTest.java", false);
                writeln("package com.lorrovia.bpm.db.model.impl.thindb;");
                writeln();
                writeln("/**");
                writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen");
                writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
                writeln(" */");
                writeln();
                writeln("import com.lorrovia.bpm.db.model.helper.*;");
                writeln("import java.util.*;");
                writeln("import junit.framework.*;");
                writeln();
                writeln("public class ThinDBTest extends TestCase {");
                writeln("    "+getJavaVersionString());
                writeln();
                writeln("    public ThinDBTest(String name) {");
                writeln("        super(name);");
                writeln("    }");
                writeln();
                writeln("    public static junit.framework.Test suite() {");
                writeln("        TestSuite suite= new TestSuite();");
		for (int i = 0; i< MetaData.databaseTableDefList.length; i++) {
                        objectName = MetaData.databaseTableDefList[i].objectName;
			writeln("        suite.addTest(new ThinDBTest(\"test"+objectName+"\"));");
                }
                writeln("        return suite;");
                writeln("    }");
                writeln();
		for (int i = 0; i< MetaData.databaseTableDefList.length; i++) {
                        TableDef tableDef = MetaData.databaseTableDefList[i];
                        objectName = tableDef.objectName;
                        // primaryIndex is a position in tableDef.indexes, not an index object.
                        primaryIndex = tableDef.indexes[tableDef.primaryIndex];
                        writeln("    public void test"+objectName+"() throws LawsonDBException {");
                        writeln("        List rows;");
                        writeln("        "+objectName+"Impl impl = new "+objectName+"Impl();");
                        writeln("        "+objectName+"Detail record = new "+objectName+"Detail();");
                        // The Key constructor takes the primary-index fields in index order and
                        // then a Detail. For a two-field index this prints "new XDetail.Key(v1,
                        // v2, record);".
                        write  ("        "+objectName+"Detail.Key key = new "+objectName+"Detail.Key(");
			for (int j = 0; j< primaryIndex.objectNames.length; j++) {
				if (j!=0) write(", ");
				write(getTestValueStringForField(tableDef.getFieldDefByObjectName(primaryIndex.objectNames[j])));
			}
                        writeln(", record);");
                        writeln("        rows = impl.getAllRecords(key);");
                        // A full primary key should match at most one row. A row left by an
                        // earlier failed run is deleted first, so addRecord starts from an empty
                        // slot.
                        writeln("        Assert.assertTrue(rows.size() <= 1);");
                        writeln("        if (rows.size() == 1) {");
                        writeln("            impl.deleteRecord(key);");
                        writeln("        }");
                        writeln("        impl.addRecord(record);");
                        writeln("        rows = impl.getAllRecords(key);");
                        writeln("        Assert.assertTrue(rows.size()==1);");
                        writeln("        impl.deleteRecord(key);");
			writeln("    }");
                        writeln();
                }

                writeln("}");

		closeFile();
	}
        /**
         * Writes <objectName>Props.java for the DbViewer. propData slot i always holds field i of
         * tableDef.fields, in the same order as propName. toDetail relies on this to read values
         * back.
         */
        public void generateFormProps(TableDef tableDef) {
                FieldDef fieldDef;
                IndexDef primaryIndex;
                String usePropsSubDir = "props";
                openFile(backDirectories(3)+makePath(new String[]{"dbviewer",usePropsSubDir}), tableDef.objectName+"Props.java", false);
		writeln("package com.lorrovia.bpm.dbviewer.props;");	
                writeln();
                writeln("/**");
                writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen.");
                writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
                writeln(" */");
                writeln();
                writeln("import  com.lorrovia.bpm.db.model.helper.*;");
                writeln("import  javax.swing.table.*;");
                writeln("import  javax.swing.*;");
                writeln();
                writeln("public class " +tableDef.objectName+"Props extends PropsBase {");
                writeln("    "+getJavaVersionString());
                writeln("    static final String[] propName = new String[] {");
                for (int i = 0; i < tableDef.fields.length;  i++) {
                        write("        \""+tableDef.fields[i].objectName+"\"");
                        if (i < tableDef.fields.length)              
                                write(",");
                        writeln();
                }
                writeln("    };");
                writeln();
                writeln("    public "+tableDef.objectName+"Props () {");
                // This allocates one propData slot per property name, matching the field count.
                writeln("        super(propName, new Object[propName.length]);");
                writeln("    }");
                writeln();
                writeln("    public TableCellEditor getPropCellEditor (int index) {");
                writeln("        return stringEditor;");
                writeln("    }");
                writeln();
                writeln("    public void fromDetail(IDetail idetail) {");
                writeln("        "+tableDef.objectName+"Detail detail = ("+tableDef.objectName+"Detail) idetail;");
                boolean wrap;
                for (int i = 0; i < tableDef.fields.length;  i++) {
                        fieldDef = tableDef.fields[i];
                        wrap = false;
                        // Booleans are shown as "Y"/"N", and a null Boolean is shown as "N".
                        // toDetail turns null or anything other than "Y" (any case) back into
                        // FALSE, so a null field comes back as FALSE after a round trip.
                        if (fieldDef.objectType.equals(ObjectType.BOOLEAN)) {
                                write("        if (detail.");
				// Fields that belong to an index live on the Detail's Key, so the generated access
				// goes through getKey().
				if (tableDef.isIndexField(fieldDef.objectName))
					write("getKey().");
                                writeln(fieldDef.objectName + " == null)");
                                writeln("            propData["+i+"] = \"N\";");
                                writeln("        else");
				write  ("            propData["+i+"] = detail.");
				if (tableDef.isIndexField(fieldDef.objectName))
					write("getKey().");
				writeln(fieldDef.objectName + ".booleanValue() ? \"Y\" : \"N\";");
		      		
                        } else {
                                write("        propData["+i+"] = ");
	                        // Only INTEGER and LONG are converted to strings. Other types are
	                        // stored in propData as they are, and toDetail casts them back with
	                        // getObjectTypeString().
	                        if (fieldDef.objectType.equals(ObjectType.INTEGER)) {
		                	write("integerToString(");
	          			wrap = true;
				} else if (fieldDef.objectType.equals(ObjectType.LONG)) {
					write("longToString(");
					wrap = true;
				}
        			write("detail.");
        			if (tableDef.isIndexField(fieldDef.objectName))
                			write("getKey().");
				write(fieldDef.objectName);
				if (wrap)
					write(")");
        			writeln(";");
                        }
                }
                writeln("    }");
                writeln();
                writeln("    public IDetail toDetail() {");
                // The key is built from the primary-index fields only. Each cast or conversion
                // must match the type written into that slot by fromDetail.
                write("        "+tableDef.objectName+"Detail.Key key = new "+tableDef.objectName+"Detail.Key(");
                primaryIndex = tableDef.indexes[tableDef.primaryIndex];
                for (int i = 0; i < primaryIndex.objectNames.length; i++) {
                        fieldDef = tableDef.getFieldDefByObjectName(primaryIndex.objectNames[i]);
                        // fieldIndex is the field's position in tableDef.fields, which is its
                        // propData slot. It is not its position within the index.
                        int fieldIndex = tableDef.getFieldDefIndexByObjectName(primaryIndex.objectNames[i]);
		        if (fieldDef.objectType.equals(ObjectType.INTEGER))
			        write("stringToInteger((String) propData["+fieldIndex+"])");
			else if (fieldDef.objectType.equals(ObjectType.LONG))
				write("stringToLong((String) propData["+fieldIndex+"])");
			else
                                write("("+fieldDef.getObjectTypeString()+") propData["+fieldIndex+"]");
                        // Every primary field is followed by ", ", so the trailing null fills the
                        // Detail argument. For a one-field index this prints "new XDetail.Key(a,
                        // null);".
                        write(", ");
                }
                writeln("null);");
                writeln("        "+tableDef.objectName+"Detail detail = key.getDetail();");
                for (int i = 0; i < tableDef.fields.length;  i++) {
                        fieldDef = tableDef.fields[i];
                        // Primary-index fields are skipped because the Key constructor above has
                        // already set them.
                        if (!primaryIndex.hasObjectName(fieldDef.objectName)) {
                                if (fieldDef.objectType.equals(ObjectType.BOOLEAN)) {
                                        writeln("        if (propData["+i+"] == null)");
					write("            detail.");
					if (tableDef.isIndexField(fieldDef.objectName))
						write("getKey().");
					writeln(fieldDef.objectName+" = Boolean.FALSE;");
                                        writeln("        else");
					write("            detail.");
					if (tableDef.isIndexField(fieldDef.objectName))
						write("getKey().");
					writeln(fieldDef.objectName+" = ((String)propData["+i+"]).equalsIgnoreCase(\"Y\") ? Boolean.TRUE : Boolean.FALSE;");
                                } else {
                	                // Non-primary fields that still belong to another index are
                	                // written through getKey() as well.
                	                write("        detail");
                        	        if (tableDef.isIndexField(fieldDef.objectName))
                                	        write(".getKey()");
  		             	        write("."+fieldDef.objectName+" = ");

			                if (fieldDef.objectType.equals(ObjectType.INTEGER))
				                writeln("stringToInteger((String) propData["+i+"]);");
				        else if (fieldDef.objectType.equals(ObjectType.LONG))
					        writeln("stringToLong((String) propData["+i+"]);");
                                        else
					        writeln("("+fieldDef.getObjectTypeString()+") propData["+i+"];");
                                }
                        }
                }
                writeln("        return detail;");
                writeln("    }");
                writeln();
                writeln("    public String getTableObjectName() {");
                writeln("        return \""+tableDef.objectName+"\";");
                writeln("    }");
                writeln();
                writeln("    public String toString() {");
                writeln("        return \""+tableDef.objectName+"\";");
                writeln("    }");
                writeln();
                writeln("}");
                writeln();
                closeFile();

        }

}
