/*
 * Sprite whose kind, 0 to 14, selects its image name and frame count here and its per-frame
 * positions in GameConfig's ORIGIN tables. Kinds 6 and 8 record hits per frame and draw every hit
 * frame until setPhase(0) clears them. Every other kind shows one frame, chosen by setTarget.
 * Images must be loaded before setTarget has any effect.
 */
package SeldeRa;

import javax.microedition.lcdui.Graphics;

public class TargetedSprite extends AssetLoader
{
	public static final int
		KIND_ZERO			= 0,
		KIND_ONE			= 1,
		KIND_TWO			= 2,
		KIND_FIFTEEN		= 15,
		KIND_NONE			= -1,
		KIND_TWO_ALT		= 2,
		KIND_THREE			= 3,
		KIND_FIVE			= 5,
		KIND_SIX			= 6,
		KIND_SEVEN			= 7,
		KIND_EIGHT			= 8,
		KIND_NINE			= 9,
		KIND_ELEVEN			= 11,
		KIND_TWELVE			= 12,
		KIND_THIRTEEN		= 13,
		KIND_FOURTEEN		= 14;
	
	/**
	 * Empty names mark kinds 0, 1, 4 and 10, which have zero frames and load no images.
	 */
	public static final String[]
		IMAGE_NAMES		=
			{   
				"",		"",		"t_b",	"t_m",	"",		"t_l_l",
				"t_w",	"t_l_c",
				"t_w",	"t_l_r", "",	"t_g",	"t_s",	"t_f",	"t_j"
				};
	
	
	public static final int[]
			FRAME_COUNTS	=
				{   
					0,	0,	5,	1,	0,	1,	4,	1,	2,	1,	0,	3,	2,	1,	1
					};
	
	private int kind;
	private int[] hitFlags;
	

	public TargetedSprite( int textureKind )
	{
		this.kind = textureKind;
		this.initialState = getKindFlag(this.kind);
		this.state = this.initialState;
		// One flag per frame; kinds with no frames get an empty array.
		hitFlags = new int[ FRAME_COUNTS[ this.kind ] ];
		clearHits();
	}
	
	public void loadImages()
	{
		if( IMAGE_NAMES[ this.kind ] == null || IMAGE_NAMES[ this.kind ].equals("") )
			return;

		this.images = AssetLoader.loadFrames( FRAME_COUNTS[ kind ], IMAGE_NAMES[ this.kind ]);
	}
	
	public void unloadImages()
	{
		this.images = null;
	}
	
	public void draw( Graphics graphics )
	{
		if( this.kind == KIND_SIX || this.kind == KIND_EIGHT )
		{
			for( int i = 0; i < this.hitFlags.length; i++ )
			{
				if( hitFlags[i] != 0 )
				{
					this.dirty	= true;
					this.frame		= i;
					// Places each hit frame at its origin plus half the frame size, and sets dirty
					// only around that one draw.
					this.x	= GameConfig.ORIGIN_X[ this.kind ][ this.frame ] +
										( this.images[ this.frame ].getWidth() / 2 );
					this.y	= GameConfig.ORIGIN_Y[ this.kind ][ this.frame ] +
										( this.images[ this.frame ].getHeight() / 2 );
					super.draw( graphics );
				}
				this.dirty = false;
			}
		}
		else
		{
			super.draw( graphics );
		}
	}
	
	
	public void setTarget( int target )
	{
		if( this.images != null )
		{
			if( this.kind == KIND_SIX || this.kind == KIND_EIGHT )
			{
				if( target != TargetedSprite.KIND_NONE )
				{
					// target is a frame index and must be below the kind's frame count.
					this.hitFlags[ target ] = 1;
				}
			}
			else if( target != TargetedSprite.KIND_NONE )
			{
				this.frame	= target;
				x	= GameConfig.ORIGIN_X[ this.kind ][ this.frame ] +
							( this.images[ this.frame ].getWidth() / 2 );
				y	= GameConfig.ORIGIN_Y[ this.kind ][ this.frame ] +
							( this.images[ this.frame ].getHeight() / 2 );
			}
		}
	}
	

    public static int[] buildLookupTable()
    {
        // Fifteen matches the length of IMAGE_NAMES and FRAME_COUNTS.
        final int total = 15;
        final int[] flags = new int[total];
        for (int index = 0; index < total; index++)
        {
            flags[index] = getKindFlag(index);
        }
        return flags;
    }
    
    private void clearHits()
    {
        int index = 0;
        while (index < this.hitFlags.length)
        {
            this.hitFlags[index] = 0;
            index++;
        }
    }
    
    public void setPhase( final int phase )
    {
        // 6 and 8 are KIND_SIX and KIND_EIGHT; a phase of 0 wipes their hits before the base class
        // handles the phase.
        if ( (this.kind == 6 || this.kind == 8) && phase == 0 )
        {
            clearHits();
        }
        super.setPhase(phase);
    }
    
    public static int getKindFlag(final int index)
    {
        // Returns 1 only for kinds 2 and 11 and 0 for every other index; the result becomes each
        // sprite's initial state.
        switch (index)
        {
            case 2:
            case 11:
            {
                return 1;
            }
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 14:
            {
                return 0;
            }
            default:
            {
                return 0;
            }
        }
    }
 

}
