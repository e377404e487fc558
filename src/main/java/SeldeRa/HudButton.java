/*
 * Draws one animated figure from a single image of five stacked rows, showing one row at a time
 * through a clip centred on x, y plus the camera offset. The variant picks the image and the
 * position from GameConfig's cell tables, frameOffsets maps each of the 19 frames to a row, and
 * draw paints only while dirty, then clears the flag.
 */
package SeldeRa;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HudButton extends AssetLoader {

    /**
     * Indexed by variant, so the variant must be 0 or 1.
     */
    public static final String[] imageNames = {"bt_r", "bt_l"};
    public static final int[] frameOffsets = {0, 1, 2, 2, 3, 4, 4, 4, 4, 4, 4, 3, 3, 3, 2, 2, 2, 1, 1};
    public static final int frameCount = frameOffsets.length;
    public static final int frameLimit = 5;

    private int variant = 0;

    public HudButton(int variant) {
        setVariant(variant);
        // A nonzero state makes the figure drawable from the start.
        initialState = 1;
        state = initialState;
    }

    public void loadImages() {
        images = new Image[1];
        images[0] = loadImage("/SeldeRa/data/" + imageNames[variant]);
    }

    public void releaseImages() {
        images = null;
    }

    public void draw(Graphics graphics) {
        // Example: a 40 by 100 image gives 20-high rows; frame 5 maps to row 4, so the image is
        // raised 80 pixels and the clip from y - 10 to y + 10 shows rows 80 to 100.
        if (dirty && state != 0 && images != null && canDraw()) {
            // Save Clip
            int originalClipWidth = graphics.getClipWidth();
            int originalClipHeight = graphics.getClipHeight();
            int originalClipX = graphics.getClipX();
            int originalClipY = graphics.getClipY();

            // Set Clip
            graphics.setClip((x - images[0].getWidth() / 2) + offsetX, (y - images[0].getHeight() / 10) + offsetY, images[0].getWidth(), images[0].getHeight() / 5);

            // Draw Button: drawImage(image, x, y, LEFT | TOP)
            graphics.drawImage(images[0], (x - images[0].getWidth() / 2) + offsetX, (y - images[0].getHeight() / 10 - (images[0].getHeight() / 5) * frameOffsets[frame]) + offsetY, Graphics.LEFT | Graphics.TOP);

            // Restore Clip
            graphics.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);

            // Clear Redraw Flag
            dirty = false;
        }
    }

    /**
     * Hook in the draw test; this class always allows drawing.
     */
    protected boolean canDraw() {
        return true;
    }

    public void setVariant(int variant) {
        this.variant = variant;
        this.x = GameConfig.CELL_X[variant];
        this.y = GameConfig.CELL_Y[variant];
    }
}
