package com.lorrovia.ios.agent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The IOS profile of one signed-on user: the user ID and named, multi-valued attributes
 * (for example Locale). Built by AgentContainerFactory.
 */
public class UserProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_userId;
    private final Map<String, List<String>> m_attributes = new LinkedHashMap<String, List<String>>();

    public UserProfile(String userId) {
        m_userId = userId;
    }

    public String getUserId() {
        return m_userId;
    }

    /** The values of the attribute, in order; an empty list when the user has none. */
    public List getAttributes(String name) throws AgentException {
        List<String> values = m_attributes.get(name);
        return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
    }

    public void addAttribute(String name, String value) {
        List<String> values = m_attributes.get(name);
        if (values == null) m_attributes.put(name, values = new ArrayList<String>());
        values.add(value);
    }
}
