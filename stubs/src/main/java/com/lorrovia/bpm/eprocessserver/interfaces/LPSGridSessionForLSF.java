package com.lorrovia.bpm.eprocessserver.interfaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the LPS grid client, which cannot be had (a plain
 * stand-in: no grid, no process runs). A session keeps the work units of its grid (host:port) in
 * this JVM: created work units wait, released ones are queued, cancelled ones end; a classic work
 * unit (one of the ProcessFlow server) is known by its number. Only the members that LPSGridSession
 * (com.lorrovia.bpm.netutils) calls.
 */
public class LPSGridSessionForLSF
{
    private static final Map<String, Map<Long, String>> grids = new HashMap<String, Map<Long, String>>();
    private static final Map<String, ArrayList<String>> applications = new HashMap<String, ArrayList<String>>();

    private final String grid;
    private final Map<Long, String> workunits;
    private boolean open = true;

    private LPSGridSessionForLSF(String host, int port, String user, String dataArea) throws LPSConnectionException
    {
        if (host == null || host.length() == 0 || port <= 0)
            throw new LPSConnectionException("No LPS grid at " + host + ":" + port);
        if (user == null || user.length() == 0)
            throw new LPSConnectionException("No grid user for " + host + ":" + port);
        grid = host + ":" + port;
        synchronized (grids) {
            if (!grids.containsKey(grid)) {
                grids.put(grid, new HashMap<Long, String>());
                applications.put(grid, new ArrayList<String>());
            }
            workunits = grids.get(grid);
            if (dataArea != null && !applications.get(grid).contains(dataArea))
                applications.get(grid).add(dataArea);
        }
    }

    /**
     * No connection is made and the password is never checked: any host, positive port and
     * non-empty user succeed, and sessions to the same host:port share the work units kept in the
     * static maps of this JVM.
     */
    public static LPSGridSessionForLSF createSession(String host, int port, String user, String password, String dataArea)
        throws LPSConnectionException
    {
        return new LPSGridSessionForLSF(host, port, user, dataArea);
    }

    public static LPSGridSessionForLSF createSession(String host, int port, String user, String password)
        throws LPSConnectionException
    {
        return new LPSGridSessionForLSF(host, port, user, null);
    }

    public void close()
    {
        open = false;
    }

    /**
     * This reports only whether close was called on this session, not whether any grid is running.
     */
    public Boolean isLPSRunning()
    {
        return Boolean.valueOf(open);
    }

    public ProcessResponse runRequest(ProcessRequest request) throws LPSConnectionException
    {
        return createAndReleaseWorkunit(request);
    }

    public ProcessResponse createWorkunit(ProcessRequest request) throws LPSConnectionException
    {
        return add(request, "created");
    }

    public ProcessResponse createAndReleaseWorkunit(ProcessRequest request) throws LPSConnectionException
    {
        return add(request, "released");
    }

    public ProcessResponse releaseWorkunit(long workunit) throws LPSConnectionException
    {
        return change(workunit, "created", "released");
    }

    public ProcessResponse releaseClassicWorkunit(long workunit) throws LPSConnectionException
    {
        return change(workunit, "created", "released");
    }

    public ProcessResponse runCancelRequest(ProcessRequest request, long workunit) throws LPSConnectionException
    {
        return change(workunit, null, "cancelled");
    }

    public ProcessResponse runCancelClassicRequest(ProcessRequest request, long workunit) throws LPSConnectionException
    {
        return change(workunit, null, "cancelled");
    }

    /** Cancels the work units whose request carried this AppsKey and AppsValue. */
    public ProcessResponse runCancelRequest(ProcessRequest request, String appsKey, String appsValue) throws LPSConnectionException
    {
        check();
        String key = appsKey + "=" + appsValue;
        synchronized (workunits) {
            for (Map.Entry<Long, String> e : workunits.entrySet())
                if (e.getValue().endsWith(" " + key) && !e.getValue().startsWith("cancelled"))
                    return change(e.getKey().longValue(), null, "cancelled");
        }
        return new ProcessResponse(0, 1, "No work unit for " + key);
    }

    public ArrayList getApplications() throws LPSConnectionException
    {
        check();
        synchronized (grids) {
            return new ArrayList<String>(applications.get(grid));
        }
    }

    public String getLandmarkUrl() throws LPSConnectionException
    {
        check();
        return "http://" + grid + "/";
    }

    private ProcessResponse add(ProcessRequest request, String state) throws LPSConnectionException
    {
        check();
        synchronized (workunits) {
            Long classic = (Long) request.settings.get("ClassicWorkunit");
            // A new work unit gets the count of units plus one, moved past numbers in use; a
            // classic work unit keeps the number it was given and replaces any unit already under
            // it.
            long number = classic != null ? classic.longValue() : workunits.size() + 1;
            while (classic == null && workunits.containsKey(new Long(number)))
                number++;
            workunits.put(new Long(number), state + " " + request.settings.get("AppsKey") + "=" + request.settings.get("AppsValue"));
            return new ProcessResponse(number, 0, "Workunit " + number + " " + state);
        }
    }

    private ProcessResponse change(long workunit, String from, String to) throws LPSConnectionException
    {
        check();
        synchronized (workunits) {
            String state = workunits.get(new Long(workunit));
            if (state == null)
                return new ProcessResponse(workunit, 1, "Workunit " + workunit + " not found");
            if ((from != null && !state.startsWith(from + " ")) || state.startsWith("cancelled"))
                return new ProcessResponse(workunit, 2, "Workunit " + workunit + " is " + state.substring(0, state.indexOf(' ')));
            workunits.put(new Long(workunit), to + state.substring(state.indexOf(' ')));
            return new ProcessResponse(workunit, 0, "Workunit " + workunit + " " + to);
        }
    }

    private void check() throws LPSConnectionException
    {
        if (!open)
            throw new LPSConnectionException("The LPS grid session to " + grid + " is closed");
    }
}
