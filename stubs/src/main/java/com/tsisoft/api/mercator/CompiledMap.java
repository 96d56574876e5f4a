package com.tsisoft.api.mercator;

import java.util.Hashtable;

/*
 * Stand-in for the Mercator map API (com.tsisoft.api.mercator), which is not on Maven Central:
 * the option and override holders the Merc* classes extend, with the members they call. Running
 * a map needs the vendor runtime, which this stand-in does not provide.
 */
public class CompiledMap
{
    private final String mapName;
    private final RunOptions runOptions = new RunOptions();
    private final Hashtable dataSources = new Hashtable();
    private final Hashtable dataDests = new Hashtable();

    public CompiledMap(String mapName)
    {
        this.mapName = mapName;
    }

    public String getMapName()
    {
        return mapName;
    }

    public RunOptions getRunOptions()
    {
        return runOptions;
    }

    public void setDataSource(Override source)
    {
        dataSources.put(new Integer(source.getCardNumber()), source);
    }

    public void setDataDest(Override dest)
    {
        dataDests.put(new Integer(dest.getCardNumber()), dest);
    }

    public void resetDataSource(int cardNumber)
    {
        dataSources.remove(new Integer(cardNumber));
    }

    public void resetDataDest(int cardNumber)
    {
        dataDests.remove(new Integer(cardNumber));
    }

    public void resetAllDataSources()
    {
        dataSources.clear();
    }

    public void resetAllDataDests()
    {
        dataDests.clear();
    }
}
