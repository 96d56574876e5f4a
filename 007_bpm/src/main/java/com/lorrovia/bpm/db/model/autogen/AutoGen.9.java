package com.lorrovia.bpm.db.model.autogen;
import java.io.File;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class holds all the logic/algorithms for auto generating HTML JSPs based on
 * metadata.
 */
public class AutoGen
{
    // vectors used to collect the error message resource strings
    private Vector         addErrorResource    = new Vector();
    private Vector         chgErrorResource    = new Vector();

    // HTML form boolean flags / constants
    private static boolean NOT_REQUIRED        = false;
    private static boolean PRIMARY_KEY         = true;
    private static boolean NOT_PRIMARY_KEY     = false;
    private static boolean NOT_PREFIX_INDEXED  = false;
    private static boolean PLACE_HOLDER        = true;
    private static boolean NOT_PLACE_HOLDER    = false;

    // base path for the generated admin files (builds paths using os-specific separator strings)
    static final String adminBasePath;
    static
    {
        // Three directory levels up, then admin. On a system using "/" this is ../../../admin.
        adminBasePath = ".."+File.separator+".."+File.separator+".."+File.separator+"admin";
    }
    
    
    private void xRefHelper( TableDef table, XRefDef xRef, boolean miscXRef ) throws Exception {
        String xRefTableDetailClassName = upCaseFirstChar( xRef.tableName ) + "Detail";
        write( "        // cross-reference lookup on: " + xRef.tableName
            + " (defined in MetaData - " );
        writeln( (miscXRef ? "misc" : "parent") + "XRefDefs)" );
        write( "        if (" );
        // The generated lookup runs only when at least one of the cross-reference fields is
        // non-empty. An all-empty set skips the check entirely.
        for (int i=0; i < xRef.fieldList.length; i++) {
            FieldDef fieldDef = table.getFieldDefByObjectName( xRef.fieldList[i] );
            if (i > 0) {
                write( " || " );
            }
            write( "!isEmpty(form.get" + upCaseFirstChar( getValueName( fieldDef ) ) + "())" );
        }
        writeln( ") {" );
        writeln();
        write( "            "+xRefTableDetailClassName+".Key "+lowCaseFirstChar( xRefTableDetailClassName )+
                "Key = new "+xRefTableDetailClassName+".Key(" );
        for (int i=0; i < xRef.fieldList.length; i++) {
            FieldDef fieldDef = table.getFieldDefByObjectName( xRef.fieldList[i] );
            if (fieldDef == null) {
                throw new Exception( "FieldDef lookup failed for table/field: " + table.objectName + "/" + xRef.fieldList[i] );
            }
            write( "form.get" + upCaseFirstChar( getValueName( fieldDef ) ) + "(), " );
        }
        // Every field argument is followed by ", ", so the argument list is closed with a final
        // null.
        writeln( "null);" );
        writeln( "            " + xRefTableDetailClassName + " " + lowCaseFirstChar( xRefTableDetailClassName )+";" );
        writeln();
        writeln( "            try {" );
        writeln( "                "+lowCaseFirstChar( xRefTableDetailClassName ) + " = model.get" + upCaseFirstChar( xRef.tableName ) + "Record(" +
                    lowCaseFirstChar( xRefTableDetailClassName ) + "Key);" );
        writeln( "            }" );
        // A missing record is turned into null so that the single null check below covers it.
        writeln( "            catch (LawsonDBRecordNotFoundException e)" );
        writeln( "            {" );
        writeln( "                "+lowCaseFirstChar( xRefTableDetailClassName ) + " = null;" );
        writeln( "            }" );
        writeln();
        writeln( "            if (" + lowCaseFirstChar( xRefTableDetailClassName )+" == null) {" );
        String errorName = "errors.add.no." + lowCaseFirstChar( xRef.tableName );
        addRefResource(addErrorResource, errorName + "=(5504) Unable to add due to non-existent " + upCaseFirstChar( xRef.tableName ) + " record." );
        // A parent cross-reference is checked only on add and uses the fixed add message. A misc
        // one picks the add or change key at runtime from isAdd, so both resource strings must be
        // registered.
        if (! miscXRef) {
            writeln( "                addStatusMessage(statusMessages, \"" + errorName + "\");" );
        }
        else {
            writeln( "                addStatusMessage(statusMessages, \"errors.\" + (isAdd ? \"add\" : \"change\") + \".no." + lowCaseFirstChar( xRef.tableName ) + "\");" );
            String chgErrorName = "errors.change.no." + lowCaseFirstChar( xRef.tableName );
            addRefResource(chgErrorResource, chgErrorName + "=(5506) Unable to change due to non-existent " + upCaseFirstChar( xRef.tableName ) + " record." );
        }
        writeln( "                bReturn = false;" );
        writeln( "            }" );
        writeln( "        }" );
        writeln();
    }

    private void genCreateNewKey( TableDef table, String varType, String varName, String detailClassName ) {
        writeln( "    protected " + detailClassName + ".Key createNewKey(" + varType + " " + varName + ") {" );
        writeln();
        writeln( "        " + detailClassName + " detail = new " + detailClassName + "();" );
        writeln( "        " + detailClassName + ".Key key = null;" );
        writeln();
        for (int i = 0; i < table.indexes.length; i++) {
            IndexDef index = table.indexes[i];
            if (index != null) {
                // Only the first branch gets the indent. Later branches follow the "else " written
                // after the previous one, forming a single if/else-if chain.
                if (i == 0) { write( "        " ); }
                // Index positions are zero-based but the Key constants are one-based, so index 0
                // maps to INDEX_SET_1.
                writeln( "if (" +detailClassName + ".Key.INDEX_SET_" + (i+1) + " == " + varName + ".getIndex()) {" );
                write( "            key = new " + detailClassName + ".Key(" );
                for (int j = 0; j < index.objectNames.length; j++) {
                    if (j != 0) { write( ", " ); }
                    write( varName + ".get" + upCaseFirstChar( getValueName( table.getFieldDefByObjectName( index.objectNames[j] ) ) ) + "()" );
                }
                // The index set constant is appended only when the table reports a signature
                // conflict for this index. It is then passed explicitly along with the field
                // values.
                if( table.doesIndexSignatureConflict( i ) ) {
                    write( ", "+detailClassName + ".Key.INDEX_SET_" + (i+1) );
                }
                writeln( ", detail);" );
                writeln( "        }" );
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
        // Only the primary index is handled. For any other index in the bean, the generated method
        // returns a null key.
        IndexDef index = table.indexes[table.primaryIndex];
        if (index != null) {
            writeln( "        if (" +detailClassName + ".Key.INDEX_SET_" + (table.primaryIndex+1) + " == " + varName + ".getIndex()) {" );
            write( "            key = new " + detailClassName + ".Key(" );
            for (int i = 0; i < index.objectNames.length; i++) {
                String fieldName = index.objectNames[i];
                if (i != 0) { write( ", " ); }
                if( view.isForeignKeyField( fieldName ) ) {
                    write( varName + ".get" + upCaseFirstChar( getValueName( table.getFieldDefByObjectName( fieldName ) ) ) + "()" );
                }
                else {
                    // Primary-index fields that are not foreign keys of the view are passed as a
                    // null cast to the field's object type. This keeps the argument types, and so
                    // the constructor chosen, the same as in the full key.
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

    private void genPopulateDetailFromBean( TableDef table, String varType, String varName, String detailClassName, boolean withImplicitStartDateLogic ) {
        // The flag changes only visibility, to public static. The fields are copied the same way
        // either way.
        write( "    " + (withImplicitStartDateLogic ? "public static" : "private") );
        writeln( " void populateDetailFromBean(" + detailClassName + " detail, " + varType + " " + varName + ") {" );
        writeln();
        for (int i = 0; i < table.fields.length; i++) {
            FieldDef fieldDef = table.fields[i];
            // Index fields are assigned on the detail's Key, all others directly on the detail.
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
    		// Only non-index startDate and startTime get this rule. A bean value equal to
    		// DateUtil.LawNullDate or LawNullTime keeps the value from oldDetail instead of
    		// blanking it.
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

    private void genPopulateBeanFromDetail( TableDef table, String varType, String varName, String detailClassName, boolean dataExistsInDB, boolean storeDetailAsSavedDetail ) {
        writeln( "    protected void populateBeanFromDetail(" + varType + " " + varName + ", " + detailClassName + " detail) {" );
        writeln();
        if (storeDetailAsSavedDetail) {
            // The saved detail is stored before the null return below, so a null detail also
            // clears the saved one. A non-null detail is stored as a clone.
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
            if (table.isIndexField(fieldDef.objectName)) {
                // Index fields live on the Key, so they are read from it, with a guard for a null
                // key.
                write ( " key == null ? null : key." + fieldDef.objectName );
            }
            else {
                write( "detail." + fieldDef.objectName );
            }
            writeln( ");" );
        }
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
            // Tables without a form definition get no JSP, and no file is opened.
            return;
        }

        // the purpose of this method is to create needed HTML JSP Views
        openFile( adminBasePath + File.separator + "screens" + File.separator +
                "jsp" + File.separator + "html",
                table.objectName + ".jsp",
                false );
        // Fixed to true here, so the viewInfo bean is always defined in the generated page.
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
        // The label beans are defined before the table so the scriptlet emitted for dynamic labels
        // can refer to the <displayName>Label variable.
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
        // Key fields come first, in primary-index order rather than form order. They are marked as
        // primary key and not required.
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
            // Zero-pads the form position to four digits so the TreeMap's string ordering matches
            // form order: counter 7 gives "0007" and counter 12 gives "00012", cut to "0012".
            // Order holds only for positions below 10000.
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
            generateFieldHtml( addScreen, table, fieldDef, formBeanName, formBeanName, NOT_PRIMARY_KEY, 
                    ScreenMetaData.getFormDef( table.objectName ).getFormFieldDefByObjectName( fieldDef.objectName ).formFieldType.isRequired(false) );
        }
    	// The separator row is written even when either group is empty.
    	writeln("        <tr>");
    	writeln("            <td colspan=\"2\">");
    	writeln("                <hr>");
    	writeln("            </td>");
    	writeln("        </tr>");
        // Optional fields
        for (Iterator it = optionalFields.values().iterator(); it.hasNext();) {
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
        // Plain fields have no collection prefix and are not indexed.
        generateFieldHtml( addScreen, table, fieldDef, formName, messagePrefix,
                           primaryKey, required, "", NOT_PREFIX_INDEXED );
    }
    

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
        if( primaryKey ) write("form-keyField-label");
        else if( required ) write("form-reqField-label");
        else write("form-field-label");
        write("\">");
        if( isDynamicLabel(table,fieldDef) ) {
            // When the form name differs from the message prefix, the label property is read from
            // the form's "header." bean. An empty label falls back to the message resource.
            String headerPrefix = (formName.equals(messagePrefix) ? "" : "header.");
            writeln();
            writeln( "            <logic:empty property=\""+headerPrefix+getDisplayName(fieldDef)+"Label\" name=\""+formName+"\">" );
            writeln( "                <bean:message key=\""+messagePrefix+"."+getDisplayName(fieldDef)+".label\"/>:" );
            writeln( "            </logic:empty>" );
            writeln( "            <logic:notEmpty property=\""+headerPrefix+getDisplayName(fieldDef)+"Label\" name=\""+formName+"\">" );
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
        if( fieldHasSelects(table,fieldDef) ) {
            generateFieldSelect( "            ", addScreen, table, fieldDef, formName, primaryKey, collectionPrefix, isCC, NOT_PLACE_HOLDER );
        }
        // Validation errors are keyed by the display name only, without the collection prefix.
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
        // Same control output, but flagged as a placeholder.
        generateFieldHtmlControl( indent, addScreen, table, fieldDef, formName, primaryKey, collectionPrefix, isCC, PLACE_HOLDER );
    }
    
    
    private String genIndexedName(FieldDef fieldDef,String prefix) {
        // Builds text meant to sit inside a JSP expression, with the index taken from a loop
        // variable i in the generated page. For example, prefix "rows" and field "name" give
        // rows["+String.valueOf(i)+"].name, which line 424 wraps as
        // <%="rows["+String.valueOf(i)+"].name"%>.
        return prefix + "[\"+String.valueOf(i)+\"]." + getDisplayName(fieldDef);
    }
    
    private String genPropName(String collectionPrefix, FieldDef fieldDef, boolean isCC) {
        String name;
        // A null or empty prefix yields the bare display name. With isCC the index is resolved at
        // page runtime. Otherwise the name is the static form prefix.name.
        if ((collectionPrefix == null) || (collectionPrefix.length() <= 0)) {
            name = getDisplayName(fieldDef);
        } else if (isCC) {
            name = "<%=\""+genIndexedName(fieldDef,collectionPrefix)+"\"%>";
        } else {
            name = collectionPrefix+"."+getDisplayName(fieldDef);
        }
        return name;
    }
    
    private boolean fieldHasSelects( TableDef table, FieldDef fieldDef ) {
        boolean hasSelects = false;
        FormDef formDef = ScreenMetaData.getFormDef( table.objectName );
        if(formDef != null) {
            FormFieldDef formFieldDef = formDef.getFormFieldDefByObjectName( fieldDef.objectName );
            // False when the table has no form definition or the field is not on the form.
            if( formFieldDef != null && formFieldDef.hasSelects() ) hasSelects = true; 
        }
        return hasSelects;
    }
}
