/*
 * Canvas with two modes, picked by the constructor. With text, it word-wraps the text to the
 * canvas width, puts the title first, and shows one page of lines, chosen by the constructor or by
 * setPage. Otherwise it shows an optional image and string lines, both centred, on black, or on
 * white when there are no lines. In either mode, key events are turned into game actions and
 * passed to the KeyHandler set by setKeyListener, if one is set.
 */
package SeldeRa;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PagedTextCanvas extends Canvas {

	private Image		image			= null;
	private Font		font			= null;
	private String		text			= null;
	private String[]	lines			= null;
	private Vector		wrappedLines	= null;
	private KeyHandler	keyListener		= null;
	private int			currentPage		= 0;
	private int			linesPerPage	= 0;
	private int			imageHeight		= 0;
	private int			lineHeight		= 0;
	
	
	public PagedTextCanvas(){}


	public PagedTextCanvas( ScreenManager screenManager, String title, String text, int startPage)
	{
		this.text = text;
		if (this.text != null)
		{
			// Measures with the default font of an off-screen Graphics, because the canvas offers
			// no Graphics outside paint.
			Font font = Image.createImage(getWidth(), getHeight()).getGraphics().getFont();

			wrappedLines = this.wrapText(this.text, font);
			wrappedLines.insertElementAt(title, 0);

			this.lineHeight = font.getHeight();
			// A page holds as many whole lines as fit the canvas height, and the title counts as
			// one of those lines.
			this.linesPerPage = this.getHeight() / this.lineHeight;
			this.currentPage = startPage;
		}
	}
	
	
	public PagedTextCanvas( Image image, String[] lines )
	{
		this.image	= image;
		if( this.image != null )
			imageHeight	= this.image.getHeight();
		this.lines	= lines;
	}


	public int getPageCount()
	{
		// Ceiling division: 25 lines at 10 per page give (25 + 9) / 10 = 3 pages. linesPerPage
		// stays 0 unless the text constructor got non-null text, so the other modes report 0
		// pages.
		if (this.linesPerPage > 0)
			return (this.wrappedLines.size() + linesPerPage - 1) / linesPerPage;
		else
			return 0;
	}


	public void setPage( int pageIndex )
	{
		this.currentPage = pageIndex;
	}


	public void setImage( Image image )
	{
		this.image = image;
		if( this.image != null )
			this.imageHeight = this.image.getHeight();
	}
	
	
	public void paint( Graphics graphics )
	{
		if (this.text == null)
		{
			if( this.lines == null )
				graphics.setColor( GameConfig.COLOR_WHITE );
			else
				graphics.setColor( GameConfig.COLOR_BLACK );
			graphics.fillRect( GameConfig.ZERO_OPTION, GameConfig.ZERO_OPTION, getWidth(), getHeight() );
			
			if( this.image != null )
				graphics.drawImage( this.image, getWidth() / GameConfig.TWO_CODE, getHeight() / GameConfig.TWO_CODE, Graphics.VCENTER | Graphics.HCENTER );
			
			if( this.lines != null )
			{
				graphics.setColor( GameConfig.COLOR_WHITE );
				int lineHeight	= graphics.getFont().getHeight();
				int totalHeight	= lineHeight * this.lines.length;
				for( int line = 0; line < this.lines.length; line++ )
				{
					graphics.drawString(
										this.lines[ line ],
										this.getWidth() / GameConfig.TWO_CODE,
										(this.getHeight() / GameConfig.TWO_CODE) - (totalHeight	/ GameConfig.TWO_CODE) + (lineHeight * line),
										Graphics.HCENTER | Graphics.TOP			);
				}
			}
		
		}
		else
		{
			graphics.setColor( GameConfig.COLOR_BLACK );
			graphics.fillRect( GameConfig.ZERO_OPTION, GameConfig.ZERO_OPTION, getWidth(), getHeight() );
			
			graphics.setColor( GameConfig.COLOR_WHITE );
			
			// Starts at currentPage * linesPerPage and stops after one page or at the last line,
			// so a page past the end draws blank. The BOTTOM anchor at lineHeight * (r + 1) puts
			// row r between r and r + 1 line heights from the top.
			for(int r = 0; r < this.wrappedLines.size() && r < this.linesPerPage && ((this.currentPage * this.linesPerPage) + r < this.wrappedLines.size()); r++)
			{
				graphics.drawString(
									(String)this.wrappedLines.elementAt((this.currentPage * this.linesPerPage) + r),
									GameConfig.ZERO_OPTION,
									this.lineHeight * (r + GameConfig.ONE_COUNT),
									Graphics.BOTTOM | Graphics.LEFT			);
			}
		}
	}
	
	
	public void setKeyListener( KeyHandler lstn )
	{
		this.keyListener = lstn;
	}


	protected void keyPressed( int keyCode )
	{
		if( this.keyListener != null )
			this.keyListener.keyPressed( this.getGameAction( keyCode ) );
	}

	
	protected void keyReleased( int keyCode )
	{
		if( this.keyListener != null )
			this.keyListener.keyReleased( this.getGameAction( keyCode ) );
	}


	protected void keyRepeated( int keyCode )
	{
		if( this.keyListener != null )
			this.keyListener.keyRepeated( this.getGameAction( keyCode ) );
	}
	
	
	/**
	 * Greedy word wrap. Characters build a word, a space appends the word to the current line, and
	 * a newline ends the line. A line is flushed once another character would bring its width
	 * within one character width of the edge, and the pending word then starts the next line.
	 */
	private Vector wrapText( String text, Font font )
	{
		Vector			lines		= new Vector();
		int				lineWidth	= 0;
		int				wordWidth	= 0;
		int				spaceWidth	= 0;
		int				maxWidth	= 0;
		StringBuffer	line		= new StringBuffer();
	  	StringBuffer    word		= new StringBuffer();
	  	
		int stringPos = 0;
		while( stringPos < text.length() )
		{
			char currentChar	= text.charAt( stringPos );
			boolean addToWord	= false;
			boolean lineBreak	= false;
			if( currentChar == '\n' )
			{
				lineBreak = true;
				
				line.append( word.toString() );
				lines.addElement( line.toString() );
				line		= new StringBuffer();
				word		= new StringBuffer();
				lineWidth	= 0;
			}
			else
			{
				if( currentChar == ' ' )
				{
					line.append( word.toString() );
					word = new StringBuffer();
				}
				else
				{
					word.append( "" + currentChar );
					addToWord = true;
				}
			}
			
			// Example: with 6-pixel characters on a 60-pixel canvas, the test passes while
			// lineWidth + 6 < 54, that is, while lineWidth is below 48.
			if( (lineWidth + font.charWidth( currentChar )) < (getWidth() - font.charWidth( currentChar )) )
			{
				if( !lineBreak && !addToWord )
				{
					// Drops spaces at the start of a line.
					if( (line.length() > 0) || (currentChar != ' ') )
					{
						line.append( currentChar );
						lineWidth += font.charWidth( currentChar );
					}
					word = new StringBuffer();
				}
				else
				{
					lineWidth += font.charWidth( currentChar );
				}
			}
			else
			{
				// A line of one character or less counts as empty, so the current word is emitted
				// as its own line even if it does not fit.
				if( line.length() > 1 )
				{
					lines.addElement( line.toString() );
					line = new StringBuffer();
				}
				else
				{
					lines.addElement( word.toString() );
					word = new StringBuffer();
				}
				if( !lineBreak && !addToWord && (currentChar != ' ') )
					word.append( currentChar );
				// The new line starts with the width of the word carried over from the broken
				// line.
				lineWidth = font.stringWidth( word.toString() );
			}
			stringPos++;
		}
		if( word.length() > 0 )
		{
			line.append( word.toString() );
		}
		if( line.length() > 0 )
		{
			lines.addElement( line.toString() );
		}
		return lines;
	}
}
