package com.lorrovia.ios.drill;

import java.util.Map;

/**
 * A drill: takes the request's parameter map (standard names already mapped, the UserProfile under
 * "user") and returns what it found.
 */
public interface IDriller {

    DrillReturn doRequest(Map params) throws Exception;
}
