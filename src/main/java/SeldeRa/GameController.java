package SeldeRa;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class GameController implements Runnable, CommandListener, KeyHandler {

    // number of pitches between pitcher switches
	public static final int PITCHES_PER_PITCHER = 10;
	
	SeldeRaMidlet midlet;

	// game engine
	BattleController game;
	
	GameCanvas canvas;
	
	private boolean paused;
	
	private int gameState = 3;
	// batter swing state reported by the engine
	private int swingState = 0;
	// pitcher windup state reported by the engine
	private int windupState = 0;
	
	// slot snapshot, refreshed from the engine each frame
	private int[] fieldState = TargetedSprite.buildLookupTable();

	private int batter = 0;

	private int swingCount = 0;
	// pitches started so far
	private int pitchCount = 0;

	private boolean switchPending = false;

	private boolean pitchDone = true;

	private boolean resultShown = false;
	
	// start time and pause time (later the pause duration), in milliseconds
	private long startTime;
	private long pausedAt; // in milliseconds
	// delay added to the pitch start time
	private long pitchDelayMs = 250; // in milliseconds
	
	// constructor
	public GameController(final SeldeRaMidlet midlet, final int batter, final int difficulty) {
		this.midlet = midlet;
		startTime = System.currentTimeMillis();
		pausedAt = Long.MIN_VALUE;
		paused = false;
		
		this.batter = batter;
		canvas = new GameCanvas(this.batter);
		canvas.loadAssets();
		canvas.setCommandListener(this);
		canvas.setInputListener(this);
		canvas.addCommand(SeldeRaMidlet.pauseCommand);
		canvas.addCommand(SeldeRaMidlet.menuCommand);
		
		// force layout calculations
		canvas.layoutScreen();
		
		// create the game and kick it off
		game = new BattleController(System.currentTimeMillis());
		game.setBatter(batter);
		game.adjustRadius(difficulty);
	}
	
	public GameCanvas getCanvas() {
		return this.canvas;
	}
	
	public void commandAction(Command cmd, Displayable displayable) {		
		canvas.hideMessage();
		if (cmd == SeldeRaMidlet.menuCommand) {
			openMenu();
		} else if (cmd == SeldeRaMidlet.resumeCommand) {
			resumeGame();
		} else if (cmd == SeldeRaMidlet.pauseCommand) {
			// pop the paused screen
			if (game != null && game.getPhase() != BattleController.PHASE_OVER) {
				pauseGame();
			} else {
				cmd = SeldeRaMidlet.finishCommand;
			}
		} else if (cmd == SeldeRaMidlet.backCommand) {
			canvas.removeCommand(SeldeRaMidlet.resumeCommand);
			canvas.removeCommand(SeldeRaMidlet.backCommand);
			canvas.addCommand(SeldeRaMidlet.pauseCommand);
			resumeGame();
		}
		
		midlet.commandAction(cmd, displayable);
	}

	// Clears the paused flag
	public void unpause() {
		paused = false;
	}

	public void pauseGame() {
		// set pause state, store pause time for time correction
		paused = true;
		pausedAt = System.currentTimeMillis();
		canvas.removeCommand(SeldeRaMidlet.menuCommand);
		canvas.removeCommand(SeldeRaMidlet.pauseCommand);
		canvas.addCommand(SeldeRaMidlet.resumeCommand);
		canvas.addCommand(SeldeRaMidlet.backCommand);
		canvas.setRedraw(true);
		canvas.showPaused();
		canvas.repaint();
		canvas.serviceRepaints();
	}
	
	public void openMenu() {
		// until game is over, pause
		if (game != null && game.getPhase() != BattleController.PHASE_OVER) {
			// set pause state, store pause time for time correction
			paused = true;
			pausedAt = System.currentTimeMillis();
			canvas.removeCommand(SeldeRaMidlet.resumeCommand);
			canvas.removeCommand(SeldeRaMidlet.backCommand);
			canvas.removeCommand(SeldeRaMidlet.pauseCommand);
			canvas.removeCommand(SeldeRaMidlet.menuCommand);
			canvas.addCommand(SeldeRaMidlet.resumeCommand);
			canvas.showPaused();
			canvas.repaint();
			canvas.serviceRepaints();
		}		
	}

	public void resumeGame() {
		// until game is over, resume
		if (game != null && game.getPhase() != BattleController.PHASE_OVER) {
			// compute time difference to adjust current time by (to remove pause time)
			if (pausedAt > Long.MIN_VALUE) {
				pausedAt = System.currentTimeMillis() - pausedAt;
			}
			paused = false;
			if (game.getPhase() != BattleController.PHASE_OVER) {
				canvas.hideMessage();
			}
			canvas.removeCommand(SeldeRaMidlet.resumeCommand);
			canvas.removeCommand(SeldeRaMidlet.backCommand);
			canvas.removeCommand(SeldeRaMidlet.resumeCommand);
			canvas.addCommand(SeldeRaMidlet.menuCommand);
			canvas.addCommand(SeldeRaMidlet.pauseCommand);
		}		
	}

	// Moves the engine to its second phase, resets it and releases the canvas assets
	public void resetGame() {
		game.setGameOver();
		// release existing resources
		game.reset();
		canvas.releaseAssets();
	}
	
	// Starts the next pitch, or switches the pitcher first when a switch is due
	private void nextPitch() {
		if (gameState == 4 || gameState == 3) { // only when a new pitch is possible
			if (switchPending) {
				switchPending = false;
				canvas.switchPitcher();
				canvas.repaint();
				canvas.serviceRepaints();
			} else if (pitchDone) {
				final long now = System.currentTimeMillis();
				gameState = game.onPressed(now);
				canvas.onFrame(now);
				canvas.hideMessage();
				pitchDone = false;
				resultShown = false;
			}
		}
	}
	
	// Runs one frame of start-phase bookkeeping and resets pitch scratch state
	private void updatePitching() {
		if (gameState == 0) {
			pitchCount ++;
			if (pitchCount % PITCHES_PER_PITCHER == 0) {
				switchPending = true;
			}
			canvas.hideMessage();
			game.resetTimers();
			canvas.initPositions();
			final long now = System.currentTimeMillis();
			windupState = game.advanceStart(now);
			canvas.onStart(now);
		}
	}

	// Fires a pitch through the engine and renders its entrance phase
	private void throwPitch() {
			final int pitch = BattleController.rollPitch();
			// run the pitch onward with a timed throw
			final long clock = System.currentTimeMillis();
			gameState = game.begin(clock + pitchDelayMs, pitch);
			canvas.onEnter(clock);
	}
	
	// Submits the current swing to the engine and advances the exit phase
	private void swing() {
		final long clock = System.currentTimeMillis();
		swingState = game.updateRun(clock);
		canvas.onExit(clock);		
	}
	
	// Queries the resolved result and renders its message text once per pitch
	private void showPlayResult() {
		if (game.getHitKind() != BattleController.NONE_VALUE) {
			final long now = System.currentTimeMillis();
			canvas.onEvent(now, game.getHomeRuns(), game.getOuts(), game.getScore());
			// only once per pitch
			if (!pitchDone) {
				// before we show messages, make the actual scoreboard modification
				int[] mods = game.applyResult(now);
				for (int i=0; i<fieldState.length; i++) {
					fieldState[i] = mods[i];
				}
				// show the result
				if (game.getHitKind() == BattleController.RESULT_HOME_RUN) {
					canvas.setRedraw(true);
					if (game.getMessage().equals("")) {
						canvas.showMessages(new String[] {GameText.HOME_RUN_LABEL + game.getDistance() + GameText.FEET_SUFFIX}, true);
					} else {
						canvas.showMessages(new String[] {GameText.HOME_RUN_LABEL + game.getDistance() + GameText.FEET_SUFFIX, GameText.BONUS_LABEL + game.getMessage()}, true);
					}					
				} else if (game.getHitKind() == BattleController.RESULT_FLY_OUT) {
					canvas.setRedraw(true);
					canvas.showMessages(new String[] {GameText.FLY_OUT_TEXT}, true);

				} else if (game.getHitKind() == BattleController.RESULT_STRIKE_OUT) { 
					canvas.setRedraw(true);
					canvas.showMessages(new String[] {GameText.STRIKE_OUT_TEXT}, true);
				}			
				pitchDone = true;
			}
		}
	}
	
	// The play loop, runs on a separate thread. Keeps running while the engine is in
	// its play phase, then shows the game-over screen.
	public void run() {
		// reset the game engine and put it into its first phase
		game.reset();
		game.setPlaying();

		// reset state
		gameState = 3;		
		// set start time
		startTime = System.currentTimeMillis();
		long lastTime = startTime;
		
		// loop while the engine is in its play phase
		while (game != null && game.getPhase() == BattleController.PHASE_PLAYING) {
			try {

				// pause support, just wait
				if (paused) {	
					try {
						Thread.sleep(100);
					} catch (Exception ex) {
					}
					continue;
				} else if (pausedAt > Long.MIN_VALUE) {				
					// add the pause offset to the current time
					lastTime += pausedAt;
					// shift the game's timers forward by same
					game.shiftTimers(pausedAt);
					// set pause time to MIN_VALUE, indicating we're not paused
					pausedAt = Long.MIN_VALUE;
				}
				
				// get current time and advance amount
				long now = System.currentTimeMillis();
				long time = now - lastTime;

				game.advance(time);
				
				// retrieve updated game state
				int[] mods = game.getSlotStates();
				for (int i=0; i<fieldState.length; i++) {
					fieldState[i] = mods[i];
				}				
				windupState = game.getStartState();
				gameState = game.getState();
				swingState = game.getRunState();
				
				switch (gameState) {
				case 0:
					updatePitching();						
					throwPitch();
					break;
				// show the result of the play
				case 3:
				case 4:
					showPlayResult();
					break;
				default:
					break;
				}
				
				// post-process any sprite & label changes
				canvas.update(time, gameState, swingState, windupState, fieldState, game.getChosenSlot(), game.getPendingSlot(), game.getPitchType(), game.getPitchSpeed());
				// reset the time for next cycle
				lastTime = now;
				
				// paint & serviceRepaints all the way to avoid buffer overruns
				canvas.repaint();
				canvas.serviceRepaints();
				
			} 
			catch (Throwable ex) {
				// errors in a frame are ignored
			} 

		}
		
		// GAME OVER
		if (game != null && game.getPhase() == BattleController.PHASE_OVER) {
			
			canvas.showGameOver(game.getScore(), game.getLongestDistance(), game.getHomeRuns(), game.getFlyOuts());
			canvas.removeCommand(SeldeRaMidlet.menuCommand);
			canvas.repaint();
			canvas.serviceRepaints();
			
		}
	}
	

	// Returns the score
	public int getScore() {
		return game.getScore();
	}
	
	// Returns the number of home runs
	public int getHomeRuns() {
		return game.getHomeRuns();
	}	
	
	// Handles a key press: 1 or 3 swings, 0 starts the next pitch
	public void keyPressed(int key) {
		if (game != null && game.getPhase() != BattleController.PHASE_OVER && !paused) {
			canvas.hideMessage();
			if (key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM3) {
				swing();
			} else if (key == Canvas.KEY_NUM0) {
				nextPitch();
			}
		}
	}

	@Override
	public void keyReleased(int keyCode) {
	}

	@Override
	public void keyRepeated(int keyCode) {
	}
	
}
