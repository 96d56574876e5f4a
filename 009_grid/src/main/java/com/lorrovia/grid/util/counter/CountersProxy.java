/*
 * Declares a remote-callable interface for reading counters, in four forms: one counter by key, a
 * group tree, a flat name-to-value map, or either of the last two limited to a named group,
 * optionally including hidden counters. Results come back as plain public-field holder classes
 * that implement Serializable with a fixed serialVersionUID. CounterGroupInfo nests subgroups and
 * counters in lists that start empty. CounterInfo carries one counter's value, unit and min/max OK
 * bounds. Every method declares ProxyException.
 */
package com.lorrovia.grid.util.counter;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@API
public interface CountersProxy {
	static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/counter/CountersProxy.java $";

	CounterInfo getCounter(String counterKey) throws ProxyException;

	CounterGroupInfo getCounters() throws ProxyException;

	CounterGroupInfo getCounters(String groupName, boolean incHidden) throws ProxyException;

	Map<String,Long> getCounterValues() throws ProxyException;

	Map<String,Long> getCounterValues(String groupName, boolean incHidden) throws ProxyException;

	/**
	 * Tree node for a group; both lists start empty, so callers can append without null checks.
	 */
	public static class CounterGroupInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String groupName;
		public List<CounterGroupInfo> subGroups = new ArrayList<CounterGroupInfo>();
		public List<CounterInfo> counters = new ArrayList<CounterInfo>();

		public CounterGroupInfo(String groupName) {
			this.groupName = groupName;
		}
	}

	/**
	 * Snapshot of one counter, with its key, the group it belongs to, and its value together with
	 * its unit and its min/max OK bounds.
	 */
	public static class CounterInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String counterKey;
		public String groupName;
		public String name;
		public Counter.Unit unit;
		public long value;
		public long minOkValue;
		public long maxOkValue;
		public String description;

		public CounterInfo(String counterKey, String groupName, String name, Counter.Unit unit, long value, long minOkValue,
				long maxOkValue, String description) {
			this.counterKey = counterKey;
			this.groupName = groupName;
			this.name = name;
			this.unit = unit;
			this.value = value;
			this.minOkValue = minOkValue;
			this.maxOkValue = maxOkValue;
			this.description = description;
		}

		/**
		 * For example, name "hits", value 5 and unit U with group "g" and key "k" give "hits 5 U
		 * group=g key=k".
		 */
		public String toString() {
			return name + " " + value + " " + unit + " group=" + groupName + " key=" + counterKey;
		}
	}
}
