package com.lorrovia.ios.search.deploy;

import java.io.Serializable;

/**
 * Builds the search filter of a definition; a definition carries one. This one sets no filter.
 */
public class FilterBuilder implements Serializable {

    private static final long serialVersionUID = 1L;
}
