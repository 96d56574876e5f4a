/*
 * Supplies the conversion base for custom adapter steps. The constructors fix the bean class and
 * call method that every converted activity will get. The one-argument form falls back to
 * GenericCPPAdapter and callAdapterMethod. setCommonAttributes then sets the superclass attributes
 * and stamps these two values, plus stop-on-error, onto the activity.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaCustomAdapter;

public class CustomAdapterBase extends AdapterBase {
	// CVS - Place holder for version info obtained from CVS
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/CustomAdapterBase.java,v 1.3.6.1 2006/12/19 18:50:25 devuser Exp $";

	protected final String StringClassName = "java.lang.String";
	protected final String STRING_DISPLAY_TYPE = "String";

	private String beanClass;
	private String callMethod;

	/**
	 * Used when the step names no bean, so the activity is routed through the generic adapter's
	 * callAdapterMethod.
	 */
	public CustomAdapterBase(String function) {
		this(function, "com.lorrovia.bpm.adapter.sdk.GenericCPPAdapter", "callAdapterMethod");
	}

	public CustomAdapterBase(String function, String clsName, String methodName) {
		super(function);
		beanClass = clsName;
		callMethod = methodName;
	}

	/**
	 * The activity passed in must be an FgaCustomAdapter, because the cast after the superclass
	 * call throws ClassCastException for any other activity type.
	 */
	protected void setCommonAttributes(FgActivity fgActivity, BciProcDetail detail) {
		super.setCommonAttributes(fgActivity, detail);
		FgaCustomAdapter fga = (FgaCustomAdapter) fgActivity;
		fga.setBeanClass(beanClass);
		fga.setCallMethod(callMethod);
		fga.setStopOnError(true);
	}

}
