/*
 * Shows a given text read-only in a scrolling monospaced area titled with the client host and file
 * name, with a single Close button. The constructor stores the name, copies the host from
 * ClientSystemLogonSettings, builds the layout, sets the text at 20 rows, then sizes, centers and
 * shows the dialog. It has no owner and is built through JDialog's no-argument constructor, so it
 * is modeless and the constructor returns as soon as the dialog is shown. Failures are reported in
 * a warning box.
 */
package com.lorrovia.bpm.clienttool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * String diaplay for any file
 */


public class FileStringDisplay extends JDialog
{
  public static String version = ":@(#)" +
                                 "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/clienttool/Attic/FileStringDisplay.java,v 1.3.6.1 2006/12/19 18:50:21 devuser Exp $";
  /**
   * Static and overwritten by every construction; it must be set before jbInit, which uses it for
   * the title.
   */
  static String clientSystem = "";
  String fileName;

  JPanel jPanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanelButtons = new JPanel();
  JPanel jPanelW = new JPanel();
  JPanel jPanelE = new JPanel();
  JPanel jPanelN = new JPanel();
  JScrollPane jScrollPane = new JScrollPane();
  JTextArea jTextArea = new JTextArea();
  JButton jButtonClose = new JButton();

  public FileStringDisplay()
  {
    // With a null name the title ends in the text "null", since string concatenation renders null
    // that way.
    this(null, null);
  }

  public FileStringDisplay(String fileName, String text ) 
  {
    try
    {
      this.fileName = fileName;
      // Set before jbInit because the title is built there.
      FileStringDisplay.clientSystem = ClientSystemLogonSettings.getClientSystem();
      jbInit();
      jTextArea.setText( text );
      jTextArea.setLineWrap( false );
      // The row count is set before pack, so the preferred height is 20 lines whatever the length
      // of the text.
      jTextArea.setRows( 20 );
      pack();
      Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();             // Center the Dialog
      Dimension frameSize = this.getSize();
      // A dialog taller than the screen is cut to 20 pixels less than the screen height: with a
      // 768-pixel screen, 900 becomes 748 and the dialog sits at y = 10.
      if (frameSize.height > dimScreen.height)
      {
        frameSize.height = dimScreen.height - 20;
      }
      if (frameSize.width > dimScreen.width)
      {
        frameSize.width = dimScreen.width;
      }
      this.setLocation(((dimScreen.width - frameSize.width)/2), ((dimScreen.height - frameSize.height) / 2));
      // Applies any clamped size, so the scroll pane, not the window, handles text too large for
      // the screen.
      this.setSize( frameSize.width, frameSize.height);
      this.setVisible(true);
    } catch(Exception ex)
    {
      JOptionPane.showMessageDialog( this, ex.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE );
    }
  }
  
  //Component initialization
  private void jbInit() throws Exception
  {
    jPanel.setLayout(borderLayout1);
    jButtonClose.setMargin(new Insets(2, 4, 2, 4));
    jButtonClose.setText("Close");
    jButtonClose.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonClose_actionPerformed(e);
      }
    });
    // Read-only display; the text is never saved back.
    jTextArea.setEditable(false);
    jTextArea.setFont(new Font("Monospaced", 0, 12));
    this.setTitle( "//" + FileStringDisplay.clientSystem + this.fileName );
    this.getContentPane().add(jPanel, BorderLayout.CENTER);
    jPanel.add(jScrollPane, BorderLayout.CENTER);
    jScrollPane.getViewport().add(jTextArea, null);
    this.getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
    jPanelButtons.add(jButtonClose, null);
    this.getContentPane().add(jPanelW, BorderLayout.WEST);
    this.getContentPane().add(jPanelE, BorderLayout.EAST);
    this.getContentPane().add(jPanelN, BorderLayout.NORTH);
  }
  
  /**
   * Close Dialog
   */
  void jButtonClose_actionPerformed(ActionEvent e)
  {
    dispose();
  }
}
