package com.lorrovia.lawrmiserver;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.util.cache.LawsonCacheManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Refreshes (empties) the IOS caches on request. The refreshable caches are CACHE_MANAGER (all
 * caches at once) and each named cache of the LawsonCacheManager.
 */
public class IOSCacheManager {

    public static final String CACHE_MANAGER = "CACHE_MANAGER";
    public static final String ALL = "ALL";
    public static final String RMID = "RMID";

    /** A cache that can be refreshed. */
    public static class Refreshable {
        private final String id;
        private final String name;
        private final String description;

        public Refreshable(String id, String name, String description) {
            this.id = id;
            this.name = name;
            this.description = description;
        }

        public String getId() { return id; }
        public String getName() { return name; }
        public String getDescription() { return description; }
    }

    public List getRefreshables() {
        List list = new ArrayList();
        list.add(new Refreshable(CACHE_MANAGER, "Cache manager", "All IOS caches"));
        for (Iterator it = LawsonCacheManager.getInstance().getCacheNames().iterator(); it.hasNext();) {
            String name = (String) it.next();
            list.add(new Refreshable(name, name, "IOS cache " + name));
        }
        return list;
    }

    /**
     * Refreshes the caches named by the keys of the map (ALL for every one; the RMID entry names
     * the requesting user and is no cache). Returns, per cache id, a message or the Throwable
     * that refreshing it gave.
     */
    public Map refresh(Map request) {
        Map results = new LinkedHashMap();
        List ids = new ArrayList();
        if (request.containsKey(ALL)) {
            for (Iterator it = getRefreshables().iterator(); it.hasNext();)
                ids.add(((Refreshable) it.next()).getId());
        } else {
            for (Iterator it = request.keySet().iterator(); it.hasNext();) {
                String id = (String) it.next();
                if (!RMID.equals(id))
                    ids.add(id);
            }
        }
        LawsonCacheManager caches = LawsonCacheManager.getInstance();
        for (Iterator it = ids.iterator(); it.hasNext();) {
            String id = (String) it.next();
            try {
                if (CACHE_MANAGER.equals(id))
                    caches.clearAll();
                else if (caches.getCacheNames().contains(id))
                    caches.getCache(id).removeAll();
                else
                    throw new AgentException("INVALID_PARAMETER_VALUE", new String[] {"REFRESH", id});
                results.put(id, "Cache " + id + " refreshed.");
            } catch (Exception e) {
                results.put(id, e);
            }
        }
        return results;
    }
}
