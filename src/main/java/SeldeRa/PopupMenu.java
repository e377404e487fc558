/*
 * Draws a bordered box of centred text lines at the bottom of a canvas. setItems computes the box
 * and text positions from the items. drawPopup paints the box only when a repaint was requested
 * and then clears the flag, so each requestRepaint yields one draw.
 */
package SeldeRa;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PopupMenu {

	private static final int
		COLOR_BLACK		= 0,
		COLOR_WHITE		= 0xffffff,
		ZERO_B = 0,
		COLOR_GRAY		= 0x999999,
		LINE_GAP		= 2,
		BORDER_WIDTH	= 2,
		TEXT_PADDING	= 2;
	
	private Canvas canvas;
	private Font font;
	
	private String[] items;
	private int itemCount;
	
	private int
		boxX,
		boxY,
		boxWidth,
		boxHeight,
		firstTextY;
	
	private boolean needsRepaint	= true;
	
	
	PopupMenu( Canvas canvas )
	{
		this.canvas = canvas;
		font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
	}

	public boolean isNeedsRepaint()
	{
		return needsRepaint;
	}

	public void requestRepaint()
	{
		this.needsRepaint = true;
	}


	public void setItems( String[] items, int aNumberOfItems )
	{
		this.items = items;
		this.itemCount = aNumberOfItems;
		int maxStringLen = 0;
		int numNonNullStrings = 0;
		for( int i = 0; i < aNumberOfItems; ++i )
		{
			if( items[i] != null )
			{
				if( font.stringWidth( items[i] ) > maxStringLen )
					maxStringLen = font.stringWidth( items[i] );
				numNonNullStrings++;
			}
		}
		// The box height counts every slot, null or not, plus 4 pixels of padding, while the text
		// block counts only non-null items and is centred inside the box. Example: font height 12
		// and three slots with one null give a box of 36 + 4 + 4 = 44 and text of 24 + 2 = 26, so
		// the text starts 9 pixels below boxY.
		boxHeight =
			(font.getHeight() * aNumberOfItems) + (LINE_GAP * (aNumberOfItems - 1)) + 4;
		boxWidth = maxStringLen + 4;
		boxX = canvas.getWidth() / 2 - boxWidth / 2;
		if( boxX < 0 )
			boxX = 0;
		boxY = canvas.getHeight() - boxHeight;

		int textHeight = numNonNullStrings * font.getHeight() + (numNonNullStrings - 1) * LINE_GAP;
		firstTextY = boxY + ((boxHeight - textHeight) / 2);
	}


	public void drawPopup( Graphics graphics )
	{
		if( needsRepaint )
		{
			Font old_font = graphics.getFont();
			graphics.setFont( font );
	
			int oldColor = graphics.getColor();
	
			graphics.setColor( COLOR_GRAY );
			graphics.fillRect( boxX, boxY, boxWidth, boxHeight );
	
			graphics.setColor( COLOR_BLACK );
			// The top, left and right bars lie just outside the grey box; the bottom bar covers
			// the box's last two rows.
			graphics.fillRect( boxX - BORDER_WIDTH, boxY - BORDER_WIDTH, boxWidth + BORDER_WIDTH, BORDER_WIDTH );
			graphics.fillRect( boxX - BORDER_WIDTH, boxY + boxHeight - BORDER_WIDTH, boxWidth + BORDER_WIDTH, BORDER_WIDTH );
			graphics.fillRect( boxX - BORDER_WIDTH, boxY - BORDER_WIDTH, BORDER_WIDTH, boxHeight + BORDER_WIDTH );
			graphics.fillRect( boxX + boxWidth, boxY - BORDER_WIDTH, BORDER_WIDTH, boxHeight + BORDER_WIDTH );

			int currentY		= firstTextY;
			int currentTextX	= 0;
			if( items != null )
			{
				for( int i = 0; i < itemCount; i++ )
				{
					if( items[i] != null )
					{
						// Centres each string in the box less its padding, so the widest string
						// lands at boxX + 2.
						currentTextX = TEXT_PADDING + (boxWidth - 2 * TEXT_PADDING - font.stringWidth( items[i] )) / 2 + boxX;
	
						graphics.setColor( COLOR_BLACK );
						// Draws a black copy one pixel down and right, then white on top, for a
						// drop shadow.
						graphics.drawString( items[i], currentTextX + 1, currentY + 1, Graphics.LEFT | Graphics.TOP );
						graphics.setColor( COLOR_WHITE );
						graphics.drawString( items[i], currentTextX, currentY, Graphics.LEFT | Graphics.TOP );
						currentY += font.getHeight() + LINE_GAP;
					}
				}
			}

			graphics.setFont( old_font );
			graphics.setColor( oldColor );
		}
		needsRepaint = false;
	}


	public void clearItems()
	{
		// The box geometry and the repaint flag are left as they were.
		items = null;
		itemCount = 0;
	}

}
