package SeldeRa;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class HighScoreScreen extends Canvas implements CommandListener {

	// record store data
	public static final int MAX_NAME_LENGTH = 8;
	public static final String RECORD_STORE_NAME = "hiscore";
	// initial scores
	public static final String[] DEFAULT_NAMES = {"Quinn", "Kit", "Zed", "Rosa", "Lars", "Ivo", "Nadia", "Otto", "Sven", "Yuri"};
	public static final int[] DEFAULT_SCORES = {10000, 8000, 6000, 4000, 2000, 1000, 800, 600, 400, 200};
	public static final int[] DEFAULT_BONUSES = {10, 9, 8, 7, 6, 5, 4, 3, 2, 1};

	// forms used to get input
	private Form entryForm;
	private Form scoresForm;
	private StringItem scoreItem;
	private StringItem scoreLabel;
	private StringItem statusItem;
	private TextField initialsField;
	private Command cancelCommand;
	private Command okCommand = null;
	
	// screen manager
	private ScreenManager screenManager;
	private SeldeRaMidlet midlet;
	
	// scores record store
	private ScoreTable scores = null;
	
	// for sharing with outside world
	public int finalScore = 0;
	public int finalCount = 0;
	private Command extraCommand1 = null;
	private Command extraCommand2 = null;
	private int selectedIndex = -1;

	public ScoreTable getScores() {
		return this.scores;
	}

	// constructor
	public HighScoreScreen(ScreenManager screenManager, SeldeRaMidlet midlet, Command okCommand, Command cancelCommand) {
		// save ref to the screen manager
		this.screenManager = screenManager;
		this.midlet = midlet;
		// remember confirm & cancel commands
		this.okCommand = okCommand;
		this.cancelCommand = cancelCommand;
		// allocate form accessories 
		if (this.scoreItem == null) {
			this.scoreItem = new StringItem("","");
		}
		if (this.scoreLabel == null) {
			this.scoreLabel = new StringItem("","");
		}
		if (this.statusItem == null) {
			this.statusItem = new StringItem("","");
		}
		if (this.initialsField == null) {
			this.initialsField = new TextField(GameText.INITIALS_PROMPT,GameText.DEFAULT_PLAYER_NAME,MAX_NAME_LENGTH,TextField.ANY);
		}
	}
	
	public static final int STATE_NONE       = 0;
	public static final int STATE_ENTERING   = 1;
	public static final int STATE_SUBMITTING = 2;
	public static final int STATE_SAVED      = 3;
	public static final int STATE_VIEWING    = 4;

	private int state = STATE_NONE;

	// Helper to ensure the score store is loaded
	public void ensureScores() {
		if (this.scores == null) {
			this.scores = new ScoreTable(RECORD_STORE_NAME, 5);
			resultLog += this.scores.loadOrCreate(DEFAULT_NAMES, DEFAULT_SCORES, DEFAULT_BONUSES);
		}
	}
	
	// Displays a form for the player to enter his/her initials if "finalScore" is
	// high enough to get into the top scores; else, unless "enforce" is set, shows the
	// high scores. Returns false only if nothing was shown.
	public boolean checkHighScore(boolean enforce) {

		state = STATE_ENTERING;

		if (this.scores == null) {
			this.scores = new ScoreTable(RECORD_STORE_NAME, 5);
			resultLog += this.scores.loadOrCreate(DEFAULT_NAMES, DEFAULT_SCORES, DEFAULT_BONUSES);
		}
	
		// if it's a high score...
		int newRank = this.scores.findRank(finalScore, finalCount);
		if (newRank != -1) {
			// build and show the form entry screen
			entryForm = new Form(GameText.ENTER_SCORE_TITLE);
			entryForm.append(scoreItem);
			entryForm.append(scoreLabel);
			entryForm.append(initialsField);
			entryForm.append(statusItem);
			entryForm.addCommand(okCommand);
			entryForm.addCommand(cancelCommand);
			entryForm.setCommandListener(this);
			scoreItem.setLabel(GameText.GREAT_SCORE_TITLE);
			scoreLabel.setLabel("" + finalScore);
			statusItem.setLabel(GameText.BLANK_TEXT);
			screenManager.setScreen(entryForm);
			repaint(); serviceRepaints();
			return true;
			// otherwise, display scores
		} else if (!enforce) {
			showScores(-1);
			return true;
		} else {
			return false;
		}
		
	}
	
	// Renders the current set of highscores again.
	public void refreshScores() {
		 showScores(selectedIndex);
	}

	// Renders and shows the given set of highscores.
	public void showScores(int selected) {
		
		if (state != HighScoreScreen.STATE_SAVED) {
			state = STATE_VIEWING;
		}

		// make sure the scoresForm is initialized
		if (this.scoresForm == null) {
			this.scoresForm = new Form(GameText.HIGH_SCORES_TITLE);
		}
		
		// empty existing form by removing all items
		while (scoresForm.size() > 0) {
			try {
				scoresForm.delete(0);
			} catch (Exception ex) {
			}
		}

		selectedIndex = selected;
		
		// make sure the scoresForm is initialized
		if (this.scoresForm == null) {
			this.scoresForm = new Form(GameText.HIGH_SCORES_TITLE);
		}
		
		// compute label alignments
		Image proto = Image.createImage(getWidth(), getHeight());
		Graphics protoGfx = proto.getGraphics();
		int wantedHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE).getHeight()*5;
		if (getHeight() > wantedHeight) {
			wantedHeight = getHeight();
		}		
		Image small = Image.createImage(getWidth(), wantedHeight);
		Graphics gfx = small.getGraphics();
		gfx.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
		Font interior = gfx.getFont();
		int lineHeight = interior.getHeight();
		
		int maxNameWidth = 0;
		int maxScoreWidth = 0;
		int maxExtraWidth = 0;
		for (int i = 0; i < 5; ++i) {
			String next = "";
			next = "" + scores.getName(i);
			if (interior.stringWidth(next) > maxNameWidth) {
				maxNameWidth = interior.stringWidth(next);
			}
			next = "" + scores.getScore(i);
			if (interior.stringWidth(next) > maxScoreWidth) {
				maxScoreWidth = interior.stringWidth(next);
			}
			next = "" + scores.getExtra(i);
			if (interior.stringWidth(next) > maxExtraWidth) {
				maxExtraWidth = interior.stringWidth(next);
			}
		}
				
		// render the scores as rows of name, score and extra
		gfx.setColor(0);
		int nameLen = 0;
		nameLen = interior.stringWidth(" ");
		for (int i = 0; i < 5; ++i) {
			String item1 = scores.getName(i);
			String item2 = "" + scores.getScore(i) + " ";
			String item3 = "" + scores.getExtra(i) + " ";
			int spacing = (getWidth() - maxNameWidth - maxScoreWidth - maxExtraWidth)/4;
			if (spacing < 0) {
				spacing = 0;
			}
			gfx.drawString(item1, spacing, lineHeight*(i+1), Graphics.BOTTOM|Graphics.LEFT);
			if (spacing*3 + maxNameWidth + maxScoreWidth <= getWidth()) { 
				gfx.drawString(item2, spacing*2 + maxNameWidth, lineHeight*(i+1), Graphics.BOTTOM|Graphics.LEFT);
			}
			if (spacing*4 + maxNameWidth + maxScoreWidth + maxExtraWidth <= getWidth()) { 
				gfx.drawString(item3, spacing*3 + maxNameWidth+maxScoreWidth, lineHeight*(i+1), Graphics.BOTTOM|Graphics.LEFT);
			}
		}
		
		// immutable copy of the rendered table for the form
		Image mutable = null;
		mutable = Image.createImage(small);
		
		scoresForm.append(mutable);
		
		// set command listener, serve commands, and repaint
		if (state == STATE_VIEWING) {
			selectedIndex = -1;
		}
		scoresForm.setCommandListener(this);
		screenManager.setScreen(scoresForm);
		repaint(); serviceRepaints();
		
	}
	
	// Removes any previously associated extra commands for the scores screen and 
	// adds the new ones; null commands are skipped.
	public void setExtraCommands(Command extra1, Command extra2) {
		if (this.scoresForm == null) {
			this.scoresForm = new Form(GameText.HIGH_SCORES_TITLE);
		}
		if (extraCommand1 != null) {
			scoresForm.removeCommand(extraCommand1);
		}
		if (extraCommand2 != null) {
			scoresForm.removeCommand(extraCommand2);
		}
		this.extraCommand1 = extra1;
		if (this.extraCommand1 != null) {
			scoresForm.addCommand(extraCommand1);
		}
		this.extraCommand2 = extra2;
		if (this.extraCommand2 != null) {
			scoresForm.addCommand(extraCommand2);
		}
	}
	
	// Sets the final score and count
	public void setFinalResult(int newScore, int newCount) {
		this.finalScore = newScore;
		this.finalCount = newCount;
	}

	// Skips the entry and displays the high scores
	public void skipEntry() {
		if (this.scores == null) {
			this.scores = new ScoreTable(RECORD_STORE_NAME, 5);
			resultLog += this.scores.loadOrCreate(DEFAULT_NAMES, DEFAULT_SCORES, DEFAULT_BONUSES);
		}
		this.showScores(-1);
	}

	// Adds the entry for current name value and returns true; if the current
	// value is invalid false will be returned.
	public boolean submitEntry() {
		boolean result = true;
		if (state < STATE_SAVED || state == STATE_VIEWING) {
			state = STATE_SUBMITTING;
		}
		
		if (state == STATE_SAVED) {
			
			showScores(selectedIndex);
			
		} else {
		
			// get the name
			String newName = initialsField.getString();
		
			if (this.scores == null) {
				this.scores = new ScoreTable(RECORD_STORE_NAME, 5);
				resultLog += this.scores.loadOrCreate(DEFAULT_NAMES, DEFAULT_SCORES, DEFAULT_BONUSES);
			}
		
			// validate name
			if (isValidName(newName)) {
				// add the new entry to the list of current scores
				selectedIndex = this.scores.insertScore(newName.trim(), this.finalScore, this.finalCount);
				// save the scores to the record store
				this.scores.save();
				resultLog += this.scores.loadOrCreate(DEFAULT_NAMES, DEFAULT_SCORES, DEFAULT_BONUSES);
				// show the scores form
				state = STATE_SAVED;
				this.showScores(selectedIndex);
			} else {
				result = false;
				// let the user know to enter valid data
				statusItem.setText(GameText.INVALID_INPUT_TEXT);
				// paint & serviceRepaints so our changes are show right away
				repaint();
				serviceRepaints();
			}
		}
		
		return result;
	}
	
	// Checks that newName is not null and not blank
	private boolean isValidName(String newName) {
		boolean result = false;
		if (newName != null && !newName.trim().equals("")) {
			result =  true;
		}
		return result;
	}
	
	// results returned while loading the scores
	private String resultLog = "";
	protected void paint(Graphics g) {
	}
	
	public void commandAction(Command c, Displayable d) {
		midlet.commandAction(c, d);
	}

}
