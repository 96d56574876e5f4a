/*
 * Sends one email over SMTP like MailTo, but with an extra MAIL_TO_ROLE property that can add a
 * fixed group of recipients to the To list. The constructor builds ten named PropertyObj entries
 * with empty values. execute copies them into fields by case-insensitive name, resolving the role
 * as it goes, then calls sendMail, which builds a one-part MIME message from those fields and
 * sends it. Because the role branch extends whatever To value is already held, the order of
 * entries in the property list decides the final recipients.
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

public class MailToRole extends BasePlugin implements Serializable{
		
  public static String			version			= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/pluggins/Attic/MailToRole.java,v 1.3.6.1.2.1 2007/09/20 16:47:39 asmith Exp $";
  static final long		serialVersionUID	= 741493087970594793L;
  private PropertyObj			prop			= null;
  private String				to			= null;
  private String				cc			= null;
  private String				from		= null;
  private String				role		= null;
  private String				subject		= null;
  private String				message		= null;
  private String				attachement	= null;
  private String				user		= null;
  private String				password	= null;
  private String				server		= null;
  /**
   * Joins the fixed role addresses to each other and to an existing To value; it is public and not
   * final, so a change made elsewhere alters the joined string.
   */
  public static String			EMAILADDRSEP = ";";	

  public MailToRole(){
    // The plugin name is set to "MailTo", the same as the plain mail plugin.
    this.name	= "MailTo";
    variableValueVector 	= new Vector(5);
    prop			= new PropertyObj("MAIL_TO");
    variableValueVector.addElement(prop);
    prop			= new PropertyObj("MAIL_TO_ROLE");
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
    // Entries are read in list order. The default list puts MAIL_TO before MAIL_TO_ROLE, so the
    // role branch adds to the To value already read.
    for(int i=0; i < variableValueVector.size(); i++){
      obj = (PropertyObj)variableValueVector.elementAt(i);
      variableName = obj.getVariableName();
      if (variableName.equalsIgnoreCase("MAIL_TO")){
        // This assignment replaces any To value, so a MAIL_TO entry placed after MAIL_TO_ROLE in a
        // custom list drops the role addresses.
        to = obj.getVariableValue();
		System.out.println("In MailTo : MAIL_TO = " + to);
      }
      else if (variableName.equalsIgnoreCase("MAIL_TO_ROLE")){
    	// Resolve the role to its email addresses.
        role = obj.getVariableValue();
		System.out.println("In MailToRole : MAIL_TO_ROLE = " + role);
        // The role value is matched with case-sensitive equals, unlike the property names; any
        // other role leaves the To value unchanged.
        if (role.equals("WorkFlowTeam")){
        	String defaultWorkflowToAddresses = "member.one@team.example" + EMAILADDRSEP +
			  "member.two@team.example" + EMAILADDRSEP + "member.three@team.example";
        	// Example: with MAIL_TO set to "a@x", the result is "a@x;" followed by the three fixed
        	// addresses joined by ";"; with MAIL_TO empty, the To value is just the three
        	// addresses.
        	if (to != null && to.length() > 0)
        		to += (EMAILADDRSEP + defaultWorkflowToAddresses);
        	else
        		to = defaultWorkflowToAddresses;
        }
      } 
      else if (variableName.equalsIgnoreCase("MAIL_CC")){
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
    // Returns the Vector created in the BasePlugin constructor, to which this class adds nothing.
    return returnValueVector;
  }

	public void sendMail() 
	{
    	Properties properties = new Properties();
    	// The SMTP host is taken from MAIL_SERVER, which also serves as the connect host below.
    	properties.put("mail.smtp.host", server);
    	Session session = Session.getInstance(properties, null);
    	try {
    			Message message = new MimeMessage(session);
    			message.setFrom(new InternetAddress(from));
    			// Non-strict parsing lets the To value hold a list of addresses, including those
    			// added for a role.
    			message.setRecipients(Message.RecipientType.TO,
        		  InternetAddress.parse(to, false));
    			// An empty MAIL_CC or MAIL_SUBJECT leaves that header out of the message.
    			if(cc != null && cc.length() != 0)
      				message.setRecipients(Message.RecipientType.CC,
      					  InternetAddress.parse(cc, false));
    			if(subject != null && subject.length() != 0)
      				message.setSubject(subject);
    			message.setSentDate(new Date());
    			MimeBodyPart messageBodyPart = null;
    			// An empty MAIL_MESSAGE adds an empty text part, so the multipart always has a
    			// part.
    			messageBodyPart = new MimeBodyPart();
    			messageBodyPart.setText(this.message != null ? this.message : "");
    			Multipart multipart = new MimeMultipart();
    			multipart.addBodyPart(messageBodyPart);
    			message.setContent(multipart);
    			Transport transport = session.getTransport("smtp");
    			// Authentication uses the MAIL_USER and MAIL_PASSWORD values copied in execute.
    			transport.connect(server, user, password);
    			// saveChanges must come before sendMessage, because sendMessage does not update
    			// the message headers itself.
    			message.saveChanges();
    			transport.sendMessage(message, message.getAllRecipients());
    			transport.close();
    	} catch (MessagingException ex) {
        	// Failures are printed and not rethrown, so execute still returns its Vector.
        	System.out.println(ex.getMessage());
    	}
  	}

}
