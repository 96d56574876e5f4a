/*
 * Appends timestamped messages to a named file, reopening the file on every call.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.exception.RMException;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

class ldaplog {

        String _fileName;

        ldaplog(String fileName) {
            _fileName = fileName;
        }

        /**
         * Synchronized so concurrent calls on one instance do not interleave writes; no newline is
         * added, so messages must carry their own.
         */
        synchronized void log(String message) {
            try {
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd:H:mm:ss");
                sdf.setTimeZone(TimeZone.getDefault());
                String strTime = sdf.format(cal.getTime());
                FileWriter fw = new FileWriter(_fileName, true);
                fw.write(strTime + " - " + message);
                fw.close();
            } catch (IOException e) {
                // Write failures go to standard error along with the message and are not rethrown.
                System.err.print("Error writting LDAP log: " + RMException.getExceptionDetails(e) + "\n");
                System.err.print(message);
            }
        }
    }
