/*
 * Extends ConcurrentHashMap so that put and remove(Object) notify each registered session listener
 * when the stored or removed value is an HttpSession. The map is updated first and listeners run
 * afterwards on the calling thread. If a listener throws, the map change stays in place and the
 * remaining listeners are skipped.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonSessionListener;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

/*
 * Notifies the registered session listeners as sessions are added or removed.
 */
public class SessionConcurrentHashMap extends ConcurrentHashMap<Object, Object>
{
	private static final long serialVersionUID =1L;


	public SessionConcurrentHashMap (int initialCapacity)
	{
		super(initialCapacity);
	}


	@Override
	public Object put(Object key, Object value)
	{
		Object obj = super.put(key, value);
		// Checks the new value; replacing one session with another fires sessionCreated only, with
		// no removal event for the old session.
		if (value instanceof HttpSession) // process http session listeners
		{
			Map listeners = LawsonSession.getSessionEventNotifiers();
			if (listeners.isEmpty() == false)
			{
				Iterator it = listeners.keySet().iterator();
				while (it.hasNext())
				{
					Object lk = it.next();
					LawsonSessionListener listener =
						 (LawsonSessionListener) listeners.get(lk);
					// Each listener receives its own event object.
					HttpSessionEvent event = new HttpSessionEvent((HttpSession)value);
					listener.sessionCreated(event);
				}
			}

		}
		return obj;
	}

	@Override
	public Object remove (Object key)
	{
		Object obj = super.remove(key);
		// Checks the removed value; a missing key returns null and notifies no one.
		if (obj instanceof HttpSession)
		{
			Map listeners = LawsonSession.getSessionEventNotifiers();
			if (listeners.isEmpty() == false)
			{
				Iterator it = listeners.keySet().iterator();
				while (it.hasNext())
				{
					Object lk = it.next();
					LawsonSessionListener listener =
						 (LawsonSessionListener) listeners.get(lk);
					HttpSessionEvent event = new  HttpSessionEvent ((HttpSession)obj);
					 listener.sessionRemoved (event);
				}
			}

		}
		return obj;
	}
}
