/*
 * Seeds the law directory with a job queue of user/job=status lines and one print folder. It then
 * calls JobDocs with jdoe's profile and a parameter map, comparing the XML for the job list, the
 * schedule and the print manager.
 */
package com.lorrovia.util.eli.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.UserProfile;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JobServer servlet's job: the signed-on user's jobs in the job server's queue, the scheduled
 * ones among them, and the user's print files.
 */
public class JobDocsTest {

    private static final UserProfile JDOE = new UserProfile("jdoe");

    @BeforeClass
    public static void lawdir() throws Exception {
        // Lawson keeps the first directories of the JVM
        if (System.getProperty("com.lorrovia.lawdir") == null) {
            String dir = Files.createTempDirectory("joblaw").toString();
            System.setProperty("com.lorrovia.lawdir", dir);
            System.setProperty("com.lorrovia.gendir", dir);
            System.setProperty("com.lorrovia.ladbdir", dir);
        }
        File law = new File(System.getProperty("com.lorrovia.lawdir"));
        new File(law, "system").mkdirs();
        // smith's line checks that other users' jobs are left out.
        Files.write(new File(law, "system/jobqueue.properties").toPath(), ("jdoe/AP100=SUBMITTED waiting\n"
            + "jdoe/GL190=SCHEDULED GL190 at 2300 every DAILY\nsmith/PR140=SCHEDULED PR140 at 0100 every WEEKLY\n").getBytes());
        // Print files are kept under print/<user>/<job>.
        File ap = new File(law, "print/jdoe/AP100");
        ap.mkdirs();
        Files.write(new File(ap, "ap100.prt").toPath(), "vendors".getBytes());
    }

    @Test
    public void listsOnlyTheUsersJobsAndTheScheduledOnes() throws Exception {
        assertEquals("<JOBLIST user=\"jdoe\"><JOB name=\"AP100\" status=\"SUBMITTED waiting\"/>"
            + "<JOB name=\"GL190\" status=\"SCHEDULED GL190 at 2300 every DAILY\"/></JOBLIST>",
            new JobDocs().getJobList(JDOE, Collections.emptyMap()));
        // Only the jobs whose status starts with SCHEDULED are listed.
        assertEquals("<JOBSCHEDULE user=\"jdoe\"><JOB name=\"GL190\" status=\"SCHEDULED GL190 at 2300 every DAILY\"/></JOBSCHEDULE>",
            new JobDocs().getJobSchedule(JDOE, Collections.emptyMap()));
    }

    @Test
    public void printManagerListsTheUsersPrintFilesAndRefusesOtherFolders() throws Exception {
        String xml = new JobDocs().getPrintManager(JDOE, Collections.emptyMap());
        // The answer is cut at " modified" because the file's timestamp changes with each run;
        // size 7 is the length of "vendors".
        assertEquals("<PRINTMANAGER user=\"jdoe\"><JOB name=\"AP100\"><FILE name=\"ap100.prt\" size=\"7\"",
            xml.substring(0, xml.indexOf(" modified")));
        try {
            // A _JOB of ../smith would lead out of jdoe's print folder, so it is refused.
            new JobDocs().getPrintManager(JDOE, Collections.singletonMap("_JOB", "../smith"));
            fail();
        } catch (AgentException e) {
            assertEquals("INVALID_PARAMETER_VALUE", e.getKey());
        }
    }
}
