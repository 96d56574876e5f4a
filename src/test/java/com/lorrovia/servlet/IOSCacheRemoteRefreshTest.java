/*
 * Checks that the bean reads a CacheRemoteRefreshMessage from a JMS ObjectMessage and clears
 * caches of the shared LawsonCacheManager only when the message's token reports itself validated.
 * Token and message are JDK proxies that answer just the calls listed in them; any other call
 * throws, failing the test. fillCaches puts one entry in each of two caches before every test, and
 * the assertions read their sizes.
 */
package com.lorrovia.servlet;

import static org.junit.Assert.assertEquals;

import com.lorrovia.ios.security.IosSecurityToken;
import com.lorrovia.ios.util.cache.LawsonCacheManager;
import com.lorrovia.util.cache.CacheRemoteRefreshMessage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.jms.ObjectMessage;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.junit.Before;
import org.junit.Test;

/**
 * A cache refresh request published by another IOS server reaches the message-driven bean,
 * which empties the named caches only for a validated security token.
 */
public class IOSCacheRemoteRefreshTest {

    private Ehcache users;
    private Ehcache forms;
    /**
     * Made anew for each test, since JUnit creates a new test instance per method.
     */
    private final IOSCacheRemoteRefresh bean = new IOSCacheRemoteRefresh();

    @Before
    public void fillCaches() {
        // The manager is a singleton, so these caches outlive a test; putting the same keys again
        // keeps each size at one.
        users = LawsonCacheManager.getInstance().getCache("userBucketCache");
        forms = LawsonCacheManager.getInstance().getCache("formCache");
        users.put(new Element("jdoe", "profile"));
        forms.put(new Element("GL10.1", "form"));
        // The setup calls a container makes before the first onMessage, in their order.
        bean.setMessageDrivenContext(null);
        bean.ejbCreate();
    }

    private static IosSecurityToken token(final boolean validated) {
        return (IosSecurityToken) Proxy.newProxyInstance(IosSecurityToken.class.getClassLoader(),
            new Class[] {IosSecurityToken.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().equals("isSecAssertCtxValidated")) return Boolean.valueOf(validated);
                    if (m.getName().equals("getSecAssertCtxUserID")) return "admin";
                    // Any other call fails the test, so it shows which further token method the
                    // bean needs.
                    throw new UnsupportedOperationException(m.getName());
                }
            });
    }

    private static ObjectMessage message(final CacheRemoteRefreshMessage body) {
        return (ObjectMessage) Proxy.newProxyInstance(ObjectMessage.class.getClassLoader(),
            new Class[] {ObjectMessage.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().equals("getObject")) return body;
                    throw new UnsupportedOperationException(m.getName());
                }
            });
    }

    @Test
    public void aValidatedRequestEmptiesOnlyTheNamedCache() {
        bean.onMessage(message(new CacheRemoteRefreshMessage(token(true), "userBucketCache")));
        assertEquals(0, users.getSize());
        assertEquals(1, forms.getSize());
    }

    @Test
    public void anEmptyListEmptiesEveryCache() {
        // An empty name string, not a missing one: both filled caches, users and forms, must drop
        // to zero.
        bean.onMessage(message(new CacheRemoteRefreshMessage(token(true), "")));
        assertEquals(0, users.getSize());
        assertEquals(0, forms.getSize());
    }

    @Test
    public void aTokenThatIsNotValidatedChangesNothing() {
        // Neither cache shrinks, so the validation check comes before any clearing.
        bean.onMessage(message(new CacheRemoteRefreshMessage(token(false), "userBucketCache")));
        assertEquals(1, users.getSize());
        assertEquals(1, forms.getSize());
    }
}
