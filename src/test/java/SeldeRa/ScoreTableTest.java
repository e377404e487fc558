/*
 * Tests ScoreTable directly on record stores of the shared host. Each table is seeded from five
 * rows whose scores fall by 100 and whose home runs fall by 1. findRank places a score using home
 * runs to break ties, and insertScore shifts lower rows down, dropping the last. Each test uses
 * its own store name so saved rows do not reach other tests. The last test checks the name rule
 * through HighScoreScreen.
 */
package SeldeRa;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the high-score table: rank, insertion, the name check and the record store. */
public class ScoreTableTest {
    private static final String[] NAMES = {"A", "B", "C", "D", "E"};
    private static final int[] SCORES = {500, 400, 300, 200, 100};
    private static final int[] HOME_RUNS = {5, 4, 3, 2, 1};

    /**
     * The host must be running for record stores and the display to exist.
     */
    @BeforeClass
    public static void host() throws Exception {
        Host.start();
    }

    private static ScoreTable table(String store) {
        ScoreTable table = new ScoreTable(store, 5);
        // loadOrCreate returns null on success, seeding the store from the given rows when the
        // store is new.
        assertNull(table.loadOrCreate(NAMES, SCORES, HOME_RUNS));
        return table;
    }

    @Test
    public void rankAndInsertion() {
        ScoreTable table = table("rank");
        // Ties on score are decided by home runs. 300 with 4 beats C's 3 and takes rank 2, while
        // 300 with 3 goes after C at rank 3. An exact tie with the last row (100, 1) does not
        // rank.
        assertEquals(0, table.findRank(501, 0));
        assertEquals(2, table.findRank(350, 0));
        assertEquals(2, table.findRank(300, 4));
        assertEquals(3, table.findRank(300, 3));
        assertEquals(-1, table.findRank(100, 1));
        assertEquals(4, table.findRank(100, 2));
        assertEquals(-1, table.findRank(99, 9));

        // A score of 50 ranks nowhere and changes nothing. M at rank 2 and then T at rank 0 push D
        // and E off the end.
        assertEquals(-1, table.insertScore("X", 50, 0));
        assertEquals(2, table.insertScore("M", 300, 4));
        assertEquals(0, table.insertScore("T", 900, 0));
        String[] names = new String[5];
        for (int i = 0; i < 5; i++) {
            names[i] = table.getName(i);
        }
        assertArrayEquals(new String[] {"T", "A", "B", "M", "C"}, names);
        assertEquals(300, table.getScore(3));
        assertEquals(4, table.getExtra(3));
        assertEquals(300, table.getScore(4));
        assertEquals(3, table.getExtra(4));
    }

    @Test
    public void theTableIsWrittenAndReadBackThroughTheRecordStore() {
        ScoreTable table = table("store");
        // New at 450 takes rank 1 and drops E. After the save, a fresh table on the same store
        // reads it back and ignores its own Z defaults.
        table.insertScore("New", 450, 2);
        assertNull(table.save());

        ScoreTable again = new ScoreTable("store", 5);
        assertNull(again.loadOrCreate(new String[] {"Z", "Z", "Z", "Z", "Z"}, SCORES, HOME_RUNS));
        assertEquals("New", again.getName(1));
        assertEquals(450, again.getScore(1));
        assertEquals("D", again.getName(4));

        // Saving a table that was never loaded reports OPEN_ERROR.
        assertEquals(ScoreTable.OPEN_ERROR, new ScoreTable("never-created", 5).save());
    }

    @Test
    public void aBlankNameIsRefusedAndANameIsTrimmed() throws Exception {
        HighScoreScreen screen = new HighScoreScreen(new ScreenManager(Display.getDisplay(Host.midlet)), Host.midlet, SeldeRaMidlet.skipCommand, SeldeRaMidlet.enterCommand);
        // A final score of 20000 ranks first, so the check passes.
        screen.setFinalResult(20000, 1);
        assertTrue(screen.checkHighScore(true));
        TextField initials = Host.field(screen, "initialsField");
        // A name of spaces alone is refused, and spaces around a name are trimmed before it is
        // stored.
        initials.setString("   ");
        assertFalse(screen.submitEntry());
        initials.setString(" Ada ");
        assertTrue(screen.submitEntry());
        assertEquals("Ada", screen.getScores().getName(0));
        assertEquals(20000, screen.getScores().getScore(0));
    }
}
