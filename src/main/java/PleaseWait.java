/*
 * A modal progress dialog with a Cancel button, driven by another thread. Starting the thread only
 * queues create_ui on the Swing event thread, so setProgress, setMax and done do nothing until
 * create_ui has run and built the dialog. The worker learns of a cancel request by polling
 * isCanceled and closes the dialog with done.
 */
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class PleaseWait extends Thread implements ActionListener {
  private int max;
  private boolean cancel = false;
  private Contact parent; 
  
  private JDialog waitui;
  private JProgressBar progressBar;
  private JButton cancel_button;
  private String message;
  private boolean finished = false;
  private JLabel waittxt;

  
  PleaseWait(Contact parent, int max, String message) {
    this.parent = parent;
    this.max = max;
    this.message = message;
  }
  
  private void create_ui()
  {
    waitui = new JDialog();
    waitui.setTitle("Importing Image");
    waitui.setLocationRelativeTo(parent);
    waitui.setModal(true);
    
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    
    waittxt = new JLabel(message);
    waittxt.setBorder(new EmptyBorder(5,0,5,0));
    panel.add(waittxt);
    
    progressBar = new JProgressBar(0,max);
    progressBar.setValue(0);
    progressBar.setStringPainted(true);
    progressBar.setAlignmentX(Component.CENTER_ALIGNMENT);
    
    JPanel progress = new JPanel();
    progress.setLayout(new FlowLayout(FlowLayout.CENTER));
    progress.add(progressBar);
    
    JPanel buttons = new JPanel();
    buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
    
    cancel_button = new JButton("Cancel");
    cancel_button.addActionListener(this);
    cancel_button.setActionCommand("cancel");
    buttons.add(cancel_button);
    
    panel.add(progress);
    panel.add(buttons);
    
    waitui.add(panel);
    waitui.pack();
    waitui.setVisible(true);
  }
  
  /**
   * Returns right after queuing, and the modal setVisible in create_ui then blocks that queued
   * task rather than this thread.
   */
  public void run() {
    SwingUtilities.invokeLater(this::create_ui);
  }
  
  public void setProgress(int val, String text)
  {
    if(progressBar != null)
    {
      progressBar.setValue(val);
      // text must not be null; an empty string keeps the current message and only moves the bar.
      if(!text.equals(""))
      {
        waittxt.setText(text);
      }
    }
  }
  
  public void setMax(int m)
  {
    if(progressBar != null)
    {
      progressBar.setMaximum(m);
    }
  }
  
  public boolean done()
  {
    // False means the dialog was not yet created, so nothing was closed.
    if(waitui != null)
    {
      waitui.dispose();
      return true;
    }
    else
    {
      return false;
    }
  }
  
  public boolean isCanceled()
  {
    return cancel;
  }
  
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    switch(command) {
    case "cancel":
      // Disabling the button makes repeat clicks harmless, and the flag is never reset.
      cancel_button.setEnabled(false);
      cancel = true;
      break;
    }
  }
  
}
