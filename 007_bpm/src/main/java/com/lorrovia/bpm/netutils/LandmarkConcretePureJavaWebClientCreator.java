/*
 * factoryMethod chooses the WebClient implementation from the useSso system property.
 */
package com.lorrovia.bpm.netutils;

/**
  *  The construct of a pure Java WebClient.
 */
public class LandmarkConcretePureJavaWebClientCreator extends WebClientCreator
  {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/LandmarkConcretePureJavaWebClientCreator.java,v 1.1.12.1 2006/12/19 18:52:33 dev_b Exp $";

    public WebClient factoryMethod()
    {
      WebClient webClient= null;
      // Only a value equal to "false", ignoring case, selects the URL-based client. An unset
      // property or any other value yields the reflective SSO client.
      if ("false".equalsIgnoreCase(System.getProperty("useSso")))
        webClient = getURLBasedWebClientImplementation();
      else
        webClient = new LandmarkConcretePureJavaWebClient();
      return webClient;
    }
  } //end LandmarkConcretePureJavaWebClientCreator
