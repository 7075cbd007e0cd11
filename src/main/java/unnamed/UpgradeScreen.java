/*
 * Shows a mode chooser with eight modes, held in selected as 0 to 7, and a menu of five rows under
 * cursor. The screen is built over several calls: onLoadA counts stepCounter down from 11 to lay
 * out mainSprite, onLoadB counts phaseCounter down from 6 to build the mode's actor and a panel of
 * arrows and a progress bar, and onLoadC adds the text overlay. Each frame, updateFrame moves the
 * cursor, changes mode by rebuilding the screen, or leaves for another screen on confirm. While
 * paused, it either waits on a confirm dialog or runs a tutorial keyed to Game.settings.stage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class UpgradeScreen extends BaseScreen
{
    private Actor actor;
    private SpriteLayer panel;
    private final int slots;
    /**
     * Mode index 0 to 7, seeded from Game.mode and written back to Game.mode before each mode
     * change or confirm.
     */
    private int selected;
    /**
     * Highlighted menu row, 0 to 4, wrapping at both ends.
     */
    private int cursor;
    /**
     * True while the dialog raised by confirming row 0 (text 129) is open; updateFrame then waits
     * on that dialog instead of running the tutorial.
     */
    private boolean confirming;
    /**
     * Step within the current tutorial stage: 0 waits for the dialog, 1 acts on it, 2 lets the
     * player pick a menu row.
     */
    private int tutorialStep;


    public UpgradeScreen()
    {
        slots = 8;
        tutorialStep = 0;
        cursor = 0;
        selected = Game.mode;
        // Fonts 2 and 5 are unloaded, 0, 3 and 4 loaded, and 1 selected; onLoadC's four items use
        // fonts 1, 0, 4 and 3.
        Game.instance.unloadFont(2);
        Game.instance.unloadFont(5);
        Game.instance.loadFont(0);
        Game.instance.loadFont(3);
        Game.instance.loadFont(4);
        Game.instance.selectFont(1);
    }

    public void init()
    {
        super.init();
    }

    public void paint(Graphics g)
    {
        // Clips the drawing to the actor's part of the screen
        scratchPos = mainSprite.getSpriteBounds(3, 11);
        // Only the actor is clipped; the panel is painted after the clip ends, so it draws over
        // the actor and outside part 11.
        clipSection(g, scratchPos[0], scratchPos[1], scratchPos[2], scratchPos[3]);

        // Draws the selected mode's actor
        actor.render(g);

        // Ends the clip
        endSection(g);

        // Draw sprites & strings to the screen
        panel.paintLayer(g);
    }

    /**
     * Case 0 sets stepCounter to 11, so the following calls run cases 11 down to 1, each stepping
     * it down once. Case 4 falls into case 3, so one call adds both the row sprite and the cursor.
     * Counting sprites in the order added, the row sprite from case 4 is index 6 and the cursor
     * from case 3 is index 7, the indices setSpritePos and highlightRow use.
     */
    public void onLoadA()
    {
        // Builds the screen layout one step per call, counting down
        switch (stepCounter)
        {
            case 0:
                mainSprite = new SpriteLayer();
                mainSprite.setFillBackground(true);
                mainSprite.setBackColor(0xFFF4B4);
                stepCounter = 11;
                mainSprite.setCapacity((stepCounter - 1));
                break;

            case 1:
                // The layer is handed to the screen only after every sprite and rect is in it.
                addItem(mainSprite);
                stepCounter--;
                break;

            // Does no work beyond stepping the counter down to 1.
            case 2:
                stepCounter--;
                break;

            case 4:
                // hudHeight is the screen height 320 less the height of sprite 4's part 0, and
                // buttonHeight is the gap from the bottom of sprite 5's part 0 down to it. For
                // example, a part 0 height of 40 gives 280; with pos2 at y 200 and height 30 the
                // gap is 50, so a 20-pixel-high sprite 6 sits at y 230 + 15 = 245, centred across
                // the 240-pixel width.
                int hudHeight = 320 - mainSprite.getSpriteBounds(4, 0)[3];
                int[] pos2 = mainSprite.getSpriteBounds(5, 0);
                int buttonHeight = hudHeight - (pos2[1] + pos2[3]);
                if (buttonHeight > 0)
                {
                    mainSprite.addSpriteAt(20482, 20480, 0, 0, 0);
                    mainSprite.setSpritePos(6, (240 - mainSprite.getSpriteWidth(6)) / 2,
                        pos2[1] + pos2[3]
                            + ((buttonHeight - mainSprite.getSpriteHeight(6)) / 2));
                }
                else
                {
                    // With no gap left, sprite 6 goes directly above sprite 5's part 0 instead.
                    mainSprite.addSpriteAt(20482, 20480, 0, 0, 0);
                    mainSprite.setSpritePos(6, (240 - mainSprite.getSpriteWidth(6)) / 2,
                        pos2[1] - mainSprite.getSpriteHeight(6));
                }
                stepCounter--;
                // falls through to place the cursor
            case 3:
                // Centres the animated cursor on the row of sprite 6 given by cursor.
                int[] pos = mainSprite.getSpriteBounds(6, cursor);
                mainSprite.addAnimSprite(20482, 20480,
                    2, pos[0] + (pos[2] / 2),
                    pos[1] + (pos[3] / 2));
                stepCounter--;
                break;

            case 5:
                int[] hudBounds = mainSprite.getSpriteBounds(3, 11);
                // The sprite's top is placed at the bottom edge of sprite 3's part 11.
                mainSprite.addSpriteAt(20483, 20481, 3, 0, hudBounds[1] + hudBounds[3]);
                stepCounter--;
                break;

            case 6:
                // Placed at 240, 320, the screen width and height also used in case 4.
                mainSprite.addSpriteAt(20483, 20481, 4, 240, 320);
                stepCounter--;
                break;

            case 7:
                // The two filled rects take their bounds from sprite 3's parts 12 and 13, so this
                // step must run after the steps that add sprite 3.
                mainSprite.allocRects(2);
                int[] topRect = mainSprite.getSpriteBounds(3, 12);
                mainSprite.setRect(0, topRect, 0xFFE1CC);
                int[] bottomRect = mainSprite.getSpriteBounds(3, 13);
                mainSprite.setRect(1, bottomRect, 0xFFE1CC);
                stepCounter--;
                break;

            case 8:
                mainSprite.addSpriteAt(20483, 20481, 2, 0, 0);
                int[] ffwdPos = mainSprite.getSpriteBounds(3, 12);
                // Moves sprite 2 to sit just under sprite 3's part 12, left edges aligned.
                mainSprite.setSpritePos(2, ffwdPos[0], ffwdPos[1] + ffwdPos[3]);
                stepCounter--;
                break;

            case 9:
                mainSprite.addSpriteAt(20483, 20481, 1, 0, 0);
                stepCounter--;
                break;

            case 10:
                mainSprite.addSpriteAt(20483, 20481, 0, 0, 0);
                stepCounter--;
                break;

            case 11:
                mainSprite.addAnimSprite(20483, 20481, 1, 0, 0);
                stepCounter--;
                break;

            default:
                break;
        }
    }

    /**
     * Case 0 makes the actor and sets phaseCounter to 6, and later calls run 6 down to 1. Counting
     * additions, panel sprite 0 comes from case 5, 1 from case 4, 2 from case 3, the left and
     * right arrows from case 2 are 3 and 4, and the bar marker from case 1 is 5; updateFrame reads
     * the arrows' frames to decide whether a mode change is allowed.
     */
    public void onLoadB()
    {
        switch (phaseCounter)
        {
            case 0:
                scratchPos = mainSprite.getSpriteBounds(3, 11);
                // Each mode 0 to 7 gets its own actor, placed at the top-left of sprite 3's part
                // 11, the region paint clips to.
                switch (selected)
                {
                    case 0:
                        actor = new EffectPatternA();
                        break;

                    case 1:
                        actor = new EffectPatternB();
                        break;

                    case 2:
                        actor = new EffectPatternE();
                        break;

                    case 3:
                        actor = new EffectPatternF();
                        break;

                    case 4:
                        actor = new EffectPatternC();
                        break;

                    case 5:
                        actor = new EffectPatternD();
                        break;

                    case 6:
                        actor = new BattleMenu();
                        break;

                    case 7:
                        actor = new ResultMenu();
                        break;

                    default:
                        break;
                }
                actor.arrange(scratchPos[0], scratchPos[1]);

                phaseCounter = 6;
                break;

            case 1:
                scratchPos = panel.getSpriteBounds(1, 2);
                // The thresholds table is read in two halves: this bar uses the second half at
                // length / 2 + selected, while case 2 gates the right arrow on the first half at
                // selected.
                int reqTotal = Tables.thresholds[
                    Tables.thresholds.length / 2 + selected];
                // Scales the progress bar by how much of the requirement is met
                scratchPos[2] = (scratchPos[2] *
                    Math.min(Game.settings.progress[selected], reqTotal)) / reqTotal;
                // Example: a part 100 wide with reqTotal 50 and progress 20 scales to 100 * 20 /
                // 50 = 40, so barEdge is x + 40; progress past reqTotal is capped, so the bar
                // never outgrows its part.
                int barEdge = scratchPos[0] + scratchPos[2];
                panel.addSpriteAt(2052, 2048,
                    1, (scratchPos[0] + scratchPos[2]),
                    panel.getSpriteY(1));
                // One colour per bar segment, for panel sprite 1's parts 0 to 4.
                int[] colors =
                    {   0xFFD53C, 0xFFAE00, 0xFFAE00, 0xFF7800, 0xFF7800  };
                panel.allocRects(5);
                for (int i = 0; i < 5; i++)
                {
                    scratchPos = panel.getSpriteBounds(1, i);
                    // Each segment is filled up to barEdge only: its width becomes barEdge - x,
                    // kept between 0 and the segment's own width. With barEdge 140, a segment at x
                    // 120 and 30 wide gets 20, and one starting at x 150 gets 0.
                    scratchPos[2] = Math.min(Math.max(barEdge - scratchPos[0], 0),
                        scratchPos[2]);
                    panel.setRect(i, scratchPos, colors[i]);
                }
                phaseCounter--;
                break;

            case 2:
                scratchPos = mainSprite.getSpriteBounds(3, 1);
                // The left arrow uses frame 2 when a lower mode exists and frame 4 at mode 0;
                // updateFrame accepts left only when it reads frame 2.
                if (selected > 0)
                {
                    panel.addAnimSprite(20483, 20481,
                        2, scratchPos[0], scratchPos[1]);
                }
                else
                {
                    panel.addAnimSprite(20483, 20481,
                        4, scratchPos[0], scratchPos[1]);
                }
                scratchPos = mainSprite.getSpriteBounds(3, 2);
                // The right arrow shows frame 3 only below mode 7 and once this mode's progress
                // reaches its threshold; otherwise it shows frame 4, and updateFrame then ignores
                // right.
                if ((selected < 7) && (Game.settings.progress[selected] >=
                    Tables.thresholds[selected]))
                {
                    panel.addAnimSprite(20483, 20481,
                        3, scratchPos[0], scratchPos[1]);
                }
                else
                {
                    panel.addAnimSprite(20483, 20481, 4,
                        scratchPos[0], scratchPos[1]);
                }
                // At mode 6 with the right arrow off, the left arrow's frame becomes 7, which also
                // stops updateFrame from accepting left, since that needs frame 2.
                if ((selected == 6) && (panel.getSpriteFrame(4) == 4))
                {
                    panel.setSpriteFrame(3, 7);
                }
                phaseCounter--;
                break;

            case 3:
                scratchPos = mainSprite.getSpriteBounds(5, 1);
                // Frame 1 + 2 * selected, so mode 0 uses frame 1 and mode 3 frame 7.
                panel.addSpriteAt(4102, 4098,
                    (1 + (selected * 2)), scratchPos[0], scratchPos[1]);
                phaseCounter--;
                break;

            case 4:
                scratchPos = mainSprite.getSpriteBounds(4, 2);
                panel.addSpriteAt(2052, 2048, 0, scratchPos[0], scratchPos[1]);
                phaseCounter--;
                break;

            case 5:
                panel.addSpriteAt(20483, 20481,
                    6, 0, 0);
                phaseCounter--;
                break;

            case 6:
                // Runs first after case 0, since cases 5 to 1 add to this panel; capacity 6
                // matches the six sprites they add.
                panel = new SpriteLayer();
                panel.setCapacity(6);
                phaseCounter--;
                break;

            default:
                break;
        }
    }

    public void onLoadC()
    {
        // Items are numbered in the order added, 0 to 3, which setItemFont and highlightRow's
        // setItemAtFull rely on.
        overlaySprite = new TextBox();
        overlaySprite.setItemCount(4);

        // adds a string that contains which mode is selected
        scratchPos = mainSprite.getSpriteBounds(3, 6);
        // Text id 55 + selected gives one title string per mode, 55 to 62.
        overlaySprite.addTextIdFull((55 + selected), scratchPos[0],
            scratchPos[1], scratchPos[2], scratchPos[3]);
        overlaySprite.setItemFont(0, 1);

        // adds a string that contains the information label
        scratchPos = mainSprite.getSpriteBounds(4, 1);
        overlaySprite.addTextId(67, scratchPos[0], scratchPos[1]);
        overlaySprite.setItemFont(1, 0);

        // adds a string that contains the mode's stored value
        scratchPos = mainSprite.getSpriteBounds(5, 2);
        overlaySprite.addItem(
            String.valueOf(Game.settings.stats[selected][9]), scratchPos[0], scratchPos[1]);
        overlaySprite.setItemFont(2, 4);

        // adds a string that describes the highlighted menu row
        scratchPos = mainSprite.getSpriteBounds(7, 0);
        // Row descriptions are strings 96 to 100, one per cursor value.
        overlaySprite.addItemFull(Game.texts.getString((96 + cursor)),
            scratchPos[0], scratchPos[1], scratchPos[2], scratchPos[3]);
        overlaySprite.setItemFont(3, 3);

        overlaySprite.setLayer(50);

        addItem(overlaySprite);
    }

    /**
     * Pauses the screen and shows the dialog for the current stage, using text 108 + stage (stage
     * 9 reads text 117); stages not listed unpause it, so play goes on normally. Stages 0, 8 and 9
     * also point at a menu row, row 0 at stage 0 and row 1 at stages 8 and 9, matching the rows
     * handleTutorialInput accepts.
     */
    public void onTutorialStage()
    {
        switch (Game.settings.stage)
        {
            case 0:
                scratchPos = mainSprite.getSpriteBounds(6, 0);
                // Pausing with confirming false routes updateFrame's input to handleTutorialInput.
                setPaused(true);
                showDialog(6, Game.texts.getString(108 + Game.settings.stage));
                // Switches the pointer's sprite 1 to frame 2 and centres it on row 0.
                pointer.setSpriteFrame(1, 2);
                pointer.setSpritePos(1, scratchPos[0] + scratchPos[2] / 2,
                    scratchPos[1] + scratchPos[3] / 2);
                break;

            case 8:
            case 9:
                scratchPos = mainSprite.getSpriteBounds(6, 1);
                setPaused(true);
                showDialog(7, Game.texts.getString(108 + Game.settings.stage));
                pointer.setSpriteFrame(1, 2);
                pointer.setSpritePos(1, scratchPos[0] + scratchPos[2] / 2,
                    scratchPos[1] + scratchPos[3] / 2);
                break;

            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                setPaused(true);
                showDialog(7, Game.texts.getString(108 + Game.settings.stage));
                break;

            default:
                setPaused(false);
                break;
        }
    }

    /**
     * Acts only on frames where drawn is set, and clears drawn when it moves on, so each step acts
     * once per such frame.
     */
    public void handleTutorialInput()
    {
        if (drawn)
        {
            switch (tutorialStep)
            {
                case 0:
                {
                    // Key 15 with option 0 chosen closes the dialog step; any other option leaves
                    // the step as it is.
                    if (keys.isPressed(15))
                    {
                        switch (dialogInput.getSelectedOption())
                        {
                            case 0:
                                drawn = false;
                                tutorialStep++;
                                break;

                            default:
                                break;
                        }
                    }
                    break;
                }

                case 1:
                    // Acts on the current stage once the dialog is dismissed
                    drawn = false;
                    switch (Game.settings.stage)
                    {
                        // Stages 0 and 9 want the player to use the menu: the dialog is hidden,
                        // the screen stays paused, and step 2 takes over.
                        case 0:
                        case 9:
                            pointer.setSpriteFrame(0, 1);
                            if (dialogSprite != null)
                            {
                                dialogSprite.setActive(false);
                            }
                            if (dialogInput != null)
                            {
                                dialogInput.setActive(false);
                            }
                            tutorialStep++;
                            break;

                        case 8:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                            // Moves on to the next stage
                            tutorialStep = 0;
                            setPaused(false);
                            Game.settings.stage++;
                            // Shows the next stage at once: stage 8 becomes 9, which pauses again
                            // with row 1 pointed out, and stage 19 becomes 20, which
                            // onTutorialStage does not list, so the screen stays unpaused.
                            onTutorialStage();
                            break;

                        default:
                            break;
                    }
                    break;

                case 2:
                    // Cleared before reading keys, so input is taken only once per frame where
                    // drawn is set.
                    drawn = false;

                    if (keys.isPressed(14))
                    {
                        // Up and down wrap as in updateFrame: up from row 0 goes to row 4.
                        cursor--;
                        if (cursor < 0)
                        {
                            cursor = 4;
                        }
                        highlightRow(cursor);
                    }
                    else
                    {
                        if (keys.isPressed(16))
                        {
                            cursor++;
                            if (cursor > 4)
                            {
                                cursor = 0;
                            }
                            highlightRow(cursor);
                        }
                        else
                        {
                            if (keys.isPressed(15))
                            {
                                // Only the row the tutorial asks for does anything, row 0 at stage
                                // 0 and row 1 at stage 9, and each advances the stage before
                                // leaving, so the counter is already past it when the new screen
                                // opens.
                                Game.mode = selected;
                                switch (cursor)
                                {
                                    case 0:
                                        if (Game.settings.stage == 0)
                                        {
                                            Game.settings.stage++;
                                            // Screen id 13 + mode is the target row 0 opens
                                            // outside the tutorial too, but this path skips
                                            // updateFrame's stats check.
                                            Anchor.instance.switchScreen((short) (13 + Game.mode));
                                        }
                                        break;

                                    case 1:
                                        if (Game.settings.stage == 9)
                                        {
                                            Game.settings.stage++;
                                            Anchor.instance.switchScreen((short) 34);
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Moves mainSprite's sprite 7, the cursor from onLoadA case 3, to the centre of the given row
     * of sprite 6, then replaces overlay item 3 with that row's description. The description is
     * picked by cursor, not row; every caller passes cursor, so both agree.
     */
    public void highlightRow(int row)
    {
        // Puts the cursor highlight on the necessary row
        scratchPos = mainSprite.getSpriteBounds(6, row);
        mainSprite.setSpritePos(7, scratchPos[0] + (scratchPos[2] / 2),
            scratchPos[1] + (scratchPos[3] / 2));
        // Updates the description text of the selected row
        scratchPos = mainSprite.getSpriteBounds(7, 0);
        overlaySprite.setItemAtFull(3, Game.texts.getString((96 + cursor)), scratchPos[0],
            scratchPos[1], scratchPos[2], scratchPos[3]);
    }

    public void updateFrame()
    {
        super.updateFrame();
        // Input is ignored while a screen transition runs.
        if (!transitioning)
        {
            // Raising phase to 5 makes this fire only once while phase stays there.
            if ((GameData.introDone) && (phase == 4))
            {
                phase++;
                onTutorialStage();
            }
            // When paused, the confirm dialog from row 0 takes priority; otherwise the pause
            // belongs to the tutorial.
            if (paused)
            {
                if (confirming)
                {
                    // Checks to see if a dialog option has been chosen
                    if (keys.isPressed(15))
                    {
                        switch (dialogInput.getSelectedOption())
                        {
                            case 0:
                                setPaused(false);
                                confirming = false;
                                drawn = false;
                                break;

                            default:
                                break;
                        }
                    }
                }
                else
                {
                    handleTutorialInput();
                }
            }
            else
            {
                if (actor != null)
                {
                    actor.update();
                }
                if (panel != null)
                {
                    panel.updateAnimations();
                }
                // Any of keys 13, 22, 21 or 19 leaves for screen 2, the same target as row 4; the
                // rest of this frame's input is still checked.
                if ((keys.isPressed(13)) || (keys.isPressed(22)) || (keys.isPressed(21)) || (keys.isPressed(19)))
                {
                    keys.switchScreen((short) 2);
                }
                if (keys.isPressed(14))
                {
                    cursor--;
                    if (cursor < 0)
                    {
                        cursor = 4;
                    }
                    highlightRow(cursor);
                }
                else
                {
                    if (keys.isPressed(16))
                    {
                        cursor++;
                        if (cursor > 4)
                        {
                            cursor = 0;
                        }
                        highlightRow(cursor);
                    }
                    else
                    {
                        // Left and right are accepted only while the matching panel arrow shows
                        // its enabled frame, 2 for left and 3 for right, set in onLoadB. A change
                        // updates Game.mode, clears the actor's sprites and rebuilds the screen
                        // with release and restart; the clamps undo a step past 0 or 7 without
                        // rebuilding.
                        if (keys.isPressed(18))
                        {
                            if (panel.getSpriteFrame(3) == 2)
                            {
                                selected--;
                                if (selected < 0)
                                {
                                    selected = 0;
                                }
                                else
                                {
                                    Game.mode = selected;
                                    actor.clearSprites();
                                    release();
                                    restart();
                                }
                            }
                        }
                        else
                        {
                            if ((keys.isPressed(17)) && (panel.getSpriteFrame(4) == 3))
                            {
                                selected++;
                                if (selected >= 8)
                                {
                                    selected--;
                                }
                                else
                                {
                                    Game.mode = selected;
                                    actor.clearSprites();
                                    release();
                                    restart();
                                }
                            }
                        }
                    }
                }
                // Confirm acts on the row under cursor; Game.mode is set first so the next screen
                // sees the chosen mode.
                if (keys.isPressed(15))
                {
                    Game.mode = selected;
                    switch (cursor)
                    {
                        case 0:
                            // Modes 0 and 7 go straight in; any other mode first checks column 11
                            // of the previous mode's stats row (mode 3 checks stats[2][11]), and a
                            // 0 there pauses with dialog text 129 instead. The selected != 0 test
                            // also keeps the index selected - 1 from being -1.
                            if ((selected != 0) && (selected != 7) &&
                                (GameData.stats[(selected - 1)][11] == 0))
                            {
                                confirming = true;
                                setPaused(true);
                                showDialog(7, Game.texts.getString(129));
                            }
                            else
                            {
                                // Screen ids 13 to 20 follow the mode, so mode 2 opens screen 15.
                                keys.switchScreen((short) (13 + Game.mode));
                            }
                            break;

                        case 1:
                            // Row 1 does nothing in mode 7.
                            if (Game.mode != 7)
                            {
                                keys.switchScreen((short) 34);
                            }
                            break;

                        case 2:
                            keys.switchScreen((short) 23);
                            break;

                        case 3:
                            keys.switchScreen((short) 22);
                            break;

                        case 4:
                            keys.switchScreen((short) 2);
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }
}
