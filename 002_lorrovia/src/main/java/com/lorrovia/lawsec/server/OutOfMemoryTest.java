/*
 * Runs a console load test against the security server. It reads a connection count and a sleep
 * interval from standard input, then starts one daemon thread per ClientConnection, and each
 * thread opens its own connection and repeatedly writes a GETRESOURCEATTRS request and reads the
 * reply. After a 20-second start-up pause, a ConnectionMonitor thread reports every minute which
 * clients have not connected and which have had no reply for over five minutes. A key press sets
 * each client's terminate flag, the main thread polls until the client threads have ended, and
 * only then is the monitor stopped. The monitor shares state with the clients only through the
 * ClientConnection getters, which read values the client threads write.
 */
package com.lorrovia.lawsec.server;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.clientevents.LASecurityAgent;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.security.server.Connection;
import com.lorrovia.security.server.LASecurityConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class OutOfMemoryTest
{
    /**
     * Command-line arguments are ignored; all settings come from the prompts in runTest.
     */
    public static void main(String[] args)
    {
        OutOfMemoryTest oom = new OutOfMemoryTest();
        oom.runTest();
    }


    /**
     * Prints the prompt without a newline and blocks for one line from standard input. A read
     * failure is printed and yields the empty string, and the result is trimmed so parseInt in
     * runTest accepts input with surrounding spaces.
     */
    private String readString(String prompt)
    {
        BufferedReader reader =
            new BufferedReader(new InputStreamReader(System.in));

        String str = "";

        System.out.print(prompt);

        try
        {
            str = reader.readLine();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        return(str.trim());
    }


    public void runTest()
    {
        // Fallbacks used when the typed value is zero or negative: two connections and a 1000 ms
        // pause.
        final int RunnableCount = 2;
        final int SleepTime = 1000;

        int max = 0;
        int num = 0;
        int sleepTime = 0;

        
        String inputStr = null;

        inputStr = readString("Enter number of connections to create: ");
        // For example, entering 0 or -3 gives max = 2; text that is not a whole number makes
        // parseInt throw NumberFormatException, which runTest does not catch.
        num = Integer.parseInt(inputStr);
        if (num > 0)
        	max = num;
        else
        	max = RunnableCount;
        
        inputStr = readString("Enter sleep time between messages: ");
        num = Integer.parseInt(inputStr);
        if (num > 0)
        	sleepTime = num;
        else
        	sleepTime = SleepTime;
        
        // The two arrays share indexes, so the shutdown loop can terminate runnable[i] and test
        // thread[i] as a pair.
        Runnable[] runnable = new Runnable[max];
        Thread[] thread = new Thread[max];

        for(int i = 0; i < max; i++)
        {
            try
            {
                runnable[i] = makeRunnableConnection("Thread #" + i, sleepTime);
                thread[i] = new Thread(runnable[i]);
                // Daemon threads do not keep the JVM alive, so the process can exit after runTest
                // returns even while a client is still blocked.
                thread[i].setDaemon(true);
                thread[i].start();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        try
        {
            Thread.sleep(20000);  // Give the connections time to get established
        }
        catch(InterruptedException e) {}

        // Set up the connection monitor
        Runnable monitor = new ConnectionMonitor(runnable, 60000L);   // Every minute
        // The monitor receives the same runnable array and only reads from it; 60000 ms is the gap
        // between its reports.
        Thread monitorThread = new Thread(monitor);
        monitorThread.setDaemon(true);
        monitorThread.start();

        System.out.println("Enter key to terminate...");
        System.out.flush();

        // Wait for user to terminate on keyboard
        try
        {
             // Any single byte from standard input ends the wait.
             System.in.read();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        System.out.println("Terminating connection threads.");
        System.out.flush();

        int count = 0;
        
        // Polls once per second. Each pass calls terminate() on every client again, which only
        // sets flags. The loop ends when no thread is alive, so a client blocked in
        // connection.read() or in its sleep keeps this loop going until that call returns.
        while(true)
        {  
            // Reset on each pass so it counts only the current check; for example, with 3 threads
            // of which 2 have ended, count is 2 and the loop sleeps again.
            count = 0;
            
            for(int i = 0; i < max; i++)
            {
                ((ClientConnection)runnable[i]).terminate();
            }
            
            for (int i = 0; i < thread.length; i++)
            {
            	if (!thread[i].isAlive())
            		count++;
            }
            
            if (count == thread.length )
            	break;
            
    		try 
    		{
    			Thread.sleep(1000);
    		} catch (InterruptedException e) 
    		{
    			e.printStackTrace();
    		}
        }

        // The monitor is stopped only after the clients have ended, so its reports can still cover
        // them until then. It checks its flag only between sleeps of up to a minute, and as a
        // daemon it does not hold the JVM open.
        System.out.println("Terminating thread monitor.");
        System.out.flush();
        ((ConnectionMonitor)monitor).terminate();

        System.out.println("Shutdown complete!");
        System.out.flush();
    }


    /**
     * runTest and ConnectionMonitor cast each returned object to ClientConnection, so an override
     * must return that type.
     */
    public Runnable makeRunnableConnection(String name, long sleepTime)
    {
        return new ClientConnection(name, sleepTime);
    }

    
    /**
     * This method is used to get the LawsonSecurityConfiguration object.
     *
     * @return    The configuration value.
     */
    private static LSFConfiguration getConfiguration() throws LocalizedException
    {
        // Initializes the security API before reading its configuration; each client thread runs
        // this once when it connects.
        LawsonSecurity.initialize();
        return LawsonSecurity.getConfig();
    }   

    
    /**
     * Method to get a connection object to the Security Server.
     */
    private static Connection getConnectionToSecurityServer()
    	throws Exception
    {
    	Connection          connection    = null;
    	LSFConfiguration    _serverConfig = null;

        // Each failure path here prints a message and returns null, and ClientConnection.run
        // treats null as a failed connect.
        try
        {
        	_serverConfig = getConfiguration();
        }
        catch(LocalizedException e)
        {
            System.out.println("failed to instantiate a configuration object");
            return null;
        }

        if(null == _serverConfig)
        {
        	System.out.println("--FAILED --  configuration object is null.");
        	return null;
        }

		// Both the address and the port are read from the section named default.
		Object o = _serverConfig.getProperty("DEFAULT".toLowerCase(), 
				                             "SERVER_ADDR");
		String serverAddr = null;
		if(o == null)
		{
			System.out.println("Server address not found");
			return null;
		}		
        serverAddr = ((String)o).trim();
		
		o = _serverConfig.getProperty("DEFAULT".toLowerCase(),  
				                      "SERVER_PORT");		
		int serverPort = 0;
		if(o == null)
		{
			System.out.println("Server address not found");
			return null;
		}		
		// A port that is not a number makes parseInt throw, so this method leaves with an
		// exception instead of null; ClientConnection.run catches it and that thread ends.
		serverPort = Integer.parseInt(((String)o).trim());

		System.out.println("Server Addresss = " + serverAddr);
		System.out.println("Server Port     = " + serverPort);
		
        ResourceManager.setLocale(Locale.US);    

    	LASecurityConnection serverConn = null;
		try
		{
            // Opens the connection for product line GEN as testuser; a LocalizedException is
            // reported and turned into a null result.
            connection = LASecurityAgent.getSecurityConnection(_serverConfig, "GEN", "testuser");
		}
		catch(LocalizedException e)
		{
            System.out.println("failed to open connection.");
            return null;
		}
		finally
		{
	    	try
	        {
	            if(null != serverConn) 
	            	serverConn.close("testuser", "PASSWORD_PLACEHOLDER"); 
	        }
	        catch(LocalizedException e)
	        {
	            System.out.println("connection threw exception as it tried to close");
	        }
		}

		return connection;
    }

    
    // Inner class
    /** A client thread that repeatedly sends a request to the Security Server */
    class ClientConnection implements Runnable
    {
        /**
         * sleepTime is the pause in milliseconds after each reply; runTest passes the typed value
         * or 1000.
         */
        public ClientConnection(String name, long sleepTime)
        {
            _name = name;
            _sleepTime = sleepTime;
        }

        /**
         * Connects once, then loops until terminate() sets _fTerminate: each pass builds a
         * request, writes it, blocks for the reply, records the time and sleeps. A failed connect
         * ends the thread before _fConnected is set, so the monitor reports that client as not
         * connected for the rest of the run.
         */
        public void run()
        {
        	Connection connection = null;

			try
			{
				System.out.println(_name + ": starting up");
				connection = OutOfMemoryTest.getConnectionToSecurityServer();
				if (connection == null)
				{
					System.out.println(_name + ": Connection to server could not be opened");
					return;
				}		
				else
					System.out.println(_name + ": Connection to server opened");
				// Set only after a non-null connection, so isConnected() stays false for clients
				// that returned above.
				_fConnected = true;
			}	
			catch(Exception e) 
			{
				System.err.println(_name + " : Exception occurred when connecting to Security Server.\n" + e.getMessage());
				System.err.flush();
				e.printStackTrace();
				return;
			}
			
			while(!_fTerminate)
			{
				System.out.println(_name + ": Starting work ...");
				try
				{
					// The request is a series of NAME=VALUE fields, each ended by a NUL character,
					// with MACHINE sent empty; getBytes encodes it with the platform default
					// charset.
					StringBuffer msg = new StringBuffer();
					msg.append("MSGTYPE=BaseResourceEvent\0");
					msg.append("REQTYPE=GETRESOURCEATTRS\0");
					msg.append("SECUREDID=testuser\0");
					msg.append("PRODLINE=GEN\0");
					msg.append("MACHINE=\0");
					msg.append("DATA_AREA=GEN\0");
					msg.append("ID=testuser\0");
					msg.append("ATTRNAMES=Name\0");
					byte[] msgByteArr = msg.toString().getBytes();
					connection.write(msgByteArr);
					// read() blocks until the server answers, so _fTerminate is checked again only
					// after a reply or an exception.
					msgByteArr = connection.read();
					System.out.println(_name + ": Message returned = " + new String(msgByteArr));
					System.out.flush();					
					// Stamped only after a successful reply; the monitor flags a stamp older than
					// five minutes, and the initial 0 is never flagged.
					_connReadTimeStamp = System.currentTimeMillis();
					System.out.println(_name + ": Going to sleep ... ");
					System.out.flush();
					try
					{
						// Adds a random 0 to 9 ms; with 1000 ms, for example, each pause falls
						// between 1000 and 1009 ms.
						Thread.sleep(_sleepTime + new Random().nextInt(10));
					}
					catch (InterruptedException ie)
					{
					}
				}		
				catch(Exception e) 
				{
					// A write or read failure is reported, and after one plain sleep the loop
					// retries on the same connection object rather than reopening it.
					System.err.println(_name + " : Exception occurred when connecting to Security Server.\n" + e.getMessage());
					System.err.flush();
					e.printStackTrace();
					try
					{
						Thread.sleep(_sleepTime);
					}
					catch (InterruptedException ie)
					{
					}
				}
			}
			
            try
            {
				// Reached only after termination; a failure while closing is reported and the
				// final message is still printed.
				connection.close();
            }
			catch(Exception e) 
			{
				System.err.println(_name + " : Exception occurred when closing connection to Security Server.\n" + e.getMessage());
				System.err.flush();
				e.printStackTrace();
			}
            
			System.out.println(_name + ": Connection to server closed");
        }


        /**
         * Only sets flags, so a thread blocked in read() or sleep() sees _fTerminate once that
         * call returns.
         */
        public void terminate()
        {
            _fWait = false;
            _fTerminate = true;
        }

        
        /**
         * Milliseconds from System.currentTimeMillis() at the last reply, or 0 before any reply.
         */
        public long getConnReadTimeStamp()
        {
        	return _connReadTimeStamp;
        }
        
        
        public boolean isConnected()
        {
        	return _fConnected;
        }
        
        
        public String getName()
        {
        	return _name;
        }
        
        private String _name = null;
        private long _sleepTime = 0L;
        private long _connReadTimeStamp = 0L;
        private boolean _fConnected = false;
        private volatile boolean _fWait = true;
        /**
         * Written by the main thread through terminate() and read by the client thread, hence
         * volatile.
         */
        private volatile boolean _fTerminate = false;
    }


    // Inner class
    /** Periodically reports client threads that are not connected or may be hung */
    class ConnectionMonitor implements Runnable
    {
        /**
         * Keeps the caller's array itself, and each element must be a ClientConnection because run
         * casts every one.
         */
        public ConnectionMonitor(Runnable[] runnable, long sleepTime)
        {
            _runnable = runnable;
            _sleepTime = sleepTime;
        }

        /**
         * Each pass takes the current time once, counts each client as connected or prints that it
         * is not, and flags it as possibly hung when its last reply is over 300000 ms old. It then
         * prints totals (#t clients, #ht possibly hung, #c connected) and sleeps _sleepTime.
         */
        public void run()
        {
        	final long WaitLimitInMills = 300000L;    // 5 minutes

        	boolean isConnected = false;
        	long   lastReadTimeStamp = 0L;
        	long   currentTimeStamp = 0L;
        	long   waitTime = 0L;
        	int    count = 0;
        	int    hungCount = 0;
        	int    connectedCount = 0;
        	// Created once and used only on this monitor thread.
        	SimpleDateFormat formatter = new SimpleDateFormat("H:mm:ss:SSS");
        	
        	while(!_fTerminate)
			{
        		String output = formatter.format(new Date());
				System.out.println("\n********** ThreadMonitor [" + output + "]:  Validating threads .... ");
				System.out.flush();
				
				currentTimeStamp = System.currentTimeMillis();
				count = 0;
				hungCount = 0;
				connectedCount = 0;
				for (int i = 0; i < _runnable.length; i++)
				{
					isConnected = ((ClientConnection)_runnable[i]).isConnected();
					if (!isConnected)
					{
						System.out.println("**** " + ((ClientConnection)_runnable[i]).getName() + " has not connected to the Security Server.");
						System.out.flush();
					}
					else
						connectedCount++;
					lastReadTimeStamp = ((ClientConnection)_runnable[i]).getConnReadTimeStamp();
					// A zero stamp means no reply yet, so such a client is never flagged as hung;
					// a client that never connected appears only in the not-connected message.
					if (lastReadTimeStamp > 0)
					{
						if ((currentTimeStamp - lastReadTimeStamp) > WaitLimitInMills)
						{
							// Integer division to whole seconds; for example, 312500 ms elapsed
							// prints "may be hung (312s)".
							waitTime = (currentTimeStamp - lastReadTimeStamp)/1000;
							System.out.println("**** " + ((ClientConnection)_runnable[i]).getName() + " may be hung (" + waitTime + "s)");
							System.out.flush();
							hungCount++;
						}
					}	
					count++;
				}
				
				System.out.println("********** ThreadMonitor:  Thread validation complete(#t = " + count + ", #ht = " + hungCount + ", #c = " + connectedCount + ").  Going to sleep for a bit.\n");
        		System.out.flush();
				try
				{
					Thread.sleep(_sleepTime);
				}
				catch (InterruptedException ie)
				{
				}
			}        	
        }


        /**
         * The loop checks the flag only at the top of each pass, so the monitor can keep sleeping
         * up to _sleepTime after this call.
         */
        public void terminate()
        {
            _fTerminate = true;
        }


        private String _name = "ThreadMonitor";
        private long _sleepTime = 60000L;
        private Runnable[] _runnable = null;
        private volatile boolean _fTerminate = false;
    }
}
