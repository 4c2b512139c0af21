/*
 * Draws strings of digits and colons from two glyph strip images, a small one at y 9 and a large
 * one at y 154, with each glyph at a fixed cell width in digitChars order. Both methods save the
 * caller's clip, draw each character through a one-cell clip window, and restore the clip at the
 * end.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitDrawer {

	private Image numbersSmall;
	private Image numbersLarge;
	private String digitChars;

	public DigitDrawer() {
		digitChars = "0123456789:";
		try {
			numbersSmall = Image.createImage("/res/drawstring/number1.png");
			numbersLarge = Image.createImage("/res/drawstring/number2.png");
		} catch (Exception exception) {
		}
	}

	public final void drawSmallScore(String string, Graphics graphics, int x) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		for (byte pos = 0; pos < string.length(); pos++) {
			int charIndex = 0;
			// Shifting the strip left by the index times the cell width lines that glyph up with
			// the clip window; for example, '2' at x 100 draws the strip at 86 and shows 100 to
			// 106. Characters outside digitChars give -1 and are skipped, and a colon advances
			// less than a digit.
			if ((charIndex = digitChars.indexOf(string.charAt(pos))) == digitChars.indexOf(":")) {
				graphics.setClip(x, 9, 7, 12);
				graphics.drawImage(numbersSmall, x - charIndex * 7, 9, 20);
				x += 4;
			} else if (charIndex >= 0) {
				graphics.setClip(x, 9, 7, 12);
				graphics.drawImage(numbersSmall, x - charIndex * 7, 9, 20);
				x += 8;
			}
		}

		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public final void drawLargeScore(String string, Graphics graphics, int x) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		for (byte pos = 0; pos < string.length(); pos++) {
			int charIndex = 0;
			if ((charIndex = digitChars.indexOf(string.charAt(pos))) == digitChars.indexOf(":")) {
				graphics.setClip(x, 154, 12, 18);
				graphics.drawImage(numbersLarge, x - charIndex * 12, 154, 20);
				x += 6;
			} else if (charIndex >= 0) {
				graphics.setClip(x, 154, 12, 18);
				graphics.drawImage(numbersLarge, x - charIndex * 12, 154, 20);
				x += 13;
			}
		}

		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
