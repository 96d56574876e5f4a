package com.tsisoft.api.mercator;

/*
 * Stand-in for the Mercator map API (com.tsisoft.api.mercator), which is not on Maven Central:
 * the option and override holders the Merc* classes extend, with the members they call. Running
 * a map needs the vendor runtime, which this stand-in does not provide.
 */
public class File extends Override
{
    private String fileName;

    public File(int overrideType, int cardNumber, String fileName)
    {
        super(overrideType, cardNumber);
        this.fileName = fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
}
