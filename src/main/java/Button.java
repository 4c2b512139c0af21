/*
 * A touch button drawn either from a pair of images or as an optional filled rectangle with a text
 * label. A press inside its bounds sets the pressed state. The matching release reports a click
 * only if it also lands inside, so callers pair handlePress with handleRelease. The state also
 * serves as the index into images and fillColors.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button {

	int x;
	int y;
	int width;
	private int height;
	/**
	 * 0 is idle and 1 is pressed; paint uses it directly as an array index, so it must stay 0 or
	 * 1.
	 */
	private byte state;
	private byte mode;
	private Image images[];
	private Sprite hitSprite;
	private int fillColors[];
	String label;
	int labelX;
	int labelY;
	/**
	 * Shared by every button to number its default label, so the first button built gets button1.
	 */
	private static byte buttonCount;

	public final void setPosition(int i, int j) {
		x = i;
		y = j;
	}

	public Button() {
		state = 0;
		mode = 1;
		fillColors = new int[] { 0, 0xff0000 };
		label = "button";
		images = new Image[2];
	}

	/**
	 * Builds a text-only button: images stays null, so paint takes the label branch, and both fill
	 * colours are -1, so no rectangle is filled.
	 */
	public Button(int x) {
		state = 0;
		mode = 1;
		fillColors = new int[] { 0, 0xff0000 };
		label = "button";
		this.x = x;
		y = 44;
		width = 184;
		height = 280;
		fillColors[0] = -1;
		fillColors[1] = -1;
		mode = 1;
		buttonCount++;
		label = "button" + buttonCount;
		labelX = x + 5;
		labelY = 49;
	}

	public Button(int x, int y, String normalPath, String pressedPath) {
		state = 0;
		mode = 1;
		fillColors = new int[] { 0, 0xff0000 };
		label = "button";
		this.x = x;
		this.y = y;
		if (images == null)
			images = new Image[2];
		try {
			images[0] = Image.createImage(normalPath);
		} catch (Exception ex) {
		}
		try {
			images[1] = Image.createImage(pressedPath);
		} catch (Exception ex) {
		}
		// A missing second image falls back to the first, so the button still shows while held; if
		// both loads fail, width and height stay 0 and the rectangle test in handlePress never
		// hits.
		if (images[1] == null && images[0] != null)
			images[1] = images[0];
		if (images[0] != null) {
			width = images[0].getWidth();
			height = images[0].getHeight();
		} else if (images[1] != null) {
			width = images[1].getWidth();
			height = images[1].getHeight();
		}
		mode = 1;
		buttonCount++;
		label = "button" + buttonCount;
	}

	public final boolean handlePress(int x, int y) {
		boolean flag = false;
		if (state == 0) {
			if (mode == 2 && images != null) {
				if (hitSprite == null)
					hitSprite = new Sprite(Image.createImage(2, 2));
				hitSprite.setPosition(x, y);
				if (images[0] != null) {
					if (hitSprite.collidesWith(images[0], this.x, this.y, false))
						flag = true;
				} else if (hitSprite.collidesWith(images[1], this.x, this.y, false))
					flag = true;
			} else if (x > this.x && x < this.x + width && y > this.y && y < this.y + height)
				flag = true;
			if (flag)
				state = 1;
		}
		return flag;
	}

	public final boolean handleRelease(int x, int y) {
		if (state == 1) {
			// Clears the press, then re-runs the hit test at the release point; handlePress sets
			// state back to 1 only if that point is inside, and that marks a completed click.
			state = 0;
			handlePress(x, y);
			if (state == 1) {
				state = 0;
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	public final void paint(Graphics graphics) {
		if (images != null) {
			if (images[state] != null)
				graphics.drawImage(images[state], x, y, 20);
		} else {
			if (fillColors[state] != -1) {
				graphics.setColor(fillColors[state]);
				graphics.fillRect(x, y, width, height);
			}
			graphics.setColor(0);
			graphics.drawString(label, labelX, labelY, 20);
		}
	}

}
