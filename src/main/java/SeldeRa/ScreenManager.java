/*
 * Wraps a Display and remembers the screen last made current, so restoreScreen can show it again;
 * showAlert records the screen that follows the alert, not the alert.
 */
package SeldeRa;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class ScreenManager {
    private Display display;
    private Displayable current;

    public ScreenManager(Display display) {
        this.display = display;
    }

    public Display getDisplay() {
        return display;
    }

    public void setScreen(Displayable screen) {
        current = screen;
        display.setCurrent(screen);
    }

    public void showAlert(Alert alert, Displayable nextScreen) {
        current = nextScreen;
        display.setCurrent(alert, current);
    }

    /**
     * Before any setScreen or showAlert, current is null and is passed to setCurrent as is.
     */
    public void restoreScreen() {
        if (null == current) {
        }
        display.setCurrent(current);
    }

    public Displayable getCurrentScreen() {
        return current;
    }
}
