/*
 * Runs the game's screen flow as one MIDlet. It moves between splash, main menu, difficulty menu,
 * batter picker, tips, the game, and the help, about, score and message screens, and records the
 * current screen in screenState. Every Command, whether the user picks it or a Timer task fires
 * it, arrives in commandAction and is matched by object identity. keyPressed uses screenState to
 * decide whether arrow keys cycle batters or turn text pages. During play a GameController runs on
 * its own Thread. When play finishes, the score and home runs are read from it, the controller is
 * dropped, and a HighScoreScreen takes over.
 */
package SeldeRa;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class SeldeRaMidlet extends MIDlet implements CommandListener, KeyHandler {
   /**
    * Every command has the same type and priority, so commandAction can only tell them apart by
    * object reference, never by type.
    */
   private static final int COMMAND_TYPE = Command.BACK;
   private static final int COMMAND_PRIORITY = 1;
   private static final int DEFAULT_PRIORITY = 1;
   public static final Command menuCommand = new Command(GameText.MENU_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   public static final Command backCommand = new Command(GameText.BACK_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   public static final Command nextCommand = new Command(GameText.NEXT_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   public static final Command pickCommand = new Command(GameText.PICK_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   public static final Command exitCommand = new Command(GameText.EXIT_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   public static final Command doneCommand = new Command(GameText.DONE_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   /**
    * Has the same label as doneCommand but is a separate object, so only this reference starts the
    * end-of-game flow in commandAction.
    */
   public static final Command finishCommand = new Command(GameText.DONE_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   public static final Command pauseCommand = new Command(GameText.PAUSE_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   public static final Command resumeCommand = new Command(GameText.RESUME_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   public static final Command skipCommand = new Command(GameText.SKIP_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   public static final Command enterCommand = new Command(GameText.ENTER_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   public static final Command startGameCommand = new Command(GameText.EMPTY_TEXT, COMMAND_TYPE, COMMAND_PRIORITY); // label-less command that starts the game after the tips screen
   public static final Command yesCommand = new Command(GameText.YES_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   public static final Command noCommand = new Command(GameText.NO_LABEL, COMMAND_TYPE, COMMAND_PRIORITY);
   public static final String SPLASH_IMAGE_PATH = "/SeldeRa/data/splash.png";
   public static final String TITLE_IMAGE_PATH = "/SeldeRa/data/title.png";
   public static final String BL6_IMAGE_PATH = "/SeldeRa/data/bl6.png";
   public static final String BAT_SELECT_PREFIX = "/SeldeRa/data/bt_sel_";

   /**
    * Highest valid batter index, which is one less than the number of HudButton image names. With
    * two names it is 1, so batters 0 and 1 exist.
    */
   public static final int lastBatterIndex = HudButton.imageNames.length - 1;
   /**
    * How long the splash stays up before menuCommand is fired from the timer.
    */
   public static final long SPLASH_DELAY_MS = 1000L;

   public static final int STATE_SPLASH      = 0;
   public static final int STATE_TITLE       = 1;
   public static final int STATE_DIFFICULTY  = 2;
   public static final int STATE_BATTER      = 3;
   public static final int STATE_GAME        = 4;
   public static final int STATE_RESERVED    = 5; // unused screen state
   public static final int STATE_HELP        = 6;
   public static final int STATE_ABOUT       = 7;
   public static final int STATE_MESSAGE     = 8;
   /**
    * The quit prompt and plain messages share the value 8, so screenState cannot tell them apart.
    */
   public static final int STATE_MESSAGE_ALT = STATE_MESSAGE;

   /**
    * Non-null only between startGame and the end of play (finishCommand) or destroyApp.
    */
   private GameController gameLoop = null;
   private ScreenManager displayManager;
   private Timer timer = null;
   private Thread gameThread = null;
   private MenuCanvas menuScreen = null;
   private HighScoreScreen inputScreen = null;
   private PagedTextCanvas messageScreen = null;
   /**
    * Stays true until the game thread has been started. This stops startApp from calling start a
    * second time, which would make Thread throw IllegalThreadStateException.
    */
   private boolean gameThreadPending = true;
   /**
    * Index of the last main-menu item picked. showMainMenu passes it back to MenuCanvas.
    */
   private int lastMenuChoice = 0;
   private int difficulty = GameText.DIFFICULTY_MEDIUM;
   private int batterIndex = 0;
   /**
    * Current page of the help or about panel. showMainMenu resets it to 0, and showTextPanel opens
    * the panel at this page.
    */
   private int scrollIndex = 0;
   /**
    * Cache of rendered batter cards, one slot per batter, filled the first time each card is
    * shown.
    */
   private Image[] batterImages = null;
   private int screenState = STATE_SPLASH;

   public SeldeRaMidlet() {
      super();
      // The Timer must exist before scheduleCommand below. Its single background thread runs every
      // CommandTask, so commandAction can run off the UI thread.
      timer = new Timer();
      gameThreadPending = true;
      displayManager = new ScreenManager(Display.getDisplay(this));
      showSplash();
      scheduleCommand(menuCommand, null, SPLASH_DELAY_MS);
   }

   // [ Actions ]
   protected void startApp() throws MIDletStateChangeException {
      // startApp runs at launch and again after every resume. Only an active game needs its thread
      // started or its controller resumed.
      if (screenState == STATE_GAME) {
         if (gameThreadPending&&(gameThread!=null)) {
            gameThread.start();
            gameThreadPending = false;
         }
         if (gameLoop!=null) {
            gameLoop.resumeGame();
         }
      }
      // Shows again the screen the ScreenManager already holds.
      displayManager.restoreScreen();
   }

   protected void pauseApp() {
      // The game is the only screen that reacts to a pause, by calling openMenu on its controller.
      if ((screenState == STATE_GAME)&&(gameLoop!=null)) {
         gameLoop.openMenu();
      }
   }

   protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
      if (gameLoop!=null) {
         gameLoop.resetGame();
      }
      if (gameThread!=null) {
         gameThread = null;
      }
      // Cancelling the timer stops any pending CommandTask from calling commandAction after
      // shutdown.
      if (timer!=null) {
         timer.cancel();
      }
   }

   // [ Events ]
   public void commandAction(Command c, Displayable s) {
      // Commands are matched by reference against the shared static instances.
      if (c == menuCommand) {
         showMainMenu();
      }
      else if ((c == pickCommand)) {
         showMessageLines(GameText.TIPS_TEXT);
         // startGameCommand is delivered through the timer, so this callback returns first and the
         // tips stay on screen while startGame builds the game.
         scheduleCommand(startGameCommand, null, 1);
      }
      else if (c == startGameCommand) {
         startGame();
      }
      else if (c == yesCommand) {
         scheduleCommand(finishCommand, null, 1);
      }
      else if (c == nextCommand) {
         // The post-increment compares the old index. With lastBatterIndex 1, index 1 tests 1 >= 1
         // and wraps to 0, while index 0 tests false and becomes 1.
         if (batterIndex++ >= lastBatterIndex) {
            batterIndex = 0;
         }
         showBatterSelection(batterIndex);
      }
      else if (c == backCommand) {
         showMainMenu();
      }
      else if (c == skipCommand) {
         showMessage(GameText.LOADING_TEXT);
         // Swaps the entry commands for MENU before skipping name entry.
         inputScreen.setExtraCommands(null, menuCommand);
         inputScreen.skipEntry();
      }
      else if (c == enterCommand) {
         // The commands are swapped and the table refreshed only when submitEntry accepts the
         // input. Otherwise the entry screen stays as it is.
         if (inputScreen.submitEntry()) {
            inputScreen.setExtraCommands(null, menuCommand);
            inputScreen.refreshScores();
         }
      }
      else if (c == finishCommand) {
         // finishCommand does nothing outside play.
         if (screenState == STATE_GAME) {
            // Score and home runs are copied before the controller is reset and dropped just below.
            int pt = gameLoop.getScore();
            int hr = gameLoop.getHomeRuns();
            showMessage(GameText.LOADING_TEXT);
            try {
               if (gameThread!=null) {
                  gameThread = null;
               }
               if (gameLoop!=null) {
                  gameLoop.resetGame();
                  gameLoop = null;
               }
               // Asks the runtime to reclaim the game's memory before the score screen is built.
               Runtime.getRuntime().gc();
            }
            catch (Throwable t) {
               t.printStackTrace();
            }
            inputScreen = new HighScoreScreen(displayManager, this, skipCommand, enterCommand);
            inputScreen.setFinalResult(pt, hr);
            inputScreen.setExtraCommands(skipCommand, enterCommand);
            // checkHighScore(true) returns false when the result does not qualify. In that case
            // entry is skipped at once and only MENU is offered.
            if (!inputScreen.checkHighScore(true)) {
               inputScreen.setExtraCommands(null, menuCommand);
               inputScreen.skipEntry();
            }
         }
      }
      else if (c == exitCommand) {
         try {
            destroyApp(true);
            notifyDestroyed();
         }
         catch (MIDletStateChangeException ex) {
            // ignore - should never get here
         }
      }
   }

   // [ KeyHandler ]
   public void keyPressed(int keyCode) {
      // Arrow keys mean different things depending on screenState, and other screens ignore them.
      if (screenState == STATE_BATTER) {
         if (keyCode == Canvas.LEFT) {
            // Pressing LEFT at batter 0 wraps to lastBatterIndex.
            if (--batterIndex < 0) {
               batterIndex = lastBatterIndex;
            }
            showBatterSelection(batterIndex);
         }
         else if (keyCode == Canvas.RIGHT) {
            if (++batterIndex > lastBatterIndex) {
               batterIndex = 0;
            }
            showBatterSelection(batterIndex);
         }
      }
      else if ((screenState == STATE_HELP)||(screenState == STATE_ABOUT)) {
         if (keyCode == Canvas.UP) {
            // Clamps the page at 0 instead of wrapping.
            if (--scrollIndex < 0) {
               scrollIndex = 0;
            }
            // repaint followed by serviceRepaints forces the new page to draw before the handler
            // returns.
            messageScreen.setPage(scrollIndex);
            messageScreen.repaint();
            messageScreen.serviceRepaints();
         }
         else if (keyCode == Canvas.DOWN) {
            // The upper bound is the last page. With 3 pages, repeated DOWN presses give
            // 1, 2, then stay at 2.
            if (++scrollIndex >= messageScreen.getPageCount()) {
               scrollIndex = messageScreen.getPageCount() - 1;
            }
            messageScreen.setPage(scrollIndex);
            messageScreen.repaint();
            messageScreen.serviceRepaints();
         }
      }
   }
   public void keyReleased(int keyCode) {
   }
   public void keyRepeated(int keyCode) {
   }

   // [ Menu choices ]
   public void handleMenuChoice(int selection) {
      // On the difficulty menu the selected index becomes the difficulty directly, from 0 for easy
      // to 2 for hard.
      if (screenState == STATE_DIFFICULTY) {
         difficulty = selection;
         showMainMenu();
      }
      else {
         lastMenuChoice = selection;
         switch (selection) {
         case GameText.MENU_PLAY:
            batterIndex = 0;
            showBatterSelection(batterIndex);// call batter picker
            break;
         case GameText.MENU_OPTIONS:
            showDifficultyMenu();
            break;
         case GameText.MENU_HELP:
            showHelp();
            break;
         case GameText.MENU_ABOUT:
            showAbout();
            break;
         case GameText.MENU_SCORES:
            showMessage(GameText.LOADING_TEXT);
            // Reuses the existing score screen if there is one, so a second visit does not rebuild
            // it.
            if (inputScreen==null) {
               inputScreen = new HighScoreScreen(displayManager, this, skipCommand, enterCommand);
            }
            inputScreen.ensureScores();
            inputScreen.setExtraCommands(null, backCommand);
            // Shows the score table without asking for initials, with BACK to return.
            inputScreen.skipEntry();
            break;
         }
      }
   }
   // [ Methods ]

   protected void showSplash() {
      Image iSplash = null;
      // If the splash image fails to load, the error is ignored and the canvas is built with a
      // null image.
      try {
         iSplash = Image.createImage(SPLASH_IMAGE_PATH);
      }
      catch (Exception ex) {
      }
      // A null text array makes a canvas with only the image.
      PagedTextCanvas s = new PagedTextCanvas(iSplash, null);
      s.repaint();
      s.serviceRepaints();
      displayManager.setScreen(s);
      screenState = STATE_SPLASH;
   }

   protected void showQuitConfirm() {
      PagedTextCanvas s = new PagedTextCanvas(null, GameText.QUIT_CONFIRM_TEXT);
      displayManager.setScreen(s);
      s.repaint();
      s.serviceRepaints();
      s.removeCommand(yesCommand);
      s.removeCommand(noCommand);
      // Message screens send their commands back to this MIDlet.
      s.setCommandListener(this);
      screenState = STATE_MESSAGE_ALT;
   }

   protected void showMessage(String msg) {
      showMessageLines(new String[] { msg });
   }

   protected void showMessageLines(String[] msg) {
      PagedTextCanvas s = new PagedTextCanvas(null, msg);
      displayManager.setScreen(s);
      s.repaint();
      s.serviceRepaints();
      s.removeCommand(pickCommand);
      s.setCommandListener(this);
      screenState = STATE_MESSAGE;
   }

   protected void showTextPanel(String title, String message) {
      // Opens the panel at scrollIndex so the page kept by keyPressed is used.
      messageScreen = new PagedTextCanvas(displayManager, title, message, scrollIndex);
      displayManager.setScreen(messageScreen);
      messageScreen.repaint();
      messageScreen.serviceRepaints();
      messageScreen.addCommand(backCommand);
      messageScreen.setCommandListener(this);
      // Arrow keys reach keyPressed, which turns pages while the state is help or about.
      messageScreen.setKeyListener(this);
   }

   private void showBatterSelection(int index) {
      PagedTextCanvas pt = new PagedTextCanvas();
      // The cache is allocated on first use. Each slot stays null until that batter's card is
      // drawn.
      if (batterImages==null) {
         batterImages = new Image[HudButton.imageNames.length];
      }
      if (batterImages[index] == null) {
         Image b = null;
         Image img = null;
         try {
            // For index 1 the path is "/SeldeRa/data/bt_sel_1.png". The off-screen image is as
            // large as the canvas.
            b = Image.createImage(BAT_SELECT_PREFIX + index + AssetLoader.IMAGE_EXTENSION);
            img = Image.createImage(pt.getWidth(), pt.getHeight());
         }
         catch (Exception ex) {
         }
         Graphics g;
         g = img.getGraphics();
         // Background colour comes from GameConfig.CARD_COLORS for this batter.
         g.setColor(GameConfig.CARD_COLORS[index]);
         g.fillRect(0, 0, pt.getWidth(), pt.getHeight());
         // The portrait is placed 5 px from the left edge and centred vertically.
         g.drawImage(b, 5, pt.getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
         Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
         g.setFont(f);
         int fh = f.getHeight();
         // Each stat uses two text rows, one for the name and one for the level. With 3 stats and
         // a font height of 16 the block is 96 px tall. Row 0's length is used for every batter.
         int th = fh * GameConfig.BATTER_STATS[0].length * 2;
         int tx = 10 + b.getWidth();
         // The text starts 10 px right of the portrait. The block is centred vertically and moved
         // 5 px down.
         int ty = 5 + (pt.getHeight() - th) / 2;
         g.setColor(0x00ffffff);
         for (int t = 0; t < GameConfig.BATTER_STATS[index].length; t++) {
            // Stat names go on even rows (t*2) at tx. Levels go on the odd row below and are
            // right-aligned by subtracting their width from the canvas width.
            g.drawString(GameText.STAT_NAMES[t] + ":", tx, ty + fh * t * 2, Graphics.TOP | Graphics.LEFT);
            g.drawString(GameText.STAT_LEVELS[ GameConfig.BATTER_STATS[index][t] ], pt.getWidth() - f.stringWidth(GameText.STAT_LEVELS[ GameConfig.BATTER_STATS[index][t] ]), ty + fh * (t * 2 + 1), Graphics.TOP | Graphics.LEFT);
         }
         // Later NEXT, LEFT and RIGHT presses reuse this card instead of drawing it again.
         batterImages[index] = img;
      }
      pt.setImage(batterImages[index]);
      pt.repaint();
      pt.serviceRepaints();
      pt.addCommand(pickCommand);
      pt.setCommandListener(this);
      pt.setKeyListener(this);
      displayManager.setScreen(pt);
      screenState = STATE_BATTER;
   }

   private void startGame() {
      // Drops the cached cards to free memory for the game.
      batterImages = null;
      gameLoop = new GameController(this, batterIndex, difficulty);
      gameThread = new Thread(gameLoop);
      // The game canvas is shown before the thread starts, so the first frames go to a visible
      // screen.
      displayManager.setScreen(gameLoop.getCanvas());
      gameThread.start();
      gameLoop.resumeGame();
      menuScreen = null;
      inputScreen = null;
      Runtime.getRuntime().gc();
      // Marks the thread as started so startApp will not start it again.
      gameThreadPending = false;
      screenState = STATE_GAME;
   }

   private void showAbout() {
      showTextPanel(GameText.ABOUT_TITLE, GameText.ABOUT_TEXT);
      screenState = STATE_ABOUT;
   }

   private void showHelp() {
      showTextPanel(GameText.HELP_TITLE, GameText.HELP_TEXT);
      screenState = STATE_HELP;
   }

   private void showMainMenu() {
      Image mainLogo = null;
      scrollIndex = 0;
      try {
         mainLogo = Image.createImage(TITLE_IMAGE_PATH);
         // A load failure leaves mainLogo null, and the menu is built without a logo.
         Image.createImage(BL6_IMAGE_PATH);
      }
      catch (Exception ex) {
      }
      // Exit and pick are the menu's commands, and lastMenuChoice sets the first selection.
      menuScreen = new MenuCanvas(GameText.MENU_ITEMS, mainLogo, null, exitCommand, pickCommand, this, lastMenuChoice);
      displayManager.setScreen(menuScreen);
      // Drops references to the score and text screens once the menu replaces them.
      inputScreen = null;
      messageScreen = null;
      screenState = STATE_TITLE;
   }

   private void showDifficultyMenu() {
      Image mainLogo = null;
      try {
         mainLogo = Image.createImage(TITLE_IMAGE_PATH);
         Image.createImage(BL6_IMAGE_PATH);
      }
      catch (Exception ex) {
      }
      // Uses BACK instead of EXIT and opens with the current difficulty selected.
      menuScreen = new MenuCanvas(GameText.DIFFICULTY_NAMES, mainLogo, null, backCommand, pickCommand, this, difficulty);
      displayManager.setScreen(menuScreen);
      screenState = STATE_DIFFICULTY;
   }

   protected void scheduleCommand(Command command, Displayable displayable, long delayMs) {
      // One-shot: after delayMs the timer thread passes the command to commandAction.
      timer.schedule(new SeldeRaMidlet.CommandTask(this, command, displayable), delayMs);
   }

   /**
    * Timer task that replays one Command into commandAction. It runs on the Timer's thread.
    */
   protected static class CommandTask extends TimerTask {
      private Command command;
      private Displayable displayable;
      private final SeldeRaMidlet midlet;

      public CommandTask(SeldeRaMidlet midlet, Command command, Displayable displayable) {
         this.midlet = midlet;
         this.command = command;
         this.displayable = displayable;
      }

      public void run() {
         // The Displayable given at schedule time is passed along unchanged, and callers in this
         // class pass null.
         midlet.commandAction(command, displayable);
      }
   }
}
