package com.lorrovia.ios.search.application;

/**
 * The search settings of one data area.
 */
public class DataAreaConfig {

    private final String name;

    public DataAreaConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
