/*
 * Runs a modal login dialog for an RMI client. It loads remembered connections from
 * bciclientcfg.ini in the working directory and fills the port and user fields for the chosen
 * host. On Connect it saves the entries back, looks up BCIClientConfigServer in that host's RMI
 * registry and calls authenticate. The constructor builds the widgets, reads the file into
 * clientMap, prefills the fields and then blocks in setVisible until Connect succeeds or Cancel is
 * pressed. Callers read the outcome afterwards through getDialogStatus, while the Exit button and
 * the window's close box end the whole JVM instead.
 */
package com.lorrovia.bpm.clienttool;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.rmi.Naming;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class LoginDlg extends JDialog {
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/clienttool/Attic/LoginDlg.java,v 1.5.6.1 2006/12/19 18:50:21 devuser Exp $";
    /**
     * Holds the last reply from authenticate, or the exception message when connecting failed;
     * only the exact text "Connected" counts as success.
     */
    String connectStatus = "Disconnected";
    private static String clientSystem;
    private static String port;
    private static String userName;
    private static String password;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPasswordField jPasswordField = new JPasswordField();
    JLabel jLabelPassword = new JLabel();
    JTextField jTextFieldPort = new JTextField();
    JTextField jTextFieldUserName = new JTextField();
    JLabel jLabelPort = new JLabel();
    JLabel jLabelClientSystem = new JLabel();
    JLabel jLabelUserName = new JLabel();
    JPanel jPanel2 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton jButtonConnect = new JButton();
    JButton jButton1 = new JButton();
    GridLayout gridLayout1 = new GridLayout();
    /**
     * Result read by getDialogStatus: it starts as DLG_OK, a failed attempt sets DLG_ERROR, a
     * later success sets DLG_OK again, and Cancel sets DLG_CANCEL.
     */
    private int status = Util.DLG_OK;
    JButton jButtonCancel = new JButton();
    JComboBox jComboBoxClientSystem = new JComboBox();
    /**
     * Maps each host name, the first comma-separated token of a config line, to that whole line,
     * for example "hostA" to "hostA,1099,bob".
     */
    private HashMap clientMap = new HashMap();

    public LoginDlg(Frame frame, String title, boolean modal, boolean enableCancel) {
        super(frame, title, modal);
        try {
            jbInit();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            setSize(450, 175);
            Rectangle frameSize = getBounds();
            // display this window at the center of the users screen
            setLocation((screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
            // Cancel stays disabled unless the caller allows it, leaving Connect, Exit or the
            // close box as the ways out.
            jButtonCancel.setEnabled(enableCancel);
            // The config file is resolved against the process working directory, so starting from
            // a different directory gives a different host list.
            String bciClietCfgFileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "bciclientcfg.ini";
            try {

                File bciClietnCfgFile = new File(bciClietCfgFileName);
                BufferedReader bciClietnCfgFileReader = new BufferedReader(new FileReader(bciClietnCfgFile));

                String line = null;
                while ((line = bciClietnCfgFileReader.readLine()) != null) {
                    StringTokenizer st = new StringTokenizer(line, ",");
                    try {
                        // register the line's host, its first token, if not yet known
                        while (st.hasMoreTokens()) {
                            String host = st.nextToken();
                            // For a host listed more than once only its first line is kept, so
                            // that line supplies the port and user.
                            if (clientMap.get(host) == null) {
                                jComboBoxClientSystem.addItem(host);
                                clientMap.put(host, line);
                            }
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
                bciClietnCfgFileReader.close();
            } catch (Exception e) {
            }
            // A JComboBox selects the first item added to it, so this prefills the port and user
            // of the file's first host.
            populateLoginValues();
            this.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    // Deferred until after the open event so the focus request is not overridden;
                    // focus goes to the first empty field in the order host, port, user, password.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            String currentComboBoxValue = (String) jComboBoxClientSystem.getSelectedItem();
                            if (currentComboBoxValue == null || currentComboBoxValue.length() == 0) {
                                jComboBoxClientSystem.requestFocus();
                            } else if (jTextFieldPort.getText().length() == 0) {
                                jTextFieldPort.requestFocus();
                            } else if (jTextFieldUserName.getText().length() == 0) {
                                jTextFieldUserName.requestFocus();
                            } else {
                                jPasswordField.requestFocus();
                            }
                        }
                    });
                }
            });

            // The dialog is modal, so this call does not return until dispose runs in Connect or
            // Cancel.
            this.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the port (second token) and user (third token) of the selected host's stored line
     * into the fields. A typed host that is not in clientMap leaves the fields untouched. With
     * "hostA,1099" the port becomes 1099, the third nextToken throws and is swallowed, and the
     * user field keeps its old text.
     */
    private void populateLoginValues() {
        String currentComboBoxValue = (String) jComboBoxClientSystem.getSelectedItem();
        String clientValue = (String) clientMap.get(currentComboBoxValue);
        if (clientValue != null) {
            StringTokenizer st = new StringTokenizer(clientValue, ",");
            try {
                while (st.hasMoreTokens()) {
                    // skip the host
                    st.nextToken();
                    String javaPort = st.nextToken();
                    jTextFieldPort.setText(javaPort == null ? "" : javaPort);
                    String javaUser = st.nextToken();
                    jTextFieldUserName.setText(javaUser == null ? "" : javaUser);
                    break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lays out label and input pairs in a 4-by-2 grid above a right-aligned row of Connect, Cancel
     * and Exit, and forces the dialog modal whatever flag the constructor got. The host combo box
     * is editable, so a host missing from the file can be typed, and its action event refills port
     * and user through populateLoginValues.
     */
    private void jbInit() throws Exception {
        this.setResizable(false);
        this.setModal(true);
        getContentPane().setLayout(borderLayout1);
        jPasswordField.setToolTipText("Enter password for above user");
        jPasswordField.setColumns(15);
        jPasswordField.setText("");
        jLabelPassword.setText("Web Password:");
        jTextFieldPort.setColumns(15);
        jTextFieldPort.setText("");
        jTextFieldPort.setToolTipText("Port number for connection (default 1099)");
        jTextFieldUserName.setColumns(15);
        jTextFieldUserName.setText("");
        jTextFieldUserName.setToolTipText("User must be registered with RMISecurity");
        jLabelPort.setText("RMI Port:");
        jLabelPort.setToolTipText("");
        jLabelClientSystem.setText("BCI Client system :");
        jLabelUserName.setText("Web User:");
        jPanel2.setLayout(flowLayout1);
        jButtonConnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonConnect_actionPerformed(e);
            }
        });
        jButtonConnect.setText("Connect");
        jButtonConnect.setMargin(new Insets(2, 4, 2, 4));
        jButtonConnect.setToolTipText("");
        jButtonConnect.setPreferredSize(new Dimension(90, 25));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton1.setPreferredSize(new Dimension(55, 25));
        jButton1.setText("Exit");
        jPanel1.setLayout(gridLayout1);
        gridLayout1.setRows(4);
        gridLayout1.setColumns(2);
        gridLayout1.setHgap(5);
        gridLayout1.setVgap(5);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        borderLayout1.setHgap(5);
        borderLayout1.setVgap(5);
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jComboBoxClientSystem.setEditable(true);
        jComboBoxClientSystem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxClientSystem_actionPerformed(e);
            }
        });
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabelClientSystem, null);
        jPanel1.add(jComboBoxClientSystem, null);

        jPanel1.add(jLabelPort, null);
        jPanel1.add(jTextFieldPort, null);
        jPanel1.add(jLabelUserName, null);
        jPanel1.add(jTextFieldUserName, null);
        jPanel1.add(jLabelPassword, null);
        jPanel1.add(jPasswordField, null);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jButtonConnect, null);
        jPanel2.add(jButtonCancel, null);
        jPanel2.add(jButton1, null);
    }

    private void jButtonConnect_actionPerformed(ActionEvent e) {
        doConnect();
    }


    /**
     * Resets the host selection and all three text fields to empty.
     */
    private void clearFields() {

        jComboBoxClientSystem.setSelectedItem(new String(""));
        jTextFieldPort.setText("");
        jTextFieldUserName.setText("");
        jPasswordField.setText("");


    }

    /**
     * Restores the normal cursor and disables the four inputs so they cannot be edited;
     * setDisconnected reverses this.
     */
    private void setConnected() {

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        jComboBoxClientSystem.disable();
        jTextFieldPort.disable();
        jTextFieldUserName.disable();
        jPasswordField.disable();

    }

    protected void setDisconnected() {

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        jComboBoxClientSystem.enable();
        jTextFieldPort.enable();
        jTextFieldUserName.enable();
        jPasswordField.enable();

    }

    private void doConnect() {

        // These locals hide the static clientSystem and port fields, so only userName and password
        // end up in static fields.
        String clientSystem = "";
        String port = "";

        try {
            clientSystem = (String) jComboBoxClientSystem.getSelectedItem();
            port = jTextFieldPort.getText();
            userName = jTextFieldUserName.getText();
            password = String.copyValueOf(jPasswordField.getPassword());
            new ClientSystemLogonSettings(clientSystem, port, userName, password);

            String bciClietCfgFileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "bciclientcfg.ini";
            File bciClietnCfgFile = new File(bciClietCfgFileName);
            // The file is rewritten from scratch before the connection is tried, so a failed login
            // still saves the entered host.
            BufferedWriter bciClietnCfgFileWriter = new BufferedWriter(new FileWriter(bciClietnCfgFile));
            // The entry just typed goes first; if its host was already stored, its old line
            // follows it, and on the next load the first-line rule keeps the new values.
            bciClietnCfgFileWriter.write(clientSystem + "," + port + "," + userName + "\n");
            int count = 0;
            Collection values = clientMap.values();
            for (Iterator itr = values.iterator(); itr.hasNext(); ) {
                String clientValue = (String) itr.next();
                // Only the first ten stored lines in HashMap iteration order are written back, so
                // with twelve stored hosts the file gets the current entry plus ten others, in no
                // fixed order.
                if (clientValue != null & count < 10) {
                    bciClietnCfgFileWriter.write(clientValue + "\n");
                }
                count++;
            }
            bciClietnCfgFileWriter.close();
            // With host hostA and port 1099 this gives //hostA:1099/BCIClientConfigServer.
            String ConfigServer = "//" + clientSystem + ":" + port + "/" + "BCIClientConfigServer";
            //Lookup the RMI registry to locate Service implementation
            ClientConfigServerI ClientConfigServer = (ClientConfigServerI) Naming.lookup(ConfigServer);
            //invoke the remote method of service to authenticate the user
            connectStatus = ClientConfigServer.authenticate(userName, password);
            // Only the exact reply "Connected" closes the dialog; any other text is shown as an
            // error and the dialog stays open for another try. A null reply throws here and is
            // handled by the catch block.
            if (connectStatus.equals("Connected")) {
                status = Util.DLG_OK;
                dispose();
            } else {
                status = Util.DLG_ERROR;
                JOptionPane.showMessageDialog(this, connectStatus, "Error", JOptionPane.ERROR_MESSAGE);
            }

        } catch (Exception e) {
            // Any failure in writing the file, the lookup or the remote call lands here, keeps the
            // dialog open and stores the message in connectStatus.
            status = Util.DLG_ERROR;
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            connectStatus = e.getMessage();
        }

    }

    /**
     * Meaningful once the constructor has returned, since the modal dialog blocks until it is
     * disposed.
     */
    public int getDialogStatus() {
        return (status);
    }

    //Exits the application when the window is closed
    void WindowClosing(WindowEvent e) {
        System.exit(0);
    }

    //Overridden so we can exit when system close button is clicked
    protected void processWindowEvent(WindowEvent e) {
        // Default handling runs first, then any close request ends the JVM, so closing never hands
        // a status back to the caller.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
        }
    }

    void jButton1_actionPerformed(ActionEvent e) {
        // Exit ends the JVM rather than returning from the dialog.
        System.exit(0);
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        // Tells the caller the user gave up, then dispose releases the blocked constructor.
        status = Util.DLG_CANCEL;
        dispose();
    }

    void jComboBoxClientSystem_actionPerformed(ActionEvent e) {
        // Fires when the user picks a host or commits a typed one.
        populateLoginValues();
    }


}
