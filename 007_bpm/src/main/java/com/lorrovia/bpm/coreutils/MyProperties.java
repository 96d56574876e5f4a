/*
 * Properties variant whose setProperty goes straight to put, returning any earlier value.
 */
package com.lorrovia.bpm.coreutils;

import java.util.Properties;

class MyProperties extends Properties
{
    public Object setProperty(String key, String value)
    {
        return super.put(key, value);
    }
}
