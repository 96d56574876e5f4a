/*
 * Runs the RMI server process and answers the security object that hands out database access
 * objects. main starts, stops or pings the server, depending on its single argument. Starting
 * exports a DbSecurityImpl, binds it as "dbSecurity" in a local or external registry, and records
 * host and port as an event server row in the database. Stopping looks up that binding, deletes
 * the row and calls stopServer remotely. The start, stop and ping paths all test liveness with a
 * full remote call through isRMIServerLive. The static settings are shared across these paths and
 * must be loaded by processArgs first.
 */
package com.lorrovia.bpm.remotedb;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.RedirectedStream;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.EventServer;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.security.AccessControlException;
import java.util.Calendar;

/**
 *
 * Implementation class for the interface DbSecurity
 */
public class DbSecurityImpl implements DbSecurity
{

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/remotedb/Attic/DbSecurityImpl.java,v 1.3.6.1 2006/12/19 18:53:54 devuser Exp $";

    public static final int EXIT_ERROR = -1;
    public static final int EXIT_SUCCESS = 0;
    public static final String BIND_NAME = "dbSecurity";
    public static final String USAGE = "USAGE: DbSecurityImpl [start/stop]";

    /**
     * These fields start from the configuration but are assigned again in processArgs, and every
     * static method here reads them, so processArgs must run before any of them.
     */
    static int regPort = ReadOnlyConfigProperties.PFLOW_RMI_PORT ;
    static String regHost = ReadOnlyConfigProperties.PFLOW_RMI_HOST ;
    static boolean createLocalReg = true;
    /**
     * With port 0, UnicastRemoteObject exports on any free port picked at runtime rather than a
     * fixed one.
     */
    final static int DEFAULT_REMOTE_OBJECT_PORT = 0;
    static int remoteObjectPort = DEFAULT_REMOTE_OBJECT_PORT;

    /**
     * These select the message that printUsage prints; a value outside 0 to 4 prints only the
     * usage line.
     */
    final static int ERROR_INVALID_NUMBER_OF_PARAMETERS = 0;
    final static int ERROR_INVALID_OPTION = 1;
    final static int ERROR_TWO_EXCLUSIVE_OPTION_SPECIFIED = 2;
    final static int ERROR_PORT_NOT_AN_INTEGER = 3;
    final static int ERROR_PARAMETER_NOT_HOST_COLON_PORT = 4;
    /**
     * This name goes into every event server key this class queries, deletes or adds, along with
     * the type "EVT_PF_RMI", the host and the port.
     */
    public static final String EVENT_SERVER_NAME = "BPM RMI Server";

    // Constructors
    public DbSecurityImpl() throws RemoteException
    {
        System.err.println("Exporting RemoteObject on port " + remoteObjectPort);
        // Exporting in the constructor makes the object callable as soon as it exists, so rebind
        // gets a live stub. It uses whatever remoteObjectPort holds at that moment, so it must be
        // built after processArgs.
        UnicastRemoteObject.exportObject(this, remoteObjectPort);
    }

    // Assessors
    public AccessDb getNewAccessDb() throws RemoteException
    {
        // Each call creates a fresh AccessDbImpl and passes it the same export port this object
        // uses.
        return new AccessDbImpl(remoteObjectPort);
    }

    public void stopServer() throws RemoteException {
        // System.exit ends the whole JVM, including a registry created inside it, so only callers
        // on this machine may trigger it.
        if ( !isLocalCaller() ) {
            throw new AccessControlException("stopServer is only permitted from the local host");
        }
        System.out.println("Stopping RMI Server");
        // The exit happens inside the remote call, so the caller never gets a normal reply;
        // stopRMIServer treats the resulting RemoteException as a successful stop.
        System.exit(0);
    }

    private static boolean isLocalCaller() {
        try {
            // getClientHost gives the address of the current remote caller. It counts as local if
            // it is a loopback address or belongs to one of this machine's network interfaces.
            InetAddress addr = InetAddress.getByName(RemoteServer.getClientHost());
            return addr.isLoopbackAddress() || NetworkInterface.getByInetAddress(addr) != null;
        } catch (ServerNotActiveException e) {
            // This exception means no remote call is in progress, that is, a direct in-process
            // call, which is allowed.
            return true;
        } catch (Exception e) {
            // If the caller's host cannot be resolved, or any other failure occurs, the call is
            // refused.
            return false;
        }
    }

    public static void main( String[] args )
    {
        try
        {
            // The security manager is installed before any registry lookup, export or binding, so
            // all RMI activity below runs under it.
            System.setSecurityManager(new RMISecurityManager());
            Registry registry = null;
            // This must run before regHost, regPort, createLocalReg or remoteObjectPort are read
            // below.
            processArgs();

            // "stop" and "kill" are treated the same and matched without case. Any other argument,
            // or more than one argument, falls through to the ping check and then to startup.
            if ( args.length == 1 && (args[0].equalsIgnoreCase("stop") || (args[0].equalsIgnoreCase("kill"))) )
            {
                // Exit code 111 is also used when ping finds no server, so scripts can test for
                // one value.
                if ( !ServerProperties.isLawsonRunning() ) {
                    System.out.println("Lawson Environment is not running.");
                    System.exit(111);
                }
                if ( isRMIServerLive(regHost + ":" + regPort) )
                {
                    stopRMIServer(regHost + ":" + regPort);
                    return;
                }
                else
                {
                    System.out.println("ProcessFlow RMI Server is not running on " + regHost + ":" + regPort);
                    return;
                }
            }

            // Ping exits normally with status 0 when the server answers, and with 111 when it does
            // not.
            if ( args.length == 1 && args[0].equalsIgnoreCase("ping") )
            {
                if ( isRMIServerLive(regHost + ":" + regPort) )
                {
                    System.out.println("ProcessFlow RMI Server is running on " + regHost + ":" + regPort);
                }
                else
                {
                    System.out.println("ProcessFlow RMI Server is not running on " + regHost + ":" + regPort);
                    System.exit(111);
                }
                return;
            }

            // This is the startup path, reached with no arguments or any argument other than stop,
            // kill or ping.
            if ( !ServerProperties.isLawsonRunning() ) {
                System.out.println("Lawson Environment is not running.");
                System.exit(111);
            }

            String rmiOutFile = ServerProperties.RMI_OUT_FILE;

            //Output is redirected to the RMI output file unless -DoutputToConsole
            //is set to something other than "false" during RMIServer startup
            String outputToConsole = System.getProperty("outputToConsole");
            // Output is redirected when the property is unset or equals "false" in any case. For
            // example, -DoutputToConsole=true or any other value keeps console output.
            if (  (outputToConsole != null && outputToConsole.equalsIgnoreCase("false")) || (outputToConsole == null))
            {
                try{
                    // The original streams are closed first. Afterwards both System.out and
                    // System.err write into the one RedirectedStream for RMI_OUT_FILE. If this
                    // fails, the error is printed and startup continues.
                    System.out.close();
                    System.err.close();
                    System.in.close();
                    System.setErr(new RedirectedStream(rmiOutFile));
                    System.setOut(System.err);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    System.out.println("ProcessFlow RMI server could not be started: "+ex.getMessage());
                }
            }

            // Check whether a registry is existing at the specified host and port
            if ( isRMIServerLive(regHost + ":"  + regPort) )
            {
                // A server already answering at this host and port makes a second start report it
                // and return without binding anything.
                System.out.println("ProcessFlow RMI Server is running on " + regHost + ":"  + regPort);
                return;
            }
            else
            {

                //Check whether to create local registry or use external registry
                if (createLocalReg)
                {
                    // The local registry lives in this JVM on regPort; if it cannot be created,
                    // the process exits with EXIT_ERROR.
                    try
                    {
                        // Creating the RMI Registry
                        System.err.println("Creating registry on port " + regPort);
                        registry = LocateRegistry.createRegistry( regPort );
                    }
                    catch(NumberFormatException nfe)
                    {
                        printUsage(ERROR_PORT_NOT_AN_INTEGER);
                        System.out.println("ProcessFlow RMI server could not be started: " + nfe.getMessage());
                        System.exit(EXIT_ERROR);
                    }
                    catch( RemoteException remoteExp )
                    {
                        remoteExp.printStackTrace();
                        System.out.println("ProcessFlow RMI server could not be started: " + remoteExp.getMessage());
                        System.exit(EXIT_ERROR);
                    }

                    // Create the remote object and register it
                    registry.rebind( BIND_NAME, new DbSecurityImpl() );
                }
                else
                {
                    // getRegistry only builds a reference to the external registry. A registry
                    // that cannot be reached fails at the following rebind, whose RemoteException
                    // is caught by the outer handler at the end of main.
                    try
                    {
                        System.err.println("Using external registry at host " + regHost + " and port " + regPort);
                        registry = LocateRegistry.getRegistry(regHost,regPort);
                    }
                    catch(NumberFormatException nfe)
                    {
                        // Print the usage
                        printUsage(ERROR_PORT_NOT_AN_INTEGER);
                        System.out.println("ProcessFlow RMI server could not be started: "+nfe.getMessage());
                        System.exit(EXIT_ERROR);
                    }
                    catch( RemoteException remoteExp )
                    {
                        remoteExp.printStackTrace();
                        System.out.println("ProcessFlow RMI server could not be started: "+remoteExp.getMessage());
                        System.exit(EXIT_ERROR);
                    }

                    // Create the remote object and register it
                    registry.rebind( BIND_NAME, new DbSecurityImpl() );

                }

                System.err.println("Security object registered, Server ready for request.");

                try
                {
                    // Any existing row for this host and port is deleted before a new one is
                    // added, so a restart leaves one row with the current start time. A database
                    // failure is only logged, and the server keeps running.
                    if ( isRMIServerRegisterInDb(regHost, regPort) )
                    {
                        System.out.println("Debug: BPM RMI server found. unregistering host=" + regHost + " port=" + regPort) ;
                        unRegisterRMIServerInDb(regHost, regPort);
                        System.out.println("Debug: BPM RMI server found. unregistered!");
                    }
                    registerRMIServerInDb(regHost, regPort);
                }
                catch (Exception ex)
                {
                    System.out.println("Error while Registring BPM RMI server in database");
                    ex.printStackTrace();
                }
                System.out.println("ProcessFlow RMI Server started at: " + regHost + ":"  + regPort);
            }
        }
        catch( java.security.AccessControlException secExp )
        {
            // A security manager refusal anywhere in main ends the process with EXIT_ERROR.
            secExp.printStackTrace();
            System.out.println("ProcessFlow RMI server could not be started: " + secExp.getMessage());
            System.exit(EXIT_ERROR);
        }
        catch( RemoteException remoteExp )
        {
            // A RemoteException, for example from export or rebind, is printed, but the process is
            // not exited here.
            remoteExp.printStackTrace();
            System.out.println("ProcessFlow RMI server could not be started: " + remoteExp.getMessage());
        }
    }

    /**
     * Lookup errors print a message and exit with 0. A found server has its database row removed
     * first and is then told to stop. The method always ends the JVM.
     */
    static void stopRMIServer(String rmiServer)
    {
        String serverName = "dbSecurity";
        Remote remoteObj = null;
        String urlName = "rmi://" + rmiServer + "/" + serverName;
        try
        {
            remoteObj = Naming.lookup( urlName );
        }
        catch( NotBoundException notBoundExp )
        {
            String msg="Error: Remote object " + urlName + " is not bound. \n" + notBoundExp.getMessage();
            System.out.println(msg);
            System.exit(0);
        }
        catch( RemoteException remoteExp )
        {
            String msg="Error: The registry could not be contacted " + urlName + ".\n" + remoteExp.getMessage();
            System.out.println(msg);
            System.exit(0);
        }
        catch( MalformedURLException mfurlExp )
        {
            String msg="Error: Malformed URL: " + urlName ;
            System.out.println(msg);
            System.exit(0);
        }

        DbSecurity dbSecurity = (DbSecurity)remoteObj;

        try
        {
            try {
                // The row is removed while the server still runs. A failure here is logged and
                // does not prevent the stop.
                unRegisterRMIServerInDb(rmiServer);
            }
            catch (Exception ex){
                System.out.println("Error while unregistring BPM RMI from db");
                ex.printStackTrace();
            }

            dbSecurity.stopServer();
        }
        catch (RemoteException remEx)
        {
            System.out.println("ProcessFlow RMI Server stopped successfully.");
        }

        System.exit (0);
    }

    /**
     * A registry binding alone is not enough. A stale binding whose object no longer answers fails
     * the call below and yields false.
     */
    static boolean isRMIServerLive (String rmiServer)
    {
        boolean isRMIServerLive = false;
        DbSecurity dbSecurity = null;

        String serverName = "dbSecurity";
        Remote remoteObj = null;
        String urlName = "rmi://" + rmiServer + "/" + serverName;
        try
        {
            remoteObj = Naming.lookup( urlName );
            dbSecurity = (DbSecurity)remoteObj;

            // This runs isLive on MyObject, named by class, through a new AccessDb. Any exception,
            // whether from the lookup, the cast or the remote call, makes the server count as not
            // live.
            dbSecurity.getNewAccessDb().executeOnServer("com.lorrovia.bpm.remotedb.MyObject",null,null,"isLive",new Object[0],false);
            isRMIServerLive = true;
        }
        catch (Exception nbdExp)
        {
            isRMIServerLive = false;
        }

        return isRMIServerLive;
    }

    static void processArgs( )
    {

        // The configuration flag decides whether main creates a registry in this JVM or binds into
        // an external one at regHost.
        if ( ReadOnlyConfigProperties.PFLOW_RMI_USE_EXTERNAL_REGISTRY == true )
        {
            createLocalReg = false;
        }
        else
        {
            createLocalReg = true;
        }

        regHost = ReadOnlyConfigProperties.PFLOW_RMI_HOST;
        regPort = ReadOnlyConfigProperties.PFLOW_RMI_PORT;
        remoteObjectPort = ReadOnlyConfigProperties.PFLOW_RMI_REMOTE_OBJECT_PORT;

    }

    /**
     * This prints the selected message and the usage line, then always terminates the JVM with
     * EXIT_ERROR, so callers never continue past it.
     */
    static void printUsage(int errorCode)
    {
        // print the error message
        switch (errorCode){
            case ERROR_INVALID_NUMBER_OF_PARAMETERS:
                System.err.println( "Error: Invalid number of parameters are specified." ) ;
                break;
            case ERROR_INVALID_OPTION:
                System.err.println( "Error: Invalid option specified." ) ;
                break;
            case ERROR_TWO_EXCLUSIVE_OPTION_SPECIFIED:
                System.err.println( "Error: Two exclusive options specified, "+
                        "please specify only one option." ) ;
                break;
            case ERROR_PORT_NOT_AN_INTEGER:
                System.err.println(  "Error: Port number is not an integer." ) ;
                break;
            case ERROR_PARAMETER_NOT_HOST_COLON_PORT:
                System.err.println(  "Error: The parameter specified is not in the "+
                        "format <host>:<port>. Port should be a "+
                        "number greater than 1024." ) ;
                break;
        }

        System.err.println(USAGE);

        System.exit(EXIT_ERROR);
    }

    /**
     * Returns true when at least one event server row matches the key. Any exception is printed
     * and yields false, so main then goes straight to registering.
     */
    static boolean isRMIServerRegisterInDb(String host, int port) throws Exception
    {
        boolean isRegisterInDB = false;
        EventServer evtServer = null;
        try
        {

            evtServer = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            if ( evtServer.getAllEventServerRecord(
                    new EventServerDetail.Key("EVT_PF_RMI",
                            EVENT_SERVER_NAME,
                            host,
                            new Long("" + port),
                            EventServerDetail.Key.INDEX_SET_3,
                            null)
            ).size() > 0 )
            {
                isRegisterInDB = true;
            }
            else
            {
                isRegisterInDB = false;
            }

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        return isRegisterInDB;
    }
    /**
     * The argument is split at its first colon; for example, "myhost:1099" gives host "myhost" and
     * port 1099. A missing colon, an empty port or a port of 0 or less only prints a message. A
     * non-numeric port throws NumberFormatException to the caller.
     */
    static void unRegisterRMIServerInDb(String rmiServer) throws Exception
    {
        try
        {
            String host = "";
            String portString = "";
            int port = 0;
            if ( rmiServer != null && rmiServer.indexOf(":") >= 0 )
            {
                host = rmiServer.substring(0,rmiServer.indexOf(":"));
                portString = rmiServer.substring(rmiServer.indexOf(":")+1);

                if ( portString != null && portString.length() > 0 )
                {
                    port = Integer.parseInt(portString);
                }
                else
                {
                    System.out.println("Error while unregistring BPM RMI server, in getting host and port");
                }
            }
            if ( host.length()>0 && port > 0 )
            {
                unRegisterRMIServerInDb(host, port);
            }
            else
            {
                System.out.println("Error while unregistring BPM RMI server, in getting host and port");
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }
    /**
     * Deletes the row matching the same four-part key that isRMIServerRegisterInDb queries and
     * registerRMIServerInDb writes.
     */
    static void unRegisterRMIServerInDb(String host, int port) throws Exception
    {
        EventServer evtServer = null;
        try
        {
            evtServer = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            evtServer.deleteEventServerRecord(
                    new EventServerDetail.Key("EVT_PF_RMI",
                            EVENT_SERVER_NAME,
                            host,
                            new Long("" + port),
                            EventServerDetail.Key.INDEX_SET_3,
                            null)
            );
        }
        catch (Exception ex){
            throw ex;
        }
    }

    static void registerRMIServerInDb(String host, int port) throws Exception
    {
        EventServer evtServer = null;

        try
        {

            // The start stamp uses the current time of the default time zone and calendar.
            Calendar current = Calendar.getInstance();
            String currentYear = Integer.toString( current.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so a value of 2 becomes "3" and then is padded to
            // "03".
            String currentMonth = Integer.toString( current.get(Calendar.MONTH) + 1);
            if ( currentMonth.length() == 1 )
                currentMonth = "0" + currentMonth;
            String currentDay = Integer.toString( current.get(Calendar.DAY_OF_MONTH));
            if ( currentDay.length() == 1 )
                currentDay = "0" + currentDay;
            // Each of hour, minute and second is padded to two digits, so 9:05:07 becomes "09",
            // "05" and "07".
            String currentHour = Integer.toString( current.get(Calendar.HOUR_OF_DAY));
            String currentMin = Integer.toString( current.get(Calendar.MINUTE)); ;
            String currentSec = Integer.toString( current.get(Calendar.SECOND));
            if ( currentSec.length() == 1 )
                currentSec = "0" + currentSec;
            if ( currentMin.length() == 1 )
                currentMin = "0" + currentMin;
            if ( currentHour.length() == 1 )
                currentHour = "0" + currentHour;

            evtServer = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            EventServerDetail evtServerDetail = new EventServerDetail();
            // The date is built as yyyyMMdd and the time as HHmmss, both as plain concatenated
            // strings.
            evtServerDetail.startDate = currentYear + currentMonth + currentDay;
            evtServerDetail.startTime = currentHour + currentMin + currentSec;
            evtServerDetail.status = new Integer(1) ;
            EventServerDetail.Key evtkey;
            // The key is built with the detail object, but only the detail is passed to
            // addEventServerRecord.
            evtkey = new EventServerDetail.Key("EVT_PF_RMI",
                                    EVENT_SERVER_NAME,
                                    host,
                                    new Long("" + port),
                                    EventServerDetail.Key.INDEX_SET_3,
                                    evtServerDetail);
            evtServer.addEventServerRecord(evtServerDetail);
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }
}
