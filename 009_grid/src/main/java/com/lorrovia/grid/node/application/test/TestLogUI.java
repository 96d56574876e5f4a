/*
 * Builds a test page where a user types a message and sends it to the node's logger at one of six
 * levels, plus a button that logs a caught arithmetic exception. The page provider draws a text
 * field prefilled from the "msg" request parameter and a row of buttons. Each button passes the
 * field to its handler class as an action parameter and navigates back to the same page with the
 * field, so the typed text survives the round trip. All handlers write through one shared static
 * logger.
 */
package com.lorrovia.grid.node.application.test;

import com.lorrovia.grid.ui.framework.ActionHandler;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.UIEntryPoint;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.util.logging.GridLogger;

public class TestLogUI extends UIEntryPoint {

	static final String FILE_VERSION = "$Revision: 5909 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/test/TestLogUI.java $";

	/**
	 * Shared by every nested handler below, so all entries are logged under this class.
	 */
	private static GridLogger log = GridLogger.getLogger(TestLogUI.class);
	
	public TestLogUI() {
		// Registers DefaultLocalPage as the provider that builds this entry point's page.
		super(DefaultLocalPage.class, true);
	}
	
	public static class DefaultLocalPage implements PageProvider{
		public Page getPage( UIRequest request, UIResponse response ){
			Page p = new Page("Test Log");
			TextField logEntry = p.add(new TextField(20));
			// The empty default leaves the field blank on a first visit with no "msg" parameter,
			// instead of showing null.
			logEntry.setText(request.getParameter("msg",""));
			HorizontalPanel panel = p.add(new HorizontalPanel());
			// The navigation param carries the text back onto the redrawn page, while the action
			// param delivers it to the handler under "msg". That name must match the handler's
			// PARAM_MESSAGE. The same pattern repeats for each level below.
			panel.add(new Button("Log Info", Navigation.toSame( new Param("msg",logEntry)), new Action(LogInfo.class,new Param("msg",logEntry))));
			panel.add(new Button("Log Note", Navigation.toSame( new Param("msg",logEntry)), new Action(LogNote.class,new Param("msg",logEntry))));
			panel.add(new Button("Log Warning", Navigation.toSame( new Param("msg",logEntry)), new Action(LogWarning.class,new Param("msg",logEntry))));
			panel.add(new Button("Log Error", Navigation.toSame( new Param("msg",logEntry)), new Action(LogError.class,new Param("msg",logEntry))));
			panel.add(new Button("Log Debug", Navigation.toSame( new Param("msg",logEntry)), new Action(LogDebug.class,new Param("msg",logEntry))));
			panel.add(new Button("Log Trace", Navigation.toSame( new Param("msg",logEntry)), new Action(LogTrace.class,new Param("msg",logEntry))));
			// No params are passed here, so the text in the field is not carried back after this
			// button.
			p.add(new Button("Divide by 0 (zero) and log error", Navigation.toSame(), new Action(LogDivideByZero.class)));
			return p;
		}
	}

	public static class LogInfo implements ActionHandler{
		public static final String PARAM_MESSAGE = "msg";
		public void performAction(UIRequest request, UIResponse response) {
			// Reads the action parameter set by the button; if it is absent, an empty message is
			// logged.
			log.info(request.getActionParameter(PARAM_MESSAGE,""));
		}
	}

	public static class LogNote implements ActionHandler{
		public static final String PARAM_MESSAGE = "msg";
		public void performAction(UIRequest request, UIResponse response) {
			log.note(request.getActionParameter(PARAM_MESSAGE,""));
		}
	}

	public static class LogWarning implements ActionHandler{
		public static final String PARAM_MESSAGE = "msg";
		public void performAction(UIRequest request, UIResponse response) {
			log.warn(request.getActionParameter(PARAM_MESSAGE,""));
		}
	}

	public static class LogError implements ActionHandler{
		public static final String PARAM_MESSAGE = "msg";
		public void performAction(UIRequest request, UIResponse response) {
			log.error(request.getActionParameter(PARAM_MESSAGE,""));
		}
	}

	public static class LogDebug implements ActionHandler{
		public static final String PARAM_MESSAGE = "msg";
		public void performAction(UIRequest request, UIResponse response) {
			log.debug(request.getActionParameter(PARAM_MESSAGE,""));
		}
	}

	public static class LogTrace implements ActionHandler{
		public static final String PARAM_MESSAGE = "msg";
		public void performAction(UIRequest request, UIResponse response) {
			log.trace(request.getActionParameter(PARAM_MESSAGE,""));
		}
	}

	public static class LogDivideByZero implements ActionHandler{
		public void performAction(UIRequest request, UIResponse response) {
			try{
				int i = 5;
				int j = 0;
				// Integer division by zero throws ArithmeticException. It is caught below so the
				// action completes normally.
				i = i/j;
			}catch(Exception e){
				// Passing the exception makes the logger record its stack trace with the message.
				log.error("Divide by zero", e);
			}
		}
	}
}
