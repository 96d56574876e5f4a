/*
 * The static methods make up the in-JVM path. runMethodLocal makes the bean, sets its input
 * properties, calls the method and reads the properties back, and every reflective call goes
 * through invoke so that a bean's own exception arrives wrapped in JavaAdapterException. An
 * instance owns one child process and the two object streams to it, and startProcess must run
 * before runMethod or stopProcess. Each request writes one object and blocks for exactly one
 * reply. In the child, main runs the same local path for each request and answers with either a
 * response or the Throwable, which request rethrows wrapped.
 */
package com.lorrovia.bpm.adapter.server;

import com.lorrovia.bpm.adapter.sdk.BPMAdapterRuntime;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs the method of a Java adapter bean: the bean is made, its input properties are set, the
 * method is called (with the runtime when it takes a BPMAdapterRuntime) and its readable
 * properties come back as JavaAdapterPropertyCmd. The run happens in this JVM (runMethodLocal)
 * or in a separate JVM started with the run options, which runs main() of this class and takes
 * JavaAdapterRequest objects on its standard input, answering JavaAdapterResponse objects on its
 * standard output.
 */
public class JavaAdapterProcess
{
	/**
	 * Never null once constructed. startProcess splits it on whitespace, so an option quoted
	 * around a space becomes two tokens.
	 */
	private final String runOptions;
	/**
	 * Null until startProcess and set back to null by stopProcess, which does nothing while it is
	 * null.
	 */
	private Process process;
	private ObjectOutputStream toProcess;
	private ObjectInputStream fromProcess;

	public JavaAdapterProcess(String runOptions)
	{
		this.runOptions = runOptions == null ? "" : runOptions;
	}

	public static Object makeBean(String className) throws Exception
	{
		// Needs an accessible no-argument constructor. Any exception that constructor throws
		// passes through unwrapped.
		return Class.forName(className).newInstance();
	}

	public static void setBeanProperties(Object bean, Vector propertyCmds) throws Exception
	{
		BeanInfo info = Introspector.getBeanInfo(bean.getClass());
		PropertyDescriptor[] pds = info.getPropertyDescriptors();
		// A null vector sets no properties.
		for (int i = 0; propertyCmds != null && i < propertyCmds.size(); i++) {
			JavaAdapterPropertyCmd cmd = (JavaAdapterPropertyCmd) propertyCmds.elementAt(i);
			Method setter = null;
			for (int p = 0; p < pds.length; p++) {
				// Names match case-insensitively, and the last matching writable descriptor wins.
				// For example, a command named "AMOUNT" finds the "amount" property and its
				// setAmount.
				if (pds[p].getName().equalsIgnoreCase(cmd.getName()) && pds[p].getWriteMethod() != null) {
					setter = pds[p].getWriteMethod();
				}
			}
			// One unknown name fails the whole call, but setters for earlier commands have already
			// run on the bean.
			if (setter == null) {
				throw new JavaAdapterProcessException("Bean " + bean.getClass().getName() + " has no property " + cmd.getName());
			}
			Object value = cmd.getValue();
			Class type = setter.getParameterTypes()[0];
			// A non-String value for a String setter is converted with toString, so Integer 42
			// becomes "42". Any other mismatch is left to Method.invoke, which throws
			// IllegalArgumentException.
			if (type == String.class && value != null && !(value instanceof String)) {
				value = value.toString();
			}
			invoke(setter, bean, new Object[] { value });
		}
	}

	public static void runBean(Object bean, String methodName, BPMAdapterRuntime runtime) throws Exception
	{
		// getMethods lists only public methods, inherited ones included, in no specified order.
		// The first overload that fits runs, so a bean with both forms may get either one.
		Method[] methods = bean.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (!methods[i].getName().equals(methodName)) {
				continue;
			}
			Class[] params = methods[i].getParameterTypes();
			if (params.length == 0) {
				invoke(methods[i], bean, new Object[0]);
				return;
			}
			// A parameter of type BPMAdapterRuntime or any supertype, Object included, accepts the
			// runtime.
			if (params.length == 1 && params[0].isAssignableFrom(BPMAdapterRuntime.class)) {
				invoke(methods[i], bean, new Object[] { runtime });
				return;
			}
		}
		throw new JavaAdapterProcessException("Bean " + bean.getClass().getName() + " has no method " + methodName
			+ "() or " + methodName + "(BPMAdapterRuntime)");
	}

	public static Vector getBeanProperties(Object bean) throws Exception
	{
		Vector result = new Vector();
		// Using Object as the stop class drops the "class" property. Every readable property comes
		// back, including those that were set as input.
		PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors();
		for (int i = 0; i < pds.length; i++) {
			if (pds[i].getReadMethod() != null) {
				result.addElement(new JavaAdapterPropertyCmd(pds[i].getName(), invoke(pds[i].getReadMethod(), bean, new Object[0])));
			}
		}
		return result;
	}

	public static Vector runMethodLocal(String className, String methodName, Vector propertyCmds, BPMAdapterRuntime runtime)
		throws Exception
	{
		Object bean = makeBean(className);
		setBeanProperties(bean, propertyCmds);
		runBean(bean, methodName, runtime);
		return getBeanProperties(bean);
	}

	/**
	 * Only InvocationTargetException is unwrapped. IllegalAccessException and
	 * IllegalArgumentException from invoke propagate as they are.
	 */
	private static Object invoke(Method m, Object bean, Object[] args) throws Exception
	{
		try {
			return m.invoke(bean, args);
		} catch (InvocationTargetException e) {
			throw new JavaAdapterException(e.getTargetException());
		}
	}

	/** Starts the separate JVM: java [run options] JavaAdapterProcess, with this class path unless the options name one. */
	public void startProcess() throws Exception
	{
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		StringTokenizer st = new StringTokenizer(runOptions);
		while (st.hasMoreTokens()) {
			cmd.add(st.nextToken());
		}
		// Only the exact tokens "-cp" and "-classpath" count. For example, the options "-Xmx256m"
		// give java -Xmx256m -cp <this class path> JavaAdapterProcess.
		if (!cmd.contains("-cp") && !cmd.contains("-classpath")) {
			cmd.add("-cp");
			cmd.add(System.getProperty("java.class.path"));
		}
		cmd.add(JavaAdapterProcess.class.getName());
		process = Runtime.getRuntime().exec((String[]) cmd.toArray(new String[cmd.size()]));
		// main also sends the child's System.out to this error stream.
		new ErrorStreamGobbler(process.getErrorStream(), "ERROR").start();
		// Flushing writes the stream header before the input stream is opened. The
		// ObjectInputStream constructor blocks until the peer's header arrives, and main writes
		// its header first as well, so neither side waits on the other.
		toProcess = new ObjectOutputStream(process.getOutputStream());
		toProcess.flush();
		fromProcess = new ObjectInputStream(process.getInputStream());
		// A ping round trip, so a child that fails to start fails here and not in the first
		// runMethod.
		request(new JavaAdapterRequest(JavaAdapterRequest.PING_TYPE));
	}

	public Vector runMethod(String className, String methodName, Vector propertyCmds) throws Exception
	{
		JavaAdapterRequest req = new JavaAdapterRequest(JavaAdapterRequest.RUN_METHOD_TYPE);
		req.className = className;
		req.methodName = methodName;
		req.propertyCmds = propertyCmds;
		// An exception from the bean comes back through request as a JavaAdapterException.
		return request(req).propertyCmds;
	}

	public void stopProcess() throws Exception
	{
		if (process != null) {
			// main answers STOP before it returns, so the reply is read first and only then is the
			// exit awaited.
			request(new JavaAdapterRequest(JavaAdapterRequest.STOP_TYPE));
			process.waitFor();
			process = null;
		}
	}

	private JavaAdapterResponse request(JavaAdapterRequest req) throws Exception
	{
		toProcess.writeObject(req);
		toProcess.flush();
		// A Throwable reply from the child is rethrown wrapped. Anything else must be a
		// JavaAdapterResponse, or the cast fails.
		Object reply = fromProcess.readObject();
		if (reply instanceof Throwable) {
			throw new JavaAdapterException((Throwable) reply);
		}
		return (JavaAdapterResponse) reply;
	}

	/** The separate adapter JVM: answers requests until a stop request or the end of its input. */
	public static void main(String[] args) throws Exception
	{
		// The stream is opened on the real standard output and its header flushed before
		// System.out is redirected. Redirecting keeps anything a bean prints out of the object
		// stream.
		ObjectOutputStream out = new ObjectOutputStream(System.out);
		out.flush();
		System.setOut(System.err);
		ObjectInputStream in = new ObjectInputStream(System.in);
		SeparateAdapterRuntime runtime = new SeparateAdapterRuntime();
		while (true) {
			// At the end of input, readObject throws and main ends with that exception.
			JavaAdapterRequest req = (JavaAdapterRequest) in.readObject();
			JavaAdapterResponse resp = new JavaAdapterResponse();
			Object reply = resp;
			// Only a run request does any work. PING and STOP get an empty response.
			if (req.type == JavaAdapterRequest.RUN_METHOD_TYPE) {
				try {
					resp.propertyCmds = runMethodLocal(req.className, req.methodName, req.propertyCmds, runtime);
				} catch (JavaAdapterException e) {
					// The bean's own exception is sent unwrapped, and request wraps it again on
					// the parent side.
					reply = e.getTarget();
				} catch (Exception e) {
					reply = e;
				}
			}
			// The reply must be serializable, including every field of a Throwable that is sent
			// back.
			out.writeObject(reply);
			out.flush();
			if (req.type == JavaAdapterRequest.STOP_TYPE) {
				return;
			}
		}
	}
}
