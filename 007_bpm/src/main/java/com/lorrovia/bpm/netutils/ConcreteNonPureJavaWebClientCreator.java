package com.lorrovia.bpm.netutils;

/**
 * A concrete class implements abstract factory of WebClient class.
 *
 */
public class ConcreteNonPureJavaWebClientCreator extends WebClientCreator{

    /** 
     * CVS version header of this source file.
     */
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/ConcreteNonPureJavaWebClientCreator.java,v 1.1.10.1 2006/12/19 18:52:32 devone Exp $";

   public WebClient factoryMethod() 
   {
       WebClient webClient = null;
       // SSO is the default. Only the system property useSso set to "false", in any letter case,
       // selects getURLBasedWebClientImplementation.
       if ("false".equalsIgnoreCase(System.getProperty("useSso")))
       {
           webClient = getURLBasedWebClientImplementation();
       } else
       {
           webClient = new ConcreteNonPureJavaWebClient();
       }
       return webClient;
   }

}
