/*
 * Runs at web-application startup to decide, data area by data area, whether online search updates
 * are on, and starts background services only for the areas that pass. The enabled areas are
 * handed together to the database update notification service, and then each gets its own
 * deployment monitor. The monitors are kept in a list that contextDestroyed walks at shutdown,
 * after stopping the notification service. contextInitialized therefore has to run first for
 * contextDestroyed to have monitors to stop.
 */
package com.lorrovia.ios.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.container.ConfigManager;
import com.lorrovia.ios.db.notify.DBUpdateNotificationService;
import com.lorrovia.ios.search.application.AppConfiguration;
import com.lorrovia.ios.search.application.DataAreaConfig;
import com.lorrovia.ios.search.update.DeploymentMonitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Responsible for initializing the search service.
 */
public class SearchInitializer
implements ServletContextListener
{
  private static final Log s_log = LogFactory.getLog(SearchInitializer.class);
  /** Name of the global parameter that specifies the default enable online updates setting */
  private static final String ENABLE_ONLINE_UPDATES_DEFAULT = "com.lorrovia.ios.search.enableOnlineUpdatesDefault";
  
  /** Name of the global parameter that specifies whether or not online updates are enabled */
  private static final String ENABLE_ONLINE_UPDATES_DA =  "com.lorrovia.ios.search.enableOnlineUpdates";
  
  /**
   * Filled by contextInitialized and read by contextDestroyed. It stays empty if startup returns
   * early, so shutdown then only stops the notification service.
   */
  private List<DeploymentMonitor> m_deploymentMonitors = new ArrayList<DeploymentMonitor>();
  
  /**
   * {@inheritDoc}
   */
  public void contextInitialized(ServletContextEvent sce) {
    
    if (s_log.isTraceEnabled()) {
      s_log.trace("contextInitialized: getting data area configurations");
    }
    
    final ConfigManager configMgr;
    
    try {
    
      // If the configuration manager can't be obtained, startup logs the error and returns, so no
      // notification service or monitor is started.
      configMgr = ConfigManager.getInstance();
      
    } catch (AgentException e) {
      
      if (s_log.isErrorEnabled()) {
        s_log.error("error getting config manager", e);
      }
      
      return;
    }
    
    /*
     * Figure out the global updates enabled property. This setting is used when 
     * the global enable updates by DA property is not set.
     */
     
    final String defaultUpdateSettingAsString = 
      configMgr.getGlobalParameter(ENABLE_ONLINE_UPDATES_DEFAULT, "false");
    
    // Every configured data area is checked; only those whose setting parses as true are kept.
    final List<DataAreaConfig> dataAreaConfigurations = AppConfiguration.getInstance().getDataAreas();

    Collection<DataAreaConfig> enabledConfigurations = CollectionUtils.select(dataAreaConfigurations, new Predicate()
    {
      public boolean evaluate(Object arg)
      {
        DataAreaConfig daConfig = (DataAreaConfig) arg;
        
        // The per-area setting is the global name plus "." plus the area name, so area "PAY" is
        // looked up as "com.lorrovia.ios.search.enableOnlineUpdates.PAY".
        String updateParameter = ENABLE_ONLINE_UPDATES_DA + "." + daConfig.getName();
        // When the per-area setting is absent, the global default is used, and that default is
        // itself "false" when unset. Boolean.parseBoolean gives true only for "true" in any letter
        // case.
        boolean updatesEnabled = Boolean.parseBoolean(configMgr.getGlobalParameter(updateParameter, defaultUpdateSettingAsString));

        if (s_log.isDebugEnabled()) {
          s_log.debug("dataArea=" + daConfig.getName() + ", updatesEnabled=" + updatesEnabled);
        }
        
        return updatesEnabled;
      }
    });
    
    // The notification service gets the whole enabled subset at once, before any deployment
    // monitor is created.
    DBUpdateNotificationService.getInstance().start(enabledConfigurations);
    
    for (DataAreaConfig config : enabledConfigurations) {
      
      if (s_log.isDebugEnabled()) {
        s_log.debug("configuration: dataArea="+config.getName());
      }
      
      // Each monitor is stored so that it can be stopped at shutdown.
      m_deploymentMonitors.add(DeploymentMonitor.start(config));
      
    }
    
  }
  
  /**
   * {@inheritDoc}
   */
  public void contextDestroyed(ServletContextEvent sce) {
    // The notification service is stopped first, then the monitors in the order they were started.
    DBUpdateNotificationService.getInstance().stop();
    for (DeploymentMonitor monitor : m_deploymentMonitors) {
      monitor.stop();
    }
  }
}
