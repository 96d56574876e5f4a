/*
 * Checks from the command line whether the security server is running. main builds the object,
 * whose constructor adds a configurable message handler to the shared message producer, then calls
 * pingServer. pingServer opens a connection for a fixed product line and user, builds an admin
 * event, hands it the connection's streams, sends a ping and reports the event's status. Any
 * failure to connect, build the event, ping or close prints details and exits with status 1.
 */
package com.lorrovia.security.server;

import com.lorrovia.common.util.logging.ConfigurableMessageHandler;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.interfaces.Configuration;
import com.lorrovia.security.server.client.ClientLMAdminEvent;

public
class PingServer
{
	public PingServer()
	{
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		mp.addMessageListener(new ConfigurableMessageHandler());
	}

	public void pingServer()
	{
		String prodLine = "GEN";
		String user = "lawson";
		Configuration config = null;
		StringBuffer tmpBuf = new StringBuffer(200);
		ClientLMAdminEvent curEvt = null;
		LASecurityConnection _connection = null;

		// Get a connection to the security server
		try 
		{
			_connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
		}
		catch (LawsonNetException lne)
		{
			// A LawsonNetException while connecting is taken to mean the server is down, reported
			// on standard output instead of standard error.
			System.out.println("PingServer: Security server is not running");
			System.exit(1);
		}
		catch (Exception e)
		{
			System.err.print("PingServer: Error getting a connection to the security server.\n");
			System.err.print("\nDetails:\n");
			System.err.println(e.getLocalizedMessage());
			System.exit(1);
		}

		// The connection call can also return null without throwing, which is handled the same as
		// a failure.
		if (_connection == null)
		{
			System.err.println("PingServer: Connection to the security server could not be opened.");
			System.exit(1);
		}

		// Send the event to the server using the connection as the i/o pipe
        try
        {
			curEvt = new ClientLMAdminEvent(user);
        }
		catch (Exception e)
		{
			System.err.print("PingServer: Error pinging the security server.\n");
			System.err.print("\nDetails:\n");
			System.err.println(e.getLocalizedMessage());
			System.exit(1);
		}

		if ( (curEvt != null) && (_connection != null) )
		{
			// The streams must be set before ping, which sends and reads through them.
			curEvt.setIOStreams(_connection.getInputStream(), _connection.getOutputStream());

			try
			{
				curEvt.ping(tmpBuf);
			}
			catch (Exception e)
			{
				System.err.print("Error pinging the security server.\n");
				System.err.print("\nDetails:\n");
				System.err.println(e.getLocalizedMessage());
				System.exit(1);
			}

			// Status 0 means the server answered normally. Any other value is printed with its
			// message under a "StopServer" prefix, but the method still goes on to close the
			// connection and returns without exiting.
			if (curEvt.getStatus() != 0)
			{
				System.out.println("StopServer: Got error " + curEvt.getStatus() + ". Message: " + curEvt.getStatusMsg());
			}
			else
			{
				System.out.println("PingServer: Security server is running");
			}

			try
			{
				_connection.close();
			}
			catch (Exception e)
			{
				System.err.println("Error closing the connection to the security server.");
				System.err.println("\nDetails:");
				System.err.println(e.getLocalizedMessage());
				System.exit(1);
			}
			_connection = null;
		}
	}

	public static void main(String[] args)
	{
        PingServer pingObj = new PingServer();
		pingObj.pingServer();
	}
}
