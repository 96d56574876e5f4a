/*
 * Provides static helpers that a process-flow engine uses around its scripted workflows: reading
 * company setup parameters into a Hashtable, moving files over FTP, sending plain-text SMTP mail,
 * and expanding "<!expr>" placeholders by evaluating each expression as JavaScript in a process's
 * scope. The setup lookups feed getFtpPort and getFromEmailAddress. substituteVarsAsObjects counts
 * the placeholders found with VAR_RES, then either returns one raw script result or hands the
 * whole text to substituteVars for string expansion. Shared state is the static files list filled
 * by getFiles, the singleton holding the "processflow" resource bundle, and typeMap, which
 * converts JavaScript type names into numeric codes. The remaining members unescape XML entities,
 * wrap and unwrap URL-encoded CDATA, and check variable names.
 */
package com.lorrovia.bpm.processflow.utility;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.filetransfer.FtpBean;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaFileAccess;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class PFlowUtils {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/utility/Attic/PFlowUtils.java,v 1.12.6.1.2.4.10.1 2010/07/27 10:05:43 cvsuser Exp $";
    public static String RemoteFilePath = null;
    public static String RemoteIPAddress = null;
    /**
     * Shared by all callers. getFiles appends each remote listing to it and GetFiles hands out
     * this same Vector, so entries from earlier listings remain until some caller removes them.
     */
    private static Vector files = new Vector();
    /**
     * Stays null when the "processflow" bundle cannot be loaded; getResource checks for that case
     * instead of failing.
     */
    ResourceBundle resourceBundle;
    /**
     * Created during class initialization, before the static fields declared further down are
     * assigned, so the constructor must not touch VAR_RES, typeMap or the entity constants. The
     * private constructor means no other code can make a second instance.
     */
    static final PFlowUtils instance = new PFlowUtils();

    public static Vector GetFiles() {
        return files;
    }

    private PFlowUtils() {
        try {
            // A missing bundle is only printed, so class initialization still succeeds and every
            // later getResource call returns the error text.
            resourceBundle = ResourceBundle.getBundle("processflow");
        }
        catch (MissingResourceException mre) {
            mre.printStackTrace();
        }
    }

    public static PFlowUtils instance() {
        return instance;
    }

    /**
     * Gets the setup parameters for the given company
     */
    public static Hashtable getCommonParameters(String dbModelName, String productLine, String company)
        throws Exception {
        Hashtable ht = new Hashtable();
        try {

            // The key fixes the product line and company and leaves its other parts null. Every
            // setup record it matches is flattened into a field-name-to-value table.
            SetupDetail.Key psk =
                new SetupDetail.Key(
                    productLine,
                    company,
                    null,
                    SetupDetail.Key.INDEX_SET_2,
                    null);
            List psl = null;
            psl = DatabaseModelFactory.getDatabaseModel(dbModelName).getAllSetupRecord(psk);
            // Records without a key are skipped, and a repeated field name overwrites the earlier
            // value. A null name or value makes Hashtable.put throw NullPointerException, which
            // reaches the caller.
            for (int i = 0; i < psl.size(); i++) {
                SetupDetail psd = (SetupDetail) psl.get(i);
                if (psd.getKey() != null)
                    ht.put(psd.getKey().fieldName, psd.fieldValue);
            }
        }
        catch (Exception sqle) {
            // Rethrows the original exception unchanged, so callers see the database error itself.
            throw sqle;
        }
        return ht;
    }

    /**
     * Gets the setup parameters for the given company
     */
    public static Hashtable getCommonParameters(String productLine, String company)
        throws Exception {
        Hashtable ht = new Hashtable();
        try {
            SetupDetail.Key psk =
                new SetupDetail.Key(
                    productLine,
                    company,
                    null,
                    SetupDetail.Key.INDEX_SET_2,
                    null);
            List psl = null;
            // Same lookup as the three-argument overload, but against the model named in
            // ReadOnlyConfigProperties.DB_MODEL_NAME.
            psl =
                DatabaseModelFactory.getDatabaseModel(
                    ReadOnlyConfigProperties.DB_MODEL_NAME).getAllSetupRecord(
                    psk);
            for (int i = 0; i < psl.size(); i++) {
                SetupDetail psd = (SetupDetail) psl.get(i);
                if (psd.getKey() != null)
                    ht.put(psd.getKey().fieldName, psd.fieldValue);
            }
        }
        catch (Exception sqle) {
            throw sqle;
        }
        return ht;
    }
    
    /**
     * Never throws. It connects, uploads the local file in binary mode and returns the server's
     * last reply text, or the exception message on any failure. Callers must therefore inspect the
     * returned text to tell success from failure.
     */
    public static String transfer(
        int port,
        String localfile,
        String remotefile,
        String hostname,
        String username,
        String password) {

        String reply = null;
        FtpBean ftp = null;
        ftp = new FtpBean();
        try {
            ftp.ftpConnect(port, hostname, username, password);
            ftp.putBinaryFile(localfile, remotefile);
            reply = ftp.getReply();
        }
        catch (Exception ftperr) {
            ftperr.printStackTrace();
            reply = ftperr.getMessage();
        }
        return reply; //replied code from ftp connect
    }

    public static String upload(
        int port,
        String localfile,
        String remotefile,
        String hostname,
        String username,
        String password) {
        // Plain alias for transfer, with the same arguments and the same reply-or-message result.
        return transfer(port, localfile, remotefile, hostname, username,
            password);
    }

    public static String download(
        int port,
        String localfile,
        String remotefile,
        String hostname,
        String username,
        String password) {
        String reply = null;
        FtpBean ftp = null;
        ftp = new FtpBean();
        try {
            ftp.ftpConnect(port, hostname, username, password);
            // getBinaryFile takes the remote name first and the local name second, the reverse of
            // putBinaryFile in transfer.
            ftp.getBinaryFile(remotefile, localfile);
            reply = ftp.getReply();
        }
        catch (Exception ftperr) {
            ftperr.printStackTrace();
            reply = ftperr.getMessage();
        }
        return reply; //replied code from ftp connect
    }

    /**
     * remove remote file
     */
    public static String remove(
        int port,
        String remotefile,
        String hostname,
        String username,
        String password) {
        String reply = null;
        FtpBean ftp = null;
        ftp = new FtpBean();
        try {
            // Like transfer, a failure is reported only through the returned message, never as an
            // exception.
            ftp.ftpConnect(port, hostname, username, password);
            ftp.fileDelete(remotefile);
            reply = ftp.getReply();
        }
        catch (Exception ftperr) {
            reply = ftperr.getMessage();
            ftperr.printStackTrace();
        }
        return reply;
    } // remove

    /**
     * adds the remote directory content to the file list
     */
    public static String getFiles(
        int port,
        String hostname,
        String username,
        String password) {
        String reply = null;
        String[] remoteFiles = null;
        FtpBean ftp = null;
        ftp = new FtpBean();
        try {
            ftp.ftpConnect(port, hostname, username, password);
            // A null listing adds nothing but still returns the reply. Entries are appended to the
            // shared files Vector, not returned.
            remoteFiles = ftp.getDirectoryContent();
            reply = ftp.getReply();
            if (remoteFiles != null) {
                for (int i = 0; i < remoteFiles.length; i++) {
                    files.addElement(remoteFiles[i]);
                }
            }
        }
        catch (Exception ftperr) {
            reply = ftperr.getMessage();
            ftperr.printStackTrace();
        }

        return reply;
    } // get remote files

    /**
     * gets the ftp port
     */
    public static int getFtpPort() {
        // Falls back to 21, the standard FTP control port. It is used when the lookup fails,
        // returns no parameters, or lacks PFFTPPORT, because parseInt(null) throws
        // NumberFormatException, which the catch turns back into 21.
        int ftpPort = 21;
        Hashtable cmParms = new Hashtable();
        try {
            // Uses "GLOBAL" as the product line with no company.
            cmParms = PFlowUtils.getCommonParameters("GLOBAL", null);
            if (cmParms.size() > 0) {
                ftpPort =
                    Integer
                        .parseInt((String) cmParms.get("PFFTPPORT"));
            }
        }
        catch (Exception e) {
            ftpPort = 21;
        }
        return ftpPort;
    }// getFtpPort

    /**
     * gets the from e-mail address based on company
     */
    public static String getFromEmailAddress(String company) {
        // "ProcessFlow" is returned when the lookup yields nothing or fails. The error text is
        // printed only when parameters exist without Mail_From, or when the lookup throws.
        String mailFrom = "ProcessFlow";
        Hashtable cmParms = new Hashtable();
        try {
            cmParms = PFlowUtils.getCommonParameters(company, "GLOBAL", null);
            if (cmParms.size() > 0) {
                if (cmParms.containsKey("Mail_From")) {
                    mailFrom = (String) cmParms.get("Mail_From");
                }
                else {
                    System.out
                        .println("Error: The global variable \"Mail_From\" is not setup in the Interface Definition form.");
                }
            }
        }
        catch (Exception e) {
            System.out
                .println("Error: The global variable \"Mail_From\" is not setup in the Interface Definition form.");
        }

        return mailFrom;
    }// getFromEmailAddress

    /**
     * gets the from e-mail address
     */
    public static String getFromEmailAddress() {
        // Unlike the company overload, a non-empty parameter table without Mail_From makes this
        // return null rather than "ProcessFlow". Errors are silently ignored.
        String mailFrom = "ProcessFlow";
        Hashtable cmParms = new Hashtable();
        try {
            cmParms = PFlowUtils.getCommonParameters("GLOBAL", null);
            if (cmParms.size() > 0) {
                mailFrom = (String) cmParms.get("Mail_From");
            }
        }
        catch (Exception e) {
        }

        return mailFrom;
    }// getFromEmailAddress

    /**
     * Determines if the work process is already running
     */
    public static boolean WorkProcessFound(String key) {
        // Scans every WorkUnitB record under the "EVT_PFLOW" key and stops at the first one whose
        // processName equals key and whose status is 2. A null key or any database error is
        // caught, printed and reported as false.
        boolean found = false;
        try {
            List uwaBDetail;
            WorkUnitBDetail uwad = null;
            uwaBDetail =
                DatabaseModelFactory.getDatabaseModel(
                    ReadOnlyConfigProperties.DB_MODEL_NAME).getAllWorkUnitBRecord(
                    new com.lorrovia.bpm.db.model.helper.WorkUnitBDetail.Key(
                        "EVT_PFLOW", null));
            if (uwaBDetail.size() > 0) {
                for (int i = 0; i < uwaBDetail.size(); i++) {
                    uwad = (WorkUnitBDetail) uwaBDetail.get(i);
                    if (uwad.getKey() != null
                        && key.equals(uwad.getKey().processName)
                        && uwad.status.intValue() == 2) {
                        return true;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * removes the spaces from the right of the string
     */

    public static String RemoveTrailingSpaces(String str) {
        // Removes only ' ' characters from the end; tabs and newlines stay. For "ab  " two passes
        // give "ab", an all-space string ends as "", and a null argument throws
        // NullPointerException.
        int len = str.length();
        if (len == 0)
            return str;
        // remove trailing spaces
        while (len != 0) {
            if (str.substring(len - 1, len).equals(" ")) {
                str = str.substring(0, len - 1);
                len--;
            }
            else {
                break;
            }
        }
        return str;
    }

    public static void sendMail(
        String smtpserver,
        String to,
        String cc,
        String bc,
        String from,
        String subject,
        String body)
        throws Exception {
        Properties props = new Properties();

        // Splits an optional ":port" suffix into the mail.smtp.host and mail.smtp.port properties,
        // leaving just the host name for the connect call below.
        smtpserver = processMailServer(smtpserver, props);

        // With sendpartial set, JavaMail still delivers to the valid recipients when some
        // addresses are rejected, instead of failing the whole send.
        props.put("mail.smtp.sendpartial", "true");
        Session session = Session.getInstance(props, null);

        MimeMessage msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(from));
        // Each list is parsed non-strictly as comma-separated addresses. A null or empty list is
        // simply not set.
        if (to != null && to.length() != 0)
            msg.setRecipients(
                Message.RecipientType.TO,
                InternetAddress.parse(to, false));
        if (bc != null && bc.length() != 0)
            msg.setRecipients(
                Message.RecipientType.BCC,
                InternetAddress.parse(bc, false));
        if (cc != null && cc.length() != 0)
            msg.setRecipients(
                Message.RecipientType.CC,
                InternetAddress.parse(cc, false));
        if (subject != null && subject.length() != 0)
            msg.setSubject(subject);
        msg.setSentDate(new Date());

        MimeBodyPart textPart = null;

        // An empty or null body leaves the multipart with no parts at all.
        if (body != null && body.length() != 0) {
            textPart = new MimeBodyPart();
            textPart.setContent(body, "text/plain");
        }

        Multipart mp = new MimeMultipart();
        if (textPart != null)
            mp.addBodyPart(textPart);

        msg.setContent(mp);
        Transport transport = session.getTransport("smtp");
        // The sender address doubles as the SMTP user name, with an empty password.
        transport.connect(smtpserver, from, "");
        Transport.send(msg);
        transport.close();
    }

    /**
     * Collects group 1 of every VAR_RES match in order, keeping duplicates; "<!a> and <!b>" gives
     * [a, b]. Text without "<!" gives an empty Vector, and any error is swallowed, which may leave
     * the list partly filled.
     */
    private static Vector getVariables(String value) {
        Vector v = new Vector();
        try {
            PatternCompiler pc = new Perl5Compiler();

            PatternMatcherInput pi = new PatternMatcherInput(value);
            PatternMatcher pm = (PatternMatcher) new Perl5Matcher();
            Pattern pattern = pc.compile(VAR_RES);
            StringBuffer sb = new StringBuffer(200);
            String varName = "";
            // The indexOf test skips the regex scan when no placeholder opener is present. Each
            // successful contains call moves the input past the match, which is what ends the
            // loop.
            if (value.indexOf(VAR_START) >= 0) {
                while (true) {
                    if (!pm.contains(pi, pattern)) {
                        break;
                    }
                    else {
                        MatchResult mr = pm.getMatch();
                        if (mr == null) {
                            break;
                        }
                        else {
                            varName =
                                value.substring(
                                    mr.beginOffset(1),
                                    mr.endOffset(1));
                            v.addElement(varName);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
        }
        return v;
    }

    /**
     * Returns either the raw script object, for a value that is exactly one placeholder, or the
     * expanded string. A null value gives "", and any exception leaves null.
     */
    public static Object substituteVarsAsObjects(String value, FgProcess process) {
        Object result = null;
        String varName = "";

        if (value == null) {
            return new String("");
        }

        // The number of placeholders decides the path: none, exactly one, or several.
        Vector v = getVariables(value);
        int vCnt = v.size();

        try {
            switch (vCnt) {
                case 0 :
                //No variables: just return the value as is
                    result = new String(value);
                    break;
                case 1 :
                //If there is one variable and substracting 3 from length of value allows only
                //variables in code without static text (ex. <! True && SoPO == GopO ? True : False !>)
                    varName = (String) v.elementAt(0);
                    String trimVal = value.trim();
                    //don't allow file access nodes to execute - variable might be a binary value
                    if (varName.length() >= trimVal.length() - 3 && !(process.getActivityCurrentlyRunning() instanceof FgaFileAccess)) {
                        try {
                            Context cx = Context.enter();
                            // Returns the script's own object (a Boolean, a number, a Scriptable
                            // and so on), not text. An evaluation error is swallowed and leaves
                            // result null.
                            result = cx.evaluateString(process.getScope(), varName, "Utils", 2, null);
                        }
                        catch (Exception ee) {
                        }
                        finally { // This needs to be inside a finally to be sure.
                            // Balances Context.enter for this thread even when evaluation fails.
                            Context.exit();
                        }
                        // An undefined script result is replaced by a readable message string
                        // rather than returned as Undefined.
                        if (result instanceof Undefined) {
                            result = new String("Variable: " + varName + " is undefined");
                        }
                    } else {
                        //regex only on variables with static text and trailing characters
                        result = substituteVars(value, process);
                    }
                    break;
                default :
                    //regex on everything if anything else found
                    result = substituteVars(value, process);
                    break;
            }

        }
        catch (Exception e) {
            //rely on previously set result in catch
        }

        return result;
    }

    /**
     * Replaces each variable matched by sVarRes with its evaluated value.
     */
    public static String substituteVars(
        String value,
        FgProcess process,
        String sVarRes)
        throws Exception {
        // The pattern's group 1 must begin two characters after the placeholder opens, as VAR_RES
        // does, because the literal text before each match is cut at beginOffset(1) - 2.
        String varName = "";

        if (value == null) {
            return "";
        }

        try {
            PatternCompiler pc = new Perl5Compiler();

            PatternMatcherInput pi = new PatternMatcherInput(value);
            PatternMatcher pm = (PatternMatcher) new Perl5Matcher();
            Pattern pattern = pc.compile(sVarRes);
            StringBuffer sb = new StringBuffer(200);

            // Text without "<!" is returned as it was passed in.
            if (value.indexOf(VAR_START) >= 0) {

                while (true) {
                    if (!pm.contains(pi, pattern)) {
                        break;
                    }
                    else {
                        MatchResult mr = pm.getMatch();
                        if (mr == null) {
                            break;
                        }
                        else {
                            // Worked case for "Hi <!n>!": group 1 spans 5 to 6, so the literal "Hi
                            // " (0 to 3) is copied, "n" is evaluated and appended, and
                            // endOffset(0) = 7 marks where the next literal starts. The trailing
                            // "!" is added after the loop.
                            int start = mr.beginOffset(1);
                            int end = mr.endOffset(1);
                            // save the value preceding the pattern
                            // in the buffer
                            sb.append(
                                value.substring(
                                    pi.getBeginOffset(),
                                    mr.beginOffset(1) - 2));
                            varName =
                                value.substring(
                                    mr.beginOffset(1),
                                    mr.endOffset(1));
                            String result = "";
                            Object varValue = null;

                            try {
                                try {

                                    // Allows external variables to be substituted.
                                    Context cx = Context.enter();
                                    // Evaluation errors are swallowed so that varValue stays null,
                                    // and the "undefined" branch below reports the variable.
                                    varValue = cx.evaluateString(process.getScope(), varName, "Utils", 1, null);

                                }
                                catch (Exception ee) {
                                }
                                if (varValue != null) {
                                    // Byte arrays are decoded with the platform default charset.
                                    if (varValue instanceof byte[]) {
                                        result = new String((byte[]) varValue);
                                    }
                                    else if (varValue instanceof Undefined) {
                                        result = new String("Variable: " + varName + " is undefined");
                                    } else if (varValue instanceof Object[]) {
                                        // Array items are joined with commas and no spaces: a
                                        // two-item array of 1 and 2 gives "1,2", and an empty
                                        // array gives "".
                                        Object[] tmpArray = (Object[]) varValue;
                                        for (int j = 0; j < tmpArray.length; j++) {
                                            if (j != (tmpArray.length-1)) {
                                                result += tmpArray[j] + ",";
                                            } else {
                                                result += tmpArray[j];
                                            }
                                        }
                                    } else {
                                        // Any other value is converted by JavaScript ToString
                                        // rules, so a number or Boolean reads as a script would
                                        // print it.
                                        result = ScriptRuntime.toString(varValue);
                                    }
                                }
                                else {
                                    System.out
                                        .println(
                                            "Error substituting variable: Unable to evaluate variable "
                                                + varName);
                                    result = "undefined";
                                }
                            }
                            catch (Exception e) {
                                System.out
                                    .println(
                                        "Error substituting variable: Unable to evaluate variable "
                                            + varName);
                                result = "undefined";
                            }
                            finally {
                                // Pairs with the Context.enter above and runs even when evaluation
                                // failed.
                                Context.exit();
                            }
                            sb.append(result);
                            // contains resumes from the input's current offset, but the literal
                            // copy reads getBeginOffset. The begin offset must therefore move past
                            // the whole match here, or the next pass would copy already-handled
                            // text again.
                            pi.setBeginOffset(mr.endOffset(0));
                        }
                    }
                }
                // append the rest after the last variable
                sb.append(value.substring(pi.getBeginOffset()));
                return sb.toString();
            }
            return value;
        }
        catch (Exception ee) {
            // Wraps any failure with the original value and the exception details, so the caller
            // sees which text could not be expanded.
            throw new Exception(
                "Error while substituting variable: "
                    + value
                    + "\n"
                    + Utils.getExceptionDetails(ee));
        }
    }

    public static String substituteVars(String value, FgProcess process)
        throws Exception {
        // Uses the default "<!...>" placeholder pattern.
        return substituteVars(value, process, VAR_RES);
    }

    /**
     * A key missing from a loaded bundle makes getString throw MissingResourceException. Only a
     * missing bundle gets the error text.
     */
    public String getResource(String key) {
        if (resourceBundle != null)
            return resourceBundle.getString(key);
        else
            return "Error: resource bundle not found.";
    }

    public void debugLog(String line) {
        try {
            // Opens or creates debug.log in the working directory and seeks to its end so each
            // call appends. writeBytes keeps only the low eight bits of each character.
            RandomAccessFile raf = new RandomAccessFile("debug.log", "rw");
            raf.seek(raf.length());
            raf.writeBytes(line);
            raf.writeBytes("\n");
            raf.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An unknown or null type name gives 3, the same code typeMap assigns to "String".
     */
    public static int convertToPfType(String jsType) {
        int pfType = 3;
        Object o = typeMap.get(jsType);
        if (o != null) {
            pfType = ((Integer) o).intValue();
        }
        return pfType;
    }

    public static boolean safeEquals(Object x, Object y) {
        if (x == null && y == null)
            return true;
        if (x == null || y == null)
            return false;
        return x.equals(y);
    }

    public static String addCData(String nvalue) {
        return addCData(nvalue, true);
    }

    /**
     * With encode set, the value is URL-encoded with the platform default charset. A "]]>" inside
     * it therefore cannot end the section early, because ']' and '>' are percent-encoded; "a b"
     * becomes "<![CDATA[a+b]]>". A null value gives an empty section.
     */
    public static String addCData(String nvalue, boolean encode) {
        StringBuffer sb = new StringBuffer();
        if (nvalue == null)
            nvalue = "";
        if (encode) {
            sb.append("<![CDATA[").append(URLEncoder.encode(nvalue)).append(
                "]]>");
        }
        else {
            sb.append("<![CDATA[").append(nvalue).append("]]>");
        }
        return sb.toString();

    }

    public static String getCData(String value) {
        // Expects only the encoded text, not the CDATA markers, and reverses the encoding with the
        // nested decoder below.
        return URLDecoder.decode(value);
    }

    public static class URLDecoder {
        /**
         * Decodes a <code>application/x-www-form-urlencoded</code> string.
         * @param str the <code>String</code> to decode
         * @return the newly decoded <code>String</code>
         */
        public static String decode(String str) {
            StringBuffer sb = new StringBuffer();
            if (str != null) {
                for (int i = 0; i < str.length(); i++) {
                    char c = str.charAt(i);
                    switch (c) {
                        case '+' :
                            sb.append(' ');
                            break;
                        case '%' :
                            // Reads the two following characters as a hex byte, and i += 2 skips
                            // them. Non-hex digits raise IllegalArgumentException; a '%' with
                            // fewer than two characters after it throws
                            // StringIndexOutOfBoundsException.
                            try {
                                sb.append(
                                    (char) Integer.parseInt(
                                        str.substring(i + 1, i + 3),
                                        16));
                            }
                            catch (NumberFormatException e) {
                                throw new IllegalArgumentException();
                            }
                            i += 2;
                            break;
                        default :
                            sb.append(c);
                            break;
                    }
                }
            }
            //Undo conversion to external encoding
            String result = sb.toString();
            try {
                // Each decoded %XX is one char below 256, so the Latin-1 bytes are exactly the
                // original bytes, which new String then decodes with the platform default charset.
                // With a UTF-8 default, "%C3%A9" becomes the single character é. If this step
                // fails, the per-byte string is returned instead. A null input gives "".
                byte[] inputBytes = result.getBytes("8859_1");
                result = new String(inputBytes);
            }
            catch (Exception xe) {
            }
            return result;
        }
    }

    /**
     * Replaces one entity per pass and then restarts, always trying &amp; first, so nested escapes
     * unwind fully: "&amp;lt;" becomes "&lt;" and then "<". A null value throws
     * NullPointerException.
     */
    public String unEscapeXmlEntityReference(String value) {
        boolean found = true;
        int index = -1;
        // Each pass rescans the whole string from the start, so the work grows with the number of
        // entities times the length.
        while (found) {
            found = false;

            //&apos;, &quot;, &lt;, &gt; and &amp;
            if ((index = value.indexOf(AMPERSAND_ENTITY)) != -1) {
                String pre = value.substring(0, index);
                String post =
                    value.substring(index + AMPERSAND_ENTITY.length());
                value = pre + AMPERSAND_CHAR + post;
                found = true;
            }
            else {
                if ((index = value.indexOf(LESSTHAN_ENTITY)) != -1) {
                    String pre = value.substring(0, index);
                    String post =
                        value.substring(index + LESSTHAN_ENTITY.length());
                    value = pre + LESSTHAN_CHAR + post;
                    found = true;
                }
                else {
                    if ((index = value.indexOf(GREATERTHAN_ENTITY)) != -1) {
                        String pre = value.substring(0, index);
                        String post =
                            value.substring(index + GREATERTHAN_ENTITY.length());
                        value = pre + GREATERTHAN_CHAR + post;
                        found = true;
                    }
                    else {
                        if ((index = value.indexOf(QUOT_ENTITY)) != -1) {
                            String pre = value.substring(0, index);
                            String post =
                                value.substring(index + QUOT_ENTITY.length());
                            value = pre + QUOT_CHAR + post;
                            found = true;
                        }
                        else {
                            if ((index = value.indexOf(APOS_ENTITY)) != -1) {
                                String pre = value.substring(0, index);
                                String post =
                                    value.substring(
                                        index + APOS_ENTITY.length());
                                value = pre + APOS_CHAR + post;
                                found = true;
                            }
                        }
                    }
                }
            }
        }
        return value;
    }// unEscapeXmlEntityReference

    // the equivalent of above, but for flow streams.
    public String unEscapeXmlEntityReferenceForFlow(String value) {
        // Only &lt;, &gt; and &apos; are replaced; &amp; and &quot; are left as they are.
        boolean found = true;
        int index = -1;
        // Because &amp; is never decoded here, "&amp;lt;" stays unchanged, and &quot; stays as
        // well. A null value throws NullPointerException.
        while (found) {
            found = false;
            if ((index = value.indexOf(LESSTHAN_ENTITY)) != -1) {
                String pre = value.substring(0, index);
                String post =
                    value.substring(index + LESSTHAN_ENTITY.length());
                value = pre + LESSTHAN_CHAR + post;
                found = true;
            }
            else {
                if ((index = value.indexOf(GREATERTHAN_ENTITY)) != -1) {
                    String pre = value.substring(0, index);
                    String post =
                        value.substring(index + GREATERTHAN_ENTITY.length());
                    value = pre + GREATERTHAN_CHAR + post;
                    found = true;
                }
                else {
                    if ((index = value.indexOf(APOS_ENTITY)) != -1) {
                        String pre = value.substring(0, index);
                        String post =
                            value.substring(index + APOS_ENTITY.length());
                        value = pre + APOS_CHAR + post;
                        found = true;
                    }
                }
            }
        }
        return value;
    }// unEscapeXmlEntityReferenceForFlow

    // JavaScript 2 PF type mapping
    public static NameValueObject getVariableNVO(
        String varName,
        int type,
        Object varValue) {
        String sValue = "";
        switch (type) {
            // Code 4 is the one typeMap gives "Date". Calling the script object's getTime yields
            // its numeric time value as text; a non-Scriptable value or a failed call leaves
            // "undefined".
            case 4 :
                sValue = "undefined";
                try {
                    sValue =
                        "" + ScriptableObject.callMethod(((Scriptable) varValue), "getTime", new Object[] {});
                }
                catch (Exception e) {
                }
                break;
            default :

                // Every other code is rendered by JavaScript ToString rules.
                sValue = ScriptRuntime.toString(varValue);
                break;
        }
        NameValueObject nvo = new NameValueObject(varName, sValue, type);

        // Only codes 4 and 0 ("Date" and "Boolean" in typeMap) keep the original script object
        // alongside the string form.
        if (type == 4) {
            nvo.setFieldValueObject(varValue);
        }

        if (type == 0) {
            nvo.setFieldValueObject(varValue);
        }
        return nvo;
    }// getVariableNVO
    
    public static String processMailServer(String mailServer, Properties props) {
        String smtpServer;
        // "host:2525" puts host "host" and port "2525" into props and returns "host". Without a
        // colon, only the host is set and the default SMTP port applies. Tokens after the second
        // are ignored.
        if (mailServer.indexOf(":") >= 0) {
            Vector tokens = Utils.split(mailServer, ":");
            props.put("mail.smtp.host", tokens.elementAt(0));
            props.put("mail.smtp.port", tokens.elementAt(1));
            smtpServer = (String) tokens.elementAt(0);
        } else {
            props.put("mail.smtp.host", mailServer);
            smtpServer = mailServer;
        }
        return smtpServer;
    }    

    /**
     *  checks valid variable name or not.
     */
    public static boolean isVariableNameValid(String name) {
        //&, /, \, :, *, +, -, |, <, >, ., ?, =, ", % and spacing
        if ((name.indexOf(AMPERSAND_CHAR) == -1)
            && (name.indexOf("/") == -1)
            && (name.indexOf("\\") == -1)
            && (name.indexOf(":") == -1)
            && (name.indexOf("*") == -1)
            && (name.indexOf("+") == -1)
            && (name.indexOf("-") == -1)
            && (name.indexOf("|") == -1)
            && (name.indexOf(LESSTHAN_CHAR) == -1)
            && (name.indexOf(GREATERTHAN_CHAR) == -1)
            && (name.indexOf(".") == -1)
            && (name.indexOf("?") == -1)
            && (name.indexOf("=") == -1)
            && (name.indexOf("\"") == -1)
            && (name.indexOf("%") == -1)
            && (name.indexOf(" ") == -1))
            return true;
        else
            return false;
    }

    /**
     * The opener is two characters long, which the - 2 offset arithmetic in substituteVars relies
     * on.
     */
    private static String VAR_START = "<!";
    private static String VAR_END = ">";
    /**
     * Yields "<!([^>]*)>". Group 1 runs from "<!" to the first ">", so a placeholder expression
     * can never contain ">"; in "<!a>b>" only "a" is taken.
     */
    private static String VAR_RES = VAR_START + "([^" + VAR_END + "]*)" + VAR_END;

    // Hashtable to map JavaScript to PF type
    static final Map typeMap = new HashMap();
    static {
        // Codes that getVariableNVO and convertToPfType work with; names not listed here fall back
        // to 3 in convertToPfType.
        typeMap.put("Boolean", new Integer(0));
        typeMap.put("Integer", new Integer(1));
        typeMap.put("Double", new Integer(2));
        typeMap.put("String", new Integer(3));
        typeMap.put("Date", new Integer(4));
        typeMap.put("Object", new Integer(6));
        typeMap.put("Long", new Integer(5));
        typeMap.put("Array", new Integer(7));
    }

    /**
     * Matched and replaced as whole substrings by the two unescape methods, each pairing with the
     * character constant below.
     */
    static final String AMPERSAND_ENTITY = "&amp;";
    static final String LESSTHAN_ENTITY = "&lt;";
    static final String GREATERTHAN_ENTITY = "&gt;";
    static final String QUOT_ENTITY = "&quot;";
    static final String APOS_ENTITY = "&apos;";

    static final String AMPERSAND_CHAR = "&";
    static final String LESSTHAN_CHAR = "<";
    static final String GREATERTHAN_CHAR = ">";
    static final String QUOT_CHAR = "\"";
    static final String APOS_CHAR = "'";

}
