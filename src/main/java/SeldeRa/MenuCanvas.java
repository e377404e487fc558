/*
 * Full-screen menu that paints a logo and a centred list of items, highlights the selected item in
 * yellow with an arrow beside it, and moves the selection with up and down. The static part is
 * rendered once into an off-screen image on the first paint and reused after that. Later paints
 * only redraw the previous and selected items and the arrow on top of it. The select command
 * reports the selected index to the midlet; any other command is passed on to the midlet's
 * commandAction.
 */
package SeldeRa;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas implements CommandListener {

	private Image					backBuffer		= null;
	private Image					logoImage		= null;
	private Image					arrowImage		= null;
	private Command					firstCommand;
	private Command					selectCommand;
	private int						previousIndex;
	private int						selectedIndex;
	private SeldeRaMidlet			midlet;
	private int						lineHeight;
	private int						textX;
	private int						textY;
	private String[] 				items			= null;

	public MenuCanvas(
					  String[] items,
					  Image logo_image,
					  Image arrow_image,
					  Command first_command,
					  Command select_command,
					  SeldeRaMidlet midlet,
					  int selected_index		)
	{
		this.items			= items;
		logoImage			= logo_image;
		arrowImage			= arrow_image;
		firstCommand		= first_command;
		selectCommand		= select_command;
		this.midlet			= midlet;
		selectedIndex		= selected_index;
		previousIndex		= selected_index;

		addCommand( firstCommand );
		addCommand( selectCommand );
		setCommandListener( this );
	}
	
	
	public void paint( Graphics graphics )
	{
		// lineHeight, textX and textY are computed only here, so they and the buffer reflect the
		// canvas size and the items at the time of the first paint.
		if( this.backBuffer == null )
		{
			Image		buffer			= Image.createImage( getWidth(), getHeight() );
			Graphics	bufferGraphics	= buffer.getGraphics();
			int			maxWidth		= 0;
	
			Font font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE );
			bufferGraphics.setFont( font );
			lineHeight			= font.getHeight();
			int totalTextHeight	= lineHeight * items.length;
			textX				= getWidth() / 3;
			for( int i = 0; i < items.length; i++ )
			{
				maxWidth = Math.max( font.stringWidth( items[ i ] ), maxWidth );
			}
			// The items are drawn centred, so textX only places the arrow. Example: a width of 180
			// gives textX 60; if the widest item is 150 pixels, 150 > 120, so textX becomes the
			// larger of the arrow width plus 2 and 30.
			if( maxWidth > (getWidth() - textX) )
			{
				textX = Math.max( arrowImage.getWidth() + GameConfig.TWO_CODE, getWidth() - maxWidth );
			}


			bufferGraphics.setColor( GameConfig.COLOR_BLACK ); 
			bufferGraphics.fillRect( GameConfig.ZERO_OPTION, GameConfig.ZERO_OPTION, getWidth(), getHeight() );
			bufferGraphics.setColor( GameConfig.COLOR_WHITE );
			bufferGraphics.drawImage( logoImage, getWidth() / GameConfig.TWO_CODE, GameConfig.ZERO_OPTION, Graphics.HCENTER | Graphics.TOP );


			// Centres the item block in the space below the logo. Example: height 200, logo 80 and
			// four 20-pixel lines give 60 + 80 - 40 = 100, so the block spans 100 to 180, centred
			// on 140, the middle of 80..200.
			textY = (getHeight() - logoImage.getHeight()) / 2;
			textY += logoImage.getHeight();
			textY -= totalTextHeight / 2;

			bufferGraphics.setColor( GameConfig.COLOR_WHITE );
			for( int i = 0; i < items.length; i++ )
			{
				bufferGraphics.drawString(
											items[ i ],
											( getWidth() / GameConfig.TWO_CODE),
											(textY + (lineHeight * i)),
											Graphics.HCENTER | Graphics.TOP	);
			}
			
			// Image.createImage(Image) yields an immutable copy, which is what later paints reuse.
			backBuffer = Image.createImage( buffer );
		}
		if( backBuffer != null )
		{
			graphics.drawImage( backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP );

			graphics.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE ) );
			graphics.setColor( GameConfig.COLOR_WHITE );
			graphics.drawString(
								items[ previousIndex ],
								( getWidth() / GameConfig.TWO_CODE),
								(textY + (lineHeight * previousIndex  )),
								Graphics.HCENTER | Graphics.TOP	);

			graphics.setColor(GameConfig.COLOR_YELLOW);
			graphics.drawString(
								items[ selectedIndex ],
								( getWidth() / GameConfig.TWO_CODE),
								(textY + (lineHeight * selectedIndex  )),
								Graphics.HCENTER | Graphics.TOP	);
		}
		
		if( arrowImage != null )
		{
			// The arrow is anchored by its right edge, so taking at least the arrow's width keeps
			// its left edge on screen; it is centred vertically on the selected line.
			graphics.drawImage(
								arrowImage,
								Math.max( textX - 10, arrowImage.getWidth() ),
								textY + (lineHeight / GameConfig.TWO_CODE) + selectedIndex * lineHeight,
								Graphics.RIGHT | Graphics.VCENTER	);
		}
	}


	protected void keyPressed( int keyCode )
	{
		switch( getGameAction( keyCode ) )
		{
			case UP:
				if( selectedIndex > 0 )
				{
					previousIndex = selectedIndex;
					selectedIndex--;
					repaint();
					serviceRepaints();
				}
				break;
			case DOWN:
				// The selection stays between 0 and items.length - 1; serviceRepaints completes
				// the repaint before the handler returns.
				if( selectedIndex < items.length - GameConfig.ONE_COUNT )
				{
					previousIndex = selectedIndex;
					selectedIndex++;
					repaint();
					serviceRepaints();
				}
				break;
		}
	}
    
    

	public void commandAction( Command command, Displayable displayable )
	{
		if( command == selectCommand )
		{
			midlet.handleMenuChoice( selectedIndex );
		}
		else
		{
			midlet.commandAction( command, displayable );
		}
	}

}
