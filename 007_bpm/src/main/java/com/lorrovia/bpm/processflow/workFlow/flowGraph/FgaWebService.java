/*
 * Runs a workflow activity that sends a SOAP request built by a script expression and stores the
 * reply back into the process script scope. startActivity evaluates the input expression with
 * Rhino, checks that the result is an XML SOAP Envelope, copies its headers onto an Axis2 client
 * and sends the first Body element without blocking. It then polls a callback until the call
 * completes or the configured timeout passes. The reply envelope is serialized, passed through
 * makeE4XEvaluationSafe and assigned to a script variable named after the activity with an
 * "_output" suffix. Endpoint settings and the stop-on-error flag move between fields, the
 * inherited property table and JAXB Prop entries through matching save and restore methods keyed
 * by the shared name constants.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.async.AsyncResult;
import org.apache.axis2.client.async.Callback;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * This is the object-model class for a Web Service activity.
 */
public class FgaWebService extends FgaXMLSchemaBase {
	/*
	 * A CVS version identifier.
	 */

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaWebService.java,v 1.1.6.1.2.7.10.2 2010/07/06 08:12:30 jdoe Exp $";

	/**
	 * Endpoint settings start as empty strings so an unconfigured node serializes without nulls;
	 * restorePropertyValues can still set them to null if the table lacks a key.
	 */
	private String service = "";
	private String port = "";
	private String operation = "";
	private String targetUrl = "";
	private String action = "";
	/**
	 * Defaults to true, so a failed call ends the whole process unless configured otherwise.
	 */
	private boolean stopOnError = true;
	/**
	 * These keys are used both in the property table and as the names of the JAXB Prop entries, so
	 * renaming one changes both formats.
	 */
	final static String SERVICE = "service";
	final static String PORT = "port";
	final static String OPERATION = "operation";
	final static String TARGET_URL = "targetUrl";
	final static String ACTION = "action";
	final static String STOP_ON_ERROR = "stopOnError";

	/**
	 * The SOAP 1.1 envelope namespace; startActivity accepts an input root only when it has
	 * exactly this namespace and the local name Envelope.
	 */
	final static String SOAP_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * Writes the same field as setStopOnError; the two setter pairs are interchangeable.
	 */
	public void setStopProcessOnAppError(boolean stopOnError) {
		this.stopOnError = stopOnError;
	}

	public boolean isStopProcessOnAppError() {
		return stopOnError;
	}

	public void setStopOnError(boolean stopOnError) {
		this.stopOnError = stopOnError;
	}

	public boolean isStopOnError() {
		return stopOnError;
	}

	/**
	 * @return Returns the targetUrl.
	 */
	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * @param targetUrl
	 *            The targetUrl to set.
	 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * @return Returns the action.
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action
	 *            The action to set.
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Default constructor for Java Object
	 */
	public FgaWebService() {
		super();
		// The type code is set here and again at the start of each run.
		_type = "WS";
	}

	/**
	 * @param activity
	 *            The JAXB Generated Activity
	 */
	public FgaWebService(Activity activity) {
		this();
		// Runs after this() so the empty-string and true defaults are in place for any property
		// the XML omits.
		loadPropertiesFromXml(activity);
	}

	/**
	 * The method which does a restart
	 */
	public Object restartActivity() {
		_type = "WS";
		// A restart repeats the full call from scratch; no state from a prior run is reused.
		return startActivity();
	}

	/**
	 * The method which does the job of the node
	 */
	public Object startActivity() {
		_type = "WS";

		setRunTimeId();

		informAllListener("Started", this);

		log("Executing Web Service Activity  " + getName() + ".....");

		try {
			Options options = new Options();
			// The target URL goes through PFlowUtils.substituteVars with the running process
			// before it becomes the endpoint address.
			options.setTo(new EndpointReference(PFlowUtils.substituteVars(
					getTargetUrl(), _process)));
			// Axis2 option that turns off chunked transfer encoding for the request.
			options.setProperty("__CHUNKED__", "false");
			// The SOAP action is sent only when configured; null or empty leaves the client
			// default.
			if (action != null && action.length() > 0) {
				options.setAction(action);
			}
			ServiceClient client = new ServiceClient();
			client.setOptions(options);

			Object out = null;
			String in = null;

			try {

				in = input.trim();
				Context ctx = Context.enter();
				out = ctx.evaluateString(_process.getScope(), in,
						"WebService", 1, null);
				if (out == null)
					throw new Exception("Evaluating input expression returned null.");

				// Rhino reports class name "XML" for a single E4X XML value, so strings, XMLList
				// results and other objects are rejected here.
				if (!(out instanceof Scriptable)
						|| !((Scriptable) out).getClassName().equals("XML")) {
					throw new Exception("Input expression was not an XML object."); 
				}

				// Parse the output of the evaluation of the input E4X
				// expression with StAX into an om object
				XMLInputFactory inputFactory = XMLInputFactory.newInstance();
				// The evaluated text is parsed with DTD processing and external entity resolution
				// both turned off.
				inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
				inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
				XMLStreamReader reader = inputFactory
						.createXMLStreamReader(new StringReader(out.toString()));

				StAXOMBuilder builder = new StAXOMBuilder(reader);

				OMElement envelope = builder.getDocumentElement();

				boolean valid = true;

				// A root without a namespace is rejected first, because calling getName on a null
				// namespace would throw.
				if (envelope.getNamespace() == null) {
					valid = false;
				} else if (!envelope.getNamespace().getName().equals(
						SOAP_NAMESPACE)
						|| !envelope.getLocalName().equals("Envelope")) {
					valid = false;
				}

				OMElement body = null;

				if (!valid) {
					throw new Exception("XML object root was not SOAP Envelope"); 
				}

				// Children are scanned in order: every child of a Header becomes a client header,
				// and the first element inside Body becomes the payload. The loop stops at Body,
				// so a Header placed after Body is not read, and an empty Body leaves body null.
				for (Iterator iter = envelope.getChildElements(); iter.hasNext();) {
					OMElement element = (OMElement) iter.next();
					if (element.getLocalName().equals("Header")) {
						for (Iterator hiter = element.getChildElements(); hiter
								.hasNext();) {
							client.addHeader((OMElement) hiter.next());
						}
					} else if (element.getLocalName().equals("Body")) {
						body = element.getFirstElement();
						break;
					}
				}

				if (body == null) {
					throw new Exception("Input XML did not have SOAP Body."); 
				}

				// Create a callback to know when the call has finished.
				FgaWebService.MyCallback callback = new FgaWebService.MyCallback(
						this);

				trace("Calling web service");

				// elapsed holds the time measured at the last check that found the call still
				// running, so a call that completes before the first check reports 0 milliseconds.
				long start = System.currentTimeMillis();
				long elapsed = 0;
				client.sendReceiveNonBlocking(body, callback);

				// Polls every 10 ms; the timeout setting is in seconds, so a value of 30 allows
				// 30000 ms before giving up.
				while (callback.isComplete() == false
						&& (elapsed = System.currentTimeMillis() - start) < ReadOnlyConfigProperties.WEBSERVICE_NODE_TIMEOUT * 1000.0) {
					Thread.sleep(10);
				}

				if (!callback.isComplete()) {
					throw new Exception("Web Service call timed out."); 
				} else {
					trace("Web Service call took " + elapsed //$NON-NLS-1$
							+ " milliseconds."); 
				}

				// A transport or fault error captured by the callback is rethrown here so it takes
				// the same failure path as a local error.
				if (callback.ex != null)
					throw callback.ex;

				// If the call completes with neither an envelope nor an error, no output variable
				// is assigned.
				if (callback.responseEnvelope != null) {
					StringWriter writer = new StringWriter();
					((OMNode) callback.responseEnvelope)
							.serialize(XMLOutputFactory.newInstance()
									.createXMLStreamWriter(writer));
					writer.flush();

					String output = writer.toString();

					trace("output=" + output);

					output = makeE4XEvaluationSafe(output);

					// For an activity named GetQuote this builds
					// "GetQuote_output=<soapenv:Envelope ...>", an E4X literal assigned into the
					// process scope.
					String toEvaluate = getName() + "_output=" + output; 

					ctx.evaluateString(_process.getScope(), toEvaluate,
							"WebService", 2, null);
				}

			} finally {

				// Runs on success and on failure: the Rhino context entered above is exited and
				// the client is released; a cleanup failure is only logged as a warning so it
				// cannot mask the call's outcome.
				Context.exit();
				try {
					client.cleanup();
				} catch (Exception ce) {
					warning("Could not clean up web service client: " + ce.getMessage());
				}
			}

			// Success reports no stop, error code 0 and an empty message on the connector.
			setConnectorOutput(false, 0, 0, "", null);
			informAllListener("Completed", this);
			return this;
		} catch (Exception e) {
			log("e.getCause()=" + e.getCause() + " message=" + e.getMessage());

			error("Error while executing Web Service activity \n"
					+ Utils.getExceptionDetails(e));

			informAllListener("Failed", this);
			// Every failure is reported with error code 23 and subcode 0; whether the process ends
			// depends on stopOnError.
			handleError(stopOnError, 23, 0,
					e.toString());
			return this;
		}
	}

	private void handleError(boolean stopProcess, int errcd, int suberrcd,
			String errMsg) {
		// The connector output is set before ending the process so the error details are recorded
		// even when the process stops.
		setConnectorOutput(stopProcess, errcd, suberrcd, errMsg, null);
		if (stopProcess) {
			endProcess();
		}
	}

	public void log(String _aString) {
		informAllListenerForLog("Log", _aString, this);
	}

	public void trace(String _aString) {
		if (_process.isDebugMode()) {
			// Debug-only messages are cut to 2500 characters plus "...", so a 3000-character
			// response trace shows its first 2500 characters.
			final int maxlen = 2500;
			if (_aString.length() > maxlen) {
				_aString = _aString.substring(0, maxlen) + "...";
			}
			informAllListenerForLog("Log", _aString, this);
		}
	}

	public void warning(String _aString) {
		informAllListenerForLog("Log", "WARNING: " + _aString, this);
	}

	public void error(String _aString) {
		// Errors go to the "ErrorLog" channel; log, trace and warning all use "Log".
		informAllListenerForLog("ErrorLog", _aString, this);
	}

	/**
	 * This activity declares no new variables through this method, although a successful run
	 * assigns the "_output" script variable.
	 */
	public String[] getVariablesAdded() {
		try {
			return new String[] {};
		} catch (Exception e) {
			e.printStackTrace();
			return new String[] {};
		}
	}

	/**
	 * @return Node Type of WebService
	 */
	public String toString() {
		return "Web Service Node"; 
	}

	public Hashtable getPropertyValues() {
		// Refreshes the table from the current fields first, so callers always get up-to-date
		// values.
		setPropertyValues();
		return _propertyValues;
	}

	public void setPropertyValues(Hashtable propVal) {
		// Replaces the whole table and copies it back into the fields.
		_propertyValues = propVal;
		restorePropertyValues();
	}

	public void setPropertyValues() {
		super.setPropertyValues();
		_propertyValues.put(SERVICE, service);
		_propertyValues.put(PORT, port);
		_propertyValues.put(OPERATION, operation);
		_propertyValues.put(TARGET_URL, targetUrl);
		_propertyValues.put(ACTION, action);
		// Stored as a Boolean object; restorePropertyValues expects exactly that type under this
		// key.
		_propertyValues.put(STOP_ON_ERROR, new Boolean(stopOnError));
	}

	public void restorePropertyValues() {
		super.restorePropertyValues();
		service = (String) _propertyValues.get(SERVICE);
		port = (String) _propertyValues.get(PORT);
		operation = (String) _propertyValues.get(OPERATION);
		targetUrl = (String) _propertyValues.get(TARGET_URL);
		action = (String) _propertyValues.get(ACTION);
		// Requires a Boolean under "stopOnError": a missing key throws NullPointerException and a
		// non-Boolean value throws ClassCastException.
		stopOnError = ((Boolean) _propertyValues.get(STOP_ON_ERROR))
				.booleanValue();
	}

	/**
	 * Loads this activity's properties from the JAXB activity.
	 **/
	protected void loadPropertiesFromXml(Activity activity) {

		super.loadPropertiesFromXml(activity);

		Prop[] prop = activity.getProp();
		// Unknown property names are ignored, and for a repeated name the last entry wins.
		for (int i = 0; i < prop.length; i++) {
			if (SERVICE.equals(prop[i].getName())) {
				this.setService(PFlowUtils.getCData(prop[i].getAnyData().trim()));
			} else if (PORT.equals(prop[i].getName())) {
				this.setPort(PFlowUtils.getCData(prop[i].getAnyData().trim()));
			} else if (OPERATION.equals(prop[i].getName())) {
				this.setOperation(PFlowUtils
						.getCData(prop[i].getAnyData().trim()));
			} else if (TARGET_URL.equals(prop[i].getName())) {
				this.setTargetUrl(PFlowUtils
						.getCData(prop[i].getAnyData().trim()));
			} else if (ACTION.equals(prop[i].getName())) {
				this.setAction(PFlowUtils.getCData(prop[i].getAnyData().trim()));
			} else if (STOP_ON_ERROR.equals(prop[i].getName())) {
				// Unlike the other properties, this value is not trimmed before CDATA unwrapping;
				// Boolean.valueOf gives true only for "true" in any case, and false for anything
				// else.
				this.setStopOnError(Boolean.valueOf(PFlowUtils
								.getCData(prop[i].getAnyData())));
			}
		}

	}

	/**
	 * This method returns the JaxB object
	 * 
	 * @return Object - JaxB Object
	 */
	public Activity getJAXBActivityObject() {
		// Appends six SIMPLE props to the base activity, each value wrapped as CDATA and tagged
		// with its Java class name so loadPropertiesFromXml can read them back.
		Activity activity = super.getJAXBActivityObject();
		Prop prop = null;

		prop = new Prop();
		prop.setName(SERVICE);
		prop.setAnyData(PFlowUtils.addCData(getService()));
		prop.setClassName((stringClass == null ? (stringClass = FgaWebService.classForName("java.lang.String"))
								: stringClass).getName());
		prop.setPropType(PropPropType.SIMPLE);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(PORT);
		prop.setAnyData(PFlowUtils.addCData(getPort()));
		prop.setClassName((stringClass == null ? (stringClass = FgaWebService.classForName("java.lang.String"))
								: stringClass).getName());
		prop.setPropType(PropPropType.SIMPLE);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(OPERATION);
		prop.setAnyData(PFlowUtils.addCData(getOperation()));
		prop.setClassName((stringClass == null ? (stringClass = FgaWebService.classForName("java.lang.String"))
								: stringClass).getName());
		prop.setPropType(PropPropType.SIMPLE);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(TARGET_URL);
		prop.setAnyData(PFlowUtils.addCData(getTargetUrl()));
		prop.setClassName((stringClass == null ? (stringClass = FgaWebService.classForName("java.lang.String"))
								: stringClass).getName());
		prop.setPropType(PropPropType.SIMPLE);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(ACTION);
		prop.setAnyData(PFlowUtils.addCData(getAction()));
		prop.setClassName((stringClass == null ? (stringClass = FgaWebService.classForName("java.lang.String"))
								: stringClass).getName());
		prop.setPropType(PropPropType.SIMPLE);
		activity.addProp(prop);

		prop = new Prop();
		prop.setName(STOP_ON_ERROR);
		prop.setAnyData(PFlowUtils.addCData(new Boolean(isStopOnError())
								.toString()));
		prop.setClassName((booleanClass == null ? (booleanClass = FgaWebService.classForName("java.lang.Boolean"))
								: booleanClass).getName());
		prop.setPropType(PropPropType.SIMPLE);
		activity.addProp(prop);

		return activity;
	}
	
    /**
     * Lazily filled caches for the String and Boolean Class objects used as Prop class names.
     */
    static Class stringClass;
    static Class booleanClass;

    static Class classForName(String className) {
      try {
        return Class.forName(className);
      } 
      catch (ClassNotFoundException x) {
        // Rethrows a missing class as an Error, so callers need no checked-exception handling.
        throw new NoClassDefFoundError(x.getMessage());
      }
    }
	
	/**
	 * Records the asynchronous outcome for the polling loop in startActivity: a successful reply
	 * sets responseEnvelope and a failure sets ex.
	 */
	static class MyCallback extends Callback {

		private final FgaWebService outer;
		SOAPEnvelope responseEnvelope;
		Exception ex;

		MyCallback(FgaWebService o) {
			outer = o;
			responseEnvelope = null;
			ex = null;
		}

		public void onComplete(AsyncResult result) {
			// Axis2 invokes this on its own thread; the poller reads the field only after
			// isComplete reports true.
			responseEnvelope = result.getResponseEnvelope();
		}

		public void onError(Exception e) {
			// The captured exception is rethrown by startActivity after the wait finishes.
			ex = e;
		}
	}

};
