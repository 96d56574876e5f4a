/*
 * Builds a Swing window for sending one request to a BPM server through BCIClientSession and
 * showing what comes back. jbInit creates the layout and connects the Run, Clear Results and Save
 * to File buttons to their handlers. Each Run reads every connection and input field into a new
 * session, connects, sends the request, and writes the error code, information code, return
 * message and output data into the read-only output widgets. No session is kept between runs, so
 * each run depends only on what the fields hold at that moment. Clear Results empties the same
 * output widgets, and closing the window ends the JVM.
 */
package com.lorrovia.bpm.eai.testclient;

import com.lorrovia.bpm.eai.clientsdk.BCIClientException;
import com.lorrovia.bpm.eai.clientsdk.BCIClientSession;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Title: TestClient
 * Description: Simple test client for the BPM server connection.
 * 
 */
public class TestClientFrame extends JFrame {

	public static String version = 
		":@(#)" +
		"$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/testclient/Attic/TestClientFrame.java,v 1.4.6.1 2006/12/19 18:51:55 devuser Exp $";
	
	/**
	 * The component fields are built when the frame is constructed and placed by jbInit. Their
	 * numbered names do not show where they sit in the window, so follow the add calls to find a
	 * component.
	 */
	JPanel contentPane;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanelConnection = new JPanel();
	Border border1;
	TitledBorder titledBorder1;
	JPanel jPanel12 = new JPanel();
	JPanel jPanel11 = new JPanel();
	JPanel jPanel10 = new JPanel();
	JTextArea jTextAreaReturnMessage = new JTextArea();
	JTextField jTextFieldErrorCode = new JTextField();
	JScrollPane jScrollPane2 = new JScrollPane();
	JScrollPane jScrollPaneInputData = new JScrollPane();
	JLabel jLabel10 = new JLabel();
	FlowLayout flowLayout7 = new FlowLayout();
	FlowLayout flowLayout6 = new FlowLayout();
	JTextArea jTextAreaInputData = new JTextArea();
	JPanel jPanelOutput = new JPanel();
	JPanel jPanel9 = new JPanel();
	JPanel jPanel8 = new JPanel();
	JPanel jPanel7 = new JPanel();
	BorderLayout borderLayout7 = new BorderLayout();
	BorderLayout borderLayout6 = new BorderLayout();
	BorderLayout borderLayout5 = new BorderLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	JLabel jLabel9 = new JLabel();
	BorderLayout borderLayout2 = new BorderLayout();
	JLabel jLabel8 = new JLabel();
	JPanel jPanelInput = new JPanel();
	JTextArea jTextAreaOutputData = new JTextArea();
	JButton jButtonSaveOutput = new JButton();
	FlowLayout flowLayout3 = new FlowLayout();
	JPanel jPanelIO = new JPanel();
	JPanel jPanelInputParameters = new JPanel();
	GridLayout gridLayout2 = new GridLayout();
	Border border2;
	TitledBorder titledBorder2;
	Border border3;
	TitledBorder titledBorder3;
	JPanel jPanelButtons = new JPanel();
	FlowLayout flowLayout8 = new FlowLayout();
	JButton jButtonRun = new JButton();
	JButton jButtonClear = new JButton();
	JLabel jLabel1 = new JLabel();
	GridLayout gridLayout1 = new GridLayout();
	JLabel jLabel2 = new JLabel();
	JTextField jTextFieldServer = new JTextField();
	JLabel jLabel3 = new JLabel();
	JTextField jTextFieldPort = new JTextField();
	JLabel jLabel4 = new JLabel();
	JTextField jTextFieldUserName = new JTextField();
	JLabel jLabel5 = new JLabel();
	JPasswordField jPasswordFieldPassword = new JPasswordField();
	GridLayout gridLayout3 = new GridLayout();
	JLabel jLabel6 = new JLabel();
	JTextField jTextFieldProcessName = new JTextField();
	JCheckBox jCheckBoxSync = new JCheckBox();
	JCheckBox jCheckBoxWorkUnit = new JCheckBox();
	JLabel jLabel7 = new JLabel();
	JTextField jTextFieldService = new JTextField();
	JLabel jLabel14 = new JLabel();
	JTextField jTextFieldTask = new JTextField();
	JLabel jLabel15 = new JLabel();
	JTextField jTextFieldTitle = new JTextField();
	JLabel jLabelDataArea = new JLabel();
	JTextField jTextFieldDataArea = new JTextField();
	JLabel jLabel11 = new JLabel();
	JLabel jLabel12 = new JLabel();
	JTextField jTextFieldInformationCode = new JTextField();
	//Construct the frame
	public TestClientFrame() {
		// Window events must be enabled so that processWindowEvent below is called when the user
		// closes the window.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			// If jbInit throws, the stack trace is printed and the frame is still returned,
			// possibly only partly built.
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	//Component initialization
	private void jbInit() throws Exception  {
		// Top-level layout: the connection strip is NORTH, the input/output area is CENTER and the
		// button row is SOUTH.
		contentPane = (JPanel) this.getContentPane();
		border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white,new Color(142, 142, 142));
		titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142)),"Connection to BPM Server");
		border2 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
		titledBorder2 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142)),"Input");
		border3 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
		titledBorder3 = new TitledBorder(border3,"Output");
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(606, 520));
		this.setTitle("BPM Test Connector");
		jPanelConnection.setBorder(titledBorder1);
		jPanelConnection.setLayout(gridLayout1);
		jPanel12.setLayout(flowLayout6);
		jPanel11.setLayout(flowLayout3);
		jPanel10.setLayout(borderLayout4);
		jTextAreaReturnMessage.setLineWrap(true);
		jTextAreaReturnMessage.setWrapStyleWord(true);
		jTextAreaReturnMessage.setRows(2);
		jTextAreaReturnMessage.setEditable(false);
		jTextFieldErrorCode.setBackground(Color.white);
		jTextFieldErrorCode.setEditable(false);
		jTextFieldErrorCode.setColumns(10);
		jLabel10.setText("Output data:");
		flowLayout7.setAlignment(FlowLayout.LEFT);
		flowLayout7.setVgap(2);
		flowLayout6.setAlignment(FlowLayout.LEFT);
		flowLayout6.setVgap(2);
		jPanelOutput.setLayout(borderLayout5);
		jPanel9.setLayout(borderLayout7);
		jPanel8.setLayout(flowLayout7);
		jPanel7.setLayout(borderLayout6);
		jLabel9.setToolTipText("");
		jLabel9.setText("Return message ");
		jLabel8.setText("Error Code");
		// This border is replaced by titledBorder2 further down, so the input panel ends up titled
		// "Input".
		jPanelInput.setBorder(titledBorder1);
		jPanelInput.setLayout(borderLayout2);
		jTextAreaOutputData.setEditable(false);
		jButtonSaveOutput.setMaximumSize(new Dimension(107, 20));
		jButtonSaveOutput.setMinimumSize(new Dimension(107, 20));
		jButtonSaveOutput.setPreferredSize(new Dimension(107, 20));
		jButtonSaveOutput.setText("Save to File...");
		jButtonSaveOutput.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonSaveOutput_actionPerformed(e);
			}
		});
		flowLayout3.setAlignment(FlowLayout.LEFT);
		flowLayout3.setVgap(2);
		jPanelIO.setLayout(gridLayout2);
		jPanelInputParameters.setLayout(gridLayout3);
		gridLayout2.setColumns(1);
		gridLayout2.setRows(0);
		gridLayout2.setColumns(1);
		// The last values set win: two rows and one column, so the input panel sits above the
		// output panel and each gets half the height.
		gridLayout2.setRows(2);
		jPanelInput.setBorder(titledBorder2);
		jPanelOutput.setBorder(titledBorder3);
		jPanelButtons.setLayout(flowLayout8);
		flowLayout8.setAlignment(FlowLayout.RIGHT);
		jButtonRun.setText("Run");
		jButtonRun.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonRun_actionPerformed(e);
			}
		});
		jButtonClear.setText("Clear Results");
		jButtonClear.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonClear_actionPerformed(e);
			}
		});
		jLabel1.setText("jLabel1");
		jLabel2.setText("Server");
		// GridLayout keeps its default of one row, and a nonzero row count makes the column
		// setting ignored. The eight server, port, user name and password components therefore
		// share one row.
		gridLayout1.setColumns(8);
		gridLayout1.setHgap(10);
		jLabel3.setText("Port");
		jLabel4.setText("User Name");
		jLabel5.setText("Password");
		// Four rows are fixed, so the column count comes from the 13 components added below:
		// ceil(13/4) = 4. Row 1 holds process name, its field and the two check boxes. Row 2 holds
		// data area and service, row 3 holds task and title, and row 4 holds only the "Input
		// Data:" label.
		gridLayout3.setRows(4);
		gridLayout3.setColumns(4);
		gridLayout3.setHgap(10);
		jLabel6.setText("Process Name");
		jCheckBoxSync.setPreferredSize(new Dimension(107, 21));
		jCheckBoxSync.setSelected(true);
		jCheckBoxSync.setText("Sync Execution");
		jCheckBoxWorkUnit.setPreferredSize(new Dimension(113, 21));
		jCheckBoxWorkUnit.setSelected(true);
		jCheckBoxWorkUnit.setText("Create Workunit");
		jLabel7.setText("Service");
		jLabel14.setText("Task");
		jLabel15.setText("Title");
		jLabelDataArea.setText("Data Area");
		jLabel11.setText("Input Data:");
		jLabel12.setText("Information Code");
		jTextFieldInformationCode.setColumns(10);
		// The add order below fixes each component's grid cell, because GridLayout fills cells row
		// by row in insertion order.
		contentPane.add(jPanelConnection, BorderLayout.NORTH);
		jPanelConnection.add(jLabel2, null);
		jPanelConnection.add(jTextFieldServer, null);
		jPanelConnection.add(jLabel3, null);
		jPanelConnection.add(jTextFieldPort, null);
		jPanelConnection.add(jLabel4, null);
		jPanelConnection.add(jTextFieldUserName, null);
		jPanelConnection.add(jLabel5, null);
		jPanelConnection.add(jPasswordFieldPassword, null);
		contentPane.add(jPanelIO, BorderLayout.CENTER);
		jPanelIO.add(jPanelInput, null);
		jPanelInput.add(jPanelInputParameters, BorderLayout.NORTH);
		jPanelInputParameters.add(jLabel6, null);
		jPanelInputParameters.add(jTextFieldProcessName, null);
		jPanelInputParameters.add(jCheckBoxSync, null);
		jPanelInputParameters.add(jCheckBoxWorkUnit, null);
		jPanelInputParameters.add(jLabelDataArea, null);
		jPanelInputParameters.add(jTextFieldDataArea, null);
		jPanelInputParameters.add(jLabel7, null);
		jPanelInputParameters.add(jTextFieldService, null);
		jPanelInputParameters.add(jLabel14, null);
		jPanelInputParameters.add(jTextFieldTask, null);
		jPanelInputParameters.add(jLabel15, null);
		jPanelInputParameters.add(jTextFieldTitle, null);
		jPanelInputParameters.add(jLabel11, null);
		jPanelInput.add(jScrollPaneInputData, BorderLayout.CENTER);
		jPanelIO.add(jPanelOutput, null);
		// Output header nesting: jPanel11 shows error and information codes, and jPanel10 shows
		// the return message. jPanel8 holds the "Output data:" label and the save button, and the
		// output text area scrolls beneath them.
		jPanelOutput.add(jPanel7, BorderLayout.NORTH);
		jPanel7.add(jPanel9, BorderLayout.NORTH);
		jPanel9.add(jPanel11, BorderLayout.NORTH);
		jPanel11.add(jLabel8, null);
		jPanel11.add(jTextFieldErrorCode, null);
		jPanel11.add(jLabel12, null);
		jPanel11.add(jTextFieldInformationCode, null);
		jPanel9.add(jPanel10, BorderLayout.SOUTH);
		jPanel10.add(jPanel12, BorderLayout.WEST);
		jPanel12.add(jLabel9, null);
		jPanel10.add(jTextAreaReturnMessage, BorderLayout.CENTER);
		jPanel7.add(jPanel8, BorderLayout.SOUTH);
		jPanel8.add(jLabel10, null);
		jPanel8.add(jButtonSaveOutput, null);
		jPanelOutput.add(jScrollPane2, BorderLayout.CENTER);
		contentPane.add(jPanelButtons, BorderLayout.SOUTH);
		jPanelButtons.add(jButtonClear, null);
		jPanelButtons.add(jButtonRun, null);
		jScrollPane2.getViewport().add(jTextAreaOutputData, null);
		jScrollPaneInputData.getViewport().add(jTextAreaInputData, null);
	}
	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		// The superclass runs first so any registered window listeners are still notified before
		// the process exits.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			System.exit(0);
		}
	}
	
	/**
	 * Runs one request on the event dispatch thread. The window does not repaint or react until
	 * connect, sendRequest and disconnect have returned.
	 */
	void doSimpleRun()
	{
		// A new session is created on every run, so a run never reuses a previous run's connection
		// or settings.
		BCIClientSession session = new BCIClientSession();
		session.setServer(jTextFieldServer.getText());
		// A port that is not a decimal integer makes Integer.valueOf throw NumberFormatException
		// here, before any connection is attempted. That exception is not a BCIClientException, so
		// the catch below does not handle it.
		session.setPort(Integer.valueOf(jTextFieldPort.getText()));
		session.setUserName(jTextFieldUserName.getText());
		session.setPassword(new String(jPasswordFieldPassword.getPassword()));
		session.setProcessName(jTextFieldProcessName.getText());
		session.setSyncExecution(jCheckBoxSync.isSelected());
		session.setCreateWorkunit(jCheckBoxWorkUnit.isSelected());
		session.setDataArea(jTextFieldDataArea.getText());
		session.setService(jTextFieldService.getText());
		session.setTask(jTextFieldTask.getText());
		session.setTitle(jTextFieldTitle.getText());
		// The input text becomes bytes in the platform default charset.
		session.setInputData(jTextAreaInputData.getText().getBytes());
		// Earlier results are cleared before connecting, so a failed run leaves the output widgets
		// empty instead of showing stale values.
		jTextFieldErrorCode.setText("");
		jTextFieldInformationCode.setText("");
		jTextAreaReturnMessage.setText("");
		jTextAreaOutputData.setText("");
		// exceptionSection records the current phase so the error dialog can say where the failure
		// happened. For example, an exception from sendRequest produces the title "Error sending
		// Request to BCI Server".
		String exceptionSection = "connecting to BCI Server";
		try {
			session.connect();
			exceptionSection = "sending Request to BCI Server";
			session.sendRequest();
			jTextFieldErrorCode.setText(Integer.toString(session.getErrorCode()));
			jTextFieldInformationCode.setText(Integer.toString(session.getInformationCode()));
			String returnMessage = session.getReturnMessage();
			// A null return message is replaced with readable text so the text area never receives
			// null.
			if (returnMessage == null) returnMessage = "Error: got null return message";
			jTextAreaReturnMessage.setText(returnMessage);
			byte[] outputData = session.getOutputData();
			// A null output is treated as empty, which gives an empty string in the output area.
			if (outputData == null) outputData = new byte[0];
			// The output bytes are decoded with the platform default charset.
			jTextAreaOutputData.setText(new String(outputData));
			exceptionSection = "disconnecting from BCI Server";
			session.disconnect();
		} catch (BCIClientException bcie) {
			// The dialog has no parent component, and its title is "Error " followed by the phase
			// that was running when the exception was thrown.
			JOptionPane.showMessageDialog(null, bcie.getMessage(), "Error " + exceptionSection, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	void doLoadInput()
	{
		JFileChooser fc = new JFileChooser();
		int returnCode = fc.showOpenDialog(this);
		java.io.File inputFile = fc.getSelectedFile();
		if (returnCode == JFileChooser.APPROVE_OPTION)
		{
			try {
				java.io.FileInputStream fileInputStream = new java.io.FileInputStream(inputFile);
				try {
					if (inputFile.length() >= 0x8000) throw(new Exception("This file is too large to be opened using TestClient (>32K)."));
					byte[] bytes = new byte[(int) inputFile.length()];
					int length = fileInputStream.read(bytes);
					String textBytes = new String(bytes, 0, length);
					jTextAreaInputData.setText(textBytes);
				} finally {
					fileInputStream.close();
				}
			} catch (Exception e)
			{
				JOptionPane.showMessageDialog(null,"Unable to load file " + inputFile.getAbsolutePath() + ".\n" + e.toString(), "Unable to load file", JOptionPane.ERROR_MESSAGE);
			}		
		}		
	}

	/**
	 * Writes the output text area to a file the user picks. Cancelling or closing the chooser
	 * leaves returnCode different from APPROVE_OPTION, so nothing is written.
	 */
	void doSaveOutput()
	{
		JFileChooser fc = new JFileChooser();
		int returnCode = fc.showSaveDialog(this);
		java.io.File outputFile = fc.getSelectedFile();
		if (returnCode == JFileChooser.APPROVE_OPTION)
		{
			try {
				// FileOutputStream replaces the contents of an existing file instead of appending
				// to it.
				java.io.FileOutputStream fileOutputStream = new java.io.FileOutputStream(outputFile);
				try {
					// The text is encoded with the platform default charset, so a load-and-save
					// round trip on the same machine keeps the same bytes.
					fileOutputStream.write(jTextAreaOutputData.getText().getBytes());
				} finally {
					// The stream is closed even when write throws, and that exception then reaches
					// the dialog below.
					fileOutputStream.close();
				}
			} catch (Exception e)
			{
				// The message gives the chosen file's absolute path and the exception's toString,
				// so the user sees both the target and the cause.
				JOptionPane.showMessageDialog(null,"Unable to save file " + outputFile.getAbsolutePath() + ".\n" + e.toString(), "Unable to save file", JOptionPane.ERROR_MESSAGE);
			}		
		}		
	}

	
	void jButtonLoadInput_actionPerformed(ActionEvent e)
	{
		doLoadInput();
	}

	/**
	 * Wired in jbInit to the "Save to File..." button.
	 */
	void jButtonSaveOutput_actionPerformed(ActionEvent e)
	{
		doSaveOutput();
	}

	
	/**
	 * Wired in jbInit to the Run button, and all work happens in doSimpleRun.
	 */
	void jButtonRun_actionPerformed(ActionEvent e)
	{
		doSimpleRun();
	}

	/**
	 * Resets the same four result widgets that doSimpleRun clears before a request. The connection
	 * and input fields keep their values, so the same request can be run again at once.
	 */
	void jButtonClear_actionPerformed(ActionEvent e)
	{
		jTextFieldErrorCode.setText("");
		jTextFieldInformationCode.setText("");
		jTextAreaReturnMessage.setText("");
		jTextAreaOutputData.setText("");
	}
}
