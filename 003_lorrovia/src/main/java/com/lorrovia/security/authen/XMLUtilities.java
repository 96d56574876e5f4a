package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.customDat.HashUtil;
import com.lorrovia.security.authen.customDat.ImplementationNode;
import com.lorrovia.security.authen.customDat.JarHolder;
import com.lorrovia.security.authen.customDat.PluginNode;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.DomFactory;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utility class for processing XML file
 * <br>
 * This class parses and manage the plugin verification data for
 * custom.dat.
 * <br>
 *
 */
class XMLUtilities {

  /**
   * Constant containing tag name for the main custom element
   */
  private static final String TAG_CUSTOM = "custom";
  /**
   * Constant containing tag name for the plugin element
   */
  private static final String TAG_PLUGIN = "plugin";
  /**
   * Constant containing attribute name for interface that plugin is implementing
   */
  private static final String TAG_PLUGIN_IMPLEMENTS_ATTRIBUTE = "implements";
  /**
   * Constant containgin tag name for the implementation element
   */
  private static final String TAG_IMPLEMENTATION = "implementation";
  /**
   * Constant containing attribute name for the machine id of this plugin
   */
  private static final String TAG_MACHINEID_ATTRIBUTE = "machine";
  /**
   * Constant containing the tag name for jar holder element
   */
  private static final String TAG_JARS = "jars";
  /**
   * Constant containing the tag name for the jar element
   */
  private static final String TAG_JAR = "jar";

  /**
   * Constant containing the tag name for the hash element
   */
  private static final String TAG_HASH = "hash";

  /**
   * Constant containing the tag name for the classes holder element
   */
  private static final String TAG_CLASSES = "classes";

  /**
   * Constant containing the tag name for the class element
   */
  private static final String TAG_CLASS = "class";

  /**
   * Constant containing the tag name for the verification element
   */
  private static final String TAG_VERIFICATION = "verification";

  /**
   * Debugging flag
   */
  private static final boolean DEBUG_MODE = false;

  /**
   * Method to persist the data into xml format on disk.
   * @param _customDat the data to be persisted
   * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException if the method fails
   */
  public static void writeToXML(final CustomDat _customDat) throws GeneralLawsonSecurityException {
    Document doc = createDocument(_customDat);
    persistDocument(doc, _customDat.getFilename());
  }

  /**
   * Utility method to fill the string with repeated characters
   * This is useful for creating comments around text.
   * @param _ch character to be repeated
   * @param _length length of the string
   * @return the string of length specified with all characters set to the character specified.
   */
  private static String fillString(char _ch, int _length) {
    char fill[] = new char[_length];
    Arrays.fill(fill, _ch);
    return new String(fill);
  }

  /**
   * Adds spaces to text to create comments
   * @param _comment the comment text
   * @param _baseLength the base length of the string comment
   * @return the comment string with added spaces to ensure the full length of baseLength
   */
  private static String createComment(String _comment, int _baseLength) {
    String filler = "";
    if(_baseLength > _comment.length()) {
      filler = fillString(' ', _baseLength - _comment.length());
    }
    return "# " + _comment + filler + " #";

  }

  /**
   * Method to create a DOM document from stored data
   * @param _customDat the wrapper data that has to be added to DOM
   * @return the DOM with the data.
   * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException if the method fails
   */
  private static Document createDocument(final CustomDat _customDat) throws GeneralLawsonSecurityException {
    Document retVal = null;
    try {
      retVal = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch(ParserConfigurationException _e) {
      throw new GeneralLawsonSecurityException("Error when creating ", _e);
    }

    //Create the main 'custom' element
    Element customElement = retVal.createElement(XMLUtilities.TAG_CUSTOM);
    retVal.appendChild(customElement);


    //Add the management header comment
    String customComment = "System managed configuration for custom plugin implementations";
    int customCommentLength = customComment.length();
    Comment customCommentNode = retVal.createComment(fillString('#', customCommentLength + 4));
    customElement.getParentNode().insertBefore(customCommentNode, customElement);
    customCommentNode = retVal.createComment(createComment(customComment, customCommentLength));
    customElement.getParentNode().insertBefore(customCommentNode, customElement);
    String commentText = "CAUTION: DO NOT EDIT MANUALLY";
    customCommentNode = retVal.createComment(createComment(commentText, customCommentLength));
    customElement.getParentNode().insertBefore(customCommentNode, customElement);
    commentText = "Generated on: " + DateFormat.getDateInstance(DateFormat.FULL).format(new Date());
    customCommentNode = retVal.createComment(createComment(commentText, customCommentLength));
    customElement.getParentNode().insertBefore(customCommentNode, customElement);
    String machineId = "local";
    try {
      machineId = InetAddress.getLocalHost().getCanonicalHostName();
    } catch(UnknownHostException _e) {
      _e.printStackTrace();
    }
    commentText = "Machine Id: " + machineId;
    customCommentNode = retVal.createComment(createComment(commentText, customCommentLength));
    customElement.getParentNode().insertBefore(customCommentNode, customElement);
    customCommentNode = retVal.createComment(fillString('#', customCommentLength + 4));
    customElement.getParentNode().insertBefore(customCommentNode, customElement);


    //Iterate through the plugins defined in custom dat
    if(_customDat != null) {
      for(String implementedClass : _customDat.getImplementedInterfaces()) {
        PluginNode plugin = _customDat.getPlugin(implementedClass);

        if(plugin != null) {
          //Create the plugin element
          Element pluginElement = retVal.createElement(XMLUtilities.TAG_PLUGIN);
          pluginElement.setAttribute(XMLUtilities.TAG_PLUGIN_IMPLEMENTS_ATTRIBUTE, implementedClass);
          customElement.appendChild(pluginElement);


          //Create the comment tag for the plugin
          String mainComment = "System managed configuration for custom [" + implementedClass + "] implementation(s).";
          int commentLineLength = mainComment.length();

          //prepend it with ####
          Comment commentNode = retVal.createComment(fillString('#', commentLineLength + 4));
          pluginElement.getParentNode().insertBefore(commentNode, pluginElement);

          //prepend it with # text                   #
          commentNode = retVal.createComment(createComment(mainComment, commentLineLength));
          pluginElement.getParentNode().insertBefore(commentNode, pluginElement);

          //prepend it with # text                      #
          commentText = "CAUTION: DO NOT EDIT MANUALLY";
          commentNode = retVal.createComment(createComment(commentText, commentLineLength));
          pluginElement.getParentNode().insertBefore(commentNode, pluginElement);

          //Close comment with ####
          commentNode = retVal.createComment(fillString('#', commentLineLength + 4));
          pluginElement.getParentNode().insertBefore(commentNode, pluginElement);


          //Now retrieve all machine specific information for the plugin
          for(String machine : plugin.getImplementingMachines()) {
            ImplementationNode implementation = plugin.getImplementation(machine);

            //create the implementation element now to hold the information
            Element implElement = retVal.createElement(XMLUtilities.TAG_IMPLEMENTATION);
            //if the machine is local, dont add the machine attribute. Reading defaults to local anyway
            if(!"local".equals(machine)) {
              implElement.setAttribute(XMLUtilities.TAG_MACHINEID_ATTRIBUTE, machine);
            }

            //Create the jars element to contain the list of jars
            Element jarsElement = retVal.createElement(XMLUtilities.TAG_JARS);
            HashMap<String, JarHolder> jars = implementation.getJars();
            if(jars != null && !jars.isEmpty()) {
              for(String jarName : jars.keySet()) {
                //Add the jar element that holds path information to the jar
                Element jarElement = retVal.createElement(XMLUtilities.TAG_JAR);
                jarElement.appendChild(XMLUtil.createTextNode(retVal, jarName));

                //Add the hash attribute to the jar element
                jarElement.setAttribute(XMLUtilities.TAG_HASH, jars.get(jarName).getHashCode());
                //Add the jar element as a child element to the jars element
                jarsElement.appendChild(jarElement);
              }

              //Add the jars element as child to the implementation
              implElement.appendChild(jarsElement);



              //now add any classes that are loaded statically and needs to be part of the verification process
              Element classesElement = retVal.createElement(XMLUtilities.TAG_CLASSES);
              ArrayList<String> classes = implementation.getClasses();
              if(classes != null && !classes.isEmpty()) {
                for(String clasz : classes) {
                  Element classElement = retVal.createElement(XMLUtilities.TAG_CLASS);
                  classElement.appendChild(XMLUtil.createTextNode(retVal, clasz));

                  //Add this class element as child to classes element
                  classesElement.appendChild(classElement);
                }
                //Add the classes elemnet to implementation element
                implElement.appendChild(classesElement);
              }
            }

            //Add the implementation element as a child element to the plugin element
            pluginElement.appendChild(implElement);
          }
        }
      }
    }

    signDocument(_customDat, retVal);

    return retVal;
  }


  /**
   * Method to persist the DOM in the file, creating the parent directory if it does not exist.
   * @param _doc the data to write to the file
   * @param _filename file to write the data to
   * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException if method fails
   */
  private static void persistDocument(Document _doc, String _filename) throws GeneralLawsonSecurityException {
    if(_doc == null) {
      throw new GeneralLawsonSecurityException("Document is empty!!!");
    }
    FileOutputStream fout = null;
    try {
      //Get the parent file and ensure that the directory exists. If not create into the file system.
      File file = new File(_filename);
      File dir = file.getParentFile();
      if(dir != null && !dir.exists()) {
        System.out.println("custom.dat directory path does not exist. creating directory [" + dir.getCanonicalPath() +
                           "]");
        dir.mkdirs();
      }

      fout = new FileOutputStream(_filename);
      XMLUtil.toXMLFile(_doc, fout, null);
      fout.flush();
      fout.close();

    } catch(FileNotFoundException _fe) {
      throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
                                                           "security.common.FILE_OP_FAILED",
                                                           new String[] { "write", _filename }), _fe);
    } catch(IOException e) {
      throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
                                                           "security.common.EXCEPTION_STREAM_IO",
                                                           _filename), e);
    }

  }


  /**
   * Method to parse the custom.dat file defined by given filename
   * @param _filename file to read the data from.
   * @return the CustomDat object containing custom.dat information
   * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException if the method fails
   */
  public static CustomDat readDoc(final String _filename) throws GeneralLawsonSecurityException {

    CustomDat customDat = new CustomDat(_filename);
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(_filename);
    } catch(FileNotFoundException _e1) {
      Logger.getAuthenProducer().logError(_filename + " not found. New file will be created.");

    }
    if(fis != null) {
      Document doc = DomFactory.parse(new InputSource(fis));


      //Extract custom element
      Node customNode = XMLUtil.getChildNode(doc, XMLUtilities.TAG_CUSTOM);

      //verification node and its text
      Node verificationNode = XMLUtil.getChildNode(customNode, XMLUtilities.TAG_VERIFICATION);
      String signature = verificationNode.getTextContent();

      //Iterate through all plugins within custom
      String debugText = "";
      NodeList pluginNodes = customNode.getChildNodes();
      for(int j = 0; j < pluginNodes.getLength(); j++) {
        Node pluginNode = pluginNodes.item(j);
        if(pluginNode.getNodeName().equals(XMLUtilities.TAG_PLUGIN)) {

          //Extract the plugin's name
          NamedNodeMap pluginNodeAttribute = pluginNode.getAttributes();
          String implementedClass = pluginNodeAttribute.getNamedItem(XMLUtilities.TAG_PLUGIN_IMPLEMENTS_ATTRIBUTE).getTextContent();

          //For every plugin, iterate through all implementation node
          NodeList implementationNodes = pluginNode.getChildNodes();
          for(int k = 0; k < implementationNodes.getLength(); k++) {
            Node implementationNode = implementationNodes.item(k);
            if(implementationNode.getNodeName().equals(XMLUtilities.TAG_IMPLEMENTATION)) {

              NamedNodeMap implementationNodeAttributes = implementationNode.getAttributes();
              String originatingMachineId = "local";
              Node machineIdNode = implementationNodeAttributes.getNamedItem(XMLUtilities.TAG_MACHINEID_ATTRIBUTE);
              //The machine attribute is optional, so the machine id could be null.
              if(machineIdNode != null) {
                String tmp = machineIdNode.getNodeValue();
                if(tmp != null && tmp.trim().length() > 0) {
                  originatingMachineId = tmp.trim();
                }
              }

              Node jarsNode = XMLUtil.getChildNode(implementationNode, XMLUtilities.TAG_JARS);

              if(jarsNode != null) {
                NodeList jarNodes = jarsNode.getChildNodes();
                String jarName = null;
                String hashValue = null;
                for(int i = 0; i < jarNodes.getLength(); i++) {
                  Node jarNode = jarNodes.item(i);
                  if(jarNode.getNodeName().equals(XMLUtilities.TAG_JAR)) {
                    //Extract the jar name
                    jarName = jarNode.getTextContent();

                    NamedNodeMap jarAttributes = jarNode.getAttributes();
                    //Extract the hash value
                    Node hashNode = jarAttributes.getNamedItem(XMLUtilities.TAG_HASH);
                    if(hashNode != null) {
                      hashValue = hashNode.getNodeValue();
                    }

                    customDat.createPlugin(implementedClass)
                             .addJar(originatingMachineId, jarName, hashValue);
                  }
                }
              }


              //Now get the classes
              Node classesNode = XMLUtil.getChildNode(implementationNode, XMLUtilities.TAG_CLASSES);
              if(classesNode != null) {
                NodeList classNodes = classesNode.getChildNodes();
                for(int i = 0; i < classNodes.getLength(); i++) {
                  Node classNode = classNodes.item(i);
                  if(classNode.getNodeName().equals(XMLUtilities.TAG_CLASS)) {
                    //Extract the class name
                    String className = classNode.getTextContent();


                    customDat.getPlugin(implementedClass)
                             .addClass(originatingMachineId, className);
                  }
                }
              }
            }
          }
        }
      }
      customDat.setSignature(signature);
    }
    return customDat;
  }

  /**
   * Sign the contents of the doc with the crypt value
   * @param _customDat the data whose content text is signed
   * @param _doc document to be signed
   * @return signed document
   * @throws GeneralLawsonSecurityException throws exception
   */
  private static Document signDocument(CustomDat _customDat, final Document _doc) throws GeneralLawsonSecurityException {
    Document retVal = _doc;
    try {
      //Get the text that has to be signed
      String textToSign = _customDat.getContentText();
      //Get the signed text
      String signature = HashUtil.computeSignature(textToSign);
      //Get custom node
      Node customNode = XMLUtil.getChildNode(retVal, XMLUtilities.TAG_CUSTOM);
      //Get verification node
      Node verificationNode = XMLUtil.getChildNode(customNode, XMLUtilities.TAG_VERIFICATION);

      if(verificationNode == null) {
        //create verification element
        Element verElm = retVal.createElement(XMLUtilities.TAG_VERIFICATION);
        //Create text
        CDATASection cdata = retVal.createCDATASection(signature);
        //append text element
        verElm.appendChild(cdata);
        //add to xml
        customNode.insertBefore(verElm, customNode.getFirstChild());
      } else {
        //Get cdata node
        verificationNode = XMLUtil.getChildNode(verificationNode, "#cdata-section");
        //set signature value
        verificationNode.setNodeValue(signature);
      }
    } catch(GeneralSecurityException _e) {
      throw new SecurityAuthenException(new Message(CommonMessages.class,
                                                    "security.common.unexpected_exception",
                                                    "encoding"), _e);
    }
    return retVal;
  }
}
