package com.lorrovia.bpm.inbasket;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Description<BR>
 * <P>
 * Bean handling the locale at the jsp page level in case server locale doesn't
 * match client locale. In such cases, the date, time and all text show up based
 * on locale and user first name instead of user name.
 * </P>
 */
public class InbasketI18NBean
{
	public static String version= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/InbasketI18NBean.java,v 1.1.10.1 2006/12/19 18:52:16 devuser1 Exp $";

	private ResourceBundle resourceBundle;
	private Locale userLocale;
	public String user = null;
	public String userFirstName = null;
	private String fmtDate;
	private String fmtTime;
	private boolean isExec = false;
	
	/**
	 * 
	 * Set three properties of the bean and optionally load the resource bundle. <BR>
	 * 
	 * @param user
	 * @param userFirstName
	 * @param locale
	 * @param loadResource
	 *  
	 */
	public void setUserAndLocale( String user, String userFirstName, Locale locale, boolean loadResource)
	{
		if (user != null) {
			this.user = user;
			this.userLocale = locale;
			this.userFirstName = userFirstName;
		}
		else 
		{
			System.out.println("User is null." );
		}
		if (loadResource) {
			getResource(); 
		}
	}
	
		public void setisExec( boolean isExec)
		{
			this.isExec = isExec;
		}
		
		public boolean getisExec()
		{
			return isExec;
		}
		
		
	public Locale getUsrLocale() {
		return userLocale;
	}
	
   
	public void getResource()
	{
		try {
			if ( ! isExec) 
			{ 
				resourceBundle = ResourceBundle.getBundle("resources/inbasket", userLocale );
			} else 
			{
				resourceBundle = ResourceBundle.getBundle("resources/pfexec", userLocale );
			}
			
		} catch  (MissingResourceException e) {
			e.printStackTrace();
		}
		   
	}
   

	/**
	 * 
	 * This method returns the String value from the resource file.
	 * It takes phrase as a key. 
	 * <P>
	 * @param phrase
	 * @return String value. 
	 */
	public String getPhrase( String phrase )
	{ 
		String value;
		try {
			value =  resourceBundle.getString( phrase );
		} catch (MissingResourceException e) {
			value = null;
		}
		if (value == null) 
		{   
			return  "resource is null";
		}
		return  value ;
	}

	/**
	 * 
	 * This method returns the user name as a String.
	 * <P>
	 * @return String user 
	 */
	public String getUser() { return user; }
	
	/**
	 * This method returns the user first name as a String.
	 * <P>
	 * @return String user first name
	 */
	public String getUserFirstName() { return userFirstName; }
	
	
	
	/**
	 *  
	 * This method gets the correct formatted date and time 
	 * based on the user's locale. If user locale is not set,
	 * the default locale is used.
	 * 
	 * @param dateS
	 * @param timeS
	 */
	public void getTimeAndDate( String dateS, String timeS )
	{
		try {
		// First work on the dates.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyyMMdd HHmmss");
		if (userLocale == null) {
			userLocale = Locale.getDefault();
		}
		Date dbDate = sdf.parse(dateS + " " + timeS);
		fmtTime = DateFormat.getTimeInstance(DateFormat.MEDIUM, userLocale).format(dbDate);
		fmtDate = DateFormat.getDateInstance(DateFormat.SHORT, userLocale).format(dbDate);
		} catch ( ParseException pe ) {
			pe.printStackTrace();	
		}
		  
	}


	/**
	 * This method returns the date back
	 * <P>
	 * @return String date
	 */
	public String getDate()
	{
		return fmtDate;
	}


	/**
	 * This method returns the time back
	 * <P>
	 * @return String time
	 */
	public String getTime()
	{
		return fmtTime;
	}
	 
  
	 public static void main(String args[])
	 {
		try
		{ 
			InbasketI18NBean i18nbean = new InbasketI18NBean();
			i18nbean.setisExec(true);
			i18nbean.setUserAndLocale("sampleuser", "sampleuser", new Locale("en","US"),true);
			i18nbean.getTimeAndDate("20030723","135932");
			System.out.println( "The value of the new Date is : " + i18nbean.getDate()  );
			System.out.println( "The value of the new Time is : " + i18nbean.getTime()  );
			System.out.println( "The value of the phrase is : " + i18nbean.getPhrase("pfexec.DrillAround.label")  );
			
		}
		catch (Exception e )
		{
			e.printStackTrace();
		}
	}
}
