package com.lorrovia.ios.agent.container;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.util.cache.LawsonCacheManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * Builds the IOS user profiles. The profiles come from the properties file named by the system
 * property com.lorrovia.ios.agent.profiles: each line "USER.ATTRIBUTE=value1;value2" gives a user
 * an attribute, and "USER=" alone lists a user without attributes. When that file is set, a user
 * not in it has no profile (null); without it every non-empty user ID gets an empty profile.
 */
public final class AgentContainerFactory {

    public static final String PROFILES_PROPERTY = "com.lorrovia.ios.agent.profiles";

    /** The user profiles read, in the IOS cache of this name (a user's entry goes when Profile re-reads it). */
    public static final String USER_CACHE = "userBucketCache";

    private static final AgentContainerFactory s_instance = new AgentContainerFactory();

    private AgentContainerFactory() {}

    public static AgentContainerFactory getInstance() {
        return s_instance;
    }

    public UserProfile createUserProfile(String userId) throws AgentException {
        if (userId == null || userId.length() == 0) return null;
        Ehcache users = LawsonCacheManager.getInstance().getCache(USER_CACHE);
        Element cached = users.get(userId);
        if (cached != null) return (UserProfile) cached.getObjectValue();
        UserProfile profile = readUserProfile(userId);
        if (profile != null) users.put(new Element(userId, profile));
        return profile;
    }

    /** The profile from the profiles file. */
    private UserProfile readUserProfile(String userId) throws AgentException {
        String file = System.getProperty(PROFILES_PROPERTY);
        if (file == null || file.length() == 0) return new UserProfile(userId);
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
            throw new AgentException("PROFILE_READ_ERROR", e);
        }
        boolean known = props.containsKey(userId);
        UserProfile profile = new UserProfile(userId);
        String prefix = userId + ".";
        for (String name : props.stringPropertyNames()) {
            if (!name.startsWith(prefix)) continue;
            known = true;
            for (String v : props.getProperty(name).split(";"))
                if (v.trim().length() > 0) profile.addAttribute(name.substring(prefix.length()), v.trim());
        }
        return known ? profile : null;
    }
}
