/*
 * Base class for sprites. Static helpers load PNG frames from the data directory, and each
 * instance keeps a state, bounds, offset, frame index and frame images. draw draws the current
 * frame only when it is dirty, its state is non-zero, frames exist and canDraw agrees, and it
 * always clears dirty afterwards. Subclasses call requestRedraw when they need another draw.
 */
package SeldeRa;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AssetLoader {
   /* Constants */
   public static final String IMAGE_EXTENSION = ".png";
   public static final int ALIGN_LEFT = 0;
   public static final int ALIGN_CENTER = 1;
   public static final int ALIGN_RIGHT = 2;
   /* Properties */
   protected int state = 0;
   /** The draw state a sprite starts with. */
   protected int initialState = 0;
   protected int frameCount = 0;
   protected boolean dirty = true;
   /**
    * right and bottom hold absolute edges, not widths (see setBounds).
    */
   protected int x, y, right, bottom, offsetX, offsetY, frame;
   protected int ticks = 0;
   /**
    * Stays null until a subclass loads frames. draw skips drawing while it is null.
    */
   protected Image[] images = null;
   /* Methods */
   /**
    * Tries to load a series of frames and returns them as an array.
    *
    * @param   count the number of frames to try to load (ie: 6 files that are numbered 0-5)
    * @param   filePath the file prefix to load from the data directory
    */
   public static Image[] loadFrames(int count, String filePath) {
      Image[] images = new Image[count];
      for (int t = 0; t < count; t++) {
         // loadFrames(3, "ball") loads "/SeldeRa/data/ball0.png" to "ball2.png". Files that fail
         // to load leave null entries.
         images[t] = loadImage("/SeldeRa/data/" + filePath + t);
      }
      return images;
   }

   /**
    * Tries to load a series of frames from the given array of indices and returns them as an array.
    *
    * @param   frameIndices the indices to load
    * @param   filePath the file prefix to load from the data directory
    */
   public static Image[] loadFramesAt(int[] frameIndices, String filePath) {
      Image[] images = new Image[frameIndices.length];
      for (int t = 0; t < frameIndices.length; t++) {
         // Indices {2, 5} with prefix "bat" load "bat2.png" and "bat5.png" into slots 0 and 1.
         images[t] = loadImage("/SeldeRa/data/" + filePath + frameIndices[t]);
      }
      return images;
   }

   /**
    * Tries to load an image at a given path and extention (extention supplied by a constant of this class)
    *
    * @param   filePath the fully qualified directory and filename to load
    */
   public static Image loadImage(String filePath) {
      Image img = null;
      String fullPath = filePath + IMAGE_EXTENSION;
      try {
         // Any load failure is swallowed, and the method returns null.
         img = Image.createImage(fullPath);
      }
      catch (Exception ex) {
      }
      return img;
   }

   /**
    * Draws the current frame of the object into the given Graphics object.
    *
    * @param   g the drawing environment
    */
   public void draw(Graphics g) {
      // The BOTTOM|RIGHT anchor sits half a width and height past (x+offsetX, y+offsetY), so the
      // frame is centred on that point. A 7 px wide frame uses 7/2 = 3, so it sits one pixel off
      // centre.
      if (dirty && (state != 0) && (images!=null)&&canDraw()) {
         g.drawImage(images[frame], offsetX + images[frame].getWidth() / 2 + x, offsetY + images[frame].getHeight() / 2 + y, Graphics.BOTTOM | Graphics.RIGHT);
      }
      // Cleared even when nothing was drawn, so skipped frames also need requestRedraw before they
      // will draw.
      dirty = false;
   }
   /**
    * Hook that subclasses can override to suppress drawing.
    */
   protected boolean canDraw() { return true;}

   /**
    * Sets the frame index of the object.
    *
    * @param   frame the new frame to display
    */
   public void setFrame(int frame) {
      this.frame = frame;
   }

   /**
    * Sets the position and extent of the object.
    *
    * @param   x the x position to set
    * @param   y the y position to set
    * @param   right the width added to x to get the right edge
    * @param   bottom the height added to y to get the bottom edge
    */
   public void setBounds(int x, int y, int right, int bottom) {
      this.x = x;
      this.y = y;
      // Stores edges as sums. setBounds(10, 20, 30, 40) gives right 40 and bottom 60.
      this.right = x+right;
      this.bottom = y+bottom;
   }

   /**
    * Sets the drawing offset of the object: the background's top-left corner on screen.
    *
    * @param   offX the x offset to set
    * @param   offY the y offset to set
    */
   public void setCamera(int offX, int offY, int width, int height) {
      this.offsetX = offX;
      this.offsetY = offY;
   }

   /**
    * Sets the draw state of the object: 0 hides it, 1 shows it, 2 animates it.
    *
    * @param   state the state to set
    */
   public void setPhase(int state) {
      this.state = state;
   }

   /**
    * Returns whether the sprite was marked as dirty (by requestRedraw) since it was last drawn.
    */
   public boolean isRedrawNeeded() {
      return dirty;
   }

   public void requestRedraw() {
      dirty = true;
   }

   /**
    * Returns the state of the sprite
    */
   public int getState() {
      return state;
   }

   /**
    * Returns the number of sprite frames
    */
   public int getFrameCount() {
      return frameCount;
   }
}
