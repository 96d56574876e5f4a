/*
 * Models an email step in a process flow graph and sends its message over SMTP. Recipient, sender,
 * subject, body, attachment paths and three flags are loaded from the XML activity's props by
 * name, written back as props by getJAXBActivityObject, and copied to and from the inherited
 * _propertyValues table. On a run, startActivity substitutes process variables into the address
 * fields. It then passes each one through expandTask, which keeps entries containing "@" and looks
 * up user emails for other entries as task names through getEmailsInTask. sendMailDirect builds a
 * multipart MIME message and sends it. Errors are reported to listeners, and the process is ended
 * only when the stop-on-error flag is set.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.utils.DbUtils;
import com.lorrovia.bpm.db.model.helper.UserTaskDetail;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Activity node whose run builds and sends one email; the configured fields keep their raw text,
 * and variables are substituted only at send time.
 */
public class FgaEmail extends FgActivity
{
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaEmail.java,v 1.6.6.1.2.7 2008/06/17 04:11:14 builder Exp $";

    static final long serialVersionUID = 4255420010891451827L;

    /**
     * Address fields hold comma-separated lists that may mix literal addresses, task names and
     * process-variable references. They start as empty strings, so the getters return "" until a
     * setter stores something else.
     */
    private String  _to = "";
    private String  _from = "";
    private String  _cc = "";
    private String  _bcc = "";
    private String  _subject = "";
    private String  _content = "";
    /**
     * Attachment file paths as strings; relative paths are resolved against the server's email
     * attachment directory when the mail is sent.
     */
    private Vector  _attachment;
    /**
     * When true and the process has a usable "oCatValue" parameter, task-to-email lookups are
     * restricted to that category.
     */
    private boolean _checkFilterCategory = true;
    /**
     * When true, failures during address expansion or sending call endProcess after being logged.
     */
    private boolean _checkStopProcess = false;
    /**
     * Chooses "text/html" instead of "text/plain" for the body part.
     */
    private boolean bHtmlContent = false;

    /**
     * Prop names shared by loadPropertiesFromXml and getJAXBActivityObject; a name changed in one
     * place stops it round-tripping. They differ from the keys used in the property hashtable.
     */
    final static String TO = "to", FROM = "from", CC = "cc",
                  BCC = "bcc", SUBJECT = "subject", CONTENT = "content",
                  ATTACHMENTS = "attachments", STOP_ON_ERROR = "stopOnError",
                  CHECK_CATEGORY_FILTER = "filterCategory", HTML_CONTENT = "htmlContent";

    /**
     * Creates the attachment vector so addAttachment and the send loop work before any props are
     * loaded, and marks the activity type.
     */
    public FgaEmail ()
    {
        super ();
        _attachment = new Vector ();
        _type = "EMAIL";
    }

    /**
     * this() must run first so the attachment vector and type exist before the XML props overwrite
     * the defaults.
     */
    public FgaEmail (Activity activity) {
        this();
        loadPropertiesFromXml(activity);
    }

    public void setTo(String to)
    {
        _to = to;
    }

    public void setFrom(String from)
    {
        _from = from;
    }

    public void setCc(String cc)
    {
        _cc = cc;
    }

    public  void setBcc(String bcc)
    {
        _bcc = bcc;
    }

    public void setSubject(String subject)
    {
        _subject = subject;
    }

    public void setContent (String content)
    {
        _content = content;
    }

    /**
     * Stores the given vector itself, so later add and remove calls change the caller's vector
     * too.
     */
    public void setAttachments(Vector attachments)
    {
        _attachment = attachments;
    }

    public void addAttachment(String file)
    {
        _attachment.addElement (file);
    }

    public void removeAttachment(String file)
    {
        _attachment.removeElement (file);
    }

    /**
     * Vector.removeElementAt throws ArrayIndexOutOfBoundsException when i is outside 0..size-1.
     */
    public void removeAttachmentAt(int i)
    {
        _attachment.removeElementAt (i);
    }

    public String getTo()
    {
        return _to;
    }

    public String getFrom()
    {
        return _from;
    }

    public String getCc()
    {
        return _cc;
    }

    public String getBcc()
    {
        return _bcc;
    }

    public String getSubject()
    {
        return _subject;
    }

    public String getContent()
    {
        return _content;
    }

    /**
     * Returns the live vector, not a copy; changes made through it affect what is sent.
     */
    public Vector getAttachments()
    {
        return _attachment;
    }

    public boolean isCheckFilterCategory() {
        return _checkFilterCategory;
    }

    public void setCheckFilterCategory(boolean checkFilterCategory) {
        this._checkFilterCategory = checkFilterCategory;
    }

    public boolean isCheckStopProcess() {
        return _checkStopProcess;
    }

    public void setCheckStopProcess(boolean checkStopProcess) {
        this._checkStopProcess = checkStopProcess;
    }

    public boolean isHtmlContent() {
        return this.bHtmlContent;
    }

    public void setHtmlContent(boolean bHtmlContent) {
        this.bHtmlContent = bHtmlContent;
    }

    /**
     * Refreshes the table from the current fields before returning it, so the values reflect any
     * setter calls made since the last refresh.
     */
    public Hashtable getPropertyValues ()
    {
        setPropertyValues();

        return _propertyValues;
    }

    /**
     * The incoming table must hold every key restorePropertyValues reads; a missing Boolean entry
     * makes the unboxing there throw NullPointerException.
     */
    public void setPropertyValues (Hashtable propertyValues)
    {
        _propertyValues = propertyValues;

        restorePropertyValues ();
    }

    /**
     * Runs the base class first, then adds this class's entries under the exact keys
     * restorePropertyValues reads back. The attachment vector goes in as the same object.
     */
    public void setPropertyValues ()
    {
        super.setPropertyValues ();

        _propertyValues.put ("To", getTo());
        _propertyValues.put ("From", getFrom());
        _propertyValues.put ("Cc", getCc());
        _propertyValues.put ("Bcc", getBcc());
        _propertyValues.put ("Subject", getSubject());
        _propertyValues.put ("Content", getContent());
        _propertyValues.put ("_checkFilterCategory", new Boolean(_checkFilterCategory));
        _propertyValues.put ("_checkStopProcess", new Boolean(_checkStopProcess));
        _propertyValues.put ("_attachment", _attachment);
        _propertyValues.put ("bHtmlContent", new Boolean(this.bHtmlContent));
    }

    /**
     * Each prop is matched by name; names not listed are ignored, and fields with no matching prop
     * keep their defaults. Boolean.valueOf yields true only for "true" in any letter case, so
     * "yes" or a missing value loads as false.
     */
    protected void loadPropertiesFromXml (Activity activity)
    {
        super.loadPropertiesFromXml (activity);

        // A fresh vector per load, so an "attachments" prop replaces the existing list rather than
        // adding to it.
        Vector attachmentProps = new Vector ();
        Prop prop = null;
        Prop prop2[] = activity.getProp();

        for (int i = 0; i < prop2.length; i++)
        {
            prop = prop2[i];

            if (TO.equals (prop.getName ()))
                setTo (PFlowUtils.getCData (prop.getAnyData ()));
            else if (FROM.equals (prop.getName ()))
                setFrom (PFlowUtils.getCData (prop.getAnyData ()));
            else if (CC.equals (prop.getName ()))
                setCc (PFlowUtils.getCData (prop.getAnyData ()));
            else if (BCC.equals (prop.getName ()))
                setBcc (PFlowUtils.getCData (prop.getAnyData ()));
            else if (SUBJECT.equals (prop.getName ()))
                setSubject (PFlowUtils.getCData (prop.getAnyData ()));
            else if (CONTENT.equals (prop.getName ()))
                setContent (PFlowUtils.getCData (prop.getAnyData ()));
            else if (ATTACHMENTS.equals (prop.getName ())) {
                // Sub-prop names are not read here; attachments keep the order in which the
                // sub-props appear.
                Prop subPropArray [] = prop.getProp();
                for (int j = 0; j < subPropArray.length; j++) {
                    attachmentProps.addElement(PFlowUtils.getCData (subPropArray[j].getAnyData()));
                }
                setAttachments(attachmentProps);
            } else if (STOP_ON_ERROR.equals (prop.getName ()))
                setCheckStopProcess (Boolean.valueOf(PFlowUtils.getCData (prop.getAnyData ())).booleanValue());
            else if (CHECK_CATEGORY_FILTER.equals (prop.getName ()))
                setCheckFilterCategory (Boolean.valueOf(PFlowUtils.getCData (prop.getAnyData ())).booleanValue());
            else if (HTML_CONTENT.equals (prop.getName ()))
                setHtmlContent (Boolean.valueOf(PFlowUtils.getCData (prop.getAnyData ())).booleanValue());
        }
    }

    /**
     * Appends one prop per field after the base class's props, with string fields as SIMPLE props
     * and attachments as one ARRAY prop with children. Boolean flags are written as "true"/"false"
     * text that loadPropertiesFromXml parses back.
     */
    public Activity getJAXBActivityObject()
    {
        Activity activity = super.getJAXBActivityObject ();

        Prop prop = new Prop ();
        prop.setName (TO);
        prop.setAnyData (PFlowUtils.addCData (getTo ()));
        // Resolves the Class once and caches it in a static field; classForName turns a lookup
        // failure into an Error.
        prop.setClassName ((classString != null ? classString : (classString = classForName ("java.lang.String"))).getName());
        prop.setPropType (PropPropType.SIMPLE);
        activity.addProp (prop);

        prop = new Prop ();
        prop.setName (FROM);
        prop.setAnyData (PFlowUtils.addCData (getFrom ()));
        prop.setClassName ((classString != null ? classString : (classString = classForName ("java.lang.String"))).getName());
        prop.setPropType (PropPropType.SIMPLE);
        activity.addProp (prop);

        prop = new Prop ();
        prop.setName (CC);
        prop.setAnyData (PFlowUtils.addCData (getCc ()));
        prop.setClassName ((classString != null ? classString : (classString = classForName ("java.lang.String"))).getName());
        prop.setPropType (PropPropType.SIMPLE);
        activity.addProp (prop);

        prop = new Prop ();
        prop.setName (BCC);
        prop.setAnyData (PFlowUtils.addCData (getBcc ()));
        prop.setClassName ((classString != null ? classString : (classString = classForName ("java.lang.String"))).getName());
        prop.setPropType (PropPropType.SIMPLE);
        activity.addProp (prop);

        prop = new Prop ();
        prop.setName (SUBJECT);
        prop.setAnyData (PFlowUtils.addCData (getSubject ()));
        prop.setClassName ((classString != null ? classString : (classString = classForName ("java.lang.String"))).getName());
        prop.setPropType (PropPropType.SIMPLE);
        activity.addProp (prop);

        prop = new Prop ();
        prop.setName (CONTENT);
        prop.setAnyData (PFlowUtils.addCData (getContent ()));
        prop.setClassName ((classString != null ? classString : (classString = classForName ("java.lang.String"))).getName());
        prop.setPropType (PropPropType.SIMPLE);
        activity.addProp (prop);

        // The array prop carries no data of its own; its entries are attached below as children.
        prop = new Prop ();
        prop.setName (ATTACHMENTS);
        prop.setClassName ((classString != null ? classString : (classString = classForName ("java.lang.String"))).getName());
        prop.setPropType (PropPropType.ARRAY);
        activity.addProp (prop);

        String attachment = "";
        Prop subProp = null;
        for (int i = 0; i < _attachment.size(); i++) {
            attachment = (String) _attachment.elementAt (i);
            subProp = new Prop ();
            // Children are named by 1-based position, e.g. three attachments produce sub-props
            // "1", "2" and "3".
            subProp.setName (new Integer (i + 1).toString ());
            subProp.setAnyData (PFlowUtils.addCData (attachment));
            subProp.setClassName ((classString != null ? classString : (classString = classForName ("java.lang.String"))).getName());
            subProp.setPropType (PropPropType.SIMPLE);
            prop.addProp (subProp);
        }

        prop = new Prop ();
        prop.setName (STOP_ON_ERROR);
        prop.setAnyData(PFlowUtils.addCData (new Boolean(isCheckStopProcess ()).toString ()));
        prop.setClassName ((classBoolean != null ? classBoolean : (classBoolean = classForName ("java.lang.Boolean"))).getName());
        prop.setPropType (PropPropType.SIMPLE);
        activity.addProp (prop);

        prop = new Prop();
        prop.setName(CHECK_CATEGORY_FILTER);
        prop.setAnyData(PFlowUtils.addCData(new Boolean(isCheckFilterCategory()).toString()));
        prop.setClassName((classBoolean != null ? classBoolean : (classBoolean = classForName("java.lang.Boolean"))).getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);

        prop = new Prop();
        prop.setName(HTML_CONTENT);
        prop.setAnyData(PFlowUtils.addCData(new Boolean(isHtmlContent()).toString()));
        prop.setClassName((classBoolean != null ? classBoolean : (classBoolean = classForName("java.lang.Boolean"))).getName());
        prop.setPropType(PropPropType.SIMPLE);
        activity.addProp(prop);

        return activity;
    }

    /**
     * Reverse of setPropertyValues. A missing string key sets the field to null, and a missing
     * Boolean key throws NullPointerException on unboxing.
     */
    public void restorePropertyValues()
    {
        super.restorePropertyValues();

        setTo ((String) _propertyValues.get("To"));
        setFrom ((String) _propertyValues.get("From"));
        setCc ((String) _propertyValues.get("Cc"));
        setBcc ((String) _propertyValues.get("Bcc"));
        setSubject ((String) _propertyValues.get("Subject"));
        setContent ((String) _propertyValues.get("Content"));
        _checkFilterCategory = ((Boolean) _propertyValues.get("_checkFilterCategory")).booleanValue();
        _checkStopProcess = ((Boolean) _propertyValues.get("_checkStopProcess")).booleanValue();
        bHtmlContent = ((Boolean) _propertyValues.get("bHtmlContent")).booleanValue();
        _attachment = (Vector) _propertyValues.get("_attachment");
    }

    public String expandTask(String toEmail, boolean isFrom) //Expand task email address;
    {
        String emails="";
        boolean first = true;

        if (toEmail != null && toEmail.length() > 0)
        {
           Vector tasks = Utils.split(toEmail, ",");
           for (int i = 0; i < tasks.size(); i++)
           {
               String task = ((String) tasks.elementAt(i)).trim();
               if (task.indexOf("@") != -1)
               {
                   if (first)
                   {
                       emails = task;
                       first = false;
                       if (isFrom) break;
                   }
                   else
                       emails = emails + "," + task;
               }
               else
               {
                   String taskName = task;
                   try
                   {
                       task = getEmailsInTask(task, isFrom);

                       // An empty lookup only logs a warning and leaves first unchanged, so the
                       // next address found still starts the list without a leading comma.
                       if (task == null || task.length() == 0)
                       {
                           informAllListenerForLog("Log", "Warning: No email address found for task: " + taskName, this);
                       }
                       else if (first)
                       {
                           emails = task;
                           first = false;
                           if (isFrom) break;
                       }
                       else
                           emails = emails + "," + task;
                   }
                   catch (Exception e)
                   {
                       // A failed lookup skips only that entry; the loop carries on with the rest
                       // of the list.
                       informAllListenerForLog ("ErrorLog",
                                                "Error while executing Email activity \n" +
                                                    "While getting emails in a task\n" +
                                                    Utils.getExceptionDetails (e),
                                                this);

                       // endProcess is requested, but the remaining entries are still processed
                       // and a result is still returned.
                       if (_checkStopProcess)
                           endProcess ();
                   }
               }
           }
        }

        return emails;
    }

    public Object startActivity()
    {
        // Reset here as well as in the constructor, so the type is "EMAIL" even after property
        // restoration.
        _type = "EMAIL";

        setRunTimeId();

        informAllListener ("Started", this);
        informAllListenerForLog ("Log", "Executing Email Activity  " + getName() + ".....", this);

        try
        {
            Object ret = null, activityObject = null;
            String toEmail, fromEmail, mailServer = (String)_process.getProp("mailServer");
            String ccEmail, bccEmail;

            // Substitution happens before expansion, so a variable may resolve to either literal
            // addresses or task names.
            toEmail = PFlowUtils.substituteVars (_to, _process);
            ccEmail = PFlowUtils.substituteVars (_cc, _process);
            bccEmail = PFlowUtils.substituteVars (_bcc, _process);
            fromEmail = PFlowUtils.substituteVars (_from, _process);

            // sendMailDirect logs its own failures and returns a boolean; that result is not
            // checked here, so "Completed" follows whenever no exception escapes.
            sendMailDirect (expandTask(toEmail, false), expandTask(ccEmail, false),
                            expandTask(bccEmail, false), expandTask(fromEmail, true));

            if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD)
                addProcessVariablesAsActivityVariables();

            // Records the substituted but unexpanded address lists under the names restartActivity
            // later reads back from the process props.
            addActivityVariable("aTo", toEmail);
            addActivityVariable("aCc", ccEmail);
            addActivityVariable("aBcc", bccEmail);
            addActivityVariable("aFrom", fromEmail);
            informAllListenerForLog("VarLog", "\nLogging Variables .....", this);
            informAllListener ("Completed", this);
        }
        catch (Exception e)
        {
            // Reached only for exceptions not handled inside expandTask or sendMailDirect, such as
            // from variable substitution or variable logging.
            informAllListener ("Failed", this);
            informAllListenerForLog ("ErrorLog",
                                     "Error while executing Email activity \n" +
                                        Utils.getExceptionDetails (e),
                                     this);

            if (_checkStopProcess)
                endProcess ();
        }

        return this;
    }

    /**
     * Same flow as startActivity, but the addresses come from the process props "aTo", "aCc",
     * "aBcc" and "aFrom" instead of the configured fields. Its catch block logs without sending a
     * "Failed" notification.
     */
    public Object restartActivity() {
        _type = "EMAIL";

        setRunTimeId();

        informAllListener ("Started", this);
        informAllListenerForLog ("Log", "ReStarting Email Activity  " + getName() + ".....", this);

        try
        {
            String toEmail, fromEmail, mailServer = (String)_process.getProp("mailServer");
            String ccEmail, bccEmail, loadVariableTo, loadVariableCc;
            String loadVariableBcc, loadVariableFrom;

            loadVariableTo = (String)_process.getProp("aTo");
            loadVariableCc = (String)_process.getProp("aCc");
            loadVariableBcc = (String)_process.getProp("aBcc");
            loadVariableFrom = (String)_process.getProp("aFrom");
            toEmail = PFlowUtils.substituteVars (loadVariableTo, _process);
            ccEmail = PFlowUtils.substituteVars (loadVariableCc, _process);
            bccEmail = PFlowUtils.substituteVars (loadVariableBcc, _process);
            fromEmail = PFlowUtils.substituteVars (loadVariableFrom, _process);

            sendMailDirect (expandTask(toEmail, false), expandTask(ccEmail, false),
                            expandTask(bccEmail, false), expandTask(fromEmail, true));

            if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD)
                addProcessVariablesAsActivityVariables();

            addActivityVariable("aTo", toEmail);
            addActivityVariable("aCc", ccEmail);
            addActivityVariable("aBcc", bccEmail);
            addActivityVariable("aFrom", fromEmail);
            informAllListenerForLog("VarLog", "\nLogging Variables .....", this);
            informAllListener ("Completed", this);
        }
        catch (Exception e)
        {
            informAllListenerForLog ("ErrorLog",
                                     "Error while Restarting Email activity \n" +
                                        Utils.getExceptionDetails (e),
                                     this);

            if (_checkStopProcess)
                endProcess ();
        }

        return this;
    }

    /**
     * Logs an exception with the same wording expandTask uses for a failed task lookup.
     */
    public void InformListener(Exception e)
    {
        informAllListenerForLog ("ErrorLog",
                                 "Error while executing Email activity \n" +
                                     "While getting emails in a task\n" +
                                     Utils.getExceptionDetails (e),
                                 this);
    }

    /**
     * The boolean parameter works as "stop after one": when true, only the first usable address is
     * returned. Addresses are collected with a leading comma that is removed at the end. Example:
     * users with a@x and b@y build ",a@x,b@y" and return "a@x,b@y". Exceptions from the database
     * lookup propagate to the caller.
     */
    public String getEmailsInTask(String taskName, boolean first) throws Exception
    {
        String emails = "";
        String filterValue = "";
        UserTaskDetail details[] = null;
        String email = null;

        try
        {
            try
            {
                // Any Throwable from the parameter lookup is treated as the parameter being
                // absent.
                filterValue = _process.getParameter( "oCatValue" );
            }
            catch( Throwable e )
            {
                // If its not there then, ...
                // Set it to null.
                filterValue = null;
            }

            // The filter is off when the flag is false or the value is null, "undefined" (any
            // case) or empty; null is then passed to the lookup to mean no category.
            if( !_checkFilterCategory || filterValue == null || filterValue.equalsIgnoreCase("undefined")|| filterValue.equalsIgnoreCase( "" ) )
            {
                informAllListenerForLog("Log", "Category Filter is turned off for:" + taskName, this);
                filterValue = null;
            }
            else
                informAllListenerForLog ("Log", "Category Filter is turned on for task " + taskName + " value: " + filterValue, this);

            details = DbUtils.getUserTaskDetails(taskName, filterValue);

            for (int i = 0; i < details.length; i++)
            {
                email = DbUtils.getEmail(details[i]);

                // Skip empty and placeholder addresses
                if (email != null && email.length() != 0 &&  email.indexOf("xxxxxxxxxxxxxxxxxxx") < 0)
                {
                    informAllListenerForLog ("Log", "Email Address for task " + taskName + " is: " + email, this);
                    emails = emails + "," + email;
                    if (first) break;
                }
            }
        }
        catch (Exception e)
        {
            // Rethrown unchanged, so expandTask's handler does the logging and the optional
            // endProcess.
            throw e;
        }

        // Removes the leading comma added before the first address; an empty result stays "".
        if (emails != null && emails.length() > 0)
            emails = emails.substring(1);

        return emails;
    }

    /**
     * Returns false when the To list is null or empty, or on authentication, messaging or other
     * errors. A SendFailedException leaves it true, because partial delivery is allowed and only
     * logged.
     */
    private boolean sendMailDirect (String toEmail, String ccEmail, String bccEmail, String fromEmail)
    {
        boolean success = true;
        Properties props = new Properties ();
        // processMailServer fills props and returns the host name used later for the transport
        // connection.
        String mailServer = PFlowUtils.processMailServer ((String)_process.getProp ("mailServer"), props);

        // Send to the valid addresses even if some of the addresses are invalid.
        props.put ("mail.smtp.sendpartial", "true");

        // A new session is built on every send with no authenticator, so the mail properties take
        // effect for each call.
        Session session = Session.getInstance(props, null);
        session.setDebug (ReadOnlyConfigProperties.MAIL_DEBUG);

        try
        {
            String subject = PFlowUtils.substituteVars (_subject, _process);
            String content = PFlowUtils.substituteVars (_content, _process);
            File file;
            Message message = new MimeMessage (session);

            message.setFrom (new InternetAddress (fromEmail));

            // Null and empty To lists are reported with different messages; both return before
            // anything is sent.
            if (toEmail == null)
            {
                informAllListenerForLog ("ErrorLog",
                                         "Error while executing Email activity - " +
                                             "'To' email address is null.\n",
                                        this);

                success = false;

                if (_checkStopProcess)
                {
                    informAllListenerForLog ("Log", "Error executing Email Activity.Stopping process execution", this);
                    endProcess ();
                }

                return success;
            }
            else if (toEmail.length() == 0)
            {
                informAllListenerForLog ("ErrorLog",
                                         "Error while executing Email activity - " +
                                             "'To' email address not given.\n",
                                        this);
                success = false;

                if (_checkStopProcess)
                {
                    informAllListenerForLog ("Log", "Error executing Email Activity.Stopping process execution", this);
                    endProcess ();
                }

                return success;
            }

            // parse with strict false accepts the comma-separated list expandTask produces.
            message.setRecipients (Message.RecipientType.TO,
                                   InternetAddress.parse (toEmail, false));

            if (bccEmail != null && bccEmail.length() != 0)
                message.setRecipients (Message.RecipientType.BCC,
                                       InternetAddress.parse (bccEmail, false));

            if (ccEmail != null && ccEmail.length() != 0)
                message.setRecipients (Message.RecipientType.CC,
                                       InternetAddress.parse (ccEmail, false));

            // An empty subject is left unset instead of being set to "".
            if (subject != null && subject.length() != 0)
                message.setSubject (subject);

            message.setSentDate (new Date ());

            String contentTest;
            MimeBodyPart contentPart = null;

            // In design mode, the attachment paths are appended to the body as text instead of
            // attached files. Empty entries are skipped.
            if (_process.isDesignTime ())
            {
                if (_attachment.size() > 0)
                {
                    content += "\n\n" +
                               "These attachments would be sent in run mode:\n";

                    for (int i = 0; i < _attachment.size(); i++)
                    {
                        contentTest = (String) _attachment.elementAt(i);
                        if (contentTest != null && contentTest.length() != 0)
                            content += "\n" + contentTest;
                    }
                }
            }

            // A body part exists only for non-empty content; with no content and no readable
            // attachments, the multipart is sent with no parts.
            if (content != null && content.length() != 0)
            {
                contentPart = new MimeBodyPart();

                if (isHtmlContent())
                    contentPart.setContent (content, "text/html");
                else
                    contentPart.setContent (content, "text/plain");
            }

            Multipart multipart = new MimeMultipart();
            if (contentPart != null)
                multipart.addBodyPart (contentPart);

            // An empty vector in design mode makes the attachment loop do nothing.
            Vector attachmentProcessed ;
            if (!_process.isDesignTime())
                attachmentProcessed = _attachment;
            else
                attachmentProcessed = new Vector ();

            for (int i = 0; i < attachmentProcessed.size(); i++)
            {
                // Each path gets variable substitution first; a relative result is prefixed with
                // the attachment directory. For example, "report.pdf" with directory "/data/att"
                // becomes "/data/att/report.pdf" when the separator is "/".
                contentTest = PFlowUtils.substituteVars ((String) attachmentProcessed.elementAt(i), _process);
                file = new File (contentTest);
                if (file.isAbsolute())
                    file = file;
                else
                {
                    String FILE_SEP = System.getProperty ("file.separator");
                    contentTest = ServerProperties.EMAIL_ATTACHMENT_PATH + FILE_SEP + contentTest;
                    file = new File (contentTest);
                }

                // An unreadable or missing file is logged and skipped; the message is still sent
                // without it.
                if (!file.canRead())
                {
                    informAllListenerForLog (
                        "ErrorLog",
                        "Attachment: " + contentTest + " does not exist.",
                        this
                       );
                }
                else
                {
                    contentPart = null;
                    if (contentTest != null && contentTest.length() != 0)
                    {
                        contentPart = new MimeBodyPart();
                        FileDataSource fds = new FileDataSource (contentTest);
                        contentPart.setDataHandler (new DataHandler (fds));
                        // FileDataSource.getName gives the last path component, so recipients see
                        // "report.pdf" rather than the full server path.
                        contentPart.setFileName (fds.getName ());
                        if (contentPart != null)
                            multipart.addBodyPart (contentPart);
                    }
                }
            }

            message.setContent (multipart);

            // Connects an SMTP transport to the configured host with the sender address as user
            // name and no password; the message itself is passed to the static Transport.send, and
            // the transport is closed afterwards.
            Transport transport = session.getTransport ("smtp");
            transport.connect (mailServer, fromEmail, null);

            Transport.send (message);

            transport.close ();
        }
        catch (SendFailedException sfe)
        {
            String message = InternetAddress.toString(sfe.getInvalidAddresses ()),
                  message1 = InternetAddress.toString(sfe.getValidSentAddresses());

            informAllListenerForLog ("ErrorLog",
                                     "Mail notification sent to : " + message1 +
                                        "\n and failed for : " + message + sfe.getMessage (),
                                     this);
        }
        catch (AuthenticationFailedException sf)
        {
            // Also a MessagingException subclass, so it is caught first to give its own message;
            // it fails the send.
            informAllListenerForLog ("ErrorLog",
                                     "Authentication failed because of : " +
                                        sf.getMessage (),
                                     this);
            success = false;

            if (_checkStopProcess)
            {
                informAllListenerForLog ("Log", "Error executing Email Activity.Stopping process execution", this);
                endProcess ();
            }
        }
        catch (MessagingException mex)
        {
            informAllListenerForLog ("ErrorLog",
                                     "Error while executing Email activity \n" +
                                        mex.getMessage (),
                                     this);
            success = false;

            if (_checkStopProcess)
            {
                informAllListenerForLog ("Log", "Error executing Email Activity.Stopping process execution", this);
                endProcess ();
            }
        }
        catch (Exception e)
        {
            // Catches anything else, such as runtime exceptions from variable substitution or a
            // bad attachment path.
            informAllListenerForLog ("ErrorLog",
                                     "Error while executing Email activity \n" +
                                        e.getMessage (),
                                     this);
            success = false;

            if (_checkStopProcess)
            {
                informAllListenerForLog ("Log", "Error executing Email Activity.Stopping process execution", this);
                endProcess ();
            }
        }

        return success;
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, so the inline caching
     * expressions need no try blocks.
     */
    static Class classForName (String classname)
    {
        try
        {
            return Class.forName(classname);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Static caches shared by all instances; they stay null until getJAXBActivityObject first
     * resolves them.
     */
    static Class classString, classBoolean;


}
