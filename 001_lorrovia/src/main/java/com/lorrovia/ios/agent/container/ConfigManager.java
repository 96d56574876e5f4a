package com.lorrovia.ios.agent.container;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.util.eli.EliEnv;

/**
 * The IOS global parameters (ioswebrootdir, sso.userservice, the search settings ...), read from
 * the IOS settings (EliEnv).
 */
public final class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() throws AgentException {
        return instance;
    }

    public String getGlobalParameter(String name) {
        return EliEnv.getInstance().getProperty(name);
    }

    public String getGlobalParameter(String name, String defaultValue) {
        return EliEnv.getInstance().getProperty(name, defaultValue);
    }
}
