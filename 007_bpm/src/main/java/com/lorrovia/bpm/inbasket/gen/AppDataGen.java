/*
 * Runs a remote program transaction through an MvxSockJ connection and returns its rows as an XML
 * fragment inside an AppDataResult. The request-based constructors call parseRequest, which reads
 * PROGRAM, TRANSACTION, INPUTFIELDS, INPUTVALUES, OUTPUTFIELDS and KEY, and then validateRequest,
 * which checks them. getResult writes Program, Transaction, Key and Columns elements and passes
 * the same buffer to prepareM3Data. prepareM3Data connects, sets the inputs, runs the transaction
 * and appends one Record per returned row, closing the connection in a finally block. Host, port,
 * user and password come from the ReadWriteConfigProperties singleton when the object is created.
 */
package com.lorrovia.bpm.inbasket.gen;

import MvxAPI.MvxSockJ;

import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.inbasket.result.AppDataResult;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;
import com.lorrovia.bpm.inbasket.util.Util;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;

import java.io.IOException;

/**
 * an xml island that contains a list of parameter variables and the values or a result
 * set
 */
public class AppDataGen extends DataGen {
    private AppDataResult result = new AppDataResult();

    private boolean bValidateSuccess;

    /**
     * Connection settings are read from the configuration once per instance, so a configuration
     * change only affects generators created after it.
     */
    private String m3Host = ReadWriteConfigProperties.getMyInstance().getM3Host();

    private int m3Port = ReadWriteConfigProperties.getMyInstance().getM3Port();

    private String m3User = ReadWriteConfigProperties.getMyInstance().getM3User();

    private String m3Userpass = ReadWriteConfigProperties.getMyInstance().getM3Password();

    private String transactionName;

    private String programName;

    private String key;

    private String[] inputFields;

    private String[] inputValues;

    private String[] outputFields;

    public AppDataGen(String rdUser, Request request) throws InbasketException {
        this(rdUser, request, false);
    }

    /**
     * parseRequest must run before validateRequest, because validation reads the fields that
     * parsing fills in.
     */
    public AppDataGen(String rdUser, Request request, boolean bDebug) throws InbasketException {
        super(rdUser, request, bDebug);
        /**
         * Parse the request into this generator's fields
         */
        parseRequest();

        /**
         * Validate the data integrity of all fields.
         */
        validateRequest();

    }

    /**
     * Passes a null request and skips parsing and validation, so every field must be assigned
     * directly before getResult is called, as main does.
     */
    public AppDataGen() throws InbasketException {
        super("lawson", null, false);
    }

    /**
     * Manual run: assigns the fields directly, leaves inputFields null so no inputs are sent, and
     * prints the result XML to standard output.
     */
    public static void main(String[] args) {
        try {
            AppDataGen ag = new AppDataGen();
            ag.programName = "MMS200MI";
            ag.transactionName = "LstItmByItm";
            ag.inputFields = null;
            String opflds = "ITNO;STAT;ITDS;FUDS";
            if (opflds != null)
                ag.outputFields = opflds.split(";");
            ag.key = "";
            ag.getResult();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the request information. Construct the binding data elements from the request
     * 
     * @return AppDataResult instance
     */
    public ReqResult getResult() throws RequestException, IOException {
        try {
            StringBuffer xmloutput = new StringBuffer();
            xmloutput.append("<Program>");
            xmloutput.append(Util.encodeXML(programName));
            xmloutput.append("</Program>");
            xmloutput.append("<Transaction>");
            xmloutput.append(Util.encodeXML(transactionName));
            xmloutput.append("</Transaction>");
            // parseRequest turns a missing KEY into "", so the Key element is written even when it
            // is empty; it is skipped only after getKey has replaced "" with null.
            if (key != null) {
                xmloutput.append("<Key>");
                xmloutput.append(Util.encodeXML(key));
                xmloutput.append("</Key>");
            }
            xmloutput.append("<Columns>");
            // Lists the requested column names once, in order; each Record's Col elements follow
            // the same order and carry no names.
            for (int i = 0; i < outputFields.length; i++) {
                xmloutput.append("<Column name=\"");
                xmloutput.append(Util.encodeXML(outputFields[i]));
                xmloutput.append("\" " + "/>");
            }
            xmloutput.append("</Columns>");
            // prepareM3Data appends the Records element to this same buffer, so on success the
            // header and data form one fragment.
            prepareM3Data(xmloutput);
            if (xmloutput != null)
                result.setContent(xmloutput.toString());
            else
                result.setContent("Error in loading data");

        }
        catch (Exception e) {
            // Any failure replaces the whole content with the exception message, for example "M3
            // transaction error: ..." wrapped from prepareM3Data, so partial XML is never
            // returned.
            result.setContent(e.getMessage());
        }
        // Prints the full result XML to standard output on every call, whether it succeeded or
        // failed.
        System.out.print(result.toXMLString());
        return result;
    }

    /**
     * Order matters: connect, set the inputs, run the transaction, then read the rows; the finally
     * block closes any connection that getConnection returned, even after an error.
     */
    private void prepareM3Data(StringBuffer xmloutput) {
        MvxSockJ m3Connection = null;
        try {
            m3Connection = getConnection();
            populateInputs(m3Connection);
            // A return code of 0 is treated as success; any other value becomes an exception
            // carrying mvxGetLastError.
            int retcode = m3Connection.mvxAccess(this.transactionName);
            if (retcode == 0)
                populateOutputs(m3Connection, xmloutput);
            else
                throw new Exception("M3 transaction error: " + m3Connection.mvxGetLastError());

        }
        catch (Exception e) {
            // Logs the message and cause, then rethrows unchecked, so getResult's catch block
            // receives the original message.
            System.out.println(e.getMessage() + e.getCause());
            throw new RuntimeException(e.getMessage(), e);
        }
        finally {
            if (m3Connection != null)
                m3Connection.mvxClose();
        }
    }

    private MvxSockJ getConnection() throws Exception {
        int resultCode;
        MvxSockJ m3Connection;
        m3Connection = new MvxSockJ();
        // getKey turns an empty key into null before it is passed to mvxConnect.
        resultCode = m3Connection.mvxConnect(getM3Host(), getM3Port(), getM3User(), getM3Userpass(), getProgramName(), getKey());
        if (resultCode == 0)
            return m3Connection;
        else
            throw new Exception("M3 Connection error: " + m3Connection.mvxGetLastError());

    }

    /**
     * Pairs inputFields[i] with inputValues[i]; validateRequest ensures the two arrays have equal
     * length whenever both are present.
     */
    private void populateInputs(MvxSockJ m3Connection) {
        if (inputFields != null) {
            for (int i = 0; i < inputFields.length; i++) {
                m3Connection.mvxSetField(inputFields[i], inputValues[i]);
            }
        }
    }

    /**
     * Appends one Record holding a Col for each output field, in outputFields order, with each
     * value wrapped through PFlowUtils.addCData. For example, OUTPUTFIELDS "ITNO;STAT" produces
     * two Col elements per record.
     */
    private void addRecordToBuffer(StringBuffer xmloutput, MvxSockJ m3Connection) throws Exception {
        String outputValue;
        xmloutput.append("<Record>");
        xmloutput.append("<Cols>");
        for (int i = 0; i < outputFields.length; i++) {
            try {
                xmloutput.append("<Col>");
                outputValue = m3Connection.mvxGetField(outputFields[i]);
                xmloutput.append(PFlowUtils.addCData(outputValue, true));
                xmloutput.append("</Col>");
            }
            catch (Exception e) {
                String errorMessage = "Error getting value for :" + outputFields[i] + " " + m3Connection.mvxGetLastError();
                // Rethrows with the failing field name and the connection's last error, which ends
                // the whole transaction read.
                throw new Exception(errorMessage);
            }
        }
        xmloutput.append("</Cols>");
        xmloutput.append("</Record>");
    }

    /**
     * The first record is read right after the transaction call; after each record mvxAccess(null)
     * is called, and the loop continues while mvxMore returns true.
     */
    private void populateOutputs(MvxSockJ m3Connection, StringBuffer xmloutput) throws Exception {
        xmloutput.append("<Records>");
        addRecordToBuffer(xmloutput, m3Connection);
        m3Connection.mvxAccess(null);
        while (m3Connection.mvxMore()) {
            addRecordToBuffer(xmloutput, m3Connection);
            m3Connection.mvxAccess(null);
        }
        xmloutput.append("</Records>");
    }

    /**
     * @return the m3Host
     */
    public String getM3Host() {
        return m3Host;
    }

    /**
     * @return the m3Port
     */
    public int getM3Port() {
        return m3Port;
    }

    /**
     * @return the m3User
     */
    public String getM3User() {
        return m3User;
    }

    /**
     * @return the m3Userpass
     */
    public String getM3Userpass() {
        return m3Userpass;
    }

    /**
     * @return the transactionName
     */
    public String getTransactionName() {
        return transactionName;
    }

    /**
     * @return the programName
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * @return the key, null if it is empty
     */
    public String getKey() {
        // Replaces an empty key with null in the field itself, so later reads of key see null
        // instead of "".
        if (key.length() < 1)
            key = null;
        return key;
    }

    /**
     * @return the inputFields
     */
    public String[] getInputFields() {
        return inputFields;
    }

    /**
     * @return the inputValues
     */
    public String[] getInputValues() {
        return inputValues;
    }

    /**
     * @return the outputFields
     */
    public String[] getOutputFields() {
        return outputFields;
    }

    /**
     * Parse data from the request.
     */
    protected void parseRequest() throws BadParameterException {

        // Each list parameter is split on ";". String.split drops trailing empty strings, so "1;;"
        // gives one value, and with INPUTFIELDS "A;B;C" validateRequest then rejects the lengths
        // as mismatched.
        this.programName = this.request.getParameter("PROGRAM");
        this.transactionName = this.request.getParameter("TRANSACTION");
        String inputFieldsStringTemp;
        inputFieldsStringTemp = request.getParameter("INPUTFIELDS");
        if (inputFieldsStringTemp != null) {
            this.inputFields = inputFieldsStringTemp.split(";");

        }
        String inputValuesTemp;
        inputValuesTemp = request.getParameter("INPUTVALUES");
        if (inputValuesTemp != null)
            this.inputValues = inputValuesTemp.split(";");
        String outputFieldsTemp = request.getParameter("OUTPUTFIELDS");
        if (outputFieldsTemp != null)
            this.outputFields = outputFieldsTemp.split(";");
        this.key = request.getParameter("KEY");
        if (this.key == null)
            this.key = "";
    }

    /**
     * Validate the data integrity of all fields.
     */
    protected void validateRequest() throws BadParameterException {
        String program = getProgramName();
        if (program == null || program.length() == 0) {
            throw new BadParameterException("PROGRAM parameter is NULL or empty");
        }
        String transaction = getTransactionName();
        if (transaction == null || transaction.length() == 0) {
            throw new BadParameterException("TRANSACTION parameter is NULL or empty");
        }
        String[] inputF = getInputFields();
        String[] inputV = getInputValues();
        // The length check runs only when both lists are present; for example, fields "A;B" with
        // values "1" fail with a BadParameterException.
        if (inputF != null && inputV != null) {
            if (inputF.length != inputV.length) {
                throw new BadParameterException("INPUTFIELDS and INPUTVALUES must match");
            }

        }
        String[] outputF = getOutputFields();
        // At least one output column is required, because getResult and addRecordToBuffer loop
        // over outputFields.
        if (outputF == null || outputF.length < 1) {
            throw new BadParameterException("OUTPUTFIELDS requires at least one field");
        }
    }
}
