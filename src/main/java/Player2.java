/*
 * Runs the animation state machine for a figure with six poses, each a sprite array with its own
 * frame counter. setState enters a pose, placing it at a fixed offset from the origin and
 * resetting its frame and timers. advance runs once per tick to step the active pose, which
 * returns to standing through setState(0) when it finishes. Only the current pose's current frame
 * sprite is repositioned each tick.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Player2 {

	int originX, originY;
	private int posX, posY;

	Sprite[] standingSprites;
	Sprite[] crouchingSprites;
	Sprite[] lowJumpSprites;
	Sprite[] spinJumpSprites;
	Sprite[] leftDodgeSprites;
	Sprite[] rightDodgeSprites;

	int standingFrame;
	int crouchingFrame;
	int lowJumpFrame;
	int spinJumpFrame;
	int leftDodgeFrame;
	int rightDodgeFrame;

	private int standingCount;
	private int crouchingCount;
	private int lowJumpCount;
	private int spinJumpCount;
	private int leftDodgeCount;
	private int rightDodgeCount;

	private int spinJumpTimer;
	private int animTimer;

	boolean returning;
	/**
	 * Selects the pose by index: 0 standing, 1 crouching, 2 low jump, 3 spin jump, 4 left dodge, 5
	 * right dodge.
	 */
	int state;

	public Player2(int x, int y) {
		posX = x;
		originX = x;
		posY = y;
		originY = y;
		state = 0;
		returning = false;
		// Counts must be set before loadSprites, which sizes every array from them.
		initCounts();
		loadSprites();
	}

	final void initCounts() {
		standingCount = 4;
		crouchingCount = 2;
		lowJumpCount = 4;
		spinJumpCount = 4;
		leftDodgeCount = 3;
		rightDodgeCount = 3;
	}

	private void loadSprites() {
		if (leftDodgeSprites == null) {
			leftDodgeSprites = new Sprite[leftDodgeCount];
			rightDodgeSprites = new Sprite[rightDodgeCount];
			lowJumpSprites = new Sprite[lowJumpCount];
			crouchingSprites = new Sprite[crouchingCount];
			spinJumpSprites = new Sprite[spinJumpCount];
			standingSprites = new Sprite[standingCount];
			int i = 0;
			try {
				// One loop runs up to standingCount, the largest count, and loads each set while i
				// is below that set's count; an IOException stops all loading and leaves later
				// frames null.
				for (; i < standingCount; i++) {
					if (i < rightDodgeCount) {
						leftDodgeSprites[i] = new Sprite(Image.createImage("/res/game/leftdodge/" + i + ".png"));
						rightDodgeSprites[i] = new Sprite(Image.createImage("/res/game/rightdodge/" + i + ".png"));
					}
					if (i < lowJumpCount)
						lowJumpSprites[i] = new Sprite(Image.createImage("/res/game/lowjump/" + i + ".png"));
					if (i < crouchingCount)
						crouchingSprites[i] = new Sprite(Image.createImage("/res/game/crouching/" + i + ".png"));
					if (i < spinJumpCount)
						spinJumpSprites[i] = new Sprite(Image.createImage("/res/game/spinjump/" + i + ".png"));
					if (i < standingCount)
						standingSprites[i] = new Sprite(Image.createImage("/res/game/standing/" + i + ".png"));
				}
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	/**
	 * Every pose except the spin jump snaps to an offset from the origin; for example, the low
	 * jump starts 17 pixels left of it and 49 above. Ids outside 0 to 5 change state and nothing
	 * else.
	 */
	public final void setState(int i) {
		state = i;
		switch (state) {
		case 0:
			posX = originX;
			posY = originY;
			standingFrame = 0;
			standingSprites[standingFrame].setPosition(posX, posY);
			break;

		case 1:
			posX = originX - 4;
			posY = originY;
			crouchingFrame = 0;
			animTimer = 0;
			returning = false;
			crouchingSprites[crouchingFrame].setPosition(posX, posY);
			break;

		case 2:
			posX = originX - 17;
			posY = originY - 49;
			lowJumpFrame = 0;
			animTimer = 0;
			returning = false;
			lowJumpSprites[lowJumpFrame].setPosition(posX, posY);
			break;

		case 3:
			// The spin jump keeps the current position, so it starts wherever the previous pose
			// left the figure.
			spinJumpFrame = 0;
			spinJumpTimer = 0;
			spinJumpSprites[spinJumpFrame].setPosition(posX, posY);
			break;

		case 4:
			posX = originX - 46;
			posY = originY - 3;
			leftDodgeFrame = 0;
			animTimer = 0;
			returning = false;
			leftDodgeSprites[leftDodgeFrame].setPosition(posX, posY);
			break;

		case 5:
			posX = originX + 9;
			posY = originY;
			rightDodgeFrame = 0;
			animTimer = 0;
			returning = false;
			rightDodgeSprites[rightDodgeFrame].setPosition(posX, posY);
			break;
		}
	}

	public final void advance() {
		switch (state) {
		case 0:
			standingFrame++;
			if (standingFrame >= standingCount)
				standingFrame = 0;
			standingSprites[standingFrame].setPosition(posX, posY);
			break;

		// Poses 1, 2, 4 and 5 play forward, hold the last frame while animTimer counts to its
		// limit, then play backwards to standing; crouching, with 2 frames, shows frame 1 for 13
		// ticks, then returns to standing on the next tick.
		case 1:
			if (returning) {
				crouchingFrame--;
				if (crouchingFrame <= 0) {
					crouchingFrame = 0;
					setState(0);
				}
			} else {
				crouchingFrame++;
				if (crouchingFrame >= crouchingCount) {
					crouchingFrame = crouchingCount - 1;
					animTimer++;
					if (animTimer >= 12)
						returning = true;
				}
			}
			crouchingSprites[crouchingFrame].setPosition(posX, posY);
			break;

		case 2:
			if (returning) {
				lowJumpFrame--;
				if (lowJumpFrame <= 0) {
					lowJumpFrame = 0;
					setState(0);
				}
			} else {
				lowJumpFrame++;
				if (lowJumpFrame >= lowJumpCount) {
					lowJumpFrame = lowJumpCount - 1;
					animTimer++;
					if (animTimer >= 7)
						returning = true;
				}
			}
			lowJumpSprites[lowJumpFrame].setPosition(posX, posY);
			break;

		case 3:
			spinJumpFrame++;
			spinJumpTimer++;
			// Rises 12 pixels on each of the first 5 ticks, 60 in all, then sinks 4 per tick; at
			// tick 13, three times the frame count plus one, setState(0) snaps the figure back to
			// the origin.
			if (spinJumpTimer < 6)
				posY -= 12;
			else
				posY += 4;
			if (spinJumpFrame >= spinJumpCount)
				spinJumpFrame = 0;
			if (spinJumpTimer >= 3 * spinJumpCount + 1)
				setState(0);
			spinJumpSprites[spinJumpFrame].setPosition(posX, posY);
			break;

		case 4:
			if (returning) {
				leftDodgeFrame--;
				if (leftDodgeFrame <= 0) {
					leftDodgeFrame = 0;
					setState(0);
				}
			} else {
				leftDodgeFrame++;
				if (leftDodgeFrame >= leftDodgeCount) {
					leftDodgeFrame = leftDodgeCount - 1;
					animTimer++;
					if (animTimer >= 12)
						returning = true;
				}
			}
			leftDodgeSprites[leftDodgeFrame].setPosition(posX, posY);
			break;

		case 5:
			if (returning) {
				rightDodgeFrame--;
				if (rightDodgeFrame <= 0) {
					rightDodgeFrame = 0;
					setState(0);
				}
			} else {
				rightDodgeFrame++;
				if (rightDodgeFrame >= rightDodgeCount) {
					rightDodgeFrame = rightDodgeCount - 1;
					animTimer++;
					if (animTimer >= 12)
						returning = true;
				}
			}
			rightDodgeSprites[rightDodgeFrame].setPosition(posX, posY);
			break;
		}
	}
}
