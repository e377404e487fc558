/*
 * Drives the game through the emulator host: starts it, checks the splash image and menu items,
 * opens the about page and returns, then exits.
 */
package SeldeRa;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1: the splash, then the main menu; UP/DOWN move the highlight, PICK opens, EXIT ends. */
public class StartTest {
    @Test
    public void splashThenMenuThenExit() throws Exception {
        long started = System.currentTimeMillis();
        Host.start();
        PagedTextCanvas splash = Host.screen(PagedTextCanvas.class);
        assertNotNull(Host.field(splash, "image"));
        MenuCanvas menu = Host.screen(MenuCanvas.class);
        // The menu must not appear until at least 900 ms after start, so the splash stays up that
        // long.
        assertTrue(System.currentTimeMillis() - started >= 900);
        assertNotNull(Host.field(menu, "logoImage"));
        assertArrayEquals(GameText.MENU_ITEMS, Host.field(menu, "items"));

        // Three downs then one up leave the highlight two steps below its start, which should be
        // the about entry.
        Host.key(Canvas.DOWN);
        Host.key(Canvas.DOWN);
        Host.key(Canvas.DOWN);
        Host.key(Canvas.UP);
        Host.command(SeldeRaMidlet.pickCommand);
        PagedTextCanvas about = Host.screen(PagedTextCanvas.class);
        assertEquals(GameText.ABOUT_TITLE, ((Vector<?>) Host.field(about, "wrappedLines")).firstElement());

        Host.command(SeldeRaMidlet.backCommand);
        Host.waitFor(Host::isMainMenu);
        Host.command(SeldeRaMidlet.exitCommand);
        // Exit counts only once the emulator stops reporting this game as the current MIDlet.
        Host.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof SeldeRaMidlet));
    }
}
