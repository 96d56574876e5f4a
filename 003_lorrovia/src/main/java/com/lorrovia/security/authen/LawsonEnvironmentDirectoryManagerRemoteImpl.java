/*
 * Resolves the four installation directory paths from the process environment and JVM properties
 * alone, without contacting any server. Only the config directory has a further fallback, to the
 * system directory. The environment name and version each cost one security server connection,
 * opened as "lawson" on "GEN". Unresolved directories throw SecurityAuthenException naming the
 * variable or variables that were tried.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientEnvironmentDirectoryEvent;

/**
 * Each directory is resolved from the environment variable first, then the system property of the
 * same name, then the com.lorrovia.* property. Environment name and version come from the security
 * server.
 */
public class LawsonEnvironmentDirectoryManagerRemoteImpl implements LawsonEnvironmentDirectoryManager
{
  public String getLawsonConfigDirectoryPath()
    throws GeneralLawsonSecurityException
  {
    String configDirectoryPath = "LACFGDIR";
    // The name is used both as an environment variable and as a system property, so setting either
    // one is enough.
    if (System.getenv(configDirectoryPath) != null) {
      return System.getenv(configDirectoryPath);
    }
    if (System.getProperty(configDirectoryPath) != null) {
      return System.getProperty(configDirectoryPath);
    }
    if (System.getProperty("com.lorrovia.lacfgdir") != null) {
      return System.getProperty("com.lorrovia.lacfgdir");
    }

    try
    {
      // If none of the three LACFGDIR sources is set, the system directory is used instead. For
      // example, when only the LASYSDIR environment variable is set, that value is returned here.
      return getLawsonSystemDirectoryPath();
    } catch (SecurityAuthenException e) {
    }
    // The message reads "LACFGDIR or LASYSDIR".
    throw new SecurityAuthenException("security.authen.environment_variable_not_set", configDirectoryPath + " or " + systemDirectoryPath);
  }

  public String getLawsonEnvDirectoryPath()
    throws GeneralLawsonSecurityException
  {
    // The same three-step lookup runs for LAENVDIR, with no fallback to another directory.
    String envDirectoryPath = "LAENVDIR";
    if (System.getenv(envDirectoryPath) != null) {
      return System.getenv(envDirectoryPath);
    }
    if (System.getProperty(envDirectoryPath) != null) {
      return System.getProperty(envDirectoryPath);
    }
    if (System.getProperty("com.lorrovia.laenvdir") != null) {
      return System.getProperty("com.lorrovia.laenvdir");
    }

    throw new SecurityAuthenException("security.authen.environment_variable_not_set", envDirectoryPath);
  }

  public String getLawsonLogDirectoryPath()
    throws GeneralLawsonSecurityException
  {
    // The same three-step lookup runs for LALOGDIR, also with no fallback.
    String logDirectoryPath = "LALOGDIR";
    if (System.getenv(logDirectoryPath) != null) {
      return System.getenv(logDirectoryPath);
    }
    if (System.getProperty(logDirectoryPath) != null) {
      return System.getProperty(logDirectoryPath);
    }
    if (System.getProperty("com.lorrovia.lalogdir") != null) {
      return System.getProperty("com.lorrovia.lalogdir");
    }

    throw new SecurityAuthenException("security.authen.environment_variable_not_set", logDirectoryPath);
  }

  public String getLawsonSystemDirectoryPath()
    throws GeneralLawsonSecurityException
  {
    // The variable name comes from the shared constant, which also appears in the config
    // directory's error message.
    if (System.getenv(systemDirectoryPath) != null) {
      return System.getenv(systemDirectoryPath);
    }
    if (System.getProperty(systemDirectoryPath) != null) {
      return System.getProperty(systemDirectoryPath);
    }
    if (System.getProperty("com.lorrovia.lasysdir") != null) {
      return System.getProperty("com.lorrovia.lasysdir");
    }

    throw new SecurityAuthenException("security.authen.environment_variable_not_set", systemDirectoryPath);
  }

  public String getLawsonEnvironment()
    throws GeneralLawsonSecurityException
  {
    String prodLine = "GEN";
    String user = "lawson";
    // One connection per call, as user "lawson" on "GEN", closed after the reply or a failure.
    LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
    if (connection == null) {
      throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
    }

    ClientEnvironmentDirectoryEvent event = new ClientEnvironmentDirectoryEvent(user);
    try {
      // Streams and protocol are wired before the request so that the event can send it and read
      // the reply.
      event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
      event.setProtocol(connection.getProtocol());
      return event.getEnvironment();
    } finally {
      if (connection != null)
        connection.close(user, prodLine);
    }
  }

  public String getLawsonEnvironmentVersion()
    throws GeneralLawsonSecurityException
  {
    String prodLine = "GEN";
    String user = "lawson";
    // Version lookups open their own connection and do not reuse the one from
    // getLawsonEnvironment.
    LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
    if (connection == null) {
      throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
    }

    ClientEnvironmentDirectoryEvent event = new ClientEnvironmentDirectoryEvent(user);
    try {
      event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
      event.setProtocol(connection.getProtocol());
      return event.getEnvironmentVersion();
    } finally {
      if (connection != null)
        connection.close(user, prodLine);
    }
  }
  /**
   * This public constant is used by both the system and config lookups.
   */
  public static final String systemDirectoryPath = "LASYSDIR";
}
