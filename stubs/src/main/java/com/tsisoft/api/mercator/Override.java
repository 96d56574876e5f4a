package com.tsisoft.api.mercator;

/*
 * Stand-in for the Mercator map API (com.tsisoft.api.mercator), which is not on Maven Central:
 * the option and override holders the Merc* classes extend, with the members they call. Running
 * a map needs the vendor runtime, which this stand-in does not provide.
 */
public class Override
{
    private final int overrideType;
    private final int cardNumber;

    public Override(int overrideType, int cardNumber)
    {
        this.overrideType = overrideType;
        this.cardNumber = cardNumber;
    }

    public int getOverrideType()
    {
        return overrideType;
    }

    public int getCardNumber()
    {
        return cardNumber;
    }
}
