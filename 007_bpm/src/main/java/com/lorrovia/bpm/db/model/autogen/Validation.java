/*
 * Describes field validation rules as small objects, one nested subclass per rule kind. Each
 * subclass stores the parameters of its rule, and its toString returns the lowercase keyword
 * naming that kind. Date and time rules keep a format pattern, and masks keep a regular expression
 * plus an optional message resource id. Range and length rules keep integer bounds. Because the
 * base constructor is private, the set of rule kinds is fixed by the classes declared here.
 */
package com.lorrovia.bpm.db.model.autogen;

public class Validation {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/Validation.java,v 1.1.12.1 2006/12/19 18:50:51 devuser1 Exp $";

	/**
	 * Private, so only the nested classes below can subclass this type, and no other code can
	 * create a bare rule or add a new kind.
	 */
	private Validation() {
	}

	static public class Byte extends Validation {
		/**
		 * The keyword is the only thing that tells rule kinds apart through toString; for example
		 * new Validation.Integer().toString() gives "integer".
		 */
		public String toString() {
			return "byte";
		}
	}

	static public class Short extends Validation {
		public String toString() {
			return "short";
		}
	}

	static public class Integer extends Validation {
		public String toString() {
			return "integer";
		}
	}
	
	static public class Long extends Validation {
		public String toString() {
			return "long";
		}
	}
	
	static public class Float extends Validation {
		
		public String toString() {
			return "float";
		}
	}
	
	static public class Double extends Validation {
		public String toString() {
			return "double";
		}
	}

	static public class Date extends Validation {
		/**
		 * Never null after construction, because both constructors route through the one-argument
		 * form, which replaces null with the empty string.
		 */
		String datePattern;
		
		public Date() {
			this(null);
		}

		public Date(String datePattern) {
			if (datePattern == null)
				datePattern = "";
			this.datePattern = datePattern;
		}
		
		public String toString() {
			return "date";
		}
	}
	
	static public class Time extends Validation {
		String timePattern;
		
		public Time() {
			this(null);
		}

		/**
		 * Same null handling as Date, so timePattern is also never null.
		 */
		public Time(String timePattern) {
			if (timePattern == null)
				timePattern = "";
			this.timePattern = timePattern;
		}
		
		public String toString() {
			return "time";
		}
	}

	static public class Email extends Validation {
		public String toString() {
			return "email";
		}
	}

	static public class Mask extends Validation {
		public String mask;
		/**
		 * Null when no id was passed or when the passed id is only whitespace; for example "  "
		 * trims to length 0 and is stored as null.
		 */
		public String msgResourceId;

		public Mask(String mask) {
			this(mask, null);
		}

		public Mask(String mask, String msgResourceId) {
			this.mask = mask;
			// a blank resource id counts as none
			if (msgResourceId != null && msgResourceId.trim().length() == 0)
				msgResourceId = null;
			this.msgResourceId = msgResourceId;
		}

		public String toString() {
			return "mask";
		}// mask
	}

	/**
	 * A mask preset to a single Y or N character with its own message id; toString is inherited,
	 * so it still reports "mask".
	 */
	static public class YesNoMask extends Mask {
		public YesNoMask() {
			super("^[YN]$","global.error.validation.yesNoField");
		}
	}

	static public class Range extends Validation {
		public int minValue;
		public int maxValue;

		/**
		 * Both bounds are stored as given, and nothing checks that minValue is at most maxValue.
		 */
		public Range(int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		public String toString() {
			return "range";
		}
	}

	static public class MaxLength extends Validation {
		public int size;

		/**
		 * The limit is stored as given, with no check against zero or negative sizes; MinLength
		 * below does the same.
		 */
		public MaxLength(int size) {
			this.size = size;
		}

		public String toString() {
			return "maxlength";
		}
	}

	static public class MinLength extends Validation {
		public int size;

		public MinLength(int size) {
			this.size = size;
		}

		public String toString() {
			return "minlength";
		}
	}

	/**
	 * Package-private shared instances with fixed patterns, built once when the class loads.
	 */
	static final Date LawsonDate = new Date("MMddyyyy");
	static final Time LawsonTime = new Time("HHmmss");
}
