/*
 * Shows an upgrade screen for the mode current when it opens: eleven slot icons, a cursor, and
 * texts for the chosen slot's level, cost and description, plus the currency held in
 * GameData.stats[mode][9]. onLoadA, onLoadB and onLoadC build it in steps driven by countdown
 * counters, and later steps read positions from sprites placed earlier. slotLevels starts as a
 * copy of Tables.defaultStats. refreshSlots turns its entries into owned levels and picks each
 * icon's frame, and that frame mod 4 drives updateSlotInfo and openConfirm. updateFrame routes
 * keys to cursor moves, the confirm box or a screen switch, and buyUpgrade spends currency, saves
 * the stats and redraws the slots.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ResultScene extends BaseScreen {

	/**
	 * Indexed by slot number. It starts as Tables.defaultStats values, where -1 marks a slot the
	 * cursor skips, and entries of 1 or 3 that refreshSlots does not lock are replaced by the
	 * owned level; slot s is icon s - 1.
	 */
	private int[] slotLevels;
	/**
	 * While true, updateFrame sends keys to confirmBox instead of the cursor.
	 */
	private boolean confirmOpen;
	private int currentMode;
	/**
	 * Ranges 0 to 10, picking icon cursor and slot cursor + 1.
	 */
	private int cursor = 1;
	private SpriteLayer slotSprites;
	private int[] slotCache;
	private TextBox confirmBox;

    /**
     * Captures Game.mode so the whole screen works on one mode row; it unloads font 0 and loads
     * fonts 1 to 5.
     */
    public ResultScene() {
        this.currentMode = Game.mode;
        this.confirmOpen = false;
        Game.instance.unloadFont(0);
        for (int i = 1; i < 6; i++) {
            Game.instance.loadFont(i);
        }
        Game.instance.selectFont(1);
    }

	public void init() {
		super.init();
	}

	/**
	 * Cases 12 down to 2 each add one sprite except case 8, so ten sprites fill the capacity of
	 * stepCounter - 2. Sprites get indices 0 to 9 in that order, and each step reads bounds of
	 * earlier ones, so the order must be kept.
	 */
	public void onLoadA() {
		switch (this.stepCounter) {
			case 0 :
				this.mainSprite = new SpriteLayer();
				this.mainSprite.setFillBackground(true);
				this.mainSprite.setBackColor(0xFFF4B4);
				this.stepCounter = 12;
				this.mainSprite.setCapacity(this.stepCounter - 2);
				break;
			case 1 :
				addItem(this.mainSprite);
				this.stepCounter--;
				break;
			case 2 :
				int[] bounds = this.mainSprite.getSpriteBounds(4, 1);
				// The mode icon uses frame 1 + mode * 2 (mode 2 gives 5) and sits at part 1 of
				// sprite 4.
				this.mainSprite.addSpriteAt(4102, 4098, 1 + (Game.mode * 2), bounds[0], bounds[1]);
				this.stepCounter--;
				break;
			case 3 :
				this.mainSprite.addSpriteAt(20483, 20481, 6, 0, 0);
				this.stepCounter--;
				break;
			case 4 :
				this.mainSprite.addSpriteAt(20483, 20481, 8, 240, 320);
				this.stepCounter--;
				break;
			case 5 :
				this.mainSprite.addSpriteAt(20483, 20481, 10, 0, this.mainSprite.getSpriteY(5));
				this.stepCounter--;
				break;
			case 6 :
				int[] posOut = this.mainSprite.getSpriteBounds(4, 0);
				this.mainSprite.addSpriteAt(20483, 20481, 9, 0, posOut[1] + posOut[3]);
				this.stepCounter--;
				break;
			case 7 :
				posOut = this.mainSprite.getSpriteBounds(3, 0);
				this.mainSprite.addSpriteAt(20483, 20481, 3, 0, posOut[1] + posOut[3]);
				this.stepCounter--;
				break;
			case 8 :
				// Fills parts 12 and 13 of sprite 3 with two rectangles and moves sprite 2 just
				// below part 12.
				this.mainSprite.allocRects(2);
				posOut = this.mainSprite.getSpriteBounds(3, 13);
				this.mainSprite.setRect(1, posOut, 0xFFE1CC);
				posOut = this.mainSprite.getSpriteBounds(3, 12);
				this.mainSprite.setRect(0, posOut, 0xFFE1CC);
				this.mainSprite.setSpritePos(2, posOut[0], posOut[1] + posOut[3]);
				this.stepCounter--;
				break;
			case 9 :
				this.mainSprite.addSpriteAt(20483, 20481, 7, 0, 0);
				this.stepCounter--;
				break;
			case 10 :
				this.mainSprite.addSpriteAt(20483, 20481, 1, 0, 0);
				this.stepCounter--;
				break;
			case 11 :
				this.mainSprite.addSpriteAt(20483, 20481, 0, 0, 0);
				this.stepCounter--;
				break;
			case 12 :
				this.mainSprite.addAnimSprite(20483, 20481, 1, 0, 0);
				this.stepCounter--;
				break;
		}
	}

	/**
	 * Draws only the confirm box, and draws nothing here while none is open.
	 */
	public void paint(Graphics g) {
		if (this.confirmBox != null) {
			this.confirmBox.render(g);
		}
	}

	/**
	 * Phase 0 creates the layer and sets the counter to 12 without decrementing. Phases 12 to 2
	 * add slot icons at part 12 - phaseCounter (phase 12 uses part 0, phase 2 uses part 10). Phase
	 * 1 adds the cursor as sprite 11, sets the icon frames and joins the scene.
	 */
	public void onLoadB() {
		int[] iconIds = new int[]{5169, 6195, 7229, 8251, 9255, 10293, 11323, 6195};
		int[] iconDataIds = new int[]{5144, 6169, 7198, 8221, 9235, 10266, 11293, 6169};
		int i = 12 - this.phaseCounter;
		switch (this.phaseCounter) {
			case 0 :
				this.slotSprites = new SpriteLayer();
				this.phaseCounter = 12;
				this.slotSprites.setCapacity(this.phaseCounter);
				this.slotCache = new int[this.phaseCounter];
				this.slotLevels = new int[Tables.defaultStats[this.currentMode].length];
				for (int j = 0; j < Tables.defaultStats[this.currentMode].length; j++) {
					this.slotLevels[j] = Tables.defaultStats[this.currentMode][j];
				}
				return;
			case 1 :
				this.scratchPos = this.mainSprite.getSpriteBounds(6, cursor);
				this.slotSprites.addAnimSprite(20482, 20480, 0, this.scratchPos[0] + (this.scratchPos[2] / 2), this.scratchPos[1] + (this.scratchPos[3] / 2));
				refreshSlots();
				addItem(this.slotSprites);
				this.phaseCounter--;
				return;
			default :
				this.scratchPos = this.mainSprite.getSpriteBounds(6, i);
				// Frame 44 is a placeholder until refreshSlots runs in phase 1.
				this.slotSprites.addSpriteAt(iconIds[this.currentMode], iconDataIds[this.currentMode], 44, this.scratchPos[0], this.scratchPos[1]);
				this.phaseCounter--;
				return;
		}
	}

	/**
	 * Adds five overlay items in this order: 0 title, 1 cost, 2 currency, 3 level, 4 description;
	 * updateSlotInfo and buyUpgrade later rewrite them by these indices.
	 */
	public void onLoadC() {
		int[] slotTexts = new int[]{84, 81, 82, 83, 93, 84, 84, 84, 84, 85, 86};
		this.overlaySprite = new TextBox();
		this.overlaySprite.setItemCount(5);
		this.scratchPos = this.mainSprite.getSpriteBounds(3, 6);
		this.overlaySprite.addTextIdSized(68, this.scratchPos[0], this.scratchPos[1], this.scratchPos[2]);
		this.overlaySprite.setItemFont(0, 1);
		Game.instance.selectFont(3);
		this.scratchPos = this.mainSprite.getSpriteBounds(5, 2);
		// A slot counts as maxed when its level reaches the length of its cost list: three costs
		// and level 3 leave the cost blank.
		if (this.slotLevels[cursor + 1] >= Tables.costTable[this.currentMode][cursor + 1].length) {
			this.overlaySprite.addItem(" ", this.scratchPos[0], this.scratchPos[1]);
		} else {
			this.overlaySprite.addItem(Game.texts.getString(80) + Tables.costTable[this.currentMode][cursor + 1][this.slotLevels[cursor + 1]], this.scratchPos[0],
					this.scratchPos[1]);
		}
		this.overlaySprite.setItemFont(1, 5);
		this.scratchPos = this.mainSprite.getSpriteBounds(4, 2);
		this.overlaySprite.addItem(String.valueOf(GameData.stats[this.currentMode][9]), this.scratchPos[0], this.scratchPos[1]);
		this.overlaySprite.setItemFont(2, 4);
		this.scratchPos = this.mainSprite.getSpriteBounds(5, 1);
		// Font 3 is selected before Game.font's height is read, so this line is bottom-aligned in
		// part 1 of sprite 5 using the font item 3 gets.
		int y = (this.scratchPos[1] + this.scratchPos[3]) - Game.font.getHeight();
		String msg = "(";
		if (this.slotLevels[cursor + 1] >= Tables.costTable[this.currentMode][cursor + 1].length) {
			msg = msg + Game.texts.getString(88) + " )";
		} else {
			msg = msg + Game.texts.getString(87) + " " + GameData.stats[this.currentMode][cursor + 1] + ")";
		}
		this.overlaySprite.addItemSized(msg, this.scratchPos[0], y, this.scratchPos[2]);
		this.overlaySprite.setItemFont(3, 3);
		this.scratchPos = this.mainSprite.getSpriteBounds(5, 3);
		Game.instance.selectFont(3);
		this.overlaySprite.addItemFull(Game.texts.getString(slotTexts[cursor]), this.scratchPos[0], this.scratchPos[1], this.scratchPos[2], this.scratchPos[3]);
		this.overlaySprite.setLayer(39);
		addItem(this.overlaySprite);
		Game.instance.selectFont(1);
	}

	/**
	 * Slots holding 1 or 3 get frame (s - 1) * 4 plus a state: +0 maxed, +1 affordable, +2 too
	 * expensive, +3 locked (slot 3 uses frames 8 to 11); all other values get frame 44. It tests
	 * the default values, so callers copy Tables.defaultStats back first.
	 */
	private void refreshSlots() {
		for (int i = 1; i < this.slotLevels.length; i++) {
			if (this.slotLevels[i] == 1 || this.slotLevels[i] == 3) {
				// state 3 keeps a slot locked, except slots 10 and 11 once the progress passes the threshold
				boolean locked = false;
				if (this.slotLevels[i] == 3) {
					if (i == 10 || i == 11) {
						if (GameData.progress[this.currentMode] <= Tables.thresholds[this.currentMode]) {
							locked = true;
						}
					} else {
						locked = true;
					}
				}
				if (!locked) {
					// From here the entry holds the owned level rather than its default value.
					this.slotLevels[i] = GameData.stats[this.currentMode][i];
					if (this.slotLevels[i] >= Tables.costTable[this.currentMode][i].length) {
						this.slotSprites.setSpriteFrame(i - 1, (i - 1) * 4);
					} else {
						if (GameData.stats[this.currentMode][9] >= Tables.costTable[this.currentMode][i][this.slotLevels[i]]) {
							this.slotSprites.setSpriteFrame(i - 1, ((i - 1) * 4) + 1);
						} else {
							this.slotSprites.setSpriteFrame(i - 1, ((i - 1) * 4) + 2);
						}
					}
				} else {
					this.slotSprites.setSpriteFrame(i - 1, ((i - 1) * 4) + 3);
				}
			} else {
				this.slotSprites.setSpriteFrame(i - 1, 44);
			}
		}
	}

	/**
	 * Steps back with wrap from 0 to 10 and skips slots marked -1; at least one of slots 1 to 11
	 * must be unmarked or the loop never ends.
	 */
	private void selectPrevious() {
		cursor--;
		if (cursor < 0) {
			cursor = 10;
		}
		while (this.slotLevels[cursor + 1] == -1) {
			cursor--;
			if (cursor < 0) {
				cursor = 10;
			}
		}
	}

	private void selectNext() {
		cursor++;
		if (cursor > 10) {
			cursor = 0;
		}
		while (this.slotLevels[cursor + 1] == -1) {
			cursor++;
			if (cursor > 10) {
				cursor = 0;
			}
		}
	}

	/**
	 * Stages 10 to 13 pause and open dialog text stage + 108; any other stage resumes.
	 */
	public void onTutorialStage() {
		switch (GameData.stage) {
			case 10 :
			case 11 :
			case 12 :
			case 13 :
				setPaused(true);
				showDialog(7, texts.getString(GameData.stage + 108));
				return;
			default :
				setPaused(false);
				return;
		}
	}

	/**
	 * Moves the cursor, sprite 11, to the center of part position of sprite 6 and rewrites the
	 * slot texts.
	 */
	public void moveCursor(int position) {
		this.scratchPos = this.mainSprite.getSpriteBounds(6, position);
		this.slotSprites.setSpritePos(11, this.scratchPos[0] + (this.scratchPos[2] / 2), this.scratchPos[1] + (this.scratchPos[3] / 2));
		updateSlotInfo();
	}

	/**
	 * Switches on the cursor icon's frame mod 4, where placeholder frame 44 also gives 0. 0 shows
	 * the maxed text, 1 and 2 show level and cost, and 3 blanks the cost. For cursor 9 or 10, the
	 * slots with the progress lock, it also shows text 89 and a blank level; other locked slots
	 * keep item 4 and get an empty level line.
	 */
	private void updateSlotInfo() {
		int[] slotTexts = new int[]{84, 81, 82, 83, 93, 84, 84, 84, 84, 85, 86};
		String msg = "";
		this.scratchPos = this.mainSprite.getSpriteBounds(5, 3);
		switch (this.slotSprites.getSpriteFrame(cursor) % 4) {
			case 0 :
				msg = "( " + Game.texts.getString(88) + " )";
				this.overlaySprite.setItemText(1, " ");
				this.overlaySprite.setItemAtFull(4, Game.texts.getString(slotTexts[cursor]), this.scratchPos[0], this.scratchPos[1], this.scratchPos[2], this.scratchPos[3]);
				break;
			default :
				msg = "( " + Game.texts.getString(87) + " " + GameData.stats[this.currentMode][cursor + 1] + ")";
				this.overlaySprite.setItemText(1, Game.texts.getString(80) + Tables.costTable[this.currentMode][cursor + 1][this.slotLevels[cursor + 1]]);
				this.overlaySprite.setItemAtFull(4, Game.texts.getString(slotTexts[cursor]), this.scratchPos[0], this.scratchPos[1], this.scratchPos[2], this.scratchPos[3]);
				break;
			case 3 :
				this.overlaySprite.setItemText(1, " ");
				if (cursor == 9 || cursor == 10) {
					msg = " ";
					this.overlaySprite.setItemAtFull(4, Game.texts.getString(89), this.scratchPos[0], this.scratchPos[1], this.scratchPos[2], this.scratchPos[3]);
					break;
				}
				break;
		}
		this.overlaySprite.setItemText(3, msg);
		this.overlaySprite.setItemFont(3, 3);
	}

	/**
	 * An affordable slot (kind 1) gets the level change with options 39 and 38; a too-expensive
	 * one (kind 2) gets text 92 and option 41. Any other kind opens nothing and leaves confirmOpen
	 * false.
	 */
	private void openConfirm() {
		int kind = this.slotSprites.getSpriteFrame(cursor) % 4;
		if (kind == 1) {
			this.confirmOpen = true;
			this.confirmBox = new TextBox();
			this.confirmBox.setItemCount(1);
			this.confirmBox.addTextId(68, 0, 0);
			this.confirmBox.setItemFont(0, 1);
			this.confirmBox.setStyle(0);
			// At level 2 this reads string 87 with (2), an arrow, then string 87 with (3).
			String txt = "\n" + Game.texts.getString(87) + "(" + GameData.stats[this.currentMode][cursor + 1] + ") -> " + Game.texts.getString(
					87) + "(" + (GameData.stats[this.currentMode][cursor + 1] + 1) + ")";
			this.confirmBox.setText(txt);
			int[] options = new int[]{39, 38};
			this.confirmBox.setOptionCount(options.length);
			this.confirmBox.setOptions(options);
			this.confirmBox.layout();
			// Layer 50 sits above the overlay's layer 39.
			this.confirmBox.setLayer(50);
			this.confirmBox.setActive(true);
			addItem(this.confirmBox);
			compactItems();
			sortItems();
		} else if (kind == 2) {
			this.confirmOpen = true;
			this.confirmBox = new TextBox();
			this.confirmBox.setItemCount(1);
			this.confirmBox.addTextId(68, 0, 0);
			this.confirmBox.setItemFont(0, 1);
			this.confirmBox.setStyle(0);
			this.confirmBox.setText(texts.getString(92));
			int[] options = new int[]{41};
			this.confirmBox.setOptionCount(options.length);
			this.confirmBox.setOptions(options);
			this.confirmBox.layout();
			this.confirmBox.setLayer(50);
			this.confirmBox.setActive(true);
			addItem(this.confirmBox);
			compactItems();
			sortItems();
		}
	}

	/**
	 * Removes the last scene item, where openConfirm added the box.
	 */
	private void closeConfirm() {
		removeItem(this.items.length - 1);
		compactItems();
		sortItems();
		this.confirmBox.clearSprites();
		this.confirmBox = null;
		this.confirmOpen = false;
	}

	private void buyUpgrade() {
		// The cost is read at the current level in slotLevels before that array is reset below.
		GameData.stats[this.currentMode][9] = GameData.stats[this.currentMode][9] - Tables.costTable[this.currentMode][cursor + 1][this.slotLevels[cursor + 1]];
		GameData.stats[this.currentMode][cursor + 1] = GameData.stats[this.currentMode][cursor + 1] + 1;
		// Cursor 10, slot 11, also raises the next mode's stats[0] and gives that mode 60 currency
		// when the current mode is 4, or 1000 otherwise.
		if (cursor == 10) {
			GameData.stats[this.currentMode + 1][0] = GameData.stats[this.currentMode + 1][0] + 1;
			if (this.currentMode == 4) {
				GameData.stats[this.currentMode + 1][9] = GameData.stats[this.currentMode + 1][9] + 60;
			} else {
				GameData.stats[this.currentMode + 1][9] = GameData.stats[this.currentMode + 1][9] + 1000;
			}
		}
		// The first purchase in a slot, leaving level 1, raises stats[mode][0], capped at 5.
		if (GameData.stats[this.currentMode][cursor + 1] == 1) {
			GameData.stats[this.currentMode][0] = GameData.stats[this.currentMode][0] + 1;
			if (GameData.stats[this.currentMode][0] > 5) {
				GameData.stats[this.currentMode][0] = 5;
			}
		}
		Game.settings.saveStats();
		this.overlaySprite.setItemText(2, String.valueOf(GameData.stats[this.currentMode][9]));
		// Restores the default values so refreshSlots sees 1 and 3 again.
		for (int i = 0; i < Tables.defaultStats[this.currentMode].length; i++) {
			this.slotLevels[i] = Tables.defaultStats[this.currentMode][i];
		}
		refreshSlots();
		updateSlotInfo();
	}

	/**
	 * The else-if chain handles at most one action per frame.
	 */
	public void updateFrame() {
		super.updateFrame();
		if (!super.transitioning) {
			// Runs once: phase 4 moves to 5 and the tutorial stage check fires.
			if (GameData.introDone && this.phase == 4) {
				this.phase++;
				onTutorialStage();
			}
			if (BaseScreen.paused) {
				handleTutorialInput();
			} else if (this.confirmOpen) {
				if (this.keys.isPressed(14) || this.keys.isPressed(18)) {
					this.confirmBox.navigateUp();
				}
				if (this.keys.isPressed(16) || this.keys.isPressed(17)) {
					this.confirmBox.navigateDown();
				}
				if (this.keys.isPressed(15)) {
					switch (this.confirmBox.getSelectedOption()) {
						// Option 38 closes the box and then buys; options 39 and 41 only close it.
						case 38 :
							closeConfirm();
							buyUpgrade();
							return;
						case 39 :
						case 41 :
							closeConfirm();
							return;
						default :
							return;
					}
				}
			} else if (this.keys.isPressed(14) || this.keys.isPressed(18)) {
				selectPrevious();
				moveCursor(cursor);
			} else if (this.keys.isPressed(16) || this.keys.isPressed(17)) {
				selectNext();
				moveCursor(cursor);
			} else if (this.keys.isPressed(15)) {
				openConfirm();
			} else if (this.keys.isPressed(12) || this.keys.isPressed(22) || this.keys.isPressed(21) || this.keys.isPressed(19)) {
				// Keys 12, 22, 21 and 19 leave for screen 3.
				this.keys.switchScreen((short) 3);
			}
		}
	}
}
