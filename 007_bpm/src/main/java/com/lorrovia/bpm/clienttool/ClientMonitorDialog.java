/*
 * Shows the processes that the remote config server reports for one chosen client name and lets
 * the user stop a listed process. The constructor reads host and port, looks up the server over
 * RMI, builds the layout, fills the list, then centers and shows the dialog. Choosing a client in
 * the combo box, pressing Refresh and a successful stop all go through refreshPsList, which calls
 * psOnServer to fetch newline-separated text and turn it into rows. Stop takes the first
 * space-separated field of the selected row as the process id sent back to the server.
 */
package com.lorrovia.bpm.clienttool;

import javax.swing.BoxLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.rmi.Naming;
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 *  Dialog for Clients status
 */
  
public class ClientMonitorDialog extends JDialog
{
  public static String version = ":@(#)" +
                                 "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/clienttool/Attic/ClientMonitorDialog.java,v 1.3.6.1 2006/12/19 18:50:21 devuser Exp $";
  /**
   * Static values copied from ClientSystemLogonSettings in the constructor to form the RMI URL.
   */
  static String clientSystem = "";
  static String port = "";
  
  JPanel jPanelDialog = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane = new JScrollPane();
  ClientConfigServerI server;
  JPanel jPanelDialogS = new JPanel();
  JPanel jPanelDialogN = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel jPanelNS = new JPanel();
  JButton jButtonRefresh = new JButton();
  JPanel jPanelButtons = new JPanel();
  JButton jButtonStopClient = new JButton();
  JList jList = new JList();
  JLabel jLabelDatestamp = new JLabel();
  JPanel jPanelDialogE = new JPanel();
  JPanel jPanelDialogW = new JPanel();
  /**
   * Built from the fixed client names in ClientList; it is made editable in jbInit, so a name
   * outside that list can also be typed.
   */
  JComboBox jComboBoxBCIClient = new JComboBox(ClientList.getClientList());
  JButton jButtonExit = new JButton();
  GridLayout gridLayout1 = new GridLayout();
  /**
   * The client name passed to psList; jbInit starts it from ClientList's current client, which may
   * be null, and each combo-box action replaces it.
   */
  String selectedBCIClient;
  private String CCSDir = null;
  private Frame parentFrame = null;

  // Column headers for the ps list listbox
  public final static String HEADERS =
                "PID      USER      COMMAND";
  
  //Construct the dialog
  public ClientMonitorDialog(Frame frame, String title, boolean modal, String CCSDir)
  {
    // The caller decides modality; when modal, setVisible below blocks until Close disposes the
    // dialog.
    super(frame, title, modal);
    try
    {
      parentFrame = frame;

      clientSystem = ClientSystemLogonSettings.getClientSystem();
      port = ClientSystemLogonSettings.getPort();
      
      // connect to the ClientConfigServer at the ClientSystem
      server = (ClientConfigServerI)Naming.lookup("//" + clientSystem + ":" + port +"/BCIClientConfigServer");
      
      jbInit();
      // The list is filled before pack so that its row count and prototype width decide the
      // dialog's size.
      refreshPsList();
      this.CCSDir = CCSDir;
      pack();
      Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
      Rectangle dlgSize = getBounds();
      // No clamping here, so a dialog larger than the screen gets a negative offset.
      setLocation((dimScreen.width - dlgSize.width) / 2, (dimScreen.height - dlgSize.height) / 2);
      setResizable(false);
      setVisible(true);
    } catch(Exception e)
    {
     // Any failure, including the lookup, is shown as a warning and the dialog is not made
     // visible.
     JOptionPane.showMessageDialog( this, e.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE );
    }
  }
  
  //Component initialization
  private void jbInit() throws Exception
  {
    jPanelDialog.setLayout(borderLayout1);
    this.setTitle("Monitor Clients");
    jPanelDialogS.setLayout(borderLayout2);
    jPanelDialogN.setLayout(borderLayout3);
    jButtonRefresh.setPreferredSize(new Dimension(59, 21));
    jButtonRefresh.setMargin(new Insets(2, 4, 2, 4));
    jButtonRefresh.setText("Refresh");
    jButtonRefresh.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonRefresh_actionPerformed(e);
      }
    });
    jButtonStopClient.setPreferredSize(new Dimension(75, 21));
    jButtonStopClient.setMargin(new Insets(2, 4, 2, 4));
    jButtonStopClient.setText("Stop Client");
    jButtonStopClient.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonStopClient_actionPerformed(e);
      }
    }); 
    jPanelButtons.setLayout(gridLayout1);
    jList.setFont(new Font("Monospaced", 0, 12));
    jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jLabelDatestamp.setFont(new Font("Dialog", 1, 12));
    // Time of building; psOnServer replaces it each time a listing arrives.
    jLabelDatestamp.setText(java.util.Calendar.getInstance().getTime().toString());
    jPanelNS.setLayout(new BoxLayout(jPanelNS, BoxLayout.Y_AXIS));
    jPanelButtons.setPreferredSize(new Dimension(531, 25));
    borderLayout3.setHgap(5);
    borderLayout3.setVgap(5);
    borderLayout1.setVgap(5);
    jComboBoxBCIClient.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jComboBoxBCIClient_actionPerformed(e);
      }
    });
    // The combo box accepts typed text as well as list items, so a free-form name can be sent to
    // psList.
    jComboBoxBCIClient.setEditable(true);
    selectedBCIClient = ClientList.getCurrentClient();
    if( selectedBCIClient != null ) {
      jComboBoxBCIClient.setSelectedItem( selectedBCIClient );
    } else {
      jComboBoxBCIClient.setSelectedItem("Client");
    }
    jButtonExit.setText("Close");
    jButtonExit.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonExit_actionPerformed(e);
      }
    });
    gridLayout1.setHgap(10);
    jScrollPane.setPreferredSize(new Dimension(250, 250));
    this.getContentPane().add(jPanelDialog);
    jPanelDialog.add(jScrollPane,  BorderLayout.CENTER);
    jScrollPane.getViewport().add(jList, null);
    jPanelDialog.add(jPanelDialogS,  BorderLayout.SOUTH);
    jPanelDialogS.add( jPanelButtons,  BorderLayout.CENTER);
    jPanelButtons.add( jButtonStopClient, null);
    jPanelButtons.add( jButtonRefresh, null);
    jPanelButtons.add( jButtonExit, null);
    jPanelDialog.add( jPanelDialogN, BorderLayout.NORTH);
    jPanelDialogN.add( jPanelNS, BorderLayout.CENTER);
    jPanelNS.add( jComboBoxBCIClient, null);
    jPanelNS.add( jLabelDatestamp, null);
    jPanelDialog.add( jPanelDialogE, BorderLayout.EAST);
    jPanelDialog.add( jPanelDialogW, BorderLayout.WEST);
  }
  
  /**
   * Refresh window on new Client selection
   */
  private void jComboBoxBCIClient_actionPerformed(ActionEvent e)
  {
    // toString covers typed text as well as list items before the list is reloaded.
    selectedBCIClient =  jComboBoxBCIClient.getSelectedItem().toString();
    refreshPsList();
  }
  
  
  /**
   * Kill selected process 
   */
  private void jButtonStopClient_actionPerformed(ActionEvent e)
  {
    Object obj;
    
    // Without a selected row, nothing is sent to the server.
    if( (obj = jList.getSelectedValue()) == null ) {
      return;
    }

    // Wait cursor during the remote call; it is restored after both the success and the error
    // path.
    setCursor( new Cursor( Cursor.WAIT_CURSOR ) );

    StringTokenizer tokens;
    // Runs of spaces count as one delimiter, so the row "1234   bpm   FileClient" yields "1234"
    // and then "bpm".
    tokens = new StringTokenizer( obj.toString(), " ", false );
    try {                         // select an element

      String codeword = new String();
      String pid = tokens.nextToken();    // extract pid

      // Read only to step past the second field; a row with fewer than two fields throws here and
      // ends in the warning below.
      String user = tokens.nextToken();   // extract username
    
      // A reply longer than one character is shown to the user as a message; an empty or
      // one-character reply is not shown, and the list is refreshed in both cases.
      if( (codeword = server.stopClient( pid )).length() > 1 ) {
        JOptionPane.showMessageDialog( this, codeword, "Warning", JOptionPane.WARNING_MESSAGE );
      }
      refreshPsList();
     
    } catch( Exception ex ){

      JOptionPane.showMessageDialog( this, ex.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE );
    }
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
  
  
  /**
   * Create ps list of a given Client, format into a display for ClientMonitorDialog
   */ 
  private void refreshPsList()
  {
    try {

      // Emptied first, so after a failure below the list stays empty rather than showing stale
      // rows.
      jList.setModel(new DefaultComboBoxModel()); // clear the display

      String[] displayList = psOnServer( selectedBCIClient );

      // An empty reply gives an empty array, so this index throws and the catch prints the trace
      // with the list left empty.
      String fst = displayList[0];
      // A reply marked as a server error is shown as a single row, without a column header.
      if( fst.startsWith( "ClientConfigServer_error" )) {
        jList.setListData( new String[] {fst} );
        jList.setPrototypeCellValue(fst);
        
      } else {
                                // set the column header
        JLabel headerLabel = new JLabel(ClientMonitorDialog.HEADERS);
        headerLabel.setFont(new Font("Monospaced", 0, 12));
        jScrollPane.setColumnHeaderView(headerLabel);
     
        int lineNo = displayList.length;
        String[] lines = new String[lineNo];
        for( int i=0; i<lines.length; i++ )
        {
          lines[i] = displayList[i];
        }   

        jList.setListData(lines);                         // set the listbox
                                                          // and set prototype cell value (for width calculation)
        if ((lines.length)>0)
          jList.setPrototypeCellValue(Util.longestInArray(lines));
        else
          jList.setPrototypeCellValue(fst);

        // Fewer than 20 lines show all of them plus two spare rows (5 lines give 7 rows); 20 or
        // more show 20 rows.
        if( lines.length < 20 )
        {
          jList.setVisibleRowCount( displayList.length + 2 );
        } else {
          jList.setVisibleRowCount( 20 );
        }
      }
      
    } catch(Exception e){
    	// Only printed; the cleared list is all the user sees.
    	e.printStackTrace();
    } 
  }
  
  /**
   * Create ps list of a given Client
   */
  private void jButtonRefresh_actionPerformed(ActionEvent e)
  {
    refreshPsList();
  }
  
  
  /**
   * Calls ClientConfigServer to create ps list of a given Client 
   * @param clientName the name of a Client (Example: FileClient).
   */
  private String[] psOnServer( String clientName )
  {
    // Returned unchanged on failure, so the caller gets one blank row, which is not an error
    // marker and is displayed under the header.
    String[] lines = { "" };
    
    try {
      String psResp = server.psList( clientName );
      // StringTokenizer drops empty tokens, so blank lines in the reply produce no rows.
      StringTokenizer psTokens = new StringTokenizer( psResp, "\n", false );
      lines = new String[ psTokens.countTokens() ];
   
      // Updated only after psList returned, so the label shows when the last successful listing
      // arrived.
      jLabelDatestamp.setText(java.util.Calendar.getInstance().getTime().toString());
      for( int i=0; i<lines.length; i++ ) {    
        lines[i] = new String(psTokens.nextToken());
      }          
      return lines;
      
    } catch( Exception e ){

      // The warning is shown here and the default single blank line is still returned.
      JOptionPane.showMessageDialog( this, e.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE );
      return lines;
    }
  }
  
  /**
   * Close window
   */
  void jButtonExit_actionPerformed(ActionEvent e)
  {
    dispose();
  }

}
