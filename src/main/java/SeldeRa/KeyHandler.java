/*
 * Key press, release and repeat callbacks; PagedTextCanvas passes game action codes.
 */
package SeldeRa;

public interface KeyHandler {
	void keyPressed( int keyCode );
	void keyReleased( int keyCode );
	void keyRepeated( int keyCode );
}
