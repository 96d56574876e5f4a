package com.tsisoft.api.mercator;

/*
 * Stand-in for the Mercator map API (com.tsisoft.api.mercator), which is not on Maven Central:
 * the option and override holders the Merc* classes extend, with the members they call. Running
 * a map needs the vendor runtime, which this stand-in does not provide.
 */
public class Echo extends Override
{
    private byte[] echoSource;

    public Echo(int overrideType, int cardNumber)
    {
        super(overrideType, cardNumber);
    }

    public void setEchoSource(String echoSource)
    {
        this.echoSource = echoSource == null ? null : echoSource.getBytes();
    }

    public void setEchoSource(int length, byte[] echoSource)
    {
        this.echoSource = new byte[length];
        System.arraycopy(echoSource, 0, this.echoSource, 0, length);
    }
}
