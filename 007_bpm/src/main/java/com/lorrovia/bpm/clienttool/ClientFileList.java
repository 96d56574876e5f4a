/*
 * Presents a modal list of file names from one directory on the client system, lets the user open
 * (or view) or delete one, and records the choice in a static field that callers read afterwards
 * through getSelectedFile. The constructor sorts the names, looks up the remote config server over
 * RMI, builds the layout in jbInit, centers the dialog and shows it. Because the dialog is modal,
 * setVisible does not return until Open, Cancel or a double click disposes it, and each of these
 * writes the static selection first. Delete asks the server to remove the file and reloads the
 * list in place without closing.
 */
package com.lorrovia.bpm.clienttool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.Naming;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog for displaying, selecting the opening|deleteing <Client Name>.xxx
 */


public class ClientFileList extends JDialog
{
  public static String version = ":@(#)" +
                                 "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/clienttool/Attic/ClientFileList.java,v 1.3.6.1 2006/12/19 18:50:21 devuser Exp $";
  /**
   * Static, so a single value is shared by every instance; it holds a directory, a slash and a
   * file name, or is empty when the user cancelled or the constructor failed.
   */
  static String selectedFile = "";
  /**
   * Refreshed from ClientSystemLogonSettings on each construction and used only to build the RMI
   * lookup URL.
   */
  static String clientSystem = "";
  static String port = "";

  ClientConfigServerI server;
  /**
   * This is the caller's array itself, so the sort in the constructor also reorders the caller's
   * copy.
   */
  String[] fileList;
  String currentGENDIRSystem;
  String extension;
  /**
   * Preselected in jbInit only when an exact binary-search match exists in the sorted list.
   */
  String fileToSelect;
  
 JPanel jPanelDialog = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JList jListFiles = new JList();
  JScrollPane jScrollPaneFiles = new JScrollPane();
  JButton jButtonCancel = new JButton();
  JButton jButtonDelete = new JButton();
  JPanel jPanelButtons = new JPanel();
  JButton jButtonOpen = new JButton();

  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanelDialogW = new JPanel();
  JPanel jPanelDialogE = new JPanel();
  JPanel jPanelDialogN = new JPanel();
  
  /**
   * Time in milliseconds of the last unmatched click, read and reset by MyAdapter; 0 means no
   * click is waiting for a partner.
   */
  public long firstClickTime=0;
  
  /**
   * Show the sorted file list of a directory and let the user pick a file
   */
  public ClientFileList(Frame frame, String[] fileList, String currentGENDIRSystem, String extension, String fileToSelect)
  {
    super(frame, true);
   
    try {
      this.fileList = fileList;
      // Sorting must happen before jbInit, because jbInit finds fileToSelect with
      // Arrays.binarySearch, which gives no reliable result on an unsorted array.
      Arrays.sort(fileList);
      this.currentGENDIRSystem = currentGENDIRSystem;
      this.extension = extension;
      this.fileToSelect = fileToSelect;
      
      clientSystem = ClientSystemLogonSettings.getClientSystem();
      port = ClientSystemLogonSettings.getPort();
      
      // connect to the ClientConfigServer at the ClientSystem
      server = (ClientConfigServerI)Naming.lookup("//" + clientSystem + ":" + port +"/BCIClientConfigServer");
      
      // The server lookup comes first, so a failed lookup skips building and showing the dialog;
      // the catch clears the selection and prints the trace.
      jbInit();
      pack();
      
                              // set onClick "Select a file" listener in jListFiles component
      jListFiles.addMouseListener(new MyAdapter(this));

                              // center the Dialog     
      Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
      // Clamping this local Dimension only changes the computed position, keeping the top-left
      // corner on screen; for a 1024x768 screen and a 300x400 dialog the location is (362, 184).
      Dimension frameSize = getSize();
      
      if (frameSize.height > dimScreen.height) {
        frameSize.height = dimScreen.height;
      }
      if (frameSize.width > dimScreen.width) {
        frameSize.width = dimScreen.width;
      }
      setLocation((dimScreen.width-frameSize.width) / 2, (dimScreen.height-frameSize.height) / 2);

      // Blocks here until the dialog is disposed, so getSelectedFile is meaningful only after the
      // constructor returns.
      setVisible(true);
    } catch(Exception e) { 
    	// Any failure, whether the lookup or the layout, leaves the selection empty, so callers
    	// see the same result as a cancel.
    	setSelectedFile( "" );
    	e.printStackTrace();
    }
  }
  
  //Component initialization
  private void jbInit() throws Exception
  {
    jPanelDialog.setLayout(borderLayout1);
    setResizable(false);
    setModal(true);
    setTitle("//" + ClientSystemLogonSettings.getClientSystem() + currentGENDIRSystem + "/*." + extension);
    jListFiles.setListData(fileList);
    jListFiles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jListFiles.setToolTipText("Select a file");

                              // for width calculation  
    jListFiles.setPrototypeCellValue(Util.longestInArray(fileList) + "  ");

    jScrollPaneFiles.setToolTipText("");

    jButtonDelete.setPreferredSize(new Dimension(51, 21));
    jButtonDelete.setToolTipText("");
    jButtonDelete.setMargin(new Insets(2, 4, 2, 4));
    jButtonDelete.setText("Delete");
    jButtonDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonCancel.setPreferredSize(new Dimension(53, 21));
    jButtonCancel.setMargin(new Insets(2, 4, 2, 4));
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonOpen.setPreferredSize(new Dimension(45, 21));
    jButtonOpen.setMargin(new Insets(2, 4, 2, 4));
    // Only the label depends on the extension; both labels run the same handler and return the
    // chosen path.
    if( extension.equals( "cfg" ) ) {
      jButtonOpen.setText("Open");
    } else { 
      jButtonOpen.setText("View");
    }
    jButtonOpen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonOpen_actionPerformed(e);
      }
    });
    jPanelButtons.setLayout(flowLayout1);
    jPanelButtons.setPreferredSize(new Dimension(239, 31));
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setHgap(20);

    getContentPane().add( jPanelDialog, BorderLayout.CENTER);
    jPanelDialog.add(jScrollPaneFiles,  BorderLayout.CENTER);
    jScrollPaneFiles.getViewport().add(jListFiles, null);
    // A negative result means the name is absent, in which case no real entry is asked for.
    if(  java.util.Arrays.binarySearch( fileList, fileToSelect ) >= 0 ){
      jListFiles.setSelectedValue( fileToSelect, true );
    } else {
      jListFiles.setSelectedValue( "", true );
    }
    jPanelDialog.add(  jPanelButtons, BorderLayout.SOUTH);
    jPanelButtons.add( jButtonOpen, null);
    jPanelButtons.add( jButtonDelete, null);
    jPanelButtons.add( jButtonCancel, null);
    jPanelDialog.add( jPanelDialogW, BorderLayout.WEST);
    jPanelDialog.add( jPanelDialogE, BorderLayout.EAST);
    jPanelDialog.add( jPanelDialogN, BorderLayout.NORTH);

    // Height follows the file count: 7 files give 7 visible rows with a scrollbar only if needed,
    // while 35 files give 20 rows and a scrollbar that is always shown.
    if( fileList.length < 20  )
    {
      jScrollPaneFiles.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      jListFiles.setVisibleRowCount( fileList.length );
    } else {
      jScrollPaneFiles.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      jListFiles.setVisibleRowCount( 20 );
    }    
    // Packs again so the row count chosen above sets the dialog's height.
    pack();
  }

  /**
   * Private, so only this class and its nested MyAdapter can change the shared selection.
   */
  private static void setSelectedFile( String selectedFile ) {
    ClientFileList.selectedFile = selectedFile;
  }
  
  public static String getSelectedFile() {
    return ClientFileList.selectedFile;
  }
  
  /**
   * Set Client to selected one and dispose the dialog
   */
  private void jButtonOpen_actionPerformed(ActionEvent e)
  {
    // Joins the directory and the chosen name with a slash, so "/gen" and "a.cfg" become
    // "/gen/a.cfg".
    setSelectedFile( currentGENDIRSystem + "/" +
                     (String)jListFiles.getSelectedValue() );
    // Disposing ends the modal wait in the constructor.
    dispose(); 
  }
  
  private void jButtonDelete_actionPerformed(ActionEvent e)
  {
    try {

      boolean rc;
      // A false return is turned into an exception so that both remote errors and refused deletes
      // reach the single warning below.
      rc = server.deleteFile( currentGENDIRSystem, (String)jListFiles.getSelectedValue() ); // may throw Exception
      if( !rc ) {
        throw new Exception( "Failed to delete file. Check ownership and permissions of directory." ); 
      }
      // Cleared because the previously chosen file may be the one just removed.
      setSelectedFile( "" );
      // This local array shadows the field, so the list view is reloaded with fresh, sorted names
      // while the fileList field keeps the original ones.
      String[] fileList = server.getFileList( currentGENDIRSystem, extension );
      Arrays.sort(fileList);
      jListFiles.setListData(fileList); 
 
    } catch( Exception ex )
    {
      // On any failure the dialog stays open and the list is left as it was.
      JOptionPane.showMessageDialog( this, ex.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE );
    } 
  }
  
  /** 
   * Clear the selection and dispose the dialog
   */
  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
    // An empty selection tells the caller that nothing was chosen.
    setSelectedFile( "" );  
    dispose(); 
  }
  
  /**
   * Detects a double click on the list by comparing the times of successive clicks, independent of
   * the click count reported by the event.
   */
  static class MyAdapter extends MouseAdapter {
    private final ClientFileList dialog;
    
    MyAdapter( ClientFileList dialog ) { 
      this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e) {
      // Two clicks less than 300 ms apart select: a click at 1000 stores 1000, and one at 1200
      // gives 200, which opens the file; a second click at 1400 would give 400 and only restart
      // the wait.
      long now = System.currentTimeMillis();
      // activate on a double click only 
      if( (now - dialog.firstClickTime) < 300 ) {
        // Reset so that a third quick click does not pair with the second one.
        dialog.firstClickTime = 0;
                                            // Set Client to selected one and dispose the dialog
        setSelectedFile( dialog.currentGENDIRSystem + "/" +
            (String)dialog.jListFiles.getSelectedValue() );
        dialog.dispose(); 
        
      } else {
        dialog.firstClickTime = now;
      } 
      dialog.repaint();
    }
  }
}
