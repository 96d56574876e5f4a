package com.lorrovia.bpm.netutils;

/*
 * @(#) ConcretePureJavaWebClientCreator.java
 * Class: ConcretePureJavaWebClientCreator
 * Creator that determines what kind of WebClient to return.
 */
public class ConcretePureJavaWebClientCreator extends WebClientCreator
{
  


  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/ConcretePureJavaWebClientCreator.java,v 1.1.10.1 2006/12/19 18:52:32 devuser Exp $";



  /**
   * Concrete factory method: creates {@link ConcretePureJavaWebClient}, or the
   * URL based implementation when the system property "useSso" is "false".
   * @return the WebClient
   */
  public WebClient factoryMethod()
  {
	  WebClient web = null;
	  // equalsIgnoreCase returns false for a null argument, so an unset "useSso" picks
	  // ConcretePureJavaWebClient; only "false", in any case, selects the URL based client.
	  if ( "false".equalsIgnoreCase( System.getProperty("useSso") ) )
		  web = getURLBasedWebClientImplementation();
	  else
		  web = new ConcretePureJavaWebClient();
	  
	  return web;
  }

}
