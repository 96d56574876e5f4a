/*
 * Base for login schemes: keeps the scheme name, the service and the login-scheme delegate, and
 * lazily fetches the authentication message producer. The constructor sets name, service and
 * delegate in that order, and because setName is abstract, a subclass override runs before that
 * subclass's own field initializers.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonService;

public abstract class AbstractLoginScheme
{
   private volatile SecurityMessageProducer msgProducer = null;
   
   private Object msgProducerLocker = new Object();


  protected String _name = null;
  protected LawsonService _svc = null;
  protected ILawsonLoginScheme _loginScheme = null;

  public AbstractLoginScheme(String name, ILawsonLoginScheme loginScheme, LawsonService service)
  {
    setName(name);
    setService(service);
    setLoginScheme(loginScheme);
  }

  public abstract void setName(String name);

  public void setService(LawsonService service)
  {
    _svc = service;
  }
  
  public void setLoginScheme(ILawsonLoginScheme loginScheme)
  {
    _loginScheme = loginScheme;
  }
  
  /**
   * By default every property name yields null.
   */
  public String getStringProperty(String propName) throws GeneralLawsonSecurityException
  {
      // should be overridden by derived classes
      return null;
  }

  /**
   * @return the authentication message producer, created lazily
   */
	public SecurityMessageProducer getMessageProducer() {
		// Double-checked lazy load: the volatile field is read once into a local, then rechecked
		// under the lock so that concurrent callers fetch the producer once; a null result leaves
		// it to be fetched again on the next call.
		SecurityMessageProducer producerReference = msgProducer;
		if (producerReference == null) {
			synchronized (msgProducerLocker) {
				producerReference = msgProducer;
				if (producerReference == null) {
					msgProducer = Logger.getAuthenProducer();
					producerReference = msgProducer;
				}
			}
		}
		return producerReference;
	}

}
