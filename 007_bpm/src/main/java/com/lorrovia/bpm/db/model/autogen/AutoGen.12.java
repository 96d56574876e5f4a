package com.lorrovia.bpm.db.model.autogen;
import java.io.File;

/**
 *
 * AutoGen - generates Java source classes from table and view definitions.
 *
 */
public class AutoGen {

    /**
     * Resolved against the working directory when the generator runs, not against this class's
     * location, so generation must be started from the matching directory.
     */
    static final String adminBasePath = ".." + File.separator + ".." + File.separator + ".." + File.separator + "admin";

    /**
     * 
     *  Writes setter calls on headerForm for the required and primary index fields of the table.
     *  @param viewDef Interactive View Definition
     *  @param tableDef Table Definition
     *  @param recordOnly <b>true</b> to null out the fields, <b>false</b> to set them to default values
     * 
     */
    private void viewValidateHelper(ViewDef viewDef, TableDef tableDef, boolean recordOnly) {
      // Emits a setter call only for fields whose form field is required, or that belong to the
      // primary index without being a foreign key of the view. Other fields are left untouched.
      // Every emitted line targets a variable named headerForm, so the surrounding generated code
      // must declare one.
      for (int i = 0; i < tableDef.fields.length; i++) {
          FieldDef fieldDef = tableDef.fields[i];
          boolean isDate = isDateField(fieldDef);
          boolean isTime = isTimeField(fieldDef);

          // If the table has no form definition, or the field has no form field, the field is
          // skipped. The foreign-key exclusion applies only to primary-index fields; a required
          // field that is a foreign key is still written.
          if ((ScreenMetaData.getFormDef(tableDef.objectName) != null)
            && (ScreenMetaData.getFormDef(tableDef.objectName).getFormFieldDefByObjectName(fieldDef.objectName) != null)
            && (ScreenMetaData.getFormDef(tableDef.objectName).getFormFieldDefByObjectName(fieldDef.objectName).formFieldType.isRequired(false)
                || (isPrimaryIndexField(tableDef, fieldDef) && (!viewDef.isForeignKeyField(fieldDef.objectName))))) {
            // generated code should not reset foreign key fields of self-views when nulling out header
            write("            headerForm.set");
            if (recordOnly) {
              // nulls out header fields so record is not displayed on UI
              // for instance that user can NOT continue to use detail records
              // while the header record is no longer available (has been deleted from DB)
              writeln(upCaseFirstChar(upCaseFirstChar(fieldDef.objectName)) + "(null);");
            }
            else {
              if (fieldDef.hasValueList()) {
                // The last key in the map's iteration order becomes the default, so the choice
                // depends on the map type behind entries. If the map were empty, the index would
                // be -1 and the array access would throw.
                String[] keys = (String[]) fieldDef.valueList.entries.keySet().toArray(new String[0]);
                write(upCaseFirstChar(fieldDef.objectName) + "(");
                write("\"" + keys[keys.length - 1] + "\"");
                writeln(");");
                // The setter call is already complete here; continuing prevents the typed default
                // below from being appended.
                continue;
              }

              boolean needMin = false;
              Validation validationType = null;
              // Stops at the first Range. When needMin is true, validationType holds that Range.
              // If validationTypes is null, the loop body never runs and needMin stays false.
              for (int j = 0; ((fieldDef.validationTypes != null) && (j < fieldDef.validationTypes.length)); j++) {
                validationType = fieldDef.validationTypes[j];
                if (validationType instanceof Validation.Range) {
                  needMin = true;
                  break;
                }
              }

              if (needMin) {
                write(upCaseFirstChar(fieldDef.objectName) + "(");
                // The minimum is emitted as a quoted string literal whatever the field's object
                // type is.
                write("\"" + ((Validation.Range) validationType).minValue + "\"");
                writeln(");");
                continue;
              }

              // Unlike the other branches, this setter name comes from getValueName rather than
              // objectName.
              write(upCaseFirstChar(getValueName(fieldDef)) + "(");
              {
                // The date and time zeros are written unquoted, so the generated call receives an
                // integer literal. A leading zero makes Java read it as octal, which is still
                // zero.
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
                  // If getObjectTypeString() returned Integer, the output would be setX(new
                  // Integer(0)); booleans get false in place of 0.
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
    
    /**
     * Only views whose registered definition is secured get a file. For a view named orderView,
     * this writes SecuredOrderViewForm.java extending orderViewForm. Only the subclass name has
     * its first letter upper-cased.
     */
    public void generateSecuredViewActionForms(ViewDef viewDef) {

      // The security flag is read from the ViewMetaData entry, not from the argument. The view
      // must be registered there; otherwise sviewDef is null and the next line throws.
      ViewDef sviewDef = ViewMetaData.getViewDef(viewDef.objectName);
      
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
        
      // The generated override grants access exactly when the inherited isAuthorized check passes.
      writeln("    public boolean isAccessibleByUser(HttpServlet servlet, HttpServletRequest request, String user) {");
      writeln("        return super.isAuthorized(servlet, request, user);");
      writeln("    }");
      writeln();
      writeln("}");
      closeFile();
  }

    /**
     * Writes <view>Action.java. The output has detail helpers, header helpers unless the view is a
     * self-view, the inquire/next/previous header navigation, fill/lookup helpers, and private
     * scanning lookups for self-views.
     */
    public void generateViewActions(ViewDef viewDef) {
    String actionsDir = adminBasePath + File.separator + "screens" + File.separator + "actions" + File.separator + "views";
    openFile(actionsDir,
             viewDef.objectName + "Action.java", false);

    // header and detail table definitions
    TableDef headerTableDef = MetaData.getTableDef(viewDef.headerTableName);
    // Both tables must be registered in MetaData; a missing one leaves a null that fails when its
    // objectName is read below.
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
      // This wildcard also covers the two Detail classes imported explicitly above; duplicate
      // imports are legal Java.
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
    genPopulateDetailFromBean(detailTableDef, detailFormClassName,
                              detailFormClassVar, detailDetailClassName,
                              false);
    writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
    genPopulateBeanFromDetail(detailTableDef, detailFormClassName,
                              detailFormClassVar, detailDetailClassName,
                              true,
                              true);
    writeln("    // ****************************************************************************");
    writeln();

    // For self-views the header helper calls resolve to the detail helpers, because the header
    // form variable is passed to methods generated for the detail form class. That only compiles
    // when header and detail are the same table. Generating both sets would then declare duplicate
    // methods.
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
      // Self-views call the private helper emitted near the end of this class, with no model.
      // prefix. That helper is declared with detailTableName, so this call only resolves when
      // headerTableName equals detailTableName.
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
    // This runs before the null check, so populateBeanFromDetail receives null when no record is
    // found.
    writeln("        populateBeanFromDetail(" + headerFormClassVar + ", detail);");

    writeln();
    // A failed inquire clears the detail list. next and previous keep the current details when
    // they run out of records.
    writeln("        if (detail == null) {");
    writeln("            addStatusMessage(statusMessages, \"errors.database.recordNotFound\");");
    writeln("            viewForm.deleteDetailList();");
    writeln("        }");
    writeln("        else {");
    writeln("            addStatusMessage(statusMessages, \"messages.database.inquire.done\");");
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
    writeln("    public void fillDetailRecs(DatabaseModel model, ViewBaseForm form)");
    writeln("                throws LawsonDBException {");
    writeln();
    writeln("        " + viewFormClassName + " viewForm = (" + viewFormClassName + ") form;");
    writeln("        " + headerFormClassName + " headerForm = (" + headerFormClassName + ") viewForm.getHeader();");
    writeln();
    // Clears previous rows before detail records are added, so repeated fills do not accumulate
    // rows.
    writeln("        viewForm.resetViewForm();");
    writeln();
    writeln("        " + detailFormClassName + " detailForm = new " + detailFormClassName + "();");
    writeln("        " + detailDetailClassName + " detailRec = null;");
    writeln();
    writeln("        detailForm.determineIndex(); // inits index");
    writeln();
    writeln("        // set key fields of detail with data from header");
    // Copies each header parent field into the matching detail key field, giving a key that
    // selects all details of this header. For example, a foreign key flowId with parent id emits
    // detailForm.setFlowId(headerForm.getId());
    for (int i = 0; i < viewDef.foreignKeys.length; i++) {
      writeln("        detailForm.set" + upCaseFirstChar(viewDef.foreignKeys[i].objectName) + "(headerForm.get" + upCaseFirstChar(viewDef.foreignKeys[i].parentObjectName) + "());");
    }
    writeln();

    writeln("        " + detailDetailClassName + ".Key key = createNewKey(detailForm);");

    // List and Iterator are written fully qualified from com.sun.java.util.collections so they do
    // not clash with the java.util.* import.
    writeln("        java.util.List recList = model.getAll" + viewDef.detailTableName + "Record(key);");
    writeln();
    writeln("        java.util.Iterator recIterator = recList.iterator();");
    writeln("        while (recIterator.hasNext()) {");
    writeln("            detailRec = (" + detailDetailClassName + ") recIterator.next();");
    writeln();
    // A new form is created for every record because each one is stored in viewForm. Reusing a
    // single instance would make every row show the last record.
    writeln("            detailForm = new " + detailFormClassName + "();");
    writeln("            populateBeanFromDetail(detailForm, detailRec);");
    writeln();
    writeln("            viewForm.addDetail(detailForm);");
    writeln("        }");
    writeln();

    if (tableHasDynamicLabels(headerTableDef)) {

      // This method is emitted further down, under the same tableHasDynamicLabels test, so the
      // call and its definition appear together.
      writeln("        setDynamicLabel(model,headerForm);");
    }

    writeln("        viewForm.addFillerRows(); // fill in blank details to get a full page");
    writeln("    }");
    writeln();
    writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
    writeln("    public IDetail getHeaderRec(final DatabaseModel model, ViewBaseForm form)");
    writeln("                throws LawsonDBException {");
    writeln();
    writeln("        " + viewFormClassName + " viewForm = (" + viewFormClassName + ") form;");
    writeln("        " + headerFormClassName + " " + headerFormClassVar + " = (" + headerFormClassName + ") viewForm.getHeader();");
    // Unlike inquire, next and previous, this always uses the full key and the model lookup, even
    // for self-views.
    writeln("        " + headerDetailClassName + ".Key key = createNewKey(" + headerFormClassVar + "); // use correct index set");
    writeln();

    writeln("        " + headerDetailClassName + " detail = model.get" + viewDef.headerTableName + "Record(key);");
    writeln("        populateBeanFromDetail(" + headerFormClassVar + ", detail);");
    writeln("        return detail;");
    writeln("    }");

    writeln();
    writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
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
      writeln("    private " + detailDetailClassName + " get" + viewDef.detailTableName + "Record(final DatabaseModel model, " + detailDetailClassName + ".Key key)");
      writeln("            throws LawsonDBException {");
      writeln();
      writeln("        " + detailDetailClassName + " detail = model.getNext" + viewDef.detailTableName + "Record(key);");
      writeln();
      writeln("        if (detail != null) {");
      // viewActionHelper must write exactly one unclosed if (...) { line. The two lines that
      // follow supply its body and the closing braces of both blocks.
      viewActionHelper(viewDef, detailTableDef);
      writeln("                detail = null; // none found matching partial key");
      writeln("            }");
      writeln("        }");
      writeln();
      writeln("        return detail;");
      writeln("    }");

      writeln();
      writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
      writeln("    private " + detailDetailClassName + " getNext" + viewDef.detailTableName + "Record(final DatabaseModel model, " + detailDetailClassName + ".Key key)");
      writeln("            throws LawsonDBException {");
      writeln();
      // Keeps fetching the following record until the generated condition sets done or the model
      // returns null; null ends the scan and is returned.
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
      // Moves the key to the record just skipped, so the next call continues past it instead of
      // returning it again.
      writeln("                key = detail.getKey();");
      writeln("            }");
      writeln("        }");
      writeln();
      writeln("        return detail;");
      writeln("    }");
      writeln();
      writeln("    // Generated by com.lorrovia.bpm.db.model.autogen.AutoGen - generateViewActions()");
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
    // The file is closed only after the final brace; any exception above leaves it open and partly
    // written.
    closeFile();
  }

    
}
