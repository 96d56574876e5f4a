// Stand-in for the flatworm flat-file library (com.blackbear.flatworm), which Maven Central does not serve.
package com.blackbear.flatworm.errors;

public class FlatwormConversionException extends Exception
{
    public FlatwormConversionException(String msg) { super(msg); }
}
