/*
 * Draws three integers with digit images cut from vertical strips, the first two from frame 1 and
 * the third from frame 0. It redraws only after a value changes or requestRedraw is called. Each
 * number is laid out right to left from a fixed ones-digit position, using the inherited x, y,
 * offsets and frame.
 */
package SeldeRa;

import javax.microedition.lcdui.Graphics;

public class ScoreDisplay extends AssetLoader
{
	public static final int
		DIGIT_FRAMES			= 2;
	public static final String
		DIGIT_IMAGE_NAME		= "n";
	
	protected boolean	redrawNeeded	= true;
	private	int			primaryValue	= 0;
	private	int			secondaryValue	= 0;
	private	int			tertiaryValue	= 0;
	
	
	public ScoreDisplay()
	{
		this.initialState	= 1;
		this.state	= this.initialState;
	}
	
	
	public void loadImages()
	{
		this.images = AssetLoader.loadFrames( DIGIT_FRAMES, DIGIT_IMAGE_NAME );
	}


	public void unloadImages()
	{
		this.images = null;
	}
	
	
	public boolean isRedrawNeeded()
	{
		return this.redrawNeeded;
	}
	
	
	public void requestRedraw()
	{
		this.redrawNeeded = true;
	}
	
	
	/**
	 * Only a real change sets the flag, so passing the same values every tick causes no redraw.
	 */
	public void setValues( int primaryValue, int secondaryValue, int tertiaryValue )
	{
		if( this.primaryValue != primaryValue )
		{
			this.primaryValue	= primaryValue;
			this.redrawNeeded	= true;
		}
		if( this.secondaryValue != secondaryValue )
		{
			this.secondaryValue = secondaryValue;
			this.redrawNeeded	= true;
		}
		if( this.tertiaryValue != tertiaryValue	)
		{
			this.tertiaryValue	= tertiaryValue;
			this.redrawNeeded	= true;
		}
	}

	
	public void draw( Graphics graphics )
	{
		if( this.redrawNeeded )
		{
			this.frame	= GameConfig.ONE_COUNT;
			this.x	= GameConfig.TEXT_X_0;
			this.y	= GameConfig.TEXT_Y_0;
			this.drawNumber( graphics, this.primaryValue   );
			// The second number shares the first number's row, at NEAR_X.
			if( this.secondaryValue < GameConfig.TEN )
			{
				this.x	= GameConfig.NEAR_X;
				this.y	= GameConfig.TEXT_Y_0;
				this.drawNumber( graphics, this.secondaryValue	 );
			}

			this.frame	= GameConfig.ZERO_FRAME;
			this.x	= GameConfig.TEXT_X_0;
			this.y	= GameConfig.SCENE_Y;
			this.drawNumber( graphics, this.tertiaryValue	  );
			
			this.redrawNeeded = false;
		}
	}
	

	/**
	 * digitPlace 5 is the hundred-thousands place and 0 the ones place, so at most six places are
	 * drawn. Example: 407 skips 100000 down to 1000, then draws 4 at place 2, 0 at place 1 and 7
	 * at place 0.
	 */
	private void drawNumber( Graphics graphics, int n )
	{
		int i = 0;
		int factor = 100000;
		int xIdx = 5;
		
		if( n < GameConfig.ZERO_SCORE )
		{
			// Passes digit -1, which drawDigit ignores, so a negative number appears as its
			// magnitude.
			this.drawDigit( graphics, GameConfig.ZERO_MODE - GameConfig.ONE_COUNT, xIdx );
		}

		int abs = Math.abs( n );
		int remaining = abs;
	
		for( ; factor > 0;  factor = factor/10 )
		{
			// leading zeros are skipped, the ones place is always drawn
			if( abs >= factor || factor < 10 )
			{
				int digit = remaining/factor;
				remaining = remaining%factor;
				this.drawDigit( graphics, digit, xIdx );
			}
			xIdx--;
		}
	}

	
	private void drawDigit( Graphics graphics, int digit, int digitPlace )
	{
		if( this.images == null || digit < 0 )
			return;
		int oldWidth = graphics.getClipWidth();
		int oldHeight = graphics.getClipHeight();
		int oldX = graphics.getClipX();
		int oldY = graphics.getClipY();
		// the frame is a vertical strip of ten digits; clip to the wanted one
		graphics.setClip(
							this.x - ((this.images[this.frame].getWidth() + 1 )* digitPlace) + this.offsetX,
							this.y + this.offsetY,
							this.images[this.frame].getWidth() + 1 ,
							this.images[this.frame].getHeight() / 10 );

		// Each place moves one digit width plus 1 to the left. Shifting the strip up by digit
		// times a tenth of its height lines the wanted digit up with the clip: with a 100-pixel
		// strip, digit 7 is drawn 70 pixels above y.
		graphics.drawImage(
							this.images[ this.frame],
							this.x				    +
								( -(this.images[ this.frame ].getWidth() + GameConfig.ONE_COUNT) * digitPlace) + this.offsetX,
							this.y - this.images[ this.frame].getHeight() / 10 * digit  + this.offsetY,
							Graphics.LEFT | Graphics.TOP	);
		graphics.setClip( oldX, oldY, oldWidth, oldHeight );	
	}
}
