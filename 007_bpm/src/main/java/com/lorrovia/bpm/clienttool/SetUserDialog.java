/*
 * Asks for a host login and a password typed twice in a modal dialog and keeps the accepted values
 * in static fields. The constructor first resets those fields to empty strings, builds and sizes
 * the form, then blocks in setVisible until OK or Cancel disposes the dialog. OK stores the values
 * only after every field is filled and both passwords match, so after Cancel or a closed window
 * getHostLogin and getPassword return empty strings.
 */
package com.lorrovia.bpm.clienttool;

import javax.swing.BoxLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Defines a dialog that gets a host login and password
 */
public class SetUserDialog extends JDialog {
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/clienttool/Attic/SetUserDialog.java,v 1.3.6.1 2006/12/19 18:50:21 devuser Exp $";
    /**
     * Static, so the result outlives the dialog and is read through the static getters without an
     * instance.
     */
    private static String hostLogin = "";
    private static String password = "";
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanelButtons = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    JPanel jPanelRetypePassword = new JPanel();
    JLabel jLabelRetypePassword = new JLabel();
    JLabel jLabelPassword = new JLabel();
    JPanel jPanelPassword = new JPanel();
    JTextField jTextFieldHostLogin = new JTextField();
    JLabel jLabelHostLogin = new JLabel();
    JPanel jPanelHostLogin = new JPanel();
    JPasswordField jPasswordRetypePassword = new JPasswordField();
    JPasswordField jPasswordFieldPassword = new JPasswordField();
    FlowLayout flowLayout1 = new FlowLayout();
    /**
     * Creates a new dialog
     */
    public SetUserDialog(Frame parent) {
        super(parent, "", true);
        try {
            // Clears the previous result before showing, so a dialog left without OK yields empty
            // strings rather than the last accepted values.
            clearParms();
            jbInit();
            pack();
            Dimension dlgSize = getSize();
            Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
            // The packed size is clamped to the screen before placement, then centered
            // horizontally and put a third of the way down; a 300 by 150 dialog on a 1024 by 768
            // screen lands at 362, 206.
            if (dlgSize.height > frmSize.height) dlgSize.height = frmSize.height;
            if (dlgSize.width > frmSize.width) dlgSize.width = frmSize.width;
            setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 3);
            // Modal, so the constructor returns only after the dialog is disposed.
            setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Stacks three rows, each a label and a field laid out horizontally, above a right-aligned OK
     * and Cancel row; the labels share one preferred width so the fields line up.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(borderLayout1);
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));
        jButtonCancel.setPreferredSize(new Dimension(53, 21));
        jButtonCancel.setMargin(new Insets(2, 4, 2, 4));
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonOK.setPreferredSize(new Dimension(51, 21));
        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        jLabelRetypePassword.setPreferredSize(new Dimension(110, 17));
        jLabelRetypePassword.setText("Retype Password");
        jPanelRetypePassword.setLayout(new BoxLayout(jPanelRetypePassword, BoxLayout.X_AXIS));
        jLabelPassword.setText("Password");
        jLabelPassword.setPreferredSize(new Dimension(110, 17));
        jPanelPassword.setLayout(new BoxLayout(jPanelPassword, BoxLayout.X_AXIS));
        jLabelHostLogin.setText("HostLogin");
        jLabelHostLogin.setPreferredSize(new Dimension(110, 17));
        jPanelHostLogin.setLayout(new BoxLayout(jPanelHostLogin, BoxLayout.X_AXIS));
        jPanelButtons.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jTextFieldHostLogin.setColumns(15);
        jPasswordFieldPassword.setColumns(15);
        jPasswordRetypePassword.setColumns(15);
        this.setModal(true);
        this.setTitle("SetUser");
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanelHostLogin, null);
        jPanelHostLogin.add(jLabelHostLogin, null);
        jPanelHostLogin.add(jTextFieldHostLogin, null);
        jPanel1.add(jPanelPassword, null);
        jPanelPassword.add(jLabelPassword, null);
        jPanelPassword.add(jPasswordFieldPassword, null);
        jPanel1.add(jPanelRetypePassword, null);
        jPanelRetypePassword.add(jLabelRetypePassword, null);
        jPanelRetypePassword.add(jPasswordRetypePassword, null);
        getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
        jPanelButtons.add(jButtonOK, null);
        jPanelButtons.add(jButtonCancel, null);
    }
    private void setHostLogin(String newHostLogin) {
        hostLogin = newHostLogin;
    }
    public static String getHostLogin() {
        return (hostLogin);
    }
    private void setPassword(String newPassword) {
        password = newPassword;
    }
    public static String getPassword() {
        return (password);
    }
    /**
     * Empties the login field and both password fields.
     */
    private void clearFields() {
        jTextFieldHostLogin.setText("");
        clearPasswordFields();
    }
    private void clearPasswordFields() {
        jPasswordFieldPassword.setText("");
        jPasswordRetypePassword.setText("");
    }
    private void clearParms() {
        hostLogin = "";
        password = "";
    }
    /**
     * Checks for blanks first and then for a match, returning early with the dialog still open on
     * either failure. Typing abc and abd gives the mismatch warning, clears both password fields
     * and keeps the login.
     */
    private void jButtonOK_actionPerformed(ActionEvent e) {
        String hostLoginValue = jTextFieldHostLogin.getText();
        // The char array from getPassword is turned into a String so it can be compared with
        // equals.
        String passwordValue = new String(jPasswordFieldPassword.getPassword());
        String retypePasswordValue = new String(jPasswordRetypePassword.getPassword());
        if (    hostLoginValue.equals("")
                || passwordValue.equals("")
                || retypePasswordValue.equals("")   ) {
            JOptionPane.showMessageDialog(this,
                "Please fill in all fields; no blanks!",
                "Warning",
                JOptionPane.WARNING_MESSAGE);
            return;
        } else if (!passwordValue.equals(retypePasswordValue)) {
            JOptionPane.showMessageDialog(this, "Passwords do not match: please retype", "Warning",
                JOptionPane.WARNING_MESSAGE);
            clearPasswordFields();
            return;
        }
        // Reached only with all three fields filled and equal passwords, so the stored values are
        // never empty after OK.
        setHostLogin(hostLoginValue);
        setPassword(passwordValue);
        this.dispose();

    }
    private void jButtonCancel_actionPerformed(ActionEvent e) {
        // Leaves the static fields as clearParms set them.
        this.dispose();
    }
}
