/*
 * Loads one image file, records its pixel size and builds two 160 x 120 thumbnails: a plain one
 * from resize_img and a copy with a one-pixel red frame shown when the item is selected.
 * resize_print later derives a print size from a chosen width, keeping the original aspect ratio.
 * A file that cannot be read makes the constructor throw, so a constructed object has all three
 * images set.
 */
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class PicInfo {
  public boolean selected = false;
  public String filename;
  
  public int original_width = 0;
  public int original_height = 0;
  public int print_width = 0;
  public int print_height = 0;
  
  BufferedImage mybmp;
  BufferedImage image;
  BufferedImage image_selected;
  
  PicInfo(String filename)
  {
    this.filename = filename;
    try {
      System.out.println("Loading: " + this.filename);
      // ImageIO.read returns null when no reader accepts the file, so the getWidth call then
      // throws and lands in the catch below.
      mybmp = ImageIO.read(new File(this.filename));
      original_width = mybmp.getWidth();
      original_height = mybmp.getHeight();
      
      image = resize_img(mybmp, 160, 120);
      
      image_selected = new BufferedImage(160, 120, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = image_selected.createGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
      
      // The frame is drawn after the thumbnail is copied, so it overwrites the outermost rows and
      // columns with opaque red.
      for(int y = 0; y < 120; y++) /* left and right */
      {
        image_selected.setRGB(0, y, 0xFFFF0000);
        image_selected.setRGB(159, y, 0xFFFF0000);
      }
      for(int x = 0; x<160; x++) /* top and bottom */
      {
        image_selected.setRGB(x, 0, 0xFFFF0000);
        image_selected.setRGB(x, 119, 0xFFFF0000);
      }
      
    } catch (Exception e) {
      System.out.println(e);
      throw new RuntimeException(e); // add_image() skips a file that is no readable image
    }
    
    
  }
  
  void resize_print(int print_width)
  {
    // Scale is the original width over the target width: 1000 x 750 printed at 200 gives scale 5
    // and print height 150, while a width of 0 gives infinite scale and height 0.
    float scale = (float)mybmp.getWidth() / print_width;
    this.print_width = print_width;
    print_height = (int)(mybmp.getHeight() / scale);
  }
  
  
  BufferedImage resize_img(BufferedImage image, int targetWidth, int targetHeight)
  {
    BufferedImage resized = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
    int width = image.getWidth();
    int height = image.getHeight();
    /* RESIZE If the image is too large */
    int needsScale = 0;
    if(width > targetWidth)
      needsScale = 1;
    if(height > targetHeight)
      needsScale = 1;
    // Scaling happens if either side is too big, so a 100 x 240 image also scales: scaleX 0.625 is
    // raised to scaleY 2, giving 50 x 120 drawn at offsetX 55.
    if(needsScale == 1)
    {
      System.out.println(" -- " + image.getWidth() + " x " + image.getHeight());
      /* Keep the aspect ratio by using the scale of the longer side */
      float scaleX = (float)image.getWidth() / targetWidth;
      float scaleY = (float)image.getHeight() / targetHeight;
      if (scaleX > scaleY) {
        scaleY = scaleX;
      }
      if (scaleY > scaleX) {
        scaleX = scaleY;
      }
      System.out.println(" -- " + scaleX + " x " + scaleY);
      int scaledWidth = (int)(image.getWidth() / scaleX);
      int scaledHeight = (int)(image.getHeight() / scaleY); 
      int offsetX = 0;
      int offsetY = 0; 
      // Centering uses half the leftover space: 800 x 400 scales by 5 to 160 x 80, so offsetY is
      // (120 - 80) >> 1 = 20.
      if (scaledHeight < targetHeight) {
        offsetY = (targetHeight - (scaledHeight)) >> 1;
      }
      if (scaledWidth < targetWidth) {
        offsetX = (targetWidth - (scaledWidth)) >> 1;
      }
      Graphics2D g = resized.createGraphics();
      g.drawImage(image, offsetX, offsetY, scaledWidth, scaledHeight, null);
      g.dispose();
    }
    else
    {
      /* ADJUST if the image is smaller */
      int needsOffset = 0;
      if(width < targetWidth)
        needsOffset = 1;
      if(height < targetHeight)
        needsOffset = 1;
      // A smaller image is drawn at its own size, so 100 x 50 lands at offset 30, 35, and pixels
      // outside it stay transparent.
      if(needsOffset == 1)
      {
        /* Center the image without scaling */
        int offsetX = 0;
        int offsetY = 0; 
        if (height < targetHeight) {
          offsetY = (targetHeight - (height)) >> 1;
        }
        if (width < targetWidth) {
          offsetX = (targetWidth - (width)) >> 1;
        }
        Graphics2D g = resized.createGraphics();
        g.drawImage(image, offsetX, offsetY, null);
        g.dispose();
      }
      else
      {
        Graphics2D g = resized.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
      }
    }
    return resized;
  }
  
}
