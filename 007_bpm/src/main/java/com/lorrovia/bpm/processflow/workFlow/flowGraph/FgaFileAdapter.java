/*
 * Reads, overwrites or appends to a file whose path is resolved from process variables, then
 * publishes the outcome as process parameters named after the activity. Its settings travel as a
 * Hashtable: setPropertyValues() copies the fields into it and restorePropertyValues() copies them
 * back, so the two must agree on keys and value types. startActivity() resolves the path, performs
 * the chosen function, and stores the data in "<name>_RETURN_DATA". It then decides success from
 * an optional substring check, sets the return code and message, and ends the process on failure
 * only if told to.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.Condition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Hashtable;

/** 
 * Activity class used to encapsulate the file adapter logic.
 * 
 */
public class FgaFileAdapter extends FgActivity implements Serializable
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaFileAdapter.java,v 1.5.6.1.2.1 2007/08/14 18:18:53 dev1 Exp $";

    /**
     * Fixed so that stored serialized instances of this activity still deserialize; changing it
     * makes those instances unreadable.
     */
    static final long serialVersionUID = 7404418332112270953L;

    public FgaFileAdapter()
    {
        super();
    }

    /**
     * Calls the no-arg constructor first so that superclass setup and the field defaults below are
     * in place before the XML values overwrite them.
     */
    public FgaFileAdapter(Activity xmlObj)
    {
        this();
        loadPropertiesFromXml(xmlObj);
    }

    private String _file = "";
    private String _variable = "";
    /**
     * 0 reads the file, 1 overwrites it, and any other value appends to it.
     */
    private int _function = 0;
    /**
     * Substring looked for in the read or written data when _checkForSuccessString is true.
     */
    private String _successString = "";
    private boolean _checkForSuccessString = true;
    /**
     * When false, a failed success check or an exception ends the whole process instead of letting
     * the flow continue.
     */
    private boolean _proceedOnSuccessCheckFailure = true;

    public static String VAR_START = "<!";
    public static String VAR_END = ">";
    /**
     * Pattern for a variable reference: "<!" followed by any characters other than '>' and then
     * ">", with the name captured in group 1, so "<!dir>" captures "dir".
     */
    public static String VAR_RES = VAR_START +"([^>]*)" + VAR_END;

    /**
     * Method setFile
     * 
     * @param file
     */
    public void setFile(String file)
    {
        _file = file;
    }

    /**
     * Method getFile
     * 
     * @return String
     */
    public String getFile()
    {
        return _file;
    }

    /**
     * Method setSuccessString
     * 
     * @param successString
     */
    public void setSuccessString(String successString)
    {
        _successString = successString;
    }

    /**
     * Method getSuccessString
     * 
     * @return String
     */
    public String getSuccessString()
    {
        return _successString;
    }

    /**
     * Method setVariable
     * 
     * @param variable
     */
    public void setVariable(String variable)
    {
        _variable = variable;
    }

    /**
     * Method getVariable
     * 
     * @return String
     */
    public String getVariable()
    {
        return _variable;
    }

    /**
     * Method setFunction
     * 
     * @param function
     */
    public void setFunction(int function)
    {
        _function = function;
    }

    /**
     * Method getFunction
     * 
     * @return int
     */
    public int getFunction()
    {
        return _function;
    }

    /**
     * Method setCheckForSuccessString
     * 
     * @param checkForSuccessString
     */
    public void setCheckForSuccessString(boolean checkForSuccessString)
    {
        _checkForSuccessString = checkForSuccessString;
    }

    /**
     * Method isCheckForSuccessString
     * 
     * @return boolean
     */
    public boolean isCheckForSuccessString()
    {
        return _checkForSuccessString;
    }

    /**
     * Method setProceedOnSuccessCheckFailure
     * 
     * @param proceedOnSuccessCheckFailure
     */
    public void setProceedOnSuccessCheckFailure(
        boolean proceedOnSuccessCheckFailure)
    {
        _proceedOnSuccessCheckFailure = proceedOnSuccessCheckFailure;
    }

    /**
     * Method isProceedOnSuccessCheckFailure
     * 
     * @return boolean
     */
    public boolean isProceedOnSuccessCheckFailure()
    {
        return _proceedOnSuccessCheckFailure;
    }

    /**
     * Method getPropertyValues
     * 
     * @return Hashtable
     */
    public Hashtable getPropertyValues()
    {
        // Refreshes the shared table from the current fields first, so the returned map always
        // reflects the latest setter calls.
        setPropertyValues();
        return _propertyValues;
    }

    /**
     * Method setPropertyValues
     * 
     * @param hashtable
     */
    public void setPropertyValues(Hashtable hashtable)
    {
        // Replaces the whole table and then pulls the fields from it, so the map must hold every
        // key that restorePropertyValues() reads.
        _propertyValues = hashtable;
        restorePropertyValues();
    }

    /**
     * Method setPropertyValues
     */
    public void setPropertyValues()
    {
        super.setPropertyValues();
        // Function is stored as a decimal string and the two flags as Boolean objects;
        // restorePropertyValues() casts to exactly these types.
        _propertyValues.put("file", _file);
        _propertyValues.put("variable", _variable);
        _propertyValues.put("function", Integer.toString(_function));
        _propertyValues.put("successString", _successString);
        _propertyValues.put(
            "checkForSuccessString",
            new Boolean(_checkForSuccessString));
        _propertyValues.put(
            "proceedOnSuccessCheckFailure",
            new Boolean(_proceedOnSuccessCheckFailure));
    }

    /**
     * Method restorePropertyValues
     */
    public void restorePropertyValues()
    {
        super.restorePropertyValues();
        _file = (String) _propertyValues.get("file");
        _variable = (String) _propertyValues.get("variable");
        // Expects the numeric string written by setPropertyValues(); a missing or non-numeric
        // entry throws NumberFormatException.
        _function = Integer.parseInt((String) _propertyValues.get("function"));
        _successString = (String) _propertyValues.get("successString");

        Boolean bool =
            ((Boolean) _propertyValues.get("checkForSuccessString"));
        // A missing entry makes the cast yield null and booleanValue() throw a
        // NullPointerException, so both flags must be present.
        _checkForSuccessString = bool.booleanValue();

        bool =
            ((Boolean) _propertyValues.get("proceedOnSuccessCheckFailure"));
        _proceedOnSuccessCheckFailure = bool.booleanValue();
    }

    /**
     * Method restartActivity
     * 
     * @return Object
     */
    public Object restartActivity()
    {
        // Restart keeps no state of its own; it repeats the whole run against the current process
        // variables.
        return startActivity();
    }

    /**
     * Method startActivity
     * 	
     * @return Object
     */
    public Object startActivity()
    {
        setRunTimeId();
        informAllListener("Started", this);
        informAllListenerForLog(
            "Log",
            "Executing File Adapter Activity  " + getName() + ".....",
            this);

        boolean success = false;
        // Keys are built from the activity name, so an activity named "Fa1" writes "Fa1_success",
        // "Fa1_RETURN_CODE", "Fa1_RETURN_MSG" and "Fa1_RETURN_DATA".
        String successProp = getName() + "_success";
        String fileRetCodeProp = getName() + "_RETURN_CODE";
        String fileRetMsgProp = getName() + "_RETURN_MSG";
        String fileRetDataProp = getName() + "_RETURN_DATA";
        StringBuffer sb = new StringBuffer();
        String functionString = "";
        String expr = "";
        String data = "";
        try
        {
            // Initialize the success flag
            _process.putProp(successProp, new Boolean(success));
            // Parse the file to convert any predefined variables
            expr = (new Condition(_file, "fgaFA", "fgaFA")).evalExpression(_process);
            // 0 = read, 1 = write, anything else = append
            if (_function == 0)
            {
                functionString = "Read";
                File file = new File(expr);
                FileInputStream fin = new FileInputStream(file);
                // The buffer is sized from the file length cast to int, and the bytes are later
                // decoded with the platform default charset.
                byte[] b = new byte[(int) file.length()];
                fin.read(b);
                fin.close();
                data = new String(b);
            }
            else
            {
                File file = new File(expr);
                // Evaluate the variable to obtain the data to write
                data = (new Condition(_variable, "fgaFA", "fgaFA")).evalExpression(_process);
                // Encoded with the platform default charset, matching how the read branch decodes.
                byte[] b = data.getBytes();

                if (_function == 1)
                {
                    functionString = "Write";
                    // Creates the file if it is absent and truncates any existing content.
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(b);
                    out.close();
                }
                else
                {
                    functionString = "Append";
                    RandomAccessFile raf =
                        new RandomAccessFile(file, "rw");
                    // Seeking to the current length places the write after the existing bytes;
                    // "rw" mode creates the file if it does not exist.
                    raf.seek(file.length());
                    raf.write(b);
                    raf.close();
                }
            }
            // Set for every function: for a read it is the file content, and for a write or append
            // it is the text written, so the success check below examines that same text.
            _process.setParameter(
                getName() + "_RETURN_DATA",
                data);
            if (isCheckForSuccessString())
            {
                // A plain substring match: data "status=OK" with success string "OK" gives index
                // 7, which is >= 0, so the run succeeds.
                if (data.indexOf(getSuccessString()) >= 0)
                {
                    // Success string found
                    success = true;
                    _process.setParameter(
                        getName() + "_RETURN_CODE",
                        "0");
                    _process.setParameter(
                        getName() + "_RETURN_MSG",
                        "File " + functionString + " successful");
                    informAllListenerForLog(
                        "Log",
                        "Executed File Adapter Activity "
                            + getName()
                            + " Found success string \""
                            + getSuccessString(),
                        this + "\"");
                }
                else
                {
                    _process.setParameter(
                        getName() + "_RETURN_CODE",
                        "1");
                    _process.setParameter(
                        getName() + "_RETURN_MSG",
                        "File " + functionString + " failed");
                    informAllListenerForLog(
                        "Log",
                        "Executed File Adapter Activity "
                            + getName()
                            + " success string \""
                            + getSuccessString()
                            + "\" NOT Found",
                        this);
                }
            }
            else
            {
                // With checking off, any run that reaches this point without an exception counts
                // as successful with code "0".
                success = true;
                _process.setParameter(
                    getName() + "_RETURN_CODE",
                    "0");
                _process.setParameter(
                    getName() + "_RETURN_MSG",
                    "File " + functionString + " successful");
            }
            // Update the process variables
            _process.putProp(successProp, new Boolean(success));
            addProcessVariablesAsActivityVariables();
            informAllListenerForLog(
                "VarLog",
                "\nLogging Variables .....",
                this);
            // The process is ended only when both conditions hold; otherwise a failed check still
            // lets the flow continue, with code "1" recorded.
            if (!isProceedOnSuccessCheckFailure() && !success)
            {
                informAllListenerForLog(
                    "Log",
                    "Success String Not Found.",
                    this);
                endProcess();
            }
            // Sent even after endProcess() has been called above.
            informAllListener("Completed", this);
        }
        catch (Exception e)
        {
            // functionString shows how far the run got; if resolving the path fails, it is still
            // empty and the message reads "File  failed".
            _process.setParameter(fileRetCodeProp, "1");
            _process.setParameter(
                fileRetMsgProp,
                "File " + functionString + " failed");
            _process.setParameter(
                fileRetDataProp,
                sb.toString());
            informAllListenerForLog(
                "ErrorLog",
                "Error while executing File Adapter "
                    + functionString
                    + " activity \n"
                    + Utils.getExceptionDetails(e),
                this);
            _process.putProp(successProp, new Boolean(success));
            // The "_result" parameter is written only on this exception path.
            _process.setParameter(
                this.getName() + "_result",
                "Unsuccessful File " + functionString + " attempt");
            // On this path no "Completed" event is sent, whether or not the process is ended.
            if (!isProceedOnSuccessCheckFailure())
                this.endProcess();
        }
        // Always returns this; callers read the outcome from the process parameters, not from the
        // return value.
        return this;
    }

}
