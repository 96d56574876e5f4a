/*
 * Swing window that edits key=value configuration files for BCI client types and manages them on a
 * remote host through an RMI ClientConfigServerI stub. The constructor builds the form, runs a
 * login dialog, looks the server up by host and port, and fills the GENDIR choices; every later
 * browse, save, view and launch goes through that stub under currentGENDIR + "/system". Choosing a
 * client type rebuilds the lower form to show only that type's rows, and getConfigParms writes
 * those rows out. Reading a file back runs through cfgStringToHashMap, then clearConfigParms and
 * setConfigParms, which reach the public jTextField fields by reflection. The static fields
 * currentBCIClient and currentGENDIR are shared state that most handlers read.
 */
package com.lorrovia.bpm.clienttool;

import javax.swing.BoxLayout;
import com.lorrovia.bpm.eai.util.BCICrypt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * The frame ends the whole JVM through System.exit both from the Exit button and when its window
 * is closed.
 */
public class ClientConfigFrame extends JFrame {
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/clienttool/Attic/ClientConfigFrame.java,v 1.5.6.1 2006/12/19 18:50:21 devuser Exp $";
    
    /**
     * Host and port read from ClientSystemLogonSettings after a successful login dialog; together
     * they form the RMI URL //clientSystem:port/BCIClientConfigServer.
     */
    static String clientSystem = "";
    static String port = "";
    /**
     * Selected client type name, set only by the client combo handler; activateClientConfigPanel
     * tests it with equalsIgnoreCase, while getConfigParms and suggestedConfigFileName use
     * case-sensitive equals, so the combo strings must match the literals exactly for the written
     * file to agree with the rows shown.
     */
    static String currentBCIClient = "";
    /**
     * Selected GENDIR; remote files are addressed as currentGENDIR + "/system". It stays empty
     * until populateCcsDir runs, and saveConfigFile refuses to write while it is null or empty.
     */
    static String currentGENDIR = "";
    static boolean forceOverwrite = false;
    static String forceOverwriteFile = "";
    /**
     * Remote stub from Naming.lookup. When the lookup throws it stays null, and the browse
     * handlers then report the resulting NullPointerException as a prompt to enter GENDIR.
     */
    ClientConfigServerI server;
    /**
     * Map last built by cfgStringToHashMap; each call replaces it with a new HashMap, so it never
     * carries keys over from an earlier file.
     */
    HashMap parameters;
    /**
     * Each name here must match a public field named "jTextField" + name, because clearConfigParms
     * and setConfigParms find the fields with getField; renaming such a field or making it
     * non-public makes getField throw and stops the loop at that name. The 18 entries are also the
     * keys that a loaded file can set.
     */
    String[] parameterList =
    { "BCIHost", "BCIPort", "Procedure", "CCProdLine", "DataFile", "Batch",
      "QManagerName", "InputQName", "ErrorQName", "ErrorStatQName",
      "ScanDir", "ArchiveDir", "Extension", "ExcludeExtension", "LogFile",
      "ErrorLogFile", "HostLogin", "Password" };
    JPanel panelDialog = new JPanel();
    JButton jButtonMonitorClients = new JButton();
    JPanel jPanelClientButtons = new JPanel();
    JButton jButtonLaunchClient = new JButton();
    public JTextField jTextFieldErrorLogFile = new JTextField();
    JLabel jLabelBCIHost = new JLabel();
    public JTextField jTextFieldDataFile = new JTextField();
    JButton jButtonViewErrorLogFile = new JButton();
    public JTextField jTextFieldBatch = new JTextField();
    JLabel jLabelErrorLogFile = new JLabel();
    JPanel jPanelBCIPort = new JPanel();
    JPanel jPanelClientConfigS = new JPanel();
    JPanel jPanelClientConfig = new JPanel();
    JLabel jLabelProcedure = new JLabel();
    public JTextField jTextFieldBCIPort = new JTextField();
    JPanel jPanelLogFile = new JPanel();
    JPanel jPanelBatch = new JPanel();
    JLabel jLabelBCIPort = new JLabel();
    JPanel jPanelErrorLogFile = new JPanel();
    JButton jButtonViewLog = new JButton();
    JPanel jPanelBCIHost = new JPanel();
    JLabel jLabelDataFile = new JLabel();
    public JTextField jTextFieldLogFile = new JTextField();
    public JTextField jTextFieldProcedure = new JTextField();
    JPanel jPanelDataFile = new JPanel();
    JPanel jPanelProcedure = new JPanel();
    JLabel jLabelBatch = new JLabel();
    JLabel jLabelLogFile = new JLabel();
    public JTextField jTextFieldBCIHost = new JTextField();
    JLabel jLabelGENDIR = new JLabel();
    JPanel jPanelClientSystem = new JPanel();
    JPanel jPanelGENDIR = new JPanel();
    JPanel jPanelClientConfigN = new JPanel();
    JPanel jPanelBCIClientSystem = new JPanel();
    GridLayout gridLayout2 = new GridLayout();
    JLabel jLabelBCIClientSystem = new JLabel();
    public JTextField jTextFieldCCProdLine = new JTextField();
    JPanel jPanelCCProdLine = new JPanel();
    JLabel jLabelCCProdLine = new JLabel();
    JPanel jPanelArchiveDir = new JPanel();
    JLabel jLabelArchiveDir = new JLabel();
    public JTextField jTextFieldArchiveDir = new JTextField();
    public JTextField jTextFieldExtension = new JTextField();
    public JTextField jTextFieldExcludeExtension = new JTextField();
    public JTextField jTextFieldErrorStatQName = new JTextField();
    JLabel jLabelErrorStatQName = new JLabel();
    JPanel jPanelErrorStatQName = new JPanel();
    public JTextField jTextFieldErrorQName = new JTextField();
    JLabel jLabelErrorQName = new JLabel();
    JPanel jPanelErrorQName = new JPanel();
    public JTextField jTextFieldInputQName = new JTextField();
    JLabel jLabelInputQName = new JLabel();
    JPanel jPanelInputQName = new JPanel();
    JLabel jLabelExcludeExtension = new JLabel();
    JPanel jPanelExcludeExtension = new JPanel();
    JLabel jLabelExtension = new JLabel();
    JPanel jPanelExtension = new JPanel();
    public JTextField jTextFieldScanDir = new JTextField();
    JLabel jLabelScanDir = new JLabel();
    JPanel jPanelScanDir = new JPanel();
    public JTextField jTextFieldQManagerName = new JTextField();
    JLabel jLabelQManagerName = new JLabel();
    JPanel jPanelQManagerName = new JPanel();
    JButton jButtonSetUser = new JButton();
    JPanel jPanelMessage = new JPanel();
    JTextField jTextFieldConfigFile = new JTextField();
    JButton jButtonBrowseConfigFile = new JButton();
    JButton jButtonSaveConfigFile = new JButton();
    JLabel jLabelConfigFile = new JLabel();
    JPanel jPanelConfigFile = new JPanel();
    /**
     * The items come from ClientList.BCIClientList; the selection drives currentBCIClient and so
     * which rows the lower panel shows and which keys are saved.
     */
    JComboBox jComboBoxBCIClient = new
        JComboBox<Object>(ClientList.BCIClientList);
    JPanel jPanelBCIClient = new JPanel();
    JLabel jLabelBCIClient = new JLabel();
    JLabel jLabelMessage = new JLabel();
    JButton jButtonBrowseErrorLogFile = new JButton();
    JButton jButtonBrowseLogFile = new JButton();
    public JTextField jTextFieldPassword = new JTextField();
    JPanel jPanelPassword = new JPanel();
    JLabel jLabelPassword = new JLabel();
    public JTextField jTextFieldHostLogin = new JTextField();
    JPanel jPanelHostLogin = new JPanel();
    JLabel jLabelHostLogin = new JLabel();
    JButton jButtonExit = new JButton();
    GridLayout gridLayout1 = new GridLayout();
    JButton jButtonconn = new JButton();
    /**
     * Filled by populateCcsDir from server.getCcsDirs(); the listener added in jbInit copies each
     * selection into currentGENDIR.
     */
    JComboBox jComboBoxGENDIR = new JComboBox();
    //Construct the frame

    public ClientConfigFrame() {
        // Any exception in this block, including a failed lookup, only shows a warning; the frame
        // stays open with server null and Reconnect can retry the login and lookup.
        try {
            jbInit();
            pack();

            // The class object is cached in classClientConfigFrame on first use and the icon is
            // loaded as a resource beside this class; any failure is ignored, leaving the default
            // frame icon.
            try {
                setIconImage(new ImageIcon((classClientConfigFrame == null ?
                    classClientConfigFrame =
                        loadClass("com.lorrovia.bpm.clienttool.ClientConfigFrame") :
                        classClientConfigFrame).getResource("lawson.gif")).getImage());
            } catch (Exception e) {
            }
            //Center the window
            Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
            Rectangle frameSize = this.getBounds();
            // Centres the frame horizontally and places it a quarter of the free height down; for
            // a 1280x1024 screen and a 530x600 frame the location is (375, 106).
            setLocation((screenSize.width - frameSize.width) / 2,
                        (screenSize.height - frameSize.height) / 4);
            setResizable(false);
            // Runs the client-type handler with a null event so the lower panel holds the rows for
            // the initial combo selection before the frame is shown; the handler never reads the
            // event.
            jComboBoxBCIClient_actionPerformed(null);
            setVisible(true);
            LoginDlg loginDlg = new LoginDlg(this, "BCI Client Configuration - Login",
                true, false);
            // Only dialog status 0 goes on to the server lookup; any other status exits the JVM
            // with code 0.
            if (loginDlg.getDialogStatus() == 0) {
                clientSystem =
                        ClientSystemLogonSettings.getClientSystem();
                port = ClientSystemLogonSettings.getPort();
                // set up the remote object

                server =
                        (ClientConfigServerI)Naming.lookup("//"+clientSystem+":" +
                            port + "/BCIClientConfigServer");
                // Must come after the lookup, because populateCcsDir does nothing while server is
                // null; enableButtons then turns on the file and launch buttons.
                populateCcsDir();
                enableButtons(true);
            } else {
                System.exit(0);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(ClientConfigFrame.this,
                                          ex.getMessage(), "Warning",
                                    JOptionPane.WARNING_MESSAGE);
        }
    }
    
    /**
     * Replaces the GENDIR combo contents with the remote directory list and selects the first
     * entry. With a null server it returns without change, and RemoteException from the remote
     * call goes to the caller.
     */
    void populateCcsDir () throws RemoteException{
        if (server != null) {
            Iterator iter = server.getCcsDirs().iterator();
            jComboBoxGENDIR.removeAllItems();
            while (iter.hasNext()) {
                jComboBoxGENDIR.addItem(iter.next());
            }
            // An empty directory list makes setSelectedIndex(0) throw IllegalArgumentException,
            // which reaches the caller's catch; otherwise currentGENDIR is set directly here as
            // well as through the combo listener.
            jComboBoxGENDIR.setSelectedIndex(0);
            currentGENDIR = (String)jComboBoxGENDIR.getSelectedItem();
        }
    }

    //Component initialization
    private void jbInit() throws Exception {
        // Builds the fixed part of the form: a vertical panelDialog holding the client-system box,
        // the client-config box and a single row of buttons. The lower panel jPanelClientConfigS
        // is left empty here and filled by activateClientConfigPanel.
        panelDialog.setLayout(new BoxLayout(panelDialog, BoxLayout.Y_AXIS));
        this.setTitle("BCI Client Configuration");
        jButtonMonitorClients.setPreferredSize(new Dimension(97, 25));
        jButtonMonitorClients.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonMonitorClients.setMargin(new Insets(2, 4, 2, 4));
        jButtonMonitorClients.setText("Monitor Clients");
        jButtonMonitorClients.addActionListener(new
                                                            java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                jButtonMonitorClients_actionPerformed(e);
            }
        });
        jPanelClientButtons.setLayout(gridLayout1);
        jButtonLaunchClient.setPreferredSize(new Dimension(97, 25));
        jButtonLaunchClient.setToolTipText("");
        jButtonLaunchClient.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonLaunchClient.setMargin(new Insets(2, 4, 2, 4));
        jButtonLaunchClient.setMnemonic('0');
        jButtonLaunchClient.setText("Save + Launch");
        jButtonLaunchClient.addActionListener(new
                                                          java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                jButtonLaunchClient_actionPerformed(e);
            }
        });
        jPanelClientButtons.setPreferredSize(new Dimension(522, 21));
        jTextFieldErrorLogFile.setToolTipText("Alternate error log file name (in $GENDIR/system)"); //$NON-NLS-1$
        jTextFieldErrorLogFile.setText(""); //$NON-NLS-1$
        jTextFieldErrorLogFile.setColumns(20);
        jLabelBCIHost.setPreferredSize(new Dimension(105, 17));
        jLabelBCIHost.setText("BCIHost");
        jTextFieldDataFile.setToolTipText("Absolute pathname of file containing data"); //$NON-NLS-1$
        jTextFieldDataFile.setColumns(20);
        jButtonViewErrorLogFile.setPreferredSize(new Dimension(65, 27));
        jButtonViewErrorLogFile.setActionCommand("View"); //$NON-NLS-1$
        jButtonViewErrorLogFile.setMargin(new Insets(2, 4, 2, 4));
        jButtonViewErrorLogFile.setText("View");
        jTextFieldBatch.setToolTipText("FALSE : client sends data to DataSource 0 of procedure.  TRUE : client sends DataFile name"); //$NON-NLS-1$
        jTextFieldBatch.setText("false"); //$NON-NLS-1$
        jTextFieldBatch.setColumns(20);
        jLabelErrorLogFile.setPreferredSize(new Dimension(105, 17));
        jLabelErrorLogFile.setText("ErrorLogFile (.err)");
        jLabelProcedure.setPreferredSize(new Dimension(105, 17));
        jLabelProcedure.setText("Procedure");
        jTextFieldBCIPort.setColumns(20);
        jPanelLogFile.setPreferredSize(new Dimension(512, 21));
        jPanelLogFile.setLayout(new BoxLayout(jPanelLogFile, BoxLayout.X_AXIS));
        jLabelBCIPort.setPreferredSize(new Dimension(105, 17));
        jLabelBCIPort.setText("BCIPort");
        jPanelErrorLogFile.setPreferredSize(new Dimension(512, 21));
        jPanelErrorLogFile.setLayout(new BoxLayout(jPanelErrorLogFile, BoxLayout.X_AXIS));
        jButtonViewLog.setPreferredSize(new Dimension(65, 27));
        jButtonViewLog.setActionCommand("View"); //$NON-NLS-1$
        jButtonViewLog.setMargin(new Insets(2, 4, 2, 4));
        jButtonViewLog.setText("View");
        jLabelDataFile.setPreferredSize(new Dimension(105, 17));
        jLabelDataFile.setText("DataFile");
        jTextFieldLogFile.setText(""); //$NON-NLS-1$
        jTextFieldLogFile.setColumns(20);
        jTextFieldLogFile.setToolTipText("Alternate log file name (in $GENDIR/system)"); //$NON-NLS-1$
        jTextFieldProcedure.setToolTipText("BCI procedure to execute"); //$NON-NLS-1$
        jTextFieldProcedure.setColumns(20);
        jTextFieldCCProdLine.setToolTipText("Productline where CCS has been installed (gen)"); //$NON-NLS-1$
        jTextFieldCCProdLine.setColumns(20);
        jTextFieldCCProdLine.setText("gen"); //$NON-NLS-1$
        jLabelBatch.setPreferredSize(new Dimension(105, 17));
        jLabelBatch.setText("Batch");
        jLabelLogFile.setPreferredSize(new Dimension(105, 17));
        jLabelLogFile.setText("LogFile (.log)");
        jTextFieldBCIHost.setColumns(20);
        jTextFieldBCIHost.setToolTipText("Hostname or IP address of system running BCIServer"); //$NON-NLS-1$
        jTextFieldBCIPort.setToolTipText("Port number over which BCIServer and BCI client communicate"); //$NON-NLS-1$
        jLabelGENDIR.setPreferredSize(new Dimension(110, 21));
        jLabelGENDIR.setText("GENDIR");
        // Keeps currentGENDIR in step with the combo; it fires for user choices and also when
        // populateCcsDir adds and selects items.
        jComboBoxGENDIR.addActionListener(new java.awt.event.ActionListener() {
                 public void actionPerformed(ActionEvent e) {
                 currentGENDIR = (String)jComboBoxGENDIR.getSelectedItem();
                 }
            });
        jPanelClientSystem.setBorder(BorderFactory.createRaisedBevelBorder());
        jPanelClientSystem.setPreferredSize(new Dimension(522, 70));
        jPanelClientSystem.setLayout(new BoxLayout(jPanelClientSystem, BoxLayout.Y_AXIS));
        jPanelGENDIR.setLayout(new BoxLayout(jPanelGENDIR, BoxLayout.X_AXIS));
        jPanelClientConfig.setLayout(new BoxLayout(jPanelClientConfig, BoxLayout.Y_AXIS));
        jPanelClientConfigS.setLayout(new BoxLayout(jPanelClientConfigS, BoxLayout.Y_AXIS));
        jPanelBCIHost.setLayout(new BoxLayout(jPanelBCIHost, BoxLayout.X_AXIS));
        jPanelBCIPort.setLayout(new BoxLayout(jPanelBCIPort, BoxLayout.X_AXIS));
        jPanelClientConfigN.setLayout(new BoxLayout(jPanelClientConfigN, BoxLayout.Y_AXIS));
        jPanelProcedure.setLayout(new BoxLayout(jPanelProcedure, BoxLayout.X_AXIS));
        jPanelCCProdLine.setLayout(new BoxLayout(jPanelCCProdLine, BoxLayout.X_AXIS));
        jPanelDataFile.setLayout(new BoxLayout(jPanelDataFile, BoxLayout.X_AXIS));
        jPanelBatch.setLayout(new BoxLayout(jPanelBatch, BoxLayout.X_AXIS));
        jPanelBCIClientSystem.setMinimumSize(new Dimension(205, 21));
        jPanelBCIClientSystem.setPreferredSize(new Dimension(518, 21));
        jPanelBCIClientSystem.setLayout(gridLayout2);
        gridLayout2.setColumns(5);
        jLabelBCIClientSystem.setMinimumSize(new Dimension(110, 17));
        jLabelBCIClientSystem.setPreferredSize(new Dimension(110, 17));
        // The text is fixed here from clientSystem as it stands when jbInit runs, which is before
        // the login dialog sets that field.
        jLabelBCIClientSystem.setText("BCI Client System: "+clientSystem);
        jPanelGENDIR.setMinimumSize(new Dimension(211, 21));
        jPanelGENDIR.setPreferredSize(new Dimension(508, 21));
        jLabelCCProdLine.setMinimumSize(new Dimension(105, 17));
        jLabelCCProdLine.setPreferredSize(new Dimension(105, 17));
        jLabelCCProdLine.setText("CCProdline");
        jPanelArchiveDir.setLayout(new BoxLayout(jPanelArchiveDir, BoxLayout.X_AXIS));
        jLabelArchiveDir.setPreferredSize(new Dimension(105, 17));
        jLabelArchiveDir.setText("ArchiveDir");
        jTextFieldArchiveDir.setToolTipText("Absolute pathname of archive directory "); //$NON-NLS-1$
        jTextFieldExtension.setToolTipText("File extension to scan for"); //$NON-NLS-1$
        jTextFieldExcludeExtension.setToolTipText("File extension to be excluded"); //$NON-NLS-1$
        jTextFieldErrorStatQName.setToolTipText("MQSeries error status queue name"); //$NON-NLS-1$
        jLabelErrorStatQName.setText("ErrorStatQName");
        jLabelErrorStatQName.setPreferredSize(new Dimension(105, 17));
        jPanelErrorStatQName.setLayout(new BoxLayout(jPanelErrorStatQName, BoxLayout.X_AXIS));
        jTextFieldErrorQName.setToolTipText("MQSeries error queue name"); //$NON-NLS-1$
        jLabelErrorQName.setText("ErrorQName");
        jLabelErrorQName.setPreferredSize(new Dimension(105, 17));
        jPanelErrorQName.setLayout(new BoxLayout(jPanelErrorQName, BoxLayout.X_AXIS));
        jTextFieldInputQName.setToolTipText("MQSeries input queue name"); //$NON-NLS-1$
        jLabelInputQName.setText("InputQName");
        jLabelInputQName.setPreferredSize(new Dimension(105, 17));
        jPanelInputQName.setLayout(new BoxLayout(jPanelInputQName, BoxLayout.X_AXIS));
        jLabelExcludeExtension.setText("ExcludeExtension");
        jLabelExcludeExtension.setPreferredSize(new Dimension(105, 17));
        jPanelExcludeExtension.setLayout(new BoxLayout(jPanelExcludeExtension, BoxLayout.X_AXIS));
        jLabelExtension.setText("Extension");
        jLabelExtension.setPreferredSize(new Dimension(105, 17));
        jPanelExtension.setLayout(new BoxLayout(jPanelExtension, BoxLayout.X_AXIS));
        jTextFieldScanDir.setToolTipText("Absolute pathname of directory to scan for data files"); //$NON-NLS-1$
        jLabelScanDir.setText("ScanDir");
        jLabelScanDir.setPreferredSize(new Dimension(105, 17));
        jPanelScanDir.setLayout(new BoxLayout(jPanelScanDir, BoxLayout.X_AXIS));
        jTextFieldQManagerName.setToolTipText("MQSeries queue manager name"); //$NON-NLS-1$
        jLabelQManagerName.setText("QManagerName");
        jLabelQManagerName.setPreferredSize(new Dimension(105, 17));
        jPanelQManagerName.setLayout(new BoxLayout(jPanelQManagerName, BoxLayout.X_AXIS));
        jButtonSetUser.setMargin(new Insets(2, 4, 2, 4));
        jButtonSetUser.setPreferredSize(new Dimension(97, 25));
        jButtonSetUser.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonSetUser.setText("SetUser");
        jButtonSetUser.addActionListener(new
                                                     java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                jButtonSetUser_actionPerformed(e);
            }
        });
        // Clicking into the config file field blanks the red status line so an old "File saved" or
        // "Launched" message does not linger.
        jTextFieldConfigFile.addFocusListener(new java.awt.event.FocusListener() {
                public void focusGained(FocusEvent e) {
                    jLabelMessage.setText(" ");
                }
                public void focusLost(FocusEvent e) {
                }
            });
        // Pressing Enter in the config file field fills the config, log and error log names from
        // one derived base name.
        jTextFieldConfigFile.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                        jTextFieldConfigFile_actionPerformed(e);
                    }
                });
        jTextFieldConfigFile.setColumns(20);
        jButtonBrowseConfigFile.setPreferredSize(new Dimension(65, 27));
        jButtonBrowseConfigFile.setToolTipText(""); //$NON-NLS-1$
        jButtonBrowseConfigFile.setMargin(new Insets(2, 4, 2, 4));
        jButtonBrowseConfigFile.setText("Browse...");
        jButtonBrowseConfigFile.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonBrowseConfigFile_actionPerformed(e);
                }
            });
        jButtonSaveConfigFile.setPreferredSize(new Dimension(65, 27));
        jButtonSaveConfigFile.setMargin(new Insets(2, 4, 2, 4));
        jButtonSaveConfigFile.setText("Save");
        jButtonSaveConfigFile.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonSaveConfigFile_actionPerformed(e);
                }
            });
        jLabelConfigFile.setText("Config File Name");
        jLabelConfigFile.setMaximumSize(new Dimension(105, 17));
        jLabelConfigFile.setMinimumSize(new Dimension(105, 17));
        jLabelConfigFile.setPreferredSize(new Dimension(105, 17));
        jLabelConfigFile.setText("Config File (.cfg)");
        jPanelConfigFile.setPreferredSize(new Dimension(512, 21));
        jPanelConfigFile.setLayout(new BoxLayout(jPanelConfigFile, BoxLayout.X_AXIS));
        // Each new client type selection rebuilds the lower panel and clears the three file name
        // fields.
        jComboBoxBCIClient.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jComboBoxBCIClient_actionPerformed(e);
                }
            });
        jComboBoxBCIClient.setMinimumSize(new Dimension(125, 21));
        jComboBoxBCIClient.setMinimumSize(new Dimension(125, 21));
        jPanelBCIClient.setLayout(new BoxLayout(jPanelBCIClient, BoxLayout.X_AXIS));
        jLabelBCIClient.setText("BCI Client");
        jLabelBCIClient.setToolTipText("");
        jLabelBCIClient.setPreferredSize(new Dimension(105, 17));
        jPanelMessage.setLayout(new BoxLayout(jPanelMessage, BoxLayout.X_AXIS));
        jButtonBrowseErrorLogFile.setText("Browse");
        jButtonBrowseErrorLogFile.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonBrowseErrorLogFile_actionPerformed(e);
                }
            });
        jButtonBrowseErrorLogFile.setPreferredSize(new Dimension(65, 27));
        jButtonBrowseErrorLogFile.setActionCommand("View");
        jButtonBrowseErrorLogFile.setMargin(new Insets(2, 4, 2, 4));
        jButtonBrowseLogFile.setPreferredSize(new Dimension(65, 27));
        jButtonBrowseLogFile.setActionCommand("View");
        jButtonBrowseLogFile.setMargin(new Insets(2, 4, 2, 4));
        jButtonBrowseLogFile.setText("Browse");
        jButtonBrowseLogFile.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonBrowseLogFile_actionPerformed(e);
                }
            });
        // HostLogin and Password cannot be typed into; only the SetUser button or a loaded file
        // fills them, and Password holds the value returned by BCICrypt.cryptit.
        jTextFieldPassword.setBackground(Color.lightGray);
        jTextFieldPassword.setToolTipText("Press SetUser button");
        jTextFieldPassword.setEditable(false);
        jTextFieldPassword.setColumns(20);
        jPanelPassword.setLayout(new BoxLayout(jPanelPassword, BoxLayout.X_AXIS));
        jLabelPassword.setPreferredSize(new Dimension(105, 17));
        jLabelPassword.setText("Password");
        jTextFieldHostLogin.setBackground(Color.lightGray);
        jTextFieldHostLogin.setToolTipText("Press SetUser button");
        jTextFieldHostLogin.setEditable(false);
        jTextFieldHostLogin.setColumns(20);
        jPanelHostLogin.setLayout(new BoxLayout(jPanelHostLogin, BoxLayout.X_AXIS));
        jLabelHostLogin.setPreferredSize(new Dimension(105, 17));
        jLabelHostLogin.setText("HostLogin");
        jLabelMessage.setForeground(Color.red);
        jButtonExit.setPreferredSize(new Dimension(55, 25));
        jButtonExit.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonExit.setText("Exit");
        jButtonExit.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonExit_actionPerformed(e);
                }
            });
        // gridLayout1 keeps GridLayout's default of one row with as many columns as buttons, so
        // the five buttons share one row with 10-pixel gaps.
        gridLayout1.setHgap(10);
        jButtonconn.setText("Reconnect");
        jButtonconn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                jButtonconn_actionPerformed(e);
            }
        });
        // Adds the panels to the content pane: the system box, then the config box with its north
        // part (client combo, config file row, message line) and south part, then the button row.
        // The per-field row panels are filled here but only placed later.
        getContentPane().add(panelDialog);
        panelDialog.add(jPanelClientSystem, null);
        jPanelClientSystem.add(jPanelBCIClientSystem, null);
        jPanelBCIClientSystem.add(jLabelBCIClientSystem, null);
        jPanelClientSystem.add(jPanelGENDIR, null);
        jPanelGENDIR.add(jLabelGENDIR, null);
        jPanelGENDIR.add(jComboBoxGENDIR, null);
        panelDialog.add(jPanelClientConfig, null);
        jPanelClientConfig.add(jPanelClientConfigN, null);
        jPanelClientConfigN.add(jPanelBCIClient, null);
        jPanelBCIClient.add(jLabelBCIClient, null);
        jPanelBCIClient.add(jComboBoxBCIClient, null);
        jPanelClientConfigN.add(jPanelConfigFile, null);
        jPanelConfigFile.add(jLabelConfigFile, null);
        jPanelConfigFile.add(jTextFieldConfigFile, null);
        jPanelConfigFile.add(jButtonBrowseConfigFile, null);
        jPanelConfigFile.add(jButtonSaveConfigFile, null);
        jPanelClientConfigN.add(jPanelMessage, null);
        jPanelMessage.add(jLabelMessage, null);
        jLabelMessage.setText(" ");
        // jPanelClientConfigS is added empty; activateClientConfigPanel adds the row panels that
        // apply to the current client type.
        jPanelClientConfig.add(jPanelClientConfigS, "Center");
        jPanelHostLogin.add(jLabelHostLogin, null);
        jPanelHostLogin.add(jTextFieldHostLogin, null);
        jPanelPassword.add(jLabelPassword, null);
        jPanelPassword.add(jTextFieldPassword, null);
        jPanelQManagerName.add(jLabelQManagerName, null);
        jPanelQManagerName.add(jTextFieldQManagerName, null);
        jPanelScanDir.add(jLabelScanDir, null);
        jPanelScanDir.add(jTextFieldScanDir, null);
        jPanelArchiveDir.add(jLabelArchiveDir, null);
        jPanelArchiveDir.add(jTextFieldArchiveDir, null);
        jPanelExtension.add(jLabelExtension, null);
        jPanelExtension.add(jTextFieldExtension, null);
        jPanelExcludeExtension.add(jLabelExcludeExtension, null);
        jPanelExcludeExtension.add(jTextFieldExcludeExtension, null);
        jPanelInputQName.add(jLabelInputQName, null);
        jPanelInputQName.add(jTextFieldInputQName, null);
        jPanelErrorQName.add(jLabelErrorQName, null);
        jPanelErrorQName.add(jTextFieldErrorQName, null);
        jPanelErrorStatQName.add(jLabelErrorStatQName, null);
        jPanelErrorStatQName.add(jTextFieldErrorStatQName, null);
        jPanelBCIHost.add(jLabelBCIHost, null);
        jPanelBCIHost.add(jTextFieldBCIHost, null);
        jPanelBCIPort.add(jLabelBCIPort, null);
        jPanelBCIPort.add(jTextFieldBCIPort, null);
        jPanelProcedure.add(jLabelProcedure, null);
        jPanelProcedure.add(jTextFieldProcedure, null);
        jPanelCCProdLine.add(jLabelCCProdLine, null);
        jPanelCCProdLine.add(jTextFieldCCProdLine, null);
        jPanelDataFile.add(jLabelDataFile, null);
        jPanelDataFile.add(jTextFieldDataFile, null);
        jPanelBatch.add(jLabelBatch, null);
        jPanelBatch.add(jTextFieldBatch, null);
        jPanelLogFile.add(jLabelLogFile, null);
        jPanelLogFile.add(jTextFieldLogFile, null);
        jPanelLogFile.add(jButtonBrowseLogFile, null);
        jPanelErrorLogFile.add(jLabelErrorLogFile, null);
        jPanelErrorLogFile.add(jTextFieldErrorLogFile, null);
        jPanelErrorLogFile.add(jButtonBrowseErrorLogFile, null);
        panelDialog.add(jPanelClientButtons, null);
        jPanelClientButtons.add(jButtonSetUser, null);
        jPanelClientButtons.add(jButtonLaunchClient, null);
        jPanelClientButtons.add(jButtonMonitorClients, null);
        jPanelClientButtons.add(jButtonconn, null);
        jPanelClientButtons.add(jButtonExit, null);
    }
    
   /**
    * Refills the lower panel from currentBCIClient: the host, port, procedure and CCProdLine rows
    * always, then the rows for the type, then log file, error log file and login rows. The
    * argument is not read. The order here matches the key order written by getConfigParms.
    */
   private void activateClientConfigPanel(JPanel clientConfigPanel) {
      jPanelClientConfigS.removeAll();
      jPanelClientConfigS.add(jPanelBCIHost, null);
      jPanelClientConfigS.add(jPanelBCIPort, null);
      jPanelClientConfigS.add(jPanelProcedure, null);
      jPanelClientConfigS.add(jPanelCCProdLine, null);
      if (currentBCIClient.equalsIgnoreCase("BCIWorkFlowClient")){
      }
      // FileClient adds DataFile and Batch; ScanFileClient further down also adds Batch, so the
      // same jPanelBatch row serves both types.
      if (currentBCIClient.equalsIgnoreCase("FileClient")) {
         jPanelClientConfigS.add(jPanelDataFile, null);
         jPanelClientConfigS.add(jPanelBatch, null);
      }
      // The launch button is off for FourGLClient and on for every other type; case is ignored in
      // this test.
      jButtonLaunchClient.setEnabled(!currentBCIClient.equalsIgnoreCase("FourGLClient"));
      // Any type whose name starts with "MQSClient" gets the four queue rows and, below, loses the
      // error log row.
      if (currentBCIClient.startsWith("MQSClient")) {
         jPanelClientConfigS.add(jPanelQManagerName, null);
         jPanelClientConfigS.add(jPanelInputQName, null);
         jPanelClientConfigS.add(jPanelErrorQName, null);
         jPanelClientConfigS.add(jPanelErrorStatQName, null);
      }
      if (currentBCIClient.equalsIgnoreCase("ScanFileClient")) {
         jPanelClientConfigS.add(jPanelBatch, null);
         jPanelClientConfigS.add(jPanelScanDir, null);
         jPanelClientConfigS.add(jPanelArchiveDir, null);
         jPanelClientConfigS.add(jPanelExtension, null);
         jPanelClientConfigS.add(jPanelExcludeExtension, null);
      }
      jPanelClientConfigS.add(jPanelLogFile, null);
      if (!currentBCIClient.startsWith("MQSClient")) {
         jPanelClientConfigS.add(jPanelErrorLogFile, null);
      }
      jPanelClientConfigS.add(jPanelHostLogin, null);
      jPanelClientConfigS.add(jPanelPassword, null);

      // Switching type clears the log, error log and config file names, so a name suggested for
      // one type is not reused for another; the other fields keep their text.
      jTextFieldLogFile.setText("");
      jTextFieldErrorLogFile.setText("");
      jTextFieldConfigFile.setText("");
      // pack resizes the frame to the new set of rows; the frame itself is not resizable by the
      // user.
      this.pack();
   }

   private void jComboBoxBCIClient_actionPerformed(ActionEvent e) {
      // Stores the type both here and in ClientList through setCurrentClient before the panel is
      // rebuilt.
      currentBCIClient = jComboBoxBCIClient.getSelectedItem().toString();
      ClientList.setCurrentClient(currentBCIClient);
      activateClientConfigPanel(jPanelClientConfigS);
   }

   /**
    * Called only with true, after a successful login; SetUser, Reconnect and Exit stay enabled
    * whatever is passed.
    */
   private void enableButtons(boolean enable) {
      jButtonLaunchClient.setEnabled(enable);
      jButtonMonitorClients.setEnabled(enable);
      jButtonBrowseConfigFile.setEnabled(enable);
      jButtonSaveConfigFile.setEnabled(enable);
      jButtonBrowseErrorLogFile.setEnabled(enable);
      jButtonBrowseLogFile.setEnabled(enable);
      
   }

   private void jButtonMonitorClients_actionPerformed(ActionEvent e) {
      // Hands the current GENDIR to the monitor dialog; the dialog object is not kept after the
      // constructor returns.
      ClientMonitorDialog monitorDialog = new ClientMonitorDialog(this, "", true, getGENDIR());
   }

   private void jButtonLaunchClient_actionPerformed(ActionEvent e) {
      try {
         // Launch only runs after a successful save, so the server always starts from a file just
         // written with the current field values.
         if (saveConfigFile() == true) {
            // The config file field holds the name that saveConfigFile used, since a successful
            // save writes that name back into the field.
            String baseFile = jTextFieldConfigFile.getText();
            String CCSLocation = currentGENDIR + "/system";
            String pid = server.launchClient(currentBCIClient, baseFile, currentGENDIR);
            // The server reports failure by returning a string that starts with
            // "ClientConfigServer_error:" rather than by throwing; that string is shown whole as
            // an error, and any other string is taken as the process id.
            if (pid.startsWith("ClientConfigServer_error:")) {
               JOptionPane.showMessageDialog(ClientConfigFrame.this,
                  pid, "Error",
                  JOptionPane.ERROR_MESSAGE);
            }else {
               jLabelMessage.setText("Launched: " + pid + currentBCIClient);
            }
         }

      }catch (Exception ex) {
            JOptionPane.showMessageDialog( ClientConfigFrame.this,
                                          ex.getMessage(), "Warning",
                                    JOptionPane.WARNING_MESSAGE);
      }
   }

   /**
    * Plain accessor for the shared currentGENDIR.
    */
   public String getGENDIR() {
      return currentGENDIR;
   }
   /**
    * @param e ActionEvent
    */
   private void jButtonBrowseConfigFile_actionPerformed(ActionEvent e) {
      // Lists the remote .cfg files under currentGENDIR/system, lets the user pick one in
      // ClientFileList and loads it into the fields.
      try {
         String CCSLocation = currentGENDIR+"/system";
         String ext = "cfg";
         
         String[] fileList = server.getFileList(CCSLocation, ext);
         // The server marks failure in the first array element; the text after the first colon is
         // shown, so "ClientConfigServer_error:No such directory" appears as "No such directory:
         // check value of GENDIR". An empty array throws ArrayIndexOutOfBoundsException, which the
         // general catch shows.
         if (fileList[0].startsWith("ClientConfigServer_error:")) {
            JOptionPane.showMessageDialog(ClientConfigFrame.this, 
               fileList[0].substring(fileList[0].indexOf(':') + 1)+": check value of GENDIR", "Warning",
                                    JOptionPane.WARNING_MESSAGE);
            return;
         }else {
            // The dialog gets the list, the directory, the extension and the current field text;
            // the choice is read back below through the static getter
            // ClientFileList.getSelectedFile.
            ClientFileList fileListDialog = new ClientFileList (this, fileList,
               CCSLocation, ext, jTextFieldConfigFile.getText());
         }
         File selectedFile = new File(ClientFileList
            .getSelectedFile());
         // An empty selected path gives a File whose name is "", which is taken as no choice and
         // ends the handler without touching the fields.
         if (selectedFile.getName().equals("")) {
            return;
         }
         // Loads the file before putting its name into the field; the field gets only the name
         // part, which saveConfigFile later writes under currentGENDIR/system.
         serverFileToParms(selectedFile);
         jTextFieldConfigFile.setText(selectedFile.getName());
      }catch (NullPointerException ex) {
         JOptionPane.showMessageDialog(ClientConfigFrame.this,
                                       "Enter GENDIR for BCI Client system",
                                       "Warning", JOptionPane.WARNING_MESSAGE);
      }
      catch (Exception ex) {
         JOptionPane.showMessageDialog(ClientConfigFrame.this,
                                       ex.getMessage(), "Warning",
                                       JOptionPane.WARNING_MESSAGE);
      }
   }

   /**
    * Reads the remote file into the parameter fields. An error string from the server is thrown
    * and shown whole, and in that case no field is changed.
    */
   private void serverFileToParms(File file) {
      try {
         String fileString;
         fileString = server.readFileToString(file);
         if (fileString.startsWith("ClientConfigServer_error:")) {
            throw new Exception(fileString);
         }
         // Clearing first makes any key missing from the file leave its field blank instead of
         // keeping the previous file's value; this also blanks the defaults "false" for Batch and
         // "gen" for CCProdLine.
         clearConfigParms();
         setConfigParms(fileString);
      }catch (Exception ex) {
            JOptionPane.showMessageDialog( ClientConfigFrame.this,
               ex.getMessage(), "Error",
               JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Shows a remote log or error log in a FileStringDisplay. Files larger than maxLength bytes
    * need confirmation first; for a 250000-byte file the user sees "File is 250000 bytes in size"
    * and only Continue (answer 0) reads it.
    */
   private void serverFileToListing(File file) {
      long maxLength = 100000L;
      try {
         String fileString = "";
         long fileSize;
         if ((fileSize = server.getFileSize(file)) > maxLength) {
            Object[] options = {"Continue", "Cancel"};
            int answer = JOptionPane.showOptionDialog(
               ClientConfigFrame.this, "File is " + fileSize + " bytes in size. Continue to View?",
               "Warning: large file",
               JOptionPane.OK_CANCEL_OPTION,
               JOptionPane.WARNING_MESSAGE,
               null,     //do not use a custom Icon
               options,  //the titles of buttons
               options[0]); //default button title
            // The wait cursor is set after the prompt closes and before the remote read; each
            // return path below sets the default cursor back.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (answer == JOptionPane.CLOSED_OPTION) {
               setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
               return;
            }else if (answer == 0){
               fileString = server.readFileToString(file);
            }else if (answer == 1){
               setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
               return;
            }
         }else {
            fileString = server.readFileToString(file);
         }
         // An error string from the server is shown without its "ClientConfigServer_error:"
         // prefix, as the text after the first colon.
         if (fileString.startsWith("ClientConfigServer_error:")) {
            throw new Exception(fileString.substring(fileString.indexOf(':') + 1));
         }
         FileStringDisplay display = new FileStringDisplay(file.toString(), fileString);
         setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }catch (Exception ex) {
            JOptionPane.showMessageDialog( ClientConfigFrame.this,
            ex.getMessage(), "Warning",
            JOptionPane.WARNING_MESSAGE);
      }
   }

   /**
    * Turns file text into a key-to-value map. Pass one keeps word tokens that look like key=value
    * and rebuilds them as newline-ended lines; pass two splits that text on '=' and newline and
    * pairs the tokens in order.
    */
   private HashMap cfgStringToHashMap(String cfgLines) throws IOException {
      parameters  = new HashMap();
      try {
            StreamTokenizer st = new StreamTokenizer(new StringReader(cfgLines));
            String extractedLines = new String();
            st.commentChar('#');
            st.eolIsSignificant(true);
            // resetSyntax makes every character ordinary, then wordChars marks space through '~'
            // as word characters, so a run of printable ASCII, spaces included, is one word token.
            // A newline comes back as an ordinary token whose ttype equals TT_EOL.
            st.resetSyntax();
            st.wordChars(' ', 126);
           
            st.nextToken();
            while (st.ttype != StreamTokenizer.TT_EOF) {
                if (st.ttype == StreamTokenizer.TT_WORD) {
                     String line = new String(st.sval);
                     //keep only lines of the form key=value
                     if ((line.indexOf('=') > 1)
                     && (line.indexOf('=') < line.length() - 1)) {
                        extractedLines = extractedLines + line;
                     }
                                          
                    st.nextToken();
                }
                // Appends any further tokens up to the line end; ordinary characters such as a tab
                // have a null sval and add nothing.
                while(st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF) {
                    extractedLines = extractedLines + (st.sval != null ? st.sval : "");
                    st.nextToken();
                }
                // Every source line, kept or not, ends with one newline here; empty lines give
                // only extra delimiters, which StringTokenizer later skips.
                extractedLines = extractedLines + '\n';
                st.nextToken();
            }

          // Tokens alternate key and value; "BCIHost=hostA\nBCIPort=9000\n" gives the pairs
          // BCIHost→hostA and BCIPort→9000, and a later duplicate key overwrites the earlier
          // value.
          StringTokenizer paramLines = new StringTokenizer(extractedLines, "=\n", false);
          String param;
          while (paramLines.hasMoreTokens()) {
             param = paramLines.nextToken();
             // A key with no following token makes nextToken throw NoSuchElementException, which
             // the first catch ends quietly, keeping the pairs already stored.
             String result = paramLines.nextToken();
             parameters.put(param, result);
          }

      }catch (NoSuchElementException ex) {
      }catch (Exception ex) {
         JOptionPane.showMessageDialog(this, ex.getMessage(), "Warning",
                                    JOptionPane.WARNING_MESSAGE);
      }
      return parameters;
   }

   /**
    * Copies each value found in the map into the matching jTextField by reflection, calling
    * setText(String) found on the field's declared type. Names in parameterList that are absent
    * from the map leave their field unchanged, which after clearConfigParms means blank.
    */
   private void setConfigParms(String fileString) throws IOException, NoSuchFieldException {
      HashMap parms = cfgStringToHashMap(fileString);
      try {
         Class[] classargs = {classString == null ? (classString = loadClass("java.lang.String")) :
            classString};
         for (int i = 0; i < parameterList.length; i++) {
         String param = parameterList[i];
         // getField only finds public fields, which is why the 18 parameter text fields are public
         // while jTextFieldConfigFile is not.
         Field field = this.getClass().getField("jTextField"+param);
         java.lang.reflect.Type type = field.getType();
         Method method = (((Class)type)).getMethod("setText", classargs);
            if (parms.containsKey(param)) {
               Object[] args = {parms.get(param).toString()};
               method.invoke(field.get(this), args);
            }
         }
      }catch (Exception ex) {
         JOptionPane.showMessageDialog(ClientConfigFrame.this,
            ex.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
      }
   }

   /**
    * Sets all 18 parameter fields to "" through the same reflective setText lookup as
    * setConfigParms; the config file name field is not among them.
    */
   private void clearConfigParms() throws NoSuchFieldException {
      try {
         Class[] classargs = {classString == null ? (classString = loadClass("java.lang.String")) :
            classString};
         for (int i = 0; i < parameterList.length; i++) {
         String param = parameterList[i];
         Field field = this.getClass().getField("jTextField"+param);
         java.lang.reflect.Type type = field.getType();
         Method method = (((Class)type)).getMethod("setText", classargs);
         Object[] args = {""};
         method.invoke(field.get(this), args);
         }
      }
      catch (Exception ex) {
         JOptionPane.showMessageDialog(ClientConfigFrame.this,
            ex.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
      }
   }

   /**
    * Writes the current fields to currentGENDIR/system under the config file name and returns true
    * only when the server reports a completed write. Each cancel, missing GENDIR or exception
    * returns false, which also stops a pending launch.
    */
   private boolean saveConfigFile() {
      try {
         String baseFile = jTextFieldConfigFile.getText();
         if (currentGENDIR == null || currentGENDIR.length() == 0) {
            JOptionPane.showMessageDialog(ClientConfigFrame.this,
                                          "Please set GENDIR.","Warning",
                                          JOptionPane.WARNING_MESSAGE);
            return false;
         }
         String CCSLocation = currentGENDIR + "/system";
         // With an empty name field the user is asked for a name, prefilled with the suggested
         // name plus ".cfg"; cancelling the dialog returns null and aborts the save.
         if (baseFile.length() == 0) {
            baseFile = (String)JOptionPane.showInputDialog(ClientConfigFrame.this,"Please enter the configuration file name",
               "BCI Client Configuration",
               JOptionPane.INFORMATION_MESSAGE,
               null,
               null,
               suggestedConfigFileName()+".cfg"); //initialSelectionValue
               if (baseFile == null) {
                  return false;
               }
         }
         // Missing login data only warns: Save continues, Cancel or closing the prompt aborts.
         if (!isSetUser()) {
            return false;
         }
         String fileContent = getConfigParms();
         // The first write passes false for the last argument and a false result is taken to mean
         // the file exists; after Overwrite the same write is repeated with true.
         if (!server.writeFileFromString(CCSLocation, baseFile, fileContent, false)) {
            Object[] options = {"Overwrite", "Cancel"};
            int overwrite = JOptionPane.showOptionDialog(
               ClientConfigFrame.this, "File exists. Overwrite it?",
               "Warning: file exists",
               JOptionPane.OK_CANCEL_OPTION,
               JOptionPane.WARNING_MESSAGE,
               null,     //do not use a custom Icon
               options,  //the titles of buttons
               options[0]); //default button title
            if (overwrite == JOptionPane.CLOSED_OPTION) {
            return false;
            }else if (overwrite == 0) {
               // Only a successful write updates the status line and stores the used name in the
               // config file field, where launch and later saves pick it up.
               if (server.writeFileFromString(CCSLocation, baseFile, fileContent, true)) {
                  jLabelMessage.setText("File saved");
                  jTextFieldConfigFile.setText(baseFile);
                  return true;
                  }else {
                  jLabelMessage.setText("File Not saved");
                  return false;
               }
            }else if (overwrite == 1) {
               return false;
            }

         }else { //No such file
            jLabelMessage.setText("File saved");
            jTextFieldConfigFile.setText(baseFile);
            return true;
         }
      }catch (Exception ex) {
         JOptionPane.showMessageDialog( ClientConfigFrame.this,
            ex.getMessage(), "Warning",
            JOptionPane.WARNING_MESSAGE);
            return false;
      }
      // Reached only when the overwrite prompt returns a value other than closed, 0 or 1.
      return false;
   }

   private void jButtonSaveConfigFile_actionPerformed(ActionEvent e) {
      saveConfigFile();
   }

   /**
    * Builds the file text as one "Key=value" line per row shown for the current type, in the same
    * order as activateClientConfigPanel. For FileClient the result is BCIHost, BCIPort, Procedure,
    * CCProdLine, DataFile, Batch, LogFile, ErrorLogFile, HostLogin and Password lines.
    */
   private String getConfigParms() {
      String fileContent = new String();
      // Empty fields are still written as "Key=" lines; cfgStringToHashMap drops such lines on
      // reading, so the field comes back blank after clearConfigParms.
      fileContent = "BCIHost="+jTextFieldBCIHost.getText()+"\n"
      + "BCIPort="+jTextFieldBCIPort.getText()+"\n"
      + "Procedure="+jTextFieldProcedure.getText()+"\n"
      + "CCProdLine="+jTextFieldCCProdLine.getText()+"\n";
      if (currentBCIClient.equals("BCIWorkFlowClient")){
      }
      if (currentBCIClient.equals("FileClient")) {
      fileContent = fileContent + "DataFile="+jTextFieldDataFile.getText()+"\n"
      + "Batch="+jTextFieldBatch.getText()+"\n";
      }
      if (currentBCIClient.equals("FourGLClient")){
	  }
      if (currentBCIClient.startsWith("MQSClient")) {
         fileContent = fileContent + "QManagerName="+jTextFieldQManagerName.getText()+"\n"
         + "InputQName="+jTextFieldInputQName.getText()+"\n"
         + "ErrorQName="+jTextFieldErrorQName.getText()+"\n"
         + "ErrorStatQName="+jTextFieldErrorStatQName.getText()+"\n";
      }
      // ScanFileClient also writes Batch, placed after Extension rather than after DataFile as for
      // FileClient; both are read back under the same key.
      if (currentBCIClient.equals("ScanFileClient")) {
         fileContent = fileContent + "ScanDir="+jTextFieldScanDir.getText()+"\n"
         + "ArchiveDir="+jTextFieldArchiveDir.getText()+"\n"
         + "Extension="+jTextFieldExtension.getText()+"\n"
         + "Batch="+jTextFieldBatch.getText()+"\n"
         + "ExcludeExtension="+jTextFieldExcludeExtension.getText()+"\n";
      }
      fileContent = fileContent + "LogFile="+jTextFieldLogFile.getText()+"\n";
      // MQSClient types write no ErrorLogFile key, matching the hidden error log row.
      if (!currentBCIClient.startsWith("MQSClient")) {
         fileContent = fileContent + "ErrorLogFile="+jTextFieldErrorLogFile.getText()+"\n";
      }
      fileContent = fileContent + "HostLogin="+jTextFieldHostLogin.getText()+"\n";
      // Password is written as it appears in the field, which after SetUser is the output of
      // BCICrypt.cryptit rather than the typed password.
      fileContent = fileContent + "Password="+jTextFieldPassword.getText()+"\n";
      return fileContent;
   }

   /**
    * Derives one base name and fills the config, log and error log fields from it; typing
    * "orders.cfg" and pressing Enter gives orders.cfg, orders.log and orders.err.
    */
   private void jTextFieldConfigFile_actionPerformed(ActionEvent e) {
      String cfgFile = new String(suggestedConfigFileName());
      jTextFieldConfigFile.setText(cfgFile+".cfg"); //$NON-NLS-1$
      jTextFieldLogFile.setText(cfgFile+".log"); //$NON-NLS-1$
      jTextFieldErrorLogFile.setText(cfgFile+".err"); //$NON-NLS-1$
   }
   /**
    * With an empty config field the name is built from the type and field values; otherwise it is
    * the field text minus a trailing ".cfg". After trimming, space becomes '+', '/' becomes '%',
    * '*' becomes '#', and '\' becomes '^'. For FileClient, host "hostA", port "9000", procedure
    * "LOAD", data "/tmp/in.dat" and batch "false", the result is
    * "FileClient_hostA_9000_LOAD_%tmp%in.dat_false".
    */
   private String suggestedConfigFileName() {
      String fileName = jTextFieldConfigFile.getText(); //$NON-NLS-1$
      if (fileName.equals("")) { //$NON-NLS-1$
         if (currentBCIClient.equals("BCIWorkFlowClient")){
            fileName = "WorkFlowClient" +"_" + jTextFieldBCIHost.getText()+ "_"
            + jTextFieldBCIPort.getText()+ "_" 
            + jTextFieldProcedure.getText();
         }else {
            fileName = currentBCIClient +"_" + jTextFieldBCIHost.getText()
              + "_" + jTextFieldBCIPort.getText()+ "_"
              + jTextFieldProcedure.getText();
         }
         // endsWith("FileClient") matches both FileClient and ScanFileClient, so a ScanFileClient
         // name carries the DataFile and Batch parts before its scan parts.
         if (currentBCIClient.endsWith("FileClient")) {
            fileName = fileName + "_" + jTextFieldDataFile.getText()
            + "_" + jTextFieldBatch.getText();
         }
         if (currentBCIClient.equals("FourGLClient")){
		 }
         if (currentBCIClient.startsWith("MQSClient")) {
            fileName = fileName + "_" + jTextFieldQManagerName.getText()
            + "_" + jTextFieldInputQName.getText()
            + "_" + jTextFieldErrorQName.getText()
            + "_" + jTextFieldErrorStatQName.getText();
         }
         if (currentBCIClient.equals("ScanFileClient")) {
            fileName = fileName + "_" + jTextFieldScanDir.getText()
            + "_" + jTextFieldArchiveDir.getText()
            + "_" + jTextFieldExtension.getText()
            + "_" + jTextFieldExcludeExtension.getText();
         }
      }else {
         // lastIndexOf removes only the final ".cfg", so "a.cfg" gives "a", and a name without
         // that ending is kept whole.
         if (fileName.endsWith(".cfg")) { //$NON-NLS-1$
            fileName = fileName.substring(0,fileName.lastIndexOf(".cfg")); //$NON-NLS-1$
         }
      }
      // replace characters that are unsuitable in a file name
      return fileName.trim().replace(' ','+').replace('/','%').replace('*','#').replace('\\','^');
   }
   /**
    * Reads the login and password from SetUserDialog's static getters after its constructor
    * returns; if either is empty, both fields keep their old values.
    */
   private void jButtonSetUser_actionPerformed(ActionEvent e) {
      SetUserDialog setUserDlg = new SetUserDialog(ClientConfigFrame.this);
      String hostLogin = SetUserDialog.getHostLogin();
      String passWord = SetUserDialog.getPassword();
      if (hostLogin.equals("") || passWord.equals("")) {
         return;
      }else {
         jTextFieldHostLogin.setText(hostLogin);
         // The password is run through BCICrypt.cryptit with a fixed key before it is shown, so
         // only that output ever reaches the field and the saved file.
         jTextFieldPassword.setText(BCICrypt.cryptit(passWord, "<CRYPT_KEY>"));
      }
   }

   /**
    * Returns true at once when both login fields are non-empty; otherwise asks, and only the Save
    * choice (answer 0) returns true.
    */
   private boolean isSetUser () {
      if (!jTextFieldHostLogin.getText().equals("")
         && !jTextFieldPassword.getText().equals("")) {
         return true;
      }else {
         Object[] options = {"Save", "Cancel"};
         int overwrite = JOptionPane.showOptionDialog(
            ClientConfigFrame.this, "HostLogin/Password not fully set.  Save anyway?",
            "Warning: HostLogin/Password unset",
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,     //do not use a custom Icon
            options,  //the titles of buttons
            options[0]); //default button title
         if (overwrite == JOptionPane.CLOSED_OPTION) {
            return false;
         }else if (overwrite == 0) {
            return true;
         }else if (overwrite == 1) {
            return false;
         }
      }
      return false;
   }
   /**
    * Lists remote .err files under currentGENDIR/system and shows the chosen one as text; unlike
    * the config browse it changes no field.
    */
   private void jButtonBrowseErrorLogFile_actionPerformed(ActionEvent e) {
      try {
         String CCSLocation = currentGENDIR+"/system";
         String ext = "err";
         String[] fileList = server.getFileList(CCSLocation, ext);
         if (fileList[0].startsWith("ClientConfigServer_error:")) {
            JOptionPane.showMessageDialog(ClientConfigFrame.this, 
               fileList[0].substring(fileList[0].indexOf(':') + 1)+": check value of GENDIR", "Warning",
                                    JOptionPane.WARNING_MESSAGE);
            return;
         }else {
            ClientFileList fileListDialog = new ClientFileList (this, fileList,
               CCSLocation, ext, jTextFieldErrorLogFile.getText());
         }
         File selectedFile = new File(ClientFileList
            .getSelectedFile());
         if (selectedFile.getName().equals("")) {
            return;
         }
         // The selected file goes to serverFileToListing, which may ask before reading files
         // larger than 100000 bytes.
         serverFileToListing(selectedFile);
      }catch (NullPointerException ex) {
         JOptionPane.showMessageDialog(ClientConfigFrame.this,
                                       "Enter GENDIR for BCI Client system", "Warning",
                                    JOptionPane.WARNING_MESSAGE);
      }
      catch (Exception ex) {
         JOptionPane.showMessageDialog(ClientConfigFrame.this, 
            ex.getMessage(), "Warning",
            JOptionPane.WARNING_MESSAGE);
      }
   }

   /**
    * Same flow as the error log browse but for .log files, starting from the LogFile field's
    * current text.
    */
   private void jButtonBrowseLogFile_actionPerformed(ActionEvent e) {
      try {
         String CCSLocation = currentGENDIR+"/system";
         String ext = "log";
         String[] fileList = server.getFileList(CCSLocation, ext);
         if (fileList[0].startsWith("ClientConfigServer_error:")) {
            JOptionPane.showMessageDialog(ClientConfigFrame.this, 
               fileList[0].substring(fileList[0].indexOf(':') + 1)+": check value of GENDIR", "Warning",
                                    JOptionPane.WARNING_MESSAGE);
            return;
         }else {
            ClientFileList fileListDialog = new ClientFileList (this, fileList,
               CCSLocation, ext, jTextFieldLogFile.getText());
         }
         File selectedFile = new File(ClientFileList
            .getSelectedFile());
         if (selectedFile.getName().equals("")) {
            return;
         }
         serverFileToListing(selectedFile);
      }catch (NullPointerException ex) {
         JOptionPane.showMessageDialog(ClientConfigFrame.this,
                                       "Enter GENDIR for BCI Client system", "Warning",
                                    JOptionPane.WARNING_MESSAGE);
      }
      catch (Exception ex) {
         JOptionPane.showMessageDialog(ClientConfigFrame.this, 
            ex.getMessage(), "Warning",
            JOptionPane.WARNING_MESSAGE);
      }
   }

   /**
    * Ends the JVM with status 0; also called with a null event when the window is closing.
    */
   void jButtonExit_actionPerformed(ActionEvent e) {

      System.exit(0);

   }

   /**
    * Overridden so we can exit when window is closed
    */
   protected void processWindowEvent(WindowEvent e) {
      // The superclass handles the event first, then a closing window ends the program instead of
      // only hiding the frame.
      super.processWindowEvent(e);
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
         jButtonExit_actionPerformed(null);
      }
   }
   public static void main (String[] all) {
      try {
         // The system look and feel is set before the frame is built so its components pick it up;
         // any failure, including from the constructor, is printed to the error stream.
         UIManager.setLookAndFeel
         (UIManager.getSystemLookAndFeelClassName());
         new ClientConfigFrame();
      }catch(Exception e) {
         e.printStackTrace();
      }
   }
   /**
    * Repeats the login and lookup on demand. The fourth LoginDlg argument is true here and false
    * in the constructor, and a status other than 0 leaves the current connection as it was.
    */
   void jButtonconn_actionPerformed(ActionEvent e) {
         try {
            LoginDlg loginDlg = new LoginDlg(this, "BCI Client Configuration - Login",
               true, true);
            if (loginDlg.getDialogStatus() == 0) {
               // The old stub is dropped before the lookup, so if the lookup throws, server stays
               // null instead of pointing at the previous host.
               server = null;
               clientSystem =
                     ClientSystemLogonSettings.getClientSystem();
               port = ClientSystemLogonSettings.getPort();
               // set up the remote object
               System.out.println("url=//"+clientSystem+":" +
                    port + "/BCIClientConfigServer");
               server =
                     (ClientConfigServerI)Naming.lookup("//"+clientSystem+":" +
                        port + "/BCIClientConfigServer");
               // Reruns the client-type handler, which rebuilds the lower panel and clears the
               // file name fields, then reloads the GENDIR list from the new server.
               jComboBoxBCIClient_actionPerformed(null);
               populateCcsDir();
            
            }
         }catch (Exception ex) {
            JOptionPane.showMessageDialog(ClientConfigFrame.this,
                                       ex.getMessage(), "Warning",
                                       JOptionPane.WARNING_MESSAGE);
         }
   }
   
   // loads a class by name; a missing class becomes a NoClassDefFoundError
   static Class loadClass(String name) {
      // Used to fill the two static Class caches below lazily, each on its first use.
      try {
            return Class.forName(name);
      }catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
      }
   }
 
   /**
    * Cached class object for this frame, loaded on first use to find the icon resource.
    */
   static Class classClientConfigFrame;
   /**
    * Cached String class, used as the single parameter type when looking up setText in
    * clearConfigParms and setConfigParms.
    */
   static Class classString;
}
