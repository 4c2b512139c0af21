import javax.microedition.lcdui.Font;

/**
 * Fonts shared by the screens.
 */
public final class Fonts {

	/**
	 * Created once when the class loads, so every screen shares this one font.
	 */
	static Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
