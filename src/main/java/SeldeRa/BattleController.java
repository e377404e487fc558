/*
 * Runs one batting game with no display code. rollPitch draws a pitch, begin starts it, and
 * advance moves four deadline-driven machines one step whenever clock passes their deadline: the
 * pitch state, a start sequence, a run sequence and fifteen slots. updateRun judges a swing
 * through evaluateHit. evaluateHit places the swing time against the pitch time to get a
 * strike-out, fly-out or home run, and picks an outcome slot; a home run is also scored through
 * applyEffect. The weight and timing tables are static and every constructor rebuilds them, so all
 * instances share them. reset must run before applyResult, since only reset creates
 * slotStartTimes.
 */
package SeldeRa;

import java.util.Random;

/**
 * Battle sequencer: game rules and slot timing state machines.
 * Has no MIDP dependency.
 */
public class BattleController {
    // ---- Core outcomes ----
    public static final int RESULT_STRIKE_OUT = 0;
    public static final int RESULT_FLY_OUT = 1;
    public static final int RESULT_HOME_RUN = 2;

    // ---- Timing shape ----
    public static final int ZONE_NONE = 0;
    public static final int ZONE_EARLY = 1;
    public static final int ZONE_CENTRE = 2;
    public static final int ZONE_LATE = 3;

    // ---- Cost table ----
    public static int[][] PITCH_WEIGHTS = new int [][] {
        { 16, 16 },
        { 16, 16 },
        { 16, 16 }
    };

    /**
     * Running sums of PITCH_WEIGHTS in row order: with every weight 16 this is 16, 32, 48, 64, 80,
     * 96, and TOTAL_WEIGHT becomes 96.
     */
    public static int[] CUMULATIVE_TOTALS;
    private static int TOTAL_WEIGHT;

    /**
     * Highest index setBatter accepts, taken from the length of HudButton.imageNames.
     */
    public static final int MAX_BATTER_INDEX = HudButton.imageNames.length - 1;

    // ---- Timing cache ----
    public static int[] TIMING_CUMULATIVE;
    /**
     * Running sums of the five batter stats that follow the fifteen summed into TIMING_CUMULATIVE.
     */
    public static int[] TIMING_CUMULATIVE_LATE;

    public static final int SMALL_SLOT_COUNT = 5;
    /**
     * Fifteen slots are five shots times three directions; pickOutcome encodes a slot as shot +
     * direction * SMALL_SLOT_COUNT.
     */
    public static final int SLOT_COUNT = 15;

    private static int TOTAL_TIMING;
    private static int LATE_TOTAL;
    /**
     * Size of the hit window as a percent of the pitch time; adjustRadius sets it to 16, 26 or 36.
     */
    private int radius = 25;
    /**
     * Seeded with initialSeed(), which returns 0, so every run of the program draws the same
     * sequence, shared by all instances and static methods.
     */
    private static Random random = new Random(initialSeed());

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_WAIT = 2;
    public static final int STATE_DONE = 3;

    /**
     * Offset added to the swing time in evaluateHit and to the flight deadlines in stepRun; its
     * size depends on HudButton.frameCount.
     */
    private static final int HALF_WINDOW = 1500 / HudButton.frameCount;

    public static final int KIND_OFF = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public static final int KIND_FIVE = 5;
    public static final int KIND_SIX = 6;
    public static final int KIND_SEVEN = 7;
    public static final int KIND_EIGHT = 8;

    public static final int PHASE_READY = 0;
    public static final int PHASE_PLAYING = 1;
    public static final int PHASE_OVER = 2;

    public static final int RUN_IDLE = 0;
    public static final int RUN_ACTIVE = 1;
    public static final int RUN_DONE = 2;

    public static final int NO_SLOT = -1;

    public static final int TIER_LOW = 0;
    public static final int TIER_MID = 1;
    public static final int TIER_HIGH = 2;

    public static final int CHOICE_LEFT = 0;
    public static final int CHOICE_MID = 1;
    public static final int CHOICE_RIGHT = 2;

    public static final int MAX_OUTS = 10;
    public static final int NONE_VALUE = -1;
    /**
     * Marks pitchSpeed, pitchType and chosenSlot as unset after resetTimers.
     */
    public static final int MIN_INT_SENTINEL = -2147483648;


	/* ---- Seed/random hooks ---- */

    public static long initialSeed() {
        return 0L;
    }


	/* ---- Construction/bootstrap ---- */

    public BattleController(long currentTime) {
        // The shared static tables are built from the current batter, which is still 0 here
        // because setBatter cannot run before the constructor.
        this.clock = currentTime;
        buildTotals();
        initTimings();
        // The lookup table needs at least SLOT_COUNT entries, since the loop below reads fifteen
        // of them.
        this.slotStates = TargetedSprite.buildLookupTable();
        this.nextSlotStates = new int[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Each slot's follow-on state is its state plus one, capped at 2: 0 gives 1, 1 gives
            // 2, and 2 stays 2.
            this.nextSlotStates[i] = (this.slotStates[i] == 2) ? 2 : (this.slotStates[i] + 1);
        }
    }

    /**
     * Overwrites the static CUMULATIVE_TOTALS and TOTAL_WEIGHT, so a change to PITCH_WEIGHTS only
     * reaches rollPitch once this runs again.
     */
    public void buildTotals() {
        int running = 0;
        int levels = 3;
        int columns = 2;
        CUMULATIVE_TOTALS = new int[levels * columns];

        for (int r = 0; r < levels; r++) {
            for (int c = 0; c < columns; c++) {
                int cost = PITCH_WEIGHTS[r][c];
                running += cost;
                CUMULATIVE_TOTALS[r * columns + c] = running;
            }
        }

        TOTAL_WEIGHT = running;
    }

    /**
     * Sums batter stat columns 7 to 21 for the main window and 22 to 26 for the late one, so each
     * UNIT_STATS row must be at least 27 long.
     */
    public void initTimings() {
        int cumulative = 0;
        TIMING_CUMULATIVE = new int[SLOT_COUNT];
        TIMING_CUMULATIVE_LATE = new int[SMALL_SLOT_COUNT];

        int start = 7;
        int end = start + SLOT_COUNT;

        // Main timing window.
        for (int i = start; i < end; i++) {
            int value = GameConfig.UNIT_STATS[batter][i];
            cumulative += value;
            TIMING_CUMULATIVE[i - start] = cumulative;
        }

        TOTAL_TIMING = cumulative;

        // Small window directly after the main one.
        int lateCum = 0;
        int lateStart = end;
        int lateEnd = end + SMALL_SLOT_COUNT;

        for (int i = lateStart; i < lateEnd; i++) {
            int value = GameConfig.UNIT_STATS[batter][i];
            lateCum += value;
            TIMING_CUMULATIVE_LATE[i - lateStart] = lateCum;
        }

        LATE_TOTAL = lateCum;
    }


	/* ---- Rolls/RNG hooks ---- */

    public static int rollPitch() {
        // A draw of 0 to 95 maps to the first running sum that is not below it: 0 to 16 give pitch
        // 0, 17 to 32 give pitch 1, and 81 to 95 give pitch 5.
        int roll = randomBelow(TOTAL_WEIGHT);
        return indexForRoll(CUMULATIVE_TOTALS, roll);
    }

    /**
     * Maps a fly-out to a shot from 0 to 4. An early swing gives 0 below 50 percent progress and 1
     * from 50. A late swing gives 3 below 50 and 4 from 50. Any other zone gives 2.
     */
    public static int pickSimpleOutcome(int zone, int zoneProgress, int batter) {
        try {
            int shot;

            switch (zone) {
                case ZONE_EARLY:
                    shot = percentOf(2, zoneProgress);
                    break;
                case ZONE_LATE:
                    shot = 2 + percentOf(2, zoneProgress) + 1;
                    break;
                default:
                    shot = 2;
                    break;
            }

            // When the batter's column 0 stat is 1, the shot is mirrored as 4 - shot, so an early
            // 0 becomes 4.
            if (GameConfig.UNIT_STATS[batter][0] == 1) {
                shot = 5 - shot - 1;
            }

            return shot;
        } catch (Exception ignored) {
            // Any exception, such as a batter index outside UNIT_STATS, yields a random shot from
            // 0 to 4 instead.
            return randomBelow(5);
        }
    }

    public static int pickOutcome(int zone, int zoneProgress, int batter) {
        int shot = 0;
        try {
            if (zone == ZONE_EARLY) {
                // An early swing gives shot 0 on about one draw in three and shot 1 otherwise. A
                // late swing gives 4 or 3 the same way. A centre swing always gives 2.
                shot = (randomBelow(3) == 0) ? KIND_OFF : KIND_ONE;
            } else if (zone == ZONE_LATE) {
                shot = (randomBelow(3) == 0) ? KIND_FOUR : KIND_THREE;
            } else {
                shot = KIND_TWO;
            }

            if (GameConfig.UNIT_STATS[batter][0] == 1) {
                shot = 5 - shot - 1;
            }

            int direction;
            // Shots 1 and 3 keep direction 1, except on about one draw in three, when the
            // direction is random from 0 to 2. Other shots default to LEVEL_HIGH minus the
            // batter's power stat.
            if (shot == KIND_ONE || shot == KIND_THREE) {
                direction = (randomBelow(3) == 0)
                    ? randomBelow(3)
                    : 1;
            } else {
                direction = (randomBelow(3) == 0)
                    ? randomBelow(3)
                    : (GameConfig.LEVEL_HIGH - GameConfig.BATTER_STATS[batter][GameConfig.STAT_POWER]);
            }

            // Packs shot and direction into one slot: shot 2 with direction 1 gives 7. The result
            // stays below SLOT_COUNT only when direction is 0 to 2.
            return shot + direction * SMALL_SLOT_COUNT;
        } catch (Exception ignored) {
            // On any exception a random slot from 0 to 14 is returned.
            return randomBelow(SLOT_COUNT);
        }
    }

    private int rollTarget(int slot) {
        // One draw is taken and discarded before the weighted roll.
        randomBelow(100);

        // Builds running sums of the slot's TARGET_WEIGHTS row and takes the first column whose
        // sum is not below a draw under the total. The draw is always at most the last sum, so the
        // index stays inside the row. The result is stored in pendingSlot as well as returned.
        int total = 0;
        int[] weights = new int[GameConfig.TARGET_WEIGHTS[slot].length];
        for (int i = 0; i < GameConfig.TARGET_WEIGHTS[slot].length; i++) {
            total += GameConfig.TARGET_WEIGHTS[slot][i];
            weights[i] = total;
        }

        int roll = randomBelow(total);
        pendingSlot = indexForRoll(weights, roll);
        return pendingSlot;
    }

    /**
     * Linear scan for the first entry at or above value. A value above every entry returns
     * totals.length, and an empty array returns 0.
     */
    public static int indexForRoll(int[] totals, int value) {
        int idx = 0;
        for (idx = 0; idx < totals.length; idx++) {
            if (value <= totals[idx]) {
                break;
            }
        }
        return idx;
    }

    /**
     * The remainder of nextInt() by max lies between -(max - 1) and max - 1, so its absolute value
     * is 0 to max - 1. A max of zero or below returns 0 without consuming a draw.
     */
    public static int randomBelow(int max) {
        if (max > 0) {
            return Math.abs(random.nextInt() % max);
        }
        return 0;
    }

    /**
     * Integer percent with truncation: percentOf(2, 75) is 150 / 100 = 1.
     */
    public static int percentOf(int base, int percent) {
        return (base * percent) / 100;
    }


	/* ---- Gameplay API ---- */

    public int onPressed(long currentTime) {
        // A press is accepted only in states 3 and 4. stepState then moves 7 on to 8, so the
        // caller sees 8, and advance returns the state to 0 once PITCH_TIMES[0] + 1 has passed
        // after the press.
        if (state == STATE_DONE || state == (STATE_DONE + 1)) {
            state = STATE_DONE + 4;
            pressTime = currentTime;
            stepState();
        }
        return state;
    }

    public int advanceStart(long currentTime) {
        startTime = currentTime;

        // Only an idle start sequence is started. Every call still moves startTime, and
        // stepStartSequence measures its later 1500 deadline from the latest value.
        if (startState == STATE_IDLE) {
            stepStartSequence();
        }
        return startState;
    }

    public int begin(long currentTime, int pitch) {
        this.baseTime = currentTime;
        // pitch is a rollPitch index, so pitch 5 gives speed 1 and type 2.
        pitchSpeed = pitch % 2;
        pitchType = pitch / 2;

        nextState = STATE_ACTIVE;
        stateDeadline = currentTime;
        // From state 0, which resetTimers sets, stepState moves to 1 with a deadline at
        // currentTime, so the next advance call opens the swing window, state 2.
        stepState();
        return state;
    }

    public int updateRun(long currentTime) {
        runTime = currentTime;

        // A swing is judged only while the run sequence is idle and only evaluated in state 2.
        // stepRun then starts the run sequence, which blocks further swings until it comes back to
        // idle.
        if (runState == RUN_IDLE) {
            if (state == STATE_WAIT) {
                evaluateHit();
            }
            stepRun();
        }
        return runState;
    }

    // Records the chosen slot's start time and sets its states by lane type.
    public int[] applyResult(long currentTime) {
        if (pendingSlot != -1) {
            // slotStartTimes is created only by reset(), which must have run first.
            slotStartTimes[chosenSlot] = currentTime;

            // Traced with the updateSlot call below and later advance calls: lane 0 stays at 2
            // until start + duration and then stays at 1. Lane 1 stays at 1 for the duration and
            // then falls back to 0. Lane 2 stays at 1 with no deadline.
            switch (GameConfig.LANES[chosenSlot]) {
                case 0:
                    slotStates[chosenSlot] = STATE_WAIT;
                    nextSlotStates[chosenSlot] = STATE_WAIT;
                    slotDeadlines[chosenSlot] = currentTime + GameConfig.DURATIONS[chosenSlot];
                    break;
                case 1:
                    slotStates[chosenSlot] = STATE_ACTIVE;
                    nextSlotStates[chosenSlot] = STATE_ACTIVE;
                    slotDeadlines[chosenSlot] = currentTime + GameConfig.DURATIONS[chosenSlot];
                    break;
                case 2:
                    slotStates[chosenSlot] = STATE_ACTIVE;
                    nextSlotStates[chosenSlot] = STATE_ACTIVE;
                    slotDeadlines[chosenSlot] = Long.MIN_VALUE;
                    break;
                default:
                    break;
            }

            updateSlot(chosenSlot);
            BattleController.onFrame(true);
        }

        return slotStates;
    }

    public void evaluateHit() {
        hitKind = NONE_VALUE;
        message = "";

        // Swing time relative to the pitch start, shifted by HALF_WINDOW.
        long localTime = runTime - baseTime + HALF_WINDOW;
        // Take a pitch time of 1000 and radius 26: windowSize is 260, half is 130, quarter is 65 /
        // 2 = 32 and center is 550. Swings below 420 or above 680 strike out, 420 to 517 are
        // early, 518 to 582 are centre, and 583 to 680 are late.
        int windowSize = percentOf(GameConfig.PITCH_TIMES[pitchSpeed], radius);
        int half = windowSize / 2;
        int quarter = percentOf(windowSize, 25);
        quarter = quarter / 2;
        int center = percentOf(GameConfig.PITCH_TIMES[pitchSpeed], 55);

        int zone = ZONE_NONE;
        int zoneProgress = 0;
        if (localTime < center - half) {
            hitKind = RESULT_STRIKE_OUT;
        } else if (localTime > (center + half)) {
            hitKind = RESULT_STRIKE_OUT;
        } else if (localTime < (center - quarter)) {
            zone = ZONE_EARLY;
            // Early progress grows from the window's edge toward the centre band. With the numbers
            // above, 420 gives 0 and 517 gives 97 * 100 / 98 = 98. The long product is cast to int
            // before the division.
            zoneProgress = (int) ((localTime - (center - half)) * 100L) / (half - quarter);
        } else if (localTime > (center + quarter)) {
            zone = ZONE_LATE;
            // Late progress starts at 0 just past the centre band, so 583 gives 0 and 680 gives
            // 98.
            zoneProgress = (int) ((localTime - (center + quarter + 1)) * 100L) / (half - quarter);
        } else {
            zone = ZONE_CENTRE;
        }

        if (hitKind == NONE_VALUE) {
            if (zone == ZONE_CENTRE) {
                hitKind = RESULT_HOME_RUN;
            } else {
                // One draw is discarded before the fly-out roll.
                randomBelow(100);
                // Column 5 of the batter's stats is the percent chance that an off-centre swing
                // flies out: a stat of 30 turns draws 0 to 29 into fly-outs.
                int flyOutChance = GameConfig.UNIT_STATS[batter][(SMALL_SLOT_COUNT * 1)];
                int roll = randomBelow(100);
                hitKind = roll < flyOutChance ? RESULT_FLY_OUT : RESULT_HOME_RUN;
            }

            // Only a home run rolls a target and scores through applyEffect. A fly-out just picks
            // a slot; its out is added when stepState leaves state 5.
            if (hitKind == RESULT_FLY_OUT) {
                flyOuts++;
                chosenSlot = pickSimpleOutcome(zone, zoneProgress, batter);
            } else if (hitKind == RESULT_HOME_RUN) {
                homeRuns++;
                chosenSlot = pickOutcome(zone, zoneProgress, batter);
                pendingSlot = rollTarget(chosenSlot);
                applyEffect(chosenSlot, pendingSlot);
            }
        }
    }

    private void applyEffect(int outcomeRow, int slotColumn) {
        int delta = 0;
        try {
            // Column 0 of the outcome row is the base distance; text that does not parse leaves it
            // 0.
            delta = Integer.parseInt(GameConfig.SCRIPT_TABLE[outcomeRow][0]);
        } catch (Exception err) {
            err.printStackTrace();
        }

        int disturbed = delta;
        // Adds 0 to 7 percent of the base, truncated: a base of 120 with a draw of 5 becomes 120 +
        // 6 = 126.
        disturbed += randomBelow(8) * disturbed / 100;
        // distance and longestDistance keep the value from before the script modifier below; only
        // the score gets the modified value.
        distance = disturbed;
        if (longestDistance < distance) {
            longestDistance = distance;
        }

        // A script is a two-character prefix and a number. The first character picks the target
        // ('o' means outs, anything else the score) and the second the operator +, -, *, x, X or
        // /, as in "o-1" or "s*3". A digit in the first or second place makes the number parse but
        // matches no operator, so nothing changes.
        if (slotColumn != -1) {
            String script = GameConfig.SCRIPT_TABLE[outcomeRow][slotColumn];
            String value = "";
            int rawValue = 0;
            int applies = 1;
            char largeMarker = '\0';
            char smallMarker = '\0';

            if (script.length() > 0) {
                largeMarker = script.charAt(0);
            }

            if (script.length() > 1) {
                smallMarker = script.charAt(1);
            }

            if (largeMarker >= '0' && largeMarker <= '9') {
                value = script;
            } else if (smallMarker >= '0' && smallMarker <= '9') {
                value = script.substring(1);
            } else {
                value = script.substring(2);
            }

            try {
                rawValue = Integer.parseInt(value);
            } catch (Exception err) {
                err.printStackTrace();
            }

            switch (largeMarker) {
                case 'o':
                    applies = 0;
                    break;
                default:
                    applies = 1;
                    break;
            }

            switch (smallMarker) {
                case '+':
                    if (applies != 0) {
                        disturbed += rawValue;
                    } else {
                        outs += rawValue;
                        // After each operator, outs are held within 0 to MAX_OUTS.
                        outs = outs > MAX_OUTS ? MAX_OUTS : outs;
                    }
                    message = "" + smallMarker + rawValue;
                    break;
                case '-':
                    if (applies != 0) {
                        disturbed -= rawValue;
                    } else {
                        outs -= rawValue;
                        outs = outs < 0 ? 0 : outs;
                    }
                    message = "" + smallMarker + rawValue;
                    break;
                case '*':
                case 'x':
                case 'X':
                    if (applies != 0) {
                        disturbed *= rawValue;
                    } else {
                        outs *= rawValue;
                        outs = outs > MAX_OUTS ? MAX_OUTS : outs;
                    }
                    message = "" + smallMarker + rawValue;
                    break;
                case '/':
                    if (applies != 0) {
                        disturbed /= rawValue;
                    } else {
                        outs /= rawValue;
                        outs = outs < 0 ? 0 : outs;
                    }
                    message = "" + smallMarker + rawValue;
                    break;
                default:
                    break;
            }

            // A matched operator turns the message into the operator and number, such as " *3", or
            // into " Free Out" when outs were changed.
            if (!message.equals("")) {
                if (applies != 0) {
                    message = " " + smallMarker + value;
                } else {
                    message = " Free Out";
                }
            }
        }
        addScore(disturbed);
    }


	/* ---- State/query API ---- */

    public int getChosenSlot() {
        return chosenSlot;
    }

    /**
     * Returns the same field as getChosenSlot.
     */
    public int getSelectedSlot() {
        return chosenSlot;
    }

    public int getHitKind() {
        return hitKind;
    }

    public int getPendingSlot() {
        return pendingSlot;
    }

    public int getPhase() {
        return phase;
    }

    public int getState() {
        return state;
    }

    public int getRunState() {
        return runState;
    }

    public int getStartState() {
        return startState;
    }

    /**
     * Returns the live array, so callers see later slot changes.
     */
    public int[] getSlotStates() {
        return slotStates;
    }

    public int getScore() {
        return score;
    }

    public int getDistance() {
        return distance;
    }

    public int getLongestDistance() {
        return longestDistance;
    }

    public String getMessage() {
        return message;
    }

    public int getHomeRuns() {
        return homeRuns;
    }

    public int getFlyOuts() {
        return flyOuts;
    }

    public int getOuts() {
        return outs;
    }

    public int getPitchType() {
        return pitchType;
    }

    public int getPitchSpeed() {
        return pitchSpeed;
    }


	/* ---- Reset/tuning API ---- */

    public void reset() {
        // Starts a new game in state 3, where onPressed accepts a press. distance,
        // longestDistance, message and slotDeadlines keep their values.
        phase = PHASE_READY;
        outs = 0;
        score = 0;
        homeRuns = 0;
        flyOuts = 0;
        state = STATE_DONE;
        hitKind = NONE_VALUE;
        slotStates = new int[15];
        slotStartTimes = new long[15];
        for (int i = 0; i < SLOT_COUNT; i++) {
            slotStartTimes[i] = Long.MIN_VALUE;
            slotStates[i] = TargetedSprite.getKindFlag(i);
        }
    }

    /**
     * Returns every sequence to its first state and marks the pitch and slot unset. begin must run
     * before the pitch state reaches 1, because pitchSpeed indexes PITCH_TIMES there.
     */
    public void resetTimers() {
        startTime = 0L;
        baseTime = 0L;
        runTime = 0L;

        pitchSpeed = MIN_INT_SENTINEL;
        pitchType = MIN_INT_SENTINEL;
        hitKind = NONE_VALUE;

        chosenSlot = MIN_INT_SENTINEL;
        pendingSlot = NO_SLOT;

        state = STATE_IDLE;
        stateDeadline = Long.MIN_VALUE;

        runState = RUN_IDLE;
        startState = STATE_IDLE;
    }


    /**
     * After the final increment, modes 1, 0 and 2 give 26, 36 and 16. Any other mode only adds 1
     * to the current radius, so 26 becomes 27.
     */
    public void adjustRadius(int mode) {
        switch (mode) {
            case 1:
                radius = 25;
                break;
            case 0:
                radius = 35;
                break;
            case 2:
                radius = 15;
                break;
            default:
                break;
        }
        radius++;
    }

    public void setBatter(int newBatter) {
        // Out-of-range indexes are ignored, and the static timing sums built in the constructor
        // are not rebuilt.
        if (newBatter > -1 && newBatter <= MAX_BATTER_INDEX) {
            batter = newBatter;
        }
    }

    public void setPlaying() {
        phase = PHASE_PLAYING;
    }

    public void setGameOver() {
        phase = PHASE_OVER;
    }

    public void addScore(int value) {
        score = score + value;
        score = score < 0 ? 0 : score;
    }

    public void addOut() {
        outs = outs + 1;
        // Game over fires only when outs land exactly on MAX_OUTS.
        if (outs == MAX_OUTS) {
            setGameOver();
        }
    }


	/* ---- Runtime progression ---- */

    public void advance(long elapsed) {
        // Each machine whose deadline is positive and behind clock + elapsed takes one step per
        // call; Long.MIN_VALUE and the initial 0 both mean no deadline. A step that leaves its
        // deadline in the past fires again on the next call.
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (slotDeadlines[i] > 0 && (clock + elapsed) > slotDeadlines[i]) {
                updateSlot(i);
            }
        }

        if (startDeadline > 0 && (clock + elapsed) > startDeadline) {
            stepStartSequence();
        }

        if (stateDeadline > 0 && (clock + elapsed) > stateDeadline) {
            stepState();
        }

        if (runDeadline > 0 && (clock + elapsed) > runDeadline) {
            stepRun();
        }
        // clock moves only after the checks, which already compared against the new time.
        clock += elapsed;
    }

    /**
     * Moving clock, baseTime and every positive deadline by the same amount keeps the time left on
     * each: a deadline 300 ahead of clock is still 300 ahead.
     */
    public void shiftTimers(long elapsed) {
        clock += elapsed;
        baseTime += elapsed;

        for (int i = 0; i < SLOT_COUNT; i++) {
            if (slotDeadlines[i] > 0) {
                slotDeadlines[i] += elapsed;
            }
        }
        if (stateDeadline > 0) {
            stateDeadline += elapsed;
        }

        if (runDeadline > 0) {
            runDeadline += elapsed;
        }

        if (startDeadline > 0) {
            startDeadline += elapsed;
        }
    }

	/* ---- Internal slot/state machine ---- */

    private void updateSlot(int slot) {
        // Case 1 with lane 0 only clears the deadline, leaving the slot at 1.
        switch (slotStates[slot]) {
            case 0:
                slotStates[slot] = nextSlotStates[slot];
                nextSlotStates[slot] = STATE_ACTIVE;
                slotDeadlines[slot] = Long.MIN_VALUE;
                break;
            case 1:
                if (GameConfig.LANES[slot] == 2) {
                    slotStates[slot] = STATE_ACTIVE;
                    nextSlotStates[slot] = STATE_ACTIVE;
                    slotDeadlines[slot] = Long.MIN_VALUE;
                } else if (GameConfig.LANES[slot] == 1) {
                    slotStates[slot] = nextSlotStates[slot];
                    nextSlotStates[slot] = STATE_IDLE;
                    slotDeadlines[slot] = (slotStartTimes[slot] + GameConfig.DURATIONS[slot]);
                } else {
                    slotDeadlines[slot] = Long.MIN_VALUE;
                }
                break;
            case 2:
                slotStates[slot] = nextSlotStates[slot];
                nextSlotStates[slot] = STATE_ACTIVE;
                slotDeadlines[slot] = (slotStartTimes[slot] + GameConfig.DURATIONS[slot]);
                break;
            default:
                break;
        }
    }

    private void stepStartSequence() {
        // 0 goes to 1 with a deadline 750 after startTime, 1 goes to 2 with one 1500 after it, and
        // 2 goes back to 0 with none.
        switch (startState) {
            case 0:
                startState = STATE_ACTIVE;
                startNext = STATE_WAIT;
                startDeadline = startTime + 750L;
                break;
            case 1:
                startState = startNext;
                startNext = STATE_IDLE;
                startDeadline = startTime + 750L + 750L;
                break;
            case 2:
                startState = startNext;
                startNext = STATE_ACTIVE;
                startDeadline = Long.MIN_VALUE;
                break;
            default:
                break;
        }
    }

    private void stepState() {
        int prevState = state;

        // state runs 0 to 8. 0 to 2 carry the pitch and 3 is a pitch that ended unhit. 5 and 6 are
        // a fly-out and a home run in flight, 4 waits for onPressed, and 7 and 8 hold after a
        // press before going back to 0.
        switch (state) {
            case 0:
                state = STATE_ACTIVE;
                nextState = STATE_WAIT;
                stateDeadline = baseTime;
                break;
            case 1:
                state = STATE_WAIT;
                stateDeadline = (baseTime + GameConfig.PITCH_TIMES[pitchSpeed]);
                nextState = STATE_DONE;
                break;
            case 2:
                // The old deadline is kept, so after moving to 3 the next advance call runs case 3
                // as well.
                state = nextState;
                break;
            case (STATE_DONE + 0):
                // A pitch that reached 3 unhit counts as a strike-out and an out, then falls
                // through to clear the deadline. The state stays 3 until onPressed.
                hitKind = 0;
                addOut();
            case (STATE_DONE + 1):
                stateDeadline = Long.MIN_VALUE;
                nextState = STATE_DONE + 4;
                break;
            case (STATE_DONE + 2):
                // A fly-out adds its out when the flight deadline passes and falls through to case
                // 6, which moves to nextState, 4.
                addOut();
            case (STATE_DONE + 3):
                state = nextState;
                stateDeadline = Long.MIN_VALUE;
                nextState = STATE_DONE + 1;
                break;
            case (STATE_DONE + 4): // 7
                state = (STATE_DONE + 4) + 1;
                stateDeadline = (pressTime + GameConfig.PITCH_TIMES[0] + 1);
                nextState = STATE_IDLE;
                break;
            case (STATE_DONE + 4) + 1:
                state = nextState;
                stateDeadline = Long.MIN_VALUE;
                nextState = STATE_IDLE;
                break;
            default:
                break;
        }
    }

    private void stepRun() {
        switch (runState) {
            case 0:
                // A non-positive runTime leaves the run sequence idle with no deadline.
                if (runTime > 0) {
                    runState = RUN_ACTIVE;
                    nextRunState = RUN_DONE;
                    runDeadline = (runTime + 750L);
                } else {
                    runDeadline = Long.MIN_VALUE;
                }

                // During the swing window, a fly-out or a home run replaces the pitch deadline
                // with a flight deadline looked up by chosenSlot. A strike-out keeps the pitch
                // deadline, so the pitch runs on to state 3.
                if (state == STATE_WAIT) {
                    switch (getHitKind()) {
                        case RESULT_FLY_OUT:
                            state = STATE_DONE + 2;
                            stateDeadline = runTime + HALF_WINDOW + GameConfig.FLY_OUT_TIMES[getChosenSlot()];
                            nextState = STATE_DONE + 1;
                            break;
                        case RESULT_HOME_RUN:
                            state = STATE_DONE + 3;
                            stateDeadline = (runTime + HALF_WINDOW + GameConfig.TIME_LIMITS[getChosenSlot()]);
                            nextState = STATE_DONE + 1;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                runState = nextRunState;
                nextRunState = RUN_IDLE;
                // Case 1 moves to 2 with a deadline 1500 after runTime, and case 2 goes back to 0.
                runDeadline = runTime + 750L + 750L;
                break;
            case 2:
                runState = nextRunState;
                nextRunState = RUN_ACTIVE;
                runDeadline = Long.MIN_VALUE;
                break;
            default:
                break;
        }
    }



    private long startTime;
    private long baseTime;
    private long runTime;
    /**
     * One start time per slot, set by applyResult; updateSlot measures deadlines from it.
     */
    private long[] slotStartTimes;

    private int pitchSpeed;
    private int pitchType;
    private int batter;
    private int hitKind;
    private int chosenSlot;
    /**
     * Target column from rollTarget, or NO_SLOT.
     */
    private int pendingSlot;
    private int phase;
    private int outs;
    private int score;
    private int homeRuns;
    private int distance;
    private int longestDistance;
    private int flyOuts;
    private String message;

    private int state;
    private int runState;
    private int startState;
    private int[] slotStates;
    private int nextState;
    private int nextRunState;
    private int startNext;

    private long stateDeadline;
    private long runDeadline;
    private long startDeadline;
    /**
     * Zero until a slot is first armed; advance skips non-positive deadlines.
     */
    private long[] slotDeadlines = new long[15];
    /**
     * Time base for advance, so callers must pass every time on the same scale.
     */
    private long clock;
    private long pressTime;
    private int[] nextSlotStates;

    /**
     * Empty hook that applyResult calls after a slot changes.
     */
    public static void onFrame(boolean isTg) {}

}
