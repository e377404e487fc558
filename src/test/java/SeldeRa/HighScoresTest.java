/*
 * Walks the score screens through the host: the Scores entry from the main menu, and the forms
 * that follow a finished game. finish plays to the end of a game with a set score and presses the
 * soft key left. That leads to the name entry form when the score ranks, and straight to the table
 * otherwise. The host keeps its record stores in memory for the whole JVM, so scores saved here
 * stay in the store for any later test in the same run.
 */
package SeldeRa;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Jobs 5 and 10: the Scores table, and the end-of-game flow that enters a name into it. */
public class HighScoresTest {

    @Test
    public void scoresShowTheFiveBestWithBack() throws Exception {
        Host.mainMenu();
        Host.pick(GameText.MENU_SCORES);
        Form table = Host.screen(Form.class);
        assertEquals(GameText.HIGH_SCORES_TITLE, table.getTitle());
        assertTrue(Host.commands(table).contains(SeldeRaMidlet.backCommand));
        // Each of the five rows must match the defaults that HighScoreScreen seeds: name, score
        // and extra.
        ScoreTable scores = ((HighScoreScreen) Host.field(Host.midlet, "inputScreen")).getScores();
        for (int i = 0; i < 5; i++) {
            assertEquals(HighScoreScreen.DEFAULT_NAMES[i], scores.getName(i));
            assertEquals(HighScoreScreen.DEFAULT_SCORES[i], scores.getScore(i));
            assertEquals(HighScoreScreen.DEFAULT_BONUSES[i], scores.getExtra(i));
        }
        Host.command(SeldeRaMidlet.backCommand);
        Host.waitFor(Host::isMainMenu);
    }

    @Test
    public void aRankingResultAsksForANameAndSavesIt() throws Exception {
        // A score of 5000 ranks, so the entry form shows a heading, the score and a name field
        // pre-filled with the default name.
        Form entry = finish(5000);
        assertEquals(GameText.ENTER_SCORE_TITLE, entry.getTitle());
        assertEquals(GameText.GREAT_SCORE_TITLE, ((StringItem) entry.get(0)).getLabel());
        assertEquals("5000", ((StringItem) entry.get(1)).getLabel());
        TextField initials = (TextField) entry.get(2);
        assertEquals(GameText.DEFAULT_PLAYER_NAME, initials.getString());

        // An empty name is refused: an error text appears as the fourth item and the form stays
        // current.
        initials.setString("");
        Host.command(SeldeRaMidlet.enterCommand);
        assertEquals(GameText.INVALID_INPUT_TEXT, ((StringItem) entry.get(3)).getText());
        assertSame(entry, Host.current());

        initials.setString("Ada");
        Host.command(SeldeRaMidlet.enterCommand);
        // A valid name leads to the table, which offers MENU but no longer ENTER.
        assertFalse(Host.commands(tableWithMenu()).contains(SeldeRaMidlet.enterCommand));

        // A new ScoreTable on the same store, given empty defaults, reads back what was saved. The
        // entry sits at rank 3 with 5000, and the previous fourth row has moved down to rank 4.
        ScoreTable stored = new ScoreTable(HighScoreScreen.RECORD_STORE_NAME, 5);
        assertNull(stored.loadOrCreate(new String[0], new int[0], new int[0]));
        assertEquals("Ada", stored.getName(3));
        assertEquals(5000, stored.getScore(3));
        assertEquals("Rosa", stored.getName(4));

        Host.command(SeldeRaMidlet.menuCommand);
        Host.waitFor(Host::isMainMenu);
    }

    @Test
    public void skipAndANonRankingResultShowTheTableWithMenu() throws Exception {
        // 9000 also reaches the entry form, but SKIP shows the table without adding it.
        Form entry = finish(9000);
        assertEquals(GameText.ENTER_SCORE_TITLE, entry.getTitle());
        Host.command(SeldeRaMidlet.skipCommand);
        assertFalse(Host.commands(tableWithMenu()).contains(SeldeRaMidlet.skipCommand));
        ScoreTable scores = ((HighScoreScreen) Host.field(Host.midlet, "inputScreen")).getScores();
        for (int i = 0; i < 5; i++) {
            assertNotEquals(9000, scores.getScore(i));
        }
        Host.command(SeldeRaMidlet.menuCommand);
        Host.waitFor(Host::isMainMenu);

        // A score of 0 does not rank, so the table comes straight up with no entry form.
        finish(0);
        tableWithMenu();
        Host.command(SeldeRaMidlet.menuCommand);
        Host.waitFor(Host::isMainMenu);
    }

    /** Waits for the table form, and checks that it offers MENU. */
    private static Form tableWithMenu() throws Exception {
        // Polls until the current screen is a Form titled as the high-score table. Any other
        // screen yields null, so polling goes on.
        Form table = Host.waitFor(() -> Host.current() instanceof Form && GameText.HIGH_SCORES_TITLE.equals(((Form) Host.current()).getTitle()) ? (Form) Host.current() : null);
        assertTrue(Host.commands(table).contains(SeldeRaMidlet.menuCommand));
        return table;
    }

    /** Plays a game to its tenth out with the given score, then presses the soft key left on the field. */
    private static Form finish(int score) throws Exception {
        Host.gameOver(score);
        // pauseCommand is the soft key left that closes the finished game.
        Host.command(SeldeRaMidlet.pauseCommand);
        return Host.screen(Form.class);
    }
}
