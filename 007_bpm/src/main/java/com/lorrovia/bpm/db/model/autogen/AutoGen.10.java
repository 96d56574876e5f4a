package com.lorrovia.bpm.db.model.autogen;
import java.io.File;

public class AutoGen {

    /**
     * Named flags for writeControlAttributes. An edit control gets readonly rather than disabled.
     * A field select gets styleClass rather than class in templates.
     */
    private static boolean EDIT_CONTROL = true;
    private static boolean NOT_EDIT_CONTROL = false;
    private static boolean FIELD_SELECT = true;
    private static boolean NOT_FIELD_SELECT = false;
    /**
     * Relative to the working directory of the generator process, so it must run three directory
     * levels below the parent of the admin tree. Every output path is built from this.
     */
    final static String adminBasePath =
        ".." + File.separator + ".." + File.separator + ".." +
        File.separator + "admin";
    /**
     * Used as the name attribute in template output in place of the form name, and as the submit
     * property in template search buttons.
     */
    private static String PLACE_HOLDER_ID = "placeHolder";

    /**
     * Writes one input control for a field, either as a Struts tag for a JSP or as a plain HTML
     * tag for a template. In template mode no property attribute is written, the name is the
     * placeholder, and read-only state is fixed rather than evaluated at request time.
     */
    public void generateFieldHtmlControl(String indent, boolean createWebFile,
                                         TableDef tbl, FieldDef fld,
                                         String wrapperFormName,
                                         boolean displayGroup,
                                         String propNamePrefix,
                                         boolean indexedProps,
                                         boolean createTemplateFile) {
        
        // Nothing is written when the table has no form definition, so callers get no control and
        // no error.
        if (ScreenMetaData.getFormDef(tbl.objectName) == null) {
            // Silently bail if ScreenMetaData cannot be found for this table
            return;
        }
        
        String propName = genPropName(propNamePrefix, fld, indexedProps);
        // The yes/no test comes first, so a yes/no field always gets the fixed N/Y options even if
        // it also has a value list.
        if (isYesNoField(fld)) {
            if (createTemplateFile)
                write (indent + "<select");
            else
                write (indent + "<html:select");

            // Indexed properties are quoted with single quotes, the same form the search button
            // uses for its runtime expression property; other properties use double quotes.
            if (!createTemplateFile)
                write (" property=" +
                       (indexedProps ? "'" : "\"") + propName +
                       (indexedProps ? "'" : "\""));

            write (" name=\"" +
                   (createTemplateFile ? PLACE_HOLDER_ID : wrapperFormName) +
                   "\"" );

            writeControlAttributes(fld, displayGroup, indexedProps,
                                   createTemplateFile, NOT_EDIT_CONTROL,
                                   NOT_FIELD_SELECT);
            writeln(" >");

            // Only templates get a leading empty option; JSP selects start at the first real
            // value.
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
            // Options appear in the iteration order of the entries map's key set.
            String[] sval = (String[]) fld.valueList.entries.
                            keySet().toArray(new String[] {}
                    );

            for (int i = 0; i < sval.length; i++) {
                write( indent + "    " +
                       (createTemplateFile ? "<option" : "<html:option") +
                       " value=\"" + sval[i] + "\">");
                String s = (String) fld.valueList.entries.get(sval[i]);
                // A key with a null entry shows a single space. Otherwise it shows the key
                // followed by the message resource whose key is the entry value.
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
            // The form definition is non-null because of the guard at the top. The field
            // definition is dereferenced directly, so every field reaching this branch must have a
            // form field definition.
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
            // Fields longer than 30 shrink to two thirds, using integer division. For example, 60
            // gives 40 and 31 gives 20, while 30 stays 30.
            int length = (fld.length > 30) ? ((fld.length * 2) / 3) : fld.length;
            write( " size=\"" + length + "\"" );

            // Text inputs pass EDIT_CONTROL and so get readonly. In HTML a readonly input is still
            // submitted with the form, while a disabled one is not.
            writeControlAttributes(fld, displayGroup, indexedProps, createTemplateFile,
                                   EDIT_CONTROL, NOT_FIELD_SELECT);

            writeln( " />" );
        }
    }

    /**
     * Writes the search submit button for a field that selects a row from an associated table. The
     * property name encodes the table and field as buttonSearch_<table>_<property>.
     */
    public void generateFieldSelect(String indent, boolean createWebFile,
                                    TableDef tbl, FieldDef fld,
                                    String wrapperFormName, boolean displayGroup, String propNamePrefix,
                                    boolean indexedProps,
                                    boolean createTemplateFile) {

        // Same guard as in generateFieldHtmlControl: no form definition means no button.
        if (ScreenMetaData.getFormDef(tbl.objectName) == null) {
            // Silently bail if ScreenMetaData cannot be found for this table
            return;
        }

        String propName = genPropName(propNamePrefix, fld, indexedProps);
        // Assumes the field has a form field definition with a select definition; neither is
        // checked here.
        String associatedTableName = ScreenMetaData.getFormDef(tbl.objectName).
                                     getFormFieldDefByObjectName(fld.objectName).
                                     selectDef.tableName;

        write( indent + "<html:submit" );

        write( " property=" );
        // Templates get the placeholder as the property.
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
     * Writes the read-only and style attributes shared by all controls. editControl only switches
     * between readonly and disabled. fieldSelect only matters in templates, where the Struts
     * submit tag needs styleClass while plain HTML tags need class.
     */
    private void writeControlAttributes(FieldDef fld,
                                        boolean displayGroup,
                                        boolean indexedProps,
                                        boolean createTemplateFile,
                                        boolean editControl,
                                        boolean fieldSelect) {

        // Templates are always rendered read-only with the disabled style class.
        if ( createTemplateFile ) {

            // write to template
            write( " " + (editControl ? "readonly" : "disabled") + "=\"true\"" );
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

                // Java's \\\" writes \" into the output, keeping the quotes of the embedded JSP
                // expression from closing the surrounding double-quoted attribute. In a display
                // group a row is also locked when recExists is true, and the style follows the
                // same rule.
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

                // Detail section rows depend only on the read-only check, but use the detail
                // section style classes.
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

                // Non-indexed controls use the plain form-control classes.
                write( " styleClass=\"<%= (viewInfo.isReadOnly(" +
                       "\\\"" + getDisplayName(fld) + "\\\")) ? "+
                       "\\\"form-control-disabled\\\" : " +
                       "\\\"form-control\\\" %>\"" );
            }
        }
    }

    /**
     * Generates the JSP that returns a table's data as XML. Skipped when the table has no form
     * definition.
     */
    public void generateXmls(TableDef tbl) {

        if (ScreenMetaData.getFormDef(tbl.objectName) == null) {
            // Silently bail if ScreenMetaData cannot be found for this table
            return;
        }
        
        // The file name must match the input path written by generateXmlActionMappingInclude.
        openFile(adminBasePath+File.separator+"screens"+File.separator+"jsp"+File.separator+"xml",
                 tbl.objectName+".jsp", false);
        String objectVariableName = lowCaseFirstChar(tbl.objectName);
        String formName = lowCaseFirstChar(tbl.objectName) + "Form";
        // formListName and varName must match the request attribute set by the generated scriptlet
        // and the iterate id further down.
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

        // All three field loops apply the same isDeletedFromScreen filter, so input params, header
        // fields and record fields list the same fields in the same order.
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
        // Records are omitted for the debug and discovery methods.
        writeln("        <logic:notEqual name=\""+formName+"\" property=\"bpmCmd.method\" value=\"debug\">");
        writeln("        <logic:notEqual name=\""+formName+"\" property=\"bpmCmd.method\" value=\"discovery\">");
        writeln();
        // For any method other than getAll, the single form held in session is wrapped in a
        // one-element list so the iterate below handles both cases. For getAll, the list is
        // expected to already be in the request under formListName.
        writeln("            <logic:notEqual name=\""+formName+"\" property=\"bpmCmd.method\" value=\"getAll\">");
        writeln("            <%");
        writeln("                java.util.List list = new java.util.ArrayList();");
        writeln("                list.add(session.getAttribute(\""+formName+"\"));");
        writeln("                request.setAttribute(\""+formListName+"\", list);");
        writeln("            %>");
        writeln("            </logic:notEqual>");
        writeln();
        // The records count is the size of that list, so it is 1 for single-record methods.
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
        // Errors give return code 1. Plain messages without errors give 0. When neither is
        // present, no return-code element is written.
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
     * Writes one form-bean entry for each table that has a form definition, in table list order.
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

                // Secured forms map to a class named Secured plus the form name with its first
                // character upper-cased. Other forms use objectName plus Form unchanged.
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
     * Maps each UI-accessible form to its action class. Both success and fail forward back to the
     * same tiles screen.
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
                String inputName = "tiles:forms."+lowCaseFirstChar(tbl.objectName);
                writeln("         <!-- Auto generated -->");
                writeln("<action");
                writeln("    path=\"/"+lowCaseFirstChar(formName)+"\"");
                writeln("    type=\"com.lorrovia.bpm.admin.screens.actions."+fileName+"\"");
                writeln("    name=\""+lowCaseFirstChar(formName)+"\"");
                writeln("    validate=\"true\"");
                writeln("    parameter=\"method\"");
                // Session scope is required because the generated XML JSP reads the form from the
                // session.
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
     * Maps each XML-accessible form under an /xml/ path. Its input and both forwards point to the
     * JSP written by generateXmls for that table.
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
}
