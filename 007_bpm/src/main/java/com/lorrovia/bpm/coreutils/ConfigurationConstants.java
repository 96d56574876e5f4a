/*
 * String constants naming configurations, inherited by any class that implements this interface,
 * such as ConfigurationData.
 */
package com.lorrovia.bpm.coreutils;

public  interface ConfigurationConstants {
    String CONFIGURATION_NAME = "configurationName";
    String CONFIGURATION_NAME_MAIN = "main";
    String CONFIGURATION_NAME_SYSTEM = "system";

    String CONFIGURATION_NAME_DEFAULT = "default";
}
