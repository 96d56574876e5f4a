package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.type.DateYMD;
import com.lorrovia.rdtech.util.UnivCfg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Essi'UserDateYMD' contiene i metodi per ricavare una 'DateYMD' dalla
 * sua rappresentazione in formato utente o per ricavare la rappresentazione
 * utente di una 'DateYMD'.
 *
 */
public class
UserDateYMD extends DateYMD
{
    /**
     * Costruisce a partire da una data in formato String 
     */
    public
    UserDateYMD(String d)
    {
	super(d);
    }
    
    /**
     * Costruisce a partire da una data in formato utente.
     * @param d       - data in formato utente
     * @param pattern - schema di rappresentazione utente: '1' = dd MM yyyy,
     *                  '2' = yyyy MM dd, '3' = yyyyMMdd, altrimenti MM dd yyyy
     * @param sep     - carattere di separazione tra - , ; caso di rappresentazione
     *                  con separatore
     * @param test    - se true una data non valida non solleva eccezioni
     */
    UserDateYMD(String d, String pattern, String sep, boolean test)
    {
	super();
	StringBuilder format = new StringBuilder("");
	
	// "00000000" is taken as the low date before the pattern is read, so it is accepted in every
	// format and never parsed.
	if(d.equals("00000000"))
	{
	    super.setLowDateYMD();
	    return;
	}
     	// Only the first character of pattern counts; an empty pattern throws
     	// StringIndexOutOfBoundsException.
     	switch(pattern.charAt(0))
	{
	case '1' : format.append("dd").append(sep).append("MM").append(sep).
	               append("yyyy"); break;
	case '2' : format.append("yyyy").append(sep).append("MM").append(sep).
	               append("dd"); break;
	case '3' : format.append("yyyy").append("MM").
		       append("dd"); break;
	default  : format.append("MM").append(sep).append("dd").append(sep).
	               append("yyyy");
	}
	
	SimpleDateFormat usrDateFormat = new SimpleDateFormat();
	Calendar cal = Calendar.getInstance();
	
	/*------------------------------------------------------+
	 | Patern Anno = 2^ cifra, avvalora al secolo di default|
	 +------------------------------------------------------*/
	
	if (d.length() < format.length()) {
	    // Input shorter than the full pattern is read with a two-digit year. The 100-year window
	    // starts on 1 January of century + 1900, e.g. CENTURY 30 reads "25" as 2025 and "45" as
	    // 1945.
	    String value = UnivCfg.getProperty("CENTURY");
	    // use default if invalid
	    int century = cal.get(Calendar.YEAR) - 2000 + 5;
	    if (value == null)
		century = cal.get(Calendar.YEAR) - 2000 + 5;
	    else
		century = Integer.parseInt(value);
	    
	    // A CENTURY outside 0-99 falls back to the current year minus 2000 plus 5; a non-numeric
	    // value throws NumberFormatException.
	    if (century < 0 || century > 99)
		century = cal.get(Calendar.YEAR) - 2000 + 5;
	    cal.set(Calendar.MONTH, Calendar.JANUARY);
	    cal.set(Calendar.DAY_OF_MONTH, 1);
	    cal.set(Calendar.YEAR, century + 1900);
	    usrDateFormat.applyPattern(format.toString().
				       replaceFirst("yyyy", "yy"));
        usrDateFormat.set2DigitYearStart(cal.getTime());
	} else 
	    usrDateFormat.applyPattern(format.toString());
	 
	Date currentTime = null;
	try {
	    // Non-lenient parsing rejects days such as 31 February instead of rolling them into the
	    // next month.
	    usrDateFormat.setLenient(false);
	    currentTime = usrDateFormat.parse(d);
	} catch(ParseException p)
	{
	    // With test set, an unparsable date returns and leaves the value as the no-argument
	    // constructor built it.
	    if (test)
		return;
	    else
		throw new IllegalArgumentException("Invalid Date: " +
						   d);
	}
	cal.setTime(currentTime);
	
	// Calendar months are 0-based and are passed to set unchanged.
	int m = cal.get(Calendar.MONTH);
	int a = cal.get(Calendar.DAY_OF_MONTH);
	int c = cal.get(Calendar.YEAR);

	/*---------------------------------------+ 
	 |  Verifica l'anno "minimo" in funzione |
	 |  della property "MINIMUM_YEAR"        |
	 +---------------------------------------*/
	
	int minYear = 1700;
	
	if(UnivCfg.getProperty("MINIMUM_YEAR") != null) 
	    minYear = Integer.parseInt(UnivCfg.getProperty("MINIMUM_YEAR"));
	
	// With test set, a year below MINIMUM_YEAR is still stored.
	if (c < minYear && !test)
	    throw new IllegalArgumentException("Invalid Date: " + c +
					       " is less than MINIMUM_YEAR of " +
					       minYear + ".");

	super.set(c,m,a);
    }
        
    /**
     *  Restituisce la rappresentazione utente di una data.
     *  @param pattern - schema di rappresentazione della data:
     *                   '1' = dd MM yyyy, '2' = yyyy MM dd, '3' = yyyyMMdd,
     *                   altrimenti MM dd yyyy
     *  @param sep     - carattere separatore 
     */
    public String
    userFormat(String pattern, String sep)
    {
	// stringFormat is read as eight digits; cc and yy are the first and last two year digits and are
	// always written together.
	String ccyymmdd = stringFormat();
	String cc = ccyymmdd.substring(0,2);
	String yy = ccyymmdd.substring(2,4);
	String m = ccyymmdd.substring(4,6);
	String d = ccyymmdd.substring(6,8);
	
	StringBuilder format = new StringBuilder("");
	
	switch(pattern.charAt(0))
	{
	case '1' : format.append(d).append(sep).append(m).
	               append(sep).append(cc).append(yy);
                   break;
	case '2' : format.append(cc).append(yy).append(sep).
                       append(m).append(sep).append(d); break;
	case '3' : format.append(cc).append(yy).append(m).append(d); break;
	default  : format.append(m).append(sep).append(d).
	               append(sep).append(cc).append(yy);
	}
	return format.toString();
    } 
}
