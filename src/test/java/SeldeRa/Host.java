package SeldeRa;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts SeldeRaMidlet in MicroEmulator's headless host, once per test JVM, and plays it as a
 * player does: commands go to the current screen's listener, keys to the current screen.
 */
final class Host {
    static SeldeRaMidlet midlet;

    static synchronized SeldeRaMidlet start() throws Exception {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", SeldeRaMidlet.class.getName()});
            midlet = waitFor(() -> (SeldeRaMidlet) (MIDletBridge.getCurrentMIDlet() instanceof SeldeRaMidlet ? MIDletBridge.getCurrentMIDlet() : null));
        }
        return midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Waits until the host shows a screen of the given type (the host sets screens on its own thread). */
    static <T extends Displayable> T screen(Class<T> type) throws Exception {
        return waitFor(() -> type.isInstance(current()) ? type.cast(current()) : null);
    }

    /** Waits until the host shows a screen other than the given one. */
    static Displayable next(Displayable before) throws Exception {
        return waitFor(() -> current() != before ? current() : null);
    }

    /** The soft key carrying the command, pressed on the current screen. */
    static void command(Command command) {
        display().commandAction(command, current());
    }

    /** A key pressed on the current screen: a game action (Canvas.UP, ...) or a key code (Canvas.KEY_NUM0, ...). */
    static void key(int key) throws Exception {
        int code = key < Canvas.KEY_NUM0 ? ((Canvas) current()).getKeyCode(key) : key;
        display().keyPressed(code);
        display().keyReleased(code);
        Thread.sleep(50);
    }

    /** The main menu, reached with MENU from the screen shown (once the splash has gone). */
    static MenuCanvas mainMenu() throws Exception {
        start();
        waitFor(() -> (Integer) field(midlet, "screenState") != SeldeRaMidlet.STATE_SPLASH);
        if (!isMainMenu()) {
            command(SeldeRaMidlet.menuCommand);
        }
        return waitFor(() -> isMainMenu() ? (MenuCanvas) current() : null);
    }

    static boolean isMainMenu() throws Exception {
        return current() instanceof MenuCanvas && field(current(), "firstCommand") == SeldeRaMidlet.exitCommand;
    }

    /** Moves the highlight of the menu shown to the entry and picks it. */
    static Displayable pick(int entry) throws Exception {
        Displayable menu = current();
        for (int i = 0; i < 5; i++) {
            key(Canvas.UP);
        }
        for (int i = 0; i < entry; i++) {
            key(Canvas.DOWN);
        }
        waitFor(() -> (Integer) field(menu, "selectedIndex") == entry);
        command(SeldeRaMidlet.pickCommand);
        return next(menu);
    }

    /** Play from the main menu, PICK on the batter card: the field, and the controller that plays it. */
    static GameController play() throws Exception {
        mainMenu();
        pick(GameText.MENU_PLAY);
        command(SeldeRaMidlet.pickCommand);
        GameCanvas canvas = screen(GameCanvas.class);
        return waitFor(() -> {
            GameController game = field(midlet, "gameLoop");
            boolean started = (Integer) field(midlet, "screenState") == SeldeRaMidlet.STATE_GAME;
            return started && game.getCanvas() == canvas && game.game.getPhase() == BattleController.PHASE_PLAYING ? game : null;
        });
    }

    /** A game started from the batter card with the given score and nine outs, then pitched to its tenth out. */
    static GameController gameOver(int score) throws Exception {
        GameController play = play();
        play.game.addScore(score);
        for (int out = 1; out < 10; out++) {
            play.game.addOut();
        }
        key(Canvas.KEY_NUM0);
        waitFor(() -> popup(play.getCanvas(), "Game Over"));
        return play;
    }

    /** The first line of the message shown on the field, when it starts with one of the given texts. */
    static String popup(GameCanvas canvas, String... starts) throws Exception {
        String[] items = field(field(canvas, "messageBox"), "items");
        if (canvas.showingMessage && items != null) {
            for (String start : starts) {
                if (items[0].startsWith(start)) {
                    return items[0];
                }
            }
        }
        return null;
    }

    /** The commands the screen offers on its soft keys. */
    static Vector<?> commands(Displayable screen) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return (Vector<?>) commands.invoke(screen);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static <T> T waitFor(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
