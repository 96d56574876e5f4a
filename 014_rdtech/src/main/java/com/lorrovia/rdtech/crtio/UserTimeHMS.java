package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.type.TimeHMS;

/**
 *  Contiene i metodi per ricavare da un Time la sua rappresentazione
 *  utente.
 *
 */
public class
UserTimeHMS extends TimeHMS
{
    /**
     * Costruisce a partire da un orario in formato String 
     */
    public
    UserTimeHMS(String t)
    {
	super(t);
    }
    
    /**
     * Costruisce a partire da un Time in formato utente.
     * @param t       - time in formato utente
     * @param len     - lunghezza utente utilizzata nella rappresentazione hh:mm o hh:mm:ss
     */
    UserTimeHMS(String t, int len)
    {  
	super();
	// Null or input shorter than 5 characters leaves the time the no-argument constructor built.
	if(t == null || t.length() < 5)
	    return;
	
	// The characters at index 2 and 5 are separators; they are skipped and not checked.
	int hours       = Integer.parseInt(t.substring(0,2));
	int minutes     = Integer.parseInt(t.substring(3,5));
	int seconds     = 0;
       
	// Seconds are read only when len is 6, which needs 8 characters; otherwise they are 0.
	if(len == 6)
	    seconds = Integer.parseInt(t.substring(6,8));
	super.set(hours, minutes, seconds);
    }
    
    /**
     *  Restituisce la rappresentazione utente di un Time.
     *  @param len     - lunghezza utente utilizzata nella rappresentazione 
     *                   len = 4: hh:mm
     *                   altrimenti: hh:mm:ss
     */
    public String
    userFormat(int len, String sep)
    {
	String      t = stringFormat();
	String      h = t.substring(0,2);
	String      m = t.substring(2,4);
	String      s = t.substring(4,6);
	StringBuilder format = new StringBuilder("");
	// Only len 4 drops seconds; every other length gives hh, sep, mm, sep, ss.
	if(len == 4)
	    format.append(h).append(sep).append(m);
	else
	    format.append(h).append(sep).append(m).append(sep).append(s);
	return format.toString();
    }
}
