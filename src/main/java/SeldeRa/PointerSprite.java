/*
 * Draws one row of an eleven-row strip from one of two images. setFrame picks the image and its
 * GameConfig position, setWindupStep picks a step that FRAME_TABLE maps to a row, and draw shows
 * only that row.
 */
package SeldeRa;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PointerSprite extends AssetLoader {
    public static final String[] IMAGE_NAMES = new String[] { "pt_r", "pt_l" };

    /**
     * Step 0 shows row 0 and steps 1 to 10 show row 1. Rows 2 to 8 then follow one per step, row 8
     * holds, and the last two steps show rows 9 and 10.
     */
    public static final int[] FRAME_TABLE = new int [] {
        0,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        2, 3, 4, 5, 6, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 9, 10
    };

    public static final int FRAME_COUNT = FRAME_TABLE.length;
    public static final int ROWS = 11;

    /** The windup step, looked up in FRAME_TABLE; the frame picks the pitcher side. */
    private int row = 0;

    public PointerSprite(int side) {
        initialState = 1;
        state = initialState;
        setFrame(side);
    }

    public void loadAssets() {
        this.images = new Image[IMAGE_NAMES.length];
        for (int i = 0; i < IMAGE_NAMES.length; i++) {
            images[i] = AssetLoader.loadImage(
                new StringBuffer().append("/SeldeRa/data/").append(IMAGE_NAMES[i]).toString()
            );
        }
    }

    public void releaseAssets() {
        images = null;
    }

    public void draw(Graphics g) {
        // Draws only when dirty and then clears dirty.
        if (dirty && state != 0 && images != null && canDraw()) {
            int localClipW = g.getClipWidth();
            int localClipH = g.getClipHeight();
            int localClipX = g.getClipX();
            int localClipY = g.getClipY();
            // Clips to one row (height / 11), centred on y by height / 22, and shifts the image up
            // by whole rows. With a height of 220 and a table value of 3, the image sits 10 + 60
            // above y, so its fourth row fills the clip.
            g.setClip(
                x - images[frame].getWidth() / 2 + offsetX,
                y - images[frame].getHeight() / 22 + offsetY,
                images[frame].getWidth(),
                images[frame].getHeight() / ROWS
            );

            g.drawImage(
                images[frame],
                x - images[frame].getWidth() / 2 + offsetX,
                y - images[frame].getHeight() / 22 - (images[frame].getHeight() / ROWS) * FRAME_TABLE[row] + offsetY,
                Graphics.LEFT | Graphics.TOP
            );

            g.setClip(localClipX, localClipY, localClipW, localClipH);
            dirty = false;
        }
    }

    protected boolean canDraw() {
        return true;
    }

    public void setWindupStep(int row) {
        this.row = row;
    }

    public void setFrame(int index) {
        this.frame = index;
        this.x = GameConfig.POS_X[index];
        this.y = GameConfig.POS_Y[index];
    }
}
