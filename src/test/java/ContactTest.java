/*
 * Drives a real Contact window as a user would and checks what it shows. Each test builds a
 * window, imports images through open, clicks menu items or buttons, and then asserts on labels,
 * the list model and the layout fields. Helpers write solid red images into a per-test folder and
 * search component trees for buttons, spinners and labels. Others answer modal dialogs from a
 * Swing timer, and render printed pages onto white sheets so that the red bounding box measures
 * the layout. The exit test runs this class's main in a child JVM, so the program's own exit
 * cannot end the test runner.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.IntPredicate;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

// One test for each thing a user does (except opening the web links), then the rules those rest on.
// Each test drives a real Contact window, so it runs under a display (xvfb-run on CI).
public class ContactTest {
  /**
   * Each test gets a fresh folder that is deleted afterwards, so images from one test never reach
   * another.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * A modal dialog that is never answered would block forever, so this turns that case into a
   * failure.
   */
  @Rule public Timeout timeout = Timeout.seconds(60);

  /**
   * This must match the About dialog's title exactly, because dialog compares titles with equals.
   */
  static final String about_title = "Welcome to Contact Sheet Maker v0.2 (27/11/2025)";
  /**
   * Thresholds are used instead of equality so that slightly shifted reds still count; blue is not
   * checked.
   */
  static final IntPredicate red = rgb -> (rgb >> 16 & 255) > 200 && (rgb >> 8 & 255) < 80;

  // Writes a red w x h image, as PNG or as JPEG by its name
  File image(String name, int w, int h) throws Exception {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.RED);
    g.fillRect(0, 0, w, h);
    g.dispose();
    File f = new File(tmp.getRoot(), name);
    // The format follows only the extension, in any case, so f.txt holds JPEG bytes and lets the
    // import test filter by name rather than by content.
    ImageIO.write(img, name.toLowerCase().endsWith(".png") ? "png" : "jpg", f);
    return f;
  }

  // Imports as File > Open... and the drop do: the paths into fn, then add_thumb(); waits for the ImportPic thread
  static Contact open(File... files) throws Exception {
    Contact c = new Contact();
    // These are queued in fn, the list that add_thumb consumes; the import test expects fn to be
    // empty afterwards.
    for (File f : files) c.fn.add(f.getAbsolutePath());
    c.add_thumb();
    // This joins every ImportPic thread so the list model is complete before the caller asserts; a
    // finished thread's join returns at once.
    for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof ImportPic) t.join();
    return c;
  }

  /**
   * Search is depth first, and a match is added before its own children, so get(0) is the first in
   * component order.
   */
  static <T> List<T> all(Container box, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component k : box.getComponents()) {
      if (type.isInstance(k)) found.add(type.cast(k));
      if (k instanceof Container) found.addAll(all((Container) k, type));
    }
    return found;
  }

  static JButton button(Container box, String text) {
    for (JButton b : all(box, JButton.class)) if (b.getText().equals(text)) return b;
    return null;
  }

  /**
   * Only showing dialogs count, so once a dialog is closed this returns null; tests use that to
   * prove it went away.
   */
  static JDialog dialog(String title) {
    for (Window w : Window.getWindows())
      if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getTitle().equals(title)) return (JDialog) w;
    return null;
  }

  // Once the modal dialog with this title shows, does to it what a user does
  static void when(String title, Consumer<JDialog> user) {
    // A modal dialog blocks the clicking thread until it closes, so this polls on the event thread
    // every 100 ms and must start before the click that opens the dialog.
    Timer timer = new Timer(100, null);
    timer.addActionListener(e -> {
      JDialog d = dialog(title);
      if (d != null) {
        // The timer is stopped first so the user action runs once, even if the dialog stays up.
        timer.stop();
        user.accept(d);
      }
    });
    timer.start();
  }

  // Prints one page on a white sheet the size of the paper; null once print answers NO_SUCH_PAGE
  static BufferedImage page(Contact c, PageFormat pf, int index) throws Exception {
    // The sheet is the whole paper, so its pixels are page coordinates; the default Letter format
    // makes it 612 x 792.
    BufferedImage sheet = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = sheet.createGraphics();
    g.setColor(Color.WHITE);
    // White fill means any non-white pixel was drawn by print.
    g.fillRect(0, 0, sheet.getWidth(), sheet.getHeight());
    int answer = c.print(g, pf, index);
    g.dispose();
    return answer == Printable.PAGE_EXISTS ? sheet : null;
  }

  // The smallest box holding every pixel that is ink
  static Rectangle box(BufferedImage img, IntPredicate ink) {
    // The box stays null if no pixel is ink. Pixels at (2,3) and (5,4) give Rectangle(2,3,4,2).
    Rectangle r = null;
    for (int y = 0; y < img.getHeight(); y++)
      for (int x = 0; x < img.getWidth(); x++)
        if (ink.test(img.getRGB(x, y))) {
          if (r == null) r = new Rectangle(x, y, 1, 1);
          else r.add(new Rectangle(x, y, 1, 1));
        }
    return r;
  }

  @Test
  public void startOpensTheMainWindow() {
    Contact c = new Contact();
    assertEquals("Contact Sheet Maker v0.2 (27/11/2025) by jdoe (https://jdoe.example)", c.getTitle());
    assertEquals("File", c.getJMenuBar().getMenu(0).getText());
    assertEquals("Edit", c.getJMenuBar().getMenu(1).getText());
    assertEquals("Help", c.getJMenuBar().getMenu(2).getText());
    for (String text : new String[] {"1 Images Per Row", "5 Images Per Row", "10 Images Per Row", "Custom"})
      assertNotNull(text, button(c, text));
    assertEquals("Welcome to Contact Sheet Maker!", c.info_label.getText());
    assertEquals("5 image per row / 5px padding", c.print_label.getText());
    assertFalse(c.item[4].isEnabled());
  }

  @Test
  public void importMakesThumbnailsAndEnablesPrint() throws Exception {
    // The thumbnail canvas is 160 x 120 whatever the source: 320 x 240 fills it, and 80 x 60 is
    // centred in it, so its height is still 120.
    Contact c = open(image("a.jpg", 320, 240), image("b.png", 80, 60));
    assertEquals(2, c.listm.size());
    assertEquals(160, c.listm.get(0).image.getWidth());
    assertEquals(120, c.listm.get(1).image.getHeight());
    assertEquals("2 images", c.info_label.getText());
    assertTrue(c.item[4].isEnabled());
    assertTrue(c.fn.isEmpty());
    assertNull(dialog("Importing Image"));
  }

  @Test
  public void importKeepsJpgJpegAndPngInAnyCaseOnly() throws Exception {
    // Of six files, three are kept. f.txt has the wrong extension, missing.png does not exist, and
    // empty.jpg has zero bytes.
    Contact c = open(image("c.JPEG", 40, 30), image("d.Jpg", 40, 30), image("e.PNG", 40, 30),
        image("f.txt", 40, 30), new File(tmp.getRoot(), "missing.png"), tmp.newFile("empty.jpg"));
    assertEquals(3, c.listm.size());
    assertEquals("3 images", c.info_label.getText());
  }

  @Test
  public void selectCountsAndBordersTheSelection() throws Exception {
    File a = image("a.png", 40, 30);
    Contact c = open(a, a);
    c.mylist.setSelectedIndex(1); // a click on the second thumbnail
    assertEquals("1 of 2 images selected.", c.info_label.getText());
    PicInfo second = c.listm.get(1);
    // The renderer is asked for the cell as the list would ask for a selected one, so the icon is
    // checked without painting.
    JLabel cell = (JLabel) c.mylist.getCellRenderer().getListCellRendererComponent(c.mylist, second, 1, true, false);
    assertSame(second.image_selected, ((ImageIcon) cell.getIcon()).getImage());
    assertEquals(0xFFFF0000, second.image_selected.getRGB(0, 0));
    c.item[6].doClick(); // Select All
    assertEquals("2 of 2 images selected.", c.info_label.getText());
    c.item[7].doClick(); // Select None
    assertEquals("2 images", c.info_label.getText());
  }

  @Test
  public void removeSelectedDropsThemAndDisablesPrintWhenEmpty() throws Exception {
    File a = image("a.png", 40, 30), b = image("b.png", 40, 30);
    Contact c = open(a, b);
    c.mylist.setSelectedIndex(0);
    // Removing index 0 must leave b, which shows the selected entry went and not simply the first.
    c.item[9].doClick();
    assertEquals(1, c.listm.size());
    assertEquals(b.getAbsolutePath(), c.listm.get(0).filename);
    c.item[6].doClick();
    c.item[9].doClick();
    assertEquals(0, c.listm.size());
    assertEquals("Welcome to Contact Sheet Maker!", c.info_label.getText());
    assertFalse(c.item[4].isEnabled());
  }

  @Test
  public void newEmptiesTheList() throws Exception {
    Contact c = open(image("a.png", 40, 30));
    c.item[0].doClick();
    assertEquals(0, c.listm.size());
    assertFalse(c.item[4].isEnabled());
  }

  @Test
  public void perRowButtonsSetTheLayout() {
    Contact c = new Contact();
    // The sequence ends on 5 so that every click changes the value from the one before.
    for (String n : new String[] {"1", "10", "5"}) {
      button(c, n + " Images Per Row").doClick();
      assertEquals(Integer.parseInt(n), c.images_per_row);
      assertEquals(n + " image per row / 5px padding", c.print_label.getText());
    }
  }

  @Test
  public void settingsOkayAppliesBothValues() {
    Contact c = new Contact();
    // The Settings dialog is modal, so this is registered before the click, which returns only
    // after Okay closes it.
    when("Settings", d -> {
      List<JSpinner> spinners = all(d, JSpinner.class);
      // The values asserted below show the first spinner is images per row and the second is the
      // gap.
      spinners.get(0).setValue(3);
      spinners.get(1).setValue(12);
      button(d, "Okay").doClick();
    });
    button(c, "Custom").doClick();
    assertEquals(3, c.images_per_row);
    assertEquals(12, c.image_gap);
    assertEquals("3 image per row / 12px padding", c.print_label.getText());
  }

  @Test
  public void settingsCancelChangesNothing() {
    Contact c = new Contact();
    when("Settings", d -> {
      all(d, JSpinner.class).get(0).setValue(7);
      button(d, "Cancel").doClick();
    });
    // Cancel must leave both defaults of 5, even though a spinner was changed.
    c.item[11].doClick(); // Edit > Settings
    assertEquals(5, c.images_per_row);
    assertEquals(5, c.image_gap);
  }

  @Test
  public void printLaysOutARowAndTheFooter() throws Exception {
    File a = image("a.png", 400, 300);
    Contact c = open(a, a);
    PageFormat pf = new PageFormat(); // Letter, 468 x 648 imageable at (72, 72)
    // The imageable width is 468, so five images and six 5px gaps give (468 - 30) / 5 = 87.6,
    // drawn as 87. Then 300 * 87 / 400 = 65.25 gives 65, so the two images span x 77 to 256.
    BufferedImage sheet = page(c, pf, 0);
    // 5 per row with 5px gaps: each image 87 wide, 65 high
    assertEquals(new Rectangle(77, 77, 87 + 5 + 87, 65), box(sheet, red));
    // This pixel lies inside the gap, two pixels past the first image's right edge at 164, and
    // must stay white.
    assertFalse(red.test(sheet.getRGB(77 + 87 + 2, 100)));
    // Footer ink is anything neither white nor red.
    Rectangle footer = box(sheet, rgb -> rgb != Color.WHITE.getRGB() && !red.test(rgb));
    // The footer must lie in the last 40 px of the imageable area, which ends at 720.
    assertTrue(footer.y > 72 + 648 - 40 && footer.getMaxY() <= 72 + 648); // under the images, on the page
    // It is centred within 3 px on x = 306.
    assertEquals(72 + 468 / 2, footer.getCenterX(), 3);
    assertNull(page(c, pf, 1));
  }

  @Test
  public void printStartsANewPageAboveTheFooter() throws Exception {
    File a = image("a.png", 400, 270);
    Contact c = open(a, a, a);
    button(c, "1 Images Per Row").doClick(); // each image 458 x 309: two fit in 648, not with the footer's 40
    PageFormat pf = new PageFormat();
    // One per row: 468 - 10 = 458 wide, and 270 * 458 / 400 = 309.15, drawn as 309. A second image
    // would end at 77 + 309 + 5 + 309 = 700, past 720 - 40 = 680, so each image gets its own page.
    for (int i = 0; i < 3; i++) assertEquals(new Rectangle(77, 77, 458, 309), box(page(c, pf, i), red));
    assertNull(page(c, pf, 3));
    c = open(a, image("tall.png", 300, 500), a);
    button(c, "1 Images Per Row").doClick(); // the tall one, 458 x 763, fits on no page: it gets one of its own
    // The tall image is 500 * 458 / 300 = 763.3, drawn as 763 high from y 77, so it runs past the
    // paper and its box is clipped to 792 - 77.
    for (int i = 0; i < 3; i++) assertEquals(new Rectangle(77, 77, 458, i == 1 ? 792 - 77 : 309), box(page(c, pf, i), red));
    assertNull(page(c, pf, 3));
  }

  @Test
  public void thumbnailsAreLetterboxedInto160x120() throws Exception {
    // Letterboxing leaves the margins transparent, so any non-zero alpha counts as drawn.
    IntPredicate drawn = argb -> argb >>> 24 != 0;
    // 320 x 100 scales to 160 x 50, centred at (120 - 50) / 2 = 35. The square becomes 120 x 120
    // at x 20, and 80 x 60 is not enlarged.
    assertEquals(new Rectangle(0, 35, 160, 50), box(new PicInfo(image("wide.png", 320, 100).getPath()).image, drawn));
    assertEquals(new Rectangle(20, 0, 120, 120), box(new PicInfo(image("square.png", 240, 240).getPath()).image, drawn));
    assertEquals(new Rectangle(40, 30, 80, 60), box(new PicInfo(image("small.png", 80, 60).getPath()).image, drawn));
  }

  @Test
  public void aboutShowsHowToUseAndASupportButton() {
    Contact c = new Contact();
    List<String> texts = new ArrayList<>();
    when(about_title, d -> {
      texts.add(all(d, JLabel.class).get(0).getText());
      for (JButton b : all(d, JButton.class)) texts.add(b.getText());
      // Closing through WINDOW_CLOSING tests the title bar's close path, which must remove the
      // dialog for the assertNull below.
      d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)); // its title bar's close button
    });
    c.item[12].doClick(); // Help > About
    // Exactly one label text and two button texts were collected.
    assertEquals(3, texts.size());
    assertTrue(texts.get(0).contains("How To Use"));
    assertEquals("Visit https://jdoe.example", texts.get(1));
    assertTrue(texts.get(2).startsWith("Click to "));
    assertNull(dialog(about_title));
  }

  // Run by exitEndsTheProgramWithStatusZero in a child JVM: the program's start, then File > Exit
  public static void main(String[] args) throws Exception {
    // The loop only runs if Contact.main returns after showing the window.
    Contact.main(args);
    for (Frame f : Frame.getFrames()) if (f instanceof Contact) ((Contact) f).item[5].doClick();
    // If Exit does not end the JVM, the child outlives the parent's 30 s wait and the test fails.
    Thread.sleep(60000); // the program must end itself first
  }

  @Test
  public void exitEndsTheProgramWithStatusZero() throws Exception {
    // The child uses the same java binary and class path, with this class as its main.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), "ContactTest").inheritIO().start();
    boolean ended = p.waitFor(30, TimeUnit.SECONDS);
    // A hung child is killed so it does not outlive the test; when the wait times out, assertTrue
    // fails before exitValue is read.
    p.destroyForcibly();
    assertTrue(ended);
    assertEquals(0, p.exitValue());
  }
}
