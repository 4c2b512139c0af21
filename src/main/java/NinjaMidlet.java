import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host creates and starts; it owns the display and the game canvas.
 */
public final class NinjaMidlet extends MIDlet {

	/**
	 * Set in the constructor so other classes and the tests can reach the running MIDlet.
	 */
	static NinjaMidlet instance;
	GameCanvas canvas;
	Display display;

	public NinjaMidlet() {
		instance = this;
	}

	protected final void startApp() {
		// startApp runs again after a pause, so the display and canvas are built only on the first
		// call.
		if (canvas == null) {
			display = Display.getDisplay(this);
			canvas = new GameCanvas(this);
		}
		display.setCurrent(canvas);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	public final void exitGame() {
		destroyApp(true);
		notifyDestroyed();
	}

	/** Called by GameCanvas after each crouch and jump. */
	public final void onPlayerMove() {
	}
}
