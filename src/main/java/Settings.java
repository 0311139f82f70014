/*
 * Shows a modal dialog for two print settings, images per row and gap in pixels, and keeps the
 * choice in public fields. Because the dialog is modal, the constructor's setVisible call does not
 * return until Okay or Cancel hides it, so a caller can read images, gap and option right after
 * construction. option is 1 after Okay and 0 after Cancel or after closing the window.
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
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class Settings implements ActionListener{
  /**
   * These keep their defaults of 5 unless Okay is pressed; Cancel leaves them as they were.
   */
  public int images = 5;
  public int gap = 5;
  public int option = 0;
  private JDialog settingsui;
  private JSpinner initial_images;
  private JSpinner initial_gap;
  
  public Settings(Contact parent)
  {
    settingsui = new JDialog();
    settingsui.setTitle("Settings");
    settingsui.setLocationRelativeTo(parent);
    settingsui.setModal(true);
    JPanel main = new JPanel();
    main.setLayout(new BoxLayout(main, BoxLayout.PAGE_AXIS));
    /* Print settings */
    JPanel print_settings = new JPanel();
    print_settings.setBorder(new TitledBorder("Print Settings"));
    print_settings.setLayout(new BoxLayout(print_settings, BoxLayout.PAGE_AXIS));
    /* Images Per Row */
    JLabel imgs_per_row_label = new JLabel("Images Per Row");
    imgs_per_row_label.setOpaque(true);
    imgs_per_row_label.setBorder(new EmptyBorder(5,5,5,5));
    // Both spinners start at 5 and allow 1 to 50 in steps of 1, and their start value does not
    // come from the fields above.
    SpinnerModel imageModel = new SpinnerNumberModel(5, 1, 50, 1);
    initial_images = new JSpinner(imageModel);
    imgs_per_row_label.setAlignmentX(Component.LEFT_ALIGNMENT);
    initial_images.setAlignmentX(Component.LEFT_ALIGNMENT);
    print_settings.add(imgs_per_row_label);
    print_settings.add(initial_images);
    /* Gap between images */
    JLabel gap_label = new JLabel("Gap Between Images (px)");
    gap_label.setOpaque(true);
    gap_label.setBorder(new EmptyBorder(5,5,5,5));
    SpinnerModel gapModel = new SpinnerNumberModel(5, 1, 50, 1);
    initial_gap = new JSpinner(gapModel);
    gap_label.setAlignmentX(Component.LEFT_ALIGNMENT);
    initial_gap.setAlignmentX(Component.LEFT_ALIGNMENT);
    print_settings.add(gap_label);
    print_settings.add(initial_gap);
    /* Buttons */
    JPanel buttons = new JPanel();
    buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
    JButton btn_okay = new JButton("Okay");
    btn_okay.addActionListener(this);
    btn_okay.setActionCommand("okay");
    JButton btn_cancel = new JButton("Cancel");
    btn_cancel.addActionListener(this);
    btn_cancel.setActionCommand("cancel");
    buttons.add(btn_okay);
    buttons.add(btn_cancel);
    print_settings.setAlignmentX(Component.LEFT_ALIGNMENT);
    buttons.setAlignmentX(Component.LEFT_ALIGNMENT);
    main.add(print_settings);
    main.add(buttons);
    settingsui.add(main); 
    settingsui.pack(); 
    settingsui.setLocationRelativeTo(parent);
    settingsui.setVisible(true);
  }

  
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    switch(command) {
    case "okay":
      // The models were built from int arguments, so their values are Integer and the cast unboxes
      // them.
      images = (int)initial_images.getValue();
      gap = (int)initial_gap.getValue();
      System.out.println("Images:\t" + images);
      System.out.println("Gap:\t" +gap);
      option = 1;
      // Hiding the dialog is what lets the blocked constructor return.
      settingsui.setVisible(false);
      settingsui.dispose();
      break;
    case "cancel":
      option = 0;
      settingsui.setVisible(false);
      settingsui.dispose();
      break;
    }
  }
  
  
}
