/*
 * Drives whole games through the shared headless host. Each test presses keys and soft-key
 * commands, then polls the canvas, its sprites, popups and scoreboard until the expected effect
 * shows. Each test starts from Host.play, which returns a controller already in the playing phase,
 * and ends on the main menu or the high-score form so the next test can reach the menu again.
 * KEY_NUM0 starts or moves on a pitch and KEY_NUM1 swings. Swing timing is worked out from the
 * controller's own fields, so the swing lands on the window centre whatever the pitch speed.
 */
package SeldeRa;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 7, 8 and 9: at bat, pause and game over, played through the host with keys and soft keys. */
public class AtBatTest {

    @Test
    public void pitchSwingScoreboardAndPitcherChange() throws Exception {
        GameController play = Host.play();
        BattleController game = play.game;
        GameCanvas canvas = play.getCanvas();
        BlockSprite ball = Host.field(canvas, "ball");

        // Start a pitch: the start state passes through 1 and then 2 before the controller waits
        // for a swing.
        Host.key(Canvas.KEY_NUM0);
        Host.waitFor(() -> game.getStartState() == 1);
        Host.waitFor(() -> game.getStartState() == 2);
        Host.waitFor(() -> game.getState() == BattleController.STATE_WAIT);
        // The 200 ms sleep lets the ball come into play before its position and frame are sampled.
        // The wait below then needs it to have moved down more than 10 px and to show a higher
        // frame.
        Thread.sleep(200);
        int y = ball.y, tier = ball.frame;
        assertEquals(1, ball.getState());
        Host.waitFor(() -> ball.y > y + 10 && ball.frame > tier);
        // No swing is pressed, so the pitch runs out as a strike out and the scoreboard's second
        // value counts it as the first out.
        assertEquals("Strike Out!", Host.waitFor(() -> Host.popup(canvas, "Strike Out!")));
        Host.waitFor(() -> (Integer) Host.field(Host.field(canvas, "scoreboard"), "secondaryValue") == 1);

        // Forcing the count to one below PITCHES_PER_PITCHER makes the next pitch this pitcher's
        // last, so a pitcher change follows it.
        Field pitches = GameController.class.getDeclaredField("pitchCount");
        pitches.setAccessible(true);
        pitches.setInt(play, GameController.PITCHES_PER_PITCHER - 1);
        Host.waitFor(() -> Host.field(play, "pitchDone"));
        Host.key(Canvas.KEY_NUM0);
        Host.waitFor(() -> game.getState() == BattleController.STATE_WAIT);
        // The swing moment is the pitch start plus 55% of the pitch time, less the lead that the
        // hit check adds. For example, a 1500 ms pitch gives baseTime + 825 - lead.
        long centre = (Long) Host.field(game, "baseTime") + GameConfig.PITCH_TIMES[game.getPitchSpeed()] * 55 / 100 - 1500 / HudButton.frameCount;
        // Sleeps until that moment, or not at all if it has already passed.
        Thread.sleep(Math.max(0, centre - System.currentTimeMillis()));
        Host.key(Canvas.KEY_NUM1);
        // A swing at the centre is accepted with either outcome here, so each outcome is checked
        // on the scoreboard in its own branch.
        String result = Host.waitFor(() -> Host.popup(canvas, "Home Run: ", "Fly Out!"));
        Object scoreboard = Host.field(canvas, "scoreboard");
        if (result.startsWith("Home Run: ")) {
            assertEquals("Home Run: " + game.getDistance() + "ft!", result);
            Host.waitFor(() -> (Integer) Host.field(scoreboard, "primaryValue") == 1 && (Integer) Host.field(scoreboard, "tertiaryValue") == game.getScore());
            // A home run adds at least its distance, unless the target's script turned it into a
            // free out.
            assertTrue(game.getScore() >= game.getDistance() || game.getMessage().equals(" Free Out"));
        } else {
            // A fly out is the second out, after the earlier strike out.
            Host.waitFor(() -> (Integer) Host.field(scoreboard, "secondaryValue") == 2);
        }

        PointerSprite pitcher = Host.field(canvas, "pitcherSprite");
        assertEquals(0, pitcher.frame);
        // The next KEY_NUM0 after the pitcher's last pitch shows the change and moves the pitcher
        // sprite to frame 1 and the second x position.
        Host.key(Canvas.KEY_NUM0);
        assertEquals("Pitcher Change", Host.waitFor(() -> Host.popup(canvas, "Pitcher Change")));
        Host.waitFor(() -> pitcher.frame == 1 && pitcher.x == GameConfig.POS_X[1]);
        Host.key(Canvas.KEY_NUM0);
        Host.waitFor(() -> game.getState() == BattleController.STATE_WAIT);
        Host.mainMenu();
    }

    @Test
    public void pauseResumeBackMenuAndTheHostsPause() throws Exception {
        GameController play = Host.play();
        BattleController game = play.game;
        GameCanvas canvas = play.getCanvas();
        Host.key(Canvas.KEY_NUM0);
        Host.waitFor(() -> game.getState() == BattleController.STATE_WAIT);

        // Pausing puts RESUME and BACK on the soft keys in place of PAUSE.
        Host.command(SeldeRaMidlet.pauseCommand);
        assertEquals("Game Paused", Host.popup(canvas, "Game Paused"));
        assertTrue(Host.commands(canvas).contains(SeldeRaMidlet.resumeCommand));
        assertTrue(Host.commands(canvas).contains(SeldeRaMidlet.backCommand));
        assertFalse(Host.commands(canvas).contains(SeldeRaMidlet.pauseCommand));
        // Swing and pitch keys are swallowed while paused. Sleeping past a whole pitch time then
        // shows that the pitch clock does not run during the pause.
        Host.key(Canvas.KEY_NUM1);
        Host.key(Canvas.KEY_NUM0);
        assertEquals("keys wait while paused", "Game Paused", Host.popup(canvas, "Game Paused"));
        Thread.sleep(GameConfig.PITCH_TIMES[1] + 500);
        assertEquals(BattleController.STATE_WAIT, game.getState());
        assertEquals(BattleController.RUN_IDLE, game.getRunState());

        // After resuming, the pitch runs out with no swing, so it ends in a strike out.
        Host.command(SeldeRaMidlet.resumeCommand);
        assertTrue(Host.commands(canvas).contains(SeldeRaMidlet.pauseCommand));
        assertTrue(Host.commands(canvas).contains(SeldeRaMidlet.menuCommand));
        assertEquals("Strike Out!", Host.waitFor(() -> Host.popup(canvas, "Strike Out!")));

        // BACK from a pause goes to the menu and clears the paused flag. MENU from play, tested
        // next, keeps the game paused with its popup.
        Host.command(SeldeRaMidlet.pauseCommand);
        Host.command(SeldeRaMidlet.backCommand);
        Host.waitFor(Host::isMainMenu);
        assertFalse((Boolean) Host.field(play, "paused"));

        // A new game is started each time so that each exit path is checked on a fresh controller.
        GameController second = Host.play();
        Host.command(SeldeRaMidlet.menuCommand);
        Host.waitFor(Host::isMainMenu);
        assertTrue((Boolean) Host.field(second, "paused"));
        assertEquals("Game Paused", Host.popup(second.getCanvas(), "Game Paused"));

        GameController third = Host.play();
        // The host's own lifecycle calls pause and unpause the game too.
        MIDletBridge.getMIDletAccess(Host.midlet).pauseApp();
        assertTrue((Boolean) Host.field(third, "paused"));
        MIDletBridge.getMIDletAccess(Host.midlet).startApp();
        assertFalse((Boolean) Host.field(third, "paused"));
        Host.mainMenu();
    }

    @Test
    public void theTenthOutEndsPlayAndTheSoftKeyLeftFinishes() throws Exception {
        // Host.gameOver plays from nine outs to the tenth with a score of zero, so the summary
        // shows zeros throughout.
        GameController play = Host.gameOver(0);
        GameCanvas canvas = play.getCanvas();
        assertArrayEquals(new String[] {"Game Over", "Score:0", "Distance:0", "HomeRuns:0"}, Host.field(Host.field(canvas, "messageBox"), "items"));
        assertEquals(BattleController.PHASE_OVER, play.game.getPhase());
        // Once the game is over, the field drops MENU, and a further KEY_NUM0 leaves the phase at
        // over.
        Host.waitFor(() -> !Host.commands(canvas).contains(SeldeRaMidlet.menuCommand));
        Host.key(Canvas.KEY_NUM0);
        assertEquals(BattleController.PHASE_OVER, play.game.getPhase());

        // The soft key left, pauseCommand, now finishes the game: it opens the high-score form and
        // the MIDlet drops its game loop.
        Host.command(SeldeRaMidlet.pauseCommand);
        Form scores = Host.screen(Form.class);
        assertEquals(GameText.HIGH_SCORES_TITLE, scores.getTitle());
        assertNull(Host.field(Host.midlet, "gameLoop"));
    }
}
