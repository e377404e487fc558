/*
 * Shared static constants and tables read by the drawing classes: colours, small integers used as
 * offsets, divisors and indices, screen coordinates for the score digits, and tables keyed by
 * sprite kind. ORIGIN_X and ORIGIN_Y are indexed first by a TargetedSprite kind and then by frame.
 * For every kind, the row length equals that kind's FRAME_COUNTS entry, with a single -10
 * placeholder where the count is zero. Several other arrays also have fifteen rows or entries, the
 * same as the kind tables. Fields declared without final, such as UNIT_STATS, TARGET_WEIGHTS and
 * TIME_LIMITS, can be reassigned or edited at runtime.
 */
package SeldeRa;

public class GameConfig
{
	public static final int
		ZERO_FRAME			= 0,
		COLOR_WHITE			= 0xFFFFFF,
		COLOR_BLACK			= 0,
		COLOR_WHITE_ALT		= 0xFFFFFF,
		TEN					= 10,
		ZERO_INDEX			= 0,
		ZERO_OPTION			= 0x00,
		COLOR_YELLOW		= 0xFFFF00,
		COLOR_WHITE_SOFT	= 0xFFFFFF,
		ZERO_MODE			= 0,
		ONE_STATE			= 1,
		SIXTEEN_SIZE		= 16,
		ZERO_SCORE			= 0,
		ONE_COUNT			= 1,
		ZERO_LEVEL			= 0,
		FIVE_COUNT			= 5;

	public static final int[] CARD_COLORS = {	ZERO_MODE,	ZERO_LEVEL	};

	public static final int
		COLOR_WHITE_TEXT	= 0xFFFFFF,
		ZERO_SLOT			= 0x00,
		ZERO_KEY			= 0,
		ZERO_TIMER			= 0,
		ZERO_OFFSET			= 0,
		FIVE_GAP			= 5,
		ZERO_GAP			= 0,
		ZERO_STATE			= 0,
		SIXTEEN_COUNT		= 16,
		ZERO_CODE			= 0,
		ONE_MODE			= 1,
		TWO_CODE			= 2,
		THREE_CODE			= 3,
		FOUR_CODE			= 4,
		FIVE_CODE			= 5,
		SIX_CODE			= 6,
		SEVEN_CODE			= 7,
		TWENTY_ONE			= 21,
		TWENTY_TWO			= 22,
		TWENTY_SIX			= 26;

	/**
	 * Two rows of 27 columns; the first column holds the row's own index, 0 and 1.
	 */
	public static int UNIT_STATS[][] =
	{
				{       0,  10,  100,100,100, 25,  30,  0,  0,  55,   55,   0,   45, 45, 45, 45, 45, 0, 35, 35, 35, 35,	3,  3,  3,  3,  3	},
				{       1,  20,  100,100,100, 25,  70,  0,  0,  60,   60,   0,	 80, 80, 80, 80, 80, 0, 70, 70, 70, 70,	8,  8,  8,  8,  8	},
	};
	
	/**
	 * Not final. STAT_POWER, STAT_SKILL and STAT_LUCK take the values 0 to 2, one per column of
	 * BATTER_STATS, and each cell holds one of the LEVEL_ values.
	 */
	public static int
		STAT_POWER	= 0,		STAT_SKILL	= 1,		STAT_LUCK	= 2,
		LEVEL_LOW	= 0,		LEVEL_MED	= 1,		LEVEL_HIGH	= 2,
		BATTER_STATS[][] =	{	{	LEVEL_HIGH,	LEVEL_MED,	LEVEL_LOW },
								{	LEVEL_LOW,	LEVEL_HIGH,	LEVEL_MED	},
							};
	
	
	/**
	 * Fifteen rows, each starting with 0. The entries after that add up to 100 in every row except
	 * rows 0, 1, 4 and 10, where they add up to 0.
	 */
	public static int TARGET_WEIGHTS[][] =
		{
					{ 0,     0	},
					{ 0,     0	},
					{ 0,     100},
					{ 0,     100},
					{ 0,     0	},
					{ 0,     100},
					{ 0,     25, 25,      25,   25 },
					{ 0,     100},
					{ 0,     50, 50, },
					{ 0,     100},
					{ 0,     0		},
					{ 0,     100},
					{ 0,     100},
					{ 0,     100},
					{ 0,     100},
		};
	
	public static final int EIGHT = 8;
	
	/**
	 * Fifteen rows of strings; the first element of each row is a decimal number written as text,
	 * followed by one to four short entries.
	 */
	public static String SCRIPT_TABLE[][] =
		{	{	"600",	"0",			},	{	"600",	"0",			},
			{	"600",  "s+1000",	"s+1000",	"s+1000",	"s+1000"	},	
			{	"600",	"sX4",			},	{	"600",	"s0",			},
			{	"450",	"sX3",			},	{	"450",	"s+100",	"s+100",	"s+100",	"s+100"	},
			{	"450",	"sX2",			},	{	"450",	"s+100",	"s+100"	},
			{	"450",	"sX3",			},	{	"350",	"0",			},
			{	"350",	"s+300",		},	{	"350",	"o-1",		},
			{	"350",	"s+200",		},	{	"350",	"sX2"			}	};
	
	public static int[] TIME_LIMITS =
		{	2500,	2300,	2100,	2300,	2500,	2100,	1900,	1700,	1900,	2100,	1900,	1700,	1500,	1700,	1900	};
	
	public static int[] FLY_OUT_TIMES = {	800,	600,	400,	600,	800	};
	
	public static final int[] LANES =
		{	2,	2,	0,	1,	2,	2,	1,	2,	1,	2,	2,	0,	0,	1,	2	};
	
	public static final int ONE_LEVEL = 1;
	
	public static final int[] PITCH_TIMES = {	1500,	2000	};
	
	public static final int
		THIRTY_FIVE			= 35,
		TWENTY_FIVE			= 25,
		FIFTEEN				= 15,
		TWENTY_FIVE_ALT		= 25,
		FIFTY_FIVE			= 55,
		DELAY_FIRST			= 750,
		DELAY_SECOND		= 750,
		DELAY_THIRD			= 750,
		DELAY_FOURTH		= 750;
	
	/**
	 * Fifteen entries, like TIMEOUTS, with Long.MIN_VALUE in the slots that hold no positive
	 * value.
	 */
	public static final long[] DURATIONS =
		{	Long.MIN_VALUE,	Long.MIN_VALUE,	1500L,	2000L,	Long.MIN_VALUE,	Long.MIN_VALUE,	60000L,	Long.MIN_VALUE,
			60000L,	Long.MIN_VALUE,	Long.MIN_VALUE,	750L,	1000L,	750L,	Long.MIN_VALUE	};
	
	public static final int TWO_LIMIT = 2;

	public final static boolean
		USE_MEXEL_ARRAY = true, USE_MEXEL_ARRAY_ALT = true;
	
	public static final int TWENTY = 20;
	
	public static final long
		SECOND			= 1000L,
		ONE_SECOND		= 1000L;
	
	public static final long[] TIMEOUTS =
		{	Long.MIN_VALUE,	Long.MIN_VALUE,	1500L,	Long.MIN_VALUE,	Long.MIN_VALUE,	Long.MIN_VALUE,	Long.MIN_VALUE,	Long.MIN_VALUE,
			Long.MIN_VALUE,	Long.MIN_VALUE,	Long.MIN_VALUE,	1000L,	1000L,	1000L,	Long.MIN_VALUE	};
	
	/**
	 * TEXT_X_0, TEXT_Y_0, NEAR_X and SCENE_Y give the ones-digit positions that ScoreDisplay uses
	 * for its three numbers.
	 */
	public static final int
		SPEED_MENU			= 1500,
		SIXTY_FRAME			= 0x003c,
		NEAR_X				= 66,
		NEAR_Y				= 45,
		TEXT_X_0			= 94,
		TEXT_Y_0			= 45,
		SCENE_X				= 94,
		SCENE_Y				= 55;
	
	public static final int CELL_X	[]	= { 52	, 98	};
	public static final int CELL_Y	[]	= { 95	, 93	};
	public static final int POS_X	[]	= { 78	, 71	};
	public static final int POS_Y	[]	= { 82	, 82	};
	
	public static final int[][] ORIGIN_X =
		{	{ -10 },	{ -10 },	{ 64, 64, 64, 64, 64 },	{ 98 },	{ -10 },	{ 6 },	{ 39, 50, 39, 50 },	{ 66 },
			{ 101, 112 },	{ 124 },	{ -10 },	{ 18, 18, 18 },	{ 54, 54 },	{ 100 },	{ 105 }	};
	
	public static final int[][] ORIGIN_Y =
		{	{ -10 },	{ -10 },	{ 7, 7, 7, 7, 7 },	{ 10 },	{ -10 },	{ 20 },	{ 22, 22, 34, 34 },	{ 37 },
			{ 37, 37 },	{ 20 },	{ -10 },	{ 46, 46, 46 },	{ 31, 31 },	{ 62 },	{ 42 }	};
	
	/**
	 * Each row is a flat list of x,y pairs, so every row has an even length; there are fifteen
	 * rows.
	 */
	public static final int[][] HITBOX_POINTS =
		{	{ 7, 5 },	{ 52, 7 },	{ 82, 11, 65, 15 },	{ 100, 26, 111, 19 },	{ 143, 9 },	{ 7, 41, 13, 33 },
			{ 47, 31, 41, 25, 52, 25, 41, 37, 52, 37 },	{ 83, 41, 76, 37 },	{ 109, 41, 103, 40, 114, 40 },
			{ 142, 41, 135, 32 },	{ 5, 68 },	{ 37, 70, 33, 62 },	{ 71, 66, 68, 48 },	{ 117, 71, 105, 62 },
			{ 132, 61, 122, 52 }	};
	
	public static final int[][] PATH_POINTS =
		{	{ 4, 82 },	{ 33, 80 },	{ 85, 80 },	{ 116, 82 },	{ 144, 82 }	};
	
	public static final int
		TOP_X				= 73,
		TOP_Y				= 72,
		MIDDLE_X			= 73,
		MIDDLE_Y			= 117,
		BOTTOM_X			= 73,
		BOTTOM_Y			= 141,
		LEFT_X				= 45,
		LEFT_Y				= 116;
	
	public static final int[] OFFSETS = {	10,	0,	-10	};
}
