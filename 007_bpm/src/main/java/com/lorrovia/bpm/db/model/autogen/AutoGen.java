package com.lorrovia.bpm.db.model.autogen;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

public class AutoGen {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/AutoGen.java,v 1.29.6.1.2.14 2009/12/22 03:11:54 builduser Exp $";
    private static String versionStringStart = ":@(#)$Header";
    private static String versionStringEnd = "$";
    /**
     * Generated Java files carry the marker inside a string field declaration, which must end with
     * the closing dollar sign, quote and semicolon.
     */
    private static String javaVersionStringStart = "public static String version = \"" + versionStringStart;
    private static String javaVersionStringEnd = versionStringEnd + "\";";
    private static String jspVersionStringStart = "Version Info: " + versionStringStart;
    private static String jspVersionStringEnd = versionStringEnd;
    FileWriter writer;
	String versionContents = null;
    final String tab = "    ";
    /**
     * Each level adds four spaces; tab and tab1 are the same width.
     */
    final String tab1 = "    ";
    final String tab2 = "        ";
    final String tab3 = "            ";
    final String tab4 = "                ";
    final String tab5 = "                    ";
    final String tab6 = "                        ";
    final String tab7 = "                            ";

    /**
     * The platform line separator is used so generated files match the build machine's line
     * endings.
     */
    final String NL = System.getProperty("line.separator");

	private static final String SECURED_FORM_PREFIX = "Secured";

    private Vector addErrorResource = new Vector();
    private Vector delErrorResource = new Vector();
    private Vector chgErrorResource = new Vector();

    private static boolean REQUIRED = true;
    private static boolean NOT_REQUIRED = false;
    private static boolean CHECK_FOR_VIEW = true;
    private static boolean NO_CHECK_FOR_VIEW = false;
    private static boolean PRIMARY_KEY = true;
    private static boolean NOT_PRIMARY_KEY = false;
    private static boolean PREFIX_INDEXED = true;
    private static boolean NOT_PREFIX_INDEXED = false;
    private static boolean PLACE_HOLDER = true;
    private static boolean NOT_PLACE_HOLDER = false;
    private static boolean EDIT_CONTROL = true;
    private static boolean NOT_EDIT_CONTROL = false;
    private static boolean FIELD_SELECT = true;
    private static boolean NOT_FIELD_SELECT = false;

    /**
     * Three directory levels up, then admin.
     */
    final static String adminBasePath = ".." + File.separator + ".." + File.separator + ".." + File.separator + "admin";
    private static String PLACE_HOLDER_ID = "placeHolder";

    public static void main(String[] args) {
        AutoGen autoGen = new AutoGen();
        autoGen.validate();
        autoGen.generate();
        autoGen.generateFormsStuff();
        System.out.println();
        System.out.println("AutoGen Complete.");
    }

    public void validate() {
        for (int i=0; i<MetaData.databaseTableDefList.length; i++) {
            // Each table is validated in its own try block so one failing definition is reported
            // and the rest are still checked.
            try {
            validateTableDef(MetaData.databaseTableDefList[i]);
            } catch (Exception e) {
                System.out.println("Exception while validating " + MetaData.databaseTableDefList[i].objectName);
                e.printStackTrace();
            }
        }
    }

    public void validateTableDef(TableDef tableDef) {
        for (int i=0; i<tableDef.fields.length; i++) {
            FieldDef field = tableDef.fields[i];
            if (field.objectType.equals(ObjectType.INTEGER))
                if (field.length>9)
                    System.out.println("Warning: " + tableDef.objectName + "." + field.objectName + ": Integers > 9 digits should be Long.");
        }
    }

    public void generate() {
        for (int i=0; i<MetaData.databaseTableDefList.length; i++) {
            // A table that throws here is reported and skipped; the combined files below are still
            // generated from the full list.
            try {
            generateDatabaseTableStuff(MetaData.databaseTableDefList[i]);
            } catch (Exception e) {
                System.out.println("Exception while generating " + MetaData.databaseTableDefList[i].objectName);
                e.printStackTrace();
            }
        }
        // special generated files
        generateBuildFragments();
        generateTableDefsFile();
        generateDatabaseModelImplFragments();
        generateThinDBTest();
        generateDAServletClientTest();

        // Form properties are generated in a separate pass after all per-table and combined files
        // are written.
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

    public void generateDatabaseTableStuff(TableDef tableDef) {
        generateDetail(tableDef);           // generate helper.XXXXDetail
        generateTableDef(tableDef);
        generateThinDBImpl(tableDef);
        generateDAServletImpl(tableDef);
        generateAbstract(tableDef);
    }

    public void generateDetail(TableDef tableDef) {

        // The hand-modified flag is passed through to openFile and also adds a merge warning to
        // the generated header.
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
        // Null slots in indexes are skipped but numbering follows the array position, so indexes
        // {a, null, c} yield IndexSet1 and IndexSet3 with no IndexSet2.
        for (int i=0; i<tableDef.indexes.length; i++) {
            IndexDef indexDef = tableDef.indexes[i];
            if (indexDef!=null) {
                write(tab2 + "public Key(");
                for (int fnIndex=0; fnIndex<indexDef.objectNames.length; fnIndex++) {
                    if (fnIndex!=0)
                        write(", ");
                    FieldDef fieldDef = tableDef.getFieldDefByObjectName(indexDef.objectNames[fnIndex]);
                    write(fieldDef.getObjectTypeString() + " " + fieldDef.objectName);
                }
                // Adding the IndexSetN parameter gives this constructor its own signature, since
                // each index has a distinct IndexSetN type.
                if (tableDef.doesIndexSignatureConflict(i))
                    write(", IndexSet" + (i+1) + " indexSet");
                writeln(", " + tableDef.objectName + "Detail detail) {");
                for (int fnIndex=0; fnIndex<indexDef.objectNames.length; fnIndex++)
                    writeln(tab3 + "this." + indexDef.objectNames[fnIndex] + " = " + indexDef.objectNames[fnIndex] + ";");
                // A null detail is replaced by a fresh one, and the back-link below makes every
                // key and its detail point at each other.
                writeln(tab3 + "this.detail = detail == null ? new " + tableDef.objectName + "Detail() : detail;");
                writeln(tab3 + "this.detail.key = this;");
                writeln(tab3 + "this.indexSet = INDEX_SET_" + (i+1) + ";");
                writeln(tab2 + "}");
            }
        }

        // Hide this
        writeln(tab2 + "private Key() {};");

        writeln(tab2 + "public Object clone() {");
        writeln(tab3 + tableDef.objectName + "Detail.Key newKey = new " + tableDef.objectName + "Detail.Key();");
        // Index fields are copied onto the new key and non-index fields onto a new detail, then
        // the two are cross-linked so the copy has the same shape as the source.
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
        // Each field appears exactly once: index fields are declared on Key and all others on the
        // detail class.
        for(int i = 0; i < tableDef.fields.length; i++) {
            FieldDef fieldDef = tableDef.fields[i];
            if (tableDef.isIndexField(fieldDef.objectName))
                writeln(tab2 + "public " + fieldDef.getObjectTypeString() + " " + fieldDef.objectName + ";");
        }
        writeln();
        writeln(tab2 + "Object indexSet;");
        writeln(tab2 + "public Object getIndexSet() {return indexSet;}");
        writeln();
        for(int i = 0; i < tableDef.indexes.length; i++) {
            if (tableDef.indexes[i]!=null)
                writeln(tab2 + "public static final IndexSet" + (i+1) + " INDEX_SET_" + (i+1) + " = new IndexSet" + (i+1) + "();");
        }
        for(int i = 0; i < tableDef.indexes.length; i++) {
            IndexDef indexDef = tableDef.indexes[i];
            if (indexDef != null) {
                writeln(tab2 + "static class IndexSet" + (i+1) + " extends IndexSetBase {");
                writeln(tab3 + "public IndexSet" + (i+1) + "() {super(\"" + indexDef.indexName + "\");}");
                writeln(tab2 + "}");
            }
        }
        writeln(tab2 + "public boolean equals(Object obj) {");
        writeln(tab3 + "if (obj==null || !(obj instanceof Key))");
        writeln(tab4 + "return false;");
        writeln(tab3 + "Key k = (Key) obj;");
        for(int i = 0; i < tableDef.indexes.length; i++) {
            IndexDef indexDef = tableDef.indexes[i];
            if (indexDef != null) {
                // Two keys compare equal only when both were built for the same index set; within
                // it only that index's fields are compared, and keys from different index sets
                // always return false.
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

        writeln(tab2 + "public boolean equalsPrimaryFields(IKey ikey) {");
        writeln(tab3 + "if (ikey==null || !(ikey instanceof Key))");
        writeln(tab4 + "return false;");
        writeln(tab3 + "Key k = (Key) ikey;");
        write(tab3 + "return ");
        // The primary index is used whatever index set either key holds, so indexes[primaryIndex]
        // must be non-null or generation fails here.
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
        writeln(tab1 + "public Object clone() {");
        writeln(tab2 + tableDef.objectName + "Detail newDetail = new " + tableDef.objectName + "Detail();");
        for(int i = 0; i < tableDef.fields.length; i++) {
            FieldDef fieldDef = tableDef.fields[i];
            if (!tableDef.isIndexField(fieldDef.objectName))
                writeln(tab2 + "newDetail." + fieldDef.objectName + " = " + fieldDef.objectName + ";");
        }
        // The key is copied only when one exists, so cloning a detail without a key yields a
        // detail with a null key.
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
        for(int i = 0; i < tableDef.fields.length; i++) {
            FieldDef fieldDef = tableDef.fields[i];
            if (!tableDef.isIndexField(fieldDef.objectName))
                writeln(tab1 + "public " + fieldDef.getObjectTypeString() + " " + fieldDef.objectName + ";");
        }
        writeln();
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
            // Index fields live on the Key, so they are read through getKey() on both sides; a
            // detail compared this way needs a key whenever the table has index fields.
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


}
