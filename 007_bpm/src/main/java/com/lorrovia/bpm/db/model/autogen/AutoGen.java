/*
 * Generates the Java sources, JSPs, Struts and Tiles XML, resource text and build fragments for a
 * table-based data layer and its admin screens, driven by the static descriptions in MetaData,
 * ScreenMetaData, ViewMetaData and SelectMetaData. main calls validate, then generate for the data
 * layer (detail, table-def, implementation and interface classes per table, plus shared fragments
 * and tests), then generateFormsStuff for forms, actions, JSPs and config includes. Every
 * generator writes through openFile, write/writeln and closeFile, which share one FileWriter and
 * the versionContents kept from the file being replaced. The three error-resource Vectors fill
 * while actions are generated and are written last by generateRefIntegrityResourceStrings.
 */
package com.lorrovia.bpm.db.model.autogen;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Arrays;

public class AutoGen {
    /**
     * Marker line for this class itself; generated files get their own marker line, built by
     * getJavaVersionString from the text kept from the previous copy of each output.
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/AutoGen.java,v 1.29.6.1.2.14 2009/12/22 03:11:54 builduser Exp $";
    /**
     * Opening and closing markers around version text; suckVersionStringFromFile copies whatever
     * lies between them on the first line of an existing output file that holds both.
     */
    private static String versionStringStart = ":@(#)$Header";
    private static String versionStringEnd = "$";

  /**
   * Prefix and suffix of the generated "public static String version = ..." line;
   * getJavaVersionString puts the kept text between them, so the next run can read the same text
   * back out of the file it overwrites.
   */
  private static String javaVersionStringStart = "public static String version = \"" + versionStringStart;
    private static String javaVersionStringEnd = versionStringEnd + "\";";
    /**
     * Same wrapping for JSP and XML outputs, where the marker sits inside a comment after "Version
     * Info: " instead of in a Java field; both forms end at the same closing marker.
     */
    private static String jspVersionStringStart = "Version Info: " + versionStringStart;
    private static String jspVersionStringEnd = versionStringEnd;
    /**
     * The single output stream shared by every generator: openFile sets it, closeFile flushes,
     * closes and resets it to null, and openFile refuses to start while it is still non-null.
     */
    FileWriter writer;
  /**
   * Version text read by openFile from the file about to be replaced; getVersionContents turns a
   * null here into an empty string, so the marker line is always well formed.
   */
  String versionContents = null;
    /**
     * Indentation prefixes for generated code: tabN is N units of four spaces, and tab is the same
     * width as tab1.
     */
    final String tab = "    ";
    final String tab1 = "    ";
    final String tab2 = "        ";
    final String tab3 = "            ";
    final String tab4 = "                ";
    final String tab5 = "                    ";
    final String tab6 = "                        ";
    final String tab7 = "                            ";

    /**
     * Host line separator, so every generated file uses the line endings of the machine that runs
     * the generator.
     */
    final String NL = System.getProperty("line.separator");

	private static final String SECURED_FORM_PREFIX = "Secured";

    /**
     * Resource lines collected while actions are generated: xRefHelper adds to the add and change
     * lists and generateActions adds to the delete list; addRefResource keeps each line once, and
     * generateRefIntegrityResourceStrings sorts and writes all three.
     */
    private Vector addErrorResource = new Vector();
    private Vector delErrorResource = new Vector();
    private Vector         chgErrorResource    = new Vector();

    /**
     * Named booleans passed to the field and control generators so that each call reads by meaning
     * instead of a bare true or false; each pair holds the true and false value for one parameter.
     */
    private static boolean REQUIRED = true;

    // HTML form boolean flags / constants
    private static boolean NOT_REQUIRED        = false;
    /**
     * Values for the addScreen argument; the view JSP generators pass NO_CHECK_FOR_VIEW, the table
     * JSP passes a local true.
     */
    private static boolean CHECK_FOR_VIEW = true;

	private static boolean NO_CHECK_FOR_VIEW = false;
    /**
     * PRIMARY_KEY picks the key-field label and value styles in generateFieldHtml; PREFIX_INDEXED
     * makes genPropName build an indexed property name inside a JSP expression.
     */
    private static boolean PRIMARY_KEY         = true;
    private static boolean NOT_PRIMARY_KEY     = false;
    private static boolean PREFIX_INDEXED = true;
    private static boolean NOT_PREFIX_INDEXED  = false;
    /**
     * PLACE_HOLDER makes the control generators write plain, disabled HTML with the placeHolder
     * name instead of form-bound Struts tags.
     */
    private static boolean PLACE_HOLDER        = true;
    private static boolean NOT_PLACE_HOLDER    = false;

    /**
     * EDIT_CONTROL makes writeControlAttributes emit readonly (text and password inputs) instead
     * of disabled (selects and buttons); FIELD_SELECT switches the template attribute from class
     * to styleClass.
     */
    private static boolean EDIT_CONTROL = true;
    private static boolean NOT_EDIT_CONTROL = false;
    private static boolean FIELD_SELECT = true;
    private static boolean NOT_FIELD_SELECT = false;
    /**
     * Admin web root, three levels above the working directory; every screen, action-form and
     * WEB-INF output path starts here. With "/" as separator it reads "../../../admin".
     */
    static final String adminBasePath = ".." + File.separator + ".." +
                                        File.separator + ".." +
                                        File.separator + "admin";
    /**
     * Name given to controls in placeholder markup, where no form bean property is bound.
     */
    private static String PLACE_HOLDER_ID = "placeHolder";

    /**
     * validate only prints warnings, so generation always follows it; the forms phase runs last
     * because its final step writes the resource lines that its own action generation collects.
     */
    public static void main(String[] args) {
        AutoGen autoGen = new AutoGen();
        autoGen.validate();
        autoGen.generate();
        autoGen.generateFormsStuff();
        System.out.println();
        System.out.println("AutoGen Complete.");
    }

    /**
     * Each table is checked on its own; an exception is printed with the table name and the loop
     * moves on to the next table.
     */
    public void validate() {
        for (int i=0; i<MetaData.databaseTableDefList.length; i++) {
            try {
            validateTableDef(MetaData.databaseTableDefList[i]);
            } catch (Exception e) {
                System.out.println("Exception while validating " + MetaData.databaseTableDefList[i].objectName);
                e.printStackTrace();
            }
        }
    }

    /**
     * Warning only: an INTEGER field with length 10 or more prints a note to use Long, since nine
     * digits always fit an int and ten may not; nothing is changed or rejected.
     */
    public void validateTableDef(TableDef tableDef) {
        for (int i=0; i<tableDef.fields.length; i++) {
            FieldDef field = tableDef.fields[i];
            if (field.objectType.equals(ObjectType.INTEGER))
                if (field.length>9)
                    System.out.println("Warning: " + tableDef.objectName + "." + field.objectName + ": Integers > 9 digits should be Long.");
        }
    }

    /**
     * Per-table failures are printed and skipped so one bad table does not stop the rest; the
     * shared fragments and test classes are then built from the whole table list.
     */
    public void generate() {
        for (int i=0; i<MetaData.databaseTableDefList.length; i++) {
            try {
            generateDatabaseTableStuff(MetaData.databaseTableDefList[i]);
            } catch (Exception e) {
                System.out.println("Exception while generating " + MetaData.databaseTableDefList[i].objectName);
                e.printStackTrace();
            }
        }
        // special generated files
        generateBuildFragments();
        // TableDefs.java holds the static instances that every generated ThinDB implementation
        // passes to its base class, so it is built from the same table list.
        generateTableDefsFile();
        generateDatabaseModelImplFragments();
        generateThinDBTest();
        generateDAServletClientTest();

        // Form property classes for the table viewer follow the shared files;
        // generateDbViewerFragments then writes the include list and constructor list that name
        // them.
        for (int i=0; i<MetaData.databaseTableDefList.length; i++) {
            try {
            generateFormProps(MetaData.databaseTableDefList[i]);
            } catch (Exception e) {
                System.out.println("Exception while generating form " + MetaData.databaseTableDefList[i].objectName);
                e.printStackTrace();
            }
        }
        generateDbViewerFragments();
    }

    /**
     * Five outputs per table, each opened and closed in turn; an exception in one leaves the later
     * outputs for this table unwritten and is caught by generate.
     */
    public void generateDatabaseTableStuff(TableDef tableDef) {
        generateDetail(tableDef);           // generate helper.XXXXDetail
        generateTableDef(tableDef);
        generateThinDBImpl(tableDef);
        generateDAServletImpl(tableDef);
        generateAbstract(tableDef);
    }

    /**
     * Writes helper/XDetail.java: the detail class holds every field that is in no index, and its
     * nested Key class holds every indexed field, one constructor per defined index, and equality
     * tied to the index set the key was built for.
     */
    public void generateDetail(TableDef tableDef) {

        // A hand-modified table passes true as the merge flag, so output goes to
        // a_XDetail.java.merge and the existing XDetail.java is left for manual merging.
        openFile(".." + File.separator + "helper", tableDef.objectName + "Detail.java", tableDef.isHandModified());
        writeln("package com.lorrovia.bpm.db.model.helper;");
        writeln();
        writeln("/**");
        if (tableDef.isHandModified()) {
            writeln(" * THIS TABLE IS MODIFIED BY HAND SO MERGE FILES WITH CAUTION");
            writeln(" *");
        }
        writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen");
        writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln(" */");
        writeln();
        writeln("import java.util.*;");
        writeln("import java.util.Date;");
        writeln();
        writeln("public class " + tableDef.objectName + "Detail extends IDetail implements Cloneable {");
        writeln(tab1 + getJavaVersionString());
        writeln(tab1 + "public static class Key extends IKey implements Cloneable {");
        // Null slots in indexes are skipped; naming follows the array position, so indexes[2]
        // always becomes IndexSet3 and INDEX_SET_3 even when an earlier slot is null.
        for (int i=0; i<tableDef.indexes.length; i++) {
            IndexDef indexDef = tableDef.indexes[i];
            if (indexDef!=null) {
                write(tab2 + "public Key(");
                for (int fnIndex=0; fnIndex<indexDef.objectNames.length; fnIndex++) {
                    if (fnIndex!=0)
                        write(", ");
                    // Constructor parameters follow the index's field order and use each field's
                    // declared object type, e.g. an index on (company, code) gives Key(Integer
                    // company, String code, XDetail detail) when those are the field types.
                    FieldDef fieldDef = tableDef.getFieldDefByObjectName(indexDef.objectNames[fnIndex]);
                    write(fieldDef.getObjectTypeString() + " " + fieldDef.objectName);
                }
                // When doesIndexSignatureConflict reports a clash for this index, an extra
                // IndexSetN parameter gives the constructor a signature distinct from the other
                // index's constructor with the same field types.
                if (tableDef.doesIndexSignatureConflict(i))
                    write(", IndexSet" + (i+1) + " indexSet");
                writeln(", " + tableDef.objectName + "Detail detail) {");
                for (int fnIndex=0; fnIndex<indexDef.objectNames.length; fnIndex++)
                    writeln(tab3 + "this." + indexDef.objectNames[fnIndex] + " = " + indexDef.objectNames[fnIndex] + ";");
                // The generated constructor creates a fresh detail when null is passed and links
                // key and detail both ways; createNewDBDetailHelper and the generated actions rely
                // on this by passing null and then calling getDetail.
                writeln(tab3 + "this.detail = detail == null ? new " + tableDef.objectName + "Detail() : detail;");
                writeln(tab3 + "this.detail.key = this;");
                // The index set records which index this key was built for; equals, keyToKeyNum
                // and keyToKeyData all branch on it.
                writeln(tab3 + "this.indexSet = INDEX_SET_" + (i+1) + ";");
                writeln(tab2 + "}");
            }
        }

        // Hide this
        writeln(tab2 + "private Key() {};");

        // The private no-arg Key constructor written just above exists for the generated clone
        // methods, which set fields one by one instead of going through an index constructor.
        writeln(tab2 + "public Object clone() {");
        writeln(tab3 + tableDef.objectName + "Detail.Key newKey = new " + tableDef.objectName + "Detail.Key();");
        // Key.clone copies the indexed fields and the index set, then builds a new detail from the
        // non-indexed fields and links the two, so the clone pair shares no key or detail object
        // with the original; field values are assigned, not copied.
        for(int i = 0; i < tableDef.fields.length; i++) {
            FieldDef fieldDef = tableDef.fields[i];
            if (tableDef.isIndexField(fieldDef.objectName))
                writeln(tab3 + "newKey." + fieldDef.objectName + " = " + fieldDef.objectName + ";");
        }
        writeln(tab3 + "newKey.indexSet = indexSet;");
	    writeln(tab3 + "if (detail!=null) {");
	    writeln(tab4 + tableDef.objectName + "Detail newDetail = new " + tableDef.objectName + "Detail();");
        for(int i = 0; i < tableDef.fields.length; i++) {
            FieldDef fieldDef = tableDef.fields[i];
            if (!tableDef.isIndexField(fieldDef.objectName))
		        writeln(tab4 + "newDetail." + fieldDef.objectName + " = getDetail()." + fieldDef.objectName + ";");
        }
	    writeln(tab4 + "newKey.detail = newDetail;");
	    writeln(tab4 + "newDetail.key = newKey;");
	    writeln(tab3 + "}");
        writeln(tab3 + "return newKey;");
        writeln(tab2 + "}");
        writeln(tab2 + "public " + tableDef.objectName + "Detail getDetail() {");
        writeln(tab3 + "return (" + tableDef.objectName + "Detail) detail;");
        writeln(tab2 + "}");
        writeln();
        writeln(tab2 + "// Keys");
        // Every field that belongs to any index becomes a public Key field, in table field order,
        // so secondary-index fields also live on the key.
        for(int i = 0; i < tableDef.fields.length; i++) {
            FieldDef fieldDef = tableDef.fields[i];
            if (tableDef.isIndexField(fieldDef.objectName))
                writeln(tab2 + "public " + fieldDef.getObjectTypeString() + " " + fieldDef.objectName + ";");
        }
        writeln();
        writeln(tab2 + "Object indexSet;");
        writeln(tab2 + "public Object getIndexSet() {return indexSet;}");
        writeln();
        // One shared singleton per index set; keys compare their index sets with equals against
        // these instances, so each set has exactly one object.
        for(int i = 0; i < tableDef.indexes.length; i++) {
            if (tableDef.indexes[i]!=null)
                writeln(tab2 + "public static final IndexSet" + (i+1) + " INDEX_SET_" + (i+1) + " = new IndexSet" + (i+1) + "();");
        }
        // Each IndexSetN subclass passes its index name to IndexSetBase; the distinct classes also
        // give the conflicting constructors their extra parameter type.
        for(int i = 0; i < tableDef.indexes.length; i++) {
            IndexDef indexDef = tableDef.indexes[i];
            if (indexDef != null) {
                writeln(tab2 + "static class IndexSet" + (i+1) + " extends IndexSetBase {");
                writeln(tab3 + "public IndexSet" + (i+1) + "() {super(\"" + indexDef.indexName + "\");}");
                writeln(tab2 + "}");
            }
        }
        // Two keys are equal only when both were built for the same index set and that index's
        // fields match; keys for different index sets, or for a set matched by no branch, fall
        // through to false.
        writeln(tab2 + "public boolean equals(Object obj) {");
        writeln(tab3 + "if (obj==null || !(obj instanceof Key))");
        writeln(tab4 + "return false;");
        writeln(tab3 + "Key k = (Key) obj;");
        for(int i = 0; i < tableDef.indexes.length; i++) {
            IndexDef indexDef = tableDef.indexes[i];
            if (indexDef != null) {
                writeln(tab3 + "if ((indexSet.equals(INDEX_SET_" + (i+1) + ")) && (k.indexSet.equals(INDEX_SET_" + (i+1) + ")))");
                write(tab4 + "return ");
                for(int fnIndex=0; fnIndex<indexDef.objectNames.length; fnIndex++) {
                    String fn = indexDef.objectNames[fnIndex];
                    if (fnIndex>0)
                        write(" && ");
                    write("fieldsEqual(" + fn + ",k." + fn + ")");
                }
                writeln(";");
            }
        }
        writeln(tab3 + "return false;");
        writeln(tab2 + "}");

        // Compares only the primary index fields and ignores which index set each key carries, so
        // a key built on a secondary index can still match on primary fields.
        writeln(tab2 + "public boolean equalsPrimaryFields(IKey ikey) {");
        writeln(tab3 + "if (ikey==null || !(ikey instanceof Key))");
        writeln(tab4 + "return false;");
        writeln(tab3 + "Key k = (Key) ikey;");
        write(tab3 + "return ");
        // primaryIndex is the array position of the primary index, so the same slot is used here,
        // in rowDataToDetail and in the generated form and action code.
        IndexDef indexDef = tableDef.indexes[tableDef.primaryIndex];
        for(int fnIndex=0; fnIndex<indexDef.objectNames.length; fnIndex++) {
            String fn = indexDef.objectNames[fnIndex];
            if (fnIndex>0)
                write(" && ");
            write("fieldsEqual(" + fn + ",k." + fn + ")");
        }
        writeln(";");
        writeln(tab2 + "}");
        writeln(tab1 + "}");
        writeln();
        // Detail.clone is the mirror of Key.clone: it copies the non-indexed fields first, then
        // clones and relinks the attached key only when one is present.
        writeln(tab1 + "public Object clone() {");
        writeln(tab2 + tableDef.objectName + "Detail newDetail = new " + tableDef.objectName + "Detail();");
        for(int i = 0; i < tableDef.fields.length; i++) {
            FieldDef fieldDef = tableDef.fields[i];
            if (!tableDef.isIndexField(fieldDef.objectName))
                writeln(tab2 + "newDetail." + fieldDef.objectName + " = " + fieldDef.objectName + ";");
        }
        writeln(tab2 + "if (key!=null) {");
        writeln(tab3 + tableDef.objectName + "Detail.Key newKey = new " + tableDef.objectName + "Detail.Key();");
        for(int i = 0; i < tableDef.fields.length; i++) {
            FieldDef fieldDef = tableDef.fields[i];
            if (tableDef.isIndexField(fieldDef.objectName))
                writeln(tab3 + "newKey." + fieldDef.objectName + " = getKey()." + fieldDef.objectName + ";");
        }
        writeln(tab3 + "newKey.indexSet = getKey().indexSet;");
        writeln(tab3 + "newKey.detail = newDetail;");
        writeln(tab3 + "newDetail.key = newKey;");
        writeln(tab2 + "}");
        writeln(tab2 + "return newDetail;");
        writeln(tab1 + "}");
        writeln();
        writeln(tab1 + "public Key getKey() {");
        writeln(tab2 + "return (Key) key;");
        writeln(tab1 + "}");
        writeln();
        writeln(tab1 + "//non-keys");
        // Non-indexed fields are declared on the detail itself, so code reading a field must know
        // whether to go through getKey(); the generators decide this with isIndexField.
        for(int i = 0; i < tableDef.fields.length; i++) {
            FieldDef fieldDef = tableDef.fields[i];
            if (!tableDef.isIndexField(fieldDef.objectName))
                writeln(tab1 + "public " + fieldDef.getObjectTypeString() + " " + fieldDef.objectName + ";");
        }
        writeln();
        // Detail equality compares every field in table order, reading indexed ones through
        // getKey() on both sides; the index set plays no part here.
        writeln(tab1 + "public boolean equals(Object obj) {");
        writeln(tab2 + "if (obj==null || !(obj instanceof " + tableDef.objectName + "Detail))");
        writeln(tab3 + "return false;");
        writeln(tab2 + tableDef.objectName+ "Detail d = (" + tableDef.objectName + "Detail) obj;");
        write(tab2 + "return ");
        for(int i = 0; i < tableDef.fields.length; i++) {
            FieldDef fieldDef = tableDef.fields[i];
            if (i>0)
                write(" && ");
            write("fieldsEqual(");
            if (tableDef.isIndexField(fieldDef.objectName))
                write("getKey().");
            write(fieldDef.objectName + ",d.");
            if (tableDef.isIndexField(fieldDef.objectName))
                write("getKey().");
            write(fieldDef.objectName + ")");
        }
        writeln(";");
        writeln(tab1 + "}");
        writeln("}");
        closeFile();
    }
    
    /**
     * Writes impl/common/XTableDef.java, which maps between a detail and a positional Object[] row
     * whose slot i always matches table.fields[i], and maps a key to its index number and key
     * values.
     */
    public void generateTableDef(TableDef table) {
        openFile(".." + File.separator + "impl" + File.separator + "common",
                table.objectName + "TableDef.java", table.isHandModified());
        writeln("package com.lorrovia.bpm.db.model.impl.common;");
        writeln();
        writeln("/**");
        if (table.isHandModified()) {
            writeln(" * THIS TABLE IS MODIFIED BY HAND SO MERGE FILES WITH CAUTION");
            writeln(" *");
        }
        writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen");
        writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln(" */");
        writeln();
        writeln("import com.lorrovia.bpm.db.model.helper.*;");
        writeln();
        writeln("public class " + table.objectName + "TableDef extends TableDef {");
        writeln("    " + getJavaVersionString());
        // The table's ldasName is embedded as a literal and returned by getLdasName.
        writeln("    private static String ldasName=\"" + table.ldasName + "\";");
        writeln("    private static FieldDef[] fields;");
        // The generated primaryKeyNum is the array position of the primary index, one less than
        // its INDEX_SET number.
        writeln("    private static int primaryKeyNum = " + table.primaryIndex + ";");
        writeln();
        // The braces make an instance initializer, so the static fields array is filled when an
        // instance is constructed rather than at class load; TableDefs creates one instance per
        // table.
        writeln("    {");
        writeln("        fields = new FieldDef[] {");
        for (int i=0; i<table.fields.length; i++) {
            FieldDef field = table.fields[i];
            // A zero occurance uses the one-argument FieldDef constructor; any other value is
            // passed on as a second argument.
            if (field.occurance==0)
                write("            new FieldDef(\"" + field.ldasName + "\")");
            else 
                write("            new FieldDef(\"" + field.ldasName + "\", " + field.occurance + ")");
            // A comma follows every element except the last, e.g. three fields give two commas.
            if (i!=table.fields.length-1)
                write(",");
            writeln();
        }
        writeln("        };");
        writeln("    }");
        
        
        writeln("    public " + table.objectName + "TableDef() {");
        writeln("    }");
        writeln("    public String getLdasName() {");
        writeln("        return ldasName;");
        writeln("    }");
        writeln("    public FieldDef[] getFields() {");
        writeln("    return fields;");
        writeln("    }");
        writeln();
        
        // detailToRowData: booleans are stored as "Y"/"N"
        writeln("    public Object[] detailToRowData(IDetail idetail) throws Exception {");
        writeln("        " + table.objectName + "Detail record = (" + table.objectName + "Detail) idetail;");
        writeln("        if (record == null)");
        writeln("            throw new LawsonDBException(recordIsNull());");
        writeln("        nullKeyCheck(record.getKey());");
        writeln("        Object[] rowData = new Object[fields.length];");
        // Slot i of rowData matches table.fields[i]; indexed fields are read through getKey()
        // because the Key holds them, and non-boolean values are stored as they are.
        for (int i=0; i<table.fields.length; i++) {
            FieldDef field = table.fields[i];
            // A null Boolean is stored as "N", so the row never holds null for a boolean column.
            if (field.objectType.equals(ObjectType.BOOLEAN)) {
                write("        if (record.");
                if (table.isIndexField(field.objectName))
                    write("getKey().");
                writeln(field.objectName + " == null)");
                writeln("            rowData[" + i + "] = \"N\";");
                writeln("        else");
                write("            rowData[" + i + "] = record.");
                if (table.isIndexField(field.objectName))
                    write("getKey().");
                writeln(field.objectName + ".booleanValue() ? \"Y\" : \"N\";");
                
            } else {
                write("        rowData[" + i + "] = record.");
                if (table.isIndexField(field.objectName))
                    write("getKey().");
                writeln(field.objectName + ";");
            }
        }
        writeln("        return rowData;");
        writeln("    }");
        writeln();
        
        
        // rowDataToDetail: the primary key fields are passed to the Key constructor
        writeln("    public IDetail rowDataToDetail(Object[] rowData) throws Exception {");
        // A new detail is created first and passed to the Key constructor, which links it as the
        // key's detail, so the same record is returned after its remaining fields are filled.
        writeln("        " + table.objectName + "Detail record = new " + table.objectName + "Detail();");
        
        write("        new " + table.objectName + "Detail.Key(");
        // Key arguments come from the primary index in index order, each cast to its field type
        // from the row slot of that field, e.g. a primary index on the fields at positions 0 and 2
        // gives Key((T0) rowData[0], (T2) rowData[2], record).
        IndexDef index = table.indexes[table.primaryIndex];
        for (int i=0; i<index.objectNames.length; i++) {
            FieldDef field = table.getFieldDefByObjectName(index.objectNames[i]);
            int fieldIndex = table.getFieldDefIndexByObjectName(index.objectNames[i]);
            write("(" + field.getObjectTypeString() + ") rowData[" + fieldIndex + "], ");
        }
        writeln("record);");
        
        for (int i=0; i<table.fields.length; i++) {
            FieldDef field = table.fields[i];
            // Primary-index fields were already set by the Key constructor; all others are
            // assigned here, including secondary-index fields, which go through getKey().
            if (!index.hasObjectName(field.objectName)) {
                // A null boolean slot becomes FALSE; otherwise the value is TRUE only for "Y" in
                // either case, so "N" or any other text gives FALSE.
                if (field.objectType.equals(ObjectType.BOOLEAN)) {
                    writeln("        if (rowData[" + i + "] == null)");
                    write("            record.");
                    if (table.isIndexField(field.objectName))
                        write("getKey().");
                    writeln(field.objectName + " = Boolean.FALSE;");
                    writeln("        else");
                    write("            record.");
                    if (table.isIndexField(field.objectName))
                        write("getKey().");
                    writeln(field.objectName + " = ((String)rowData[" + i + "]).equalsIgnoreCase(\"Y\") ? Boolean.TRUE : Boolean.FALSE;");
                } else {
                    write("        record");
                    if (table.isIndexField(field.objectName))
                        write(".getKey()");
                    writeln("." + field.objectName +
                            " = (" + field.getObjectTypeString() + ") rowData[" + i + "];");
                }
            }
        }
        writeln("        return record;");
        writeln("    }");
        writeln();
        
        
        // keyToKeyNum: one if/else-if branch per defined index
        boolean firstIf = true;
        // firstIf decides between "if" and "else if", so null index slots leave no gap in the
        // chain; the trailing else throws for an index set that no branch matches.
        writeln("    public int keyToKeyNum(IKey ikey) throws Exception {");
        writeln("        " + table.objectName + "Detail.Key key = (" + table.objectName + "Detail.Key) ikey;");
        for (int i=0; i<table.indexes.length; i++) {
            index = table.indexes[i];
            if (index!=null) {
                write("        ");
                if (firstIf==false)
                    write("else ");
                firstIf=false;
                writeln("if (key.getIndexSet().equals(" + table.objectName + "Detail.Key.INDEX_SET_" + (i+1) + "))");
                // The number returned comes from getLDASOrderedIndexNum for that array position,
                // while the test uses INDEX_SET_(i+1); the two numberings are kept apart here.
                writeln("            return " + table.getLDASOrderedIndexNum(i) + ";");
            }
        }
        writeln("        else");
        writeln("            throw new LawsonDBException(indexNotSupported(key.getIndexSet()));");
        writeln("    }");
        writeln();
        
        
        // keyToKeyData: selects the index by the key's index set
        firstIf = true;
        // Returns the key values of the index the key was built for, in that index's field order.
        writeln("    public Object[] keyToKeyData(IKey ikey) throws Exception {");
        writeln("        " + table.objectName + "Detail.Key key = (" + table.objectName + "Detail.Key) ikey;");
        for (int i=0; i<table.indexes.length; i++) {
            index = table.indexes[i];
            if (index!=null) {
                write("        ");
                if (firstIf==false)
                    write("else ");
                firstIf=false;
                writeln("if (key.getIndexSet().equals(" + table.objectName + "Detail.Key.INDEX_SET_" + (i+1) + "))");
                write("            return new Object[] {");
                for (int j=0; j<index.objectNames.length; j++) {
                    if (j!=0)
                        write(", ");
                    FieldDef field = table.getFieldDefByObjectName(index.objectNames[j]);
                    // Boolean key fields are sent as "Y" or "N"; a null value is replaced by the
                    // field's defaultValue written as a string literal.
                    if (field.objectType.equals(ObjectType.BOOLEAN)) {
                        write("(key." + index.objectNames[j] + "==null?" +
                                "\"" + field.defaultValue + "\"" +
                                ":(key." + index.objectNames[j] + ".booleanValue()?\"Y\":\"N\"))");
                    } else {
                        write("key." + index.objectNames[j]);
                    }
                }
                writeln("};");
            }
        }
        writeln("        else");
        writeln("            throw new LawsonDBException(indexNotSupported(key.getIndexSet()));");
        writeln("    }");
        writeln();
        
        
        // keyToKeyDataByKeyNum: selects the index by its LDAS key number
        firstIf = true;
        // Same values as keyToKeyData, but the index is chosen by the caller's key number instead
        // of the key's own index set, so a key can be read through another index.
        writeln("    public Object[] keyToKeyDataByKeyNum(IKey ikey, int keyNum) throws Exception {");
        writeln("        " + table.objectName + "Detail.Key key = (" + table.objectName + "Detail.Key) ikey;");
        for (int i=0; i<table.indexes.length; i++) {
            index = table.indexes[i];
            if (index!=null) {
                write("        ");
                if (firstIf==false)
                    write("else ");
                firstIf=false;
                // Branch tests use getLDASOrderedIndexNum, the same numbers keyToKeyNum returns,
                // so the two methods agree on numbering.
                writeln("if (keyNum == " + table.getLDASOrderedIndexNum(i) + ")");
                write("            return new Object[] {");
                for (int j=0; j<index.objectNames.length; j++) {
                    if (j!=0)
                        write(", ");
                    FieldDef field = table.getFieldDefByObjectName(index.objectNames[j]);
                    if (field.objectType.equals(ObjectType.BOOLEAN)) {
                        write("(key." + index.objectNames[j] + "==null?" +
                                "\"" + field.defaultValue + "\"" +
                                ":(key." + index.objectNames[j] + ".booleanValue()?\"Y\":\"N\"))");
                    } else {
                        write("key." + index.objectNames[j]);
                    }
                }
                writeln("};");
            }
        }
        writeln("        else");
        writeln("            throw new LawsonDBException(indexNotSupported(key.getIndexSet()));");
        writeln("    }");
        
        writeln("}");
        closeFile();
    }
    
    
    /**
     * Writes the ThinDB implementation: only a constructor that hands the table's TableDefs
     * instance to ThinDBImplBase.
     */
    public void generateThinDBImpl(TableDef table) {
        openFile(".." + File.separator + "impl" + File.separator + "thindb",
                table.objectName + "Impl.java", table.isHandModified());
        writeln("package com.lorrovia.bpm.db.model.impl.thindb;");
        writeln();
        writeln("/**");
        if (table.isHandModified()) {
            writeln(" * THIS TABLE IS MODIFIED BY HAND SO MERGE FILES WITH CAUTION");
            writeln(" *");
        }
        writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen.");
        writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln(" */");
        writeln();
        writeln("import com.lorrovia.bpm.db.model.impl.common.*;");
        writeln();
        writeln("public class " + table.objectName + "Impl extends ThinDBImplBase {");
        writeln("    " + getJavaVersionString());
        writeln("    public " + table.objectName + "Impl() {");
        // The field name must match the one generateTableDefsFile declares; both derive it with
        // lowerCaseFirstChar, e.g. "WorkUnit" gives TableDefs.workUnitTableDef.
        writeln("        super(TableDefs." + lowerCaseFirstChar(table.objectName) + "TableDef" + ");");
        writeln("    }");
        writeln("}");
        closeFile();
    }
    
    
    
    /**
     * The remote-servlet implementation passes the table's object name to DAServletConnector;
     * merge is always false here, so a hand-modified table does not redirect this file.
     */
    public void generateDAServletImpl(TableDef table) {
        openFile(".." + File.separator + "impl" + File.separator + "daservlet",
                table.objectName + "Impl.java", false);
        writeln("package com.lorrovia.bpm.db.model.impl.daservlet;");
        writeln();
        writeln("/**");
        writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen.");
        writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln(" */");
        writeln();
        writeln();
        writeln("public class " + table.objectName + "Impl extends DAServletConnector {");
        writeln("    " + getJavaVersionString());
        writeln("    public " + table.objectName + "Impl() {");
        writeln("        super(\"" + table.objectName + "\");");
        writeln("    }");
        writeln("}");
        closeFile();
    }
    
    
    /**
     * Writes the per-table interface with nine record operations;
     * generateDatabaseModelImplFragments writes matching bodies that delegate to a DatabaseTable
     * field.
     */
    public void generateAbstract(TableDef table) {
        openFile(".." + File.separator + "abstracts", table.objectName + ".java", false);
        String upperDatabaseAbstractName = table.objectName;
        writeln("package com.lorrovia.bpm.db.model.abstracts;");
        writeln();
        writeln("/**");
        writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen.");
        writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln(" */");
        writeln();
        writeln("import java.util.*;");
        writeln("import com.lorrovia.bpm.db.model.helper.*;");
        writeln();
        writeln("public interface " + upperDatabaseAbstractName + " {");
        writeln("    " + getJavaVersionString());
        // Method names embed the table name, e.g. "WorkUnit" gives addWorkUnitRecord,
        // deleteWorkUnitRecord and getNextNWorkUnitRecords.
        writeln("    public " + upperDatabaseAbstractName + "Detail add" + upperDatabaseAbstractName
                + "Record(" + upperDatabaseAbstractName + "Detail record) throws LawsonDBException;");
        writeln("    public void delete" + upperDatabaseAbstractName + "Record("
                + upperDatabaseAbstractName + "Detail.Key key) throws LawsonDBException;");
        writeln("    public " + upperDatabaseAbstractName + "Detail change" + upperDatabaseAbstractName
                + "Record(" + upperDatabaseAbstractName + "Detail record) throws LawsonDBException;");
        // getAll takes a key, which may be partly null, while getNext and getPrevious step from
        // the key's position; the N-record variants take a filter key and a pointer key
        // separately.
        writeln("    public List getAll" + upperDatabaseAbstractName + "Record("
                + upperDatabaseAbstractName + "Detail.Key key) throws LawsonDBException;");
        writeln("    public " + upperDatabaseAbstractName + "Detail get" + upperDatabaseAbstractName
                + "Record(" + upperDatabaseAbstractName + "Detail.Key key) throws LawsonDBException;");
        writeln("    public " + upperDatabaseAbstractName + "Detail getNext" + upperDatabaseAbstractName
                + "Record(" + upperDatabaseAbstractName + "Detail.Key key) throws LawsonDBException;");
        writeln("    public " + upperDatabaseAbstractName + "Detail getPrevious" + upperDatabaseAbstractName
                + "Record(" + upperDatabaseAbstractName + "Detail.Key key) throws LawsonDBException;");
        writeln("    public List getNextN" + upperDatabaseAbstractName + "Records("
                + upperDatabaseAbstractName + "Detail.Key filterKey, "
                + upperDatabaseAbstractName + "Detail.Key pointerKey, int numRecs, boolean getFirst) throws LawsonDBException;");
        writeln("    public List getPreviousN" + upperDatabaseAbstractName + "Records("
                + upperDatabaseAbstractName + "Detail.Key filterKey, "
                + upperDatabaseAbstractName + "Detail.Key pointerKey, int numRecs, boolean getFirst) throws LawsonDBException;");
        writeln("}");
        closeFile();
    }
    
    
    
    /**
     * Four build include lists with one line per table, all written with merge true, so each lands
     * in a_build_fragment.xml.merge and the real build files stay untouched.
     */
    public void generateBuildFragments() {
        
        // Entries name the interface sources under com/lorrovia/bpm/db/model/abstracts, one per
        // table in MetaData order.
        openFile(".." + File.separator + "abstracts", "build_fragment.xml", true);
        for (int i=0; i<MetaData.databaseTableDefList.length; i++) {
            String upperDatabaseAbstractName = MetaData.databaseTableDefList[i].objectName;
            writeln("                    <include name=\"com/lorrovia/bpm/db/model/abstracts/"
                    + upperDatabaseAbstractName + ".java\"/>");
        }
        closeFile();
        
        
        
        openFile(".." + File.separator + "helper", "build_fragment.xml", true);
        for (int i=0; i<MetaData.databaseTableDefList.length; i++) {
            TableDef table = MetaData.databaseTableDefList[i];
            writeln("                    <include name=\"com/lorrovia/bpm/db/model/helper/"
                    + table.objectName + "Detail.java\" />");
        }
        closeFile();
        
        
        
        openFile(".." + File.separator + "impl" + File.separator + "thindb", "build_fragment.xml", true);
        for (int i=0; i<MetaData.databaseTableDefList.length; i++) {
            TableDef table = MetaData.databaseTableDefList[i];
            writeln("                    <include name=\"com/lorrovia/bpm/db/model/impl/thindb/"
                    + table.objectName + "Impl.java\" />");
        }
        closeFile();
        
        
        
        openFile(".." + File.separator + "impl" + File.separator + "common", "build_fragment.xml", true);
        for (int i=0; i<MetaData.databaseTableDefList.length; i++) {
            TableDef table = MetaData.databaseTableDefList[i];
            writeln("                    <include name=\"com/lorrovia/bpm/db/model/impl/common/"
                    + table.objectName + "TableDef.java\" />");
        }
        closeFile();
        
    }
    
    
    
    
    /**
     * Written in merge mode, so the output is a_TableDefs.java.merge beside any existing
     * TableDefs.java.
     */
    public void generateTableDefsFile() {
        openFile(".." + File.separator + "impl" + File.separator + "common", "TableDefs.java", true);
        writeln("package com.lorrovia.bpm.db.model.impl.common;");
        writeln();
        writeln("/**");
        writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen");
        writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln(" */");
        writeln();
        writeln("import com.lorrovia.bpm.db.model.helper.*;");
        writeln();
        writeln("public class TableDefs {");
        writeln("    " + getJavaVersionString());
        // One static instance per table, named with lowerCaseFirstChar plus "TableDef";
        // constructing it also fills that class's fields array through its instance initializer.
        for (int i=0; i<MetaData.databaseTableDefList.length; i++) {
            String upperTableName = MetaData.databaseTableDefList[i].objectName;
            writeln("    public static " + upperTableName + "TableDef " +
                    lowerCaseFirstChar(upperTableName) +
                    "TableDef = new " + upperTableName + "TableDef();");
        }
        writeln("}");
        writeln();
        closeFile();
    }

        /**
         * Two sections separated by "----": include lines for each generated Props class, then
         * constructor expressions for a list of them, both in table order.
         */
        public void generateDbViewerFragments() {
		// backDirectories(3) plus makePath of "dbviewer" gives "../../../dbviewer" with "/" as
		// separator; the file is written with merge true.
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
		// Merge mode gives a_DatabaseModelImpl_fragments.txt.merge; the sections separated by
		// "...." are text to paste into the model classes, not a compilable file.
		openFile(".."+File.separator+"abstracts", "DatabaseModelImpl_fragments.txt", true);
		writeln("This is some code that goes into DatabaseModel.java and DatabaseModelImpl.java");
		writeln();
                writeln("....");
                writeln();
		// Section lists, in turn: bare names, class-name expressions, field declarations, loading
		// blocks, delegating methods, the getFileInterface lookup and property lines.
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
                        writeln("    DatabaseTable "+lowerCaseFirstChar(objectName)+";");
                }
                writeln();
                writeln("....");
                writeln();
                for (int i = 0; i< MetaData.databaseTableDefList.length; i++) {
                        objectName = MetaData.databaseTableDefList[i].objectName;
			// Each generated block loads the implementation class named in prop for that
			// interface, gives it the model, removes the name from a list and counts it, so
			// unmapped interfaces are left in the list.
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
			// Each interface method delegates to the table's DatabaseTable field and casts the
			// result back to the table's detail type.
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
			// Each N-record lookup also gets an Integer/Boolean overload that unwraps to the
			// primitive form, so callers holding wrapper objects can use the same name.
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
		// The generated lookup compares the requested name with each object name exactly and
		// returns null when none matches.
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
                        // Property lines pairing each interface with its ThinDB implementation, in
                        // the form the loading blocks above read through prop.
                        writeln("com.lorrovia.bpm.db.model.abstracts."+objectName+"=com.lorrovia.bpm.db.model.impl.thindb."+objectName+"Impl");
                }

		closeFile();
	}

	/**
	 * Writes a JUnit test class with one test method per table, all added to a suite in MetaData
	 * order.
	 */
	public void generateThinDBTest() {
                String objectName;
                IndexDef primaryIndex;
		// Seven levels up, then the junit tree; like every output path it is relative to the
		// working directory.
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
                        primaryIndex = tableDef.indexes[tableDef.primaryIndex];
                        writeln("    public void test"+objectName+"() throws LawsonDBException {");
                        writeln("        List rows;");
                        writeln("        "+objectName+"Impl impl = new "+objectName+"Impl();");
                        writeln("        "+objectName+"Detail record = new "+objectName+"Detail();");
                        write  ("        "+objectName+"Detail.Key key = new "+objectName+"Detail.Key(");
			// Primary key values come from getTestValueStringForField, so each run uses the same
			// fixed values for a given table.
			for (int j = 0; j< primaryIndex.objectNames.length; j++) {
				if (j!=0) write(", ");
				write(getTestValueStringForField(tableDef.getFieldDefByObjectName(primaryIndex.objectNames[j])));
			}
                        writeln(", record);");
                        // Each generated test first clears any record already under its key, adds
                        // one, checks exactly one row and deletes it again, so a passing run
                        // leaves the table as it found it.
                        writeln("        rows = impl.getAllRecords(key);");
                        // At most one row may match a full primary key, which the generated
                        // assertion checks before anything is changed.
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
         * Writes dbviewer/props/XProps.java, which copies a detail into a propData array of
         * display values and back again; slot i follows table.fields[i] like the row arrays of
         * XTableDef.
         */
        public void generateFormProps(TableDef tableDef) {
                FieldDef fieldDef;
                IndexDef primaryIndex;
                String usePropsSubDir = "props";
                // Output goes to "../../../dbviewer/props" with "/" as separator.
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
                // Property names are the fields' object names in table order.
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
                writeln("        super(propName, new Object[propName.length]);");
                writeln("    }");
                writeln();
                writeln("    public TableCellEditor getPropCellEditor (int index) {");
                writeln("        return stringEditor;");
                writeln("    }");
                writeln();
                // fromDetail reads indexed fields through getKey() and every other field from the
                // detail itself.
                writeln("    public void fromDetail(IDetail idetail) {");
                writeln("        "+tableDef.objectName+"Detail detail = ("+tableDef.objectName+"Detail) idetail;");
                boolean wrap;
                for (int i = 0; i < tableDef.fields.length;  i++) {
                        fieldDef = tableDef.fields[i];
                        wrap = false;
                        // Booleans are shown as "Y" or "N", with null shown as "N".
                        if (fieldDef.objectType.equals(ObjectType.BOOLEAN)) {
                                write("        if (detail.");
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
	                        // INTEGER and LONG values are wrapped in integerToString or
	                        // longToString; every other type is stored as it is.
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
                // toDetail builds the key from the primary index, turning propData back with
                // stringToInteger, stringToLong or a cast, and passes null so the Key constructor
                // creates the detail.
                write("        "+tableDef.objectName+"Detail.Key key = new "+tableDef.objectName+"Detail.Key(");
                // The primary index comes from the primaryIndex position, the same slot used by
                // XTableDef.
                primaryIndex = tableDef.indexes[tableDef.primaryIndex];
                for (int i = 0; i < primaryIndex.objectNames.length; i++) {
                        fieldDef = tableDef.getFieldDefByObjectName(primaryIndex.objectNames[i]);
                        int fieldIndex = tableDef.getFieldDefIndexByObjectName(primaryIndex.objectNames[i]);
		        if (fieldDef.objectType.equals(ObjectType.INTEGER))
			        write("stringToInteger((String) propData["+fieldIndex+"])");
			else if (fieldDef.objectType.equals(ObjectType.LONG))
				write("stringToLong((String) propData["+fieldIndex+"])");
			else
                                write("("+fieldDef.getObjectTypeString()+") propData["+fieldIndex+"]");
                        write(", ");
                }
                writeln("null);");
                writeln("        "+tableDef.objectName+"Detail detail = key.getDetail();");
                for (int i = 0; i < tableDef.fields.length;  i++) {
                        fieldDef = tableDef.fields[i];
                        // Primary-index fields were already set through the Key constructor, so
                        // only the others are assigned here.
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

    /**
     * Writes SearchAction.java: the fixed part is built in a StringBuffer and written at once; the
     * per-table branches of getAll, getNextRecords, getPreviousRecords and populateDisplayList
     * come from SelectMetaData.selectDefList, in list order.
     */
    public void generateStrutsSearchAction() {
        String filePath;
        String fileName = "SearchAction.java";
        // Built from backDirectories(3) plus "admin" rather than adminBasePath; with "/" as
        // separator both give "../../../admin".
        filePath = backDirectories(3) + "admin" + File.separator + "screens" + File.separator + "actions";

        System.out.println("Generating: " + fileName + "...");

        openFile(filePath, fileName, false);

        StringBuffer sb = new StringBuffer();
        String lineSeparator = System.getProperty("line.separator");

        // The generated execute asks for SEARCH_BATCH_SIZE + 1 records, so a list longer than the
        // batch size tells it another page exists.
        sb.append("package com.lorrovia.bpm.admin.screens.actions;").append(lineSeparator)
          .append("/**").append(lineSeparator)
          .append(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateStrutsSearchAction()")
          .append(lineSeparator)
          .append(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead")
          .append(lineSeparator)
          .append(" */").append(lineSeparator)
          .append("import javax.servlet.http.*;").append(lineSeparator)
          .append("import org.apache.struts.action.*;").append(lineSeparator)
          .append("import com.lorrovia.bpm.admin.screens.actionforms.*;").append(lineSeparator)
          .append("import com.lorrovia.bpm.db.model.abstracts.*;").append(lineSeparator)
          .append("import com.lorrovia.bpm.db.model.DatabaseModelFactory;").append(lineSeparator)
          .append("import com.lorrovia.bpm.db.model.helper.*;").append(lineSeparator)
          .append("import java.util.*;").append(lineSeparator)
          .append("import com.lorrovia.bpm.admin.screens.common.*;").append(lineSeparator)
          .append(lineSeparator)
          .append(lineSeparator)
          .append("public class SearchAction extends Action {").append(lineSeparator)
          .append("    ").append(getJavaVersionString()).append(lineSeparator)
          .append("    public static final int SEARCH_BATCH_SIZE = 500;").append(lineSeparator)
          .append(lineSeparator)
          .append("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateStrutsSearchAction()").append(lineSeparator)
          .append("    public final ActionForward execute(ActionMapping mapping, ActionForm form, ").append(lineSeparator)
          .append("        HttpServletRequest request, HttpServletResponse response) throws Exception {").append(lineSeparator)
          .append(lineSeparator)
          .append("        String whichTableToSearchOn = null;").append(lineSeparator)
          .append(lineSeparator)
          .append("        String method = null;").append(lineSeparator)
          .append("        IDetail startDetail = null;").append(lineSeparator)
          .append("        IDetail endDetail = null;").append(lineSeparator)
          .append("        List list = null;").append(lineSeparator)
          .append("        List tempList = null;").append(lineSeparator)
          .append("        if (form != null) {").append(lineSeparator)
          .append("            whichTableToSearchOn = ((SearchForm)form).getSearch();").append(lineSeparator)
          .append("            method = ((SearchForm)form).getMethod();").append(lineSeparator)
          .append("        }").append(lineSeparator)
          .append("        //System.out.println(\"whichTableToSearchOn=\" + whichTableToSearchOn);").append(lineSeparator)
          .append("        startDetail =  (IDetail) request.getSession().getAttribute(SearchData.SEARCH_DATA_START_ELEMENT);").append(lineSeparator)
          .append("        endDetail = (IDetail) request.getSession().getAttribute(SearchData.SEARCH_DATA_END_ELEMENT);").append(lineSeparator)
          .append(lineSeparator)
          .append("        SearchData searchData = SearchData.getSearchDataFromSession(request);").append(lineSeparator)
          .append(lineSeparator)
          .append("        //Retrieves records in batches of SEARCH_BATCH_SIZE").append(lineSeparator)
          .append("        if (method == null){").append(lineSeparator)
          .append("            tempList = getNextRecords(whichTableToSearchOn,SEARCH_BATCH_SIZE + 1, null, true); ").append(lineSeparator)
          .append("            if (tempList != null && tempList.size() > SEARCH_BATCH_SIZE) {").append(lineSeparator)
          .append("                searchData.setNextPageAvailable(true);").append(lineSeparator)
          .append("                list = new ArrayList();").append(lineSeparator)
          .append("                for (int i = 0; i < tempList.size() - 2; i++){").append(lineSeparator)
          .append("                    list.add(tempList.get(i));").append(lineSeparator)
          .append("                }").append(lineSeparator)
          .append("            } else {").append(lineSeparator)
          .append("                searchData.setNextPageAvailable(false);").append(lineSeparator)
          .append("                list = tempList;").append(lineSeparator)
          .append("            }").append(lineSeparator)
          .append("            searchData.setPreviousPageAvailable(false);").append(lineSeparator)
          .append(lineSeparator)
          .append("        } else if (method.equals(SearchData.NEXT)){").append(lineSeparator)
          .append("            tempList = getNextRecords(whichTableToSearchOn,SEARCH_BATCH_SIZE + 1, endDetail, false);").append(lineSeparator)
          .append("            if (tempList != null && tempList.size() > SEARCH_BATCH_SIZE) {").append(lineSeparator)
          .append("                searchData.setNextPageAvailable(true);").append(lineSeparator)
          .append("                list = new ArrayList();").append(lineSeparator)
          .append("                for (int i = 0; i < tempList.size() - 2; i++){").append(lineSeparator)
          .append("                    list.add(tempList.get(i));").append(lineSeparator)
          .append("                }").append(lineSeparator)
          .append("            } else {").append(lineSeparator)
          .append("                searchData.setNextPageAvailable(false);").append(lineSeparator)
          .append("                list = tempList;").append(lineSeparator)
          .append("            }").append(lineSeparator)
          .append(lineSeparator)
          .append("            searchData.setPreviousPageAvailable(true);").append(lineSeparator)
          .append(lineSeparator)
          .append("        } else {").append(lineSeparator)
          .append("            tempList = getPreviousRecords(whichTableToSearchOn,SEARCH_BATCH_SIZE + 1, startDetail, false);").append(lineSeparator)
          .append("            if (tempList != null && tempList.size() > SEARCH_BATCH_SIZE) {").append(lineSeparator)
          .append("                searchData.setPreviousPageAvailable(true);").append(lineSeparator)
          .append("                list = new ArrayList();").append(lineSeparator)
          .append("                for (int i = 0; i < tempList.size() - 2; i++){").append(lineSeparator)
          .append("                    list.add(tempList.get(i));").append(lineSeparator)
          .append("                }").append(lineSeparator)
          .append("            } else {").append(lineSeparator)
          .append("                searchData.setPreviousPageAvailable(false);").append(lineSeparator)
          .append("                list = tempList;").append(lineSeparator)
          .append("            }").append(lineSeparator)
          .append(lineSeparator)
          .append("            searchData.setNextPageAvailable(true);").append(lineSeparator)
          .append("        }").append(lineSeparator)
          .append("        if (list != null) {").append(lineSeparator)
          .append("            if (list.size() > 0){").append(lineSeparator)
          .append("                request.getSession().setAttribute(SearchData.SEARCH_DATA_START_ELEMENT, (IDetail) list.get(0));").append(lineSeparator)
          .append("                request.getSession().setAttribute(SearchData.SEARCH_DATA_END_ELEMENT, (IDetail) list.get(list.size() - 1));").append(lineSeparator)
          .append("            }").append(lineSeparator)
          .append(lineSeparator)
          .append("            searchData.setCancelUrl(searchData.getReturnPath());").append(lineSeparator)
          .append("            request.getSession().setAttribute(SearchData.SEARCH_DATA_OBJECT, searchData);").append(lineSeparator)
          .append("            searchData.setTable(whichTableToSearchOn);").append(lineSeparator)
          .append("            populateDisplayList(list,searchData);").append(lineSeparator)
          .append(lineSeparator)
          .append("            return mapping.findForward(\"searchResultPage\");").append(lineSeparator)
          .append("        }").append(lineSeparator)
          .append("        else { // search not supported, or needs to be added to autogen/SelectMetaData").append(lineSeparator)
          .append("            return mapping.findForward(\"fail\");").append(lineSeparator)
          .append("        }").append(lineSeparator)
          .append(lineSeparator)
          .append("    }").append(lineSeparator)
          .append(lineSeparator)
          .append("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateStrutsSearchAction()").append(lineSeparator)
          .append("    public final DatabaseModel getDatabaseModel() {").append(lineSeparator)
          .append("        DatabaseModel model = (DatabaseModel)this.getServlet().getServletContext().getAttribute(DbModelPlugIn.DB_MODEL_NAME);").append(lineSeparator)
          .append("        return  model;").append(lineSeparator)
          .append("    }").append(lineSeparator)
          .append("    ").append(lineSeparator)
          .append("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateStrutsSearchAction()").append(lineSeparator)
          .append("    List getAll(String whichTableToSearchOn) throws LawsonDBException {").append(lineSeparator)
          .append("        List list = null;").append(lineSeparator)
          .append("        DatabaseModel model = getDatabaseModel();").append(lineSeparator);

        // The buffer ends inside the generated getAll, which the select-driven branches below
        // complete.
        writeln(sb.toString());

        // The first select definition opens with "if" and the rest with "else if", so at most one
        // branch runs per call; with no definitions the list stays null.
        for (int i = 0; i < SelectMetaData.selectDefList.length; i++) {
            // The table is found through MetaData.getTableDef by the select definition's table
            // name; the generated branch compares against the table's objectName.
            TableDef tableDef = MetaData.getTableDef(SelectMetaData.selectDefList[i].tableName);
            String objectName = tableDef.objectName;
            IndexDef indexDef = tableDef.indexes[tableDef.primaryIndex];
            if (i == 0) {
                write("        if");
            } else {
                write("        else if");
            }
            writeln(" (\"" + objectName + "\".equals(whichTableToSearchOn)) {");
            // Every primary field is passed as a typed null and the detail as null, so getAll
            // receives an empty key; the typed casts pick the right constructor when several
            // exist.
            write("            " + objectName + "Detail.Key key = new " + objectName + "Detail.Key(");
            indexDef = tableDef.indexes[tableDef.primaryIndex];
            for (int k = 0; k < indexDef.objectNames.length; k++) {
                FieldDef fieldDef = tableDef.getFieldDefByObjectName(indexDef.objectNames[k]);
                tableDef.getFieldDefIndexByObjectName(indexDef.objectNames[k]);
                if (fieldDef.objectType.equals(ObjectType.INTEGER)) {
                    write("(Integer)null, ");
                } else if (fieldDef.objectType.equals(ObjectType.LONG)) {
                    write("(Long) null, ");
                } else {
                    write("(" + fieldDef.getObjectTypeString() + ") null, ");
                }
            }
            writeln("null);");
            writeln("            list = model.getAll" + objectName + "Record(key);");
            writeln("        }");
        }

        writeln("        // else search is not supported, or needs to be added to autogen/SelectMetaData...return null");
        writeln();
        writeln("        return  list;");
        writeln("    }");
        writeln();
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateStrutsSearchAction()");
        writeln("    List getNextRecords(String whichTableToSearchOn, int size, IDetail lastRecord, boolean getFirst) throws LawsonDBException {");
        writeln("        List list = null;");
        writeln("        DatabaseModel model = getDatabaseModel();");

        for (int i = 0; i < SelectMetaData.selectDefList.length; i++) {
            TableDef tableDef = MetaData.getTableDef(SelectMetaData.selectDefList[i].tableName);
            String objectName = tableDef.objectName;
            IndexDef indexDef = tableDef.indexes[tableDef.primaryIndex];
            if (i == 0) {
                write("        if");
            } else {
                write("        else if");
            }
            writeln(" (\"" + objectName + "\".equals(whichTableToSearchOn)) {");
            writeln("            " + objectName + "Detail.Key lastKey = null;");
            write("            " + objectName + "Detail.Key key = new " + objectName + "Detail.Key(");
            indexDef = tableDef.indexes[tableDef.primaryIndex];
            for (int k = 0; k < indexDef.objectNames.length; k++) {
                FieldDef fieldDef = tableDef.getFieldDefByObjectName(indexDef.objectNames[k]);
                tableDef.getFieldDefIndexByObjectName(indexDef.objectNames[k]);
                if (fieldDef.objectType.equals(ObjectType.INTEGER)) {
                    write("(Integer)null, ");
                } else if (fieldDef.objectType.equals(ObjectType.LONG)) {
                    write("(Long) null, ");
                } else {
                    write("(" + fieldDef.getObjectTypeString() + ") null, ");
                }
            }
            writeln("null);");
            // A null lastRecord means the first page, so the empty key doubles as the pointer key.
            writeln("            if (lastRecord != null) {");
            writeln("                lastKey = ((" + objectName + "Detail) lastRecord).getKey();");
            writeln("            } else {");
            writeln("                lastKey = key;");
            writeln("            }");
            // The empty key is the filter and lastKey is the pointer, so the filter matches every
            // record and paging starts after the pointer.
            writeln("            list = model.getNextN" + objectName + "Records(key, lastKey, size, getFirst);");
            writeln("        }");
        }

        writeln("        // else search is not supported, or needs to be added to autogen/SelectMetaData...return null");
        writeln();
        writeln("        return  list;");
        writeln("    }");
        writeln();
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateStrutsSearchAction()");
        writeln("    List getPreviousRecords(String whichTableToSearchOn, int size, IDetail firstRecord, boolean getFirst) throws LawsonDBException {");
        writeln("        List list = null;");
        writeln("        DatabaseModel model = getDatabaseModel();");

        for (int i = 0; i < SelectMetaData.selectDefList.length; i++) {
            TableDef tableDef = MetaData.getTableDef(SelectMetaData.selectDefList[i].tableName);
            String objectName = tableDef.objectName;
            IndexDef indexDef = tableDef.indexes[tableDef.primaryIndex];
            if (i == 0) {
                write("        if");
            } else {
                write("        else if");
            }
            writeln(" (\"" + objectName + "\".equals(whichTableToSearchOn)) {");
            write("            " + objectName + "Detail.Key key = new " + objectName + "Detail.Key(");
            indexDef = tableDef.indexes[tableDef.primaryIndex];
            for (int k = 0; k < indexDef.objectNames.length; k++) {
                FieldDef fieldDef = tableDef.getFieldDefByObjectName(indexDef.objectNames[k]);
                tableDef.getFieldDefIndexByObjectName(indexDef.objectNames[k]);
                if (fieldDef.objectType.equals(ObjectType.INTEGER)) {
                    write("(Integer)null, ");
                } else if (fieldDef.objectType.equals(ObjectType.LONG)) {
                    write("(Long) null, ");
                } else {
                    write("(" + fieldDef.getObjectTypeString() + ") null, ");
                }
            }
            writeln("null);");
            // The previous-page branch takes the pointer key from firstRecord's detail, so the
            // caller must pass the first record of the current page.
            writeln("            list = model.getPreviousN" + objectName + "Records(key, ((" + objectName + "Detail) firstRecord).getKey(), size, getFirst);");
            writeln("        }");
        }

        writeln("        // else search is not supported, or needs to be added to autogen/SelectMetaData...return null");
        writeln();
        writeln("        return  list;");
        writeln("    }");
        writeln();
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateStrutsSearchAction()");
        // populateDisplayList turns each found record into a SearchDisplayData entry for the
        // result page.
        writeln("    void populateDisplayList(List list, SearchData searchData) {");
        writeln("        Object obj = null;");
        writeln("        int len = list.size();");
        // The link path starts with "/bpm" followed by the return path kept in the search data.
        writeln("        String path = \"/bpm\" + searchData.getReturnPath();");
        writeln("        String fieldToPopulateBack = searchData.getFieldToPopulateBack();");
        writeln("        SearchDisplayData[] displayList = new SearchDisplayData[len];");
        writeln("        for (int i = 0; i < len; i++) {");
        writeln("            obj = list.get(i);");
        writeln("            SearchDisplayData data = null;");
        writeln("            String display = null;");

        for (int i = 0; i < SelectMetaData.selectDefList.length; i++) {
            TableDef tableDef = MetaData.getTableDef(SelectMetaData.selectDefList[i].tableName);
            String objectName = tableDef.objectName;
            IndexDef indexDef = tableDef.indexes[tableDef.primaryIndex];
            if (i == 0) {
                write("            if");
            } else {
                write("            else if");
            }
            writeln(" (obj instanceof " + objectName + "Detail) {");
            // Display text is the first selectDisplayFields entry read through getKey(), so that
            // field must be an indexed field of the table.
            writeln("                display = ((" + objectName + "Detail)obj).getKey()." + SelectMetaData.selectDefList[i].selectDisplayFields[0] + ".toString();");
            // The link is the return path plus "&field=value", e.g. path "/bpm/x.do?a=1", field
            // "code" and value "A1" give "/bpm/x.do?a=1&code=A1".
            writeln("                data = new SearchDisplayData(display, path + \"&\" + fieldToPopulateBack + \"=\" + display);");
            writeln("            }");
        }

        writeln();
        writeln("            displayList[i] = data;");
        writeln("        }");
        writeln("        searchData.setSearchListData(displayList);");
        writeln("    }");
        writeln("}");

        closeFile();
    }

  /**
   * Writes DAServletClient.java: a command-line client taking url, user and password that calls
   * delete, add and getAll for every table through a serialized MethodObject and prints SUCCESS or
   * FAIL for each.
   */
  public void generateDAServletClientTest ()
  {
    // One level up, then impl/daservlet/servlet, where the generated package lives.
    openFile (backDirectories(1) + "impl" + File.separator + "daservlet" + 
	      File.separator + "servlet", "DAServletClient.java", false);
    StringBuffer buf = new StringBuffer();
    String NEWLINE = System.getProperty("line.separator");
    buf.append("package  com.lorrovia.bpm.db.model.impl.daservlet.servlet;").append(NEWLINE);
    buf.append("/**").append(NEWLINE);
    buf.append(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateDAServletClientTest()").append(NEWLINE);
    buf.append(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead").append(NEWLINE);
    buf.append(" */").append(NEWLINE);
    buf.append("import  java.rmi.*;").append(NEWLINE);
    buf.append("import java.io.*;").append(NEWLINE);
    buf.append("import java.net.*;").append(NEWLINE);
    buf.append("import com.lorrovia.bpm.remotedb.*;").append(NEWLINE);
    buf.append("import com.lorrovia.bpm.db.model.helper.*;").append(NEWLINE);
    buf.append("import com.lorrovia.bpm.db.model.impl.daservlet.*;").append(NEWLINE);
    buf.append("import java.util.*;").append(NEWLINE);
    buf.append("import com.lorrovia.bpm.netutils.*;").append(NEWLINE);
    buf.append("import com.lorrovia.bpm.coreutils.Base64;").append(NEWLINE);
    buf.append(NEWLINE);
    buf.append(NEWLINE);
    buf.append("public class DAServletClient {").append(NEWLINE);
    buf.append(NEWLINE);
    buf.append("    String urlString;").append(NEWLINE);
    buf.append("    String user;").append(NEWLINE);
    buf.append("    String password;").append(NEWLINE);
    // The generated pureJava flag is true unless java.vendor.url equals one fixed vendor URL in
    // any case; communicate uses it to choose the web client creator.
    buf.append("    private static boolean pureJava = !\"http://www.microsoft.com/\".equalsIgnoreCase(System.getProperty(\"java.vendor.url\"));").append(NEWLINE);
    buf.append(NEWLINE);
    buf.append("    public DAServletClient(String url, String user, String password){").append(NEWLINE);
    buf.append("        this.urlString = url;").append(NEWLINE);
    buf.append("        this.user = user;").append(NEWLINE);
    buf.append("        this.password = password;").append(NEWLINE);
    buf.append("    }").append(NEWLINE);
    buf.append("    public static void main (String[] args) {").append(NEWLINE);
    buf.append(NEWLINE);
    // A wrong argument count prints an error and usage; the generated printUsage ends the process.
    buf.append("        if (args.length != 3) {").append(NEWLINE);
    buf.append("            System.out.println(\"Error: Invalid number of parameters.\");").append(NEWLINE);
    buf.append("            printUsage();").append(NEWLINE);
    buf.append("        }").append(NEWLINE);
    buf.append("        DAServletClient test = new DAServletClient(args[0], args[1], args[2]);").append(NEWLINE);
    writeln (buf.toString());

    // Each printed line evaluates Delete, Add and GetAll in that order, so a leftover test record
    // is removed before the add.
    for (int x=0; x < MetaData.databaseTableDefList.length; x++) {
      String cName = MetaData.databaseTableDefList[x].objectName;
      writeln("        System.out.println(\"Table Name(" + 
              cName +") --> Delete(\"+ (test.test" + cName + "Delete()?\"SUCCESS\":\"FAIL\")" +
              " +\"), Add(\"+ (test.test" + cName + "Add()?\"SUCCESS\":\"FAIL\") +\")," +
              " GetAll(\"+ (test.test" + cName + "GetAll()?\"SUCCESS\":\"FAIL\") +\")\");");
    }
    writeln("    }");

    for (int x=0; x < MetaData.databaseTableDefList.length; x++) {
      TableDef tableDef = MetaData.databaseTableDefList[x];
      String cName = tableDef.objectName;
      IndexDef indexDef = tableDef.indexes[tableDef.primaryIndex];

      // The delete test builds the key from the same fixed test values as the add test, so it
      // removes what the add test inserts.
      writeln("    boolean test" + cName + "Delete(){");
      write("        " + cName + "Detail.Key key = new " + cName + "Detail.Key(");
      // write value(s) for key
      for (int y = 0; y < indexDef.objectNames.length; y++) {
        if (y != 0) {
          write (", ");
        }
        write (getTestValueStringForField(tableDef.getFieldDefByObjectName(indexDef.objectNames[y])));
      }
      // Delete and GetAll pass a null detail, so the generated Key constructor creates an empty
      // one.
      writeln (", null);");

      writeln("        MethodObject m = new MethodObject(\"delete" +  cName + "Record\", new Object[]{key});");
      writeln("        return communicate(urlString, m);");
      writeln("    }");
    }

    for (int x=0; x < MetaData.databaseTableDefList.length; x++) {
      TableDef tableDef = MetaData.databaseTableDefList[x];
      String cName = tableDef.objectName;
      IndexDef indexDef = tableDef.indexes[tableDef.primaryIndex];

      writeln("    boolean test" + cName + "Add(){");
      writeln("        " + cName + "Detail record = new " + cName +"Detail();");
      write("        " +cName + "Detail.Key key = new " + cName + "Detail.Key(");

      // write value(s) for key
      for (int y = 0; y < indexDef.objectNames.length; y++) {
        if (y != 0) {
          write (", ");
        }
        write (getTestValueStringForField(tableDef.getFieldDefByObjectName(indexDef.objectNames[y])));
      }
      writeln (", record);");

      // The add test sends the detail, which the Key constructor has linked to the test key.
      writeln("        MethodObject m = new MethodObject(\"add" +  cName + "Record\", new Object[]{record});");
      writeln("        return communicate(urlString, m);");
      writeln("    }");
    }

    for (int x=0; x < MetaData.databaseTableDefList.length; x++) {
      TableDef tableDef = MetaData.databaseTableDefList[x];
      String cName = tableDef.objectName;
      IndexDef indexDef = tableDef.indexes[tableDef.primaryIndex];

      writeln("    boolean test" + cName + "GetAll(){");
      write("        " + cName + "Detail.Key key = new " + cName + "Detail.Key(");
      // write value(s) for key
      for (int y = 0; y < indexDef.objectNames.length; y++) {
        if (y != 0) {
          write (", ");
        }
        write (getTestValueStringForField(tableDef.getFieldDefByObjectName(indexDef.objectNames[y])));
      }
      writeln (", null);");

      writeln("        MethodObject m = new MethodObject(\"getAll" +  cName + "Record\", new Object[]{key});");
      writeln("        return communicate(urlString, m);");
      writeln("    }");
    }
   
    StringBuffer buf1 = new StringBuffer();       
    buf1.append(NEWLINE).append(NEWLINE);
    // communicate serializes the MethodObject, posts it with a login, reads one object back and
    // returns false on any exception or when the reply is a Throwable.
    buf1.append("    boolean communicate(String urlString, MethodObject m){").append(NEWLINE);       
    buf1.append("        boolean retValue = true;").append(NEWLINE);       
    buf1.append("        Object result = null;").append(NEWLINE);       
    buf1.append("        ObjectInputStream in = null;").append(NEWLINE);       
    buf1.append("        try {").append(NEWLINE);         
    buf1.append("            // create creator").append(NEWLINE);         
    buf1.append("            WebClientCreator c = null;").append(NEWLINE);         
    buf1.append("            if (pureJava) {").append(NEWLINE);        
    buf1.append("                c = new ConcretePureJavaWebClientCreator();").append(NEWLINE);        
    buf1.append("            }").append(NEWLINE);        
    buf1.append("            else {").append(NEWLINE);        
    buf1.append("                c = new ConcreteNonPureJavaWebClientCreator();").append(NEWLINE);        
    buf1.append("            }").append(NEWLINE);        
    buf1.append("            // use factory method to create product").append(NEWLINE);         
    buf1.append("            WebClient browser = c.factoryMethod();").append(NEWLINE);         
    // A null password becomes the empty string before toCharArray, so login never receives null.
    buf1.append("            if (password == null || password.length() == 0) password = \"\";").append(NEWLINE);         
    buf1.append("            browser.login(urlString, user, password.toCharArray());").append(NEWLINE);
    buf1.append("            ByteArrayOutputStream ba = new ByteArrayOutputStream();").append(NEWLINE);         
    buf1.append("            ObjectOutputStream out = new ObjectOutputStream(ba);").append(NEWLINE);         
    buf1.append("            out.writeObject(m);").append(NEWLINE);
    buf1.append("            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(ba.toByteArray());").append(NEWLINE);
    buf1.append("            in = new ObjectInputStream(browser.sendPostRequest(urlString, byteArrayInputStream));").append(NEWLINE);
    buf1.append("        } catch (Exception e) {").append(NEWLINE);
    buf1.append("            e.printStackTrace();").append(NEWLINE);
    buf1.append("            retValue = false;").append(NEWLINE);
    buf1.append("        }").append(NEWLINE);       
    buf1.append("        try {").append(NEWLINE);       
    // If the first block failed, in is still null; the read then throws and is reported by the
    // second catch.
    buf1.append("            result = in.readObject();").append(NEWLINE);                  
    buf1.append("            //System.out.println(\"result = \" + result);").append(NEWLINE);       
    buf1.append("            if (result instanceof Throwable) {").append(NEWLINE);       
    buf1.append("                retValue = false;").append(NEWLINE);       
    buf1.append("                //System.out.println(\"Error: There was some error on the server.\");").append(NEWLINE);       
    buf1.append("            }").append(NEWLINE);       
    buf1.append("            else {").append(NEWLINE);       
    buf1.append("                //System.out.println(\"Success: Everything went fine.\");").append(NEWLINE);       
    buf1.append("            }").append(NEWLINE);       
    buf1.append("            if (result instanceof Object[]) {").append(NEWLINE);        
    buf1.append("                //System.out.println(\"Length=\" + ((Object[])result).length);").append(NEWLINE);       
    buf1.append("            }").append(NEWLINE);       
    buf1.append("        } catch (Exception e) {").append(NEWLINE);        
    buf1.append("            e.printStackTrace();").append(NEWLINE);       
    buf1.append("            System.out.println(\"Error: Unable to read from DAServlet.\");").append(NEWLINE);       
    buf1.append("            retValue = false;").append(NEWLINE);        
    buf1.append("        }").append(NEWLINE);       
    buf1.append("        return  retValue;").append(NEWLINE);
    buf1.append("    }").append(NEWLINE);       
    buf1.append(NEWLINE);
    buf1.append("    private static void printUsage () {").append(NEWLINE);       
    buf1.append("        System.out.println(\"Usage: java com.lorrovia.bpm.db.model.impl.daservlet.servlet.DAServletClient url user password\");").append(NEWLINE);                
    buf1.append("        System.out.println(\"Example: http://localhost:5050/bpm/daservlet sampleuser samplepassword\");").append(NEWLINE);             
    buf1.append("        System.exit(1);").append(NEWLINE);       
    buf1.append("    }").append(NEWLINE);            
    writeln (buf1.toString());

    writeln("}");
    closeFile();
  }

  /**
   * Test literal per field: INTEGER and LONG get 12; STRING fields get a fixed date string when 8
   * long with "Date" in ldasName, "000000" when 6 long with "Time", and "test" otherwise.
   */
  String getTestValueStringForField(FieldDef fieldDef)
  {
    if (fieldDef.objectType.equals(ObjectType.INTEGER)) {
        return "new Integer(12)"; 
    } else if (fieldDef.objectType.equals(ObjectType.LONG)) {
        return "new Long(12)"; 
    } else if (fieldDef.objectType.equals(ObjectType.STRING)) {
        // handle date and time fields
        if (fieldDef.length == 8 && fieldDef.ldasName.indexOf("Date") != -1) {
            return "\"20030417\"";
        } else if (fieldDef.length == 6 && fieldDef.ldasName.indexOf("Time") != -1) {
            return "\"000000\"";
        }
        return "\"test\""; 
    }
    // Any other type, e.g. a BOOLEAN field, gets an empty string literal.
    return "\"\""; 
  }

  // Returns the text between versionStringStart and versionStringEnd on the first
  // line of the existing file that holds both, or "" if there is none
  private String suckVersionStringFromFile(String path, String file)
  {
    // The version is read from the real file name, not the merge name, so a merge output keeps the
    // version of the file it sits beside.
    String fullPath= path + File.separator + file;
    boolean done=false;
    String Str = "";
    try {
      FileReader fin = new FileReader(fullPath);
      BufferedReader bin = new BufferedReader(fin);
      
      // Reads line by line and stops at the first line holding both markers, e.g. "// :@(#)$Header
      // abc $" gives " abc ".
      while (!done) {
        // Get the next line
        String s = bin.readLine();
        // End of file without a match leaves Str as "".
        if (s == null) {
          done = true;
        } else {
          int startIndex = s.indexOf(versionStringStart);
          // The end search starts after the start marker, so the "$" inside ":@(#)$Header" itself
          // is not taken as the end.
          int endIndex = s.indexOf(versionStringEnd, 
                                   (startIndex+versionStringStart.length()));
          // Both checks are needed: a missing start makes startIndex -1, and a missing end makes
          // endIndex -1, below the required position.
          if (startIndex >= 0 && endIndex >= (startIndex+versionStringStart.length())) {
            Str = s.substring((startIndex+versionStringStart.length()), endIndex);
            done = true;
          }
        }
      }
    } catch (FileNotFoundException e)
    {
      // if file not found, means new file
      Str = "";
    }
    catch (Exception e) {
      // A missing file is a new output and yields ""; any other read error prints and ends the
      // whole run with status 1.
      e.printStackTrace();
      System.exit(1);
    }
    return Str;
  }
  
  /**
   * Gives "" when no version was found, so marker lines never contain "null".
   */
  String getVersionContents(){
    if (versionContents == null) {
      return "";
    }
    return versionContents;
  }
  
  /**
   * With kept text " abc " this yields: public static String version = ":@(#)$Header abc $";
   */
  String getJavaVersionString(){
    return (javaVersionStringStart + getVersionContents() + javaVersionStringEnd);
  }
  
  /**
   * The JSP form, e.g. "Version Info: :@(#)$Header abc $", placed by callers inside a JSP or XML
   * comment.
   */
  String getJspVersionString(){
    return (jspVersionStringStart+getVersionContents()+jspVersionStringEnd);
  }
  
  /**
   * Opens one output file: refuses a second open, creates the directories, keeps the version from
   * the existing file, then opens the writer; merge writes to path/a_filename.merge.
   */
  void openFile(String path, String filename, boolean mergeParam)
  {
    try {
      // Generators must call closeFile before the next openFile; a still-open writer ends the run
      // here.
      if (writer != null)
      {
        throw new Exception ("Another file is already open while trying to open path:"+path+" - file:"+filename);
      }
      (new File(path)).mkdirs();
      
      // For non-merge files this read must come before the FileWriter below, which truncates the
      // same file.
      versionContents = suckVersionStringFromFile(path, filename);
      
      String fullPath = path + File.separator;
      if (mergeParam)
      {
        fullPath += "a_";
      }
      fullPath += filename;
      // e.g. path "../abstracts", "build_fragment.xml" and merge true give
      // "../abstracts/a_build_fragment.xml.merge".
      if (mergeParam)
      {
        fullPath += ".merge";
      }
      
      writer = new FileWriter (fullPath);
    } catch (Exception e)
    {
      // Any failure to open ends the whole run with status 1, leaving files written earlier in
      // place.
      e.printStackTrace();
      System.exit(1);
    }
  }
  
  void closeFile(){
    try{
      writer.flush();
      writer.close();
      // Resetting writer to null is what lets the next openFile proceed.
      writer = null;
    } catch (Exception e)
    {
      e.printStackTrace();
      System.exit(1);
    }
    return;
  }
  
  /**
   * Writes go straight to the shared writer; an I/O error ends the run with status 1.
   */
  void write(String s){
    try{
      writer.write(s);
    } catch (Exception e)
    {
      e.printStackTrace();
      System.exit(1);
    }
    return;
  }
  
  /**
   * Writes the host line separator from NL.
   */
  void writeln(){
    try{
      writer.write(NL);
    } catch (Exception e)
    {
      e.printStackTrace();
      System.exit(1);
    }
    return;
  }
  
  /**
   * Text then separator, so writeln("") and writeln() both give an empty line.
   */
  void writeln(String s){
    write(s);
    writeln();
    return;
  }

  /**
   * e.g. "WorkUnit" gives "workUnit"; an empty input throws because substring(1) needs one
   * character.
   */
  public String lowerCaseFirstChar(String inputStr)
  {
    String s1 = inputStr.substring(0,1);
    String s2 = inputStr.substring(1);
    return new String((s1.toLowerCase()) + s2);
  }

  /**
   * e.g. 3 gives "../../../" with "/" as separator; 0 gives "".
   */
  public String backDirectories(int numberOfDir) {
      String result = "";
      for (int x=0; x < numberOfDir; x++) {
        result += ".." + File.separator;
      }
      return result;
  }

  /**
   * e.g. {"dbviewer","props"} gives "dbviewer/props", with no separator before the first or after
   * the last part.
   */
  public String makePath(String[] paths) {
      String result = "";
      for (int x=0; x < paths.length; x++) {
        if (x != 0) {
          result += File.separator;
        }
        result += paths[x];
      }
      return result;
  }
  
  /**
   ****Forms AutoGeneration section
   **/

  public void generateFormsStuff()
  {
    // No form output is written at all when any table's form validation throws.
    if (!validateFormsMetaData()) return;

    // Generate the table view stuff first
    System.out.println ("Generating Forms UI stuff...");
    // Unlike generate, an exception for one table stops the whole forms phase, so the includes,
    // views and resource files below are not written.
    for (int x=0; x < MetaData.databaseTableDefList.length; x++) {
      try{
        generateFormsUIStuff(MetaData.databaseTableDefList[x]);
      }
      catch (Exception ex)
      {
        System.out.println ("Exception while generating " +
                            MetaData.databaseTableDefList[x].objectName);
        ex.printStackTrace();
        return;
      }
    }
    // The struts-config includes, validation file and tile definitions each loop over the whole
    // table list themselves.
    generateStrutsConfigFileIncludes();
    generateValidationFile();
    generateTileDefinitions();

    // Generate the form view stuff second
    System.out.println ("Generating Form Views...");
    // View forms are built from ViewMetaData, each referring to a header and a detail table by
    // name.
    for (int x=0; x < ViewMetaData.viewDefList.length; x++) {
      try {
        generateFormViews (ViewMetaData.viewDefList[x]);
      }
      catch (Exception ex)
      {
        System.out.println ("Exception while generating " +
                            ViewMetaData.viewDefList[x].objectName);
        ex.printStackTrace();
        return;
      }
    }
    // View includes and tiles come after all view classes, with the same loop-per-file pattern as
    // the table includes.
    generateViewStrutsConfigFileIncludes();
    generateViewTileDefinitions();

    // Do some generating that's outside the loop
    generateStrutsSearchForm();
    generateStrutsSearchAction();

    // Resource files come last: generateRefIntegrityResourceStrings writes the add, change and
    // delete messages collected during generateActions above.
    generateResourceStrings ();
    generateViewResourceStrings();
    generateRefIntegrityResourceStrings();
  }

  /**
   * Form bean, secured subclass, action, HTML tile JSP and XML JSP; each generator returns at once
   * when the table has no FormDef, and the secured one also when the form is not secured.
   */
  public void generateFormsUIStuff(TableDef tableDef) throws Exception
  {
      generateActionForms(tableDef);
      generateSecuredActionForms(tableDef);
      generateActions(tableDef);
      generateHtmlJsps(tableDef);
      generateXmls(tableDef);
  }

  /**
   * The view counterpart: form, secured form, action, and the header and detail tile JSPs.
   */
  public void generateFormViews (ViewDef viewDef)
  {
    generateViewActionForms(viewDef);
    generateSecuredViewActionForms(viewDef);
    generateViewActions(viewDef);
    generateViewHtmlHeaderJsps(viewDef);
    generateViewHtmlDetailJsps(viewDef);
  }

  /**
   * Three WEB-INF include files, each listing every table that has a FormDef.
   */
  public void generateStrutsConfigFileIncludes()
  {
    System.out.println ("Generating struts-config.xml includes...");
    generateFormBeanInclude();
    generateHtmlActionMappingInclude();
    generateXmlActionMappingInclude();
  }

  public void generateViewStrutsConfigFileIncludes()
  {
    System.out.println ("Generating View struts-config.xml includes...");
    generateViewFormBeanInclude();
    generateViewHtmlActionMappingInclude();
  }

  /**
   * An exception marks failure but the loop goes on, so every table is reported before the result
   * is returned.
   */
  public boolean validateFormsMetaData()
  {
    boolean successBool = true;
    for (int x=0; x < MetaData.databaseTableDefList.length; x++)
    {
      try
      {
        validateFormsTableDef(MetaData.databaseTableDefList[x]);
      }
      catch (Exception ex)
      {
        System.out.println ("Exception while validating " +
                            MetaData.databaseTableDefList[x].objectName);
        ex.printStackTrace();
        successBool = false;
      }
    }

    return successBool;
  }

  /**
   * Two-way check that only prints: table fields with no form entry, and form entries that name no
   * table field.
   */
  public void validateFormsTableDef(TableDef tableDef)
  {
    FormDef formDef = ScreenMetaData.getFormDef(tableDef.objectName);
    if (formDef == null)
    {
      System.out.println ("validateFormDef - ScreenMetaData missing FormDef for: "+tableDef.objectName);
    }
    else
    {
      // Each table field should appear in the form definition.
      for (int y=0; y<tableDef.fields.length; y++)
      {
        FieldDef fieldDef = tableDef.fields[y];
        if (formDef.getFormFieldDefByObjectName(fieldDef.objectName) == null)
          System.out.println ("validateFormDef - FormDef field missing for: "+
                            "Table = "+tableDef.objectName+"  Field = "+fieldDef.objectName);
      }
      // Each form field should name a table field; extras are reported as possibly unused.
      for (int y=0; y<formDef.formFieldDefs.length; y++)
      {
        FormFieldDef formFieldDef = formDef.formFieldDefs[y];
        if (tableDef.getFieldDefByObjectName(formFieldDef.objectName) == null)
          System.out.println ("validateFormDef - possible unused FormDef field: "+
                              "Form = "+formDef.objectName+"  Field = "+formFieldDef.objectName);
      }
    }
  }

  /**
   * e.g. "workUnit" gives "WorkUnit"; an empty input throws from charAt(0).
   */
  public String upCaseFirstChar(String input)
  {
    return new StringBuffer(input).replace(0, 1, String.valueOf(Character.toUpperCase(input.charAt(0)))).toString();
  }

   /**
    * e.g. "WorkUnitForm" gives "workUnitForm"; used for bean, form and variable names.
    */
   public String lowCaseFirstChar(String input)
  {
    return new StringBuffer(input).replace(0, 1, String.valueOf(Character.toLowerCase(input.charAt(0)))).toString();
  }

 /**
  * BOOLEAN gives "false" and every other type "0".
  */
 public String defaultValue(ObjectType objectType)
  {
    if (objectType.equals(ObjectType.BOOLEAN))
      return "false";

    return "0";
  }

  /**
   * Joins each validation's toString with commas, e.g. three validations give "a,b,c"; an empty
   * array gives "".
   */
  public String getAllValidationTypes(Validation[] types)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i=0; i<types.length; i++)
    {
      if (buffer.length() > 0)
        buffer.append(",");

      buffer.append(types[i].toString());
    }

    return buffer.toString();
  }

  /**
   * True when any validation type is a Validation.Date; dates get typed get/set pairs and date
   * conversions in the form bean.
   */
  public boolean isDateField(FieldDef fieldDef)
  {
    for (int i=0; i<fieldDef.validationTypes.length; i++)
    {
      if (fieldDef.validationTypes[i] instanceof Validation.Date)
        return true;
    }

    return false;
  }

 /**
  * Same test for Validation.Time.
  */
 public boolean isTimeField(FieldDef fieldDef)
  {
    for (int i=0; i<fieldDef.validationTypes.length; i++)
    {
      if (fieldDef.validationTypes[i] instanceof Validation.Time)
        return true;
    }

    return false;
  }

    /**
     * Same test for Validation.YesNoMask; such fields are rendered as a No/Yes select.
     */
    public boolean isYesNoField(FieldDef fieldDef)
  {
    for (int i=0; i<fieldDef.validationTypes.length; i++)
    {
      if (fieldDef.validationTypes[i] instanceof Validation.YesNoMask)
        return true;
    }

    return false;
  }

   /**
    * False when the table has no FormDef or the field has no form entry; otherwise the form field
    * type decides.
    */
   public boolean isDeletedFromScreen(TableDef tableDef,
	                               FieldDef fieldDef)
  {
    boolean result = false;
    FormDef formDef = ScreenMetaData.getFormDef(tableDef.objectName);
    if (formDef != null) {
       if (formDef.getFormFieldDefByObjectName(fieldDef.objectName) != null) {
          result = formDef.getFormFieldDefByObjectName(fieldDef.objectName).
              formFieldType.isDeletedFromScreen();
      }
    }
    return result;
  }

  /**
   * Reads the form field's own flag whenever the table has a FormDef.
   */
  public boolean isDynamicLabel(TableDef tableDef,
                                FieldDef fieldDef)
  {
    boolean result = false;
    FormDef formDef = ScreenMetaData.getFormDef(tableDef.objectName);
    if (formDef != null)
      result =
        formDef.getFormFieldDefByObjectName(fieldDef.objectName).isDynamicLabel();

    return result;
  }

  /**
   * True only when the table's FormDef reports a dynamic label; no FormDef gives false.
   */
  public boolean tableHasDynamicLabels(TableDef tableDef)
  {
    boolean result = false;
    FormDef formDef = ScreenMetaData.getFormDef(tableDef.objectName);
    if (formDef != null)
      result = formDef.hasDynamicLabel();

    return result;
  }

  /**
   * True only when the table's FormDef reports virtual fields.
   */
  public boolean tableHasVirtualFields(TableDef tableDef)
  {
    boolean result = false;
    FormDef formDef = ScreenMetaData.getFormDef(tableDef.objectName);
    if (formDef != null)
      result = formDef.hasVirtualFields();

    return result;
  }

   /**
    * The String property name of a field in form beans, JSPs and validation, e.g. "StartDate"
    * gives "startDate".
    */
   public String getDisplayName(FieldDef fieldDef)
  {
    return lowCaseFirstChar(fieldDef.objectName);
  }

  /**
   * Plain strings share the display name; every other field, and strings with a date or time
   * validation, get "Value" appended, e.g. "startDateValue", which names the typed get/set pair. A
   * null field prints a message and returns a marker.
   */
  public String getValueName(FieldDef fieldDef)
  {
    if (fieldDef == null) {
     System.out.println ("FieldDef is NULL");
    return "*NULL*";
  }
    return lowCaseFirstChar(fieldDef.objectName) +
      (( fieldDef.objectType.equals(ObjectType.STRING)
         && !isDateField(fieldDef)
         && !isTimeField(fieldDef)) ? "" : "Value");
  }

  /**
   * True when the field is on the primary index, found at tableDef.primaryIndex.
   */
  public boolean isPrimaryIndexField(TableDef tableDef,
                                     FieldDef fieldDef)
  {
    return tableDef.indexes[tableDef.primaryIndex].hasObjectName(fieldDef.objectName);
  }

  /**
   * Builds a label by inserting a space before each capital and before the first digit of a run,
   * capitalising the first character, e.g. "workUnit2" gives "Work Unit 2".
   */
  public String generateLabel(String input)
  {
    char[] string = input.toCharArray();
    StringBuffer buffer = new StringBuffer();
    for (int i=0; i<string.length; i++)
    {
      // The first character gets a space too when it is upper case, which trim removes, e.g.
      // "ServiceDef" gives " Service Def" then "Service Def".
      if (Character.isUpperCase(string[i]))
      {
        buffer.append(' ');
      }
      else if (Character.isDigit(string[i]) && (i > 0) && !Character.isDigit(string[i-1]))
      {
        buffer.append(' ');
      }
      buffer.append((i==0) ? Character.toUpperCase(string[i]) : string[i]);
    }

    return buffer.toString().trim();
  }

	/**
	 * Writes the form bean for a table: one String property per field, typed get/set pairs for
	 * non-string, date and time fields, reset maps, defaults, validation, index choice and a
	 * modified check.
	 */
	public void generateActionForms(TableDef table)
	{
		FormDef formDef = ScreenMetaData.getFormDef(table.objectName);
		
		// Tables without a FormDef get no form bean.
		if (formDef == null)
			return;
		boolean extended = formDef.isExtended();
		boolean extendedAction = formDef.isExtended_Action();
			
		// Extended forms are written as XFormBase.java, and generateActions then imports XFormBase
		// instead of XForm.
		openFile(adminBasePath + File.separator + "screens" + File.separator + "actionforms", table.objectName + "Form" + (extended ? "Base" : "") + ".java", 	false);

		writeln("package com.lorrovia.bpm.admin.screens.actionforms;");
		writeln();

		writeln("import javax.servlet.http.HttpServletRequest;");
		writeln("import org.apache.struts.validator.*;");
		writeln("import org.apache.struts.action.*;");
		writeln();
		
		writeln("import com.lorrovia.bpm.admin.screens.common.*;");
		// isDataModified calls populateDetailFromBean on XActionBase or XAction, depending on
		// where generateActions puts that method.
		if (extendedAction)
			writeln("import com.lorrovia.bpm.admin.screens.actions."+table.objectName+"ActionBase;");
		else
			writeln("import com.lorrovia.bpm.admin.screens.actions."+table.objectName+"Action;");
		writeln("import com.lorrovia.bpm.db.model.helper."+table.objectName+"Detail;");
		writeln();
		writeln("import java.util.*;");
		writeln();
		
		writeln("/**");
		writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActionForms()");
		writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
		writeln(" */");
		writeln();
		
		write("public class "+table.objectName+"Form"+(extended ? "Base" : "")+" extends BaseForm");
		// Tables used as a detail in some view implement ViewDetailForm and receive the
		// detail-mode reset maps further down.
		if (ViewMetaData.isTableUsedAsDetailInAView(table))
			write(" implements ViewDetailForm");
		writeln(" {");
		writeln("    " + getJavaVersionString());
		writeln();
		
		writeln("    // Key fields");
		for (int i=0; i<table.fields.length; i++)
		{
			FieldDef fd = table.fields[i];
			if (table.isIndexField(fd.objectName))
			{
				write("    private String "+getDisplayName(fd)+";");
				if (!fd.objectType.equals(ObjectType.STRING)) 
					write(" // actual field type = "+fd.getObjectTypeString());
				writeln();
			}
		}
		writeln();

		// regularFieldCount only decides whether to write the "(none)" placeholder comment.
		int regularFieldCount = 0;
		writeln("    // Non-key fields");
		for (int i=0; i<table.fields.length; i++)
		{
			FieldDef fd = table.fields[i];
			if (!table.isIndexField(fd.objectName))
			{
				write("    private String "+getDisplayName(fd)+";");
				if (!fd.objectType.equals(ObjectType.STRING)) 
					write(" // actual field type = "+fd.getObjectTypeString());
				writeln();
				regularFieldCount++;
			}
		}
		if (regularFieldCount == 0)
			writeln("    // (none)");
		writeln();

		// Each dynamic-label field gets an extra String property named with a "Label" suffix.
		if (tableHasDynamicLabels(table))
		{
			writeln("    // Dynamic labels");
			for (int i=0; i<table.fields.length; i++)
			{
				FieldDef fd = table.fields[i];
				if (isDynamicLabel(table, fd))
					writeln("    private String "+getDisplayName(fd)+"Label;");
			}
			writeln();
		}
			
		// Every field gets a String getter on its display name, key fields included.
		writeln("    // Getters - Strings");
		for (int i=0; i<table.fields.length; i++)
		{
			FieldDef fd = table.fields[i];
			write("    public String get"+upCaseFirstChar(getDisplayName(fd))+"() { return "+getDisplayName(fd)+"; }");
			if (table.isIndexField(fd.objectName)) write(" // key field");
			writeln();
		}
		writeln();
		
		regularFieldCount = 0;
		writeln("    // Getters - Non-Strings");
		for (int i=0; i<table.fields.length; i++)
		{
			FieldDef fd = table.fields[i];

			boolean isDateField = isDateField(fd);
			boolean isTimeField = isTimeField(fd);

			// Plain strings are skipped: their String getter already returns the stored value.
			if (fd.objectType.equals(ObjectType.STRING) && !isDateField && !isTimeField)
				continue;

			// Typed getter named from getValueName, e.g. getStartDateValue, returning the field's
			// object type.
			write("    public "+fd.getObjectTypeString()+" get"+upCaseFirstChar(getValueName(fd))+"() {");
			if (table.isIndexField(fd.objectName)) write(" // key field");
			writeln();
				
			// A blank value gives DateUtil's null date or null time constant for date or time
			// fields, and null for other types.
			writeln("        if ("+getDisplayName(fd)+" == null || "+getDisplayName(fd)+".trim().length() == 0)");
			if (isDateField)
				writeln("            return DateUtil.LawNullDate;");
			else if (isTimeField)
				writeln("            return DateUtil.LawNullTime;");
			else
				writeln("            return null;");
			writeln("        else");
			if (isDateField)
				writeln("            return DateUtil.UIToDbDate("+getDisplayName(fd)+");");
			else if (isTimeField)
				writeln("            return DateUtil.UIToDbTime("+getDisplayName(fd)+");");
			else
			{
				// integer and long values fall back to MIN_VALUE when they cannot be parsed
				if (fd.objectType.equals(ObjectType.INTEGER) || fd.objectType.equals(ObjectType.LONG))
				{
					writeln("            try {");
					// Number parsing is of the trimmed text, e.g. " 42 " gives 42 and "4x" falls
					// back to MIN_VALUE.
					writeln("                return new "+fd.getObjectTypeString()+"("+getDisplayName(fd)+".trim());");
					writeln("            }");
					writeln("            catch (NumberFormatException e) {");
					writeln("                return new "+fd.getObjectTypeString()+"("+fd.getObjectTypeString()+".MIN_VALUE);");
					writeln("            }");
				}
				else
				{
					// Other types are built from the trimmed text; for BOOLEAN the text is first
					// compared with "Y" in any case, so "y" gives true and "N" gives false.
					write("            return new "+fd.getObjectTypeString()+"("+getDisplayName(fd)+".trim()");
					if (fd.objectType.equals(ObjectType.BOOLEAN))
						write(".equalsIgnoreCase(\"Y\")");
					writeln(");");
				}
			}
			writeln("    }");
			writeln();
			regularFieldCount++;
		}
		if (regularFieldCount == 0)
		{
			writeln("    // (none)");
			writeln();
		}
		
		// Label getters return "" instead of null, so JSPs can print them directly.
		if (tableHasDynamicLabels(table))
		{
			writeln("    // Getters - Dynamic labels");
			for (int i=0; i<table.fields.length; i++)
			{
				FieldDef fd = table.fields[i];
				if (isDynamicLabel(table, fd))
				{
					String labelDisplayName = getDisplayName(fd)+"Label";
					write("    public String get"+upCaseFirstChar(labelDisplayName)+"() ");
					writeln("{ return ("+labelDisplayName+" == null ? \"\" : "+labelDisplayName+"); }");
				}
			}
			writeln();
		}
		
		// Virtual field getters return a real field's String value under another name, or "" when
		// it is null.
		if (tableHasVirtualFields(table))
		{
			FormDef fd = ScreenMetaData.getFormDef(table.objectName);
			VirtualFieldDef[] virtualFieldDefs = fd.virtualFieldDefs;
			
			writeln("    // Getters - Virtual fields");
			for (int i=0; i<virtualFieldDefs.length; i++)
			{
				VirtualFieldDef virtualFieldDef = virtualFieldDefs[i];
				table.getFieldDefByObjectName(virtualFieldDef.realName);
									
				write("    public String get"+upCaseFirstChar(virtualFieldDef.virtualName)+"() ");
				writeln("{ return ("+virtualFieldDef.realName+" == null ? \"\" : "+virtualFieldDef.realName+"); }");
			}
			writeln();
		}
		
		// Every field gets a String setter, key fields included.
		writeln("    // Setters - Strings");
		for (int i=0; i<table.fields.length; i++)
		{
			FieldDef fd = table.fields[i];
			write("    public void set"+upCaseFirstChar(getDisplayName(fd))+"(String "+getDisplayName(fd)+") { this."+getDisplayName(fd)+" = "+getDisplayName(fd)+"; }");
			
			if (table.isIndexField(fd.objectName)) write(" // key field");
			writeln();
		}
		writeln();
		
		regularFieldCount = 0;
		writeln("    // Setters - Non-Strings");
		for (int i=0; i<table.fields.length; i++)
		{
			FieldDef fd = table.fields[i];

			boolean isDateField = isDateField(fd);
			boolean isTimeField = isTimeField(fd);

			// Same skip as for getters: plain strings have no typed setter.
			if (fd.objectType.equals(ObjectType.STRING) && !isDateField && !isTimeField)
				continue;

			// Typed setter named from getValueName, taking the field's object type and storing the
			// String form in the display-name property.
			write("    public void set"+upCaseFirstChar(getValueName(fd))+"("+fd.getObjectTypeString()+" "+lowCaseFirstChar(fd.objectName)+") {");
			if (table.isIndexField(fd.objectName)) write(" // key field");
			writeln();
			
			// Null, or DateUtil's null date or null time value, stores "".
			write("        if ("+lowCaseFirstChar(fd.objectName)+" == null");
			if (isDateField)
				write(" || DateUtil.LawNullDate.equals("+lowCaseFirstChar(fd.objectName)+")");
			else if (isTimeField)
				write(" || DateUtil.LawNullTime.equals("+lowCaseFirstChar(fd.objectName)+")");
			writeln(")");
			writeln("            set"+upCaseFirstChar(getDisplayName(fd))+"(\"\");");
			writeln("        else");
			write("            set"+upCaseFirstChar(getDisplayName(fd))+"(");
			// Dates and times go through DbToUIDate and DbToUITime, Booleans become "Y" or "N",
			// and other values use toString.
			if (isDateField)
				write("DateUtil.DbToUIDate("+lowCaseFirstChar(fd.objectName)+")");
			else if (isTimeField)
				write("DateUtil.DbToUITime("+lowCaseFirstChar(fd.objectName)+")");
			else
			{
				write(lowCaseFirstChar(fd.objectName));
				if (fd.objectType.equals(ObjectType.BOOLEAN))
					write(".booleanValue() ? \"Y\" : \"N\"");
				else
					write(".toString()");
			}
			writeln(");");
			writeln("    }");
			writeln();
			regularFieldCount++;
		}
		if (regularFieldCount == 0)
		{
			writeln("    // (none)");
			writeln();
		}
		
		if (tableHasDynamicLabels(table))
		{
			writeln("    // Setters - Dynamic labels");
			for (int i=0; i<table.fields.length; i++)
			{
				FieldDef fd = table.fields[i];
				if (isDynamicLabel(table, fd))
				{
					write("    public void set"+upCaseFirstChar(getDisplayName(fd))+"Label(String ");
					write(getDisplayName(fd)+"Label) ");
					writeln("{ this."+getDisplayName(fd)+"Label" + " = "+getDisplayName(fd)+"Label; }");
				}
			}
			writeln();
		}

		writeln("    // -----------------------------------------------------");
		writeln();

		// For view detail tables, three base maps (header foreign keys, detail keys, other fields)
		// are combined into mode-specific reset maps and read-only field sets.
		if (ViewMetaData.isTableUsedAsDetailInAView(table))
		{
			ViewDef viewDef = ViewMetaData.getViewReferencedIn(table.objectName);

			writeln("    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();");
			writeln("    private static Map detailKeyFieldsResetMap = new HashMap();");
			writeln("    private static Map headerKeyFieldsResetMap = new HashMap();");
			writeln();
			writeln("    private static Map resetMap = new HashMap();");
			writeln("    private static Map detailAddResetMap = new HashMap();");
			writeln("    private static Map detailChangeResetMap = new HashMap();");
			writeln();

			writeln("    static {");
			writeln("        // these key fields match the parent header keys (i.e.: foreign keys)");
			for (int i=0; i<table.fields.length; i++)
			{
				FieldDef fd = table.fields[i];
				if (isPrimaryIndexField(table, fd))
				{
					// Primary-index fields that are view foreign keys go into the header map; the
					// remaining primary fields go into the detail-key map below.
					if (viewDef.isForeignKeyField(fd.objectName))
					{
						write("        headerKeyFieldsResetMap.put(\""+getDisplayName(fd)+"\", ");
						// Reset values are the field default as a string literal, or null when no
						// default is set.
						write(fd.defaultValue != null ? "\""+(String)fd.defaultValue+"\"" : "null");
						writeln(");");
					}
				}
			}
			writeln();

			writeln("        // these key fields make the detail record unique");
			for (int i=0; i<table.fields.length; i++)
			{
				FieldDef fd = table.fields[i];
				if (isPrimaryIndexField(table, fd))
				{
					if (!viewDef.isForeignKeyField(fd.objectName))
					{
						write("        detailKeyFieldsResetMap.put(\""+getDisplayName(fd)+"\", ");
						write(fd.defaultValue != null ? "\""+(String)fd.defaultValue+"\"" : "null");
						writeln(");");
					}
				}
			}
			writeln();

			regularFieldCount = 0;
			writeln("        // regular fields");
			for (int i=0; i<table.fields.length; i++)
			{
				FieldDef fd = table.fields[i];
				if (!isPrimaryIndexField(table, fd))
				{
					write("        nonPrimaryKeyFieldsResetMap.put(\""+getDisplayName(fd)+"\", ");
					write(fd.defaultValue != null ? "\""+(String)fd.defaultValue+"\"" : "null");
					writeln(");");
					regularFieldCount++;
				}
			}
			if (regularFieldCount == 0)
				writeln("        // (none)");

			// dynamic labels, if any
			if (tableHasDynamicLabels(table))
			{
				// Dynamic-label properties reset to null together with the non-key fields.
				writeln();
				writeln("        // Dynamic labels");

				for (int i=0; i<table.fields.length; i++)
				{
					FieldDef fd = table.fields[i];
					if (isDynamicLabel(table, fd))
					{
						String labelDisplayName = getDisplayName(fd)+"Label";
						writeln("        nonPrimaryKeyFieldsResetMap.put(\""+getDisplayName(fd)+"Label\",null);");
					}
				}
			}

			writeln("    }");
			writeln();

			writeln("    static {");
			writeln("        // these fields get reset during a detail change");
			// Nested maps: with header key A, detail key B and field C, a detail change resets
			// {C}, a detail add {B, C}, and a normal reset {A, B, C}.
			writeln("        detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);");
			writeln();
			writeln("        // these fields get reset during a detail add");
			writeln("        detailAddResetMap.putAll(detailChangeResetMap);");
			writeln("        detailAddResetMap.putAll(detailKeyFieldsResetMap);");
			writeln();
			writeln("        // these fields get reset during a normal form reset (ie: all fields)");
			writeln("        resetMap.putAll(detailAddResetMap);");
			writeln("        resetMap.putAll(headerKeyFieldsResetMap);");
			writeln("    }");
			writeln();

			// The generated getResetMap picks the map from the view mode and uses the full map for
			// any other mode.
			writeln("    public Map getResetMap() {");
			writeln("        if (viewInfo.modeEquals(ViewInfo.MODE_DETAIL_CHANGE))");
			writeln("            return detailChangeResetMap;");
			writeln("        else if (viewInfo.modeEquals(ViewInfo.MODE_DETAIL_ADD))");
			writeln("            return detailAddResetMap;");
			writeln("        else");
			writeln("            return resetMap;");
			writeln("    }");
			writeln();

			writeln("    public Map getNonPrimaryKeyFieldsResetMap() {");
			writeln("        return nonPrimaryKeyFieldsResetMap;");
			writeln("    }");
			writeln();

			// Read-only sets, with the same A and B: detail add locks {A}, detail change locks {A,
			// B}.
			writeln("    private static HashSet detailAddReadOnlyFields = new HashSet();");
			writeln("    private static HashSet detailChangeReadOnlyFields = new HashSet();");
			writeln();
			writeln("    static {");
			writeln("        // these fields become read-only during a detail add");
			writeln("        detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());");
			writeln();
			writeln("        // these fields become read-only during a detail change");
			writeln("        detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);");
			writeln("        detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());");
			writeln("    }");
			writeln();
			writeln("    protected Set getDetailAddReadOnlyFields() {");
			writeln("        return detailAddReadOnlyFields;");
			writeln("    }");
			writeln();
			writeln("    protected Set getDetailChangeReadOnlyFields() {");
			writeln("        return detailChangeReadOnlyFields;");
			writeln("    }");
			writeln();
			writeln("    // -----------------------------------------------------");
			writeln();
			writeln("    // this is only here if the table is used as a detail form");
			writeln("    // used by view form to determine cmd options to render");
			writeln();
			// Set by populateBeanFromDetail when a view detail row comes from the database; the
			// view JSP reads it as recExists to disable key fields of stored rows.
			writeln("    private boolean bDataExistsInDB = false;");
			writeln("    ");
			writeln("    public boolean getDataExistsInDB() { return bDataExistsInDB; }");
			writeln("    public void setDataExistsInDB(boolean val) { this.bDataExistsInDB = val; }");
			writeln();
			writeln("    // -----------------------------------------------------");
			writeln();
		}
		else
		{
			// Plain tables get two maps: primary fields only in resetMap, all other fields in
			// nonPrimaryKeyFieldsResetMap, merged into resetMap at the end.
			writeln("    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();");
			writeln("    private static Map resetMap = new HashMap();");
			writeln();

			// key fields
			writeln("    static {");
			// Key fields come from the primary index only; secondary-index fields count as regular
			// fields here.
			writeln("        // key fields");
			for (int i=0; i<table.fields.length; i++)
			{
				FieldDef fd = table.fields[i];
				if (isPrimaryIndexField(table, fd))
				{
					write("        resetMap.put(\""+getDisplayName(fd)+"\", ");
					write(fd.defaultValue != null ? "\""+(String)fd.defaultValue+"\"" : "null");
					writeln(");");
				}
			}
			writeln();

			// everything else
			regularFieldCount = 0;
			writeln("        // regular fields");
			for (int i=0; i<table.fields.length; i++)
			{
				FieldDef fd = table.fields[i];
				if (!isPrimaryIndexField(table, fd))
				{
					write("        nonPrimaryKeyFieldsResetMap.put(\""+getDisplayName(fd)+"\", ");
					write(fd.defaultValue != null ? "\""+(String)fd.defaultValue+"\"" : "null");
					writeln(");");
					regularFieldCount++;
				}
			}
			if (regularFieldCount == 0)
				writeln("        // (none)");
			writeln();

			if (tableHasDynamicLabels(table))
			{
				writeln("        // Dynamic labels");
				for (int i=0; i<table.fields.length; i++)
				{
					FieldDef fd = table.fields[i];
					if (isDynamicLabel(table, fd))
					{
						String labelDisplayName = getDisplayName(fd)+"Label";
						writeln("        nonPrimaryKeyFieldsResetMap.put(\""+getDisplayName(fd)+"Label\",null);");
					}
				}
				writeln();
			}			

			// full resetMap
			writeln("        // the entire reset map");
			// The merge happens after both maps are filled, so resetMap holds every field.
			writeln("        resetMap.putAll(nonPrimaryKeyFieldsResetMap);");					
			writeln("    }");
			writeln();
			writeln("    public Map getResetMap() {");
			writeln("        return resetMap;");
			writeln("    }");
			writeln();
			writeln("    public Map getNonPrimaryKeyFieldsResetMap() {");
			writeln("        return nonPrimaryKeyFieldsResetMap;");
			writeln("    }");
			writeln();
		}

		// setFormDefaults assigns the String form of each non-null default from MetaData.
		writeln("    protected void setFormDefaults() {");
		writeln("        // defaults are defined in MetaData");

		int defaultsCount = 0;
		for (int i=0; i<table.fields.length; i++)
		{
			FieldDef fd = table.fields[i];
			if (fd.defaultValue != null) 
			{
				writeln("        this." +getDisplayName(fd) + " = \"" + fd.defaultValue.toString() + "\";");
				defaultsCount++;
			}
		}
		if (defaultsCount == 0)
			writeln("        // (no defaults defined)");

		writeln("    }");
		writeln();

		// The form name is the lower-case-first table name plus "Form", the same name the
		// form-bean include registers.
		writeln("    public String getFormName() { return \""+lowCaseFirstChar(table.objectName)+"Form\"; }");
		writeln();

		writeln("    protected void validateForm(ActionErrors errors, HttpServletRequest request) {");
		writeln();

		// primary keys
		writeln("        // check required primary key fields");
		writeln("        KeyCheck keyCheck = new KeyCheck();");
		writeln();
		// Primary fields are checked by KeyCheck only when their form type reports
		// isRequired(true).
		IndexDef primaryIndexDef = table.indexes[table.primaryIndex];
		String[] primaryIndexObjectNames = primaryIndexDef.objectNames;
		for (int i=0; i<primaryIndexObjectNames.length; i++)
		{
			String fieldObjectName = primaryIndexObjectNames[i];

			if (ScreenMetaData.getFormDef(table.objectName) != null && ScreenMetaData.getFormDef(table.objectName).getFormFieldDefByObjectName(fieldObjectName).formFieldType.isRequired(true))
			{
				writeln("        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(get"+upCaseFirstChar(getDisplayName(table.getFieldDefByObjectName(fieldObjectName)))+"(),\""+lowCaseFirstChar(fieldObjectName)+"\",Resources.getMessage(request,\""+lowCaseFirstChar(table.objectName)+"Form."+lowCaseFirstChar(fieldObjectName)+".label\")));");
			}
		}

		writeln();
		// Commands that address one record need the full key; next and previous accept a partial
		// key.
		writeln("        if (isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand() || isWizardNextCommand() || isWizardFinishCommand()) {");
		writeln("            keyCheck.checkFull(errors);");
		writeln("        }");
		writeln("        else if (isNextCommand() || isPreviousCommand()) {");
		writeln("            keyCheck.checkPartial(errors);");
		writeln("        }");
		writeln("        // else other checks as required");
		writeln("        // *** if needed, should be done with AutoGen ***");

		// A first scan decides whether a RequiredCheck is emitted at all; it stops at the first
		// required non-key field.
		boolean requiredFieldsExist = false;
		for (int i=0; i<table.fields.length; i++)
		{
			FieldDef fd = table.fields[i];

			if (ScreenMetaData.getFormDef(table.objectName) != null && ScreenMetaData.getFormDef(table.objectName).getFormFieldDefByObjectName(fd.objectName) != null)
			{
				if (!isPrimaryIndexField(table, fd) && ScreenMetaData.getFormDef(table.objectName).getFormFieldDefByObjectName(fd.objectName).formFieldType.isRequired(false))
				{
					requiredFieldsExist = true;
					break;
				}
			}
		}
		
		// Required non-key fields are checked only on add and change.
		if (requiredFieldsExist)
		{
			writeln();
			writeln();
			writeln("        // check application (non-key) required fields");
			writeln("        RequiredCheck reqCheck = new RequiredCheck();");
			writeln();
			for (int i=0; i<table.fields.length; i++)
			{
				FieldDef fd = table.fields[i];

				// skip check on key fields
				if (ScreenMetaData.getFormDef(table.objectName) != null && ScreenMetaData.getFormDef(table.objectName).getFormFieldDefByObjectName(fd.objectName) != null)
				{
					if (!isPrimaryIndexField(table, fd) && ScreenMetaData.getFormDef(table.objectName).getFormFieldDefByObjectName(fd.objectName).formFieldType.isRequired(false))
						writeln("        reqCheck.addRequiredFieldInfo(new RequiredCheck.RequiredFieldInfo(get"+upCaseFirstChar(getDisplayName(fd))+"(),\""+fd.objectName+"\",Resources.getMessage(request,\""+lowCaseFirstChar(table.objectName)+"Form."+lowCaseFirstChar(fd.objectName)+".label\")));");
				}
			}
			writeln();
			writeln("        if (isAddCommand() || isChangeCommand()) {");
			writeln("            reqCheck.checkRequired(errors);");
			writeln("        }");
			writeln("        // else required fields not checked for delete/inquire/next/previous");
			writeln();
		}
		else
		{
			writeln();
			writeln("        // No non-key required fields exist");
			writeln("        // (defined in autogen.ScreenMetaData)");
		}

		writeln("    }"); // end validateForm()  
		writeln();

		writeln("    public void determineIndex() {");
		writeln("        // Note: may need to add algorithm here in the future, if so, use AutoGen");
		// The form always uses the primary index, e.g. primaryIndex 0 gives INDEX_SET_1.
		writeln("        setIndex(com.lorrovia.bpm.db.model.helper."+table.objectName + "Detail.Key.INDEX_SET_"+(table.primaryIndex+1)+");");
		writeln("    }");
		writeln();

		// isDataModified builds an empty detail, fills it from the bean through the action's
		// static populateDetailFromBean, and compares it with the copy saved by
		// populateBeanFromDetail.
		writeln("    public boolean isDataModified() {");
		
		createNewDBDetailHelper("        ", table, "formDetail");
		writeln();

		if (extendedAction)
			writeln("        "+table.objectName+"ActionBase.populateDetailFromBean(formDetail,this);");
		else
			writeln("        "+table.objectName+"Action.populateDetailFromBean(formDetail,this);");
		writeln();

		writeln("        return !formDetail.equals(getSavedDetail());");
		writeln("    }");

		writeln();
		writeln("}"); // end of class

		closeFile();
	}

    /*
     * DBDetailHelper
     */
    private void createNewDBDetailHelper(String tab, TableDef tableDef, String varName) {
        // Writes a key with every primary field as a typed null and a null detail; the Key
        // constructor then creates the detail, which is taken as varName.
        write(tab + tableDef.objectName + "Detail.Key key = new " + tableDef.objectName + "Detail.Key(");
        IndexDef indexDef = tableDef.indexes[tableDef.primaryIndex];
        for (int i = 0; i < indexDef.objectNames.length; i++) {
            FieldDef fieldDef = tableDef.getFieldDefByObjectName(indexDef.objectNames[i]);
            write("(" + fieldDef.getObjectTypeString() + ")null" + ", ");
        }
        writeln("null);");
        writeln(tab + tableDef.objectName + "Detail " + varName + " = key.getDetail();");
    }

    /**
     * Writes a final SecuredXForm subclass, only for secured forms, whose isAccessibleByUser
     * delegates to isAuthorized; the form-bean include names this class instead of XForm.
     */
    public void generateSecuredActionForms(TableDef tableDef) {
        // check if definitions exist
        FormDef formDef = ScreenMetaData.getFormDef(tableDef.objectName);
        // No FormDef, or a form not marked secured, writes nothing.
        if (formDef == null || formDef.isSecured() != true) {
            return;
        }

        String path = adminBasePath + File.separator + "screens" + File.separator + "actionforms";
        String className = "Secured" + upCaseFirstChar(tableDef.objectName) + "Form";
        String extName = tableDef.objectName + "Form";

        openFile(path, className + ".java", false);
        writeln("package com.lorrovia.bpm.admin.screens.actionforms;");
        writeln();
        writeln("import javax.servlet.http.*;");
        writeln();
        writeln("/**");
        writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateSecuredActionForms()");
        writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln(" */");
        writeln();
        writeln("public final class " + className + " extends " + extName + " {");
        writeln("    " + getJavaVersionString());
        writeln();
        writeln("    public boolean isAccessibleByUser(HttpServlet servlet, HttpServletRequest request, String user) {");
        writeln("        return super.isAuthorized(servlet, request, user);");
        writeln("    }");
        writeln();
        writeln("}");

        closeFile();
    }

    private void generateCommonActionsHeader(String formName, String varName, String detailName) {
        generateCommonActionsHeader(formName, varName, detailName, "        ");
    }

    /**
     * Shared action preamble: cast the form, build the key through createNewKey so the bean's
     * chosen index is used, and take the detail linked to that key.
     */
    private void generateCommonActionsHeader(String formName, String varName, String detailName, String tab) {
        writeln();
        writeln(tab + formName + " " + varName + " = (" + formName + ") form;");
        writeln(tab + detailName + " detail = null;");
        writeln();
        writeln(tab + "// use correct index set");
        writeln(tab + detailName + ".Key key = createNewKey(" + varName + ");");
        writeln(tab + "detail = key.getDetail();");
        writeln();
    }

    private void generateCommonActionsFooter(TableDef tableDef, String bean, String successId, String tab, String action) {
        generateCommonActionsFooter(tableDef, bean, successId, tab, false, action);
    }

    /**
     * Shared footer for add, change and delete: copy the detail back to the bean, record the
     * message and last action, and switch the forward to success; standard true (delete) skips
     * dynamic labels.
     */
    private void generateCommonActionsFooter(TableDef tableDef, String bean, String successId, String tab, boolean standard, String action) {
        writeln(tab + "populateBeanFromDetail(" + bean + ", detail);");
        if (!standard && tableHasDynamicLabels(tableDef)) {
            writeln(tab + "setDynamicLabel(model," + bean + ");");
        }
        writeln();
        writeln(tab + "addStatusMessage(statusMessages, \"" + successId + "\");");
        writeln(tab + "setLastActionPerformed(\"" + action + "\");");
        writeln();
        writeln(tab + "forward = forwards[SUCCESS_ACTION_FORWARD];");
    }

    /**
     * Footer for lookups: a null detail adds failureId and leaves the last action unchanged;
     * otherwise successId and the action are recorded.
     */
    private void generateCommonGetActionsFooter(TableDef tableDef, String bean, String successId, String failureId, String action) {
        writeln("        populateBeanFromDetail(" + bean + ", detail);");
        if (tableHasDynamicLabels(tableDef)) {
            writeln("        setDynamicLabel(model," + bean + ");");
        }
        writeln();
        writeln("        if (detail == null) {");
        writeln("            addStatusMessage(statusMessages, \"" + failureId + "\");");
        writeln("        }");
        writeln("        else {");
        writeln("            addStatusMessage(statusMessages, \"" + successId + "\");");
        writeln("            setLastActionPerformed(\"" + action + "\");");
        writeln("        }");
        writeln();
    }

    /**
     * Writes XAction.java (or XActionBase.java): key creation, bean/detail copying, add, change,
     * delete, inquire, next, previous and getAll, plus cross-reference checks built from the
     * table's parent, child and misc XRefDefs.
     */
    public void generateActions(TableDef tableDef)
        throws Exception {
        FormDef formDef = ScreenMetaData.getFormDef(tableDef.objectName);
        if (formDef == null) {
            return;
        }
        String actionsPath = adminBasePath + File.separator + "screens" + File.separator + "actions";
        boolean extended = formDef.isExtended();
        boolean extended_Action = formDef.isExtended_Action();
        // Extended actions are written as XActionBase.java.
        String fileName = tableDef.objectName + "Action" + 
            (extended_Action ? "Base" : "") + 
            ".java";
        openFile(actionsPath, fileName, false);
        writeln("package com.lorrovia.bpm.admin.screens.actions;");
        writeln();
        writeln("import java.io.*;");
        writeln("import java.util.*;");
        writeln("import javax.servlet.http.*;");
        writeln("import javax.servlet.ServletException;");
        writeln();
        writeln("import org.apache.struts.action.*;");
        writeln("import org.apache.struts.actions.*;");
        writeln();
        writeln("import com.lorrovia.bpm.db.model.abstracts.*;");
        writeln("import com.lorrovia.bpm.db.model.DatabaseModelFactory;");
        writeln("import com.lorrovia.bpm.db.model.helper.*;");
        
        // Only WorkUnitB imports DateUtil, used by its change action's null date and time test.
        if (tableDef.objectName.equals("WorkUnitB"))
			writeln("import com.lorrovia.bpm.admin.screens.common.DateUtil;");
        
        writeln();
        writeln("import com.lorrovia.bpm.admin.screens.actionforms." + tableDef.objectName + 
            (extended ? 
             "FormBase" : 
             "Form") + 
            ";");
        writeln();
        writeln();
        writeln("/**");
        writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln(" */");
        writeln();
        // Extended actions are a non-final base class; others are final.
        if (extended_Action) {
            writeln("public class " + tableDef.objectName + "Action" + 
                    (extended_Action ? 
                     "Base " : 
                     "") + 
                    "extends BaseAction {");
        } else {
            writeln("public final class " + tableDef.objectName + 
                    "Action extends BaseAction {");
        }
        writeln("    " + getJavaVersionString());
        writeln();
        // The form class matches the generated form bean name, XFormBase for extended forms.
        String formTypeClass = tableDef.objectName + 
                               (extended ? 
                                "FormBase" : 
                                "Form");
        String formTypeVar = lowCaseFirstChar(tableDef.objectName + "Form");
        String detailTypeClass = tableDef.objectName + "Detail";
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");

        // Generate creation of the primary key
        genCreateNewKey(tableDef, formTypeClass, formTypeVar, detailTypeClass);

        // Generate populateDetailFromBean()
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        // Passing true makes populateDetailFromBean public static, which form beans and view forms
        // call directly.
        genPopulateDetailFromBean(tableDef, formTypeClass, formTypeVar, detailTypeClass, true);
        
        // WorkUnitB also gets a populateDetailFromBean variant used by the change action
        if (tableDef.objectName.equals("WorkUnitB")) {						
        	writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");        	
	        // WorkUnitB also gets a three-argument populateDetailFromBean that can keep the stored
	        // start date and time.
	        genPopulateDetailFromBeanForChangeAction(tableDef,formTypeClass, formTypeVar, detailTypeClass,true);
        }

        // Generate populateBeanFromDetail()
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        // populateBeanFromDetail also saves a copy of the detail for isDataModified.
        genPopulateBeanFromDetail(tableDef, formTypeClass, formTypeVar, detailTypeClass, false, true);

        // Generate add method
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        writeln("    public ActionForward add(final DatabaseModel model, final ActionForm form,");
        writeln("                                final ActionErrors errors, final ActionMessages statusMessages,");
        writeln("                                ActionForward[] forwards)");
        writeln("                throws LawsonDBException {");
        writeln();
        writeln("        ActionForward forward = forwards[FAIL_ACTION_FORWARD];");
        writeln();
        // The add runs only when okToAdd passes; otherwise the forward stays at failure.
        writeln("        if (okToAdd(model,(" + formTypeClass + ")form,statusMessages)) {");
        generateCommonActionsHeader(formTypeClass, formTypeVar, detailTypeClass, "            ");
        writeln("            populateDetailFromBean(detail, " + formTypeVar + ");");
        writeln("            detail = model.add" + tableDef.objectName + "Record(detail);");
        generateCommonActionsFooter(tableDef, formTypeVar, "messages.database.add.done", "            ", "add");
        writeln("        }");
        writeln();
        writeln("        return forward;");
        writeln("    }");
        writeln();

        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        writeln("    public ActionForward change(final DatabaseModel model, final ActionForm form,");
        writeln("                                final ActionErrors errors, final ActionMessages statusMessages,");
        writeln("                                ActionForward[] forwards,HttpServletRequest request,boolean viewForm)");
        writeln("                throws LawsonDBException {");
        writeln();
        writeln("        ActionForward forward = forwards[FAIL_ACTION_FORWARD];");
        writeln();
        // A change is allowed only after inquire, previous, next, change or add, from a view form,
        // or on an /xml/ path; anything else gets the inquire-before-change message.
        writeln("        if ((viewForm)||getLastActionPerformed().equals(\"inquire\")||getLastActionPerformed().equals(\"previous\")||getLastActionPerformed().equals(\"next\")||getLastActionPerformed().equals(\"change\")||getLastActionPerformed().equals(\"add\")||request.getServletPath().startsWith(\"/xml/\")){");
        writeln();
        writeln("            if (okToChange(model,(" + formTypeClass + ")form,statusMessages)) {");
        generateCommonActionsHeader(formTypeClass, formTypeVar, detailTypeClass, "                ");
        // For WorkUnitB, a blank start date or time on the form makes the change read the stored
        // record and keep its values.
        if (tableDef.objectName.equals("WorkUnitB"))						
		{	
			writeln("                if(workUnitBForm.getStartDateValue().equals(DateUtil.LawNullDate) || ");
			writeln("                    workUnitBForm.getStartTimeValue().equals(DateUtil.LawNullTime)) {");	
			
        	// with a null start date/time, populate using the stored record as well
	        writeln("                        " + detailTypeClass + " oldDetail = key.getDetail();");
	        writeln("                        oldDetail = model.get" + tableDef.objectName + "Record(key);");	        
	        writeln("                        populateDetailFromBean(detail, oldDetail, " + formTypeVar + ");");
			writeln("                } else {");
	        writeln("                        populateDetailFromBean(detail, " + formTypeVar + ");");
			writeln("                }");			
	        writeln("                detail = model.change" + tableDef.objectName + "Record(detail);");			
		}
        else
        { 
        	// Every other table copies all bean fields straight into the detail before the change.
        	writeln("                populateDetailFromBean(detail, " + formTypeVar + ");");
        	writeln("                detail = model.change" + tableDef.objectName + "Record(detail);");        	
        }
        generateCommonActionsFooter(tableDef, formTypeVar, "messages.database.change.done", "                ", "change");
        writeln("            }");
        writeln();
        writeln("        }");
        writeln("        else");
        writeln("            addStatusMessage(statusMessages, \"errors.database.inquireBeforeChange\");");
        writeln();
        writeln("        return forward;");
        writeln("    }");
        writeln();

        // Generate delete method
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        writeln("    public ActionForward delete(final DatabaseModel model, final ActionForm form,");
        writeln("                                final ActionErrors errors, final ActionMessages statusMessages,");
        writeln("                                ActionForward[] forwards,HttpServletRequest request,boolean viewForm)");
        writeln("                throws LawsonDBException {");
        writeln();
        writeln("        ActionForward forward = forwards[FAIL_ACTION_FORWARD];");
        writeln();
        writeln("        if ((viewForm)||getLastActionPerformed().equals(\"inquire\")||getLastActionPerformed().equals(\"previous\")||getLastActionPerformed().equals(\"next\")||getLastActionPerformed().equals(\"change\")||getLastActionPerformed().equals(\"add\")||request.getServletPath().startsWith(\"/xml/\")){");
        writeln();
        writeln("            if (okToDelete(model,(" + formTypeClass + ")form,statusMessages)) {");
        generateCommonActionsHeader(formTypeClass, formTypeVar, detailTypeClass, "                ");
        writeln("                model.delete" + tableDef.objectName + "Record(key);");
        // Delete passes standard true, so no dynamic labels are set on the emptied bean.
        generateCommonActionsFooter(tableDef, formTypeVar, "messages.database.delete.done", "                ", true, "delete");
        writeln("            }");
        writeln();
        writeln("        }");
        writeln("        else");
        writeln("            addStatusMessage(statusMessages, \"errors.database.inquireBeforeDelete\");");
        writeln();
        writeln("        return forward;");
        writeln("    }");
        writeln();

        // Generate inquire method
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        writeln("    public ActionForward inquire(final DatabaseModel model, final ActionForm form,");
        writeln("                                final ActionErrors errors, final ActionMessages statusMessages,");
        writeln("                                ActionForward[] forwards)");
        writeln("                throws LawsonDBException {");
        generateCommonActionsHeader(formTypeClass, formTypeVar, detailTypeClass);
        // Inquire reads by full key; the footer reports record-not-found when the model returns
        // null.
        writeln("        detail = model.get" + tableDef.objectName + "Record(key);");
        generateCommonGetActionsFooter(tableDef, formTypeVar, "messages.database.inquire.done", 
            "errors.database.recordNotFound", "inquire");
        // Lookups always return the success forward; the outcome is reported only through
        // messages.
        writeln("        return forwards[SUCCESS_ACTION_FORWARD];");
        writeln("    }");
        writeln();

        // Generate next method
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        writeln("    public ActionForward next(final DatabaseModel model, final ActionForm form,");
        writeln("                                final ActionErrors errors, final ActionMessages statusMessages,");
        writeln("                                ActionForward[] forwards)");
        writeln("                throws LawsonDBException {");
        generateCommonActionsHeader(formTypeClass, formTypeVar, detailTypeClass);
        writeln("        detail = model.getNext" + tableDef.objectName + "Record(key);");
        generateCommonGetActionsFooter(tableDef, formTypeVar, "messages.database.next.done", 
            "messages.no.more.records", "next");
        writeln("        return forwards[SUCCESS_ACTION_FORWARD];");
        writeln("    }");
        writeln();


        // Generate previous method
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        writeln("    public ActionForward previous(final DatabaseModel model, final ActionForm form,");
        writeln("                                final ActionErrors errors, final ActionMessages statusMessages,");
        writeln("                                ActionForward[] forwards)");
        writeln("                throws LawsonDBException {");
        generateCommonActionsHeader(formTypeClass, formTypeVar, detailTypeClass);
        writeln("        detail = model.getPrevious" + tableDef.objectName + "Record(key);");
        generateCommonGetActionsFooter(tableDef, formTypeVar, "messages.database.previous.done", 
            "messages.no.more.records", "previous");
        writeln("        return forwards[SUCCESS_ACTION_FORWARD];");
        writeln("    }");
        writeln();

        // Generate getAll method
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        writeln("    public ActionForward getAll(final DatabaseModel model, final ActionForm form,");
        writeln("                                final java.util.List newBeanList, final ActionErrors errors,");
        writeln("                                final ActionMessages statusMessages, ActionForward[] forwards)");
        writeln("                throws LawsonDBException {");
        generateCommonActionsHeader(formTypeClass, formTypeVar, detailTypeClass);
        // getAll turns each found record into a new form bean and adds it to newBeanList for the
        // base class.
        writeln("        java.util.List list = model.getAll" + tableDef.objectName + 
            "Record(key);");
        writeln();
        writeln("        java.util.Iterator iterator = list.iterator();");
        writeln("        ");
        writeln("        // populate newBeanList used by base class");
        writeln("        while (iterator.hasNext()) {");
        writeln("            detail = (" + detailTypeClass + ") iterator.next();");
        writeln("            " + formTypeVar + " = new " + formTypeClass + "();");
        writeln("            populateBeanFromDetail(" + formTypeVar + ", detail);");
        writeln("            newBeanList.add(" + formTypeVar + ");");
        writeln("        }");
        writeln();
        writeln("        return forwards[SUCCESS_ACTION_FORWARD];");
        writeln("    }");
        writeln();

        // Generated okToAdd() which is simply the xref checks defined in MetaData - parentXRefDefs
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        writeln("    private boolean okToAdd(final DatabaseModel model, final " + formTypeClass + 
            " form, final ActionMessages statusMessages)");
        writeln("        throws LawsonDBException {");
        writeln();
        writeln("        boolean bReturn = true;");
        writeln();

        // Generated checks for parent xrefs defined in MetaData object
        for (int x = 0; x < tableDef.parentXRefs.length; x++) {
            xRefHelper(tableDef, tableDef.parentXRefs[x], false);
        }
        if (tableDef.parentXRefs.length == 0) {
            writeln("        // no parent cross-reference checks defined in MetaData - parentXRefDefs");
            writeln();
        }

        writeln("        // misc cross-reference checks");
        writeln("        if (!checkMiscXRefs(model,form,statusMessages,true)) {");
        writeln("            bReturn = false;");
        writeln("        }");
        writeln();

        writeln("        return bReturn;");
        writeln("    }");
        writeln();

        // Generated okToDelete() which is simply the xref checks defined in MetaData - childXRefDefs
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        writeln("    private boolean okToDelete(final DatabaseModel model, final " + formTypeClass + 
            " form, final ActionMessages statusMessages)");
        writeln("        throws LawsonDBException {");
        writeln();
        writeln("        boolean bReturn = true;");
        writeln();

        // Used below as the default field list for child checks.
        IndexDef primaryIndex = tableDef.indexes[tableDef.primaryIndex];

        // Generated checks for child xrefs defined in MetaData object
        // IMPORTANT: These checks assume that the child table primary index starts with
        //  the exact same fields defined in the childXRef fieldList and has the same
        //  number of fields. If this is not true the xRef def is assumed to be
        //  a miscXRef def and should have been defined as such.
        for (int x = 0; x < tableDef.childXRefs.length; x++) {
            XRefDef xrefDef = tableDef.childXRefs[x];
            // A null fieldList is filled from this table's primary index; the assignment writes
            // into the shared XRefDef, so later uses see the filled list.
            if (xrefDef.fieldList == null) { // make it easy and use primary index if not set
                ArrayList objectNames = new ArrayList();
                for (int i = 0; i < primaryIndex.objectNames.length; i++) {
                    objectNames.add(primaryIndex.objectNames[i]);
                }
                xrefDef.fieldList = (String[])objectNames.toArray(new String[0]);
            }

            String detailClass = upCaseFirstChar(xrefDef.tableName) + "Detail";
            writeln("        // cross-reference lookup on child: " + xrefDef.tableName + " (defined in MetaData - childXRefDefs)");

            // A child table missing from MetaData aborts generation of this action.
            TableDef childTable = MetaData.getTableDef(xrefDef.tableName);
            if (childTable == null) {
                throw new Exception("TableDef lookup failed in generateActions() for table: " +
                    xrefDef.tableName);
            }
            // The number of key arguments the child Key constructor expects.
            int keyFieldsCount = childTable.indexes[childTable.primaryIndex].objectNames.length;
            
            write("        " + detailClass + ".Key " + lowCaseFirstChar(detailClass) + 
                  "Key = new " + detailClass + ".Key(");

            // The leading key arguments come from this form's typed getters for the joined fields.
            for (int i = 0; i < xrefDef.fieldList.length; i++) {
                FieldDef fieldDef = tableDef.getFieldDefByObjectName(xrefDef.fieldList[i]);
                if (fieldDef == null) {
                    throw new Exception("FieldDef lookup failed for table/field: " + tableDef.objectName + 
                        "/" + xrefDef.fieldList[i]);
                }
                write("form.get" + upCaseFirstChar(getValueName(fieldDef)) + "(), ");
            }
            
            // just in case child table index in MetaData is bigger than the joined xref fields
            for (int i = xrefDef.fieldList.length; i < keyFieldsCount; i++) {
                // Remaining child key fields are passed as typed nulls, e.g. a three-field child
                // key joined on one field gives (value, (T2)null, (T3)null, null).
                String indexFieldName = childTable.indexes[childTable.primaryIndex].objectNames[i];
                FieldDef fieldDef = childTable.getFieldDefByObjectName(indexFieldName);
                if (fieldDef == null) {
                    throw new Exception("FieldDef lookup failed for table/index field: " + childTable.objectName + 
                        "/" + indexFieldName);
                }
                write("(" + fieldDef.getObjectTypeString() + ")null, ");
            }
            writeln("null);");
            // The child lookup uses getNext from the partial key, so the generated code then tests
            // that the returned record really matches.
            writeln("        " + detailClass + " " + lowCaseFirstChar(detailClass) + " = model.getNext" + 
                    upCaseFirstChar(xrefDef.tableName) + 
                    "Record(" + lowCaseFirstChar(detailClass) + "Key);");
            writeln();
            writeln("        if (" + lowCaseFirstChar(detailClass) + " != null &&");

            FieldDef fieldDef;
            for (int i = 0; i < xrefDef.fieldList.length; i++) {
                fieldDef = tableDef.getFieldDefByObjectName(xrefDef.fieldList[i]);
                // Fields are matched by position: joined field i is compared with the child's i-th
                // primary key field.
                FieldDef childKeyField = childTable.getFieldDefByObjectName(childTable.indexes[childTable.primaryIndex].objectNames[i]);
                write("            " + lowCaseFirstChar(detailClass) + ".getKey()." + 
                    childKeyField.objectName + ".equals(form.get" + upCaseFirstChar(getValueName(fieldDef)) + 
                    "()) ");
                if (i < (xrefDef.fieldList.length- 1)) {
                    writeln("&&");
                } else {
                    writeln(") {");
                }
            }

            writeln();
            // Message key per child table, e.g. child "orderLine" gives
            // errors.delete.hasChild.orderLine.
            String key = "errors.delete." + "hasChild." + lowCaseFirstChar(xrefDef.tableName);
            writeln("            addStatusMessage(statusMessages, \"" + key + "\");");
            writeln("            bReturn = false;");
            writeln("        }");
            writeln();
            // The matching resource line is registered once per child table name.
            addRefResource(delErrorResource, key + "=(5505) Unable to delete. Existing " +
                upCaseFirstChar(xrefDef.tableName) + " record(s) must be deleted first.");
        }
        if (tableDef.childXRefs.length == 0) {
            writeln("        // no child cross-reference checks defined in MetaData - childXRefDefs");
            writeln();
        }

        writeln("        return bReturn;");
        writeln("    }");
        writeln();

        // add okToChange() which is basically okToAdd check minus parent xrefs check
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        writeln("    private boolean okToChange(final DatabaseModel model, final " + formTypeClass + 
            " form, final ActionMessages statusMessages)");
        writeln("        throws LawsonDBException {");
        writeln();
        // Changes run only the misc checks, with isAdd false.
        writeln("        return checkMiscXRefs(model, form, statusMessages,false);");
        writeln("    }");
        writeln();

        // add checkMiscXRefs() which is where we optionally put additional cross reference checks
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
        // checkMiscXRefs is protected, so a subclass of an extended base action can replace it.
        writeln("    protected boolean checkMiscXRefs(final DatabaseModel model, final " + formTypeClass + 
            " form, final ActionMessages statusMessages, boolean isAdd)");
        writeln("        throws LawsonDBException {");
        writeln();
        writeln("        boolean bReturn = true;");
        writeln();

        // Generated checks for misc xrefs defined in MetaData object
        for (int x = 0; x < tableDef.miscXRefs.length; x++) {
            xRefHelper(tableDef, tableDef.miscXRefs[x], true);
        }
        if (tableDef.miscXRefs.length == 0) {
            writeln("        // no misc cross-reference checks defined in MetaData - miscXRefDefs");
            writeln();
        }

        writeln("        return bReturn;");
        writeln("    }");
        writeln();

        // optionally setDynamicLabel() method was required
        if (tableHasDynamicLabels(tableDef)) {
            // Only tables with dynamic labels get setDynamicLabel.
            writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateActions()");
            setDynamicLabelHelper(tableDef);
        }

        writeln("}");
        closeFile();
    }

    /**
     * Writes setDynamicLabel, which looks up label records and sets each dynamic-label field's
     * label from them.
     */
    private void setDynamicLabelHelper(TableDef tableDef) {
        FormDef formDef = ScreenMetaData.getFormDef(tableDef.objectName);
        if (formDef == null) {
            return;
        }

        writeln("    private void setDynamicLabel(DatabaseModel model, " + tableDef.objectName + 
            "Form form) throws LawsonDBException {");

        FormFieldDef[] formFieldDefs = formDef.formFieldDefs;
        // Consecutive form fields with an equal DynamicLabelDef share one block and one lookup; a
        // change of def closes the previous block and opens a new one.
        DynamicLabelDef previousDynamicLabelDef = null;
        for (int i = 0; i < formFieldDefs.length; i++) {
            DynamicLabelDef dynamicLabelDef = formFieldDefs[i].dynamicLabelDef;
            if (dynamicLabelDef != null) {
                if (!dynamicLabelDef.equals(previousDynamicLabelDef)) { // only update if different detail
                    if (previousDynamicLabelDef != null) {
                        writeln("        }");
                    }
                    writeln();
                    writeln("        {");
                    write("        " + dynamicLabelDef.formName + "Detail.Key key = ");
                    write("new " + dynamicLabelDef.formName + "Detail.Key(");
                    // Key arguments come from form getters named by keyFields, each followed by a
                    // comma, then a null detail.
                    for (int j = 0; j < dynamicLabelDef.keyFields.length; j++) {
                        write("form.get" + upCaseFirstChar(dynamicLabelDef.keyFields[j]) + "(),");
                    }
                    writeln("null);");
                    writeln("        " + dynamicLabelDef.formName + "Detail detail = model.get" + 
                            dynamicLabelDef.formName + "Record(key);");
                    writeln();
                    writeln("        if (detail == null) {");
                    writeln("            System.out.println(\"setDynamicLabel(): WARNING - No ServiceDef record found for svc=\"+key.service+\"  prod=\"+key.product+\"  da=\"+key.dataArea);");
                    writeln("        }");
                    writeln();
                }

                // A missing label record sets the label to null, so the form falls back to its
                // resource label.
                writeln("        form.set" + upCaseFirstChar(formFieldDefs[i].objectName) + "Label(detail != null ? detail." + 
                        dynamicLabelDef.labelField + " : null);");
                previousDynamicLabelDef = dynamicLabelDef;
            }
        }
        // Closes the last open block, if any def was found.
        if (previousDynamicLabelDef != null) {
            writeln("        }");
        }

        writeln("    }");
    }
    
    
    /**
     * Writes one cross-reference check: when any joined field is filled, the referenced record
     * must exist, otherwise a message is added and bReturn becomes false.
     */
    private void xRefHelper( TableDef table, XRefDef xRef, boolean miscXRef ) throws Exception {
        String xRefTableDetailClassName = upCaseFirstChar( xRef.tableName ) + "Detail";
        write( "        // cross-reference lookup on: " + xRef.tableName
            + " (defined in MetaData - " );
        writeln( (miscXRef ? "misc" : "parent") + "XRefDefs)" );
        write( "        if (" );
        // The check is skipped when every joined field is empty, e.g. two fields give "if
        // (!isEmpty(a) || !isEmpty(b))".
        for (int i=0; i < xRef.fieldList.length; i++) {
            FieldDef fieldDef = table.getFieldDefByObjectName( xRef.fieldList[i] );
            if (i > 0) {
                write( " || " );
            }
            write( "!isEmpty(form.get" + upCaseFirstChar( getValueName( fieldDef ) ) + "())" );
        }
        writeln( ") {" );
        writeln();
        // The referenced Key takes only the joined fields from this form, then a null detail.
        write( "            "+xRefTableDetailClassName+".Key "+lowCaseFirstChar( xRefTableDetailClassName )+
                "Key = new "+xRefTableDetailClassName+".Key(" );
        for (int i=0; i < xRef.fieldList.length; i++) {
            FieldDef fieldDef = table.getFieldDefByObjectName( xRef.fieldList[i] );
            if (fieldDef == null) {
                throw new Exception( "FieldDef lookup failed for table/field: " + table.objectName + "/" + xRef.fieldList[i] );
            }
            write( "form.get" + upCaseFirstChar( getValueName( fieldDef ) ) + "(), " );
        }
        writeln( "null);" );
        writeln( "            " + xRefTableDetailClassName + " " + lowCaseFirstChar( xRefTableDetailClassName )+";" );
        writeln();
        writeln( "            try {" );
        writeln( "                "+lowCaseFirstChar( xRefTableDetailClassName ) + " = model.get" + upCaseFirstChar( xRef.tableName ) + "Record(" +
                    lowCaseFirstChar( xRefTableDetailClassName ) + "Key);" );
        writeln( "            }" );
        // Not-found from the model counts the same as a null result.
        writeln( "            catch (LawsonDBRecordNotFoundException e)" );
        writeln( "            {" );
        writeln( "                "+lowCaseFirstChar( xRefTableDetailClassName ) + " = null;" );
        writeln( "            }" );
        writeln();
        writeln( "            if (" + lowCaseFirstChar( xRefTableDetailClassName )+" == null) {" );
        // Message key per referenced table, e.g. "serviceDef" gives errors.add.no.serviceDef.
        String errorName = "errors.add.no." + lowCaseFirstChar( xRef.tableName );
        // The add message is registered for both kinds of check, since add runs them all.
        addRefResource(addErrorResource, errorName + "=(5504) Unable to add due to non-existent " + upCaseFirstChar( xRef.tableName ) + " record." );
        if (! miscXRef) {
            writeln( "                addStatusMessage(statusMessages, \"" + errorName + "\");" );
        }
        else {
            // Misc checks run for add and change, so the generated code picks the add or change
            // key at run time from isAdd, and the change line is registered too.
            writeln( "                addStatusMessage(statusMessages, \"errors.\" + (isAdd ? \"add\" : \"change\") + \".no." + lowCaseFirstChar( xRef.tableName ) + "\");" );
            String chgErrorName = "errors.change.no." + lowCaseFirstChar( xRef.tableName );
            addRefResource(chgErrorResource, chgErrorName + "=(5506) Unable to change due to non-existent " + upCaseFirstChar( xRef.tableName ) + " record." );
        }
        writeln( "                bReturn = false;" );
        writeln( "            }" );
        writeln( "        }" );
        writeln();
    }

    /**
     * Writes createNewKey, an if/else-if chain that builds the key for whichever index set the
     * bean's getIndex returns, using its typed getters; a set matching no branch returns null.
     */
    private void genCreateNewKey( TableDef table, String varType, String varName, String detailClassName ) {
        writeln( "    protected " + detailClassName + ".Key createNewKey(" + varType + " " + varName + ") {" );
        writeln();
        writeln( "        " + detailClassName + " detail = new " + detailClassName + "();" );
        writeln( "        " + detailClassName + ".Key key = null;" );
        writeln();
        for (int i = 0; i < table.indexes.length; i++) {
            IndexDef index = table.indexes[i];
            if (index != null) {
                if (i == 0) { write( "        " ); }
                writeln( "if (" +detailClassName + ".Key.INDEX_SET_" + (i+1) + " == " + varName + ".getIndex()) {" );
                write( "            key = new " + detailClassName + ".Key(" );
                for (int j = 0; j < index.objectNames.length; j++) {
                    if (j != 0) { write( ", " ); }
                    write( varName + ".get" + upCaseFirstChar( getValueName( table.getFieldDefByObjectName( index.objectNames[j] ) ) ) + "()" );
                }
                // The extra INDEX_SET argument matches the extra constructor parameter written by
                // generateDetail for conflicting signatures.
                if( table.doesIndexSignatureConflict( i ) ) {
                    write( ", "+detailClassName + ".Key.INDEX_SET_" + (i+1) );
                }
                writeln( ", detail);" );
                writeln( "        }" );
                // "else " is written only when another slot follows, so the chain stays connected
                // across null slots.
                if (i+1 < table.indexes.length)
                    write( "        else " );
            }
        }
        writeln();
        writeln( "        return key;" );
        writeln( "    }" );
        writeln();
    }

    // builds a key on the primary index; fields that are not foreign keys of the view are passed as null
    private void genCreateNewPartialKey( ViewDef view, TableDef table, String varType, String varName, String detailClassName ) {
        writeln( "    private " + detailClassName + ".Key createNewPartialKey(" + varType + " " + varName + ") {" );
        writeln();
        writeln( "        " + detailClassName + " detail = new " + detailClassName + "();" );
        writeln( "        " + detailClassName + ".Key key = null;" );
        writeln();
        IndexDef index = table.indexes[table.primaryIndex];
        if (index != null) {
            // Only the primary index set is handled; any other index set leaves the key null.
            writeln( "        if (" +detailClassName + ".Key.INDEX_SET_" + (table.primaryIndex+1) + " == " + varName + ".getIndex()) {" );
            write( "            key = new " + detailClassName + ".Key(" );
            for (int i = 0; i < index.objectNames.length; i++) {
                String fieldName = index.objectNames[i];
                if (i != 0) { write( ", " ); }
                // Foreign-key fields take the bean's value; the rest become typed nulls, e.g.
                // foreign key A and detail key B give Key(bean.getA(), (TB) null, detail).
                if( view.isForeignKeyField( fieldName ) ) {
                    write( varName + ".get" + upCaseFirstChar( getValueName( table.getFieldDefByObjectName( fieldName ) ) ) + "()" );
                }
                else {
                    write( "(" + table.getFieldDefByObjectName( fieldName ).getObjectTypeString() + ") null" );
                }
            }
            if( table.doesIndexSignatureConflict( table.primaryIndex ) ) {
                write( ", "+detailClassName + ".Key.INDEX_SET_" + (table.primaryIndex+1) );
            }
            writeln( ", detail);" );
            writeln( "        }" );
        }
        writeln();
        writeln( "        return key;" );
        writeln( "    }" );
        writeln();
    }

    /**
     * The flag only chooses visibility: true gives public static, called as
     * XAction.populateDetailFromBean by form beans; false gives private, for view actions.
     */
    private void genPopulateDetailFromBean( TableDef table, String varType, String varName, String detailClassName, boolean withImplicitStartDateLogic ) {
        write( "    " + (withImplicitStartDateLogic ? "public static" : "private") );
        writeln( " void populateDetailFromBean(" + detailClassName + " detail, " + varType + " " + varName + ") {" );
        writeln();
        for (int i = 0; i < table.fields.length; i++) {
            FieldDef fieldDef = table.fields[i];
            // Indexed fields are written to the key and all others to the detail, each from the
            // bean's typed getter, or its String getter for plain strings.
            if (table.isIndexField( fieldDef.objectName )) {
                write( "        detail.getKey()." );
            }
            else {
                write( "        detail." );
            }
            writeln( fieldDef.objectName + " = " + varName + ".get" + upCaseFirstChar( getValueName( fieldDef ) ) + "();" );
        }
        writeln( "    }" );
        writeln();
    }
    
    /**
     * The WorkUnitB variant adds an oldDetail parameter that supplies values for blank fields.
     */
    private void genPopulateDetailFromBeanForChangeAction( TableDef table, String varType, String varName, String detailClassName, boolean withImplicitStartDateLogic ) {
    	write( "    " + (withImplicitStartDateLogic ? "public static" : "private") );
    	writeln( " void populateDetailFromBean(" + detailClassName + " detail, " + detailClassName + " oldDetail, " + varType + " " + varName + ") {" );
    	writeln();
    	for (int i = 0; i < table.fields.length; i++) {
    		FieldDef fieldDef = table.fields[i];
    		if (table.isIndexField( fieldDef.objectName )) {
    			write( "        detail.getKey()." );
    		}
    		else {
    			write( "        detail." );
    		}
    		// A non-indexed startDate equal to DateUtil's null date keeps the stored value;
    		// startTime does the same with the null time.
    		if(!table.isIndexField(fieldDef.objectName) && fieldDef.objectName.equals("startDate")){
    		    writeln( fieldDef.objectName + " = (" + varName + ".get" + upCaseFirstChar( getValueName( fieldDef ) ) + "().equals(DateUtil.LawNullDate) ? " + "oldDetail."+fieldDef.objectName + " : " + varName + ".get" + upCaseFirstChar( getValueName( fieldDef ) ) + "());" );
    		}
    		else if(!table.isIndexField(fieldDef.objectName) && fieldDef.objectName.equals("startTime")){
    		    writeln( fieldDef.objectName + " = (" + varName + ".get" + upCaseFirstChar( getValueName( fieldDef ) ) + "().equals(DateUtil.LawNullTime) ? " + "oldDetail."+fieldDef.objectName + " : " + varName + ".get" + upCaseFirstChar( getValueName( fieldDef ) ) + "());" );
    		}
    		else{
    		    writeln( fieldDef.objectName + " = " + varName + ".get" + upCaseFirstChar( getValueName( fieldDef ) ) + "();" );
    		}
    	}
    	writeln( "    }" );
    	writeln();
    }

    /**
     * Writes populateBeanFromDetail, which saves a copy of the detail and then copies each field
     * into the bean through its typed or String setter.
     */
    private void genPopulateBeanFromDetail( TableDef table, String varType, String varName, String detailClassName, boolean dataExistsInDB, boolean storeDetailAsSavedDetail ) {
        writeln( "    protected void populateBeanFromDetail(" + varType + " " + varName + ", " + detailClassName + " detail) {" );
        writeln();
        // The copy is saved before the null test, so a null detail also clears the saved detail
        // that isDataModified compares with.
        if (storeDetailAsSavedDetail) {
            writeln( "        " + varName + ".setSavedDetail( detail == null ? null : (IDetail)detail.clone() );" );
            writeln();
        }
        writeln( "        if (detail == null)" );
        writeln( "            return;" );
        writeln();
        writeln( "        " + detailClassName + ".Key key = detail.getKey();" );
        writeln();
        for (int i = 0; i < table.fields.length; i++) {
            FieldDef fieldDef = table.fields[i];
            write( "        " + varName + ".set" + upCaseFirstChar( getValueName( fieldDef ) ) + "(" );
            // Key fields are read through the detail's key, with null passed when there is no key.
            if (table.isIndexField(fieldDef.objectName)) {
                write ( " key == null ? null : key." + fieldDef.objectName );
            }
            else {
                write( "detail." + fieldDef.objectName );
            }
            writeln( ");" );
        }
        // View detail rows pass true, which marks the bean as loaded from the database.
        if (dataExistsInDB) {
            writeln();
            writeln( "        " + varName + ".setDataExistsInDB(true); // mark this as coming from the db (versus newly entered by user in form)" );
        }
        writeln( "    }" );
        writeln();
    }

    /**
     * Creates an HTML JSP file (an HTML *View* piece) given a TableDef.
     * The same *.jsp serves the Add screen and the Change screen.
     * Generally the htmlJsp generated is the equivalent of the _tile part of an HTML page.
     * 
     * @param table
     */
    public void generateHtmlJsps(TableDef table)
    {
    	// if no form def for this table, skip it, nothing to do
        if( ScreenMetaData.getFormDef(table.objectName) == null ) {
            // Tables without a FormDef get no HTML tile.
            return;
        }

        // the purpose of this method is to create needed HTML JSP Views
        openFile( adminBasePath + File.separator + "screens" + File.separator +
                "jsp" + File.separator + "html",
                table.objectName + ".jsp",
                false );
        // The table JSP always writes the viewInfo definition that the control attributes call.
        boolean addScreen = true;
    	
        writeln("<% // Used as a tile in a Tiles layout %>");
        writeln();
        writeln("<%");
        writeln("   // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateHtmlJsps()");
        writeln("   // GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln();
        writeln("   // "+getJspVersionString());
        writeln("%>");
        writeln();
        writeln("<%@ taglib uri=\"/tags/struts-bean\" prefix=\"bean\" %>");
        writeln("<%@ taglib uri=\"/tags/struts-html\" prefix=\"html\" %>");
        writeln("<%@ taglib uri=\"/tags/struts-logic\" prefix=\"logic\" %>");
        writeln("<%@ taglib uri=\"/tags/struts-tiles\" prefix=\"tiles\" %>");
        writeln();

        String formBeanName = lowCaseFirstChar( table.objectName ) + "Form";
        
        if( addScreen ) {
            writeln("<bean:define id=\"viewInfo\" name=\"viewInfo\" type=\"com.lorrovia.bpm.admin.screens.common.ViewInfo\" />");
            writeln();
        }
        // Each dynamic label is defined as a page variable, which generateFieldHtml prints when
        // the label is not empty.
        if(tableHasDynamicLabels(table)) {
            for (int i = 0; i < table.fields.length; i++) {
                FieldDef fieldDef = table.fields[i];
                if( isDynamicLabel(table,fieldDef) ) {
                    writeln("<bean:define id=\""+getDisplayName(fieldDef)+"Label\" name=\""+formBeanName+"\" property=\""+getDisplayName(fieldDef)+"Label\" type=\"String\" />");
                }
            }
            writeln();
        }
        writeln("<table border=\"0\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" class=\"form-body\">");

        //write out the key fields first
        IndexDef pkIndex = table.indexes[table.primaryIndex];
        // Primary key fields come first, in index order, always with key styling and never the
        // required style.
        for (int i=0; i < pkIndex.objectNames.length; i++) {
            generateFieldHtml(
            		addScreen,
                    table, 
                    table.getFieldDefByObjectName( pkIndex.objectNames[i] ), 
                    formBeanName,
                    formBeanName,
                    PRIMARY_KEY, NOT_REQUIRED);
        }
        

        // collect the fields that are NOT on the primary index and NOT deleted from the screen,
        // required and optional apart, keyed by their position in the form so they keep the form order
        TreeMap requiredFields = new TreeMap();
        // Non-key fields are split into required and optional lists, each keeping form order.
        TreeMap optionalFields = new TreeMap();
        FormDef formDef = ScreenMetaData.getFormDef( table.objectName );
        FormFieldDef formFieldDef;
        for( int counter = 0; counter < formDef.formFieldDefs.length; counter++ ) {
        	formFieldDef = formDef.formFieldDefs[counter];
        	FieldDef fieldDef = table.getFieldDefByObjectName( formFieldDef.objectName );

            // skip primary key fields
            if( isPrimaryIndexField(table,fieldDef) ) {
                continue;
            }
            // Skip if field was deleted from screen
            if( isDeletedFromScreen(table,fieldDef) ) {
                continue;
            }
            // Zero-padding keeps the TreeMap's string order equal to form order, e.g. counter 7
            // gives "0007" and 12 gives "0012", correct up to 9999 fields.
            String key = "000" + String.valueOf(counter);
            key = key.substring( key.length() - 4 );
            if( formFieldDef.formFieldType.isRequired(false) ) {
            	requiredFields.put(key, fieldDef);
            }
            else {
            	optionalFields.put(key, fieldDef);
            }
        }
        // Required fields
        for (Iterator it = requiredFields.values().iterator(); it.hasNext();) {
        	FieldDef fieldDef = (FieldDef) it.next();
            // The required flag is read again for styling and is true for every field in this map.
            generateFieldHtml( addScreen, table, fieldDef, formBeanName, formBeanName, NOT_PRIMARY_KEY, 
                    ScreenMetaData.getFormDef( table.objectName ).getFormFieldDefByObjectName( fieldDef.objectName ).formFieldType.isRequired(false) );
        }
    	// A rule row separates required from optional fields.
    	writeln("        <tr>");
    	writeln("            <td colspan=\"2\">");
    	writeln("                <hr>");
    	writeln("            </td>");
    	writeln("        </tr>");
        // Optional fields
        for (Iterator it = optionalFields.values().iterator(); it.hasNext();) {
        	// Optional fields get the plain field style, since their flag is false.
        	FieldDef fieldDef = (FieldDef) it.next();
        	generateFieldHtml( addScreen, table, fieldDef, formBeanName, formBeanName, NOT_PRIMARY_KEY,
                    ScreenMetaData.getFormDef( table.objectName ).getFormFieldDefByObjectName( fieldDef.objectName ).formFieldType.isRequired(false) );
        }
        
        writeln("</table>");

        closeFile();
    }


    
    
    public void generateFieldHtml(
    		boolean addScreen, 
    		TableDef table, 
    		FieldDef fieldDef, 
    		String formName, 
    		String messagePrefix,
    		boolean primaryKey, 
    		boolean required) {
        // No collection prefix and no indexing: the plain table JSP case.
        generateFieldHtml( addScreen, table, fieldDef, formName, messagePrefix,
                           primaryKey, required, "", NOT_PREFIX_INDEXED );
    }
    

    /**
     * Writes one table row: label cell, value cell with the control, optional search button, and
     * the field's validation errors.
     */
    public void generateFieldHtml(
            boolean addScreen, 
            TableDef table, 
            FieldDef fieldDef, 
            String formName, 
            String messagePrefix,
            boolean primaryKey, 
            boolean required,
            String collectionPrefix, 
            boolean isCC) {

    	
        writeln("    <tr>");
        write("        <td width=\"20%\" class=\"");
        // Key styling wins over required styling, which wins over the plain style.
        if( primaryKey ) write("form-keyField-label");
        else if( required ) write("form-reqField-label");
        else write("form-field-label");
        write("\">");
        if( isDynamicLabel(table,fieldDef) ) {
            // When the bean and the message prefix differ (a view header), the label property is
            // read as header.xLabel from the view form.
            String headerPrefix = (formName.equals(messagePrefix) ? "" : "header.");
            writeln();
            writeln( "            <logic:empty property=\""+headerPrefix+getDisplayName(fieldDef)+"Label\" name=\""+formName+"\">" );
            writeln( "                <bean:message key=\""+messagePrefix+"."+getDisplayName(fieldDef)+".label\"/>:" );
            writeln( "            </logic:empty>" );
            writeln( "            <logic:notEmpty property=\""+headerPrefix+getDisplayName(fieldDef)+"Label\" name=\""+formName+"\">" );
            // Prints the page variable defined from the bean's label property, followed by a
            // colon.
            writeln( "                <%="+getDisplayName(fieldDef)+"Label+\":\"%>" );
            writeln( "            </logic:notEmpty>" );
            writeln( "        </td>" );
        }
        else {
            writeln( "<bean:message key=\""+messagePrefix+"."+getDisplayName(fieldDef)+".label\"/>:</td>" );
        }
        write("        <td width=\"80%\" class=\"");
        if( primaryKey ) write("form-keyField-value");
        else if( required ) write("form-reqField-value");
        else write("form-field-value");
        writeln("\">");
        generateFieldHtmlControl( "            ", addScreen, table, fieldDef, formName, primaryKey, collectionPrefix, isCC );
        // Fields with selects get a search button after their control.
        if( fieldHasSelects(table,fieldDef) ) {
            generateFieldSelect( "            ", addScreen, table, fieldDef, formName, primaryKey, collectionPrefix, isCC, NOT_PLACE_HOLDER );
        }
        // Errors are keyed by the display name, the same property the validation file uses.
        writeln( "            <span class=\"error-validation\"><html:errors property=\"" + getDisplayName(fieldDef) + "\"/></span>" );
        writeln( "        </td>" );           
        writeln( "    </tr>" );
    }

    public void generateFieldHtmlControl( String indent, boolean addScreen, TableDef table, FieldDef fieldDef, String formName, boolean primaryKey, 
                                          String collectionPrefix, boolean isCC ) {                                      
        generateFieldHtmlControl( indent, addScreen, table, fieldDef, formName, primaryKey, collectionPrefix, isCC, NOT_PLACE_HOLDER );
    }
    
    public void generatePlaceHolderFieldHtmlControl( String indent, boolean addScreen, TableDef table, FieldDef fieldDef, String formName, 
            boolean primaryKey, String collectionPrefix, boolean isCC ) {                                      
        generateFieldHtmlControl( indent, addScreen, table, fieldDef, formName, primaryKey, collectionPrefix, isCC, PLACE_HOLDER );
    }
    
    
    /**
     * The text goes inside a JSP string, e.g. prefix "detail" and field "code" evaluate at run
     * time to "detail[3].code" when the loop variable i is 3.
     */
    private String genIndexedName(FieldDef fieldDef,String prefix) {
        return prefix + "[\"+String.valueOf(i)+\"]." + getDisplayName(fieldDef);
    }
    
    /**
     * An empty prefix gives the display name; an indexed prefix gives a JSP expression; otherwise
     * "prefix.name", e.g. "header.code".
     */
    private String genPropName(String collectionPrefix, FieldDef fieldDef, boolean isCC) {
        String name;
        if ((collectionPrefix == null) || (collectionPrefix.length() <= 0)) {
            name = getDisplayName(fieldDef);
        } else if (isCC) {
            name = "<%=\""+genIndexedName(fieldDef,collectionPrefix)+"\"%>";
        } else {
            name = collectionPrefix+"."+getDisplayName(fieldDef);
        }
        return name;
    }
    
    /**
     * True when the table's form field entry reports selects; no FormDef or no entry gives false.
     */
    private boolean fieldHasSelects( TableDef table, FieldDef fieldDef ) {
        boolean hasSelects = false;
        FormDef formDef = ScreenMetaData.getFormDef( table.objectName );
        if(formDef != null) {
            FormFieldDef formFieldDef = formDef.getFormFieldDefByObjectName( fieldDef.objectName );
            if( formFieldDef != null && formFieldDef.hasSelects() ) hasSelects = true; 
        }
        return hasSelects;
    }

    /**
     * Writes one control: a No/Yes select, a value-list select, or a text or password input;
     * template mode writes plain disabled HTML named placeHolder with no property binding.
     */
    public void generateFieldHtmlControl(String indent, boolean createWebFile,
                                         TableDef tbl, FieldDef fld,
                                         String wrapperFormName,
                                         boolean displayGroup,
                                         String propNamePrefix,
                                         boolean indexedProps,
                                         boolean createTemplateFile) {
        
        // Tables without a FormDef get no control.
        if (ScreenMetaData.getFormDef(tbl.objectName) == null) {
            // Silently bail if ScreenMetaData cannot be found for this table
            return;
        }
        
        String propName = genPropName(propNamePrefix, fld, indexedProps);
        if (isYesNoField(fld)) {
            if (createTemplateFile)
                write (indent + "<select");
            else
                write (indent + "<html:select");

            // Indexed property values are in single quotes because they contain a JSP expression
            // with double quotes.
            if (!createTemplateFile)
                write (" property=" +
                       (indexedProps ? "'" : "\"") + propName +
                       (indexedProps ? "'" : "\""));

            write (" name=\"" +
                   (createTemplateFile ? PLACE_HOLDER_ID : wrapperFormName) +
                   "\"" );

            // Selects use disabled rather than readonly.
            writeControlAttributes(fld, displayGroup, indexedProps,
                                   createTemplateFile, NOT_EDIT_CONTROL,
                                   NOT_FIELD_SELECT);
            writeln(" >");

            // Template selects start with an empty option so nothing appears chosen.
            if (createTemplateFile)
                writeln (indent + "    " + "<option value=\"\"></option>");

            writeln (indent + "    " +
                     (createTemplateFile ? "<option" : "<html:option") +
                     " value=\"N\">No"+
                     (createTemplateFile ? "</option>" : "</html:option>"));

            writeln (indent + "    " +
                     (createTemplateFile ? "<option" : "<html:option") +
                     " value=\"Y\">Yes" +
                     (createTemplateFile ? "</option>" : "</html:option>"));

            writeln (indent +
                     (createTemplateFile ? "</select>" : "</html:select>"));

        } else if (fld.hasValueList()) {

            if (createTemplateFile)
                write (indent + "<select");
            else
                write( indent + "<html:select" );

            if ( !createTemplateFile )
                write( " property=" +
                       (indexedProps ? "'" : "\"") + propName +
                       (indexedProps ? "'" : "\"")
                     );

            write( " name=\"" +
                   (createTemplateFile ? PLACE_HOLDER_ID : wrapperFormName) + "\"");

            writeControlAttributes(fld, displayGroup, indexedProps, createTemplateFile,
                                   NOT_EDIT_CONTROL, NOT_FIELD_SELECT);
            writeln(" >");

            if (createTemplateFile)
                writeln (indent + "    " + "<option value=\"\"></option>");
            // Options follow the value list's key order; each label is "key - message", or a
            // single space when the message id is null.
            String[] sval = (String[]) fld.valueList.entries.
                            keySet().toArray(new String[] {}
                    );

            for (int i = 0; i < sval.length; i++) {
                write( indent + "    " +
                       (createTemplateFile ? "<option" : "<html:option") +
                       " value=\"" + sval[i] + "\">");
                String s = (String) fld.valueList.entries.get(sval[i]);
                if ( s == null ) {
                    write(" ");
                }
                else {
                      write(sval[i]+" - ");
                      write("<bean:message key=\""+s+"\"/>");
                }
                writeln (createTemplateFile ? "</option>" : "</html:option>");
            }
            writeln( indent + (createTemplateFile ? "</select>" : "</html:select>"));

        } else {
            // The form field type decides between a password and a text input.
            boolean isPasswordField = ScreenMetaData.getFormDef(tbl.objectName).
                                      getFormFieldDefByObjectName(fld.objectName).
                                      formFieldType.isPassword();

            if ( createTemplateFile )
                write( indent + "<input type=\"" + (isPasswordField ? "password" : "text") + "\"");
            else
                write( indent + "<html:" + (isPasswordField ? "password" : "text") );

            if ( !createTemplateFile )
                write( " property=" +
                       (indexedProps ? "'" : "\"") + propName +
                       (indexedProps ? "'" : "\"")
                     );
            write( " name=\"" + (createTemplateFile ? PLACE_HOLDER_ID : wrapperFormName) + "\"" );

            // if we're creating a template put empty value.
            if (createTemplateFile) {
                write (" value=\"\"" );
            }
            // Long fields are shortened, e.g. length 45 gives size 30, while length 30 or less is
            // used as it is.
            int length = (fld.length > 30) ? ((fld.length * 2) / 3) : fld.length;
            write( " size=\"" + length + "\"" );

            writeControlAttributes(fld, displayGroup, indexedProps, createTemplateFile,
                                   EDIT_CONTROL, NOT_FIELD_SELECT);

            writeln( " />" );
        }
    }

    /**
     * Writes the search submit button for a field with selects; its property encodes the table to
     * search and the field to fill, e.g. buttonSearch_Customer_code.
     */
    public void generateFieldSelect(String indent, boolean createWebFile,
                                    TableDef tbl, FieldDef fld,
                                    String wrapperFormName, boolean displayGroup, String propNamePrefix,
                                    boolean indexedProps,
                                    boolean createTemplateFile) {

        if (ScreenMetaData.getFormDef(tbl.objectName) == null) {
            // Silently bail if ScreenMetaData cannot be found for this table
            return;
        }

        String propName = genPropName(propNamePrefix, fld, indexedProps);
        // The searched table comes from the form field's selectDef.
        String associatedTableName = ScreenMetaData.getFormDef(tbl.objectName).
                                     getFormFieldDefByObjectName(fld.objectName).
                                     selectDef.tableName;

        write( indent + "<html:submit" );

        write( " property=" );
        // Template rows get a placeholder property; indexed rows build the name with the row index
        // in a JSP expression.
        if ( createTemplateFile )
            write("\"" + PLACE_HOLDER_ID + "\"");
        else
            if ( indexedProps )
                write("'<%=\"buttonSearch_" + associatedTableName + "_" +
                      genIndexedName(fld, propNamePrefix) + "\"%>'");
            else
                write("\"buttonSearch_" + associatedTableName + "_" + propName + "\"");

        writeControlAttributes(fld, displayGroup, indexedProps, createTemplateFile,
                               NOT_EDIT_CONTROL, FIELD_SELECT);

        write(">");
        write("<bean:message key=\"button.search\"/>");
        writeln("</html:submit>");
    }

    /**
     * Writes the disabled or readonly attribute and the style attribute, either as fixed values
     * for templates or as JSP expressions asking viewInfo.isReadOnly for the field.
     */
    private void writeControlAttributes(FieldDef fld,
                                        boolean displayGroup,
                                        boolean indexedProps,
                                        boolean createTemplateFile,
                                        boolean editControl,
                                        boolean fieldSelect) {

        if ( createTemplateFile ) {

            // write to template
            write( " " + (editControl ? "readonly" : "disabled") + "=\"true\"" );
            // Template controls are always disabled or readonly and use the disabled style for
            // their section.
            write( " " + (fieldSelect ? "styleClass" : "class") + "=\"" +
                   (indexedProps ? "form-detailSection-control-disabled" : "form-control-disabled") + "\"");
        }
        else {
            // write to jsp

            /**
             * <pre>
             *     disabled="<%= (viewInfo.isReadOnly("id")) ? true : false %>"
             *     styleClass="<%= (viewInfo.isReadOnly("id")) ?
             *                      "form-control-disabled" :
             *                      "form-control" %>"
             *
             * for indexed props in a display group:
             *
             *     disabled="<%=
             *          (viewInfo.isReadOnly("id")) ?
             *              true
             *              : recExists.booleanValue() %>"
             *     styleClass="<%=
             *         (viewInfo.isReadOnly("id")) ||
             *             recExists.booleanValue() ?
             *                 "form-detailSection-control-disabled" :
             *                     "form-detailSection-control"%>"
             *
             * for detail section:
             *           disabled="<%= (viewInfo.isReadOnly("id")) ? true : false %>"
             *           styleClass="<%= (viewInfo.isReadOnly("id")) ?
             *                   "form-detailSection-control-disabled" :
             *                   "form-detailSection-control" %>"
             * </pre>
             */

            if (indexedProps && displayGroup) {
                // indexed props in a display group
                write( " " + (editControl ? "readonly" : "disabled") +
                       "=\"<%= (viewInfo.isReadOnly(" +
                       "\\\"" + getDisplayName(fld) + "\\\")) ? true : " +
                       "recExists.booleanValue() %>\"" );

                // Inside a display group a stored row is also locked, so recExists decides both
                // attributes; the escaped quotes come out as \" inside the JSP expression.
                write( " styleClass=\"<%= (viewInfo.isReadOnly(" +
                       "\\\"" + getDisplayName(fld) + "\\\")) || "+
                       "recExists.booleanValue() ? " +
                       "\\\"form-detailSection-control-disabled\\\" : " +
                       "\\\"form-detailSection-control\\\" %>\"" );
            }
            else if (indexedProps) {
                // detail section
                write( " " + (editControl ? "readonly" : "disabled") +
                       "=\"<%= (viewInfo.isReadOnly(" +
                       "\\\"" + getDisplayName(fld) + "\\\")) ? true : " +
                       "false %>\"" );

                // Detail-section controls lock only on viewInfo and use the detail-section styles.
                write( " styleClass=\"<%= (viewInfo.isReadOnly(" +
                       "\\\"" + getDisplayName(fld) + "\\\")) ? "+
                       "\\\"form-detailSection-control-disabled\\\" : " +
                       "\\\"form-detailSection-control\\\" %>\"" );
            }
            else {
                // normal
                write( " " + (editControl ? "readonly" : "disabled") +
                       "=\"<%= (viewInfo.isReadOnly(" +
                       "\\\"" + getDisplayName(fld) + "\\\")) ? true : " +
                       "false %>\"" );

                // Normal form controls lock only on viewInfo and use the plain form styles.
                write( " styleClass=\"<%= (viewInfo.isReadOnly(" +
                       "\\\"" + getDisplayName(fld) + "\\\")) ? "+
                       "\\\"form-control-disabled\\\" : " +
                       "\\\"form-control\\\" %>\"" );
            }
        }
    }

    /**
     * Writes an XML-producing JSP per table that returns the operation, field labels, the current
     * or listed records and a status for the XML action mapping.
     */
    public void generateXmls(TableDef tbl) {

        if (ScreenMetaData.getFormDef(tbl.objectName) == null) {
            // Silently bail if ScreenMetaData cannot be found for this table
            return;
        }
        
        openFile(adminBasePath+File.separator+"screens"+File.separator+"jsp"+File.separator+"xml",
                 tbl.objectName+".jsp", false);
        // The object variable name becomes the response id, and the form name the session bean the
        // page reads.
        String objectVariableName = lowCaseFirstChar(tbl.objectName);
        String formName = lowCaseFirstChar(tbl.objectName) + "Form";
        String formListName = formName + "List";
        String varName = "local" + upCaseFirstChar(formName);

        writeln("<?xml version=\"1.0\"?>");
        writeln("<%@ page contentType=\"text/xml\" %>");
        writeln("<%");
        writeln("   // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateXmls()");
        writeln("   // GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln();
        writeln("   // " + getJspVersionString());
        writeln("%>");
        writeln();
        writeln("<%@ taglib uri=\"/tags/struts-bean\" prefix=\"bean\" %>");
        writeln("<%@ taglib uri=\"/tags/struts-html\" prefix=\"html\" %>");
        writeln("<%@ taglib uri=\"/tags/struts-logic\" prefix=\"logic\" %>");
        writeln();
        writeln("<%@ page import=\"com.lorrovia.bpm.admin.screens.actionforms." +
                upCaseFirstChar(formName) + "\" %>");
        writeln();
        writeln("<bean:header id=\"hostAndPort\" name=\"Host\" />");
        writeln("<!DOCTYPE bpm-access-return PUBLIC");
        writeln("    \"-//Lawson Software//DTD BPM Application 1.0//EN\"");
        writeln("    \"http://<bean:write name=\"hostAndPort\" />/bpm/admin/screens/jsp/xml/dtd/bpm-access-return_1_0.dtd\">");
        writeln();
        writeln("<bpm-access-return id=\"" + objectVariableName + "\">");
        writeln();
        writeln("    <i18n-str><![CDATA[<bean:message key=\""+formName+".header.label\"/>]]></i18n-str>");
        writeln();
        writeln("    <operation id=\"<bean:write name=\""+formName+"\" property=\"bpmCmd.method\" />\" >");
        writeln("        <!-- input-data is optional, only available when method = debug -->");
        writeln("        <logic:equal name=\""+formName+"\" property=\"bpmCmd.method\" value=\"debug\">");
        writeln("        <input-data>");

        // Every field not deleted from the screen is echoed as input-data, but only when the
        // method is debug.
        for (int i = 0; i < tbl.fields.length; i++) {
            FieldDef fld = tbl.fields[i];
            if (!isDeletedFromScreen(tbl,fld)) {
                writeln("            <param>");
                writeln("                <param-name>" + getDisplayName(fld) + "</param-name>");
                writeln("                <param-value><![CDATA[<bean:write name=\""+formName+"\" property=\""+
                                                 getDisplayName(fld)+"\" />]]></param-value>");
                writeln("            </param>");
            }
        }
        writeln("        </input-data>");
        writeln("        </logic:equal>");
        writeln("    </operation>");
        writeln();
        writeln("    <return-data>");
        writeln("        <record-header>");
        for (int i = 0; i < tbl.fields.length; i++) {
            FieldDef fld = tbl.fields[i];
            if (!isDeletedFromScreen(tbl,fld)) {
                writeln("            <field id=\"" + getDisplayName(fld) + "\">");
                writeln("                <i18n-str><![CDATA[<bean:message key=\""+
                                                 formName+"."+getDisplayName(fld)+".label\"/>]]></i18n-str>");
                writeln("            </field>");
            }
        }
        writeln("        </record-header>");
        writeln();
        writeln("        <logic:notEqual name=\""+formName+"\" property=\"bpmCmd.method\" value=\"debug\">");
        writeln("        <logic:notEqual name=\""+formName+"\" property=\"bpmCmd.method\" value=\"discovery\">");
        writeln();
        // Methods other than getAll put the single session form in a one-element list, so one
        // iterate serves both cases.
        writeln("            <logic:notEqual name=\""+formName+"\" property=\"bpmCmd.method\" value=\"getAll\">");
        writeln("            <%");
        writeln("                java.util.List list = new java.util.ArrayList();");
        writeln("                list.add(session.getAttribute(\""+formName+"\"));");
        writeln("                request.setAttribute(\""+formListName+"\", list);");
        writeln("            %>");
        writeln("            </logic:notEqual>");
        writeln();
        // The record count is the list size, e.g. 1 for inquire.
        writeln("        <bean:size id=\"numrecs\" name=\""+formListName+"\"/>");
        writeln("        <records number=\"<bean:write name=\"numrecs\"/>\">");
        writeln("            <logic:iterate id=\""+varName+"\" name=\""+formListName+"\" >");
        writeln("            <record>");
        writeln("                <field-list>");
        for (int i = 0; i < tbl.fields.length; i++) {
            FieldDef fld = tbl.fields[i];
            if (!isDeletedFromScreen(tbl,fld)) {
                writeln("                    <field id=\"" + getDisplayName(fld) + "\">");
                writeln("                        <value><![CDATA[<bean:write name=\""+
                        varName+"\" property=\""+getDisplayName(fld)+"\"/>]]></value>");
                writeln("                    </field>");
            }
        }
        writeln("                </field-list>");
        writeln("            </record>");
        writeln("            </logic:iterate>");
        writeln("        </records>");
        writeln();
        writeln("        </logic:notEqual>");
        writeln("        </logic:notEqual>");
        writeln();
        writeln("    </return-data>");
        writeln();
        writeln("    <status>");
        // Errors give return code 1 with their messages; without errors, plain messages give code
        // 0.
        writeln("        <logic:messagesPresent>");
        writeln("            <return-code>1</return-code>");
        writeln();
        writeln("            <html:messages id=\"errs\">");
        writeln("            <return-message>");
        writeln("                <![CDATA[<bean:write name=\"errs\"/>]]>");
        writeln("            </return-message>");
        writeln("            </html:messages>");
        writeln("        </logic:messagesPresent>");
        writeln();
        writeln("        <logic:messagesNotPresent>");
        writeln("            <logic:messagesPresent message=\"true\">");
        writeln("                <return-code>0</return-code>");
        writeln();
        writeln("                <html:messages id=\"msgs\" message=\"true\">");
        writeln("                <return-message>");
        writeln("                    <![CDATA[<bean:write name=\"msgs\"/>]]>");
        writeln("                </return-message>");
        writeln("                </html:messages>");
        writeln("            </logic:messagesPresent>");
        writeln("        </logic:messagesNotPresent>");
        writeln("    </status>");
        writeln();
        writeln("</bpm-access-return>");

        closeFile();
    }

    /**
     * Form-bean definitions for every table with a FormDef, naming SecuredXForm for secured forms.
     */
    public void generateFormBeanInclude() {
        String outFile = "FormBeanDefinitions.xml";
        String outputDir = adminBasePath + File.separator + "WEB-INF";
        System.out.println("Generating: " + outFile);
        openFile(outputDir, outFile, false);
        writeln("<!--");
        writeln("  ***  Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateFormBeanInclude()");
        writeln("  ***  GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln();
        writeln("       " + getJspVersionString());
        writeln("-->");
        writeln();

        for (int i = 0; i < MetaData.databaseTableDefList.length; i++) {
            TableDef tbl = MetaData.databaseTableDefList[i];
            if (ScreenMetaData.getFormDef(tbl.objectName) != null) {
                String formName =  tbl.objectName + "Form";
                writeln("<form-bean" );
                writeln("    name=\"" + lowCaseFirstChar(formName) + "\"");
                write("    type=\"com.lorrovia.bpm.admin.screens.actionforms.");

                if (ScreenMetaData.getFormDef(tbl.objectName).isSecured())
                    write("Secured" + upCaseFirstChar(formName));
                else
                    write(formName);
                writeln("\"/>");
                writeln();
            }
        }
        closeFile();
    }

    /**
     * Action mappings only for forms marked UI-accessible: session scope, dispatch on the method
     * parameter, success and fail back to the table's tile.
     */
    public void generateHtmlActionMappingInclude() {
        String outFile = "HtmlActionMappings.xml";
        String outputDir = adminBasePath + File.separator + "WEB-INF";
        System.out.println("Generating: " + outFile);
        openFile(outputDir, outFile, false);
        writeln("<!--");
        writeln("  ***  Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateHtmlActionMappingInclude()");
        writeln("  ***  GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln();
        writeln("       " + getJspVersionString());
        writeln("-->");
        writeln();

        for (int i = 0; i < MetaData.databaseTableDefList.length; i++) {
            TableDef tbl = MetaData.databaseTableDefList[i];
            FormDef form = ScreenMetaData.getFormDef(tbl.objectName);
            if (form != null && form.isUIAccessible()) {
                String formName = tbl.objectName + "Form";
                String fileName = tbl.objectName + "Action";
                // The tile name matches the one generateTileDefinitions writes, e.g.
                // tiles:forms.workUnit.
                String inputName = "tiles:forms."+lowCaseFirstChar(tbl.objectName);
                writeln("         <!-- Auto generated -->");
                writeln("<action");
                writeln("    path=\"/"+lowCaseFirstChar(formName)+"\"");
                writeln("    type=\"com.lorrovia.bpm.admin.screens.actions."+fileName+"\"");
                writeln("    name=\""+lowCaseFirstChar(formName)+"\"");
                writeln("    validate=\"true\"");
                writeln("    parameter=\"method\"");
                writeln("    scope=\"session\"");
                writeln("    input=\""+inputName+"\">");
                writeln("    <forward name=\"success\" path=\""+inputName+"\"/>");
                writeln("    <forward name=\"fail\" path=\""+inputName+"\"/>");
                writeln("</action>");
                writeln();
            }
        }
        closeFile();
    }

    /**
     * The XML mappings use /xml/ paths and forward to the table's XML JSP; the change and delete
     * actions accept these paths without a prior inquire.
     */
    public void generateXmlActionMappingInclude() {
        String outFile = "XmlActionMappings.xml";
        String outputDir = adminBasePath + File.separator + "WEB-INF";
        System.out.println("Generating: " + outFile);
        openFile(outputDir, outFile, false);
        writeln("<!--");
        writeln("  ***  Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateXmlActionMappingInclude()");
        writeln("  ***  GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln();
        writeln("       " + getJspVersionString());
        writeln("-->");
        writeln();

        for (int i = 0; i < MetaData.databaseTableDefList.length; i++) {
            TableDef tbl = MetaData.databaseTableDefList[i];
            FormDef form = ScreenMetaData.getFormDef(tbl.objectName);
            if (form != null && form.isXMLAccessible()) {
                String formName = tbl.objectName + "Form";
                String fileName = tbl.objectName + "Action";
                String inputName = "/admin/screens/jsp/xml/" + tbl.objectName +".jsp";
                writeln("         <!-- Auto generated -->");
                writeln("<action");
                writeln("    path=\"/xml/" + lowCaseFirstChar(formName) + "\"");
                writeln("    type=\"com.lorrovia.bpm.admin.screens.actions."+fileName+"\"");
                writeln("    name=\"" + lowCaseFirstChar(formName) + "\"");
                writeln("    validate=\"true\"");
                writeln("    parameter=\"method\"");
                writeln("    scope=\"session\"");
                writeln("    input=\"" + inputName + "\">");
                writeln("    <forward name=\"success\" path=\"" + inputName + "\"/>");
                writeln("    <forward name=\"fail\" path=\"" + inputName + "\"/>");
                writeln("</action>");
                writeln();
            }
        }
        closeFile();
    }
	
	/**
	 * Generate FormValidations.xml.
	 */
	public void generateValidationFile() 
	{
		// Writes the validator file with one form per table, named like the form beans.
		String filename = "FormValidations.xml";
		String subdir = adminBasePath+File.separator+"WEB-INF";
		System.out.println("Generating "+filename+"...");
		openFile(subdir, filename, false);
		
		writeln("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
		writeln();
		writeln("<!--");
		writeln("  ***  Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateValidationFile()");
		writeln("  ***  GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
		writeln();
		writeln("       "+getJspVersionString());
		writeln("-->");
		writeln();
		writeln("<form-validation>");
		writeln();
		writeln("<formset>");
		writeln();
		
		for (int i=0; i<MetaData.databaseTableDefList.length; i++)
		{
			TableDef tableDef = MetaData.databaseTableDefList[i];
			String formName = this.lowCaseFirstChar(tableDef.objectName+"Form");	
			genFormValidations(tableDef, formName);		
		}
		
		writeln("</formset>");
		writeln();
		writeln("</form-validation>");
		closeFile();
	}
	
	
	
	/**
	 * Writes one validator form: for each field still on screen, its depends list, its label
	 * argument and the variables each validation needs.
	 */
	private void genFormValidations(TableDef tableDef, String formName) 
	{
		writeln("    <!-- ******************** "+formName+" ******************** -->");
		writeln("    <!-- Auto generated -->");
		writeln("    <form name=\""+formName+"\">");
		FieldDef field;
		Validation validation;
		
		for (int x=0; x<tableDef.fields.length; x++)
		{
			field = tableDef.fields[x];
			// Fields deleted from the screen get no validation entry.
			if (isDeletedFromScreen(tableDef,field)) continue;
			// The depends list joins each validation's toString, e.g. "required,mask".
			writeln("        <field property=\""+getDisplayName(field)+"\" depends=\""+getAllValidationTypes(field.validationTypes)+"\">");
			writeln("            <arg0 key=\""+lowCaseFirstChar(tableDef.objectName+"Form")+"."+getDisplayName(field)+".label\"/>"); // use this for resources
			
			// Three passes keep the elements grouped: arguments first, then mask messages, then
			// variables.
			for (int y=0; y<field.validationTypes.length; y++)
			{
				validation = field.validationTypes[y];
				if (validation instanceof Validation.MaxLength)
				{
					writeln("            <arg1 name=\"maxlength\" key=\"${var:maxlength}\" resource=\"false\"/>");
				}
				else if (validation instanceof Validation.MinLength)
				{
					writeln("            <arg1 name=\"minlength\" key=\"${var:minlength}\" resource=\"false\"/>");
				}
				else if (validation instanceof Validation.Range)
				{
					writeln("            <arg1 name=\"range\" key=\"${var:min}\" resource=\"false\"/>");
					writeln("            <arg2 name=\"range\" key=\"${var:max}\" resource=\"false\"/>");
				}
			}
			
			for (int y=0; y<field.validationTypes.length; y++)
			{
				validation = field.validationTypes[y];
				// YesNoMask is handled as a Mask, giving a message only when a message resource id
				// is set.
				if ((validation instanceof Validation.Mask) || (validation instanceof Validation.YesNoMask))
				{
					Validation.Mask mask = (Validation.Mask) validation;
					if (mask.msgResourceId != null)
						writeln("            <msg name=\"mask\" key=\""+mask.msgResourceId+"\"/>");
				}	
			}
			
			
			for (int y=0; y<field.validationTypes.length; y++)
			{
				validation = field.validationTypes[y];
				if ((validation instanceof Validation.Mask) || (validation instanceof Validation.YesNoMask))
				{
					writeln("            <var>");
					writeln("                <var-name>mask</var-name>");
					writeln("                <var-value>"+((Validation.Mask) validation).mask+"</var-value>");
					writeln("            </var>");
				}	
				else if (validation instanceof Validation.MaxLength)
				{
					writeln("            <var>");
					writeln("                <var-name>maxlength</var-name>");
					writeln("                <var-value>"+((Validation.MaxLength) validation).size+"</var-value>");
					writeln("            </var>");
				}
				else if (validation instanceof Validation.MinLength)
				{
					writeln("            <var>");
					writeln("                <var-name>minlength</var-name>");
					writeln("                <var-value>"+((Validation.MinLength) validation).size+"</var-value>");
					writeln("            </var>");
				}
				else if (validation instanceof Validation.Range)
				{
					writeln("            <var>");
					writeln("                <var-name>min</var-name>");
					writeln("                <var-value>"+((Validation.Range) validation).minValue+"</var-value>");
					writeln("            </var>");
					writeln("            <var>");
					writeln("                <var-name>max</var-name>");
					writeln("                <var-value>"+((Validation.Range) validation).maxValue+"</var-value>");
					writeln("            </var>");
				}
				else if (validation instanceof Validation.Date)
				{
					writeln("            <var>");
					writeln("                <var-name>datePattern</var-name>");
					writeln("                <var-value>"+((Validation.Date) validation).datePattern+"</var-value>");
					writeln("            </var>");
				}
				else if (validation instanceof Validation.Time)
				{
					// Times use the datePattern variable name with the time pattern as value.
					writeln("            <var>");
					writeln("                <var-name>datePattern</var-name>");
					writeln("                <var-value>"+((Validation.Time) validation).timePattern+"</var-value>");
					writeln("            </var>");
				}
			}
			
			writeln("        </field>");
		}
		
		writeln("    </form>");
		writeln();				
	}


	/**
	 * Generate TileDefinitions.xml.
	 */
	public void generateTileDefinitions() 
	{
		// Writes a Tiles definition per table with a FormDef, extending the shared form template.
		String filename = "TileDefinitions.xml";
		String subdir = adminBasePath+File.separator+"WEB-INF";
		System.out.println("Generating "+filename+"...");
		openFile(subdir, filename, false);
		
		writeln("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
		writeln();
		writeln("<!--");
		writeln("  ***  Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateTileDefinitions()");
		writeln("  ***  GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
		writeln();
		writeln("       "+getJspVersionString());
		writeln("-->");
		writeln();
		writeln("<tiles-definitions>");
		writeln();
		
		for (int i=0; i<MetaData.databaseTableDefList.length; i++)
		{
			TableDef tableDef = MetaData.databaseTableDefList[i];
			// Tables without a FormDef get no tile.
			if (ScreenMetaData.getFormDef(tableDef.objectName) == null) continue;  
			
			IndexDef indexDef = tableDef.indexes[tableDef.primaryIndex];
			String formName = this.lowCaseFirstChar(tableDef.objectName+"Form");
			String tileName = "tiles:forms."+this.lowCaseFirstChar(tableDef.objectName);
		
			writeln("    <!-- Auto generated -->");
			writeln("    <definition name=\""+tileName+"\" extends=\"tiles:template.form\">");
			writeln("        <put name=\"title\" value=\""+formName+".title.label\" />");
			writeln("        <put name=\"tableHeaderLabel\" value=\""+formName+".header.label\" />");
			writeln("        <put name=\"tableName\" value=\""+tableDef.objectName+" ("+tableDef.ldasName+")\" />");
			writeln("        <put name=\"actionPath\" value=\"/"+formName+"\" />");	
			
			write("        <put name=\"focusField\" value=\"");
			// Focus goes to the first primary index field, or "" for an empty index.
			write (indexDef.objectNames.length > 0 ? indexDef.objectNames[0] : "");
			writeln("\" />");
			
			writeln("        <put name=\"formBody\" value=\"/admin/screens/jsp/html/"+tableDef.objectName+".jsp\" />");
		
			writeln("    </definition>");
			writeln();
		}
	
		writeln("</tiles-definitions>");
		closeFile();
	}		
	
	
	
	/**
	 * Generate ResetMap.java.
	 */
	public void generateResetMap() 
	{
		// Writes ResetMap.java with one static map of display name to default for every table; a
		// name used by several tables ends with the value of the last one put.
		String filename = "ResetMap.java";
		String subdir = adminBasePath+File.separator+"screens"+File.separator+"common";
		System.out.println("Generating "+filename+"...");
		openFile(subdir, filename, false);
		
		writeln("package com.lorrovia.bpm.admin.screens.common;");
		writeln();
		writeln("import java.util.HashMap;");
		writeln("import java.util.Map;");
		writeln();
		writeln("/**");
		writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateResetMap()");
		writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
		writeln(" */");
		writeln();
		writeln("public class ResetMap {");
		writeln("    "+getJavaVersionString());
		writeln();
		writeln("    private static final Map resetMap = new HashMap();");
		writeln();
		writeln("    static {");
		
		for (int i=0; i<MetaData.databaseTableDefList.length; i++)
		{
			TableDef tableDef = MetaData.databaseTableDefList[i];
			String formName = this.lowCaseFirstChar(tableDef.objectName+"Form");
			writeln("        // "+formName+"   *** Auto-generated ***");

			for (int x=0; x<tableDef.fields.length; x++)
			{
				FieldDef field = tableDef.fields[x];
				write("        resetMap.put(\""+getDisplayName(field)+"\", ");
				write(field.defaultValue != null ? "\""+(String) field.defaultValue+"\""  : "null");
				writeln(");");	
			}
			writeln();
		}

		writeln("    }");
		writeln();
		writeln("    private ResetMap() {");
		writeln("    }");
		writeln();
		writeln("    public static Map getResetMap() {");
		writeln("        return resetMap;");
		writeln("    }");
		writeln();
		writeln("}");
		closeFile();
	}		
	
	
	
	/**
	 * Generate initial_resources.txt.
	 */
	public void generateResourceStrings() 
	{
		// Writes default English labels for each table and field, e.g. table "WorkUnit" gives
		// workUnitForm.title.label=Work Unit Table.
		String filename = "initial_resources.txt";
		String subdir = adminBasePath+File.separator+"screens"+File.separator+"resources";
		System.out.println("Generating "+filename+"...");
		openFile(subdir, filename, false);
		
		TableDef tableDef;
		FieldDef field;
		
		for (int i=0; i<MetaData.databaseTableDefList.length; i++)
		{
			tableDef = MetaData.databaseTableDefList[i];
			String formName = this.lowCaseFirstChar(tableDef.objectName+"Form");
			
			writeln("# -- "+this.upCaseFirstChar(formName)+" --");	
			// Table labels come from generateLabel on the object name.
			writeln(formName+".title.label="+generateLabel(tableDef.objectName)+" Table");	
			writeln(formName+".header.label="+generateLabel(tableDef.objectName));	
			
			for (int x=0; x<tableDef.fields.length; x++)
			{
				field = tableDef.fields[x];
				writeln(formName+"."+getDisplayName(field)+".label="+generateLabel(field.objectName));
			}
		
			writeln();
		}
	
		closeFile();
	}	
	
	
	
	/**
	 * Generate View Action Forms.
	 */
	public void generateViewActionForms(ViewDef viewDef) 
	{ 
		// Writes the view form holding a header form bean and a Vector of detail form beans, with
		// paging, key syncing and filler rows.
		openFile(adminBasePath+File.separator+"screens"+File.separator+"actionforms"+File.separator+"views", 
				viewDef.objectName+"Form.java", false);
		
		// Header and detail tables come from MetaData by the names in the view definition.
		TableDef headerTable = MetaData.getTableDef(viewDef.headerTableName);
		TableDef detailTable = MetaData.getTableDef(viewDef.detailTableName);
		
		String headerFormName = headerTable.objectName+"Form";
		String headerFormVarName = lowCaseFirstChar(headerFormName);
		
		String detailFormName = detailTable.objectName+"Form";
		String detailFormVarName = lowCaseFirstChar(detailFormName);
		
		writeln("package com.lorrovia.bpm.admin.screens.actionforms.views;");
		writeln();
		writeln("import java.util.*;");
		writeln("import javax.servlet.http.HttpServletRequest;");
		writeln();
		writeln("import org.apache.struts.action.*;");
		writeln("import org.apache.struts.validator.*;");
		writeln();
		writeln("import com.lorrovia.bpm.admin.screens.common.*;");
		writeln("import com.lorrovia.bpm.admin.screens.actionforms.*;");
		writeln("import com.lorrovia.bpm.admin.screens.actions."+detailTable.objectName+"Action;");
		writeln("import com.lorrovia.bpm.db.model.helper."+detailTable.objectName+"Detail;");		      
		writeln();
		writeln("/**");
		writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActionForms()");
		writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
		writeln(" */");
		writeln();
		writeln("public class "+viewDef.objectName+"Form extends ViewBaseForm {");
		writeln("    "+getJavaVersionString());
		writeln();
		writeln("    // Header form and detail forms list");
		writeln("    private "+headerFormName+" "+headerFormVarName+";");
		writeln("    private Vector "+detailFormVarName+"List;");
		writeln();
		writeln();
		writeln("    // Getters - header form and detail forms list");
		writeln("    public BaseForm getHeader() { return "+headerFormVarName+"; }");
		writeln("    public BaseForm getNewDetail() { return new "+detailFormName+"(); }");
		writeln("    protected List getDetailList() { return "+detailFormVarName+"List; }");
		// The page size is fixed by the view definition's numDetailLines.
		writeln("    protected int getDefaultListNumDisplay() { return "+viewDef.numDetailLines+"; }");
		writeln();
		// Out-of-range indexes give null on get and are ignored on set.
		writeln("    public BaseForm getDetail(int index) {");
		writeln("        if (index < 0 || index >= "+detailFormVarName+"List.size()) {");
		writeln("            return null;");
		writeln("        }");
		writeln("        else {");
		writeln("            return (BaseForm) "+detailFormVarName+"List.get(index);");
		writeln("        }");
		writeln("    }");
		writeln();
		writeln();
		writeln("    // Setters - header form and detail forms list");
		writeln("    public void setHeader(BaseForm headerForm) { this."+headerFormVarName+" = ("+headerFormName+") headerForm; }");
		writeln();
		writeln("    public void setDetail(int index, BaseForm detailForm) {");
		writeln("        if (index < 0 || index >= "+detailFormVarName+"List.size()) {");
		writeln("            return;");
		writeln("        }");
		writeln("        else {");
		writeln("            "+detailFormVarName+"List.set(index,detailForm);");
		writeln("        }");
		writeln("    }");
		writeln();
		writeln("    public void addDetail(BaseForm detailForm) {");
		writeln("        "+detailFormVarName+"List.add(detailForm);");
		writeln("    }");
		writeln();
		writeln("    public "+viewDef.objectName+"Form() {");
		writeln();
		writeln("        // instantiate the header form & detail forms list");
		writeln("        "+headerFormVarName+" = new "+headerFormName+"();");
		writeln("        "+detailFormVarName+"List = new Vector();");
		writeln();
		// The header bean's index is set to its primary index at construction.
		writeln("        "+headerFormVarName+".determineIndex(); // init index");
		writeln("    }");
		writeln();
		writeln("    // -----------------------------------------------------");
		writeln();
		writeln("    protected void setFormDefaults() {");
		writeln("    }");
		writeln();
		
		writeln("    public String getFormName() { return \""+lowCaseFirstChar(viewDef.objectName)+"Form\"; }");
		writeln();
		writeln("    public int getDetailCount() {");
		writeln("        return "+detailFormVarName+"List.size();");
		writeln("    }");
		writeln();
		writeln("    public void deleteDetailList() {");
		writeln("        "+detailFormVarName+"List.clear();");
		writeln("    }");
		writeln();
		writeln("    public void syncDetailForeignKeysToHeader() {");
		writeln("        "+headerFormName+" headerForm = ("+headerFormName+") getHeader();");
		writeln("        "+detailFormName+" detailForm;");
		writeln();
		writeln("        for (int i=0; i<getDetailCount(); i++) {");
		writeln("            detailForm = ("+detailFormName+") getDetail(i);");
		writeln();
		writeln("            // copy header key fields into detail rec");
		writeln("            syncDetailForeignKeysToHeader(headerForm,detailForm);");
		writeln("        }");
		writeln("    }");
		writeln();
		// Copies each foreign key from the header getter named by parentObjectName to the detail
		// setter named by objectName.
		writeln("    public void syncDetailForeignKeysToHeader("+headerFormName+" headerForm, "+detailFormName+" detailForm) {");
		
		
		for (int i=0; i<viewDef.foreignKeys.length; i++)
		{
			writeln("        detailForm.set"+upCaseFirstChar(viewDef.foreignKeys[i].objectName)+"(headerForm.get"+upCaseFirstChar(viewDef.foreignKeys[i].parentObjectName)+"());");
		}
		
		writeln("    }");
		writeln();
		writeln("    public BaseForm createDetailFiller() {");
		writeln("        // create new detail form bean");
		writeln("        "+detailFormName+" detailForm = new "+detailFormName+"();");
		writeln();
		writeln("        // initialize the non-foreign key fields in the form");
		
	
		FieldDef field;
		for (int i=0; i<detailTable.fields.length; i++)
		{
			field = detailTable.fields[i];				
			
			// Filler values: the field default, else the first value-list key, else "".
			if (!viewDef.isForeignKeyField(field.objectName)) {
				write("        detailForm.set"+upCaseFirstChar(field.objectName)+"(");
				if (field.defaultValue != null) {
					writeln("\""+(String) field.defaultValue+"\"); // use the default value");
				}
				else if (field.hasValueList()) {
				    String [] strAry = (String []) field.valueList.entries.keySet().toArray(new String[0]);    
					writeln("\""+strAry[0]+"\"); // use a value from the value list");
				}
				else {
					writeln("\"\");");
				}
			}
		}
	
		writeln();
		writeln("        // fill detail bean w/ key data from header bean");
		// Foreign keys are filled from the header after the other fields.
		writeln("        syncDetailForeignKeysToHeader(("+headerFormName+")getHeader(),detailForm);");
		writeln();
		writeln("        // create new detail rec and populate with form data");
	
		// The filler gets an empty detail, filled from the bean and saved as its saved detail, so
		// an untouched filler row compares as unmodified.
		createNewDBDetailHelper("        ", detailTable, "detailRec");	
		writeln();		
		writeln("        "+detailTable.objectName+"Action.populateDetailFromBean(detailRec,detailForm);");
		writeln();
		
		
		writeln("        // link the rec to the bean");
		writeln("        detailForm.setSavedDetail(detailRec);");
		writeln();
		writeln("        return detailForm;");
		writeln("    }");
		writeln();
		
		// Self views override validate to fill hidden header fields before the normal validation.
		if (viewDef.isSelfView()) {
			writeln("    public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {");		
			writeln("        "+headerFormName+" headerForm = ("+headerFormName+") getHeader();");
			writeln();		
			writeln("        if (isInquireCommand()) {");
			writeln("            // set a junk value into the non-foreign key and required fields of the header,");
			writeln("            // so that validation will not fail since the field is hidden");
	
			viewValidateHelper(viewDef,headerTable,false);
			
			writeln("        }");
			writeln("        else if (isNextCommand() || isPreviousCommand()) {");
			writeln("            // set nulls into the non-foreign key and required fields of the header,");
			writeln("            // so that validation will not fail since the field is hidden");
			
			viewValidateHelper(viewDef,headerTable,true);
			
			writeln("        }");
			writeln();		
			writeln("        return super.validate(mapping,request);");
			writeln("    }");
			writeln();
		}
		
		writeln("}");
		closeFile(); 
	}

    /**
     * 
     *  Writes setter calls on headerForm for the required and primary index fields of the table.
     *  @param viewDef Interactive View Definition
     *  @param tableDef Table Definition
     *  @param recordOnly <b>true</b> to null out the fields, <b>false</b> to set them to default values
     * 
     */
    private void viewValidateHelper(ViewDef viewDef, TableDef tableDef, boolean recordOnly) {
      // Covers fields required on the form and primary fields that are not foreign keys of the
      // view.
      for (int i = 0; i < tableDef.fields.length; i++) {
          FieldDef fieldDef = tableDef.fields[i];
          boolean isDate = isDateField(fieldDef);
          boolean isTime = isTimeField(fieldDef);

          if ((ScreenMetaData.getFormDef(tableDef.objectName) != null)
            && (ScreenMetaData.getFormDef(tableDef.objectName).getFormFieldDefByObjectName(fieldDef.objectName) != null)
            && (ScreenMetaData.getFormDef(tableDef.objectName).getFormFieldDefByObjectName(fieldDef.objectName).formFieldType.isRequired(false)
                || (isPrimaryIndexField(tableDef, fieldDef) && (!viewDef.isForeignKeyField(fieldDef.objectName))))) {
            // generated code should not reset foreign key fields of self-views when nulling out header
            write("            headerForm.set");
            // recordOnly sets each of these fields to null.
            if (recordOnly) {
              // nulls out header fields so record is not displayed on UI
              // for instance that user can NOT continue to use detail records
              // while the header record is no longer available (has been deleted from DB)
              writeln(upCaseFirstChar(upCaseFirstChar(fieldDef.objectName)) + "(null);");
            }
            else {
              // Value-list fields take the last key of the list.
              if (fieldDef.hasValueList()) {
                String[] keys = (String[]) fieldDef.valueList.entries.keySet().toArray(new String[0]);
                write(upCaseFirstChar(fieldDef.objectName) + "(");
                write("\"" + keys[keys.length - 1] + "\"");
                writeln(");");
                continue;
              }

              boolean needMin = false;
              Validation validationType = null;
              // A Range validation supplies its minimum; the first Range found wins.
              for (int j = 0; ((fieldDef.validationTypes != null) && (j < fieldDef.validationTypes.length)); j++) {
                validationType = fieldDef.validationTypes[j];
                if (validationType instanceof Validation.Range) {
                  needMin = true;
                  break;
                }
              }

              if (needMin) {
                write(upCaseFirstChar(fieldDef.objectName) + "(");
                write("\"" + ((Validation.Range) validationType).minValue + "\"");
                writeln(");");
                continue;
              }

              // Remaining fields use the typed setter from getValueName with a zero or false
              // value, or "n" for plain strings.
              write(upCaseFirstChar(getValueName(fieldDef)) + "(");
              {
                if (isDate) {
                  write("00000000");
                }
                else if (isTime) {
                  write("000000");
                }
                else if (fieldDef.objectType.equals(ObjectType.STRING)) {
                  write("\"n\"");
                }
                else { // DECIMAL, INTEGER, or BOOLEAN
                  write("new " + fieldDef.getObjectTypeString() + "(");
                  if (fieldDef.objectType.equals(ObjectType.BOOLEAN)) {
                    write("false");
                  }
                  else { // DECIMAL or INTEGER
                    write("0");
                  }
                  write(")"); // right paren for new FieldObject()
                }
                writeln(");"); // right paren for the setter call
              }
            } // end !recordOnly
          }
        }
  }
    
    public void generateSecuredViewActionForms(ViewDef viewDef) {

      // The view is read again by name to check whether it is secured.
      ViewDef sviewDef = ViewMetaData.getViewDef(viewDef.objectName);
      
      // Unsecured views get no secured form.
      if(!sviewDef.isSecured()) { return; }
      
      String actionFormsDir = adminBasePath + File.separator + "screens" + File.separator + "actionforms" + 
                              File.separator + "views";
      
      String actionFormClassName = "Secured" + upCaseFirstChar(viewDef.objectName) + "Form";
      String viewFormClassName = viewDef.objectName + "Form";
      
      openFile(actionFormsDir,
               actionFormClassName + ".java",
               false);
              
      writeln("package com.lorrovia.bpm.admin.screens.actionforms.views;");  
      
      writeln();
      writeln("import javax.servlet.http.*;");
      writeln();
      writeln("/**");
      writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateSecuredViewActionForms()");
      writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
      writeln(" */");
      writeln();
      writeln("public final class " + actionFormClassName + " extends " + viewFormClassName + " {");  
      writeln("    " + getJavaVersionString());

      writeln();
        
      writeln("    public boolean isAccessibleByUser(HttpServlet servlet, HttpServletRequest request, String user) {");
      writeln("        return super.isAuthorized(servlet, request, user);");
      writeln("    }");
      writeln();
      writeln("}");
      closeFile();
  }

    /**
     * Writes the view action: key and copy helpers for detail and header records, inquire, next
     * and previous on the header, and loading of the detail rows.
     */
    public void generateViewActions(ViewDef viewDef) {
    String actionsDir = adminBasePath + File.separator + "screens" + File.separator + "actions" + File.separator + "views";
    openFile(actionsDir,
             viewDef.objectName + "Action.java", false);

    // header and detail table definitions
    TableDef headerTableDef = MetaData.getTableDef(viewDef.headerTableName);
    // Header and detail table definitions are read by the names in the view definition.
    TableDef detailTableDef = MetaData.getTableDef(viewDef.detailTableName);

    // classNames
    String viewFormClassName = viewDef.objectName + "Form";
    String headerFormClassName = headerTableDef.objectName + "Form";
    String headerFormClassVar = lowCaseFirstChar(headerFormClassName);
    String headerDetailClassName = headerTableDef.objectName + "Detail";
    String detailFormClassName = detailTableDef.objectName + "Form";
    String detailFormClassVar = lowCaseFirstChar(detailFormClassName);
    String detailDetailClassName = detailTableDef.objectName + "Detail";

    writeln("package com.lorrovia.bpm.admin.screens.actions.views;");
    writeln();
    writeln("import java.util.*;");
    writeln("import javax.servlet.http.*;");
    writeln();
    writeln("import org.apache.struts.action.*;");
    writeln();
    writeln("import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;");
    writeln("import com.lorrovia.bpm.db.model.helper.LawsonDBException;");
    writeln("import com.lorrovia.bpm.db.model.helper.IDetail;");

    writeln("import com.lorrovia.bpm.db.model.helper." + headerDetailClassName + ";");
    writeln("import com.lorrovia.bpm.db.model.helper." + detailDetailClassName + ";");
    writeln();

    // we have to use helper dynamic label classes
    if (tableHasDynamicLabels(headerTableDef)) {
      // Dynamic label lookups may use any helper detail class, so the whole package is imported.
      writeln("import com.lorrovia.bpm.db.model.helper.*;");
    }

    writeln("import com.lorrovia.bpm.admin.screens.common.*;");
    writeln("import com.lorrovia.bpm.admin.screens.actionforms." + headerFormClassName + ";");
    writeln("import com.lorrovia.bpm.admin.screens.actionforms." + detailFormClassName + ";");
    writeln("import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;");
    writeln("import com.lorrovia.bpm.admin.screens.actionforms.views." + viewFormClassName + ";");
    writeln();
    writeln("import com.lorrovia.bpm.admin.screens.actions.BaseAction;");
    writeln("import com.lorrovia.bpm.admin.screens.actions." + detailTableDef.objectName + "Action;");
    writeln();
    writeln("/**");
    writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
    writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
    writeln(" */");
    writeln();
    writeln("public final class " + viewDef.objectName + "Action extends ViewBaseAction {");
    writeln("    " + getJavaVersionString());
    writeln();

    /* ----- *self-views* begin ----- */
    if (viewDef.isSelfView()) {
      writeln("    // ----- helper methods for \"self-views\" -----");
      writeln();
      writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
      // Self views also get createNewPartialKey, which keeps only the view's foreign key values.
      genCreateNewPartialKey(viewDef, detailTableDef, detailFormClassName,
                             detailFormClassVar, detailDetailClassName);
    }
    /* ----- *self-views* end   ----- */

    writeln("    // ----- helper methods for the detail records -----");
    writeln();
    writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
    genCreateNewKey(detailTableDef, detailFormClassName,
                    detailFormClassVar, detailDetailClassName);
    writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
    // Passing false makes the view's populateDetailFromBean private.
    genPopulateDetailFromBean(detailTableDef, detailFormClassName,
                              detailFormClassVar, detailDetailClassName,
                              false);
    writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
    // Detail rows are marked as coming from the database and keep a saved copy.
    genPopulateBeanFromDetail(detailTableDef, detailFormClassName,
                              detailFormClassVar, detailDetailClassName,
                              true,
                              true);
    writeln("    // ****************************************************************************");
    writeln();

    // Header helpers are written only for non-self views.
    if (!viewDef.isSelfView()) {
      writeln("    // ----- helper methods for the header record -----");
      writeln();
      writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
      genCreateNewKey(headerTableDef, headerFormClassName,
                      headerFormClassVar, headerDetailClassName);
      writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
      genPopulateDetailFromBean(headerTableDef, headerFormClassName,
                                headerFormClassVar, headerDetailClassName,
                                false);
      writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
      genPopulateBeanFromDetail(headerTableDef, headerFormClassName,
                                headerFormClassVar, headerDetailClassName,
                                false,
                                false);
    }

    writeln("    // ----- interface implementation of header methods -----");
    writeln();
    writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
    writeln("    public ActionForward inquire(final DatabaseModel model, final ViewBaseForm form,");
    writeln("                                final ActionErrors errors, final ActionMessages statusMessages,");
    writeln("                                ActionForward[] forwards)");
    writeln("                    throws LawsonDBException {");
    writeln();
    writeln("        " + viewFormClassName + " viewForm = (" + viewFormClassName + ") form;");
    writeln("        " + headerFormClassName + " " + headerFormClassVar + " = (" + headerFormClassName + 
                                                                                  ") viewForm.getHeader();");
    writeln("        " + headerDetailClassName + " detail = null;");
    writeln();
    writeln("        // use correct index set");

    /* ----- *self-views* begin ----- */
    if (viewDef.isSelfView()) {
      // Self views look up the header through the local scan helpers with a partial key instead of
      // the model directly.
      writeln("        " + headerDetailClassName + ".Key key = createNewPartialKey(" + headerFormClassVar + ");");
      writeln();
      writeln("        detail = get" + viewDef.headerTableName + "Record(model,key);");
    }
    /* ----- *self-views* end   ----- */

    else {
      writeln("        " + headerDetailClassName + ".Key key = createNewKey(" + headerFormClassVar + ");");
      writeln();
      writeln("        detail = model.get" + viewDef.headerTableName + "Record(key);");
    }

    writeln();
    writeln("        populateBeanFromDetail(" + headerFormClassVar + ", detail);");

    writeln();
    writeln("        if (detail == null) {");
    writeln("            addStatusMessage(statusMessages, \"errors.database.recordNotFound\");");
    writeln("            viewForm.deleteDetailList();");
    writeln("        }");
    writeln("        else {");
    writeln("            addStatusMessage(statusMessages, \"messages.database.inquire.done\");");
    // A found header reloads the detail rows and marks the header as stored.
    writeln("            fillDetailRecs(model, viewForm);");
    writeln("            viewForm.setHeaderDataExistsInDB(true);");
    writeln("        }");
    writeln();
    writeln("        return forwards[SUCCESS_ACTION_FORWARD];");
    writeln("    }");
    writeln();
    writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
    writeln("    public ActionForward next(final DatabaseModel model, final ViewBaseForm form,");
    writeln("                                final ActionErrors errors, final ActionMessages statusMessages,");
    writeln("                                ActionForward[] forwards)");
    writeln("                    throws LawsonDBException {");
    writeln();
    writeln("        " + viewFormClassName + " viewForm = (" + viewFormClassName + ") form;");
    writeln("        " + headerFormClassName + " " + headerFormClassVar + " = (" + headerFormClassName + ") viewForm.getHeader();");
    writeln("        " + headerDetailClassName + " detail = null;");
    writeln();
    writeln("        // use correct index set");

    /* ----- *self-views* begin ----- */
    if (viewDef.isSelfView()) {
      writeln("        " + headerDetailClassName + ".Key key = createNewPartialKey(" + headerFormClassVar + ");");
      writeln();
      writeln("        detail = getNext" + viewDef.headerTableName + "Record(model,key);");
    }
    /* ----- *self-views* end   ----- */

    else {
      writeln("        " + headerDetailClassName + ".Key key = createNewKey(" + headerFormClassVar + ");");
      writeln();
      writeln("        detail = model.getNext" + viewDef.headerTableName + "Record(key);");
    }
    writeln("        populateBeanFromDetail(" + headerFormClassVar + ", detail);");

    writeln();
    writeln("        if (detail == null) {");
    writeln("            addStatusMessage(statusMessages, \"messages.no.more.records\");");
    writeln("        }");
    writeln("        else {");
    writeln("            addStatusMessage(statusMessages, \"messages.database.next.done\");");
    writeln("            fillDetailRecs(model, viewForm);");
    writeln("            viewForm.setHeaderDataExistsInDB(true);");
    writeln("        }");
    writeln();
    writeln("        return forwards[SUCCESS_ACTION_FORWARD];");
    writeln("    }");

    writeln();
    writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
    writeln("");
    writeln("    public ActionForward previous(final DatabaseModel model, final ViewBaseForm form,");
    writeln("                                final ActionErrors errors, final ActionMessages statusMessages,");
    writeln("                                ActionForward[] forwards)");
    writeln("                    throws LawsonDBException {");
    writeln();
    writeln("        " + viewFormClassName + " viewForm = (" + viewFormClassName + ") form;");
    writeln("        " + headerFormClassName + " " + headerFormClassVar + " = (" + headerFormClassName + ") viewForm.getHeader();");
    writeln("        " + headerDetailClassName + " detail = null;");
    writeln();
    writeln("        // use correct index set");

    /* ----- *self-views* begin ----- */
    if (viewDef.isSelfView()) {
      writeln("        " + headerDetailClassName + ".Key key = createNewPartialKey(" + headerFormClassVar + ");");
      writeln();
      writeln("        detail = getPrevious" + viewDef.headerTableName + "Record(model,key);");
    }
    /* ----- *self-views* end   ----- */

    else {
      writeln("        " + headerDetailClassName + ".Key key = createNewKey(" + headerFormClassVar + ");");
      writeln();
      writeln("        detail = model.getPrevious" + viewDef.headerTableName + "Record(key);");
    }

    writeln("        populateBeanFromDetail(" + headerFormClassVar + ", detail);");

    writeln();
    writeln("        if (detail == null) {");
    writeln("            addStatusMessage(statusMessages, \"messages.no.more.records\");");
    writeln("        }");
    writeln("        else {");
    writeln("            addStatusMessage(statusMessages, \"messages.database.previous.done\");");
    writeln("            fillDetailRecs(model, viewForm);");
    writeln("            viewForm.setHeaderDataExistsInDB(true);");
    writeln("        }");
    writeln();
    writeln("        return forwards[SUCCESS_ACTION_FORWARD];");
    writeln("    }");
    writeln();
    writeln("    // ****************************************************************************");
    writeln();

    writeln("    // ----- interface implementation of helper methods -----");
    writeln();

    writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
    // fillDetailRecs resets the view form, reads every detail record matching the header's keys,
    // and adds one bean per record.
    writeln("    public void fillDetailRecs(DatabaseModel model, ViewBaseForm form)");
    writeln("                throws LawsonDBException {");
    writeln();
    writeln("        " + viewFormClassName + " viewForm = (" + viewFormClassName + ") form;");
    writeln("        " + headerFormClassName + " headerForm = (" + headerFormClassName + ") viewForm.getHeader();");
    writeln();
    writeln("        viewForm.resetViewForm();");
    writeln();
    writeln("        " + detailFormClassName + " detailForm = new " + detailFormClassName + "();");
    writeln("        " + detailDetailClassName + " detailRec = null;");
    writeln();
    writeln("        detailForm.determineIndex(); // inits index");
    writeln();
    writeln("        // set key fields of detail with data from header");
    // The detail key is seeded from the header through the view's foreign key pairs.
    for (int i = 0; i < viewDef.foreignKeys.length; i++) {
      writeln("        detailForm.set" + upCaseFirstChar(viewDef.foreignKeys[i].objectName) + "(headerForm.get" + upCaseFirstChar(viewDef.foreignKeys[i].parentObjectName) + "());");
    }
    writeln();

    // createNewKey uses the index set from determineIndex, which is the primary one.
    writeln("        " + detailDetailClassName + ".Key key = createNewKey(detailForm);");

    writeln("        java.util.List recList = model.getAll" + viewDef.detailTableName + "Record(key);");
    writeln();
    writeln("        java.util.Iterator recIterator = recList.iterator();");
    writeln("        while (recIterator.hasNext()) {");
    writeln("            detailRec = (" + detailDetailClassName + ") recIterator.next();");
    writeln();
    writeln("            detailForm = new " + detailFormClassName + "();");
    writeln("            populateBeanFromDetail(detailForm, detailRec);");
    writeln();
    writeln("            viewForm.addDetail(detailForm);");
    writeln("        }");
    writeln();

    if (tableHasDynamicLabels(headerTableDef)) {

      writeln("        setDynamicLabel(model,headerForm);");
    }

    // Blank rows pad the list to a full page.
    writeln("        viewForm.addFillerRows(); // fill in blank details to get a full page");
    writeln("    }");
    writeln();
    writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
    // getHeaderRec reads the header by full key and copies it back into the header bean.
    writeln("    public IDetail getHeaderRec(final DatabaseModel model, ViewBaseForm form)");
    writeln("                throws LawsonDBException {");
    writeln();
    writeln("        " + viewFormClassName + " viewForm = (" + viewFormClassName + ") form;");
    writeln("        " + headerFormClassName + " " + headerFormClassVar + " = (" + headerFormClassName + ") viewForm.getHeader();");
    writeln("        " + headerDetailClassName + ".Key key = createNewKey(" + headerFormClassVar + "); // use correct index set");
    writeln();

    writeln("        " + headerDetailClassName + " detail = model.get" + viewDef.headerTableName + "Record(key);");
    writeln("        populateBeanFromDetail(" + headerFormClassVar + ", detail);");
    writeln("        return detail;");
    writeln("    }");

    writeln();
    writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
    // Returns a fresh detail-table action for the base class to run detail commands.
    writeln("    public BaseAction getNewDetailAction() {");
    writeln("        return new " + detailTableDef.objectName + "Action();");
    writeln("    }");
    writeln();

    if (tableHasDynamicLabels(headerTableDef)) {
      writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
      setDynamicLabelHelper(headerTableDef);
    }

    /* ----- *self-views* begin ----- */
    if (viewDef.isSelfView()) {
      writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
      // The self-view lookup takes the next record from the partial key and drops it unless its
      // foreign-key fields match.
      writeln("    private " + detailDetailClassName + " get" + viewDef.detailTableName + "Record(final DatabaseModel model, " + detailDetailClassName + ".Key key)");
      writeln("            throws LawsonDBException {");
      writeln();
      writeln("        " + detailDetailClassName + " detail = model.getNext" + viewDef.detailTableName + "Record(key);");
      writeln();
      writeln("        if (detail != null) {");
      viewActionHelper(viewDef, detailTableDef);
      writeln("                detail = null; // none found matching partial key");
      writeln("            }");
      writeln("        }");
      writeln();
      writeln("        return detail;");
      writeln("    }");

      writeln();
      writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
      // The scan repeats getNext from each rejected record's key until a match or the end, so
      // non-matching records are skipped.
      writeln("    private " + detailDetailClassName + " getNext" + viewDef.detailTableName + "Record(final DatabaseModel model, " + detailDetailClassName + ".Key key)");
      writeln("            throws LawsonDBException {");
      writeln();
      writeln("        boolean done = false;");
      writeln("        " + detailDetailClassName + " detail = null;");
      writeln();
      writeln("        while (!done) {");
      writeln("            detail = model.getNext" + viewDef.detailTableName + "Record(key);");
      writeln();
      writeln("            if (detail == null) {");
      writeln("                break;");
      writeln("            }");
      writeln();
      viewActionHelper(viewDef, detailTableDef);
      writeln("                done = true;");
      writeln("            }");
      writeln("            else { // keep scanning");
      writeln("                key = detail.getKey();");
      writeln("            }");
      writeln("        }");
      writeln();
      writeln("        return detail;");
      writeln("    }");
      writeln();
      writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
      // Same scan backwards with getPrevious.
      writeln("    private " + detailDetailClassName + " getPrevious" + viewDef.detailTableName + "Record(final DatabaseModel model, " + detailDetailClassName + ".Key key)");
      writeln("            throws LawsonDBException {");
      writeln();
      writeln("        boolean done = false;");
      writeln("        " + detailDetailClassName + " detail = null;");
      writeln();
      writeln("        while (!done) {");
      writeln("            detail = model.getPrevious" + viewDef.detailTableName + "Record(key);");
      writeln();
      writeln("            if (detail == null) {");
      writeln("                break;");
      writeln("            }");
      writeln();
      viewActionHelper(viewDef, detailTableDef);
      writeln("                done = true;");
      writeln("            }");
      writeln("            else { // keep scanning");
      writeln("                key = detail.getKey();");
      writeln("            }");
      writeln("        }");
      writeln();
      writeln("        return detail;");
      writeln("    }");
      writeln();
    }
    /* ----- *self-views* end   ----- */
    
    writeln("}");
    closeFile();
  }

	/**
	 * Writes the opening condition of the "helper" check for the view control's "detail" method.
	 * Outputs something like this:
	 *     if (!detail.getKey().order_number.equals(key.order_number)) {
	 * @param viewDef the description of the view
	 * @param headerTableDef the header table's description
	 */
	private void viewActionHelper(ViewDef viewDef, TableDef headerTableDef) {
		// Writes the opening of an "if" that is true when any foreign-key field of the primary
		// index differs, e.g. two such fields give "!a.equals(...) || !b.equals(...)".
		write("            if (");
		IndexDef indexDef = headerTableDef.indexes[headerTableDef.primaryIndex];
		boolean firstTerm = true;
		for (int i=0; i<indexDef.objectNames.length; ++i) {
			String keyObjectName = indexDef.objectNames[i];
			// Non-foreign primary fields are skipped, so only the fields shared with the header
			// are compared.
			if (!viewDef.isForeignKeyField(keyObjectName)) {
				continue;
			}
			if (!firstTerm) {
				writeln(" ||");
				write("                ");
			}
			firstTerm = false;
			write("!detail.getKey().");
			write(keyObjectName + ".equals(key." + keyObjectName + ")");
		}
		writeln(") {");
	}

		/**
	 *	Generates the form-bean definitions for all generated forms.
	 */
	public void generateViewFormBeanInclude() {

		// Form-bean definitions for every view, naming SecuredXForm for secured views.
		String fileName = "ViewFormBeanDefinitions.xml";
		String dirName  = adminBasePath + File.separator + "WEB-INF";
        System.out.println("Generating: " + fileName);
		openFile(dirName, fileName, false);

		writeln ("<!--");
		writeln ("  ***  Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewFormBeanInclude()");
		writeln ("  ***  GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
		writeln ();
		writeln ("       " + getJspVersionString());
		writeln ("-->");
		writeln ();

		for (int i=0; i < ViewMetaData.viewDefList.length; ++i) {
			ViewDef viewDef = ViewMetaData.viewDefList[i];
			String formName = viewDef.objectName + "Form";
			writeln ("<form-bean");
			writeln ("    name=\"" + lowCaseFirstChar(formName) + "\"");
            write("    type=\"com.lorrovia.bpm.admin.screens.actionforms.views.");
            if (viewDef.isSecured()) {
    			write("Secured" + upCaseFirstChar(formName));
            } else {
                write(formName);
            }
			writeln("\"/>");
			writeln ();
		}
		closeFile();
	}

	/**
	 * Generates the Struts action mappings for the generated view forms.
	 */
	public void generateViewHtmlActionMappingInclude() {
		// Action mappings for every view under /views/, with an extra detail forward to the detail
		// table's form path.
		String fileName = "ViewHtmlActionMappings.xml";
		String dirName  = adminBasePath + File.separator + "WEB-INF";
        System.out.println("Generating: " + fileName);
		openFile(dirName, fileName, false);

		writeln ("<!--");
		writeln ("  ***  Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewHtmlActionMappingInclude()");
		writeln ("  ***  GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
		writeln ();
		writeln ("       " + getJspVersionString());
		writeln ("-->");
		writeln ();


		for (int i=0; i < ViewMetaData.viewDefList.length; ++i) {

			ViewDef viewDef = ViewMetaData.viewDefList[i];

			String formBean = lowCaseFirstChar(viewDef.objectName + "Form");

			String actionType = viewDef.objectName + "Action";
			String inputTile = "tiles:forms.views." +
			                   lowCaseFirstChar(viewDef.objectName);

			writeln ("         <!-- Auto generated -->");
			writeln("<action");
			writeln ("    path=\"/views/" + formBean + "\"");
			writeln ("    type=\"com.lorrovia.bpm.admin.screens.actions.views." + actionType + "\"");
			writeln ("    name=\"" + formBean + "\"");
			writeln ("    validate=\"true\"");
			writeln ("    parameter=\"method\"");
			writeln ("    scope=\"session\"");
			writeln ("    input=\"" + inputTile + "\">");
			// The detail forward points at the detail table's form action, e.g. /orderLineForm.
			writeln ("    <forward name=\"detail\" path=\"/" + lowCaseFirstChar(viewDef.detailTableName) + "Form\"/>");
			writeln ("    <forward name=\"success\" path=\"" + inputTile + "\"/>");
			writeln ("    <forward name=\"fail\" path=\"" + inputTile + "\"/>");
			writeln ("</action>");
			writeln ();
		}

		closeFile();
	}

	/**
	 *	Generates <definition> element in the tiles definitional file for
	 *	the view-related (core granularity) JSPs.
	 */
	public void generateViewTileDefinitions() {

		// Tiles definitions for every view, extending the header/detail template and naming the
		// two generated JSPs.
		String fileName = "ViewTileDefinitions.xml";
		String dirName  = adminBasePath + File.separator + "WEB-INF";
        System.out.println("Generating " + fileName + "...");
		openFile(dirName, fileName, false);

		writeln ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
		writeln ();
		writeln ("<!--");
		writeln ("  ***  Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateTileDefinitions()");
		writeln ("  ***  GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
		writeln ();
		writeln ("       " + getJspVersionString());
		writeln ("-->");
		writeln ();
		writeln ("<tiles-definitions>");
		writeln ();

		for (int i=0; i < ViewMetaData.viewDefList.length; ++i) {

			ViewDef viewDef = ViewMetaData.viewDefList[i];
			TableDef headerTableDef = MetaData.getTableDef(viewDef.headerTableName);
			TableDef detailTableDef = MetaData.getTableDef(viewDef.detailTableName);
			IndexDef indexDef = headerTableDef.indexes[headerTableDef.primaryIndex];

			String formBean = lowCaseFirstChar(viewDef.objectName + "Form");
			String inputTile = "tiles:forms.views." +
	                   			lowCaseFirstChar(viewDef.objectName);

			writeln ("    <!-- Auto generated -->");
			writeln ("    <definition name=\"" + inputTile + "\" extends=\"tiles:template.form.headerDetail\">");
			writeln ("        <put name=\"title\" value=\"" + formBean + ".title.label\" />");
			writeln ("        <put name=\"tableHeaderLabel\" value=\"" + formBean + ".header.label\" />");
			writeln ("        <put name=\"headerTableName\" value=\"" + headerTableDef.objectName + " (" + headerTableDef.ldasName + ")\" />");
			writeln ("        <put name=\"detailTableName\" value=\"" + detailTableDef.objectName + " (" + detailTableDef.ldasName + ")\" />");
			writeln ("        <put name=\"actionPath\" value=\"/views/" + formBean + "\" />");
			// Focus goes to the first primary field of the header, under the "header." prefix.
			write ("        <put name=\"focusField\" value=\"header.");
			write (indexDef.objectNames.length > 0 ? indexDef.objectNames[0] : "");
			writeln ("\" />");
			writeln ("        <put name=\"headerSection\"  value=\"/admin/screens/jsp/html/views/" + viewDef.objectName + "Header.jsp\" />");
			writeln ("        <put name=\"detailSection\"  value=\"/admin/screens/jsp/html/views/" + viewDef.objectName + "Detail.jsp\" />");

			writeln ("    </definition>");
			writeln ();
		}
		writeln ("</tiles-definitions>");

		closeFile();
	}

	/**
	 * Genenerates the resource string templates for labels needed in the
	 * HTML UI, specifically, for the view-related (core granularity) screens.
	 */
	public void generateViewResourceStrings() {

		// Default view labels, e.g. view "OrderView" gives orderViewForm.title.label=Order View
		// Form.
		String fileName = "initialView_resources.txt";
		String dirName  = adminBasePath + File.separator + "screens" +
		                                  File.separator + "resources";
        System.out.println("Generating " + fileName + "...");
		openFile(dirName, fileName, false);

		for (int i=0; i < ViewMetaData.viewDefList.length; ++i) {
			ViewDef viewDef = ViewMetaData.viewDefList[i];
			String formBean = lowCaseFirstChar(viewDef.objectName + "Form");
			writeln ("# -- " + upCaseFirstChar(formBean) + " --");
			writeln (formBean + ".title.label=" + generateLabel(viewDef.objectName) + " Form");
			writeln (formBean + ".header.label=" + generateLabel(viewDef.objectName));
			writeln ();
		}

		closeFile();
	}

	/**
	 * Generates the header view-related section for a specified view.
	 */
	public void generateViewHtmlHeaderJsps(ViewDef viewDef) {

		// Writes the view's header tile: key fields only, bound through the view form's header
		// property.
		TableDef headerTableDef = MetaData.getTableDef(viewDef.headerTableName);

        // Regenerate only this viewDef header jsp.
		openFile(adminBasePath + File.separator + "screens" +
		         	             File.separator + "jsp" +
		         	             File.separator + "html" +
		                         File.separator + "views",
		         viewDef.objectName + "Header.jsp", false);
		writeln ("<% // Used as a tile in a Tiles layout %>");
		writeln ();
		writeln ("<%");
		writeln ("   // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewHtmlHeaderJsps()");
		writeln ("   // GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
		writeln ();
		writeln ("   // " + getJspVersionString());
		writeln ("%>");
		writeln ();
		writeln ("<%@ taglib uri=\"/tags/struts-bean\" prefix=\"bean\" %>");
		writeln ("<%@ taglib uri=\"/tags/struts-html\" prefix=\"html\" %>");
		writeln ("<%@ taglib uri=\"/tags/struts-logic\" prefix=\"logic\" %>");
		writeln ("<%@ taglib uri=\"/tags/struts-tiles\" prefix=\"tiles\" %>");
		writeln ();
		writeln ("<bean:define id=\"viewInfo\" name=\"viewInfo\" type=\"com.lorrovia.bpm.admin.screens.common.ViewInfo\" />");
		writeln ();

		String formBeanName = lowCaseFirstChar(viewDef.objectName) + "Form";

		// Label variables read the header's label properties through the view form.
		if (tableHasDynamicLabels(headerTableDef)) {
			for (int i=0; i < headerTableDef.fields.length; ++i) {
				FieldDef field = headerTableDef.fields[i];
				if (isDynamicLabel(headerTableDef, field)) {
					String fieldName = getDisplayName(field);
					writeln ("<bean:define id=\"" + fieldName + "Label\" name=\"" + formBeanName +
							 "\" property=\"header." + fieldName + "Label\" type=\"String\" />");
				}
			}
			writeln ();
		}

		writeln ("<table border=\"0\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" class=\"form-body\">");

		// Form name of the header table, used as the JSP variable name for its fields.
		String jspVarName  = lowCaseFirstChar(headerTableDef.objectName) + "Form";
		// Header fields are the header table's primary index fields, in index order.
		IndexDef indexDef = headerTableDef.indexes[headerTableDef.primaryIndex];
		for (int j=0; j<indexDef.objectNames.length; ++j) {
			FieldDef field = headerTableDef.getFieldDefByObjectName(indexDef.objectNames[j]);

			// Check is self view and foreign key field
			boolean isSelfViewForeignKeyField = false;
			if (viewDef.isSelfView() && viewDef.isForeignKeyField(indexDef.objectNames[j])) {
			    isSelfViewForeignKeyField = true;
			}

			// Non-self views show every primary field; self views show only those that are view
			// foreign keys.
			if (viewDef.isSelfView() == false || isSelfViewForeignKeyField == true) {
				this.generateFieldHtml(NO_CHECK_FOR_VIEW,
					headerTableDef,
					field,
					new StringBuffer().append(lowCaseFirstChar(viewDef.objectName)).append("Form").toString(),
					jspVarName,
					PRIMARY_KEY,
					NOT_REQUIRED,
					"header", NOT_PREFIX_INDEXED);
			} // if not filtered
		}

		writeln ("</table>");
		closeFile();
	}
    /**
     * Writes the view's detail tile: column labels, one row per displayed detail with a command
     * select and indexed controls, disabled filler rows when the list is empty, error rows and
     * page buttons.
     */
    public void generateViewHtmlDetailJsps (ViewDef viewDef)
    {
        String viewFormName = lowCaseFirstChar(viewDef.objectName) + "Form";

        TableDef detailTableDef = MetaData.getTableDef(viewDef.detailTableName);
        TableDef headerTableDef = MetaData.getTableDef(viewDef.headerTableName);

        String detailFormName = lowCaseFirstChar(detailTableDef.objectName) + "Form";


        openFile(adminBasePath+File.separator+"screens"+File.separator+"jsp"+File.separator+"html"+File.separator+"views", viewDef.objectName+"Detail.jsp", false);

        writeln("<% // Used as a tile in a Tiles layout %>");
        writeln();
        writeln("<%");
        writeln("   // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewHtmlDetailJsps()");
        writeln("   // GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln();
        writeln("   // " + getJspVersionString());
        writeln("%>");
        writeln();
        writeln("<%@ taglib uri=\"/tags/struts-bean\" prefix=\"bean\" %>");
        writeln("<%@ taglib uri=\"/tags/struts-html\" prefix=\"html\" %>");
        writeln("<%@ taglib uri=\"/tags/struts-logic\" prefix=\"logic\" %>");
        writeln("<%@ taglib uri=\"/tags/struts-tiles\" prefix=\"tiles\" %>");
        writeln();
        writeln("<%@ page import=\"java.util.*\" %>");
        writeln();
        writeln("<bean:define id=\"viewInfo\" name=\"viewInfo\" type=\"com.lorrovia.bpm.admin.screens.common.ViewInfo\" />");
        writeln();

        boolean blankLine = false;
        if (tableHasDynamicLabels(detailTableDef))
        {
            for (int nIndex = 0; nIndex < detailTableDef.fields.length; nIndex++)
            {
                FieldDef fieldDef = detailTableDef.fields[nIndex];
                // Label variables are defined only for fields outside the header's primary index,
                // read through the view form's header.
                if (isDynamicLabel(detailTableDef, fieldDef) && !isPrimaryIndexField(headerTableDef, fieldDef))
                {
                    writeln("<bean:define id=\"" + getDisplayName(fieldDef) + "Label\" name=\"" + viewFormName + "\" property=\"header." + getDisplayName(fieldDef) + "Label\" type=\"String\" />");
                    blankLine = true;
                }
            }
            if (blankLine)
                writeln();
        }

        writeln("<table border=\"0\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" class=\"form-body\">");
        writeln("    <tr height=\"5%\">");
        writeln("    </tr>");
        writeln();
        writeln("    <tr>");
        writeln("        <td width=\"2%\"></td>");
        writeln();
        writeln("        <td class=\"form-detailSection\">");
        writeln("            <table border=\"0\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" class=\"form-body\">");
        writeln("                <tr height=\"5%\">");
        writeln("                </tr>");
        writeln("                <tr>");
        writeln("                    <td width=\"10\">&nbsp;</td>");
        writeln();
        writeln("                    <td valign=\"top\">");
        writeln("                        <table border=\"0\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" class=\"form-body\">");
        writeln();
        writeln("                            <!-- column labels -->");
        writeln();
        writeln("                            <tr valign=\"top\" height=\"20px\">");
        writeln("                                <!-- left edge spacer -->");
        writeln("                                <td rowspan=\"100\">&nbsp;&nbsp;</td>");
        writeln();
        writeln("                                <!-- place holder for combo box -->");
        writeln("                                <td>&nbsp;</td>");
        writeln();
        writeln("                                <!-- spacer between combobox and fields -->");
        writeln("                                <td rowspan=\"100\">&nbsp;&nbsp;</td>");
        writeln();

        {
            IndexDef indexDef = detailTableDef.indexes[detailTableDef.primaryIndex];

            for (int i = 0; i < indexDef.objectNames.length; i++)
            {
                // Detail key columns exclude foreign keys, which come from the header.
                if (!viewDef.isForeignKeyField(indexDef.objectNames[i]))
                {
                    FieldDef fieldDef = detailTableDef.getFieldDefByObjectName(indexDef.objectNames[i]);
                    write("                                <td");
                    // Fields with a search button span two columns so the button gets its own
                    // cell.
                    if (fieldHasSelects(detailTableDef, fieldDef))
                    {
                        write(" colspan=\"2\"");
                    }
                    write(" class=\"form-keyField-column-label\">");
                    if (isDynamicLabel(detailTableDef, fieldDef))
                    {
                        writeln();
                        writeln("                                    <logic:empty property=\"header." + getDisplayName(fieldDef) + "Label\" name=\"" + viewFormName + "\">");
                        writeln("                                        <bean:message key=\"" + detailFormName + "." + getDisplayName(fieldDef) + ".label\"/>");
                        writeln("                                    </logic:empty>");
                        writeln("                                    <logic:notEmpty property=\"header." + getDisplayName(fieldDef) + "Label\" name=\"" + viewFormName + "\">");
                        writeln("                                        <%=" + getDisplayName(fieldDef) + "Label%>");
                        writeln("                                    </logic:notEmpty>");
                        writeln("                                </td>");
                    }
                    else
                    {
                        writeln("<bean:message key=\"" + detailFormName + "." + lowCaseFirstChar(indexDef.objectNames[i]) + ".label\"/></td>");
                    }
                }
            }

        }

        writeln();

        TreeMap requiredFieldDefMap = new TreeMap();
        TreeMap optionalFieldDefMap = new TreeMap();
        FormDef detailFormDef = ScreenMetaData.getFormDef(detailTableDef.objectName);

        // Non-key fields are split into required and optional maps keyed by zero-padded form
        // position, as in generateHtmlJsps.
        for (int nIndex = 0; nIndex < detailFormDef.formFieldDefs.length; nIndex++)
        {
            FormFieldDef formFieldDef = detailFormDef.formFieldDefs[nIndex];
            FieldDef fieldDef = detailTableDef.getFieldDefByObjectName(formFieldDef.objectName);

            if (isPrimaryIndexField(detailTableDef, fieldDef) ||
                isDeletedFromScreen(detailTableDef, fieldDef))
            {
                continue;
            }

            // e.g. position 5 gives "0005", keeping TreeMap order equal to form order.
            String fieldPos = "000" + String.valueOf(nIndex);
            fieldPos = fieldPos.substring(fieldPos.length() - 4);

            if (formFieldDef.formFieldType.isRequired(false))
            {
                requiredFieldDefMap.put(fieldPos, fieldDef);
            }
            else
            {
                optionalFieldDefMap.put(fieldPos, fieldDef);
            }
        }

        for (Iterator it = requiredFieldDefMap.values().iterator(); it.hasNext(); )
        {
            FieldDef fieldDef = (FieldDef) it.next();
            write("                                <td");
            if (fieldHasSelects(detailTableDef, fieldDef))
            {
                write(" colspan=\"2\"");
            }
            writeln(" class=\"form-reqField-column-label\"><bean:message key=\"" + detailFormName + "." + lowCaseFirstChar(fieldDef.objectName) + ".label\"/></td>");
        }

        // A blank line follows only when at least one required column was written.
        if (requiredFieldDefMap.values().iterator().hasNext())
            writeln();

        writeln("                                <!-- spacer between required and non-required fields -->");
        writeln("                                <td rowspan=\"100\">&nbsp;&nbsp;&nbsp;</td>");
        writeln();

        for (Iterator it = optionalFieldDefMap.values().iterator(); it.hasNext(); )
        {
            FieldDef fieldDef = (FieldDef) it.next();
            write("                                <td");
            if (fieldHasSelects(detailTableDef, fieldDef))
            {
                write(" colspan=\"2\"");
            }
            writeln(" class=\"form-field-column-label\"><bean:message key=\"" + detailFormName + "." + lowCaseFirstChar(fieldDef.objectName) + ".label\"/></td>");
        }

        if (optionalFieldDefMap.values().iterator().hasNext())
            writeln();

        writeln("                                <!-- right edge spacer -->");
        writeln("                                <td rowspan=\"100\">&nbsp;&nbsp;</td>");
        writeln("                            </tr>");
        writeln();
        writeln("                            <!-- data fields -->");
        writeln();
        writeln("                            <bean:define id=\"listOffset\" name=\"" + viewFormName + "\" property=\"listOffset\" type=\"Integer\" />");
        writeln("                            <bean:define id=\"listNumDisplay\" name=\"" + viewFormName + "\" property=\"listNumDisplay\" type=\"Integer\" />");
        writeln();
        writeln("                            <bean:define id=\"listSize\" name=\"" + viewFormName + "\" property=\"detailCount\" />");
        writeln();
        writeln("                            <% boolean disableDetailCmd = false; %>");
        writeln();
        writeln("                            <logic:greaterThan name=\"listSize\" value=\"0\">");
        writeln();
        writeln("                                <%");
        writeln("                                    int nStartIdx = listOffset.intValue();");
        writeln("                                    int nListNumDisplay = listNumDisplay.intValue();");
        writeln();
        // Rows run from listOffset for listNumDisplay entries, e.g. offset 10 and 5 per page give
        // rows 10 to 14.
        writeln("                                    for (int i=nStartIdx; i<nStartIdx+nListNumDisplay; i++)");
        writeln("                                    {");
        writeln("                                %>");
        writeln();
        // recExists and recHasErrors are read per row; recExists locks the key controls of stored
        // rows.
        writeln("                                <bean:define id=\"recExists\" name=\"" + viewFormName + "\" property='<%=\"detail[\"+String.valueOf(i)+\"].dataExistsInDB\"%>' type=\"Boolean\" />");
        writeln("                                <bean:define id=\"recHasErrors\" name=\"" + viewFormName + "\" property='<%=\"detail[\"+String.valueOf(i)+\"].hasErrors\"%>' type=\"Boolean\" />");
        writeln();
        writeln("                                <tr>");
        writeln("                                    <td align=\"center\" class=\"form-field-value\">");

        write("                                        <html:select property='<%=\"detailCmd[\"+String.valueOf(i)+\"]\"%>' name=\"" + viewFormName +"\"");
                 // The command select reads isReadOnly with an empty field name and shows the
                 // error style for rows with errors.
                 write(" disabled=\"<%= (viewInfo.isReadOnly(\\\"\\\")) ? true : false %>\"");
                 writeln(" styleClass=\"<%= (viewInfo.isReadOnly(\\\"\\\")) ? \\\"form-detailSection-control-disabled\\\" : (recHasErrors.booleanValue() ? \\\"form-detailSection-control-hasError\\\" : \\\"form-detailSection-control\\\") %>\">");
        writeln("                                            <html:option value=\"\"> </html:option>");
        writeln("                                            <logic:iterate id=\"cmdOption\" name=\"" + viewFormName + "\" property='<%=\"detailCmdOptions[\"+String.valueOf(i)+\"]\"%>'>");
        writeln("                                                <bean:define id=\"optionValue\" name=\"cmdOption\" property=\"value\" type=\"String\" />");
        writeln("                                                <bean:define id=\"optionLabel\" name=\"cmdOption\" property=\"label\" type=\"String\" />");
        writeln("                                                <html:option value=\"<%=optionValue%>\"><bean:message key=\"<%=optionLabel%>\"/></html:option>");
        writeln("                                            </logic:iterate>");
        writeln("                                        </html:select>");
        writeln("                                    </td>");

    {
        IndexDef indexDef = detailTableDef.indexes[detailTableDef.primaryIndex];

        for (int i = 0; i < indexDef.objectNames.length; i++)
        {
            if (!viewDef.isForeignKeyField(indexDef.objectNames[i]))
            {
                FieldDef fieldDef = detailTableDef.getFieldDefByObjectName(indexDef.objectNames[i]);
                writeln("                                    <td class=\"form-keyField-value\">");
                // Key controls are indexed on the "detail" prefix, so each row binds to detail[i].
                generateFieldHtmlControl("                                        ",
                                         NO_CHECK_FOR_VIEW,
                                         detailTableDef,
                                         fieldDef,
                                         lowCaseFirstChar(viewDef.objectName) + "Form",
                                         PRIMARY_KEY,
                                         "detail",
                                         PREFIX_INDEXED);
                if (fieldHasSelects(detailTableDef, fieldDef))
                {
                    writeln("                                    </td>");
                    writeln("                                    <td>");
                    generateFieldSelect("                                        ",
                                        NO_CHECK_FOR_VIEW,
                                        detailTableDef,
                                        fieldDef,
                                        lowCaseFirstChar(viewDef.objectName) + "Form",
                                        PRIMARY_KEY,
                                        "detail",
                                        PREFIX_INDEXED,
                                        NOT_PLACE_HOLDER);
                }
                writeln("                                    </td>");

            }
        }
    }

    for (Iterator it = requiredFieldDefMap.values().iterator(); it.hasNext(); )
    {
        FieldDef fieldDef = (FieldDef) it.next();

        writeln("                                    <td class=\"form-reqField-value\">");
        generateFieldHtmlControl("                                        ",
                                 NO_CHECK_FOR_VIEW,
                                 detailTableDef,
                                 fieldDef,
                                 lowCaseFirstChar(viewDef.objectName) + "Form",
                                 NOT_PRIMARY_KEY,
                                 "detail",
                                 PREFIX_INDEXED);
        if (fieldHasSelects(detailTableDef, fieldDef))
        {
            writeln("                                    </td>");
            writeln("                                    <td>");
            generateFieldSelect("                                        ",
                                NO_CHECK_FOR_VIEW,
                                detailTableDef,
                                fieldDef,
                                lowCaseFirstChar(viewDef.objectName) + "Form",
                                NOT_PRIMARY_KEY,
                                "detail",
                                PREFIX_INDEXED,
                                NOT_PLACE_HOLDER);
        }
        writeln("                                    </td>");
    }

    for (Iterator it = optionalFieldDefMap.values().iterator(); it.hasNext(); )
    {
        FieldDef fieldDef = (FieldDef) it.next();

        writeln("                                    <td class=\"form-field-value\">");
        generateFieldHtmlControl("                                        ",
                                 NO_CHECK_FOR_VIEW,
                                 detailTableDef,
                                 fieldDef,
                                 lowCaseFirstChar(viewDef.objectName) + "Form",
                                 NOT_PRIMARY_KEY,
                                 "detail",
                                 PREFIX_INDEXED);
        if (fieldHasSelects(detailTableDef, fieldDef))
        {
            writeln("                                    </td>");
            writeln("                                    <td>");
            generateFieldSelect("                                        ",
                                NO_CHECK_FOR_VIEW,
                                detailTableDef,
                                fieldDef,
                                lowCaseFirstChar(viewDef.objectName) + "Form",
                                NOT_PRIMARY_KEY,
                                "detail",
                                PREFIX_INDEXED,
                                NOT_PLACE_HOLDER);
        }
        writeln("                                    </td>");
    }
        writeln("                                    <td>&nbsp;</td>");
        writeln("                                </tr>");
        writeln();
        writeln("                                <% } %>");
        writeln();
        writeln("                            </logic:greaterThan>");
        writeln();
        writeln("                            <!-- This will only be the case on an initial form request -->");
        writeln("                            <!-- Render screenfull of blank, disabled detail lines -->");
        // With no rows, a page of disabled placeholder rows is drawn and disableDetailCmd is set.
        writeln("                            <logic:lessEqual name=\"listSize\" value=\"0\">");
        writeln("                                <%");
        writeln("                                    disableDetailCmd = true;");
        writeln();
        writeln("                                    int nListNumDisplay = listNumDisplay.intValue();");
        writeln("                                    for (int i=0; i<nListNumDisplay; i++)");
        writeln("                                    {");
        writeln("                                %>");
        writeln("                                <tr>");
        writeln("                                    <td align=\"center\" class=\"form-field-value\">");
        // The placeholder command select only offers Add and stays disabled.
        writeln("                                        <select name=\"placeHolder\" disabled=\"true\" class=\"form-detailSection-control-disabled\">");
        writeln("                                            <option value=\"\"></option>");
        writeln("                                            <option value=\"Add\">Add</option>");
        writeln("                                        </select>");
        writeln("                                    </td>");

    {
        IndexDef indexDef = detailTableDef.indexes[detailTableDef.primaryIndex];

        for (int i = 0; i < indexDef.objectNames.length; i++)
        {
            if (!viewDef.isForeignKeyField(indexDef.objectNames[i]))
            {
                FieldDef fieldDef = detailTableDef.getFieldDefByObjectName(indexDef.objectNames[i]);
                writeln("                                    <td class=\"form-keyField-value\">");
                // Placeholder controls are unbound and named placeHolder, so they post nothing to
                // the form.
                generatePlaceHolderFieldHtmlControl("                                        ",
                                                    NO_CHECK_FOR_VIEW,
                                                    detailTableDef,
                                                    fieldDef,
                                                    lowCaseFirstChar(viewDef.objectName) + "Form",
                                                    PRIMARY_KEY,
                                                    "detail",
                                                    PREFIX_INDEXED);
                if (fieldHasSelects(detailTableDef, fieldDef))
                {
                    writeln("                                    </td>");
                    writeln("                                    <td>");

                    generateFieldSelect("                                        ",
                                        NO_CHECK_FOR_VIEW,
                                        detailTableDef,
                                        fieldDef,
                                        lowCaseFirstChar(viewDef.objectName) + "Form",
                                        PRIMARY_KEY,
                                        "detail",
                                        PREFIX_INDEXED,
                                        PLACE_HOLDER);
                }
                writeln("                                    </td>");
            }
        }
    }

    for (Iterator it = requiredFieldDefMap.values().iterator(); it.hasNext(); )
    {
        FieldDef fieldDef = (FieldDef) it.next();

        writeln("                                    <td class=\"form-reqField-value\">");
        generatePlaceHolderFieldHtmlControl("                                        ",
                                            NO_CHECK_FOR_VIEW,
                                            detailTableDef,
                                            fieldDef,
                                            lowCaseFirstChar(viewDef.objectName) + "Form",
                                            NOT_PRIMARY_KEY,
                                            "detail",
                                            PREFIX_INDEXED);
        if (fieldHasSelects(detailTableDef, fieldDef))
        {
            writeln("                                    </td>");
            writeln("                                    <td>");
            generateFieldSelect("                                        ",
                                NO_CHECK_FOR_VIEW,
                                detailTableDef,
                                fieldDef,
                                lowCaseFirstChar(viewDef.objectName) + "Form",
                                NOT_PRIMARY_KEY,
                                "detail",
                                PREFIX_INDEXED,
                                PLACE_HOLDER);
        }
        writeln("                                    </td>");
    }

    for (Iterator it = optionalFieldDefMap.values().iterator(); it.hasNext(); )
    {
        FieldDef fieldDef = (FieldDef) it.next();

        writeln("                                    <td class=\"form-field-value\">");
        generatePlaceHolderFieldHtmlControl("                                        ",
                                            NO_CHECK_FOR_VIEW,
                                            detailTableDef,
                                            fieldDef,
                                            lowCaseFirstChar(viewDef.objectName) + "Form",
                                            NOT_PRIMARY_KEY,
                                            "detail",
                                            PREFIX_INDEXED);
        if (fieldHasSelects(detailTableDef, fieldDef))
        {
            writeln("                                    </td>");
            writeln("                                    <td>");
            generateFieldSelect("                                        ",
                                NO_CHECK_FOR_VIEW,
                                detailTableDef,
                                fieldDef,
                                lowCaseFirstChar(viewDef.objectName) + "Form",
                                NOT_PRIMARY_KEY,
                                "detail",
                                PREFIX_INDEXED,
                                PLACE_HOLDER);
        }
        writeln("                                    </td>");
    }
        writeln("                                    <td>&nbsp;</td>");
        writeln("                                </tr>");
        writeln("                                <% } %>");
        writeln("                            </logic:lessEqual>");
        writeln();
        writeln("                            <!-- spacer row -->");
        writeln();
        writeln("                            <tr>");
        writeln("                                <td>&nbsp;</td>");
        writeln("                            </tr>");
        writeln();
        writeln("                            <!-- detail area validation errors -->");
        writeln();
        // The error table is shown only when the view form reports detail validation errors.
        writeln("                            <bean:define id=\"detailErrorsExist\" name=\"" + viewFormName + "\" property=\"detailValidationErrorsExist\" type=\"Boolean\" />");
        writeln("                            <logic:equal name=\"detailErrorsExist\" value=\"true\">");
        writeln("                                <tr>");
        writeln("                                    <td colspan=\"100\">");
        writeln("                                        <table border=\"0\" cellspacing=\"1\" cellpadding=\"1\" class=\"form-main\">");

    {
        IndexDef indexDef = detailTableDef.indexes[detailTableDef.primaryIndex];

        for (int i = 0; i < indexDef.objectNames.length; i++)
        {
            if (!viewDef.isForeignKeyField(indexDef.objectNames[i]))
            {
                FieldDef fieldDef = detailTableDef.getFieldDefByObjectName(indexDef.objectNames[i]);
                writeln("                                            <tr>");
                // Detail errors are keyed by object name, one row per key, required and optional
                // field.
                writeln("                                                <td><span class=\"error-validation\"><html:errors property=\"" + fieldDef.objectName + "\"/></span></td>");
                writeln("                                            </tr>");
            }
        }
    }

    for (Iterator it = requiredFieldDefMap.values().iterator(); it.hasNext(); )
    {
        FieldDef fieldDef = (FieldDef) it.next();
        writeln("                                            <tr>");
        writeln("                                                <td><span class=\"error-validation\"><html:errors property=\"" + fieldDef.objectName + "\"/></span></td>");
        writeln("                                            </tr>");
    }

    for (Iterator it = optionalFieldDefMap.values().iterator(); it.hasNext(); )
    {
        FieldDef fieldDef = (FieldDef) it.next();
        writeln("                                            <tr>");
        writeln("                                                <td><span class=\"error-validation\"><html:errors property=\"" + fieldDef.objectName + "\"/></span></td>");
        writeln("                                            </tr>");
    }
        writeln("                                        </table>");
        writeln("                                    </td>");
        writeln("                                </tr>");
        writeln("                                <tr>");
        writeln("                                    <td>&nbsp;</td>");
        writeln("                                </tr>");
        writeln("                            </logic:equal>");
        writeln();
        writeln("                            <!-- detail area command buttons -->");
        writeln();
        writeln("                            <bean:define id=\"previousPageExists\" name=\"" + viewFormName + "\" property=\"previousPageExists\" type=\"Boolean\" />");
        writeln("                            <bean:define id=\"nextPageExists\" name=\"" + viewFormName + "\" property=\"nextPageExists\" type=\"Boolean\" />");
        writeln();
        writeln("                            <tr height=\"40px\">");
        writeln("                                <td colspan=\"100\">");
        writeln("                                    <table border=\"0\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
        writeln("                                        <tr>");
        writeln("                                            <td>&nbsp;</td>");
        writeln("                                            <td>");
        // Process and New Page are disabled on an empty list or a read-only view; Page Up and Page
        // Down also need a previous or next page.
        writeln("                                                <html:submit property=\"method\" disabled=\"<%=disableDetailCmd || viewInfo.isReadOnly(\\\"\\\")%>\" styleClass=\"form-detailSection-toolbar-button\">");
        writeln("                                                    <bean:message key=\"button.detail.process\"/>");
        writeln("                                                </html:submit>");
        writeln("                                                &nbsp;&nbsp;");
        writeln("                                                <html:submit property=\"method\" disabled=\"<%=disableDetailCmd || !previousPageExists.booleanValue()%>\" styleClass=\"form-detailSection-toolbar-button\">");
        writeln("                                                    <bean:message key=\"button.detail.pageUp\"/>");
        writeln("                                                </html:submit>");
        writeln("                                                <html:submit property=\"method\" disabled=\"<%=disableDetailCmd || !nextPageExists.booleanValue()%>\" styleClass=\"form-detailSection-toolbar-button\">");
        writeln("                                                    <bean:message key=\"button.detail.pageDown\"/>");
        writeln("                                                </html:submit>");
        writeln("                                                &nbsp;&nbsp;");
        writeln("                                                <html:submit property=\"method\" disabled=\"<%=disableDetailCmd || viewInfo.isReadOnly(\\\"\\\")%>\" styleClass=\"form-detailSection-toolbar-button\">");
        writeln("                                                    <bean:message key=\"button.detail.newPage\"/>");
        writeln("                                                </html:submit>");
        writeln("                                            </td>");
        writeln("                                            <td>&nbsp;</td>");
        writeln("                                        </tr>");
        writeln("                                    </table>");
        writeln("                                </td>");
        writeln("                            </tr>");
        writeln();
        writeln("                        </table>");
        writeln("                    </td>");
        writeln();
        writeln("                    <td width=\"10\">&nbsp;</td>");
        writeln("                </tr>");
        writeln();
        writeln("            </table>");
        writeln("        </td>");
        writeln();
        writeln("        <td width=\"100%\"></td>");
        writeln("    </tr>");
        writeln();
        writeln("    <tr height=\"5%\">");
        writeln("    </tr>");
        writeln();
        writeln("</table>");

        closeFile();
    }

    /**
     * Writes a frame menu with one link per view to its /bpm/views/xForm.do action, targeting
     * contentFrame.
     */
    public void generateViewMenu() {
        String fileName = "ViewMenuFrame.jsp";
        String path = adminBasePath + File.separator + "screens" + File.separator + "jsp" + File.separator + "html" + File.separator + "frames";
        System.out.println("Generating " + fileName +"...");
        openFile(path, fileName, false);


        writeln("<%");
        writeln("   // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen"
                + " - generateViewMenu()");
        writeln("   // GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln();
        writeln("   // " + getJspVersionString());
        writeln("%>");
        writeln();
        writeln("<%@ taglib uri=\"/tags/struts-bean\" prefix=\"bean\" %>");
        writeln("<%@ taglib uri=\"/tags/struts-html\" prefix=\"html\" %>");
        writeln("<%@ taglib uri=\"/tags/struts-logic\" prefix=\"logic\" %>");
        writeln("<%@ taglib uri=\"/tags/struts-tiles\" prefix=\"tiles\" %>");
        writeln();
        writeln("<html:html locale=\"true\">");
        writeln("<head>");
        writeln("    <title>");
        writeln("        <bean:message key=\"menu.view.title\"/>");
        writeln("    </title>");
        writeln("    <html:base/>");
        writeln("    <link rel=\"stylesheet\" type=\"text/css\"");
        writeln("        href=\"<html:rewrite page='/admin/screens/jsp/html/bpm.css'/>\" />");
        writeln("</head>");
        writeln();
        writeln("<body>");
        writeln();
        writeln("<H4><bean:message key=\"menu.view.heading\"/></H4>");
        writeln();
        writeln("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
        for (int t = 0; t < ViewMetaData.viewDefList.length; t++) {
            ViewDef vd = ViewMetaData.viewDefList[t];
            String formName = lowCaseFirstChar(vd.objectName + "Form");
            writeln("    <tr>");
            writeln("        <td width=\"10%\"></td>");
            writeln("        <td><a href=\"/bpm/views/" + formName +".do\" target=\"contentFrame\" class=\"menu-item\"><bean:message key=\"" + formName + ".header.label\"/></a></td>");
            writeln("    </tr>");
        }
        writeln("</table>");
        writeln();
        writeln("</body>");
        writeln("</html:html>");

        closeFile();
    }

    /**
     * Writes validator forms for each view, using the header table's fields under the view form's
     * name.
     */
    private void generateViewValidationFile() {
        String fileName = "ViewFormValidations.xml";
        String path = adminBasePath + File.separator + "WEB-INF";
        System.out.println("Generating " + fileName +"...");
        openFile(path, fileName, false);

        writeln("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
        writeln();
        writeln("<!--");
        writeln("  ***  Generated by com.lorrovia.bpm.db.model.autogen.AutoGen"
                + " - generateViewValidationFile()");
        writeln("  ***  GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln();
        writeln("       " + getJspVersionString());
        writeln("-->");
        writeln();
        writeln("<form-validation>");
        writeln();
        writeln("<formset>");
        writeln();

        for (int t=0; t<ViewMetaData.viewDefList.length; t++) {
            TableDef td = MetaData.getTableDef(ViewMetaData.viewDefList[t].headerTableName);
            String formName = lowCaseFirstChar(ViewMetaData.viewDefList[t].objectName + "Form");
            genFormValidations(td, formName);
        }

        writeln("</formset>");
        writeln();
        writeln("</form-validation>");

        closeFile();
    }



    /* ---------------------------------------------------------------- */
    /* Generate SearchForm.java from the select definitions             */
    /* ---------------------------------------------------------------- */

    public void generateStrutsSearchForm() {
        // Writes SearchForm.java, whose validate accepts only the table names listed by
        // SelectMetaData and otherwise adds a global not-supported error.
        String fileName = "SearchForm.java";
        String path = adminBasePath + File.separator + "screens" + File.separator + "actionforms";
        System.out.println("Generating " + fileName +"...");
        openFile(path, fileName, false);

        writeln("package com.lorrovia.bpm.admin.screens.actionforms;");
        writeln();
        writeln("import javax.servlet.http.HttpServletRequest;");
        writeln("import org.apache.struts.action.*;");
        writeln("import org.apache.struts.validator.Resources;");
        writeln();
        writeln();
        writeln("/**");
        writeln(" * Generated by com.lorrovia.bpm.db.model.autogen.AutoGen"
                + " - generateStrutsSearchForm()");
        writeln(" * GENERALLY YOU SHOULD NOT MODIFY THESE FILES DIRECTLY but modify AutoGen instead");
        writeln(" */");
        writeln();
        writeln("public class SearchForm extends ActionForm {");
        writeln("    " + getJavaVersionString());
        writeln();
        writeln("    private String search;");
        writeln("    private String method;");
        writeln();
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen"
                + " - generateStrutsSearchForm()");
        // The supported names are the select definitions' table names, separated by commas, with
        // none after the last.
        writeln("    private String[] supportSearch = {");
        for (int i=0; i<SelectMetaData.selectDefList.length; i++) {
            write("        \"" + SelectMetaData.selectDefList[i].tableName + "\"");
            if (i + 1 < SelectMetaData.selectDefList.length) {
                write(",");
            }
            writeln();
        }
        writeln("    };");
        writeln();
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen"
                + " - generateStrutsSearchForm()");
        writeln("    public String getSearch() {");
        writeln("        return search;");
        writeln("    }");
        writeln();
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen"
                + " - generateStrutsSearchForm()");
        writeln("    public void setSearch(String search) {");
        writeln("        this.search = search;");
        writeln("        //System.out.println(\"SearchForm.setSearch()=\" + search);");
        writeln("        //System.out.println(\"SearchForm in SearchForm=\" + this);");
        writeln("    }");
        writeln();
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen"
                + " - generateStrutsSearchForm()");
        writeln("    public void reset(ActionMapping mapping, HttpServletRequest request) {");
        writeln("        search = null;");
        writeln("        //System.out.println(\"SearchForm.reset()=\" + search);");
        writeln("    }");
        writeln();
        writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen"
                + " - generateStrutsSearchForm()");
        // A null or unknown search value fails validation; a listed one returns null, meaning no
        // errors.
        writeln("    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {");
        writeln("        if (search != null) {");
        writeln("            for (int i = 0; i < supportSearch.length; i++) {");
        writeln("                if (search.equals(supportSearch[i])) {");
        writeln("                    return null;");
        writeln("                }");
        writeln("            }");
        writeln("        }");
        writeln();
        writeln("        ActionErrors errors = new ActionErrors();");
        writeln("        errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(Resources.getMessage(request,\"global.error.search.not.supported\")));");
        writeln("        return errors;");
        writeln("    }");
        writeln();
        writeln("    public String getMethod() {");
        writeln("        return method;");
        writeln("    }");
        writeln();
        writeln("    public void setMethod(String method) {");
        writeln("        this.method = method;");
        writeln("    }");
        writeln();
        writeln("}");

        closeFile();
    }

    /**
     * Adds an entry to the Vector if it doesn't already exist.
     */
    private void addRefResource(Vector v, Object o) {
        // Equality by contains keeps each message line once, even when several tables refer to the
        // same table.
        if (!v.contains(o)) {
            v.addElement(o);
        }
    }

    /**
     * Writes the collected cross-reference messages, grouped by add, delete and change and sorted
     * within each group.
     */
    public void generateRefIntegrityResourceStrings() {
        String fileName = "initial_ref_resources.txt";
        String path = adminBasePath + File.separator + "screens" + File.separator + "resources";
        System.out.println("Generating " + fileName +"...");
        openFile(path, fileName, false);

        writeln("# generated by AutoGen.generateRefIntegrityResourceStrings()");
        writeln();

        writeln("# -- data integrity checks: Add --");
        String[] addErrors = (String[]) addErrorResource.toArray(new String[0]);
        // Sorting gives a stable order regardless of the table order that produced the lines.
        Arrays.sort(addErrors);
        for (int i=0; i<addErrors.length; i++) {
            writeln(addErrors[i]);
        }
        writeln();

        writeln("# -- data integrity checks: Delete --");
        String[] delErrors = (String[]) delErrorResource.toArray(new String[0]);
        Arrays.sort(delErrors);
        for (int i=0; i<delErrors.length; i++) {
            writeln(delErrors[i]);
        }
        writeln();

        writeln("# -- data integrity checks: Change --");
        String[] chgErrors = (String[]) chgErrorResource.toArray(new String[0]);
        Arrays.sort(chgErrors);
        for (int i=0; i<chgErrors.length; i++) {
            writeln(chgErrors[i]);
        }

        closeFile();
    }


}
