/*
 * Sends one plain-text email over SMTP like MailTo, but takes the TO list from MAIL_TO_TASK and
 * has no DOUBLE_VALUE input. execute copies each registered input into a field and calls sendMail,
 * which builds the MIME message, connects with MAIL_SERVER, MAIL_USER and MAIL_PASSWORD, and sends
 * it. Success or failure goes into RETURN_VAL and ERR_MSG, and execute returns the result table
 * that holds them.
 */
package com.lorrovia.bpm.baseobj;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailToTask extends BaseObj implements Serializable, Constants{

 public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/baseobj/Attic/MailToTask.java,v 1.3.6.1.2.1 2007/09/20 16:47:37 devuser2 Exp $";

	private String task;
	private String to;
	private String cc;
	private String subject; 
	private String message;
	private String attachement;
	private String user;
	private String password;
	private String server;
	
	/**
	 * All inputs start null. The recipients go under MAIL_TO_TASK, not MAIL_TO.
	 */
	public MailToTask(){
    addProperty("MAIL_TO_TASK", TYPE_STRING);
    addProperty("MAIL_CC",TYPE_STRING);
    addProperty("MAIL_SUBJECT", TYPE_STRING);
    addProperty("MAIL_MESSAGE", TYPE_STRING);
    addProperty("MAIL_ATTACHMENT", TYPE_STRING);
    addProperty("MAIL_USER", TYPE_STRING);
    addProperty("MAIL_PASSWORD", TYPE_STRING);
    addProperty("MAIL_SERVER", TYPE_STRING);
  }
  
  public Object execute()
  {
  	task = (String)getPropValue("MAIL_TO_TASK");
  	cc = (String)getPropValue("MAIL_CC");
  	subject = (String)getPropValue("MAIL_SUBJECT");
  	message = (String)getPropValue("MAIL_MESSAGE");
  	attachement = (String)getPropValue("MAIL_ATTACHMENT");
  	user = (String)getPropValue("MAIL_USER");
  	password = (String)getPropValue("MAIL_PASSWORD");
  	server = (String)getPropValue("MAIL_SERVER");
  	sendMail();
    // The returned object is the live Hashtable of PropertyObj results, so callers read RETURN_VAL
    // and ERR_MSG from it by name or with getReturnValue.
    return returnValues;
  } 
  
  public void sendMail()
    {
      Properties properties = new Properties();
 
      // server setup
      properties.put("mail.smtp.host", server);
      // creates a new session with no authenticator
      Session mailSession = Session.getInstance(properties, null);
    	 	
      // Session and transport share the server value, which is both mail.smtp.host and the host
      // given to connect.
      try
      {
	      // MIME message object
	      Message mimeMessage = new MimeMessage(mailSession);
	      
	      // from
	      mimeMessage.setFrom(new InternetAddress(user));
	 
	      // to
	      mimeMessage.setRecipients(Message.RecipientType.TO, InternetAddress.parse(task, false));
	      // CC is added only when non-empty. Both lists are comma-separated and parsed
	      // non-strictly.
	      if(cc!=null && cc.length()!=0)
	      {
	      	mimeMessage.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc, false));
	      }
    	
	      // subject
	      if(subject != null && subject.length() != 0)
	      {
	      	mimeMessage.setSubject(subject);
	      }
	
	      // sent date
	      mimeMessage.setSentDate(new Date());
		 
	      // Empty or null message text gives one body part with empty text.
	      MimeBodyPart mimeBodyPart = new MimeBodyPart();
	      // message text
	      mimeBodyPart.setText(message != null ? message : "");
	      
	      // A single text part wrapped in a multipart body.
	      Multipart mimeMultipart = new MimeMultipart();
	      mimeMultipart.addBodyPart(mimeBodyPart);
	      
	      mimeMessage.setContent(mimeMultipart); 	 
	 
	      // Get SMTP transport 
	      Transport transport = mailSession.getTransport("smtp"); 
	      // connect, sent, and disconnect
	      transport.connect(server, user, password);
	      // Headers are brought up to date before the send.
	      mimeMessage.saveChanges();
	      transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());  
	      transport.close();
	      
     	 	 	
	  // Reached only when every step above ran without throwing, which gives RETURN_VAL 1 and
	  // ERR_MSG Success.
	  setReturnValue("RETURN_VAL", new Integer(1));
	  setReturnValue("ERR_MSG", new String("Success"));
	    
     }
     catch(MessagingException messagingException)
     {
      // A MessagingException from any step is caught here and turned into RETURN_VAL 0 with its
      // message.
      setReturnValue("RETURN_VAL", new Integer(0));
      setReturnValue("ERR_MSG", new String(messagingException.getMessage()));
     }
  }


}
