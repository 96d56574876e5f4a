package com.lorrovia.bpm.adapter.sdk;

/**
 * This class defines the interface for all adapter classes within the BPM 
 * engine.  An implementor must contain the following interface for each method
 * to be executed within an adapter activity.
 * 

<pre>
<i>MethodName</i></pre>
 * &lt;Param1&gt;
 *           .                   <i>Function</i>
 *           .                 Returns
 * &lt;ParamN&gt;
 *
 */
public interface BPMAdapter
{
	/**
	 * Interface fields are implicitly public, static and final. With no methods declared,
	 * implementing this only marks a class as an adapter.
	 */
	final public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/sdk/Attic/BPMAdapter.java,v 1.3.6.1 2006/12/19 18:49:21 jdoe Exp $";
}
