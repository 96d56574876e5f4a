/*
 * Defines closed lists of allowed coded values for fields. Each nested subclass fills the shared
 * entries map, which pairs every code with a message resource key, and overrides two methods. One
 * returns a regular expression that accepts the codes, and the other returns the key of the
 * message shown when a value fails it. The base class supplies a null mask and a generic message
 * key, and its private constructor limits subclasses to those declared here. The mask is a
 * separate literal from the map keys, so adding a code needs both the map entry and the mask
 * widened.
 */
package com.lorrovia.bpm.db.model.autogen;

import java.util.TreeMap;

public class ValueList {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/ValueList.java,v 1.1.12.1.2.4.2.1 2010/06/08 21:53:55 devuser2 Exp $";
	/**
	 * Private, so only the nested lists below can be created; each one calls it implicitly before
	 * filling entries.
	 */
	private ValueList() {
	}

	/**
	 * Default only; every subclass below overrides it with a pattern built from its own codes.
	 */
	public String getMask()
	{
		return null;
	}
	
	/**
	 * Fallback key; each subclass returns its own key of the form valueList.<list>.validation.msg
	 * instead.
	 */
	public String getValidationMsgId()
	{
		return "global.error.validation.generic";
	}
	
	/**
	 * Initialized before any subclass constructor body runs, so the puts in those constructors
	 * always find a map. As a TreeMap it iterates codes in string order, not numeric order, and a
	 * repeated put for the same code keeps only the last message key.
	 */
	public TreeMap entries = new TreeMap();
	
	static public class PlobCategory extends ValueList
	{
		public PlobCategory()
		{
			entries.put("LU",	"valueList.plobCategory.lu");
		}
		public String getMask()
		{
			return "LU";
		}
		public String getValidationMsgId()
		{
			return "valueList.plobCategory.validation.msg";
		}
	}


	static public class SetupSystemType extends ValueList
	{
		public SetupSystemType()
		{
			entries.put("GLOBAL",	"valueList.setupSystemType.global");
			entries.put("WFCONFIG",	"valueList.setupSystemType.wfconfig");
		}
		public String getMask()
		{
			// Plain alternation of the two codes, without the ^ and $ anchors that the
			// one-character masks below use.
			return "GLOBAL|WFCONFIG";
		}
		public String getValidationMsgId()
		{
			return "valueList.setupSystemType.validation.msg";
		}
	}

	static public class SystemType extends ValueList
	{
		public SystemType()
		{
			// The empty code maps to a null message key. As the smallest string it is the first
			// key in iteration, and no branch of the mask below accepts it.
			entries.put("",			null);
			entries.put("ERP",		"valueList.systemType.erp");
			entries.put("SPO",		"valueList.systemType.spo");
			entries.put("LANDMARK",	"valueList.systemType.landmark");
		}
		public String getMask()
		{
			return "ERP|SPO|LANDMARK";
		}
		public String getValidationMsgId()
		{
			return "valueList.systemType.validation.msg";
		}
	}

	static public class VariableType extends ValueList
	{
		public VariableType()
		{
			// The eight digit codes 0 to 7 are exactly what the one-character class in the mask
			// accepts.
			entries.put("0",	"valueList.variableType.boolean");
			entries.put("1",	"valueList.variableType.int");
			entries.put("2",	"valueList.variableType.double");
			entries.put("3",	"valueList.variableType.string");
			entries.put("4",	"valueList.variableType.date");
			entries.put("5",	"valueList.variableType.long");
			entries.put("6",	"valueList.variableType.object");
			entries.put("7",	"valueList.variableType.array");
		}
		public String getMask()
		{
			return "^[01234567]$";
		}
		public String getValidationMsgId()
		{
			return "valueList.variableType.validation.msg";
		}
	}

	static public class MetricsStatus extends ValueList
	{
		public MetricsStatus()
		{
			// As in SystemType, an empty code with a null key comes first, and the one-character
			// mask does not accept the empty string.
			entries.put("",		null);
			entries.put("1",	"valueList.metricsStatus.waiting");
			entries.put("2",	"valueList.metricsStatus.actionTaken");
			entries.put("3",	"valueList.metricsStatus.reAssigned");
			entries.put("4",	"valueList.metricsStatus.notAssigned");
		}
		public String getMask()
		{
			return "^[1234]$";
		}
		public String getValidationMsgId()
		{
			return "valueList.metricsStatus.validation.msg";
		}
	}

	static public class QueueTaskStatus extends ValueList
	{
		public QueueTaskStatus()
		{
			// Same codes and mask as MetricsStatus; only the message keys differ.
			entries.put("",		null);
			entries.put("1",	"valueList.queueTaskStatus.waiting");
			entries.put("2",	"valueList.queueTaskStatus.actionTaken");
			entries.put("3",	"valueList.queueTaskStatus.reAssigned");
			entries.put("4",	"valueList.queueTaskStatus.notAssigned");
		}
		public String getMask()
		{
			return "^[1234]$";
		}
		public String getValidationMsgId()
		{
			return "valueList.queueTaskStatus.validation.msg";
		}
	}

	static public class QueueDisplayStatus extends ValueList
	{
		public QueueDisplayStatus()
		{
			entries.put("1",	"valueList.queueDisplayStatus.waiting");
			entries.put("2",	"valueList.queueDisplayStatus.informed");
			entries.put("3",	"valueList.queueDisplayStatus.pending");
			entries.put("4",	"valueList.queueDisplayStatus.inProgress");
			// Code 8 follows 4 with no 5 to 7, and the class [12348] in the mask lists exactly
			// these five digits.
			entries.put("8",	"valueList.queueDisplayStatus.canceled");
		}
		public String getMask()
		{
			return "^[12348]$";
		}
		public String getValidationMsgId()
		{
			return "valueList.queueDisplayStatus.validation.msg";
		}
	}

	static public class YesNo extends ValueList
	{
		public YesNo()
		{
			entries.put("N",	"valueList.yesNo.no");
			entries.put("Y",	"valueList.yesNo.yes");
		}
		public String getMask()
		{
			return "^[NY]$";
		}
		public String getValidationMsgId()
		{
			return "valueList.yesNo.validation.msg";
		}
	}

	static public class MsgType extends ValueList
	{
		public MsgType()
		{
			entries.put("E",	"valueList.msgType.error");
			entries.put("L",	"valueList.msgType.log");
		}
		public String getMask()
		{
			return "^[EL]$";
		}
		public String getValidationMsgId()
		{
			return "valueList.msgType.validation.msg";
		}
	}

	static public class WfStatus extends ValueList
	{
		public WfStatus()
		{
			entries.put("1",	"valueList.wfStatus.ready");
			entries.put("2",	"valueList.wfStatus.inProgress");
			entries.put("3",	"valueList.wfStatus.failed");
			entries.put("4",	"valueList.wfStatus.completed");
			entries.put("5",	"valueList.wfStatus.cancelRequested");
			entries.put("6",	"valueList.wfStatus.cancelInProgress");
			entries.put("7",	"valueList.wfStatus.cancelFailed");
			entries.put("8",	"valueList.wfStatus.cancelCompleted");
			// Two-digit codes sort between "2" and "3" in the TreeMap, so iteration runs 1, 2, 25,
			// 26, 27, 28, 29, 3, 4, 5, 6, 7, 8.
			entries.put("25",	"valueList.wfStatus.lpsTriggered");
			entries.put("26",	"valueList.wfStatus.lpsCancelInitiated");
			entries.put("27",	"valueList.wfStatus.lpsTriggerReqFailed");
			entries.put("28",	"valueList.wfStatus.lpsCancelReqFailed");
			entries.put("29",	"valueList.wfStatus.lpsCancelRequested");
		}
		public String getMask()
		{
			// The first branch accepts a single digit from 1 to 8, and the other branches the
			// codes 25 to 29, which together cover every key in the map above.
			return "^[12345678]$|25|26|27|28|29";
		}
		public String getValidationMsgId()
		{
			return "valueList.wfStatus.validation.msg";
		}
	}

	static public class DefinedBy extends ValueList
	{
		public DefinedBy()
		{
			entries.put("L",	"valueList.definedBy.lawson");
			entries.put("N",	"valueList.definedBy.nonLawson");
		}
		public String getMask()
		{
			return "^[LN]$";
		}
		public String getValidationMsgId()
		{
			return "valueList.definedBy.validation.msg";
		}
	}

	static public class WriteHistory extends ValueList
	{
		public WriteHistory()
		{
			// Same Y and N codes and mask as YesNo; only the message keys differ.
			entries.put("N",	"valueList.writeHistory.delete");
			entries.put("Y",	"valueList.writeHistory.write");
		}
		public String getMask()
		{
			return "^[NY]$";
		}
		public String getValidationMsgId()
		{
			return "valueList.writeHistory.validation.msg";
		}
	}

	static public class ProcessStatus3 extends ValueList
	{
		public ProcessStatus3()
		{
			entries.put("A",	"valueList.processStatus3.active");
			entries.put("I",	"valueList.processStatus3.inactive");
		}
		public String getMask()
		{
			return "^[AI]$";
		}
		public String getValidationMsgId()
		{
			return "valueList.processStatus3.validation.msg";
		}
	}

	static public class ProcessStatus2 extends ValueList
	{
		public ProcessStatus2()
		{
			entries.put("1",	"valueList.processStatus2.enabled");
			entries.put("2",	"valueList.processStatus2.disabled");
			entries.put("3",	"valueList.processStatus2.ignored");
		}
		public String getMask()
		{
			// Three codes here against two in ProcessStatus, so the two lists are not
			// interchangeable even though they share codes 1 and 2.
			return "^[123]$";
		}
		public String getValidationMsgId()
		{
			return "valueList.processStatus2.validation.msg";
		}
	}

	static public class ProcessStatus extends ValueList
	{
		public ProcessStatus()
		{
			entries.put("1",	"valueList.processStatus.enabled");
			entries.put("2",	"valueList.processStatus.disabled");
		}
		public String getMask()
		{
			return "^[12]$";
		}
		public String getValidationMsgId()
		{
			return "valueList.processStatus.validation.msg";
		}
	}

	static public class FieldType extends ValueList
	{
		public FieldType()
		{
			entries.put("A",	"valueList.fieldType.alpha");
			entries.put("N",	"valueList.fieldType.numeric");
		}
		public String getMask()
		{
			return "^[AN]$";
		}
		public String getValidationMsgId()
		{
			return "valueList.fieldType.validation.msg";
		}
	}

}
