/*
 * Loads a battle stage in two modes selected by state. State 0 builds the backdrop layer with lane
 * sprites, the lane container, the track layer, the hidden icon row and a first HUD panel. State 1
 * shows the icons, replaces that panel with the play HUD and creates the score text. onLoadA and
 * onLoadB are countdowns driven by BaseScreen: the call that finds the counter at 0 sets it up,
 * and each later call does the step numbered by the counter and decrements it. Lane counts come
 * from Tables.laneCounts by stage - 1 and levelSetting3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stage screen, specialised version of RhythmScene.
 */
public class BattleScreen extends RhythmScene {



    public BattleScreen(int stage) {
        super(stage);
    }

    /**
     * Two parallel tables of eight rows with 1, 1, 1, 2, 2, 3, 3 and 3 entries, so matching rows
     * have equal lengths.
     */
    protected void onLevelStart() {
        patternSequences = new int[][]{{11296}, {11297}, {11298}, {11299, 11300}, {11301, 11302}, {11305, 11304, 11303},
                {11308, 11307, 11306}, {11311, 11310, 11309}};
        patternKeys = new int[][]{{11266}, {11267}, {11268}, {11269, 11270}, {11271, 11272}, {11275, 11274, 11273},
                {11278, 11277, 11276}, {11281, 11280, 11279}};
    }

    /**
     * In state 0 the setup sets stepCounter to 10, so steps run 10 down to 1 and adding mainSprite
     * comes last. Capacity fits exactly: one sprite each from steps 10, 9 and 7 to 3, seven from
     * step 8 and two per lane, 14 + 2 × lanes. Other states leave stepCounter at 0.
     */
    public void onLoadA() {
        switch (state) {
            case 0:
                switch (stepCounter) {
                    case 0:
                        // start backdrop creation
                        if (mainSprite != null) {
                            mainSprite.release();
                            mainSprite = null;
                        }
                        mainSprite = new SpriteLayer();
                        mainSprite.setBackColor(0xCC0E0E);
                        mainSprite.setFillBackground(true);

                        stepCounter = 10;
                        mainSprite.setCapacity(stepCounter + 4 + (Tables.laneCounts[stage - 1][levelSetting3] * 2));
                        break;
                    case 1:
                        // add main sprite
                        addItem(mainSprite);
                        stepCounter--;
                        break;
                    case 2:
                        for (int i = 0; i < Tables.laneCounts[stage - 1][levelSetting3]; i++) {
                            // Each lane's two animated sprites, frames 1 and 5, sit where
                            // getSpriteBounds reports index i of sprite 0.
                            scratchPos = mainSprite.getSpriteBounds(0, i);
                            mainSprite.addAnimSprite(
                                    11322,
                                    11292,
                                    1,
                                    scratchPos[0],
                                    scratchPos[1]);
                            mainSprite.addAnimSprite(
                                    11322,
                                    11292,
                                    5,
                                    scratchPos[0],
                                    scratchPos[1]);
                        }
                        stepCounter--;
                        break;
                    case 3:
                        // Steps 3 to 9 anchor their sprites at sprite 0's position, except that
                        // step 6 uses x 0.
                        mainSprite.addAnimSprite(
                                11316,
                                11286,
                                levelSetting6,
                                mainSprite.getSpriteX(0),
                                mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    case 4:
                        mainSprite.addAnimSprite(
                                11317,
                                11287,
                                levelSetting7,
                                mainSprite.getSpriteX(0),
                                mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    case 5:
                        mainSprite.addAnimSprite(
                                11318,
                                11288,
                                levelSetting8,
                                mainSprite.getSpriteX(0),
                                mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    case 6:
                        mainSprite.addAnimSprite(
                                11313,
                                11283,
                                levelSetting2,
                                0,
                                mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    case 7:
                        mainSprite.addAnimSprite(
                                11315,
                                11285,
                                levelSetting5,
                                mainSprite.getSpriteX(0),
                                mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    case 8:
                        for (int i = 0; i < 7; i++) {
                            mainSprite.addAnimSprite(
                                    11314,
                                    11284,
                                    i,
                                    mainSprite.getSpriteX(0),
                                    mainSprite.getSpriteY(0));
                        }
                        stepCounter--;
                        break;
                    case 9:
                        mainSprite.addAnimSprite(
                                11312,
                                11282,
                                0,
                                mainSprite.getSpriteX(0),
                                mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    case 10:
                        // Runs first after setup, so this becomes sprite 0; centring a 200-wide
                        // backdrop gives x (240 - 200) / 2 = 20, which later steps read.
                        mainSprite.addAnimSprite(
                                11294,
                                11264,
                                levelSetting3 * 3,
                                0,
                                0);

                        // center the backdrop horizontally
                        mainSprite.setSpritePos(0, (240 - mainSprite.getSpriteWidth(0)) / 2, 0);
                        stepCounter--;
                        break;
                }
                break;
        }

    }

    public void paint(Graphics g) {
        // stage specific paint (none at the moment)
        super.paint(g);
    }

    /**
     * In state 0 the first call adds lanes, sets 3 and falls out of the inner switch to build
     * trackSet, which decrements to 2. Step 2 adds icons, step 1 the panel: three calls in all. A
     * call entering with 3 would also build trackSet. In state 1 one call rebuilds the HUD without
     * touching phaseCounter.
     */
    public void onLoadB() {

        switch (state) {
            case 0:
                switch (phaseCounter) {
                    case 0:
                        lanes = new SpriteLayer();  // container for all the lanes
                        addItem(lanes);
                        phaseCounter = 3;
                        break;
                    case 1:
                        hudPanel = new SpriteLayer();
                        hudPanel.setCapacity(3);
                        hudPanel.addAnimSprite(6192,
                                6166,
                                0, 0, 320);
                        hudPanel.addAnimSprite(6192,
                                6166,
                                2, 0, 320);
                        hudPanel.addAnimSprite(11321,
                                11291,
                                0, 0, 320);

                        addItem(hudPanel);
                        phaseCounter--;
                        return;
                    case 2:
                        iconPanel = new SpriteLayer();
                        iconPanel.setVisible(false);
                        iconPanel.setCapacity(4);
                        int iconWidth = 0;
                        for (int i = 0; i < 3; i++) {
                            iconPanel.addSpriteAt(4100,
                                    4096,
                                    i * 2,
                                    0,
                                    0);

                            // make the spacing gap evenly spread on screen
                            if (iconWidth == 0) {
                                iconWidth = iconPanel.getSpriteWidth(0);
                            }
                            // The gap is (240 - 3w) / 4 and icon i gets x = (gap + w)(i + 1) - w /
                            // 2; for w = 40 that is 50, 120 and 190, the middle at half the width.
                            // y is 320 minus twice the icon height.
                            iconPanel.setSpritePos(i,
                                    ((240 - (iconWidth * 3)) / 4 + iconWidth) * (i + 1) - iconWidth / 2,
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
                // Positions come from mainSprite, which onLoadA finishes before onLoadB runs.
                trackSet = new ActorLayer();
                trackSet.setCapacity(Tables.laneCounts[stage - 1][levelSetting3] * 2);
                for (int i = 0; i < trackSet.getCapacity() / 2; i++) {
                    scratchPos = mainSprite.getSpriteBounds(0, i);
                    trackSet.addAnimSprite(
                            11295,
                            11265,
                            0,
                            scratchPos[0],
                            scratchPos[1]);
                    trackSet.addAnimSprite(
                            11295,
                            11265,
                            0,
                            scratchPos[0],
                            scratchPos[1]);
                }
                addItem(trackSet);
                phaseCounter--;
                break;
            case 1:
                iconPanel.setVisible(true);
                // Removes whatever fills the last slot, if anything; after state 0's load that is
                // hudPanel, added last.
                removeItem(items.length - 1);

                lanes.setCapacity(Config.noteCount);
                if (hudPanel != null) {
                    hudPanel.clearSprites();
                    hudPanel = null;
                }
                hudPanel = new SpriteLayer();
                hudPanel.setVisible(true);
                hudPanel.setCapacity(4);
                // Sprite 2, frame Game.mode × 2, supplies the score position for onLoadC. Sprite 3
                // switches to frame 4 when stat 5 of the current mode is above 0.
                hudPanel.addSpriteAt(4101, 4097, 2, 240, 0);
                hudPanel.addSpriteAt(4101, 4097, 0, 240, 0);
                hudPanel.addSpriteAt(4102, 4098, Game.mode * 2, 0, 0);

                hudPanel.addAnimSprite(4102, 4098, 2, 240, 320);
                if (Game.settings.stats[Game.mode][5] > 0) {
                    hudPanel.setSpriteFrame(3, 4);
                }
                addItem(hudPanel);

                break;
            default:
                break;
        }

    }

    /**
     * Only in state 1; it reads sprite 2 of hudPanel, so the state 1 HUD from onLoadB must already
     * exist.
     */
    public void onLoadC() {
        if (state == 1) {
            // set score actor up
            if (hud != null) {
                hud.release();
            }
            hud = new TextBox();
            hud.setItemCount(1);
            scratchPos = hudPanel.getSpriteBounds(2, 0);
            hud.addItem(score + "", scratchPos[0], scratchPos[1]);
            hud.setItemFont(0, 4);
        }
    }

}
