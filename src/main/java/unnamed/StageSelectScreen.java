/*
 * Shows a scrollable list of the modes whose stat 0 is positive. Each row has a sprite framed by
 * the mode id, progress bars and the mode's stat 9 as text, and two keys move through the list.
 * onLoadA builds the frame layer mainSprite, onLoadB builds listLayer in groups of visibleCount
 * slots, and onLoadC adds the text. refreshList rewrites frames, texts and bars after scrollOffset
 * changes. Arrow slots 5*visibleCount and 5*visibleCount+1 show frame 4 when disabled, and
 * updateFrame scrolls only while the matching arrow shows its active frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class StageSelectScreen extends BaseScreen {
    /**
     * Same value as the literal 8 that caps scrolling in onLoadB, refreshList and updateFrame.
     */
    private final int slotCount = 8;
    private int scrollOffset;
    /**
     * Indices into GameData.stats of the listed modes; row i shows modeIds[i + scrollOffset].
     */
    private int[] modeIds;
    private int currentStage;
    private int visibleCount;
    private SpriteLayer listLayer;

    public StageSelectScreen() {
        currentStage = Game.mode;
        scrollOffset = 0;
        visibleCount = 0;
        loadModeIds();
        Game.instance.unloadFont(2);
        Game.instance.unloadFont(3);
        Game.instance.unloadFont(5);
        Game.instance.loadFont(0);
        Game.instance.loadFont(4);
        Game.instance.selectFont(1);
    }

    public void onLoadA() {
        switch (stepCounter) {
            default:
                break;
            case 0:
                mainSprite = new SpriteLayer();
                mainSprite.setFillBackground(true);
                mainSprite.setBackColor(0xfff4b4);
                // Later calls count down from 8. Cases 8 to 2 add slots 0 to 5, filling the
                // capacity of 6, except case 4, which adds rectangles instead.
                stepCounter = 8;
                mainSprite.setCapacity(6);
                break;

            case 1:
                addItem(mainSprite);
                stepCounter--;
                break;

            case 2:
                mainSprite.addSpriteAt( 0x5003, 0x5001, 8, 240, 320);
                stepCounter--;
                break;

            case 3:
                scratchPos = mainSprite.getSpriteBounds(0, 0);
                mainSprite.addSpriteAt( 0x5003, 0x5001, 6, scratchPos[0], scratchPos[1]);
                stepCounter--;
                break;

            case 4:
                mainSprite.allocRects(2);
                scratchPos = mainSprite.getSpriteBounds(0, 12);
                mainSprite.setRect(0, scratchPos, 0xffe1cc);
                scratchPos = mainSprite.getSpriteBounds(0, 13);
                mainSprite.setRect(1, scratchPos, 0xffe1cc);
                stepCounter--;
                break;

            case 5:
                mainSprite.addSpriteAt( 0x5003, 0x5001, 1, 0, 0);
                scratchPos = mainSprite.getSpriteBounds(0, 12);
                // Slot 3 goes just below part 12 of slot 0, at that part's y plus height.
                mainSprite.setSpritePos(3, scratchPos[0], scratchPos[1] + scratchPos[3]);
                stepCounter--;
                break;

            case 6:
                mainSprite.addSpriteAt( 0x5003, 0x5001, 0, 0, 0);
                stepCounter--;
                break;

            case 7:
                mainSprite.addAnimSprite( 0x5003, 0x5001, 1, 0, 0);
                stepCounter--;
                break;

            case 8:
                mainSprite.addSpriteAt( 0x5003, 0x5001, 7, 0, 0);
                stepCounter--;
                break;
        }
    }

    public void paint(Graphics graphics) {
    }

    public void onLoadB() {
        switch (phaseCounter) {
            default:
                break;

            case 0:
                scratchPos = mainSprite.getSpriteBounds(0, 1);
                // Counts the rows that fit below part 1 of slot 0, at least one and at most the
                // number of modes. A row y of 100 and height of 50 give 4, cut to 2 if only two
                // modes exist; with no modes the result is 0.
                visibleCount = Math.min(Math.max((320 - scratchPos[1]) / scratchPos[3], 1), modeIds.length);
                listLayer = new SpriteLayer();
                // Five slots per row plus the two arrows. Cases 8 down to 4 fill slots 0..v-1,
                // v..2v-1, 2v..3v-1, 3v..4v-1 and 4v..5v-1, and case 2 adds the arrows at 5v and
                // 5v+1.
                listLayer.setCapacity(5 * visibleCount + 2);
                phaseCounter = 8;
                break;

            case 1:
                addItem(listLayer);
                phaseCounter--;
                break;

            case 2:
                if (scrollOffset > 0) {
                    // Frame 5 marks an enabled up arrow and frame 4 a disabled one; updateFrame
                    // checks for frame 5.
                    listLayer.addAnimSprite( 0x5003, 0x5001, 5, 0, listLayer.getSpriteY(0));
                } else {
                    listLayer.addAnimSprite( 0x5003, 0x5001, 4, 0, listLayer.getSpriteY(0));
                }
                // The down arrow sits at part 2 of the last slot in the 3v..4v-1 group.
                scratchPos = listLayer.getSpriteBounds(visibleCount * 3 + visibleCount - 1, 2);
                // Down is enabled only while both limits leave room. With v=4 and 6 modes, offsets
                // 0 and 1 pass, and offset 2 fails because 2+4 < 6 is false.
                if (scrollOffset < 8 - visibleCount && scrollOffset + visibleCount < modeIds.length) {
                    listLayer.addAnimSprite( 0x5003, 0x5001, 6, 0, scratchPos[1]);
                } else {
                    listLayer.addAnimSprite( 0x5003, 0x5001, 4, 0, scratchPos[1]);
                }
                phaseCounter--;
                break;

            case 3:
                // One rectangle per bar part, five per row, filled by layoutItems.
                listLayer.allocRects(5 * visibleCount);
                layoutItems();
                phaseCounter--;
                break;

            case 4:
                for (int j = 0; j < visibleCount; j++) {
                    scratchPos = listLayer.getSpriteBounds(visibleCount * 3 + j, 2);
                    listLayer.addSpriteAt( 0x804, 0x800, 0, scratchPos[0], scratchPos[1]);
                }

                phaseCounter--;
                break;

            case 5:
                scratchPos = mainSprite.getSpriteBounds(0, 1);
                int rowHeight = scratchPos[3];
                for (int i = 0; i < visibleCount; i++) {
                    scratchPos = listLayer.getSpriteBounds(i, 0);
                    listLayer.addSpriteAt( 0x5003, 0x5001, 12, 0, listLayer.getSpriteY(i) + rowHeight);
                }

                phaseCounter--;
                break;

            case 6:
                for (int i = 0; i < visibleCount; i++) {
                    scratchPos = listLayer.getSpriteBounds(visibleCount + i, 1);
                    listLayer.addSpriteAt( 0x1006, 0x1002, 1, scratchPos[0], scratchPos[1]);
                }

                phaseCounter--;
                break;

            case 7:
                for (int i = 0; i < visibleCount; i++) {
                    listLayer.addSpriteAt( 0x5003, 0x5001, 11, 0, listLayer.getSpriteY(i) + listLayer.getSpriteHeight(i));
                }

                phaseCounter--;
                break;

            case 8:
                for (int i = 0; i < visibleCount; i++) {
                    listLayer.addSprite(0xc05);
                    listLayer.setSpriteFrame(i, modeIds[i + scrollOffset]);
                    // Relies on scratchPos still holding mainSprite's row bounds from case 0. Row
                    // i is placed at row y + i*height and centred horizontally.
                    listLayer.setSpritePos(i, (240 - listLayer.getSpriteWidth(i)) / 2, scratchPos[1] + scratchPos[3] * i);
                }

                phaseCounter--;
                break;
        }
    }

    public void onLoadC() {
        overlaySprite = new TextBox();
        // One title item, then v score items at 1..v and v label items at v+1..2v.
        overlaySprite.setItemCount(1 + visibleCount * 2);
        scratchPos = mainSprite.getSpriteBounds(0, 6);
        overlaySprite.addTextIdSized(33, scratchPos[0], scratchPos[1], scratchPos[2]);
        overlaySprite.setItemFont(0, 1);
        for (int i = 0; i < visibleCount; i++) {
            scratchPos = listLayer.getSpriteBounds(visibleCount + i, 2);
            overlaySprite.addItem(String.valueOf(GameData.stats[ modeIds[i + scrollOffset] ][9]), scratchPos[0], scratchPos[1]);
            overlaySprite.setItemFont(1 + i, 4);
        }

        for (int j = 0; j < visibleCount; j++) {
            scratchPos = listLayer.getSpriteBounds(visibleCount * 3 + j, 1);
            overlaySprite.addTextId(67, scratchPos[0], scratchPos[1]);
            overlaySprite.setItemFont(1 + visibleCount + j, 0);
        }

        overlaySprite.setLayer(50);
        addItem(overlaySprite);
    }

    /**
     * Draws each row's progress bar as five coloured parts cut at a filled width. Part 2 of slot
     * 4v+i gives the full bar, which is scaled by progress/maxVal, and each part j is clipped at
     * the resulting right edge.
     */
    public void layoutItems() {
        int[] colors = {
            0xffd53c, 0xffae00, 0xffae00, 0xff7800, 0xff7800
        };
        for (int i = 0; i < visibleCount; i++) {
            scratchPos = listLayer.getSpriteBounds(visibleCount * 4 + i, 2);
            int maxVal = Tables.thresholds[Tables.thresholds.length / 2 + modeIds[i + scrollOffset]];
            // Multiplies before dividing to keep integer precision, and progress above maxVal
            // counts as maxVal. For example, bar x 20, width 100 and progress 30 of 60 give width
            // 50 and a right edge of 70.
            scratchPos[2] *= Math.min(GameData.progress[ modeIds[i + scrollOffset] ], maxVal);
            scratchPos[2] /= maxVal;
            int right = scratchPos[2] + scratchPos[0];
            for (int j = 0; j < 5; j++) {
                scratchPos = listLayer.getSpriteBounds(visibleCount * 4 + i, j);
                // A part at x 60 with width 30 keeps min(max(70-60, 0), 30) = 10, and parts
                // starting past the edge get width 0.
                scratchPos[2] = Math.min(Math.max(right - scratchPos[0], 0), scratchPos[2]);
                listLayer.setRect(i * 5 + j, scratchPos, colors[j]);
            }
        }
    }

    public void refreshList() {
        if (scrollOffset > 0) {
            // Repositions only when the arrow was disabled, so an arrow that is already enabled
            // keeps its place.
            if (listLayer.getSpriteFrame(visibleCount * 5) != 5) {
                listLayer.setSpritePos(visibleCount * 5, 0, listLayer.getSpriteY(0));
                listLayer.setSpriteFrame(visibleCount * 5, 5);
            }
        } else {
            listLayer.setSpriteFrame(visibleCount * 5, 4);
        }
        if (scrollOffset < 8 - visibleCount && scrollOffset + visibleCount < modeIds.length) {
            if (listLayer.getSpriteFrame(visibleCount * 5 + 1) != 6) {
                scratchPos = listLayer.getSpriteBounds(visibleCount * 3 + visibleCount - 1, 2);
                listLayer.setSpritePos(visibleCount * 5 + 1, 0, scratchPos[1]);
                listLayer.setSpriteFrame(visibleCount * 5 + 1, 6);
            }
        } else {
            listLayer.setSpriteFrame(visibleCount * 5 + 1, 4);
        }
        // Swaps each row's frame and score text to the modes now in view; the other per-row slots
        // stay as built.
        for (int i = 0; i < visibleCount; i++) {
            listLayer.setSpriteFrame(i, modeIds[i + scrollOffset]);
            overlaySprite.setItemText(i + 1, String.valueOf(GameData.stats[ modeIds[i + scrollOffset] ][9]));
        }

        layoutItems();
    }

    /**
     * Keeps mode indices in stats order, so stat 0 values 3, 0, 1 give modeIds {0, 2}.
     */
    public void loadModeIds() {
        int i = 0;
        int[][] stats = GameData.stats;
        modeIds = new int[stats.length];
        for (int j = 0; j < stats.length; j++) {
            if (stats[j][0] <= 0) {
                continue;
            }
            modeIds[i] = j;
            i++;
        }

        int[] trimmed = new int[i];
        System.arraycopy(modeIds, 0, trimmed, 0, i);
        modeIds = trimmed;
    }

    public void updateFrame() {
        super.updateFrame();
        if (transitioning) {
            return;
        }
        boolean upPressed = false;
        boolean downPressed = false;
        // A key scrolls only when its arrow shows the active frame, which keeps the visible rows
        // inside modeIds.
        if (keys.isPressed(18) && listLayer.getSpriteFrame(5 * visibleCount) == 5) {
            upPressed = true;
        } else if (keys.isPressed(17) && listLayer.getSpriteFrame(5 * visibleCount + 1) == 6) {
            downPressed = true;
        }
        if (upPressed) {
            scrollOffset--;
            // Clamping means nothing changed, so the list is refreshed only on a real move.
            if (scrollOffset < 0) {
                scrollOffset = 0;
            } else {
                refreshList();
            }
        } else if (downPressed) {
            scrollOffset++;
            if (scrollOffset > 8 - visibleCount) {
                scrollOffset = 8 - visibleCount;
            } else {
                refreshList();
            }
        } else if (keys.isPressed(12) || keys.isPressed(22) || keys.isPressed(21) || keys.isPressed(19)) {
            keys.switchScreen((short) 3);
        }
    }
}
