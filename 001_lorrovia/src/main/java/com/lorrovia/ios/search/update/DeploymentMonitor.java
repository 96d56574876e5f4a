package com.lorrovia.ios.search.update;

import com.lorrovia.ios.db.notify.DBUpdateNotificationService;
import com.lorrovia.ios.search.application.DataAreaConfig;
import com.lorrovia.rdtech.util.Lawson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the search index of one data area up to date: each record that the update notification
 * service reports added, changed or removed is an update or delete of its document (file name as
 * repository, the record key as document id). The search server that takes these updates is not
 * part of this code base; the monitor writes each one, in the order it would send them, as a line
 * of $LAWDIR/DATAAREA/search/updates.log ("UPDATE|DELETE repository documentId").
 */
public class DeploymentMonitor implements DBUpdateNotificationService.Listener {

    private static final Log log = LogFactory.getLog(DeploymentMonitor.class);

    private final DataAreaConfig config;
    private volatile boolean stopped;

    private DeploymentMonitor(DataAreaConfig config) {
        this.config = config;
    }

    public static DeploymentMonitor start(DataAreaConfig config) {
        DeploymentMonitor monitor = new DeploymentMonitor(config);
        DBUpdateNotificationService.getInstance().addListener(config.getName(), monitor);
        return monitor;
    }

    public void stop() {
        stopped = true;
    }

    public synchronized void recordsChanged(String file, Set<String> changed, Set<String> removed) {
        if (stopped)
            return;
        File out = new File(Lawson.lawdir + File.separator + config.getName().toLowerCase() + File.separator
                + "search" + File.separator + "updates.log");
        out.getParentFile().mkdirs();
        try (Writer w = new FileWriter(out, true)) {
            for (String id : changed)
                w.write(new Date() + " UPDATE " + file + " " + id + "\n");
            for (String id : removed)
                w.write(new Date() + " DELETE " + file + " " + id + "\n");
        } catch (IOException e) {
            log.error("writing " + out, e);
        }
    }
}
