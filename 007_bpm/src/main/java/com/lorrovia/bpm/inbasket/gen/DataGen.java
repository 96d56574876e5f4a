/*
 * Abstract base for generators that turn an Inbasket Request into a ReqResult. It keeps the
 * requesting user, the request and a debug flag. Subclasses supply parseRequest, validateRequest
 * and getResult; AppDataGen calls the first two from its constructor before getResult is used. It
 * also offers helpers for lenient number parsing, date and time stamps, and lookup of the
 * configured DatabaseModel, and sets a lock timeout in milliseconds from a system property when
 * the class is loaded.
 */
package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This class should be extended to generate various Inbasket request data.
 */
public abstract class DataGen {
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/gen/Attic/DataGen.java,v 1.3.6.1 2006/12/19 18:52:22 devuser Exp $";

    protected String rdUser;

    protected Request request;

    protected String webuserName;

    protected String webuserPassword;

    protected String webHostName;

    protected int webPortNbr;

    /** Timeout for work object lock: default case 5 mins */
    protected static int WORK_OBJECT_LOCK_TIMEOUT;

    static {
        try {
            String propName = "workObjectLockTimeOut";
            String propValue = System.getProperty(propName);
            // Reads the value in minutes and converts it to milliseconds, so a property of "10"
            // gives 600000. An unset property makes Integer.parseInt(null) throw
            // NumberFormatException, which falls back to the default.
            WORK_OBJECT_LOCK_TIMEOUT = 60 * 1000 * Integer.parseInt(propValue);
        }
        catch (NumberFormatException ex) {
            // Default of 5 minutes, that is 300000 ms.
            WORK_OBJECT_LOCK_TIMEOUT = 5 * 60 * 1000; // 5 mins
            System.out.println("Using default timeout in mins=" + WORK_OBJECT_LOCK_TIMEOUT);
        }
    }

    private boolean bDebug = false;

    boolean workForUserOnly;

    public DataGen(String rdUser, Request request) throws InbasketException {
        this(rdUser, request, false);
    }

    /**
     * Stores the arguments as given without checking them; request may be null, as with
     * AppDataGen's no-argument constructor.
     */
    public DataGen(String rdUser, Request request, boolean bDebug) throws InbasketException {
        this.rdUser = rdUser;
        this.request = request;
        this.bDebug = bDebug;
    }

    abstract public ReqResult getResult() throws RequestException, IOException;

    abstract protected void parseRequest() throws BadParameterException;

    abstract protected void validateRequest() throws BadParameterException;

    protected boolean isDebug() {
        return bDebug;
    }

    /**
     * @return the user this generator works for
     */
    String getUser() {
        return this.rdUser;
    }

    /**
     * Convert the string value to a long object.
     * 
     * @param stringValue
     * @return the value, or -1 if it is not a number
     */
    Long getLong(String stringValue) {
        // Non-numeric input, null included, is logged with a stack trace and returns -1, so
        // callers cannot tell "-1" from an unparsable value.
        Long summaryRowNumberLong = null;
        try {
            summaryRowNumberLong = new Long(stringValue);
        }
        catch (NumberFormatException nfx) {
            nfx.printStackTrace();
            summaryRowNumberLong = new Long(-1);
        }
        return summaryRowNumberLong;
    }

    /**
     * Convert the string value to an Integer object.
     * 
     * @param stringValue
     * @return the value, or -1 if it is not a number
     */
    Integer getInteger(String stringValue) {
        // Same fallback as getLong: "abc" or null gives -1 after printing the stack trace.
        Integer summaryRowNumberInt = null;
        try {
            summaryRowNumberInt = new Integer(stringValue);
        }
        catch (NumberFormatException nfx) {
            nfx.printStackTrace();
            summaryRowNumberInt = new Integer(-1);
        }
        return summaryRowNumberInt;
    }

    /**
     * Get today's date in the format: yyyymmdd
     * 
     * @return today's date
     */
    String getTransactionDate() {
        String transactionDate = null;
        Calendar cal = new GregorianCalendar();
        int day = cal.get(Calendar.DATE);
        // Calendar.MONTH starts at 0, so one is added; a month index of 2 becomes 3, and the
        // padding below turns it into "03".
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        int hour = cal.get(Calendar.HOUR);
        String dayString = Integer.toString(day);
        if (dayString.length() == 1)
            dayString = "0" + dayString;
        String monthString = Integer.toString(month);
        if (monthString.length() == 1)
            monthString = "0" + monthString;
        // Concatenates year, two-digit month and two-digit day into the yyyymmdd form.
        transactionDate = Integer.toString(year) + monthString + dayString;
        return transactionDate;
    }

    /**
     * @return Current time in format: hhmmss
     */
    String getTransactionTime() {
        String transactionTime = null;
        Calendar cal = new GregorianCalendar();
        int hour = cal.get(Calendar.HOUR);
        int am_pm = cal.get(Calendar.AM_PM);
        // Calendar.HOUR runs from 0 to 11, so PM adds 12 to give 24-hour time: 3:07:09 PM becomes
        // "150709", and noon (HOUR 0, PM) becomes "12".
        if (am_pm == Calendar.PM)
            hour = hour + 12;
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        String timeString = Integer.toString(hour);
        if (timeString.length() == 1)
            timeString = "0" + timeString;
        String minuteString = Integer.toString(minute);
        if (minuteString.length() == 1)
            minuteString = "0" + minuteString;
        String secondString = Integer.toString(second);
        if (secondString.length() == 1)
            secondString = "0" + secondString;
        transactionTime = timeString + minuteString + secondString;
        return transactionTime;
    }

    static DatabaseModel getDatabaseModel() throws Exception {
        DatabaseModel dbModel = null;
        // Each call asks the factory for the model named in
        // ReadOnlyConfigProperties.DB_MODEL_NAME; the result is not cached here.
        dbModel = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        return dbModel;
    }

}
