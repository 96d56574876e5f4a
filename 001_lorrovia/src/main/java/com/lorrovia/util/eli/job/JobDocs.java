/*
 * Builds three XML documents for the signed-on user from files under the Lawson directory.
 * getJobList and getJobSchedule both go through jobs, which reads the queue properties again on
 * each call and keeps entries whose key starts with the user id and a slash. getPrintManager walks
 * the user's print folder, writing one JOB element per job folder and one FILE element per regular
 * file in it. Names are sorted in each document and escaped for XML, and no state is kept between
 * calls.
 */
package com.lorrovia.util.eli.job;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.rdtech.util.Lawson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The job documents of the IOS JobServer servlet, for the signed-on user:
 * the job list (the user's jobs in the job server's queue, $LAWDIR/system/jobqueue.properties:
 * job definition "USER/JOBNAME" = status), the job schedule (those of them that are scheduled)
 * and the print manager (the user's print files under $LAWDIR/print/USER/JOBNAME; _JOB names one job).
 */
public class JobDocs {

    public String getJobList(UserProfile user, Map parameters) throws AgentException {
        // A null status turns the status filter off, so every queued job of the user is listed.
        return jobs(user, "JOBLIST", null);
    }

    public String getJobSchedule(UserProfile user, Map parameters) throws AgentException {
        // The status test is a prefix match, so a value such as "SCHEDULED daily" passes and
        // "UNSCHEDULED" does not.
        return jobs(user, "JOBSCHEDULE", "SCHEDULED");
    }

    public String getPrintManager(UserProfile user, Map parameters) throws AgentException {
        String job = (String) parameters.get("_JOB");
        File userDir = new File(new File(Lawson.lawdir, "print"), user.getUserId());
        StringBuilder xml = new StringBuilder("<PRINTMANAGER user=\"" + ExceptionXmlFormat.escape(user.getUserId()) + "\">");
        // An empty _JOB counts as absent. list() gives null when the user has no print folder,
        // which leaves an empty PRINTMANAGER element.
        String[] jobs = job != null && job.length() > 0 ? new String[] {job} : userDir.list();
        if (jobs != null) {
            Arrays.sort(jobs);
            for (String name : jobs) {
                File jobDir = new File(userDir, name);
                // The parent test rejects a name holding a separator: for "A/B" the parent is
                // userDir/A. Any rejected name fails the whole request.
                if (!jobDir.isDirectory() || !jobDir.getParentFile().equals(userDir))
                    throw new AgentException("INVALID_PARAMETER_VALUE", new String[] {"_JOB", name});
                xml.append("<JOB name=\"").append(ExceptionXmlFormat.escape(name)).append("\">");
                String[] files = jobDir.list();
                Arrays.sort(files);
                for (String f : files) {
                    File file = new File(jobDir, f);
                    // Subfolders of a job folder are skipped. Size is in bytes, and modified is in
                    // milliseconds since the epoch.
                    if (file.isFile())
                        xml.append("<FILE name=\"").append(ExceptionXmlFormat.escape(f)).append("\" size=\"")
                           .append(file.length()).append("\" modified=\"").append(file.lastModified()).append("\"/>");
                }
                xml.append("</JOB>");
            }
        }
        return xml.append("</PRINTMANAGER>").toString();
    }

    private String jobs(UserProfile user, String root, String status) throws AgentException {
        Properties queue = new Properties();
        File file = new File(Lawson.lawdir, "system" + File.separator + "jobqueue.properties");
        // A missing queue file is not an error; the document comes back with no JOB elements.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                queue.load(in);
            } catch (IOException e) {
                throw new AgentException("JOB_QUEUE_READ_ERROR", e);
            }
        }
        String prefix = user.getUserId() + "/";
        StringBuilder xml = new StringBuilder("<" + root + " user=\"" + ExceptionXmlFormat.escape(user.getUserId()) + "\">");
        // The TreeSet sorts the entries by name, and the user prefix match is case-sensitive.
        for (String def : new TreeSet<String>(queue.stringPropertyNames())) {
            String value = queue.getProperty(def);
            if (!def.startsWith(prefix) || (status != null && !value.startsWith(status)))
                continue;
            // Only the part after the prefix is written, so "JDOE/PAYROLL" becomes PAYROLL.
            xml.append("<JOB name=\"").append(ExceptionXmlFormat.escape(def.substring(prefix.length())))
               .append("\" status=\"").append(ExceptionXmlFormat.escape(value)).append("\"/>");
        }
        return xml.append("</").append(root).append(">").toString();
    }
}
