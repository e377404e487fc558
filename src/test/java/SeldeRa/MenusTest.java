/*
 * Exercises the menu screens through the shared host: the main menu, Options, the paged Help and
 * About texts, and the batter card that starts a game. Each test begins at Host.mainMenu and,
 * where it opens a screen, returns with BACK or MENU, since the MIDlet and its settings persist
 * between tests in the JVM. Paging and highlight moves are checked by reading the canvases' fields
 * after each key. Text checks compare the wrapped lines with the source text with all whitespace
 * removed, so they hold whatever the screen width.
 */
package SeldeRa;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs 2, 3, 4 and 6: Options, Help, About and the batter card, and the rules they rest on. */
public class MenusTest {

    @Test
    public void optionsOpenOnTheDifficultySetItOnPickAndKeepItOnBack() throws Exception {
        Host.mainMenu();
        // Options list the difficulty names and open on Medium. Picking Hard returns to the main
        // menu.
        MenuCanvas options = (MenuCanvas) Host.pick(GameText.MENU_OPTIONS);
        assertArrayEquals(GameText.DIFFICULTY_NAMES, Host.field(options, "items"));
        assertEquals(GameText.DIFFICULTY_MEDIUM, (int) Host.field(options, "selectedIndex"));
        Host.pick(GameText.DIFFICULTY_HARD);
        assertTrue(Host.isMainMenu());

        options = (MenuCanvas) Host.pick(GameText.MENU_OPTIONS);
        assertEquals(GameText.DIFFICULTY_HARD, (int) Host.field(options, "selectedIndex"));
        // UP moves the highlight, but BACK discards that move, so the difficulty stays Hard.
        Host.key(Canvas.UP);
        Host.command(SeldeRaMidlet.backCommand);
        Host.waitFor(Host::isMainMenu);
        assertEquals(GameText.DIFFICULTY_HARD, (int) Host.field(Host.midlet, "difficulty"));

        Host.pick(GameText.MENU_PLAY);
        Host.command(SeldeRaMidlet.pickCommand);
        Host.screen(GameCanvas.class);
        GameController game = Host.field(Host.midlet, "gameLoop");
        // A game started on Hard has a hit radius of 16.
        assertEquals(16, (int) Host.field(game.game, "radius"));
        // Medium is set back at the end, because the setting outlasts this test in the shared
        // MIDlet.
        Host.mainMenu();
        Host.pick(GameText.MENU_OPTIONS);
        Host.pick(GameText.DIFFICULTY_MEDIUM);
    }

    @Test
    public void helpTurnsPagesWithinItsBoundsAndBackReturnsToTheMenu() throws Exception {
        Host.mainMenu();
        PagedTextCanvas help = (PagedTextCanvas) Host.pick(GameText.MENU_HELP);
        Vector<?> lines = Host.field(help, "wrappedLines");
        assertEquals(GameText.HELP_TITLE, lines.firstElement());
        int pages = help.getPageCount();
        int perPage = Host.field(help, "linesPerPage");
        assertTrue(pages > 1);
        // Each page holds linesPerPage lines, so the last line must fall on the last page and that
        // page is not empty. For example, 25 lines at 10 per page need 3 pages.
        assertTrue("the last page holds the last line", (pages - 1) * perPage < lines.size() && lines.size() <= pages * perPage);

        // UP on the first page stays at 0. Pressing DOWN once per page stops at the last page,
        // pages - 1.
        Host.key(Canvas.UP);
        assertEquals(0, (int) Host.field(help, "currentPage"));
        for (int page = 1; page <= pages; page++) {
            Host.key(Canvas.DOWN);
            assertEquals(Math.min(page, pages - 1), (int) Host.field(help, "currentPage"));
        }
        Host.key(Canvas.UP);
        assertEquals(pages - 2, (int) Host.field(help, "currentPage"));

        Host.command(SeldeRaMidlet.backCommand);
        Host.waitFor(Host::isMainMenu);
        // Reopening Help starts again at page 0.
        help = (PagedTextCanvas) Host.pick(GameText.MENU_HELP);
        assertEquals(0, (int) Host.field(help, "currentPage"));
        Host.command(SeldeRaMidlet.backCommand);
        Host.waitFor(Host::isMainMenu);
    }

    @Test
    public void aboutShowsItsTitleAndTextAndBackReturns() throws Exception {
        Host.mainMenu();
        PagedTextCanvas about = (PagedTextCanvas) Host.pick(GameText.MENU_ABOUT);
        Vector<?> lines = Host.field(about, "wrappedLines");
        assertEquals(GameText.ABOUT_TITLE, lines.firstElement());
        // The lines after the title, joined together, match the About text once whitespace is
        // removed.
        assertEquals(strip(GameText.ABOUT_TEXT), strip(join(lines, 1)));
        Host.key(Canvas.DOWN);
        assertEquals(1, (int) Host.field(about, "currentPage"));
        Host.command(SeldeRaMidlet.backCommand);
        Host.waitFor(Host::isMainMenu);
    }

    @Test
    public void batterCardCyclesBothWaysAndPickPlaysTheBatterShown() throws Exception {
        // The expected stat levels: batter 0 is high, medium, low; batter 1 is low, high, medium.
        String[][] levels = {{"HIGH", "MED", "LOW"}, {"LOW", "HIGH", "MED"}};
        for (int batter = 0; batter < levels.length; batter++) {
            for (int stat = 0; stat < GameText.STAT_NAMES.length; stat++) {
                assertEquals(levels[batter][stat], GameText.STAT_LEVELS[GameConfig.BATTER_STATS[batter][stat]]);
            }
        }
        Host.mainMenu();
        PagedTextCanvas card = (PagedTextCanvas) Host.pick(GameText.MENU_PLAY);
        assertEquals(0, batter());
        Image first = Host.field(card, "image");
        assertNotNull(first);
        int[] expected = {1, 0, 1, 0};
        int[] keys = {Canvas.RIGHT, Canvas.RIGHT, Canvas.LEFT, Canvas.LEFT};
        // Each RIGHT or LEFT replaces the card with a new screen. With two batters, both
        // directions step from 0 to 1 and wrap back to 0.
        for (int i = 0; i < keys.length; i++) {
            Host.key(keys[i]);
            card = (PagedTextCanvas) Host.next(card);
            assertEquals(expected[i], batter());
        }
        // One more LEFT shows batter 1, so PICK must start a game with batter 1, whose sprite is
        // placed at CELL_X[1].
        Host.key(Canvas.LEFT);
        Host.next(card);
        Host.command(SeldeRaMidlet.pickCommand);
        GameCanvas field = Host.screen(GameCanvas.class);
        GameController game = Host.field(Host.midlet, "gameLoop");
        assertSame(field, game.getCanvas());
        assertEquals(1, (int) Host.field(game, "batter"));
        assertEquals(GameConfig.CELL_X[1], (int) Host.field(Host.field(field, "batterSprite"), "x"));
        Host.mainMenu();
    }

    @Test
    public void menuHighlightStopsAtBothEnds() throws Exception {
        MenuCanvas menu = Host.mainMenu();
        // Two presses beyond the list's length show that the highlight stops at the last entry,
        // and on the way up at the first.
        for (int i = 0; i < GameText.MENU_ITEMS.length + 2; i++) {
            Host.key(Canvas.DOWN);
        }
        assertEquals(GameText.MENU_ITEMS.length - 1, (int) Host.field(menu, "selectedIndex"));
        for (int i = 0; i < GameText.MENU_ITEMS.length + 2; i++) {
            Host.key(Canvas.UP);
        }
        assertEquals(0, (int) Host.field(menu, "selectedIndex"));
    }

    @Test
    public void wrappingKeepsEveryWordAndNoLineIsWiderThanTheScreen() throws Exception {
        Host.start();
        // Input with an over-long word, a blank line between paragraphs, a double space and a long
        // unbroken path.
        String text = "Short words, then averyveryverylongwordthatcannotfitonanylineofthisscreenatall and on."
                + "\n\nA new paragraph  with two spaces, http://a.example/long/path/that/runs/on/and/on.";
        PagedTextCanvas panel = new PagedTextCanvas(null, "TITLE", text, 0);
        // Widths are measured with the default font of an image's Graphics.
        Font font = Image.createImage(1, 1).getGraphics().getFont();
        Vector<?> lines = Host.field(panel, "wrappedLines");
        for (Object line : lines) {
            assertTrue(line + " is wider than the screen", font.stringWidth((String) line) <= panel.getWidth());
        }
        // No non-space character is lost or added, and the blank line between paragraphs survives
        // as an empty line.
        assertEquals(strip(text), strip(join(lines, 1)));
        assertTrue(lines.contains(""));
    }

    private static int batter() throws Exception {
        return Host.field(Host.midlet, "batterIndex");
    }

    /**
     * Joins lines from the given index with spaces; passing 1 skips the title at index 0.
     */
    private static String join(Vector<?> lines, int from) {
        StringBuilder all = new StringBuilder();
        for (int i = from; i < lines.size(); i++) {
            all.append(lines.elementAt(i)).append(' ');
        }
        return all.toString();
    }

    /**
     * Removes all whitespace, so the points where wrapping broke the lines do not matter.
     */
    private static String strip(String text) {
        return text.replaceAll("\\s", "");
    }
}
