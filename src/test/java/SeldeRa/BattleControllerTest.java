/*
 * Checks the at-bat rules on a BattleController alone, with the test driving its clock. advance
 * moves both the controller and the local now, and swings are placed by calling updateRun at
 * chosen times. Every pitch goes out on lane 0, which the timing constants below are worked from,
 * and starts at the current now, so a test can run many pitches in a row. Some outcomes are
 * random, so tests retry a new game until the one they need turns up. One test swaps static
 * GameConfig tables and restores them in a finally block, because those tables are shared with
 * every other test.
 */
package SeldeRa;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The rules of an at-bat, with the times given in: the hit window, the targets' scripts, the outs and the pause. */
public class BattleControllerTest {
    /**
     * Start time of each new game. CENTRE is 55% of 1500 = 825 and HALF is half the 390 ms window
     * = 195. QUARTER is 195 / 4 rounded down = 48, which marks the inner span where a home run is
     * expected.
     */
    private static final long T0 = 1000000L;
    /** Lane 0's pitch: 1500 ms, so on Medium (radius 26) the window is 390 ms around 55% of it. */
    private static final int SLOT = 0, CENTRE = 825, HALF = 195, QUARTER = 48;
    /** evaluateHit adds this to the time since the pitch left the hand. */
    private static final int LEAD = 1500 / HudButton.frameCount;

    /**
     * Rebuilt for each test and for each retry within a test.
     */
    private BattleController game;
    /**
     * Kept in step with every advance call, so pitch() can use it as the start time.
     */
    private long now;

    @Before
    public void newGame() {
        now = T0;
        game = new BattleController(now);
        // Batter 0 on Medium, reset and set to playing: the state that every test and every retry
        // starts from.
        game.setBatter(0);
        game.adjustRadius(GameText.DIFFICULTY_MEDIUM);
        game.reset();
        game.setPlaying();
    }

    /** Starts a pitch and lets it leave the hand; returns the time it left. */
    private long pitch() {
        // Timers are reset so earlier pitches leave no offset. One millisecond after begin, the
        // pitch has left the hand and the controller is waiting for a swing.
        game.resetTimers();
        long base = now;
        game.begin(base, SLOT);
        advance(1);
        assertEquals(BattleController.STATE_WAIT, game.getState());
        return base;
    }

    private void advance(long ms) {
        game.advance(ms);
        now += ms;
    }

    /** Swings at the given point of the window (time since the pitch left, as evaluateHit counts it). */
    private int swingAt(long base, int windowTime) {
        // Subtracting LEAD cancels what evaluateHit adds, so windowTime is the time the hit check
        // sees. For example, windowTime 825 is the window centre.
        game.updateRun(base + windowTime - LEAD);
        return game.getHitKind();
    }

    @Test
    public void theWindowHasEdgesAndAlwaysGivesAHomeRunAtItsCentre() {
        // The edges are inclusive: 630 and 1020 are hits, while 629 and 1021 are strike outs.
        // Swings at 777, 825 and 873 each give a home run.
        assertEquals(BattleController.RESULT_STRIKE_OUT, swingAt(pitch(), CENTRE - HALF - 1));
        assertEquals(BattleController.RESULT_STRIKE_OUT, swingAt(pitch(), CENTRE + HALF + 1));
        assertNotEquals(BattleController.RESULT_STRIKE_OUT, swingAt(pitch(), CENTRE - HALF));
        assertNotEquals(BattleController.RESULT_STRIKE_OUT, swingAt(pitch(), CENTRE + HALF));
        for (int t = CENTRE - QUARTER; t <= CENTRE + QUARTER; t += QUARTER) {
            assertEquals(BattleController.RESULT_HOME_RUN, swingAt(pitch(), t));
        }
    }

    @Test
    public void aFlyOutLandsByWhereTheSwingFallsInTheEarlyOrLateZone() {
        int[] times = {CENTRE - HALF, CENTRE - QUARTER - 1, CENTRE + QUARTER + 1, CENTRE + HALF};
        int[] slots = {0, 1, 3, 4};
        for (int i = 0; i < times.length; i++) {
            // Whether a hit becomes a fly out is random, so fresh games are tried until one does.
            // The slot then depends on timing: the early edge lands in 0, just early of the inner
            // span in 1, just late in 3, and the late edge in 4.
            do {
                newGame();
            } while (swingAt(pitch(), times[i]) != BattleController.RESULT_FLY_OUT);
            assertEquals("swing at " + times[i], slots[i], game.getChosenSlot());
            // Five seconds later the fly out has played out and the state sits one past
            // STATE_DONE.
            advance(5000);
            assertEquals(BattleController.STATE_DONE + 1, game.getState());
        }
    }

    @Test
    public void theWindowFollowsTheDifficulty() {
        // Hard narrows the window, so Medium's early edge at 630 misses. Easy widens it, so even
        // 50 ms before that edge still hits.
        game.adjustRadius(GameText.DIFFICULTY_HARD);
        assertEquals(BattleController.RESULT_STRIKE_OUT, swingAt(pitch(), CENTRE - HALF));
        game.adjustRadius(GameText.DIFFICULTY_EASY);
        assertNotEquals(BattleController.RESULT_STRIKE_OUT, swingAt(pitch(), CENTRE - HALF - 50));
    }

    @Test
    public void noSwingIsAStrikeOutAndTheTenthOutEndsPlay() {
        for (int out = 1; out <= 10; out++) {
            pitch();
            // Lane 0's pitch time plus 20 ms runs the pitch out with no swing.
            advance(GameConfig.PITCH_TIMES[SLOT % 2]);
            advance(20);
            assertEquals(BattleController.STATE_DONE, game.getState());
            assertEquals(BattleController.RESULT_STRIKE_OUT, game.getHitKind());
            assertEquals(out, game.getOuts());
            assertEquals(out < 10 ? BattleController.PHASE_PLAYING : BattleController.PHASE_OVER, game.getPhase());
            // The press and the wait of a pitch time move on from the result, as the next pitch()
            // call needs.
            game.onPressed(now);
            advance(GameConfig.PITCH_TIMES[0] + 2);
        }
    }

    @Test
    public void aFlyOutIsAnOutAndAHomeRunScoresItsDistance() {
        boolean flyOut = false, homeRun = false;
        // 640 lies in the early zone, where a hit can go either way, so up to 100 tries are made
        // until both outcomes have been seen.
        for (int tries = 0; tries < 100 && !(flyOut && homeRun); tries++) {
            int outs = game.getOuts(), score = game.getScore();
            long base = pitch();
            int kind = swingAt(base, CENTRE - HALF + 10);
            advance(5000);
            assertEquals(BattleController.STATE_DONE + 1, game.getState());
            if (kind == BattleController.RESULT_FLY_OUT) {
                flyOut = true;
                assertEquals(outs + 1, game.getOuts());
                assertEquals(score, game.getScore());
            } else {
                homeRun = true;
                assertEquals(BattleController.RESULT_HOME_RUN, kind);
                assertTrue(game.getDistance() > 0);
                // A home run scores at least its distance, unless the script gave a free out
                // instead.
                assertTrue(game.getScore() >= score + game.getDistance() || "Free Out".equals(game.getMessage().trim()));
            }
            game.onPressed(now);
            advance(GameConfig.PITCH_TIMES[0] + 2);
            game.reset();
            game.setPlaying();
        }
        assertTrue(flyOut && homeRun);
    }

    @Test
    public void eachScriptMarkerActsOnThePointsOrTheOuts() {
        String[][] scripts = GameConfig.SCRIPT_TABLE;
        int[][] costs = GameConfig.TARGET_WEIGHTS;
        String[] markers = {"s+100", "s-100", "sX3", "s/2", "o-1", "s0"};
        String[] messages = {" +100", " -100", " X3", " /2", " Free Out", ""};
        try {
            // Every slot gets weights {0, 100} and the script {"600", marker}, so whichever slot a
            // home run reaches, its script is 600 followed by the marker under test.
            GameConfig.TARGET_WEIGHTS = new int[BattleController.SLOT_COUNT][];
            Arrays.fill(GameConfig.TARGET_WEIGHTS, new int[] {0, 100});
            GameConfig.SCRIPT_TABLE = new String[BattleController.SLOT_COUNT][];
            for (int m = 0; m < markers.length; m++) {
                Arrays.fill(GameConfig.SCRIPT_TABLE, new String[] {"600", markers[m]});
                // Two outs come first so the free-out marker has an out to take back. The loop
                // retries until the pending slot is 1.
                do {
                    newGame();
                    game.addOut();
                    game.addOut();
                    assertEquals(BattleController.RESULT_HOME_RUN, swingAt(pitch(), CENTRE));
                } while (game.getPendingSlot() != 1);
                int distance = game.getDistance();
                assertTrue(distance >= 600 && distance < 600 + 8 * 6);
                // The expected score for each marker. For example, a distance of 612 gives 712,
                // 512, 1836, 306, 612 and 612.
                int[] expected = {distance + 100, distance - 100, distance * 3, distance / 2, distance, distance};
                assertEquals(markers[m], expected[m], game.getScore());
                assertEquals(messages[m], game.getMessage());
                // Only o-1 changes the outs, taking them from 2 back to 1.
                assertEquals(markers[m], m == 4 ? 1 : 2, game.getOuts());
            }
        } finally {
            // The shared static tables are put back even when an assertion fails.
            GameConfig.SCRIPT_TABLE = scripts;
            GameConfig.TARGET_WEIGHTS = costs;
        }
    }

    @Test
    public void timePausedDoesNotCountAgainstThePitch() {
        long base = pitch();
        // After 300 ms the timers are shifted by a 10 s pause. The remaining PITCH_TIMES - 400 ms
        // then brings unpaused time to 99 ms short of the pitch time, so the controller still
        // waits. The swing window moves by the same 10 s.
        advance(300);
        game.shiftTimers(10000);
        now += 10000;
        advance(GameConfig.PITCH_TIMES[SLOT % 2] - 400);
        assertEquals(BattleController.STATE_WAIT, game.getState());
        assertEquals(BattleController.RESULT_HOME_RUN, swingAt(base + 10000, CENTRE));
    }
}
