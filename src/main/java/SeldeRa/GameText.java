/*
 * Holds every string the game shows, from command labels and messages to menu entries and stat
 * names, plus the integer indices tied to them. SeldeRaMidlet builds its Commands from the labels.
 * It switches on the MENU_* values, stores the difficulty menu's selected index directly as the
 * difficulty, and indexes STAT_NAMES and STAT_LEVELS while drawing batter cards. Each index
 * constant must therefore equal the position of its string in the matching array.
 */
package SeldeRa;

public class GameText {
   public static final String LOADING_TEXT = "Loading...";
   /**
    * SeldeRaMidlet shows these lines after PICK while the game starts. The first line reuses
    * LOADING_TEXT.
    */
   public static final String[] TIPS_TEXT =
         new String[] {
         LOADING_TEXT,
         "When game starts,",
         "press 0 to pitch",
         "and 1 or 3 to",
         "swing."};
   /**
    * Two lines, one per String, so each is drawn on its own row.
    */
   public static final String[] QUIT_CONFIRM_TEXT = new String[] { "Do you really", "want to quit?" };
   public static final String HIGH_SCORES_TITLE = "High Scores";
   public static final String ENTER_SCORE_TITLE = "Enter High Score";
   public static final String INITIALS_PROMPT = "Enter your initials:";
   public static final String DEFAULT_PLAYER_NAME = "Player";
   public static final String GREAT_SCORE_TITLE = "Great Score!";
   /**
    * Label of startGameCommand, the command that only the timer sends.
    */
   public static final String EMPTY_TEXT = "";
   public static final String INVALID_INPUT_TEXT = "Please enter valid characters";
   public static final String BLANK_TEXT = "";
   public static final String MENU_LABEL = "MENU";
   public static final String BACK_LABEL = "BACK";
   public static final String NEXT_LABEL = "NEXT";
   public static final String PICK_LABEL = "PICK";
   public static final String EXIT_LABEL = "EXIT";
   public static final String DONE_LABEL = "DONE";
   public static final String PAUSE_LABEL = "PAUSE";
   public static final String RESUME_LABEL = "RESUME";
   public static final String SKIP_LABEL = "SKIP";
   public static final String ENTER_LABEL = "ENTER";
   public static final String YES_LABEL = "YES";
   public static final String NO_LABEL = "NO";

//---------------------------------------------------------------------------------------------------------------------
// [ Main Menu ]
//---------------------------------------------------------------------------------------------------------------------
   public static final int MENU_PLAY = 0;
   /**
    * MENU_* values are positions in MENU_ITEMS, so moving an entry in that array also means
    * changing its number here.
    */
   public static final int MENU_SCORES = 1;
   public static final int MENU_ABOUT = 2;
   public static final int MENU_HELP = 3;
   public static final int MENU_OPTIONS = 4;
   /**
    * Difficulty values are positions in DIFFICULTY_NAMES. SeldeRaMidlet stores the selected index
    * directly as the difficulty, so Medium is 1.
    */
   public static final int DIFFICULTY_EASY = 0;
   public static final int DIFFICULTY_MEDIUM = 1;
   public static final int DIFFICULTY_HARD = 2;
   public static final String[] MENU_ITEMS =
         new String[] {"Play", "Scores", "About", "Help", "Options"};
   public static final String[] DIFFICULTY_NAMES =
         new String[] {"Easy", "Medium", "Hard"};
   /**
    * The help and about bodies are single Strings with "\n\n" between paragraphs. PagedTextCanvas
    * receives them whole with a title.
    */
   public static final String
   HELP_TITLE = "HELP",
   ABOUT_TITLE = "ABOUT",
         HELP_TEXT = "To play Home Run King, first pick your batter. You can choose either K.C. or Lefty. K.C. has higher power, which means that he'll hit the ball further, but Lefty has greater skill - meaning he's more likely to connect - and better luck - he's more likely to hit targets.\n\nOnce you've got your batter and you're on the play screen, press 0 to pitch the ball and 1 to swing. By swinging early or late in the pitch, you can pull the ball to one side or the other, depending on whether you're batting right-handed (with K.C.) or lefty (with Lefty). You get one point for each foot of each home run you hit, but if you miss the pitch or don't hit it out of the park, you get an out. After 10 outs, your game is over.\n\nIf you hit one of the targets, you get a bonus. Each target is different: some give you a set number of bonus points; others multiply the value of your home run. One target even gives you an extra out!\n\n You can save your high scores to your phone. So step up to the plate, and see if you can be the Home Run King!",
         ABOUT_TEXT = "Use of this program is subject to the software license terms set in its entirety at: http://www.gamepublisher.example/mobile/help/eula.jhtml. (c) 2002. Example Games, Inc. All rights reserved. \n\n Release Info: December 15th, version 1.0. \n\n Support Info: mobile@gamepublisher.example.";

//---------------------------------------------------------------------------------------------------------------------
// [ Play ]
//---------------------------------------------------------------------------------------------------------------------
   public static final String
   STRIKE_OUT_TEXT = "Strike Out!",
         FLY_OUT_TEXT = "Fly Out!",
         HOME_RUN_LABEL = "Home Run: ",
         FEET_SUFFIX = "ft!",
         BONUS_LABEL = "Bonus:",
         PAUSED_TEXT = "Game Paused",
         GAME_OVER_TEXT = "Game Over",
         SCORE_LABEL = "Score:",
         DISTANCE_LABEL = "Distance:",
         HOME_RUNS_LABEL = "HomeRuns:",
         PITCHER_CHANGE_TEXT = "Pitcher Change";
   /**
    * Index t pairs with column t of a GameConfig.BATTER_STATS row. The batter card draws each name
    * followed by ":".
    */
   public static final String[] STAT_NAMES =
      {
         "Power",
         "Skill",
         "Luck"};
   /**
    * Indexed by values taken from GameConfig.BATTER_STATS, so those values must be 0, 1 or 2.
    */
   public static final String[] STAT_LEVELS =
      {
         "LOW",
         "MED",
         "HIGH"};
}
