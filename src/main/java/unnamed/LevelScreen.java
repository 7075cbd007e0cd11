/*
 * Builds a rhythm level's screen in stages, one piece per hook call. In state 0, onLoadA assembles
 * the main sprite layer by counting stepCounter down from 8. onLoadB then lays the lane, track,
 * icon and HUD layers, taking lane positions from the main layer's sprite 0, so the main layer
 * must exist first. In state 1, onLoadB swaps in the play HUD and onLoadC places the score text on
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LevelScreen extends RhythmScene {

    public LevelScreen(int levelNum) {
        super(levelNum);
    }

    protected void onLevelStart() {
        // Sprite sequence indices per pattern
        patternSequences = new int[][]{
            {0x1C21}, {0x1C22}, {0x1C23}, {0x1C24},
            {0x1C26, 0x1C25},
            {0x1C28, 0x1C27},
            {0x1C2A, 0x1C29},
            {0x1C2D, 0x1C2C, 0x1C2B},
            {0x1C30, 0x1C2F, 0x1C2E},
            {0x1C33, 0x1C32, 0x1C31},
        };
        // Matches patternSequences entry by entry, ten entries of one, two or three ids, so the
        // two tables pair up by index.
        patternKeys = new int[][]{
            {0x1C02}, {0x1C03}, {0x1C04}, {0x1C05},
            {0x1C07, 0x1C06},
            {0x1C09, 0x1C08},
            {0x1C0B, 0x1C0A},
            {0x1C0E, 0x1C0D, 0x1C0C},
            {0x1C11, 0x1C10, 0x1C0F},
            {0x1C14, 0x1C13, 0x1C12},
        };
    }

    /** Builds the main layer one step per call, counting the step down from 8 */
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
                        mainSprite.setBackColor(0xB8A266);
                        mainSprite.setFillBackground(true);

                        // Later calls run from 8 down to 1, so sprite 0 exists before steps 7 to 2
                        // read its position. Capacity is six single sprites from steps 8 to 3 plus
                        // two per lane from step 2: 3 lanes gives 6 + 6 = 12.
                        stepCounter = 8;
                        mainSprite.setCapacity(stepCounter - 2 + Tables.laneCounts[stage-1][levelSetting3] * 2);
                        break;

                    case 1:
                        // Step 1 adds the finished layer and leaves stepCounter at 0, so one more
                        // call would start the build over.
                        addItem(mainSprite);
                        stepCounter--;
                        break;

                    case 2:
                        // Each lane gets frames 1 and 5 at part i of sprite 0's bounds.
                        for (int i = 0; i < Tables.laneCounts[stage-1][levelSetting3]; i++) {
                            scratchPos = mainSprite.getSpriteBounds(0, i);
                            mainSprite.addAnimSprite(0x1C3C, 0x1C1D, 1, scratchPos[0], scratchPos[1]);
                            mainSprite.addAnimSprite(0x1C3C, 0x1C1D, 5, scratchPos[0], scratchPos[1]);
                        }
                        stepCounter--;
                        break;

                    case 3:
                        // Steps 7 to 3 each stack one sprite at sprite 0's origin, with its frame
                        // taken from a level setting.
                        mainSprite.addAnimSprite(0x1C38, 0x1C19, levelSetting8, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    case 4:
                        mainSprite.addAnimSprite(0x1C37, 0x1C18, levelSetting7, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    case 5:
                        mainSprite.addAnimSprite(0x1C36, 0x1C17, levelSetting6, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    case 6:
                        mainSprite.addAnimSprite(0x1C35, 0x1C16, levelSetting5, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    case 7:
                        mainSprite.addAnimSprite(0x1C34, 0x1C15, levelSetting2, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;

                    case 8:
                        // Sprite 0 gets frame levelSetting3 * 3 and is centred across the
                        // 240-pixel width: a 200-pixel sprite lands at x = 20.
                        mainSprite.addAnimSprite(0x1C1F, 0x1C00, levelSetting3 * 3, 0, 0);
                        mainSprite.setSpritePos(0, (240 - mainSprite.getSpriteWidth(0)) / 2, 0);
                        stepCounter--;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
    }

    public void onLoadB() {
        switch (state) {
            case 0:
                // Step 0 sets the counter to 3, breaks into the track build below and leaves it at
                // 2. The calls therefore run step 0, then 2 (icons), then 1 (HUD). Steps 1 and 2
                // return so they skip the track build.
                switch (phaseCounter) {
                    case 0:
                        lanes = new SpriteLayer();
                        addItem(lanes);
                        phaseCounter = 3;
                        break;

                    case 1:
                        hudPanel = new SpriteLayer();
                        hudPanel.setCapacity(3);

                        // All three sprites sit at y = 320, the bottom edge of the screen.
                        hudPanel.addAnimSprite(0x1830, 0x1816, 0, 0, 0x140);
                        hudPanel.addAnimSprite(0x1830, 0x1816, 2, 0, 0x140);
                        hudPanel.addAnimSprite(0x1C3B, 0x1C1C, 0, 0, 0x140);

                        addItem(hudPanel);
                        phaseCounter--;
                        return;

                    case 2: {
                        iconPanel = new SpriteLayer();
                        iconPanel.setVisible(false);
                        iconPanel.setCapacity(4);

                        int i = 0;
                        for (int j = 0; j < 3; j++) {
                            iconPanel.addSpriteAt(0x1004, 0x1000, j * 2, 0, 0);
                            if (i == 0) {
                                i = iconPanel.getSpriteWidth(0);
                            }
                            // Spaces three icons of width i, using a quarter of the leftover width
                            // as the gap: with i = 40, x is 50, 120 and 190. Each icon sits two of
                            // its heights above the bottom.
                            iconPanel.setSpritePos(j, ((240 - i * 3) / 4 + i) * (j + 1) - i / 2, 0x140 - iconPanel.getSpriteHeight(j) * 2);
                        }
                        addItem(iconPanel);
                        phaseCounter--;
                        return;
                    }

                    case 3:
                        break;
                    default:
                        return;
                }
                // Steps 0 and 3 also build the track layer
                trackSet = new ActorLayer();
                trackSet.setCapacity(Tables.laneCounts[stage-1][levelSetting3] * 2);

                // Two track sprites per lane, at part i of the main layer's sprite 0, so
                // mainSprite must already be built.
                for (int i = 0; i < trackSet.getCapacity() / 2; i++) {
                    scratchPos = mainSprite.getSpriteBounds(0, i);
                    trackSet.addAnimSprite(0x1C20, 0x1C01, 0, scratchPos[0], scratchPos[1]);
                    trackSet.addAnimSprite(0x1C20, 0x1C01, 0, scratchPos[0], scratchPos[1]);
                }
                addItem(trackSet);
                phaseCounter--;
                break;
            case 1:
                iconPanel.setVisible(true);
                removeItem(items.length - 1);
                // One lane slot for each note kept within the time limit.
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
                // Sprite 2 shows the current mode's frame, and onLoadC anchors the score text to
                // it.
                hudPanel.addSpriteAt(0x1006, 0x1002, Game.mode * 2, 0, 0);
                hudPanel.addAnimSprite(0x1006, 0x1002, 2, 240, 0x140);
                // A positive sixth stat for the mode switches sprite 3 to frame 4.
                if (Game.settings.stats[Game.mode][5] > 0) {
                    hudPanel.setSpriteFrame(3, 4);
                }
                addItem(hudPanel);
                break;
            default:
                break;
        }
    }

    public void onLoadC() {
        switch (state) {
            case 1:
                // Score text placed at the HUD panel's sprite bounds
                if (hud != null) {
                    hud.release();
                }
                // Any earlier text box is released first. The position comes from sprite 2 of the
                // HUD built in onLoadB's state 1.
                hud = new TextBox();
                hud.setItemCount(1);
                scratchPos = hudPanel.getSpriteBounds(2, 0);
                hud.addItem(String.valueOf(score),
                    scratchPos[0], scratchPos[1]);
                hud.setItemFont(0, 4);
                break;
        }
    }
}
