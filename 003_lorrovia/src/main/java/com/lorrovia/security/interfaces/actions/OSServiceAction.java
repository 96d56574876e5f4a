/*
 * While it is being constructed, writes an XML list of the interactive OS services straight to the
 * servlet response, with the actor's stored user name and password for each. The actor key comes
 * from the session. When that key is missing or empty, the output holds only an empty OS_SERVICES
 * root. Otherwise the identity manager and service manager are fetched for the request's security
 * context, and one service element is added for each service where the actor has an identity. Any
 * failure on the way is wrapped in the package's security exception.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.authen.ILawsonIdentityManager;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.common.DomFactory;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the interactive OS services, with the actor's remembered
 * credentials for each of them, to the response as XML.
 * 
 */
public class OSServiceAction extends ContinueAction
{
   public OSServiceAction(HttpSession session, SecurityWebRequestContext webRequestCtx)
         throws GeneralLawsonSecurityException
   {
      super(webRequestCtx);

      try
      {
         String actorKey = (String) session.getAttribute("ACTOR");
         // The writer is taken before the document is built. If the response's output stream was
         // already taken, the servlet API throws IllegalStateException here, inside the try, and
         // it is wrapped like any other error.
         PrintWriter out = webRequestCtx.getRes().getWriter();
         Document doc = DomFactory.newDocument();
         Element svcRoot = doc.createElement("OS_SERVICES");

         doc.appendChild(svcRoot);

         // An absent or empty actor skips every lookup, but the empty root element is still
         // printed below.
         if (actorKey != null && !actorKey.equals(""))
         {
            SecurityContext ctx = webRequestCtx.getSecurityContext();
            ILawsonIdentityManager identMgr = (ILawsonIdentityManager) CommonAuthenticationFactory
                  .getManagerFactory(webRequestCtx.getSecurityContext())
                  .getIdentityManager(ctx);

            // The service manager comes from the factory obtained without arguments, unlike the
            // identity manager lookup above, which passes the security context.
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            mgr.getLoginSchemeManager();
            LawsonServiceManager serviceMgr = mgr.getServiceManager(ctx);
            List serviceList = serviceMgr.getAllInteractiveOSServices(ctx);
            Iterator serviceItr = serviceList.iterator();
            Object serviceObject;
            LawsonService service;
            String serviceName;
            String address;
            String port;
            String type;
            LawsonIdentity ident;
            Element serviceNode;
            String password;
            String username;


            while (serviceItr.hasNext())
            {
               serviceObject = serviceItr.next();
               service = (LawsonService) serviceObject;
               serviceName = service.getServiceName();
               address = service.getServiceProperty("ADDR");
               port = service.getServiceProperty("PORT");
               // These values are reset for each service so nothing carries over from the previous
               // one. An unrecognised type leaves type empty, and so the user attribute is empty
               // too.
               type = "";
               password = username = "";
               // The match ignores case, so UNIX and unix both yield unix. A null getType() throws
               // here, and the whole response then fails through the catch below.
               if (service.getType().equalsIgnoreCase("Windows"))
               {
                  type = "nt";
               } else if (service.getType().equalsIgnoreCase("Unix"))
               {
                  type = "unix";
               }
               // A service with no identity for this actor is left out of the output entirely.
               ident = identMgr.getIdentityForActorD(ctx, serviceName, actorKey);
               if (ident != null)
               {
                  // The two types use different identity fields: the domain-qualified user for nt
                  // and the plain login for unix.
                  if (type.equals("nt"))
                  {
                     username = ident.getDomainUser();
                  }
                  if (type.equals("unix"))
                  {
                     username = ident.getLogin();
                  }
                  password = ident.getPassword();

                  serviceNode = doc.createElement("service");
                  // Every attribute value, the password included, passes through getXmlSafeString
                  // before setAttribute.
                  serviceNode.setAttribute(SERVICEPROPERTY_ADDRESS, XMLUtil
                        .getXmlSafeString(address));
                  serviceNode.setAttribute(SERVICEPROPERTY_NAME, XMLUtil
                        .getXmlSafeString(serviceName));
                  serviceNode.setAttribute(IDENTITYPROPERTY_PASSWORD, XMLUtil
                        .getXmlSafeString(password));
                  serviceNode.setAttribute(SERVICEPROPERTY_PORT, XMLUtil
                        .getXmlSafeString(port));
                  serviceNode.setAttribute(SERVICEPROPERTY_TYPE, XMLUtil
                        .getXmlSafeString(type));
                  serviceNode.setAttribute(IDENTITYPROPERTY_USER, XMLUtil
                        .getXmlSafeString(username));

                  svcRoot.appendChild(serviceNode);
               }
            }
         }

         // Printing happens only after the whole document is built, so an exception in the loop
         // means this method writes nothing.
         out.print(XMLUtil.toXMLString(doc, null));
      } catch (Exception e)
      {
         // Every exception is wrapped with the same fixed message. That includes runtime ones,
         // such as a ClassCastException from a list entry that is not a service.
         throw new GeneralLawsonSecurityException(
               "Could Not Construct Get OS Service Action", e);
      }
   }

   /**
    * These are the attribute names set on each service element.
    */
   private static final String SERVICEPROPERTY_NAME = "name";
   private static final String SERVICEPROPERTY_ADDRESS = "address";
   private static final String SERVICEPROPERTY_PORT = "port";
   private static final String SERVICEPROPERTY_TYPE = "type";
   private static final String IDENTITYPROPERTY_PASSWORD = "password";
   private static final String IDENTITYPROPERTY_USER = "user";
}
