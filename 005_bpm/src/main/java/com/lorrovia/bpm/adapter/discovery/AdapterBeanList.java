package com.lorrovia.bpm.adapter.discovery;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter classes found by AdapterDiscovery, in the order found.
 */
public class AdapterBeanList {

    private final List adapterClasses = new ArrayList();

    public void add(Class adapterClass) {
        adapterClasses.add(adapterClass);
    }

    public List getAdapterClasses() {
        return adapterClasses;
    }
}
