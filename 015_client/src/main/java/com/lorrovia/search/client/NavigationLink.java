package com.lorrovia.search.client;

import java.util.Map;

/**
 * This interface is a property bag.<br>
 * <br>
 * The client can inspect the navigation link for properties such as the URL
 * of the resource or text to display along with anything else product-
 * specific (e.g. target, image, etc).<br>
 * <br>
 * There are two main types of route links:
 * <br>
 * <ul>
 *     <li>Lookups i.e. links to details which the search engine should be prepared to deliver</li>
 *     <li>View links, i.e. general hyperlinks</li>
 * </ul>
 *
 *
 */
public interface NavigationLink {

    /**
     * Gets the display text to show.
     *
     * @return    The display text.
     */
    public String getDisplayText ();

    /**
     * Gets the properties of the link.<br>
     * <br>
     * The property types depend on the type of navigation link;
     * different engines may implement different types of navigation
     * links that need different properties.
     *
     * @return    The link properties.
     */
    public Map<String, String> getProperties ();

    /**
     * Gets the navigation link type.
     *
     * @return    The navigation link type.
     */
    public String getLinkType ();
}
