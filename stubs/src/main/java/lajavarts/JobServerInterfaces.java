package lajavarts;

import com.lorrovia.rdtech.framework.BTOException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the job server calls of the native library lajavarts
 * (com.lorrovia.rdtech.jobserver.JobServerInterfaces). The job server itself cannot be had; its
 * job queue is kept in LAWDIR/system/jobqueue.properties (job definition = status), so that
 * submitting, scheduling, recovering and killing a job are recorded and checked against it.
 */
public class JobServerInterfaces
{
    public static synchronized String JSRecoverJob(Object self, String jobDefinition) throws BTOException
    {
        Properties q = load();
        if (!q.containsKey(jobDefinition)) throw new BTOException("job " + jobDefinition + " is not in the job queue");
        return save(q, jobDefinition, "RECOVERED");
    }

    public static synchronized String JSKillJob(Object self, String jobDefinition) throws BTOException
    {
        Properties q = load();
        if (q.remove(jobDefinition) == null) throw new BTOException("job " + jobDefinition + " is not in the job queue");
        store(q);
        return "KILLED";
    }

    public static synchronized String JSImmediateSubmitJob(Object self, String jobDefinition, String jobInfo) throws BTOException
    {
        return save(load(), jobDefinition, "SUBMITTED " + (jobInfo == null ? "" : jobInfo).trim());
    }

    /** Returns the job's number in the queue. */
    public static synchronized int JSRunJob(Object self, String jobDefinition, String jobStartTime, String jobRecurrenceTime, String jobName,
        String jobID, String jobDescription1, String jobDescription2) throws BTOException
    {
        if (jobName == null || jobName.trim().isEmpty()) throw new BTOException("job name is required");
        Properties q = load();
        save(q, jobDefinition, "SCHEDULED " + jobName.trim() + " at " + jobStartTime + " every " + jobRecurrenceTime);
        return q.size();
    }

    private static File queue()
    {
        return new File(System.getProperty("com.lorrovia.lawdir", System.getenv("LAWDIR")), "system/jobqueue.properties");
    }

    private static Properties load() throws BTOException
    {
        Properties q = new Properties();
        if (queue().exists()) {
            try (InputStream in = new FileInputStream(queue())) {
                q.load(in);
            } catch (IOException e) {
                throw new BTOException("job queue unreadable", e);
            }
        }
        return q;
    }

    private static String save(Properties q, String job, String status) throws BTOException
    {
        q.setProperty(job, status);
        store(q);
        return status;
    }

    private static void store(Properties q) throws BTOException
    {
        queue().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(queue())) {
            q.store(out, "job queue of the job server stand-in");
        } catch (IOException e) {
            throw new BTOException("job queue not writable", e);
        }
    }
}
