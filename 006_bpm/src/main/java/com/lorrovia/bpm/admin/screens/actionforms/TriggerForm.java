/*
 * Collects the input for starting a trigger, either as single fields or as one XML document that
 * replaces them. The repeating inputs sit in fixed-size arrays: three business criteria, fifteen
 * name and value pairs in varName and varValue, and ten folders spread over folderType, folderName
 * and folderKeyStr. In each group, one index ties the parallel entries together. The constructor
 * builds the command list that getFormCommands returns. validateForm either parses xmlDoc into
 * parsedXmlDoc or checks the key fields, depending on whether an XML document was given.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.bizclass.pftrigger.ParsingException;
import com.lorrovia.bpm.admin.bizclass.pftrigger.TriggerInput;
import com.lorrovia.bpm.admin.bizclass.pftrigger.TriggerXmlParsing;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.common.FormCmd;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form bean for the TriggerForm
 */
public class TriggerForm extends BpmBaseForm {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/TriggerForm.java,v 1.1.12.1 2006/12/19 18:49:36 jdoe Exp $";

    /**
     * Both the field arrays and their reset arrays take their length from these constants, so
     * changing one constant resizes both.
     */
    public static final int NUM_CRITERIA = 3;
    public static final int NUM_VARIABLE = 15;
    public static final int NUM_FOLDER = 10;

    // Trigger Input from Web interface
    private String triggerType;
    private String triggerName;
    private String workTitle;
    // instance sub-fields
    private String user;
    private String product;
    private String dataArea;
    private String categoryValue;
    private String[] bizCriteria = new String[NUM_CRITERIA];
    private String[] varName = new String[NUM_VARIABLE];
    private String[] varValue = new String[NUM_VARIABLE];
    private String[] folderType = new String[NUM_FOLDER];
    private String[] folderName = new String[NUM_FOLDER];
    private String[] folderKeyStr = new String[NUM_FOLDER];

    // Trigger Input from XML Document
    private String xmlDoc;
    /**
     * Filled by validateForm or setParsedXmlDoc: the result of parsing xmlDoc, or null when there
     * is no document or parsing failed.
     */
    private TriggerInput parsedXmlDoc;
    
    /**
     * Maps a row number to its Vector of FormCmd entries; only row 0 is filled, in the
     * constructor.
     */
    private Hashtable formCmds = new Hashtable();

    private static Map resetMap = new HashMap();
    static {
        // create reset map
        // primary key fields
        resetMap.put("triggerType", null);
        resetMap.put("triggerName", null);
        resetMap.put("workTitle", null);

        // non-primary key fields
        resetMap.put("user", null);
        resetMap.put("product", null);
        resetMap.put("dataArea", null);
        resetMap.put("categoryValue", null);
        // Each array reset value is created once here and holds only nulls; its length follows the
        // matching constant.
        resetMap.put("bizCriteria", new String[NUM_CRITERIA]);
        resetMap.put("varName", new String[NUM_VARIABLE]);
        resetMap.put("varValue", new String[NUM_VARIABLE]);
        resetMap.put("folderType", new String[NUM_FOLDER]);
        resetMap.put("folderName", new String[NUM_FOLDER]);
        resetMap.put("folderKeyStr", new String[NUM_FOLDER]);

        resetMap.put("xmlDoc", null);
    }

    /**
     * Returns the triggerType
     */
    public String getTriggerType() {
        return triggerType;
    }

    /**
     * Returns the triggerName
     */
    public String getTriggerName() {
        return triggerName;
    }

    /**
     * Returns the workTitle
     */
    public String getWorkTitle() {
        return workTitle;
    }

    /**
     * Returns the user
     */
    public String getUser() {
        return user;
    }

    /**
     * Returns the product
     */
    public String getProduct() {
        return product;
    }

    /**
     * Returns the dataArea
     */
    public String getDataArea() {
        return dataArea;
    }

    /**
     * Returns the categoryValue
     */
    public String getCategoryValue() {
        return categoryValue;
    }

    /**
     * Returns the bizCriteria
     */
    public String[] getBizCriteria() {
        return bizCriteria;
    }

    /**
     * Returns the varName
     */
    public String[] getVarName() {
        return varName;
    }

    /**
     * Returns the varValue
     */
    public String[] getVarValue() {
        return varValue;
    }

    /**
     * Returns the folderType
     */
    public String[] getFolderType() {
        return folderType;
    }

    /**
     * Returns the folderName
     */
    public String[] getFolderName() {
        return folderName;
    }

    /**
     * Returns the folderKeyStr
     */
    public String[] getFolderKeyStr() {
        return folderKeyStr;
    }
    
    /**
     * Returns the XML Document
     */
    public String getXmlDoc() {
        return xmlDoc;
    }

    /**
     * Sets triggerType
     */
    public void setTriggerType(String s) {
        this.triggerType = s;
    }

    /**
     * Sets triggerName
     */
    public void setTriggerName(String s) {
        this.triggerName = s;
    }

    /**
     * Sets workTitle
     */
    public void setWorkTitle(String s) {
        this.workTitle = s;
    }

    /**
     * Sets user
     */
    public void setUser(String s) {
        this.user = s;
    }

    /**
     * Sets product
     */
    public void setProduct(String s) {
        this.product = s;
    }

    /**
     * Sets dataArea
     */
    public void setDataArea(String s) {
        this.dataArea = s;
    }

    /**
     * Sets categoryValue
     */
    public void setCategoryValue(String s) {
        this.categoryValue = s;
    }

    /**
     * Sets bizCriteria
     */
    public void setBizCriteria(String[] a) {
        this.bizCriteria = a;
    }

    /**
     * Sets varName
     */
    public void setVarName(String[] a) {
        this.varName = a;
    }

    /**
     * Sets varValue
     */
    public void setVarValue(String[] a) {
        this.varValue = a;
    }

    /**
     * Sets folderType
     */
    public void setFolderType(String[] a) {
        this.folderType = a;
    }

    /**
     * Sets folderName
     */
    public void setFolderName(String[] a) {
        this.folderName = a;
    }

    /**
     * Sets folderKeyStr
     */
    public void setFolderKeyStr(String[] a) {
        this.folderKeyStr = a;
    }
    
    /**
     * Sets XML Document
     */
    public void setXmlDoc(String s) {
        this.xmlDoc = s;
    }
    
    /**
     * Returns the parsed XML Document
     */
    public TriggerInput getParsedXmlDoc() {
        return parsedXmlDoc;
    }

    /**
     * Sets parsed XML Document
     */
    public void setParsedXmlDoc(TriggerInput s) {
        this.parsedXmlDoc = s;
    }

    public TriggerForm() {
        Vector vecCmds = new Vector();
        // Row 0 offers start and clear, with a FormCmd built without arguments placed between
        // them.
        vecCmds.add(new FormCmd("start", "button.start"));
        vecCmds.add(new FormCmd());
        vecCmds.add(new FormCmd("clear", "button.clear"));

        // The row number is boxed as an Integer key because a Hashtable stores objects only.
        formCmds.put(new Integer(0), vecCmds);
    }

    public Map getResetMap() {
        return resetMap;
    }

    protected void setFormDefaults() {
    }

    public String getFormName() {
        return "triggerForm";
    }

    protected Hashtable getFormCommands() {
        // Returns the table built in the constructor itself, not a copy.
        return formCmds;
    }

    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        // Parse XML Input Document if available, skip form fields
        if (!isEmpty(xmlDoc)) {
            System.out.println("Processing XML doc input...");

            // With an XML document present, the field checks in the else branch are skipped
            // entirely, and the document alone decides the outcome.
            try {
                // getBytes encodes xmlDoc with the platform default charset before
                // TriggerXmlParsing reads it as a stream.
                parsedXmlDoc = new TriggerXmlParsing().getTriggerInput(new ByteArrayInputStream(xmlDoc.getBytes()));
            } catch (ParsingException e) {
                // A parse failure is reported under errors.detail with the parser's message, and
                // parsedXmlDoc is cleared so no partial result is kept.
                BpmBaseAction.addError(errors, "errors.detail", e.getMessage());
                parsedXmlDoc = null;
            }
        } else {
            // Clearing here keeps a document parsed on an earlier submission of this form from
            // being used when the current input came in through the fields.
            parsedXmlDoc = null;

            // KeyCheck validations for key fields
            KeyCheck kc = new KeyCheck();
            // triggerType, triggerName, user and workTitle make up the key for this form; their
            // labels come from the message resources for the request.
            kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getTriggerType(), "triggerType",
                    Resources.getMessage(request, "triggerForm.triggerType.label")));

            kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getTriggerName(), "triggerName",
                    Resources.getMessage(request, "triggerForm.triggerName.label")));

            kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getUser(), "user",
                    Resources.getMessage(request, "triggerForm.user.label")));

            kc.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkTitle(), "workTitle",
                    Resources.getMessage(request, "triggerForm.workTitle.label")));

            // Only start demands all four key fields; search runs no key check at all.
            if (bpmCmd.methodEquals("start")) {
                // key fields are required
                kc.checkFull(errors);
            } else if (bpmCmd.methodEquals("search")) {
                // Search picks its target from the trigger type, compared without regard to case:
                // "serviceasync" sets parameter 0 to "ServiceDef", "PROCESSASYNC" sets it to
                // "ProcessDef", and any other type leaves the parameter as it was.
                if ("ServiceAsync".equalsIgnoreCase(triggerType)) {
                    bpmCmd.setParameter(0, "ServiceDef");
                } else if ("ProcessAsync".equalsIgnoreCase(triggerType)) {
                    bpmCmd.setParameter(0, "ProcessDef");
                }
            }
        }
    }
}
