/*
 * Serves as the base for the entity detail classes, holding the back-link to their key and
 * offering static helpers. The helpers compare fields while tolerating nulls and convert Calendar,
 * Date and Locale values to and from compact strings: eight-digit year-month-day dates, six-digit
 * hour-minute-second times and underscore-joined locales. The Date versions wrap the Calendar ones
 * through a GregorianCalendar in the default time zone.
 */
package com.lorrovia.bpm.db.model.helper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class IDetail implements Serializable{

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/IDetail.java,v 1.5.6.1.2.1 2008/07/04 03:18:29 akent Exp $";

	/**
	 * Set by each Key constructor or clone, so that a detail and its key reference each other.
	 */
	IKey key;

public IKey getIKey(){
	return key;
}//end getIKey

/**
 * Two nulls are equal and a single null is not; otherwise the first value's equals decides.
 */
public static boolean fieldsEqual(Object f1, Object f2){

	if((f1==null)&&(f2==null)){
		return true;
	}

	if((f1==null)||(f2==null)){
		return false;
	}

	return f1.equals(f2);

}//end fieldsEqual


	public static Calendar timeStringsToCalendar(String miniMillenium,String miniTime){

		// A null or wrong-length date or time is replaced by zeros rather than rejected, but a
		// right-length string with non-digits still makes Integer.parseInt throw
		// NumberFormatException.
		if((miniMillenium==null)||(miniMillenium.length()!=8)){

			miniMillenium = "00000000";

		}//end if

		if((miniTime==null)||(miniTime.length()!=6)){

			miniTime = "000000";

		}//end if

		String year = miniMillenium.substring(0,4);
		String month = miniMillenium.substring(4,6);
		String day = miniMillenium.substring(6,8);

		String hour = miniTime.substring(0,2);
		String minute = miniTime.substring(2,4);
		String second = miniTime.substring(4,6);

		// Calendar months are zero-based, so the digits 01 become 0; the lenient GregorianCalendar
		// rolls out-of-range fields over instead of throwing.
		int iMonth = Integer.parseInt(month) - 1;
		int iDay = Integer.parseInt(day);
		int iYear = Integer.parseInt(year);

		int iHour = Integer.parseInt(hour);
		int iMinute = Integer.parseInt(minute);
		int iSecond = Integer.parseInt(second);


		return new GregorianCalendar(iYear,iMonth,iDay,iHour,iMinute,iSecond);

	}//end timeStringsToCalendar

	public static Date timeStringsToJavaDate(String miniMillenium,String miniTime){

		return timeStringsToCalendar(miniMillenium,miniTime).getTime();

	}//end timeStringsToJavaDate

	public static String calendarToDateString(Calendar when){

		// Adds one back to the zero-based month, then pads month and day to two digits and the
		// year to four, so year 987 gives 0987.
		int intMonth = when.get(Calendar.MONTH) + 1;

		int intDay = when.get(Calendar.DAY_OF_MONTH);

		int intYear = when.get(Calendar.YEAR);

		String month = null; //defined to return
		String day = null; //defined to return
		String year = null; //defined to return
		String result = null; //defined to return

		if(intMonth < 10)
			month = "0"+intMonth;
		else
			month = ""+intMonth;

		if(intDay < 10)
			day = "0"+intDay;
		else
			day = ""+intDay;

		year = ""+intYear;

			while(year.length()<4)
				year = "0"+year;

		result = year+month+day;

		return result;
	}

	public static String calendarToTimeString(Calendar when){

		int internalValue = 0; //used to recover properties from GregorianCalendar
		String min = null; //defined to return
		String sec = null; //defined to return
		String hour = null; //defined to return
		String result = null; //defined to return

		internalValue = when.get(Calendar.MINUTE);
		if(internalValue < 10)
			min = "0"+internalValue;
		else
			min = ""+internalValue;

		internalValue = when.get(Calendar.SECOND);
		if(internalValue < 10)
			sec = "0"+internalValue;
		else
			sec = ""+internalValue;

		// HOUR_OF_DAY gives the 0 to 23 clock; each part is padded to two digits and joined as
		// hour, minute, second.
		internalValue = when.get(Calendar.HOUR_OF_DAY);
		if(internalValue < 10)
			hour = "0"+internalValue;
		else
			hour = ""+internalValue;

		result =  hour+min+sec;

		return result;
	}

	public static String javaDateToDateString(Date when){

		Calendar c = new GregorianCalendar();
		c.setTime(when);
		return calendarToDateString(c);
	}

	public static String javaDateToTimeString(Date when){

		Calendar c = new GregorianCalendar();
		c.setTime(when);
		return calendarToTimeString(c);

	}

	public static String javaLocaleToLocaleString(Locale l) {
	// Joins the three parts even when some are empty, so a language-and-country locale without a
	// variant yields en_US_; a null locale yields null.
	String _rV = null;
	if(l != null)
		_rV = l.getLanguage() + "_" + l.getCountry() + "_" + l.getVariant();
	return _rV;
	}

	public static Locale localeStringToJavaLocale(String miniLocale)
	{
	String language = null, country = null, variant = ""; //defined to return
	Locale _rV = null;
	if(miniLocale != null) {
		int index1 = -1, index2 = -1;
		// With no underscore, language and country stay null, the Locale constructor throws and
		// the catch returns the default locale; en_US_ splits into en and US, and the increment
		// past the second underscore leaves the variant empty.
		if( (index1 = miniLocale.indexOf("_")) != -1 ) {
		language = miniLocale.substring( 0, index1 );
		if( (index2 = miniLocale.indexOf("_", index1 + 1)) == -1 )
			index2 = miniLocale.length();
		country = miniLocale.substring( index1 + 1, index2 );
		if(++index2 < miniLocale.length() )
			variant = miniLocale.substring( index2 );
		}
		try {
		_rV = new Locale(language, country, variant );
		}catch(Exception e) {
		_rV = Locale.getDefault();
		}
	}
	return _rV;
	}

	//testing...
	public static void main(String[] args) {
	// Expects exactly one locale string; otherwise it prints usage and exits with status -1.
	if(args.length != 1) {
		System.out.println("USAGE: java IDetail <en_US>");
		System.exit(-1);
	}

	Locale myLoc = localeStringToJavaLocale(args[0]);
	System.out.println("Locale Language = " + myLoc.getLanguage());
	System.out.println("Locale Country = " + myLoc.getCountry());
	System.out.println("Locale Variant = " + myLoc.getVariant());
	}
}
