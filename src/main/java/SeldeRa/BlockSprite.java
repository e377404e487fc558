/*
 * Sprite that starts in state 1, loads its images with index 8 and key "bl", drops them on
 * release, and stores the given x and y.
 */
package SeldeRa;

public class BlockSprite extends AssetLoader {
    public static final String SPRITE_KEY = "bl";
    public static final int SPRITE_INDEX = 8;

    public BlockSprite() {
        initialState = 1;
        state = initialState;
    }

    public void loadAssets() {
        images = AssetLoader.loadFrames(SPRITE_INDEX, SPRITE_KEY);
    }

    public void releaseAssets() {
        images = null;
    }

    /** Centres the ball on (x, y) in background coordinates. */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
