/*
 * Starts a JMS subscriber, when the IOS settings enable cluster refresh, that passes cache refresh
 * messages from the other servers to an IOSCacheRemoteRefresh bean, and closes it when the web app
 * stops. contextInitialized reads the JNDI names from $LAWDIR/system/services.cfg and looks up the
 * topic connection factory and the topic. It then runs the bean through the container's create
 * steps before the bean receives messages. The one connection is kept in a field so that
 * contextDestroyed can close it.
 */
package com.lorrovia.servlet;

import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.rdtech.util.LawsonProperties;
import com.lorrovia.util.eli.EliEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Does the EJB container's part for the message-driven bean IOSCacheRemoteRefresh in the web
 * app: when cluster refresh is enabled (com.lorrovia.servlet.ioscacherefresh.clusterrefresh in
 * the IOS settings), it creates the bean and subscribes it to the refresh topic that
 * IOSCacheRefresh publishes to, named in $LAWDIR/system/services.cfg (REFRESH_CONTEXT_FACTORY,
 * REFRESH_TOPIC_FACTORY_NAME, REFRESH_TOPIC_NAME).
 */
public class IOSCacheRemoteRefreshListener implements ServletContextListener {

    private static final Log log = LogFactory.getLog(IOSCacheRemoteRefreshListener.class);

    private TopicConnection connection;

    public void contextInitialized(ServletContextEvent sce) {
        String value = EliEnv.getInstance().getProperty("com.lorrovia.servlet.ioscacherefresh.clusterrefresh", null);
        // Only the value "enabled", in any letter case, turns this on. A missing setting or any
        // other value, such as "true", leaves the listener idle with no connection.
        if (value == null || !value.equalsIgnoreCase("enabled"))
            return;
        try {
            LawsonProperties props = new LawsonProperties();
            InputStream in = new FileInputStream(Lawson.lawdir + File.separator + "system" + File.separator + "services.cfg");
            try {
                props.load(in, true);
            } finally {
                in.close();
            }
            Properties p = new Properties();
            p.put(Context.INITIAL_CONTEXT_FACTORY, props.getProperty("REFRESH_CONTEXT_FACTORY"));
            Context context = new InitialContext(p);
            TopicConnectionFactory factory = (TopicConnectionFactory) context.lookup(props.getProperty("REFRESH_TOPIC_FACTORY_NAME"));
            Topic topic = (Topic) context.lookup(props.getProperty("REFRESH_TOPIC_NAME"));
            IOSCacheRemoteRefresh bean = new IOSCacheRemoteRefresh();
            // The bean gets a null context and then ejbCreate, in the order a container calls
            // them, before it is registered as the listener.
            bean.setMessageDrivenContext(null);
            bean.ejbCreate();
            connection = factory.createTopicConnection();
            TopicSession session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
            session.createSubscriber(topic).setMessageListener(bean);
            // The connection starts only after the listener is set, so no message is delivered
            // before the bean is ready.
            connection.start();
            log.info("Remote cache refresh listens on " + topic);
        } catch (Exception e) {
            // Any failure, such as a missing services.cfg or an unknown JNDI name, is only logged.
            // The web app still starts, without remote refresh.
            log.error("Cannot listen for remote cache refresh requests.", e);
        }
    }

    public void contextDestroyed(ServletContextEvent sce) {
        try {
            if (connection != null)
                connection.close();
        } catch (Exception e) {
            // contextDestroyed only calls close when contextInitialized got as far as creating the
            // connection. A failure to close is logged and does not stop the shutdown.
            log.error("", e);
        }
    }
}
