package com.lorrovia.ios.search.application;

import com.lorrovia.util.eli.EliEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * The search application's settings: the data areas it indexes, named (separated by blanks or
 * commas) by the IOS setting com.lorrovia.ios.search.dataAreas.
 */
public final class AppConfiguration {

    public static final String DATA_AREAS = "com.lorrovia.ios.search.dataAreas";

    private static final AppConfiguration instance = new AppConfiguration();

    private AppConfiguration() {}

    public static AppConfiguration getInstance() {
        return instance;
    }

    public List<DataAreaConfig> getDataAreas() {
        List<DataAreaConfig> list = new ArrayList<DataAreaConfig>();
        for (String name : EliEnv.getInstance().getProperty(DATA_AREAS, "").split("[\\s,]+"))
            if (name.length() > 0)
                list.add(new DataAreaConfig(name.toUpperCase()));
        return list;
    }
}
