/*
 * Command-line tool that connects to the security server and asks it to shut down. The constructor
 * adds a ConfigurableMessageHandler to the shared MessageProducer. stopServer then opens a
 * connection, attaches a ClientLMAdminEvent to its streams, sends the stop request, prints the
 * returned status and closes the connection. Any failure along the way prints details to standard
 * error and exits with status 1.
 */
package com.lorrovia.security.server;

import com.lorrovia.common.util.logging.ConfigurableMessageHandler;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.interfaces.Configuration;
import com.lorrovia.security.server.client.ClientLMAdminEvent;

/*
 * StopServer -
 * Class used to stop the security service.
 */

public class StopServer {

  public StopServer() {

    // Registers a listener on the factory's shared producer, so messages raised while stopping are
    // handled.
    MessageProducer mp = MessageProducerFactory.getInstance()
			    .getMessageProducer();

    //Default message handling specific to this class
    mp.addMessageListener(
        new ConfigurableMessageHandler()
      );

  }

  public void stopServer() {
   	String                  prodLine = "GEN";
   	String                  user = "lawson";
	Configuration  config = null;
	StringBuffer tmpBuf = new StringBuffer(200);
	ClientLMAdminEvent curEvt = null;
	LASecurityConnection    _connection = null;

	try {
	    // The connection is opened for the product line "GEN" and the user set above.
	    _connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
	} catch (Exception e) {
		System.err.print("Error getting connection to the security server.\n");
		System.err.print("\nDetails:\n");
		System.err.println(e.getLocalizedMessage());
		System.exit(1);
	}
	// A null connection is treated as a failure too, so a later step never runs without streams.
	if (_connection == null) {
		System.err.print("Connection to the security server could not be opened.\n");
		System.exit(1);
	}

	try {
		curEvt = new ClientLMAdminEvent(user);
	} catch (Exception e) {
		System.err.print("Error shutting down security server.\n");
		System.err.print("\nDetails:\n");
		System.err.println(e.getLocalizedMessage());
		System.exit(1);
	}

	if (curEvt != null && _connection != null) {

		// The event reads and writes over the connection's streams; stop needs this wiring first.
		curEvt.setIOStreams(_connection.getInputStream(),_connection.getOutputStream());

		try {
			curEvt.stop(tmpBuf);
		} catch (Exception e) {
			System.err.print("Error shutting down security engine.\n");
			System.err.print("\nDetails:\n");
			System.err.println(e.getLocalizedMessage());
			System.exit(1);
		}

		// A nonzero status means the server refused or failed; it is printed but does not change
		// the exit code.
		if (curEvt.getStatus() != 0) {
			System.out.println("StopServer: Got error " + curEvt.getStatus() +
			". Message: " + curEvt.getStatusMsg());
		} else {
			System.out.println("StopServer: Shut down successful");
		}

		try {
			// Closing is checked, and a failure exits with status 1 even after a successful
			// shutdown.
			_connection.close();
		} catch (Exception e) {
			System.err.print("Error closing the connection to the security server.\n");
			System.err.print("\nDetails:\n");
			System.err.println(e.getLocalizedMessage());
			System.exit(1);
		}
		_connection = null;

    }
  }

  public static void main(String args[]) {
    StopServer stopObj = new StopServer();
    stopObj.stopServer();
  }

}
