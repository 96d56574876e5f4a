package com.lorrovia.rdtech.crtio;

/**
  This exceptioned is thrown by the TranFactory when a tran cannot be found or
  instantiated based on a product line and token passed in.

*/

public class TranNotFoundException extends Exception {

  public static final String WhatStr = "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/TranNotFoundException.java,v 1.1.8.1 2006/12/19 20:02:07 keno Exp $";

  private String productLine;
  private String token;
  

  public TranNotFoundException(final String productLine,
                               final String token,
                               final String message, 
                               final Exception exception) {
      // Example: message "Tran XML file not found." with product line PROD and token GL01 gives
      // "Tran XML file not found.  product line is PROD  token is GL01". A null value prints as
      // "null".
      super(message + "  product line is " + productLine + "  token is " + token,
            exception);

      this.productLine = productLine;
      this.token = token;

  }

  public TranNotFoundException(final String productLine,
                               final String token,
                               final String message ) {
      super(message + "  product line is " + productLine + "  token is " + token );

      this.productLine = productLine;
      this.token = token;

  }


  public String getProductLine() {
      return(productLine);
  }

  public String getToken() {
      return(token);
  }

}
