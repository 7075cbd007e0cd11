/*
 * Builds the layers of a rhythm stage in steps. onLoadA fills mainSprite, whose slot 0 supplies
 * lane positions through its part bounds. onLoadB adds the lane, track, icon and panel layers, and
 * onLoadC places the score text. The step run on each call is chosen by state and by stepCounter
 * or phaseCounter, and each step sets the counter for the next. Lane counts come from
 * Tables.laneCounts for the stage and levelSetting3, and they set both the layer capacities and
 * the number of per-lane sprites.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class StageScene extends RhythmScene {

    protected void onLevelStart() {
        // Each row of patternSequences has the same length as the matching row of patternKeys.
        patternSequences = new int[][]{{6172}, {6173}, {6179}, {6174, 6175}, {6181, 6180}, {6183, 6182}, {6176, 6177, 6178}};
        patternKeys = new int[][]{{6146}, {6147}, {6153}, {6148, 6149}, {6155, 6154}, {6157, 6156}, {6150, 6151, 6152}};
    }

    public StageScene(int stage) {
        super(stage);
    }

    public void onLoadA() {
        switch (state) {
            default:
                break;
            case 0:
                switch (stepCounter) {
                    default:
                        break;

                    case 0:
                        if (mainSprite != null) {
                            mainSprite.release();
                            mainSprite = null;
                        }
                        mainSprite = new SpriteLayer();
                        mainSprite.setBackColor(0xd6b28e);
                        mainSprite.setFillBackground(true);
                        // Later calls count down from 10. Cases 10 through 3 add slots 0 through 7
                        // in that order, then case 2 adds the lane pairs and case 1 attaches the
                        // layer.
                        stepCounter = 10;
                        // Eight single slots plus two per lane; with 3 lanes this gives 10 - 2 +
                        // 2*3 = 14.
                        mainSprite.setCapacity(stepCounter - 2 + 2 * Tables.laneCounts[stage - 1][levelSetting3]);
                        break;

                    case 1:
                        addItem(mainSprite);
                        stepCounter--;
                        break;

                    case 2:
                        for (int j = 0; j < Tables.laneCounts[stage - 1][levelSetting3]; j++) {
                            // Lane j's position is part j of slot 0, already shifted by slot 0's
                            // centred x. Both sprites of the pair sit there.
                            scratchPos = mainSprite.getSpriteBounds(0, j);
                            mainSprite.addAnimSprite(6194, 6168, 1, scratchPos[0], scratchPos[1]);
                            mainSprite.addAnimSprite(6194, 6168, 5, scratchPos[0], scratchPos[1]);
                        }

                        stepCounter--;
                        break;

                    case 3:
                        mainSprite.addAnimSprite(6189, 6163, levelSetting8, 0, 0);
                        // The bounds are read while the sprite is still at 0,0, and then it is
                        // placed so its bottom edge meets y=320. For example, a part at y 10 with
                        // height 40 gives y=270.
                        scratchPos = mainSprite.getSpriteBounds(7, 0);
                        mainSprite.setSpritePos(7, mainSprite.getSpriteX(0), 320 - (scratchPos[1] + scratchPos[3]));
                        stepCounter--;
                        break;

                    case 4:
                        mainSprite.addAnimSprite(6188, 6162, levelSetting7, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;

                    case 5:
                        mainSprite.addAnimSprite(6187, 6161, levelSetting6, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;

                    case 6:
                        mainSprite.addAnimSprite(6185, 6159, levelSetting2, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;

                    case 7:
                        mainSprite.addAnimSprite(6184, 6158, levelSetting1 * 2 + 1, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;

                    case 8:
                        mainSprite.addAnimSprite(6184, 6158, levelSetting1 * 2, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;

                    case 9:
                        mainSprite.addAnimSprite(6186, 6160, levelSetting5, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;

                    case 10:
                        mainSprite.addAnimSprite(6170, 6144, levelSetting3 * 3, 0, 0);
                        // Centres slot 0 horizontally, so a width of 200 gives x=20. Slots 1 to 6
                        // later copy this x and y, and slot 7 copies the x.
                        mainSprite.setSpritePos(0, (240 - mainSprite.getSpriteWidth(0)) / 2, 0);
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
            default:
                break;

            case 0:
                switch (phaseCounter) {
                    default:
                        return;

                    case 0:
                        lanes = new SpriteLayer();
                        addItem(lanes);
                        // Case 0 breaks out of the inner switch instead of returning, so the same
                        // call also builds trackSet and leaves phaseCounter at 2. Cases 2 and 1
                        // then run on the next calls.
                        phaseCounter = 3;
                        break;
                    case 1:
                        hudPanel = new SpriteLayer();
                        hudPanel.setCapacity(4);
                        hudPanel.addAnimSprite(6192, 6166, 0, 0, 320);
                        hudPanel.addAnimSprite(6192, 6166, 2, 0, 320);
                        hudPanel.addAnimSprite(6193, 6167, 2, 0, 320);
                        // Aligns with mainSprite slot 0, so onLoadA must have built it first.
                        hudPanel.addAnimSprite(6193, 6167, 0, mainSprite.getSpriteX(0), 0);
                        addItem(hudPanel);
                        phaseCounter--;
                        return;

                    case 2:
                        iconPanel = new SpriteLayer();
                        iconPanel.setActive(false);
                        iconPanel.setCapacity(4);
                        int iconWidth = 0;
                        for (int icon = 0; icon < 3; icon++) {
                            iconPanel.addSpriteAt(0x1004, 4096, icon * 2, 0, 0);
                            if (iconWidth == 0) {
                                // The width is taken from the first icon and used for all three.
                                iconWidth = iconPanel.getSpriteWidth(0);
                            }
                            // Spreads three icons with equal gaps. A width of 40 gives a gap of
                            // (240-120)/4 = 30 and x = 50, 120, 190, with y set twice the icon
                            // height above the bottom.
                            iconPanel.setSpritePos(icon, (icon + 1) * (iconWidth + (240 - iconWidth * 3) / 4) - iconWidth / 2, 320 - iconPanel.getSpriteHeight(icon) * 2);
                        }

                        addItem(iconPanel);
                        phaseCounter--;
                        return;

                    case 3:
                        break;
                }
                trackSet = new ActorLayer();
                trackSet.setCapacity(2 * Tables.laneCounts[stage - 1][levelSetting3]);
                // capacity/2 is the lane count, giving two track sprites per lane at that lane's
                // position.
                for (int i = 0; i < trackSet.getCapacity() / 2; i++) {
                    scratchPos = mainSprite.getSpriteBounds(0, i);
                    trackSet.addAnimSprite(6171, 6145, 0, scratchPos[0], scratchPos[1]);
                    trackSet.addAnimSprite(6171, 6145, 0, scratchPos[0], scratchPos[1]);
                }

                addItem(trackSet);
                phaseCounter--;
                break;

            case 1:
                iconPanel.setActive(true);
                removeItem(items.length - 1);
                lanes.setCapacity(Config.noteCount);
                if (hudPanel != null) {
                    // clearSprites returns the old panel's cache entries before the replacement is
                    // built.
                    hudPanel.clearSprites();
                    hudPanel = null;
                }
                hudPanel = new SpriteLayer();
                hudPanel.setActive(true);
                hudPanel.setCapacity(4);
                hudPanel.addSpriteAt(0x1005, 0x1001, 2, 240, 0);
                hudPanel.addSpriteAt(0x1005, 0x1001, 0, 240, 0);
                hudPanel.addSpriteAt(0x1006, 0x1002, Game.mode * 2, 0, 0);
                hudPanel.addAnimSprite(0x1006, 0x1002, 2, 240, 320);
                // Slot 3 switches to frame 4 when the current mode's stat 5 is positive.
                if (GameData.stats[Game.mode][5] > 0) {
                    hudPanel.setSpriteFrame(3, 4);
                }
                addItem(hudPanel);
                break;
        }
    }

    public void onLoadC() {
        if (state == 1) {
            if (hud != null) {
                hud.release();
            }
            hud = new TextBox();
            hud.setItemCount(1);
            // Needs the hudPanel built by onLoadB in state 1. The score is placed at part 0 of
            // slot 2.
            scratchPos = hudPanel.getSpriteBounds(2, 0);
            hud.addItem(String.valueOf(score), scratchPos[0], scratchPos[1]);
            hud.setItemFont(0, 4);
        }
    }
}
