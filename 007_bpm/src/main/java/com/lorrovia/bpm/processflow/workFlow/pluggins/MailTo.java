/*
 * Sends one email over SMTP, built from named string properties that a workflow sets before
 * running the plugin. The constructor replaces the inherited property list with nine PropertyObj
 * entries, each starting with an empty value, and callers fill them through getProperties or
 * setProperties. execute copies each entry's value into a field by case-insensitive name, then
 * calls sendMail, which builds a MIME message with a single text part and sends it. sendMail reads
 * only those fields, so it depends on execute having run first.
 */
package com.lorrovia.bpm.processflow.workFlow.pluggins;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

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

public class MailTo extends BasePlugin implements Serializable{

  public static String			version			= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/pluggins/Attic/MailTo.java,v 1.3.6.1.2.1 2007/09/20 16:47:39 asmith Exp $";
  static final long		serialVersionUID	= 5894277114995153179L;
  private PropertyObj			prop			= null;
  private String			to			= null;
  private String			cc			= null;
  private String			from			= null;
  private String			subject			= null;
  private String			message			= null;
  private String			attachement		= null;
  private String			user			= null;
  private String			password		= null;
  private String			server			= null;

  /**
   * The names added here are the only ones execute recognizes; an entry with any other name is
   * skipped by the loop.
   */
  public MailTo(){
    this.name	= "MailTo";
    variableValueVector 	= new Vector(5);
    prop			= new PropertyObj("MAIL_TO");
    variableValueVector.addElement(prop);
    prop			= new PropertyObj("MAIL_CC");
    variableValueVector.addElement(prop);
    prop			= new PropertyObj("MAIL_SUBJECT");
    variableValueVector.addElement(prop);
    prop			= new PropertyObj("MAIL_MESSAGE");
    variableValueVector.addElement(prop);
    prop			= new PropertyObj("MAIL_ATTACHMENT");
    variableValueVector.addElement(prop);
    prop			= new PropertyObj("MAIL_USER");
    variableValueVector.addElement(prop);
    prop			= new PropertyObj("MAIL_PASSWORD");
    variableValueVector.addElement(prop);
    prop			= new PropertyObj("MAIL_SERVER");
    variableValueVector.addElement(prop);
    prop			= new PropertyObj("MAIL_FROM");
    variableValueVector.addElement(prop);
  }

  public Object execute()
  {
    PropertyObj obj;
    String variableName;
    // Values are read in list order, so if a name appears twice in a list passed to setProperties,
    // the later entry wins.
    for(int i=0; i < variableValueVector.size(); i++){
      obj = (PropertyObj)variableValueVector.elementAt(i);
      variableName = obj.getVariableName();
      if (variableName.equalsIgnoreCase("MAIL_TO")){
        to = obj.getVariableValue();
	System.out.println("In MailTo : MAIL_TO = " + to);
      }else if (variableName.equalsIgnoreCase("MAIL_CC")){
        cc = obj.getVariableValue();
      }else if (variableName.equalsIgnoreCase("MAIL_FROM")){
        from = obj.getVariableValue();
	System.out.println("In MailTo : MAIL_FROM = " + from);
      }else if (variableName.equalsIgnoreCase("MAIL_SUBJECT")){
        subject = obj.getVariableValue();
      }else if (variableName.equalsIgnoreCase("MAIL_MESSAGE")){
        message = obj.getVariableValue();
	System.out.println("In MailTo : MAIL_MESSAGE = " + message);
      }else if (variableName.equalsIgnoreCase("MAIL_ATTACHMENT")){
        attachement = obj.getVariableValue();
      }else if (variableName.equalsIgnoreCase("MAIL_USER")){
        user = obj.getVariableValue();
      }else if (variableName.equalsIgnoreCase("MAIL_PASSWORD")){
        password = obj.getVariableValue();
      }else if (variableName.equalsIgnoreCase("MAIL_SERVER")){
        server = obj.getVariableValue();
	System.out.println("In MailTo : MAIL_SERVER = " + server);
      }
    }

    System.out.println("Sending Mail\n");
    sendMail();

    // This is the Vector created in the BasePlugin constructor; nothing in this class adds to it.
    return returnValueVector;
  }

  public void sendMail()
  {
    Properties properties = new Properties();
    // The SMTP host comes from MAIL_SERVER, and the same value is passed again to connect below.
    properties.put("mail.smtp.host", server);
    Session session = Session.getInstance(properties, null);
    try {
    	Message message = new MimeMessage(session);
    	message.setFrom(new InternetAddress(from));
    	message.setRecipients(Message.RecipientType.TO,
			      InternetAddress.parse(to, false));
    	// An empty MAIL_CC or MAIL_SUBJECT leaves that header unset rather than adding an empty
    	// one.
    	if(cc != null && cc.length() != 0)
      		message.setRecipients(Message.RecipientType.CC,
			      InternetAddress.parse(cc, false));
    	if(subject != null && subject.length() != 0)
      		message.setSubject(subject);
    	message.setSentDate(new Date());
	MimeBodyPart messageBodyPart = null;
    	// A null or empty MAIL_MESSAGE still adds one body part, with empty text.
		messageBodyPart = new MimeBodyPart();
    		messageBodyPart.setText(this.message != null ? this.message : "");
    	Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);
    	message.setContent(multipart);
    	Transport transport = session.getTransport("smtp");
    	// connect is given the host and the MAIL_USER and MAIL_PASSWORD values explicitly instead
    	// of reading them from the session properties.
    	transport.connect(server, user, password);
    	// Transport.sendMessage, unlike Transport.send, does not call saveChanges itself, so the
    	// headers must be updated here first.
    	message.saveChanges();
    	transport.sendMessage(message, message.getAllRecipients());
    	transport.close();
    } catch (MessagingException ex) {
        System.out.println(ex.getMessage());
    }
  }

}
