package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.type.Period;
import com.lorrovia.rdtech.util.UnivCfg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *  Contiene i metodi per ricavare un Period dalla
 *  sua rappresentazione in formato utente o per
 *  ricavare la sua rappresentazione utente.
 */
public class
UserPeriod extends Period
{
    /**
     * Costruisce a partire da una data in formato String 
     */
    public
    UserPeriod(String d)
    {
	super(d);
    }
    
    /**
     *  Contruisce a partire da una data in formato utente.
     *  @param d       - data in formato utente
     *  @param pattern - pattern di rappresentazione: '3' = yyyyMM o yyMM,
     *                   altrimenti yyyy?MM o yy?MM con separatore
     *  @param sep     - carattere di separazione
     */
    UserPeriod(String d, String pattern, String sep)
    {
	int m;   
	int a;   
	
	// Only '3' is told apart. Every other pattern reads a separated form.
	switch(pattern.charAt(0))
	{
	case '3' :
	    // Accepted lengths are 6 (ccyymm) and 4 (yymm). Any other length throws
	    // IllegalArgumentException.
	    if(d.length() == 6)
	    {
		a = Integer.parseInt(d.substring(0,4));
		// Months are kept 0-based, e.g. "202403" gives a = 2024 and m = 2.
		m = Integer.parseInt(d.substring(4,6)) - 1;
	    }
	    else if(d.length() == 4)
	    {
		Calendar cal = completeDateCentury(d, "yyMM");
		a = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH);
	    }
	    else
	    {
		throw new IllegalArgumentException("Invalid Date: " +
						   d);
	    }
	    break;
	default  : 
	    // In the 7-character form the character at index 4 is skipped and is not compared with
	    // sep.
	    if(d.length() == 7)
	    {
		a = Integer.parseInt(d.substring(0,4));
		m = Integer.parseInt(d.substring(5,7)) - 1;
	    }
	    else if(d.length() == 5)
	    {
		Calendar cal = completeDateCentury(d, "yy" + sep + "MM");
		a = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH);
	    }
	    else
	    {
		throw new IllegalArgumentException("Invalid Date: " +
						   d);
	    }
	}
	super.set(a,m);
    }
    
    /**
     *  Restituisce la rappresentazione utente di un Period.
     */
    public String
    userFormat(String pattern, String sep)
    {
	// stringFormat is read as ccyymm, so c holds all four year digits.
	String ccyymm = stringFormat();
	String c = ccyymm.substring(0,4);
	String m = ccyymm.substring(4,6);
	String f = "";
	
	StringBuilder format = new StringBuilder("");
	
	// Pattern '3' gives ccyymm; every other pattern gives ccyy, then sep, then mm.
	switch(pattern.charAt(0))
	{
	case '3' : format.append(c).append(m); break;
	default  : format.append(c).append(sep).append(m).toString();
	}
	return format.toString();
    }

    /**
     * Completa l'anno secolo
     */
    private Calendar
    completeDateCentury(String d, String pattern)
    {
	// Resolves a two-digit year with the same CENTURY window as UserDateYMD. Non-lenient parsing
	// rejects month 13.
	SimpleDateFormat usrDateFormat = new SimpleDateFormat();   
	String value = UnivCfg.getProperty("CENTURY");
	// use default if invalid
	Calendar cal = Calendar.getInstance();
	int century = cal.get(Calendar.YEAR) - 2000 + 5;
	if (value == null)
	    century = cal.get(Calendar.YEAR) - 2000 + 5;
	else
	    century = Integer.parseInt(value);
	if (century < 0 || century > 99)
	    century = cal.get(Calendar.YEAR) - 2000 + 5;
	cal.set(Calendar.MONTH, Calendar.JANUARY);
	cal.set(Calendar.DAY_OF_MONTH, 1);
	cal.set(Calendar.YEAR, century + 1900);
	usrDateFormat.applyPattern(pattern);
	usrDateFormat.set2DigitYearStart(cal.getTime());
	Date currentTime = null;
	try
	{
	    usrDateFormat.setLenient(false);
	    currentTime = usrDateFormat.parse(d);
	} catch(ParseException p)
	{
	    throw new IllegalArgumentException("Invalid Date: " + d);
	}
	cal.setTime(currentTime);
	return cal;
    }

}
