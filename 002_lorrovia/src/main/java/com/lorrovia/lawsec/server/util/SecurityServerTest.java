/*
 * A console load test that starts a chosen number of worker threads against the security server.
 * Each worker repeatedly opens a connection, sends one attribute request, prints the reply, closes
 * the connection and sleeps. After a 20-second warm-up, a monitor thread checks every worker once
 * a minute and reports those not yet connected or silent for over five minutes. A key press sets
 * each worker's terminate flag, waits until all worker threads have exited, then stops the
 * monitor. Grid host, port and instance are read once from the server list when the class loads,
 * for the profile-id lookups.
 */
package com.lorrovia.lawsec.server.util;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.clientevents.ClientAppDtlEvent;
import com.lorrovia.lawsec.server.clientevents.LASecurityAgent;
import com.lorrovia.lawsec.server.clientevents.LASecurityConnection;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.ResourceManager;
import com.lorrovia.security.server.Connection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;

public class SecurityServerTest {

	
	/**
	 * Product line and user for the connection opened by the no-argument getProfileId; the two
	 * CLIENT_EVT values go into every ClientAppDtlEvent built here.
	 */
	private static final String	PROFILE_PRODLINE	= "GEN";
	private static final String	PROFILE_REQ_USER	= "lawson";
	private static final String	CLIENT_EVT_USER		= "lawson";
	private static final String	CLIENT_EVT_PROFILE	= "ADM";

	/**
	 * Set once by the static block below; a missing key leaves the field null, and that null is
	 * then printed and passed into the profile request unchanged.
	 */
	private static final String GRID_HOST;
	private static final String GRID_PORT;
	private static final String INSTANCE;
	
	static {
		Properties props = LawsonSecurity.getServerList();
		GRID_HOST = props.getProperty("gridhost");
		GRID_PORT = props.getProperty("gridport");
		INSTANCE = props.getProperty("instance");
	}
 
	public static void main(String[] args) {
		
		SecurityServerTest sst = new SecurityServerTest();
		sst.runTest();
				
	}
	
	/**
	 * Prompts, then returns one trimmed line from standard input; an IOException prints its trace
	 * and returns an empty string. At end of input readLine gives null, so trim throws
	 * NullPointerException.
	 */
	private String readString(String prompt) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String str = "";
		
		System.out.print(prompt);
		
		try {
			str = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str.trim();
	}

	/**
	 * Order matters: workers start first, the monitor only after a 20-second wait, and the monitor
	 * stops only once every worker thread is dead.
	 */
	public void runTest() {
		//
		// by default create at least two threads
		//
		int max = 2;
		//
		// 1 second sleep time between active threads
		//
		int sleepTime = 1000;
		int num;
		
		String inputStr = readString("Enter number of threads to create: ");
		// Non-numeric input throws NumberFormatException before any thread starts; entering 0 or a
		// negative value keeps the default of 2 threads.
		num = Integer.parseInt(inputStr);
		if (num >= 1) max = num;
		
		inputStr = readString("Enter sleep time between messages: ");
		num = Integer.parseInt(inputStr);
		// Entering 500 gives each worker a 500 ms base pause plus 0 to 9 ms jitter; values below 1
		// keep 1000 ms.
		if (num >= 1) sleepTime = num;

		//
		// Create and start the connection threads
		//
		Runnable[] runnable = new Runnable[max];
		Thread[] thread = new Thread[max];
		for (int i = 0; i < max; i++) {
			try {
				runnable[i] = makeRunnableConnection("Thread #" + i, sleepTime);
				thread[i] = new Thread(runnable[i]);
				// Daemon threads do not keep the JVM running once main returns.
				thread[i].setDaemon(true);
				thread[i].start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			//
			// sleep for 20 seconds to allow the threads to connect
			//
			Thread.sleep(20000L);
		} catch (InterruptedException ie) {
			//do nothing
		}
		
		//
		// Create and start the connection thread monitor (sleeps for 1 minute between validations)
		//
		Runnable monitor = new ConnectionMonitor(runnable, 60000L);
		// The monitor shares the same runnable array and reads each worker's flags and read time
		// from its own thread.
		Thread monitorThread = new Thread(monitor);
		monitorThread.setDaemon(true);
		monitorThread.start();

		//
		// Wait for the operator to tell us to bail
		//
		System.out.println("Enter key to terminate...");
		System.out.flush();
		try {
			// Blocks until at least one byte arrives on standard input.
			System.in.read();
		} catch (IOException e) {
			e.printStackTrace();
		}

		//
		// Shutdown all the threads
		//
		System.out.println("Terminating connection threads.");
		System.out.flush();
		
		// Terminate is re-sent to every worker on each pass, and the loop polls once per second
		// until no thread is alive. A worker sees the flag only after its current request and
		// sleep, so this can take about one round trip plus sleepTime.
		while (true) {
			int count = 0;
			for (int i = 0; i < max; i++) {
				((ClientConnection)runnable[i]).terminate();
			}
			
			for (int i = 0; i < thread.length; i++) {
				if (!thread[i].isAlive()) {
					count++;
				}
			}
			
			if (count == thread.length) break;
				
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		
		//
		// Shutdown the thread monitor
		//
		System.out.println("Terminating thread monitor.");
		System.out.flush();
		((ConnectionMonitor)monitor).terminate();

		//
		// Pau!
		//
		System.out.println("Shutdown complete!");
		System.out.flush();

	}

	/**
	 * runTest later casts the result to ClientConnection, so this must keep returning that type.
	 */
	public Runnable makeRunnableConnection(String name, long sleepTime) {
		return new ClientConnection(name, sleepTime);
	}

	/**
	 * getConfiguration
	 * 
	 * Return the LSF configuration for the current JVM.
	 * 
	 * @return LSFConfiguration
	 * @throws LocalizedException
	 */
	private static LSFConfiguration getConfiguration() throws LocalizedException {
		// initialize runs before getConfig on every call.
		LawsonSecurity.initialize();
		return LawsonSecurity.getConfig();
	}
	
	/**
	 * getConnectionToSecurityServer
	 * 
	 * @return Connection to the security server
	 */
	private static Connection getConnectionToSecurityServer(String prodLine, String user) throws Exception {

		// Each setup failure prints a message and returns null rather than throwing. The "default"
		// section's address and port are only printed here; the connection is built from the whole
		// configuration.
		Connection connection = null;
		LSFConfiguration _serverConfig = null;
		try {
			_serverConfig = getConfiguration();
		} catch (LocalizedException e) {
			System.out.println("failed to instantiate a configuration object");
			return null;
		}
		if (null == _serverConfig) {
			System.out.println("--FAILED --  configuration object is null.");
			return null;
		}
		Object o = _serverConfig.getProperty("DEFAULT".toLowerCase(),
				"SERVER_ADDR");
		if (o == null) {
			System.out.println("Server address not found");
			return null;
		}
		String serverAddr = ((String) o).trim();
		o = _serverConfig.getProperty("DEFAULT".toLowerCase(),
				"SERVER_PORT");
		if (o == null) {
			System.out.println("Server address not found");
			return null;
		}
		// A non-numeric port throws NumberFormatException out of this method, unlike the other
		// failures, which return null.
		int serverPort = Integer.parseInt(((String) o).trim());
		System.out.println("Server Addresss = " + serverAddr);
		System.out.println("Server Port     = " + serverPort);
		// The locale is fixed to US before the connection is requested.
		ResourceManager.setLocale(Locale.US);
		LASecurityConnection serverConn = null;
		try {
			connection = LASecurityAgent.getSecurityConnection(_serverConfig, prodLine, user);

		} catch (LocalizedException e) {
			System.out.println("failed to open connection.");
			return null;
		} finally {
			try {
				if (null != serverConn) {
					serverConn.close(PROFILE_REQ_USER, "dev801");
				}
			} catch (LocalizedException e) {
				System.out.println("connection threw exception as it tried to close");
			}
		}
		return connection;
	}

	private static void loadLESConfig() {
		Properties props = LawsonSecurity.getServerList();
		
		String gridHost = props.getProperty("gridhost");
		String gridPort = props.getProperty("gridport");
		String instance = props.getProperty("instance");
	}
	
	/**
	 * One fresh connection per cycle; the connected flag and read time it sets are read by the
	 * monitor, and the terminate flag is set by the main thread.
	 */
	class ClientConnection implements Runnable {

		public ClientConnection(String name, long sleepTime) {
			_name = name;
			_sleepTime = sleepTime;
		}
		
		public void run() {
			// The flag is checked only between cycles. An exception escaping a cycle is printed,
			// and the loop goes straight to the next cycle without sleeping.
			while(!_fTerminate) {
				try {
					getResourceInfo();
					System.out.println(_name + ": Going to sleep ... ");
					System.out.flush();
					try {
						// Adds 0 to 9 ms of jitter so threads started together drift apart; a new
						// Random is created each cycle.
						Thread.sleep(_sleepTime + new Random().nextInt(10));
					} catch (InterruptedException ie) {
						//do nothing
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Opens a connection with the fixed GEN product line and lawson user, runs the request,
		 * and closes the connection in finally whether or not the request succeeded.
		 */
		private void getResourceInfo() {
			LASecurityConnection lsConnection = null;
			try {
				//-- get the configuration --
				LSFConfiguration config = LawsonSecurity.getConfig();
				
				//-- create the connection object and its physical connection
				lsConnection = LASecurityAgent.getSecurityConnection(config, "GEN", "lawson");
				System.out.println("Thread #" + _name + ": Connection created '" + lsConnection.toString() + "'");
				System.out.flush();
				
				getResourceInfo(lsConnection);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				//-- close the connection --
				if (lsConnection != null) {
					try {
						System.out.println("Thread #" + _name + ":Connection being closed '" + lsConnection.toString() + "'");
						System.out.flush();
						lsConnection.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		
		/**
		 * Builds NUL-terminated KEY=VALUE pairs, writes them as bytes in the platform default
		 * charset, then blocks on read for the reply. The read time and connected flag are set
		 * only after a reply arrives, and a later failure resets neither.
		 */
		private void getResourceInfo(Connection connection) {
			
			System.out.println(_name + ": Starting work ...");
			
			try {
				//
				//--- Send a message to the server ---

				StringBuffer msg = new StringBuffer();

				msg.append("MSGTYPE=BaseResourceEvent\0");
				msg.append("REQTYPE=GETRESOURCEATTRS\0");
				msg.append("SECUREDID=lawson\0");
				msg.append("PRODLINE=GEN\0");
				msg.append("MACHINE=\0");
				msg.append("DATA_AREA=GEN\0");
				msg.append("ID=lawson\0");
				msg.append("ATTRNAMES=Name\0");
				
				byte[] msgByteArr = msg.toString().getBytes();

				//
				// Send the message from the client to the server.
				//
				connection.write(msgByteArr);

				//
				// Fetch the response from the server
				//
				msgByteArr = connection.read();
				System.out.println(_name + ": Message returned = " + new String(msgByteArr));
				System.out.flush();
				
				_connReadTimeStamp = System.currentTimeMillis();
				_fConnected = true;

			} catch (Exception e) {
				System.err.println(_name + " : Exception occurred when connecting to Security Server.\n" + e.getMessage());
				System.err.flush();
				e.printStackTrace();
			}
		}
		
		/**
		 * Sends a profile-id event over the given connection's streams. Any failure, including the
		 * one rewrapped by the inner catch, ends in the outer catch, which prints it and returns
		 * null.
		 */
		private String getProfileId(Connection lsConnection) throws Exception {

			try {
				ClientAppDtlEvent dtlEvent = new ClientAppDtlEvent(CLIENT_EVT_USER, CLIENT_EVT_PROFILE);
				dtlEvent.setIOStreams(lsConnection.getInputStream(), lsConnection.getOutputStream());
				
				String profileId = null;

				try {
					System.out.println("Getting profile for: " + GRID_HOST + ":" + GRID_PORT + "-" + INSTANCE);
					System.out.flush();
					
					profileId = dtlEvent.getProfileIdEvent(GRID_HOST, GRID_PORT, INSTANCE);
					
				} catch (Exception e) {
					throw new Exception(e.getMessage(), e);
				}
				
				System.out.println("Profile for: " + GRID_HOST + ":" + GRID_PORT + "-" + INSTANCE + " is " + profileId);
				System.out.flush();
				return profileId;
			} catch (Exception e) {
				System.err.println(_name + " : Exception occurred when fetching security profile Id from Security Server.\n" + e.getMessage());
				System.err.flush();
				e.printStackTrace();
 			}
			return null;
		}

		/**
		 * Performs the same lookup over its own connection opened with PROFILE_PRODLINE and
		 * PROFILE_REQ_USER. An error from the event itself is printed and yields null, and finally
		 * closes the connection with those same two values.
		 */
		private String getProfileId() throws Exception {
			
			//-- Authenticate with the Security Server and get a connection to the Security Server
			LASecurityConnection lsConnection = null;
			try {
				//
				//-- get the configuration --
				LSFConfiguration config = LawsonSecurity.getConfig();

				//
				//-- create the connection object and its physical connection
				lsConnection = LASecurityAgent.getSecurityConnection(config, PROFILE_PRODLINE, PROFILE_REQ_USER);

				//
				//-- Create a dtl event to send to the Server
				ClientAppDtlEvent dtlEvent = new ClientAppDtlEvent(CLIENT_EVT_USER, CLIENT_EVT_PROFILE);
				dtlEvent.setIOStreams(lsConnection.getInputStream(), lsConnection.getOutputStream());

				String profileId = null;
				try {
					profileId = dtlEvent.getProfileIdEvent(GRID_HOST, GRID_PORT, INSTANCE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return profileId;

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {

				//-- close the connection --
				if (lsConnection != null) {
					try {
						lsConnection.close(PROFILE_PRODLINE, PROFILE_REQ_USER);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		
		/**
		 * run reads only the terminate flag, and only between cycles, so the current request and
		 * sleep finish first.
		 */
		public void terminate() {
			_fWait = false;
			_fTerminate = true;
		}
		
		public long getConnReadTimeStamp() { return _connReadTimeStamp; }
		
		public boolean isConnected() { return _fConnected; }
		
		public String getName() { return _name; }
		
		private String _name = null;
		private long _sleepTime = 0L;
		/**
		 * Stays 0 until the first successful read; the monitor treats 0 as "never read" and skips
		 * the hang check.
		 */
		private long _connReadTimeStamp = 0L;
		private volatile boolean _fConnected = false;
		private volatile boolean _fWait = true;
		private volatile boolean _fTerminate = false;
	}
	
	/**
	 * Periodic reporter that only reads worker state and never changes it.
	 */
	class ConnectionMonitor implements Runnable {
		
		public ConnectionMonitor(Runnable [] runnable, long sleepTime) {
			_runnable = runnable;
			_sleepTime = sleepTime;
		}
		
		public void run() {
			// Unpadded hour, then minutes, seconds and milliseconds, e.g. 9:05:03:042.
			SimpleDateFormat formatter = new SimpleDateFormat ("H:mm:ss:SSS");
			while (!_fTerminate) {
				//
				// Print the current time
				//
				String output = formatter.format(new Date());
				
				System.out.println("\n********** ThreadMonitor [" + output + "]:  Validating threads .... ");
				System.out.flush();
				
				long currentTimeStamp = System.currentTimeMillis();
				int count = 0;
				int hungCount = 0;
				int connectedCount = 0;
				for (int i = 0; i < _runnable.length; i++) {
					boolean isConnected = ((ClientConnection)_runnable[i]).isConnected();
					if (!isConnected) {
						System.out.println("**** " + ((ClientConnection)_runnable[i]).getName() + " has not connected to the Security Server.");
						System.out.flush();
					} else {
						connectedCount++;
					}
					long lastReadTimeStamp = ((ClientConnection)_runnable[i]).getConnReadTimeStamp();
					// Example: a last read at 1,000,000 ms with now at 1,400,000 ms gives 400,000
					// > 300,000, reported as hung for 400s.
					if (lastReadTimeStamp > 0L && (currentTimeStamp - lastReadTimeStamp) > 300000L) {
						long waitTime  = ((currentTimeStamp - lastReadTimeStamp) / 1000L);
						System.out.println("**** " + ((ClientConnection)_runnable[i]).getName() + " may be hung (" + waitTime + "s)");
						System.out.flush();
						hungCount++;
					}
					count++;
				}
				// #t counts all workers, #ht those flagged as possibly hung, and #c those whose
				// connected flag is set.
				System.out.println("********** ThreadMonitor:  Thread validation complete(#t = " + count + ", #ht = " + hungCount + ", #c = " + connectedCount + ").  Going to sleep for a bit.\n");
				System.out.flush();
				try {
					// A terminate call during this sleep takes effect only after the sleep ends,
					// up to the full interval (60 s as passed by runTest).
					Thread.sleep(_sleepTime);
				} catch (InterruptedException ie) {
					//do nothing
				}
			}
		}
		
		public void terminate() {
			_fTerminate = true;
		}
		
		private String _name = "ThreadMonitor";
		private long _sleepTime = 60000L;
		private Runnable [] _runnable = null;
		private volatile boolean _fTerminate = false;
	}
}
