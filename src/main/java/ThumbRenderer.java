/*
 * Renders each PicInfo in a list as its thumbnail, switching to the red-framed copy when the cell
 * is selected and showing the filename as a tooltip.
 */
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ThumbRenderer extends JLabel implements ListCellRenderer<PicInfo> {
  public ThumbRenderer() {
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }
  /**
   * One label is reused for every cell, so its icon and tooltip are reset on each call before it
   * is returned.
   */
  public Component getListCellRendererComponent(
      JList<? extends PicInfo> list,
      PicInfo picInfo,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {

    if (isSelected) {
      setIcon(new ImageIcon(picInfo.image_selected));
    } else {
      setIcon(new ImageIcon(picInfo.image));
    }
    setToolTipText(picInfo.filename);
    return this;
  }
}
