/*
 * RMI server that creates its own registry on a port given at startup, binds itself there, and
 * lets remote callers check a login against a web host, start, stop and list client processes, and
 * read, write, list and delete files. main stores the port, web host, SSL flag and a
 * comma-separated list of directories in static fields that every remote method reads later, so
 * parsing has to finish before binding. Launching, writing, reading and deleting are limited by
 * isInLawdirs to paths inside those directories. Process work goes through runCommand, which
 * starts a command and drains its output without waiting, or runAndWait, which collects standard
 * output and checks the exit code.
 */
package com.lorrovia.bpm.clienttool;

import com.lorrovia.bpm.coreutils.CGIInvoker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * ClientConfigServer is the RMI server object that collects info about
 * running bcClients and starts and stops them.
 *
 * functions provided are:
 *   1. Locate bcClients on a system
 *   2. Launch bcClients
 *   3. Get status of local bcClients
 *   4. Stop selected bcClient
 **/


public class ClientConfigServer extends UnicastRemoteObject implements ClientConfigServerI {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/clienttool/Attic/ClientConfigServer.java,v 1.5.6.1 2006/12/19 18:50:21 builder Exp $";
    private static String rmihost = "", rmiport = "";
    private static String webHost = "";
    private static boolean ssl = false;
    private static List lawdirs = null;
    /**
     * Set once from the os.name property; it chooses the .exe suffix and the cmd-wrapped command
     * lines below.
     */
    static boolean isWindows = false;
    static {
        String osname = System.getProperty("os.name");
        if(osname!=null && osname.indexOf("Windows")!=-1) {
            isWindows = true;
            System.out.println("isWindows=" + isWindows);
        }
    }

    /**
     * Only main creates an instance; the UnicastRemoteObject constructor exports it, which is why
     * it can throw RemoteException.
     */
    private ClientConfigServer() throws RemoteException {
    }

    /**
     * Creates a new registry in this JVM rather than locating a running one; when creation fails
     * the process exits, so callers get either a registry or no return at all.
     */
    private static Registry getRmiRegistry(int rmiport) {
        Registry reg = null;
        try {
            try {
                System.out.println("Creating registry on port " + rmiport);
                reg = LocateRegistry.createRegistry(rmiport);
            } catch (NumberFormatException ne) {
                printUsage();
                System.exit(0);
            } catch (RemoteException nb) {
                System.out.println("Error: Unable to create registry - may already be running");
                System.exit(0);
            }
        } catch (AccessControlException nb) {
            System.out.println("Error: Unable to connect to registry - may not be running.");
            System.exit(0);
        }

        return reg;
    }


    /**
     * Exactly four arguments are accepted; any other count goes to printUsage, which ends the
     * process with status 1, so the following breaks never run.
     */
    public static void main(String[] args) {

        try {
            ClientConfigServer inst = new ClientConfigServer();
            String name = null;
            Registry reg = null;

            // The host name is only printed; if the lookup fails it stays "localhost".
            rmihost = "localhost";
            try {
                rmihost = InetAddress.getLocalHost().getHostName();
            } catch (Exception e) { }

            switch (args.length) {
                case 0:
                case 1:
                case 2:
                case 3:
                    printUsage();
                    break;
                case 4:
                    rmiport = args[0];
                    webHost = args[1];
                    // SSL is on for "true", "y" or "1" in any case; any other value, such as "N",
                    // turns it off.
                    ssl = (args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("y") || args[2].equalsIgnoreCase("1"));
                    // one path can have many lawdirs, separated by commas
                    lawdirs = parseCcsDirs(args[3]);
                    break;
                default:
                    printUsage();
            }

            int iport = 0;
            try {
                iport = Integer.parseInt(rmiport);
            } catch (Exception e) {
                printUsage();
                System.exit(1);
            }
            reg = getRmiRegistry(iport);

            try {
                if (reg != null) {
                    name = "BCIClientConfigServer";
                    System.out.println(name);
                    // rebind replaces any earlier object bound under the same name in this
                    // registry.
                    reg.rebind(name, inst);
                    System.out.println("BCIClientConfigServer bound in registry");
                    System.out.println("  " + "rmihost=" + rmihost + "  rmiport=" + rmiport);
                    System.out.println("  " + "BPMHost=" + webHost);
                }
            } catch (Exception e) {
                System.out.println("ClientConfigServer_error: " + e.getMessage());
                e.printStackTrace();
                System.exit(1);
            }
        } catch (RemoteException e) {
            System.out.println("Error: General exception registry might not be running.");
            e.printStackTrace();
        }
    }

    /**
     * StringTokenizer skips empty tokens, so "/a,,/b" gives ["/a", "/b"]; the list is also stored
     * in the static lawdirs, which every path check reads.
     */
    static List parseCcsDirs(String paths) {
        StringTokenizer st = new StringTokenizer(paths, ",");
        lawdirs = new ArrayList();
        while (st.hasMoreTokens()) {
            lawdirs.add(st.nextToken());
        }
        return lawdirs;
    }

    /**
     * Returns the directory list set by main, or null if none was parsed.
     */
    public List getCcsDirs() throws RemoteException {
        return lawdirs;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing; adding the separator keeps
     * "/u/law" from matching "/u/law2/x", while "/u/law" itself and "/u/law/bin/x" match. An
     * IOException or an empty configuration rejects the path.
     */
    private static boolean isInLawdirs(File f) {
        if (lawdirs == null) return false;
        try {
            String p = f.getCanonicalPath();
            for (int i = 0; i < lawdirs.size(); i++) {
                String d = new File((String) lawdirs.get(i)).getCanonicalPath();
                if (p.equals(d) || p.startsWith(d + File.separator)) return true;
            }
        } catch (IOException e) { }
        return false;
    }

    /**
     * Reads and discards a child's output on a daemon thread so the child cannot block on a full
     * pipe, and the thread does not keep the JVM alive.
     */
    private static void drain(final InputStream in) {
        Thread t = new Thread() {
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    while (in.read(buf) != -1) { }
                } catch (IOException e) {
                } finally {
                    try { in.close(); } catch (IOException e) { }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private static void printUsage() {
        System.out.println("usage: ClientConfigServer rmiport BPMHost:port SSL LAWDIRs");
        System.out.println("  options: ");
        System.out.println("    rmiport = port number rmiregistry [3099]");
        System.out.println("    BPM host = BPM web host:port");
        System.out.println("    SSL = Y or N");
        System.out.println("    LAWDIR  = LAWDIR path for all environments, separated by commas.");
        System.exit(1);
    }

    /**
     * Returns "Connected" unless creating the CGIInvoker or its authenticate call throws; every
     * failure gives the same message. It uses the webHost and ssl values set by main.
     */
    public String authenticate(final String OS_user, String OS_password) {
        String responseString = "Connected";
        String requestString = "bpm/daservlet";
        String queryString = "login";
        try {
            CGIInvoker cgii = new CGIInvoker(webHost, OS_user, OS_password, ssl);
            cgii.authenticate(requestString, queryString);
        } catch (Exception e) {
            responseString = "User authentication failed";
        }
        return responseString;
    }

    /**
     * Both the executable and the config file must lie inside a configured directory and exist
     * before anything runs; the result is "" once the process has started, or an error string. The
     * child receives clientConfigFile as given, not the checked path.
     */
    public String launchClient(String bcClient, String clientConfigFile, String LAWDIR) throws IOException {
        File exe = new File(LAWDIR + "/bin/" + bcClient +  (isWindows ? ".exe" : ""));
        File cfg = new File(LAWDIR + "/system/" + clientConfigFile);
        String errStr = "";
        if (!isInLawdirs(exe) || !isInLawdirs(cfg)) {
            errStr = "ClientConfigServer_error: " + LAWDIR + " is not a configured LAWDIR";
            return errStr;
        }
        if  (!exe.exists()) {
            errStr = "ClientConfigServer_error: " + bcClient + " not found in " + LAWDIR + "/bin";
            return errStr;
        } else if(!cfg.exists()) {
            errStr = "ClientConfigServer_error: " + cfg + " not found in " + LAWDIR + "/system";
            return errStr;
        }

        // the caller's values are passed as separate arguments, never parsed by a shell
        if (isWindows) {
            errStr = runCommand(new String[]{exe.getAbsolutePath(), "-ConfigFile", clientConfigFile});
        } else {
            // In sh -c the word after the script becomes $0, so the executable path is $1 and the
            // config file name is $2, and neither is parsed as shell text.
            errStr = runCommand(new String[]{"sh", "-c" , "\"$1\" -ConfigFile \"$2\"", "sh", exe.getAbsolutePath(), clientConfigFile});
        }
        return errStr;
    }

    public String stopClient(String PID) throws IOException {
        // only process ids may reach the shell
        if (PID == null || !PID.trim().matches("\\d+(\\s+\\d+)*")) {
            return "ClientConfigServer_error: invalid process id " + PID;
        }
        String errStr;
        // The result is "" once kill has started, not whether it succeeded.
        if (isWindows) {
            errStr = runCommand(new String[]{"cmd", "/c" , "sh -c \"kill -9 " + PID + "\""});
        } else {
            errStr = runCommand(new String[]{"sh", "-c" , "kill -9 " + PID});
        }
        return errStr;
    }

    public String psList(String bcClient) throws IOException {
        String output = "";
        // On Windows the name is pasted into a single command line, hence the character whitelist;
        // on Unix it is passed as $1.
        if (isWindows) {
            // the command line is parsed by cmd and sh, so only plain client names may reach it
            if (bcClient == null || !bcClient.matches("[A-Za-z0-9_.\\-]+")) {
                return "ClientConfigServer_error: invalid client name " + bcClient;
            }
            // awk prints columns 2, 1, 8 and 9 of ps -ef, which are PID, user, command and first
            // argument, e.g. "4711 lawson /law/bin/bcClient -ConfigFile".
            output = runAndWait(new String[]{"cmd", "/c" , "sh -c \"ps -ef | sort -n | grep -v grep | grep " + bcClient +
                " |  awk '{ print $2 \\\" \\\" $1 \\\" \\\" $8 \\\" \\\" $9}'\""});
        } else {
            // bcClient is passed as positional parameter $1 so the shell does not interpret it
            output = runAndWait(new String[]{"sh", "-c" , "ps -ef | sort -n | grep \"$1\" | grep -v grep | grep -v \"/bin/sh -c\" | awk '{ print $2 \" \" $1 \" \" $8 \" \" $9 }'", "sh", bcClient});
        }
        return output;
    }

    /**
     * Closes the child's standard input, drains both of its outputs and returns at once; the only
     * error reported is a failure to start.
     */
    private String runCommand(String[] cmdargs) throws IOException {
        Runtime runtm;
        try {
            runtm = Runtime.getRuntime();
            Process proc = runtm.exec(cmdargs);
            proc.getOutputStream().close();
            drain(proc.getInputStream());
            drain(proc.getErrorStream());
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }
        return "";
    }

    /**
     * Reads standard output to the end before waiting for the process. If there is no output at
     * all it returns "No BCI clients running." without checking the exit code.
     */
    private String runAndWait(String[] cmdargs) throws IOException {
        Process proc = null;
        StringBuffer results = new StringBuffer();
        int exitValue = 0;
        String NL = "\n";
        try {
            Runtime runtm = Runtime.getRuntime();
            proc = runtm.exec(cmdargs);
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String bufline = "";

            if ((bufline = reader.readLine()) == null) {
                bufline = "No BCI clients running.";
                return bufline;
            }
            while (bufline != null) {
                results.append(bufline).append(NL);
                bufline = reader.readLine();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }

        // The command parts are joined as "sh; -c; ...; " so that the error lines name the
        // command.
        String cstr = "";
        for(int i = 0; i < cmdargs.length; i++) {
            cstr += cmdargs[i] + "; ";
        }

        try {
            proc.waitFor();
        } catch (InterruptedException e) {
            results.append("ClientConfigServer_error:" + cstr + " : process was interrupted: " + e).append(NL);
        }
        exitValue = proc.exitValue();
        // A non-zero exit code is appended as an error line after whatever output was collected.
        if (exitValue != 0) {
            results.append("ClientConfigServer_error:" + cstr + " : exit value was non-zero: " +
                exitValue).append(NL);
        }

        return results.toString();
    }

    /**
     * The path is joined with "/" and made absolute, then must lie inside a configured directory.
     * createNewFile succeeds only for a new file, so an existing file is written only when
     * overwrite is true. Any exception gives false.
     */
    public boolean writeFileFromString(String pathName, String fileName, String str, boolean overwrite) throws IOException {
        boolean ok = false;
        try {
            File newFile = new File(pathName.toString() + "/" + fileName.toString()).getAbsoluteFile();
            if (!isInLawdirs(newFile)) {
                return false;
            }
            if (newFile.createNewFile() || overwrite) {
                BufferedWriter writer = new BufferedWriter(new FileWriter(newFile));
                writer.write(str);
                writer.close();
                ok = true;
            }
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    public String[] getFileList (String pathName, String fileNameEnds) throws IOException {
        AFilenameFilter filter = new AFilenameFilter(fileNameEnds);
        File file = new File(pathName).getAbsoluteFile();
        String[] filenames = {};
        try {
            // For a path that is not a readable directory, list returns null, so the length check
            // throws and the catch returns the "Unable to get file list" marker; errors always
            // come back as a one-element array.
            filenames = file.list(filter);
            if(filenames.length <= 0) {
                filenames = new String[] {"ClientConfigServer_error: File list empty" };
            }
        } catch (Exception e) {
            filenames = new String[] {"ClientConfigServer_error: Unable to get file list" };
        }
        return filenames;
    }

    /**
     * Plain, case-sensitive suffix match; an empty suffix accepts every name.
     */
    class AFilenameFilter implements FilenameFilter {
        String extension = new String();
        private AFilenameFilter(String extension) {
            this.extension = extension;
        }

        public boolean accept(File dir, String name) {
            if (name.endsWith(extension)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * File.length gives 0 for a file that does not exist.
     */
    public long getFileSize(File fl) throws IOException {
        return  fl.length();
    }

    public String readFileToString(File fileToRead) throws IOException {
        // A file outside the configured directories gets the same "not found" text as an
        // unreadable one.
        if (fileToRead == null || !isInLawdirs(fileToRead)) {
            return "ClientConfigServer_error: File not found";
        }
        // If the file is missing, the FileReader constructor throws and the exception goes to the
        // caller; only read errors inside the try become the error string.
        BufferedReader reader = new BufferedReader(new FileReader(fileToRead));
        StringBuffer outString = new StringBuffer();
        String bufLine = null;
        String NL = System.getProperty("line.separator");

        try {
            while((bufLine = reader.readLine()) != null) {
                // Lines that are empty or only whitespace are dropped, and each kept line ends
                // with the platform line separator.
                if(bufLine.trim().length()>0) {
                    outString.append(bufLine).append(NL);
                }
            }
            reader.close();
        } catch(Exception e) {
            return "ClientConfigServer_error: File not found";
        }
        return outString.toString();
    }

    /**
     * Uses the same path joining and directory limit as writeFileFromString; returns false when
     * the path is outside the configured directories or the delete fails.
     */
    public boolean deleteFile (String pathName, String fileName) {
        File fileToDelete = new File(pathName.toString() + "/" + fileName.toString()).getAbsoluteFile();
        if (!isInLawdirs(fileToDelete)) {
            return false;
        }
        boolean ok;
        try {
            ok = fileToDelete.delete();
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }
}
