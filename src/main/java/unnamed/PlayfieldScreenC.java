/*
 * Builds a rhythm-game playfield across several calls, each doing one step. onLevelStart sets nine
 * matching rows of pattern and key ids. onLoadA counts stepCounter down from 11 to fill
 * mainSprite, and its sprite 2 supplies the lane origins for both its own lane sprites and the
 * track layer in onLoadB. onLoadB adds the lanes, track, icon and first HUD layers in state 0,
 * then in state 1 shows the icons and swaps the HUD; onLoadC anchors the score text at that HUD's
 * sprite 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PlayfieldScreenC extends RhythmScene {
	public PlayfieldScreenC(int sceneId) {
		super(sceneId);
	}

	protected void onLevelStart() {
		patternSequences = new int[][] { { 0x2020 }, { 0x2021 }, { 0x2022 }, { 0x2023 }, { 0x2025, 0x2024 }, { 0x2027, 0x2026 }, { 0x202A, 0x2029, 0x2028 }, { 0x202D, 0x202C, 0x202B }, { 0x2030, 0x202F, 0x202E } };
		patternKeys = new int[][] { { 0x2002 }, { 0x2003 }, { 0x2004 }, { 0x2005 }, { 0x2007, 0x2006 }, { 0x2009, 0x2008 }, { 0x200C, 0x200B, 0x200A }, { 0x200F, 0x200E, 0x200D }, { 0x2012, 0x2011, 0x2010 } };
	}

	public void onLoadA() {
		switch (state) {
		case 0:
			switch (stepCounter) {
			case 0:
				if (mainSprite != null) {
					mainSprite.release();
					mainSprite = null;
				}
				mainSprite = new SpriteLayer();
				mainSprite.setBackColor(0xBDC0C9);
				mainSprite.setFillBackground(true);
				stepCounter = 11;
				// Sprites 0 to 8 come from steps 11 to 3, and each lane adds two: for 2 lanes the
				// capacity is 11-2+2*2 = 13.
				mainSprite.setCapacity(stepCounter - 2
						+ (Tables.laneCounts[stage - 1][levelSetting3] * 2));
				break;

			case 1:
				addItem(mainSprite);
				stepCounter--;
				break;

			case 2:
				for (int i = 0; i < Tables.laneCounts[stage - 1][levelSetting3]; i++) {
					// Uses sprite 2, the background chosen by levelSetting3 at step 9, for lane
					// i's origin.
					scratchPos = mainSprite.getSpriteBounds(2, i);
					mainSprite.addAnimSprite(0x203A, 0x201C, 1, scratchPos[0],
							scratchPos[1]);
					mainSprite.addAnimSprite(0x203A, 0x201C, 5, scratchPos[0],
							scratchPos[1]);
				}
				stepCounter--;
				break;

			case 3:
				mainSprite.addAnimSprite(0x2036, 0x2018, 0, 0, 0);
				// Sprite 8 is the one just added; its y becomes 320 minus the sum of the second
				// and fourth bounds values, e.g. 320-(10+60) = 250.
				scratchPos = mainSprite.getSpriteBounds(8, 0);
				mainSprite.setSpritePos(8, mainSprite.getSpriteX(0), 320
						- (scratchPos[1] + scratchPos[3]));
				stepCounter--;
				break;

			case 4:
				mainSprite.addAnimSprite(0x2035, 0x2017, levelSetting8,
						mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
				stepCounter--;
				break;

			case 5:
				mainSprite.addAnimSprite(0x2033, 0x2015, levelSetting6,
						mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
				stepCounter--;
				break;

			case 6:
				mainSprite.addAnimSprite(0x2034, 0x2016, levelSetting7,
						mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
				stepCounter--;
				break;

			case 7:
				mainSprite.addAnimSprite(0x2032, 0x2014, levelSetting5,
						mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
				stepCounter--;
				break;

			case 8:
				// Steps 8 down to 4 stack sprites 3 to 7 at sprite 0's origin, each with its frame
				// taken from a level setting.
				mainSprite.addAnimSprite(0x2031, 0x2013, levelSetting2,
						mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
				stepCounter--;
				break;

			case 9:
				mainSprite.addAnimSprite(0x201E, 0x2000, levelSetting3 * 3, 0,
						0);
				// Sprite 2 takes frame levelSetting3*3 and shares sprite 0's x, so the layers line
				// up horizontally.
				mainSprite.setSpritePos(2, mainSprite.getSpriteX(0), 0);
				stepCounter--;
				break;

			case 10:
				mainSprite.addAnimSprite(0x201E, 0x2000, 18, 0, 0);
				// Frame 18 becomes sprite 1, aligned to sprite 0's x; this must come after step
				// 11, which places sprite 0.
				mainSprite.setSpritePos(1, mainSprite.getSpriteX(0), 0);
				stepCounter--;
				break;

			case 11:
				mainSprite.addAnimSprite(0x201E, 0x2000, 15, 0, 0);
				// Sprite 0 is frame 15, centred in 240 pixels: a width of 160 puts it at x = 40.
				mainSprite.setSpritePos(0, (240 - mainSprite.getSpriteWidth(0))
						/ 2, 0);
				stepCounter--;
				break;
			}
			break;
		}
	}

	public void paint(Graphics graphics) {
		super.paint(graphics);
	}

	public void onLoadB() {
		switch (state) {
		case 0:
			// After phase 0 the track build below also runs, leaving the counter at 2; the icon
			// panel follows at 2, the first HUD at 1.
			switch (phaseCounter) {
			case 0:
				lanes = new SpriteLayer();
				addItem(lanes);
				phaseCounter = 3;
				break;

			case 1:
				hudPanel = new SpriteLayer();
				hudPanel.setCapacity(3);
				hudPanel.addAnimSprite(0x1830, 0x1816, 0, 0, 320);
				hudPanel.addAnimSprite(0x1830, 0x1816, 2, 0, 320);
				hudPanel.addAnimSprite(0x2039, 0x201B, 0, 0, 320);
				addItem(hudPanel);
				phaseCounter--;
				return;

			case 2:
				iconPanel = new SpriteLayer();
				iconPanel.setVisible(false);
				iconPanel.setCapacity(4);
				int tileWidth = 0;
				for (int i = 0; i < 3; i++) {
					iconPanel.addSpriteAt(0x1004, 0x1000, i * 2, 0, 0);
					if (tileWidth == 0)
						tileWidth = iconPanel.getSpriteWidth(0);

					// Three icons with equal gaps: tileWidth 48 gives a gap of (240-144)/4 = 24
					// and x = 48, 120 and 192, raised two icon heights from 320.
					iconPanel.setSpritePos(i,
							((((240 - (tileWidth * 3)) / 4) + tileWidth) * (i + 1))
							- (tileWidth / 2),
							320 - (iconPanel.getSpriteHeight(i) * 2));
				}
				addItem(iconPanel);
				phaseCounter--;
				return;

			case 3:
				break;

			default:
				return;
			}
			// phases 0 and 3 both go on to build the track layer
			trackSet = new ActorLayer();
			trackSet.setCapacity(Tables.laneCounts[stage - 1][levelSetting3] * 2);
			for (int i = 0; i < trackSet.getCapacity() / 2; i++) {
				// Lane origins come from sprite 2 of mainSprite, so onLoadA must have reached step
				// 9 first.
				scratchPos = mainSprite.getSpriteBounds(2, i);
				trackSet.addAnimSprite(0x201F, 0x2001, 0, scratchPos[0], scratchPos[1]);
				trackSet.addAnimSprite(0x201F, 0x2001, 0, scratchPos[0], scratchPos[1]);
			}
			addItem(trackSet);
			phaseCounter--;
			break;

		case 1:
			iconPanel.setVisible(true);
			// Takes off the last item added, which in state 0 was the three-sprite HUD.
			removeItem(items.length - 1);
			lanes.setCapacity(Config.noteCount);

			if (hudPanel != null) {
				hudPanel.clearSprites();
				hudPanel = null;
			}
			hudPanel = new SpriteLayer();
			hudPanel.setVisible(true);
			hudPanel.setCapacity(4);
			hudPanel.addSpriteAt(0x1005, 0x1001, 2, 240, 0);
			hudPanel.addSpriteAt(0x1005, 0x1001, 0, 240, 0);
			hudPanel.addSpriteAt(0x1006, 0x1002, Game.mode * 2, 0, 0);
			hudPanel.addAnimSprite(0x1006, 0x1002, 2, 240, 320);
			if (Game.settings.stats[Game.mode][5] > 0)
				hudPanel.setSpriteFrame(3, 4);

			addItem(hudPanel);
			break;
		}
	}

	public void onLoadC() {
		if (state == 1) {
			if (hud != null)
				hud.release();
			hud = new TextBox();
			hud.setItemCount(1);
			// Relies on hudPanel having been rebuilt in state 1; its sprite 2 marks the score
			// position.
			scratchPos = hudPanel.getSpriteBounds(2, 0);
			hud.addItem(score + "", scratchPos[0], scratchPos[1]);
			hud.setItemFont(0, 4);
		}
	}
}
