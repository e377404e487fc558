/*
 * Draws a scrolling play field: a background image, fifteen target sprites, a scoreboard, pitcher,
 * ball and batter sprites, and an optional popup message. Call loadAssets and then layoutScreen
 * before any painting, because setCamera, paint and updatePitch read the background's size and the
 * scroll ranges. On each tick, update turns the caller's game state, windup and swing stages and
 * per-target states into frame indices. It moves the ball by linear interpolation over a duration
 * and pans the camera, then caches its inputs so the next tick can detect changes. When any sprite
 * is dirty, paint redraws the whole scene, and key events go to the listener set with
 * setInputListener.
 */
package SeldeRa;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {

    public static final int MODE_IDLE = 0;
    /**
     * Row of modeBounds used in state 2; in states 4 to 6 the mode field holds the slot instead,
     * so it can exceed these values.
     */
    public static final int MODE_ACTIVE = 1;

    public static final int LAYOUT_Y1 = 65;

    public static final byte PITCH_NONE = 0;
    public static final byte PITCH_FASTBALL = 1;
    public static final byte PITCH_CURVE = 2;
    public static final byte PITCH_SLIDER = 3;
    public static final byte PITCH_CHANGEUP = 4;

    public static final int LAYOUT_Y2 = 75;
    public static final int LAYOUT_X0 = 0;
    public static final int LAYOUT_Y3 = 85;

    // Per mode: start x, start y, end x, end y, duration in ms
    public static final int[][] modeBounds = {
        {-1, -1, -1, -1, 1},
        {73, 72, 73, 141, 1500}
    };

    public final static String BACKGROUND_NAME = "bg";

    /**
     * Picks the modeBounds row in updatePitch, which checks it against modeBounds.length before
     * indexing, since states 4 to 6 store the slot here.
     */
    private int mode = 0; // mode flag

    private PopupMenu messageBox = null; // popup menu instance
    boolean showingMessage = false; // popup visible flag
    boolean dismissable = false; // popup stays after painting
    String[] messageLines = null; // popup text content

    /**
     * Static, so one image is shared by every instance; loadAssets sets it and releaseAssets
     * clears it.
     */
    private static Image background = null; // background asset
    /**
     * For a background wider than the canvas, setCamera keeps this between about 0 and
     * scrollRangeX; scrollRangeX / 2 is the centred view.
     */
    private int cameraX = 0; // camera offset
    /**
     * For a background no taller than the canvas, setCamera pins this to -scrollRangeY / 2;
     * otherwise it is only capped above at scrollRangeY * 3 / 2.
     */
    private int cameraY = 0; // camera offset

    /**
     * Background size minus canvas size, set by layoutScreen; negative when the background is the
     * smaller one.
     */
    private int scrollRangeX = 0; // scroll range X
    private int scrollRangeY = 0; // scroll range Y
    /**
     * Last state passed to update; a different incoming value restarts the ball motion in
     * updatePitch, and onFrame and onEnter overwrite it to force that.
     */
    private int state = 0; // stored state

    private int swingStage = 0; // stored batter swing stage
    private int windupStage = 0; // stored pitcher windup stage
    /**
     * Per-target states from the previous update, compared with the new array to decide whether
     * updateStates must reapply them.
     */
    private int[] targetStates = null; // target state cache

    /**
     * Each last* field holds the frame last handed to its sprite; when the newly computed frame
     * below differs, the sprite is asked to redraw.
     */
    private int lastSwingFrame;
    private int lastWindupFrame;
    private int lastBallFrame;
    private int[] lastTargetFrames;
    private int swingFrame;
    private int windupFrame;
    private int ballFrame;
    private int[] targetFrames;
    /**
     * Lets the state-4, slot 6 or 8 case force updateStates to apply once; while it is set that
     * branch is skipped.
     */
    private boolean swingStarted = false; // swing flag
    private boolean needsRedraw = false; // redraw flag
    private boolean firstFrame = true; // first-frame flag
    /**
     * Set when state 4 is entered; while set the ball uses frame 7 instead of a height-based
     * frame.
     */
    private boolean batLocked = false; // batLocked

    // Redraw watchers
    private int lastX; // last drawn X
    private int lastY; // last drawn Y

    // Ball figure position
    private int ballX; // position X
    private int ballY; // position Y

    // Ball motion cache
    private int startX; // motion start X
    private int startY; // motion start Y
    private int deltaX; // motion delta X
    private int deltaY; // motion delta Y

    /**
     * Divisor of the ball interpolation; the mode 0 row's duration of 1 keeps it nonzero for idle
     * states.
     */
    private long duration = 2000L; // duration in ms

    // Animation/tick trackers
    private long elapsed = 0;
    private long unusedTime = 0;
    private long unusedCounter = 0;
    /**
     * Capped at 1000 ms, so the windup always spans one second.
     */
    private long windupElapsed = 0;
    private long swingElapsed = 0;

    // Target tick trackers
    private long[] targetTimers = new long[15];
    /**
     * Receives every key event without a null check, so it must be set before the canvas gets key
     * input.
     */
    private KeyHandler inputListener;
    private BlockSprite ball = null; // ball sprite
    private HudButton batterSprite = null; // batter sprite

    // Sprite instances
    private PointerSprite pitcherSprite = null;
    private ScoreDisplay scoreboard = null;
    private TargetedSprite[] targetSprites = null;
    
    // Pitcher side index (0 / 1)
    private int pitcherSide = 0;

    /**
     * Builds every sprite but loads no images; loadAssets and then layoutScreen must follow.
     */
    public GameCanvas(int variant) {
        messageBox = new PopupMenu(this); // popup menu instance
        ball = new BlockSprite(); // ball sprite
        // The variant picks the batter's image and its fixed position from GameConfig's cell
        // tables.
        batterSprite = new HudButton(variant);

        // Init sprites
        pitcherSprite = new PointerSprite(pitcherSide);
        scoreboard = new ScoreDisplay(); // score display

        targetSprites = new TargetedSprite[15];
        for (int i = 0; i < 15; ++i) {
            targetSprites[i] = new TargetedSprite(i);
        }
        // Seeds the cached target states so that the first update compares against the lookup
        // table.
        targetStates = TargetedSprite.buildLookupTable();
        lastTargetFrames = new int[15];
        targetFrames = new int[15];
    }

    public void loadAssets() {
        background = AssetLoader.loadImage("/SeldeRa/data/" + BACKGROUND_NAME); // background asset

        // Load sprite assets
        ball.loadAssets();
        batterSprite.loadImages();
        pitcherSprite.loadAssets();
        scoreboard.loadImages();
        for (int i = 0; i < 15; ++i) {
            targetSprites[i].loadImages();
        }
    }

    /**
     * Computes scroll ranges from the loaded background, centres the camera and marks everything
     * dirty so the next paint draws a full frame.
     */
    public void layoutScreen() {
        // Compute scroll ranges
        scrollRangeX = background.getWidth() - getWidth(); // scroll range X
        scrollRangeY = background.getHeight() - getHeight(); // scroll range Y
        // Example: background 240 wide on a 176-wide canvas gives scrollRangeX 64, so the camera
        // starts at x 32.
        setCamera(scrollRangeX / 2, scrollRangeY / 2); // initialize camera center

        // Configure sprites to neutral positions
        for (int i = 0; i < 15; ++i) {
            // Targets 6 and 8 rest at target -1 and all others at 0, the same rule updateStates
            // uses when they are not the active slot.
            if (i == 6 || i == 8) {
                targetSprites[i].setTarget(-1);
            } else {
                targetSprites[i].setTarget(0);
            }
        }

        // Mark sprites for redraw
        needsRedraw = true;
        for (int i = 0; i < 15; ++i) {
            targetSprites[i].requestRedraw();
        }
        scoreboard.requestRedraw();
        pitcherSprite.requestRedraw();
        ball.requestRedraw();
        batterSprite.requestRedraw();
    }

    /**
     * After this, layoutScreen, setCamera, paint and updatePitch cannot run until loadAssets is
     * called again, as they read the background's size.
     */
    public void releaseAssets() {
        background = null; // background asset

        // Unload sprites
        ball.releaseAssets();
        batterSprite.releaseImages();
        pitcherSprite.releaseAssets();
        scoreboard.unloadImages();
        for (int i = 0; i < 15; ++i) {
            targetSprites[i].unloadImages();
        }
    }

    /**
     * Clamps the requested offset into cameraX and cameraY, then passes every sprite the camera
     * shifted by the scroll range so sprites follow the background.
     */
    public void setCamera(int offsetX, int offsetY) {
        // Camera offset computations
        int x = 0;
        int y = 0;

        // First clamp to plus or minus scrollRangeX; the right-edge check below raises low values
        // further.
        if (offsetX < -scrollRangeX) {
            cameraX = -scrollRangeX;
        } else if (offsetX > scrollRangeX) {
            cameraX = scrollRangeX;
        } else {
            cameraX = offsetX;
        }

        // For a canvas at least as tall as the background, this clamp is overridden by the
        // adjustment below.
        if (getHeight() >= background.getHeight()) {
            if (offsetY < -scrollRangeY) {
                cameraY = -scrollRangeY;
            } else if (offsetY > scrollRangeY) {
                cameraY = scrollRangeY;
            } else {
                cameraY = offsetY;
            }
        } else {
            // Taller background: only an upper cap applies, which drawBackground turns into the
            // view of the background's top edge.
            if (offsetY > scrollRangeY * 3 / 2) {
                cameraY = scrollRangeY * 3 / 2;
            } else {
                cameraY = offsetY;
            }
        }

        // Both branches leave cameraY equal to -scrollRangeY / 2; example: canvas 220 high,
        // background 180, scrollRangeY -40, so cameraY becomes 20 whatever was asked.
        if (getHeight() > background.getHeight()) {
            cameraY -= (cameraY + scrollRangeY / 2);
        } else if (getHeight() == background.getHeight()) {
            cameraY -= (cameraY - scrollRangeY / 2);
        }

        // True when the background's right edge, at drawX plus half its width, would sit left of
        // the canvas's right edge; example: canvas 176, background 240, range 64 reduces the test
        // to cameraX < 0, and the reset gives cameraX 0, drawX 56 and a right edge at 176.
        if (((cameraX + getWidth() / 2) - scrollRangeX / 2 + background.getWidth() / 2) < getWidth()) {
            cameraX = scrollRangeX / 2 - (background.getWidth() - getWidth()) / 2;
        }

        // Apply camera offsets to sprites
        x = cameraX - scrollRangeX;
        // Example: cameraX 32 with scrollRangeX 64 gives sprites x -32; with the 220-high canvas
        // above, y = 20 + 20 = 40, matching the background's top.
        if (getHeight() >= background.getHeight()) {
            y = cameraY - scrollRangeY / 2;
        } else {
            y = cameraY - scrollRangeY * 3 / 2;
        }
        ball.setCamera(x, y, getWidth(), getHeight());
        batterSprite.setCamera(x, y, getWidth(), getHeight());
        pitcherSprite.setCamera(x, y, getWidth(), getHeight());
        scoreboard.setCamera(x, y, getWidth(), getHeight());
        for (int i = 0; i < 15; ++i) {
            targetSprites[i].setCamera(x, y, getWidth(), getHeight());
        }
    }

    /**
     * Switches the pitcher side and shows a message about it.
     */
    public void switchPitcher() {
        // Passes show as true, so the message stays drawn until hideMessage.
        showMessage(GameText.PITCHER_CHANGE_TEXT, true); // temporary feedback message
        // Pre-increment then modulo flips the index: 0 becomes 1, 1 becomes 2 % 2 = 0.
        pitcherSide = ++pitcherSide % 2; // pitcher side index
        pitcherSprite.setFrame(pitcherSide);
    }

    /**
     * Paints in layers: background, targets, scoreboard, pitcher, ball, batter, then the white
     * strip and the popup on top.
     */
    public void paint(Graphics g) {
        try {
        // Set only when this paint redraws the background, which gates the top strip fill.
        boolean bgDirtyCheck = false; // set when everything is redrawn
        boolean hasDirtySprite = false;

        // Check if any sprite needs redraw
        for (int i = 0; i < 15; ++i) {
            if (targetSprites[i].isRedrawNeeded()) {
                hasDirtySprite = true;
                break;
            }
        }
        
        // Reactive redraw conditions
        if (needsRedraw || hasDirtySprite || scoreboard.isRedrawNeeded() || pitcherSprite.isRedrawNeeded() || ball.isRedrawNeeded() || batterSprite.isRedrawNeeded()) {
            // A background repaint covers the whole canvas, so once anything is dirty every sprite
            // and the popup must draw again over it.
            needsRedraw = true;
            bgDirtyCheck = true;

            // Force redraw of all sprites
            for (int i = 0; i < 15; ++i) {
                targetSprites[i].requestRedraw();
            }
            scoreboard.requestRedraw();
            pitcherSprite.requestRedraw();
            ball.requestRedraw();
            batterSprite.requestRedraw();
            messageBox.requestRepaint();
        }

        // Background paint
        drawBackground(g);

        // Draw target sprites (only redraw when needed)
        for (int i = 0; i < 15; ++i) {
            targetSprites[i].draw(g);
        }

        // Draw overlay assets
        scoreboard.draw(g);
        pitcherSprite.draw(g);
        ball.draw(g);
        batterSprite.draw(g);
        
        // When the background is shorter than the screen, fill the strip at the top
        if (scrollRangeY < 0 && bgDirtyCheck) {
            // Fills the gap above the background; example: scrollRangeY -40 gives a strip 40
            // pixels high, the same 40 the background was pushed down in setCamera.
            int originalColor = g.getColor();
            g.setColor(0xFFFFFF); // White
            g.fillRect(0, 0, getWidth(), -scrollRangeY); 
            g.setColor(originalColor);
        }

        if (showingMessage) {
            messageBox.drawPopup(g);
            // A message shown with show false is drawn by one paint only; with true it keeps
            // drawing until hideMessage.
            if (!dismissable) {
                showingMessage = false;
            }
        }
        } catch (Exception e) {
            // Any exception is printed and the rest of this frame's layers are skipped.
            e.printStackTrace();
        }
    }

    private void drawBackground(Graphics g) {

        // Draws the image centred; with the centred camera, drawX is exactly half the canvas
        // width.
        if (needsRedraw) {
            int drawX = (getWidth() / 2) + cameraX - (scrollRangeX / 2);
            if (getHeight() > background.getHeight()) {
                // Canvas taller than the background: with cameraY at -scrollRangeY / 2, the centre
                // lands low enough to leave the strip that paint fills white.
                g.drawImage(background, drawX, (getHeight() / 2) + cameraY, Graphics.VCENTER | Graphics.HCENTER);
            } else {
                // Example: canvas 208, background 300, scrollRangeY 92: cameraY 46 puts the image
                // bottom at 208, and the cap 138 puts its top at 0.
                g.drawImage(background, drawX, (getHeight() / 2) + cameraY - scrollRangeY, Graphics.VCENTER | Graphics.HCENTER);
            }
            // Cleared here so that only a dirty sprite, setRedraw or hideMessage causes the next
            // full repaint.
            needsRedraw = false;
        }
    }

    /**
     * Runs the target, windup, pitch and swing steps, then caches the inputs; the order matters
     * because updatePitch needs the old state to spot a change.
     */
    public void update(long delta, int state, int swingStage, int windupStage, int[] states, int slot, int target, int pitchType, int durationIndex) {
        try {
            // Update state machine
            updateStates(delta, state, states, slot, target);
            updateWindup(delta, windupStage);
            // The state change flag is computed here, before this.state is overwritten below.
            updatePitch(delta, state, slot, target, pitchType, durationIndex, state != this.state);
            updateSwing(delta, swingStage);

            // Cache new state
            for (int i = 0; i < targetStates.length; i++) {
                // states must hold at least targetStates.length entries, and updateStates reads
                // 15.
                if(targetStates[i] != states[i]) targetStates[i] = states[i];
            }
            // Any exception in the steps above skips this caching, so the next tick compares
            // against the older values.
            if(this.windupStage != windupStage) this.windupStage = windupStage;
            if(this.state != state) this.state = state;
            if(this.swingStage != swingStage) this.swingStage = swingStage;
        } catch(Exception e) {
        }
    }

    public void onStart(long delta) { }
    /**
     * Storing 1 makes the next update with any other state count as a change and restart the ball
     * motion.
     */
    public void onEnter(long delta) { state = 1; }
    public void onExit(long delta) { }
    public void onEvent(long delta, int homeRuns, int outs, int score) { updateOverlay(homeRuns, outs, score); }
    /**
     * Clears the popup with a full redraw; after states 3 or 4 it stores 7 and recentres the
     * camera, so the next update restarts the motion.
     */
    public void onFrame(long delta) {
        hideMessage();
        scoreboard.requestRedraw();
        if (state == 4 || state == 3) {
            state = 7;
            setCamera(scrollRangeX / 2, scrollRangeY / 2);
        }
    }

    /**
     * Example: a 176 by 208 canvas puts the ball at 113, 47.
     */
    public void initPositions() {
        // Set up base positions
        swingFrame = 0;
        ballFrame = 0;
        windupFrame = 0;
        ballX = (getWidth() / 2) + 25;
        ballY = (getHeight() / 4) - 5;
        
    }

    /**
     * Reapplies per-target phases and frames only when something changed; a null array leaves
     * every target untouched.
     */
    private void updateStates(long delta, int state, int[] states, int slot, int target) {
        if (states == null) return;

        boolean changed = false;
        if (needsRedraw) {
            changed = true;
        } else if(state == 4 && (slot == 6 || slot == 8) && !swingStarted) {
            swingStarted = true;
            changed = true;
        } else {
            for (int i = 0; i < 15; ++i) {
                // State 2 forces a pass every tick because its timer advances even when nothing
                // else changed.
                if (states[i] != targetStates[i] || states[i] == 2) {
                    changed = true;
                    break;
                }
            }
        }

        if(!changed) return;

        // Apply updated states
        for (int i = 0; i < 15; ++i) {
            switch (states[i]) {
                case 1:
                    // Reset sprite for redraw
                    if (i == 12) {
                        // In state 1, target 12 is hidden with phase 0 while the others show phase
                        // 1.
                        targetSprites[i].setPhase(0);
                        targetSprites[i].requestRedraw();
                    } else {
                        targetSprites[i].setPhase(1);

                        // Determine frame to hold
                        if ((i == 6 && slot == 6) || (i == 8 && slot == 8)) {
                            // Only the active slot in state 4 with a chosen target takes a frame,
                            // target - 1; otherwise it falls back to -1.
                            if (target != -1 && state == 4) {
                                targetSprites[i].setTarget(target - 1);
                            } else {
                                targetSprites[i].setTarget(-1);
                            }
                        } else {
                            if (i == 6 || i == 8) {
                                targetSprites[i].setTarget(-1);
                            } else {
                                targetSprites[i].setTarget(0);
                            }
                        }
                    }

                    // Sync frames with animation state
                    if (lastTargetFrames[i] != targetFrames[i]) {
                        lastTargetFrames[i] = targetFrames[i];
                        targetSprites[i].requestRedraw();
                    }

                    // Clear cached timer state
                    targetTimers[i] = 0L;
                    break;
                case 2:

                    // Accumulate time up to the timeout
                    if (targetTimers[i] + delta < GameConfig.TIMEOUTS[i]) {
                        // Timer is capped at this target's timeout, so a large delta cannot
                        // overshoot.
                        targetTimers[i] += delta;
                    } else {
                        targetTimers[i] = GameConfig.TIMEOUTS[i];
                    }

                    // Pick the frame matching the elapsed part of the timeout

                    if (targetTimers[i] < GameConfig.TIMEOUTS[i]) {
                        if (GameConfig.TIMEOUTS[i] == Long.MIN_VALUE) {
                            targetFrames[i] = 0;
                        } else {
                            // Frame is the elapsed share of the timeout scaled to the frame count;
                            // example: 4 frames, 800 ms timeout, 300 ms elapsed gives 4 * 300 /
                            // 800 = 1.
                            targetFrames[i] = (int) (TargetedSprite.FRAME_COUNTS[i] * targetTimers[i] / GameConfig.TIMEOUTS[i]);
                            if (targetFrames[i] >= TargetedSprite.FRAME_COUNTS[i]) {
                                targetFrames[i] = TargetedSprite.FRAME_COUNTS[i] - 1;
                            }
                        }
                    } else {
                        // After the timeout every target except 12 returns to frame 0; target 12
                        // keeps its last computed frame.
                        if (i != 12) {
                            targetFrames[i] = 0;
                        }
                    }

                    // Apply phase and target
                    targetSprites[i].setPhase(2);
                    targetSprites[i].setTarget(targetFrames[i]);

                    // Redraw only on frame change
                    if (lastTargetFrames[i] != targetFrames[i]) {
                        lastTargetFrames[i] = targetFrames[i];
                        targetSprites[i].requestRedraw();
                    }
                    break;
                case 0:
                // State 0 and any unknown value hide the target and reset its timer.
                default:
                    // Hide sprite in dormant state
                    targetSprites[i].setPhase(0);

                    // Clear cached timer state
                    targetTimers[i] = 0L;
                    break;
            }
        }
    }

    /**
     * Maps the swing stage to a batter frame: idle 0, active rising with time, done on the last
     * frame.
     */
    private void updateSwing(long delta, int stage) {
        switch (stage) {
            // Idle
            case BattleController.RUN_IDLE:{
                // Reset animation elapsed
                swingElapsed = 0L;
                swingFrame = 0;
                break;
            }
            // Start swing
            case BattleController.RUN_ACTIVE:{
                // Advance swing animation
                if(swingElapsed+delta<(1000)) swingElapsed+=delta;
                else {
                    swingElapsed = (1000);
                }
                // Uses frames 1 to frameCount - 2 over one second; with 19 frames, 500 ms gives 17
                // * 500 / 1000 + 1 = 9, and the guard on the previous frame holds it at 17 once
                // reached.
                if(swingFrame<HudButton.frameCount-2)swingFrame = (int)( (long)((HudButton.frameCount-2)) *swingElapsed/(1000))+1;
                else swingFrame = HudButton.frameCount-2;

                break;
            }
            // Break swing
            case BattleController.RUN_DONE:{
                // Reset animation elapsed
                swingElapsed = 0L;
                // Example: with 19 frames this is frame 18.
                swingFrame =  HudButton.frameCount-1;
                break;
            }
            default:
                break;
        }

        // Update sprite/frame
        if(lastSwingFrame != swingFrame){
            lastSwingFrame = swingFrame;
            batterSprite.requestRedraw();
        }
        batterSprite.setFrame(swingFrame);
    }

    /**
     * Updates the pitcher's windup animation timing and frame selection.
     * @param delta time since last event (ms)
     * @param stage windup stage (idle/start/end)
     */
    private void updateWindup(long delta, int stage) {
        // Unlike the swing, the active windup has no +1, so it starts at frame 0 and stops at
        // FRAME_COUNT - 2.
        switch (stage) {
            // Idle
            case BattleController.STATE_IDLE: {
                // reset windup state
                windupElapsed = 0L; // windup timer
                windupFrame = 0; // windup frame index
                break;
            }

            case BattleController.STATE_ACTIVE: {
                // advance windup animation
                if (windupElapsed + delta < 1000L) { // clamp timer
                    windupElapsed += delta; // update timer
                } else {
                    windupElapsed = 1000L; // lock timer to max
                }
                if (windupFrame < PointerSprite.FRAME_COUNT - 2) { // frame threshold
                    windupFrame = (int) ((long) ((PointerSprite.FRAME_COUNT - 2)) * windupElapsed / 1000L); // frame lerp
                } else {
                    windupFrame = PointerSprite.FRAME_COUNT - 2; // clamp frame
                }

                break;
            }

            case BattleController.STATE_WAIT: {
                // jump to the final frame
                windupElapsed = 0L; // reset timer
                // The wait stage shows the last frame and resets the timer for the next windup.
                windupFrame = PointerSprite.FRAME_COUNT - 1; // set final frame
                break;
            }

            default:
                break;
        }

        // Update sprite/frame
        if (lastWindupFrame != windupFrame) {
            lastWindupFrame = windupFrame;
            pitcherSprite.requestRedraw();
        }
        pitcherSprite.setWindupStep(windupFrame); // set sprite frame
    }

    /**
     * On a state change picks the ball's path and duration; every tick then interpolates along it,
     * adds curve or arc offsets and moves the camera.
     */
    private void updatePitch(long delta, int state, int slot, int target, int pitchType, int durationIndex, boolean stateDirty) {

        if(stateDirty){
            // Cleared on every change, so only state 4 locks the ball frame.
            batLocked = false;

            switch (state) {
                case 0:
                case 1:
                case 3:
                case 8:
                    ball.setPhase(0);
                    mode = MODE_IDLE;

                    break;
                case 2:{
                    ball.setPhase(1);
                    mode = MODE_ACTIVE;
                    break;
                }
                case 4:{
                    scoreboard.requestRedraw();
                    ball.setPhase(1);
                    // For states 4 to 6 mode holds the slot.
                    mode = slot;
                    // Lock bat input
                    batLocked = true;
                    // The first state-4 tick returns before the ball moves or the camera pans.
                    return;

                }
                case 5:
                case 6:{
                    ball.setPhase(1);
                    mode = slot;
                    break;
                }
                default:
                    break;
            }

            if(state == 6){
                BattleController.onFrame(false);
                if(target != -1){
                    // Use hitbox point
                    deltaX = GameConfig.HITBOX_POINTS[slot][0+target*2]-ballX;
                    deltaY = GameConfig.HITBOX_POINTS[slot][1+target*2]-ballY;
                } else {
                    // Use default start point
                    deltaX = GameConfig.HITBOX_POINTS[slot][0]-ballX;
                    deltaY = GameConfig.HITBOX_POINTS[slot][1]-ballY;
                }

            } else if(state == 5) {
                BattleController.onFrame(false);
                deltaX = GameConfig.PATH_POINTS[slot][0]-ballX;
                deltaY = GameConfig.PATH_POINTS[slot][1]-ballY;

            } else if(mode < modeBounds.length){
                // Mode 0 parks the ball at -1, -1 with no motion; mode 1 runs from 73, 72 straight
                // down to 73, 141.
                ballX = modeBounds[mode][0];
                ballY = modeBounds[mode][1];
                deltaX = modeBounds[mode][2]-modeBounds[mode][0];
                deltaY = modeBounds[mode][3]-modeBounds[mode][1];
            }
            // cache start coordinates

            startX = ballX;
            startY = ballY;

            // State 2 uses the chosen pitch duration, 6 and 5 use per-slot tables, and others use
            // the modeBounds row.
            if(state == 2){
                duration = GameConfig.PITCH_TIMES[durationIndex];

            } else if(state == 6){
                duration = GameConfig.TIME_LIMITS[slot];

            } else if(state == 5) {
                duration = GameConfig.FLY_OUT_TIMES[slot];

            } else if(mode < modeBounds.length){
                duration = modeBounds[mode][4];

            }

            // restart timing accumulator
            elapsed = 0;
        }

        // clamp elapsed time to the duration

        if(elapsed+delta<duration){

            // elapsed stops at duration, so the ball rests at the path end.
            elapsed += delta;
        } else {

            elapsed = duration;
        }
        long sx,sy;
        // Long maths keeps delta times elapsed from overflowing int; example: mode 1 at 750 of
        // 1500 ms gives y = 72 + 69 * 750 / 1500 = 106.
        sx = (long)deltaX * elapsed / duration;
        sy = (long)deltaY * elapsed / duration;
        ballX = startX+(int)sx;
        ballY = startY+(int)sy;

        if(!batLocked) {
            if (deltaY > 0) {//Down
                // Frame grows with height: y 106 gives (61 * 6) / 71 = 5; with no vertical motion
                // the previous frame is kept.
                ballFrame = ((ballY-45)*6)/71;
            } else if (deltaY < 0) {//Up
                ballFrame = ((ballY-45)*6)/71;
            }
            ballFrame = ballFrame < 0 ? 0 : ballFrame;
            ballFrame = ballFrame > 6 ? 6 : ballFrame;
        } else {
            ballFrame = 7;
        }

        // shift X after 60% of the path
        if(state == 2) {//Swing
            // factor is the percent of vertical travel done; past 60 percent x shifts toward the
            // pitch's full offset, reached at 100 percent, and at 80 percent it is half.
            int factor = ((ballY-startY)*100)/deltaY;

            int offset = 60;
            if (factor > offset) {
                ballX += ((factor - offset)) * GameConfig.OFFSETS[pitchType] / (100 - offset);
            }
        }
        // arc the flight path vertically
        else if(state == 6 || state == 5) {//Fly
            int verticalOffset;

            // Arc offset rises to 0.85 times deltaY at 75 percent and falls back to 0 at 100; it
            // follows deltaY's sign, so upward flights rise further.
            int factor = ((ballY-startY)*100)/deltaY;
            if(factor > 75){
                verticalOffset = (100-factor)*(85*deltaY)/2500;
            } else {
                verticalOffset = factor*85*deltaY/7500;
            }

            ballY += verticalOffset;
        }

        ball.setFrame(ballFrame);
        ball.setPosition(ballX, ballY);

        // Each check requests a redraw only when frame or position changed since the last tick.
        if(lastBallFrame != ballFrame){
            lastBallFrame = ballFrame;
            ball.requestRedraw();
        }

        if(lastX != ballX){
            lastX = ballX;
            ball.requestRedraw();
        }

        if(lastY != ballY){
            lastY = ballY;
            ball.requestRedraw();
        }

        // keep the ball 20 pixels inside the screen edges
        int relativeX = 0;
        int relativeY = 0;
        // In states 4 to 6 the camera shifts so the ball stays at least 20 pixels inside the
        // edges; example: range 64 sets the left bound at 84, so ballX 70 shifts the camera by 14.
        if(state == 6 || state == 5 || state == 4){
            if(ballX < 20+scrollRangeX){
                relativeX = (20+scrollRangeX)-ballX;
            } else
            if(ballX > getWidth()+scrollRangeX-20){
                relativeX = (getWidth()+scrollRangeX-20)-ballX;
            }

            if(getHeight() >= background.getHeight()){
                if(ballY < 20+scrollRangeY){
                    relativeY = (20+scrollRangeY)-ballY;
                } else
                if(ballY > getHeight()+scrollRangeY-20){
                    relativeY = (getHeight()+scrollRangeY-20)-ballY;
                }
            } else {
                // For a taller background the top bound uses twice the range, matching the wider
                // upward camera travel.
                if(ballY < 20+scrollRangeY*2){
                    relativeY = (20+scrollRangeY*2)-ballY;
                } else
                if(ballY > getHeight()+scrollRangeY-20){
                    relativeY = (getHeight()+scrollRangeY-20)-ballY;
                }
            }

            setCamera(relativeX + scrollRangeX / 2, relativeY + scrollRangeY / 2);
        } else {
            // Other states keep the view centred.
            setCamera(scrollRangeX / 2, scrollRangeY / 2);
        }
    }

    private void updateOverlay(int homeRuns, int outs, int score) {
        scoreboard.setValues(homeRuns,outs,score);
    }

    public void setInputListener(KeyHandler listener) {
        inputListener = listener;
    }

    /**
     * Shows a feedback message overlay.
     * @param message message text
     * @param show whether the message stays after the next paint
     */
    public void showMessage(String message, boolean show) {
        showingMessage = true;
        dismissable = show;
        // Stores the single line in messageLines as well as in the popup.
        messageLines = new String[]{message};
        messageBox.setItems(messageLines, 1);
        messageBox.requestRepaint();
    }

    public void showMessages(String[] lines, boolean show) {
        showingMessage = true;
        dismissable = show;
        // lines must not be null; messageLines keeps its old value.
        messageBox.setItems(lines, lines.length);
        messageBox.requestRepaint();
    }

    public void hideMessage() {
        showingMessage = false;
        dismissable = false;
        messageLines = null;
        // Forces a full repaint so the next paint draws the background over the popup.
        setRedraw(true);
    }

    public void setRedraw(boolean redraw) {
        needsRedraw = redraw;
    }

    public void showGameOver(int score, int distance, int homeRuns, int flyOuts) {
        showingMessage = true;
        dismissable = true;
        // Four lines: the heading followed by score, distance and home runs labels.
        messageLines = new String[]{GameText.GAME_OVER_TEXT, GameText.SCORE_LABEL + score, GameText.DISTANCE_LABEL + distance, GameText.HOME_RUNS_LABEL + homeRuns};
        messageBox.setItems(messageLines, messageLines.length);
        messageBox.requestRepaint();
    }

    public void showPaused() {
        showingMessage = true;
        dismissable = true;
        messageBox.setItems(new String[]{GameText.PAUSED_TEXT}, 1);
        messageBox.requestRepaint();
    }

    protected void keyPressed(int keyCode) {
        // Every key callback is forwarded unchanged to the listener.
        inputListener.keyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        inputListener.keyReleased(keyCode);
    }

    protected void keyRepeated(int keyCode) {
        inputListener.keyRepeated(keyCode);
    }
}
