/*
 * Base for game screens. It keeps the screen's actors in a growable slot array with a depth-sorted
 * draw order. It loads the screen either all at once through init or one step per frame through
 * updateFrame while transitioning. Subclasses supply the paint hook and the loaders: onLoadA
 * repeats until stepCounter is 0, onLoadB until phaseCounter is 0, then onLoadC runs once, and the
 * actors are compacted and sorted last. A single dialog with its pointer and the paused flag live
 * in static fields, so every screen shares them. render draws either an animated loading text or
 * the actors in drawOrder, with the dialog on top while paused.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {
    public DataStream canvas;
    public Anchor keys;

    // loading fields
    public boolean transitioning = false;
    public int phase; // loading stage
    public int stepCounter; // count of steps remaining on current loading step
    public int phaseCounter; // count of sub steps remaining on current loading step

    /**
     * Sum of canvas frame deltas since init; render divides it by 100 to pick which loading
     * character is raised.
     */
    public int elapsedTotal = 0;
    public int frameDelta;  // last frame time delta
    public long lastFrameTime = System.currentTimeMillis();

    /**
     * Wall-clock milliseconds since init, summed from frameTime, which measures
     * System.currentTimeMillis between updateFrame calls apart from the canvas delta.
     */
    public int totalTime = 0;
    public int frameTime;

    /**
     * Must equal items.length and drawOrder.length, since growItems copies exactly this many
     * entries; growItems and compactItems keep it in step.
     */
    public int capacity = 20;
    /**
     * Size of the next growth. The field initializer copies the default 20 even when the int
     * constructor sets another capacity.
     */
    public int growStep = capacity;

    /**
     * Actors by slot, possibly with null slots between compactions; drawOrder holds slot indices
     * into items in rising getDepth order once sortItems has run.
     */
    public Actor2[] items = null;
    public int[] drawOrder;

    public ResourceReader texts = null;

    public boolean enabled = true;
    public static int pendingCount;

    /**
     * Scratch area for sprite bounds returned by the sprite layers
     */
    public int[] scratchPos = new int[5];

    protected SpriteLayer mainSprite;
    protected TextBox overlaySprite;
    public static int pendingIndex;
    public static String scrollText;

    // dialog fields
    public static boolean paused;
    /**
     * Static, so the dialog, its pointer and the paused flag outlive the screen that opened them
     * until closeDialog frees them.
     */
    public static SpriteLayer pointer;
    public static SpriteLayer dialogSprite;
    public static TextBox dialogInput;
    /**
     * Set by render after a paused frame; while true render draws nothing, so the last picture
     * stays until clearDrawn or handleTutorialInput clears it.
     */
    public boolean drawn = false;

    public BaseScreen() {
        this.canvas = Game.canvas;
        keys = Anchor.instance;
        texts = Game.texts;

        this.items = new Actor2[this.capacity];
        this.drawOrder = new int[this.capacity];

        initScrollText();
    }

    /**
     * Same as the default constructor but with initialCount slots; 0 works because addItem grows
     * empty arrays first.
     */
    public BaseScreen(int initialCount) {
        this.canvas = Game.canvas;
        keys = Anchor.instance;
        texts = Game.texts;

        capacity = initialCount;
        this.items = new Actor2[this.capacity];
        this.drawOrder = new int[this.capacity];

        initScrollText();
    }

    /**
     * Puts the actor into the first null slot and grows the arrays whenever the scan reaches the
     * end, so it never runs out of room. It leaves drawOrder alone; the new actor is drawn only
     * after sortItems rebuilds drawOrder. Adding the same actor twice takes two slots.
     */
    public void addItem(Actor2 item) {
        boolean done = false;
        int i = 0;
        if (this.items.length == 0) {
            growItems();
        }
        do {
            if (this.items[i] == null) {
                this.items[i] = item;
                done = true;
            } else {
                ++i;
                if (i == this.items.length) {
                    growItems();
                }
            }
        } while (!done);
    }

    /**
     * Out-of-range or empty slots are ignored; otherwise the arrays are compacted and re-sorted,
     * so every later actor's slot index drops by one.
     */
    public void removeItem(int index) {
        if ((this.items == null) || (this.items.length <= index)) {
            return;
        }
        if (this.items[index] == null) {
            return;
        }

        this.items[index].clearSprites();
        this.items[index] = null;
        compactItems();
        sortItems();
    }

    /**
     * Resets drawOrder to 0, 1, 2 and so on, then sorts it by getDepth, restarting from the first
     * pair after each swap, so it ends only after a pass with no swap. Equal depths keep slot
     * order. Every slot must hold an actor, which compactItems ensures. Example: depths 30, 10, 20
     * give 1, 0, 2, then 1, 2, 0.
     */
    public void sortItems() {
        for (int i = 0; i < this.items.length; ++i) {
            this.drawOrder[i] = i;
        }

        for (int i = 0; i < this.items.length - 1; ++i) {
            if (this.items[this.drawOrder[i]].getDepth() >
                this.items[(this.drawOrder[i + 1])].getDepth()) {
                int tmp = this.drawOrder[i];
                this.drawOrder[i] = this.drawOrder[(i + 1)];
                this.drawOrder[(i + 1)] = tmp;
                // restart the pass from the first pair
                i = -1;
            }
        }
    }

    /**
     * Screen-specific drawing, called by render once per frame between the actors below depth 40
     * and those from 40 up.
     */
    protected abstract void paint(Graphics g);

    /**
     * One step per call; the stage ends when a call leaves stepCounter at 0.
     */
    protected abstract void onLoadA();

    /**
     * One step per call; the stage ends when a call leaves phaseCounter at 0.
     */
    protected abstract void onLoadB();

    protected abstract void onLoadC();

    /**
     * growStep is halved with a floor of 5 before growing: from 20 slots the sizes go 30, 35, 40,
     * and after compaction to 3 the next size is 8. New drawOrder entries stay 0 until sortItems.
     */
    public void growItems() {
        this.growStep = ((this.growStep / 2 > 5) ? this.growStep / 2 : 5);
        Actor2[] tmparray = new Actor2[(this.capacity + this.growStep)];
        System.arraycopy(this.items, 0, tmparray, 0, this.capacity);
        this.items = tmparray;
        int[] tarray = new int[(this.capacity + this.growStep)];
        System.arraycopy(this.drawOrder, 0, tarray, 0, this.capacity);
        this.drawOrder = tarray;
        this.capacity += this.growStep;
    }

    /**
     * Shifts actors forward in slot order and trims both arrays to the count. capacity and
     * growStep become that count, so an empty screen leaves zero-length arrays that addItem grows
     * again. drawOrder keeps stale entries until sortItems.
     */
    public void compactItems() {
        int cnt = 0;
        for (int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null) {
                this.items[cnt++] = this.items[i];
            }
        }
        Actor2[] tmparray = new Actor2[cnt];
        System.arraycopy(this.items, 0, tmparray, 0, cnt);
        this.items = tmparray;
        int[] tarray = new int[cnt];
        System.arraycopy(this.drawOrder, 0, tarray, 0, cnt);
        this.drawOrder = tarray;
        this.growStep = cnt;
        this.capacity = cnt;
    }

    public void clearDrawn() {
        drawn = false;
    }

    /**
     * Reloads string 34 on every call. If no texts are loaded yet on the first call, it selects a
     * language and uses the resulting Game.texts. Dots pad the text to 10 characters, e.g. 7
     * characters gain 3.
     */
    public void initScrollText() {
        if (scrollText == null) {
            if (Game.texts == null) {
                Game.instance.setLanguage(18432);
                texts = Game.texts;
            }
            scrollText = texts.getString(34);
        } else {
            scrollText = texts.getString(34);
        }

        // pad the loading text to at least 10 characters
        int len = scrollText.length();
        if (len < 10) {
            for (int i = len; i < 10; i++) {
                scrollText = scrollText + ".";
            }
        }
    }

    /**
     * Called each frame. While transitioning it does exactly one loading step and returns; phase 3
     * compacts, sorts and ends the transition. Otherwise, unless paused, each actor is updated if
     * visible and animated if its animating flag is set, independently. While paused only the
     * dialog is updated and the actors stay frozen.
     */
    public void updateFrame() {
        this.frameDelta = this.canvas.getFrameDelta();
        this.elapsedTotal += this.frameDelta;

        this.frameTime = (int) (System.currentTimeMillis() - this.lastFrameTime);
        this.totalTime += this.frameTime;
        this.lastFrameTime = System.currentTimeMillis();

        if (this.transitioning) {
            switch (phase) {
                case 0:
                    onLoadA();
                    if (stepCounter == 0) {
                        phase++;
                    }
                    break;
                case 1:
                    onLoadB();
                    if (phaseCounter == 0) {
                        phase++;
                    }
                    break;
                case 2:
                    onLoadC();
                    phase++;
                    break;
                case 3:
                    compactItems();
                    sortItems();
                    phase++;
                    transitioning = false;
                    break;
                case 4:
                    transitioning = false;
                    break;
            }
            return;
        }

        if (!paused) {
            if (items != null) {
                for (int i = 0; i < items.length; ++i) {
                    if (items[i] == null) {
                        continue;
                    }

                    if (items[i].isVisible()) {
                        items[i].update();
                    }

                    if (items[i].animating) {
                        items[i].animate();
                    }
                }

            }
        } else {
            // update dialog if visible
            if (dialogSprite != null) {
                dialogSprite.update();
            }

            if (dialogInput != null) {
                dialogInput.update();
                dialogInput.animate();
            }
        }

    }

    /**
     * Restarts the staged load at phase 0, but stepCounter and phaseCounter keep their values for
     * onLoadA and onLoadB to start from.
     */
    public void setTransitioning(boolean state) {
        transitioning = state;
        phase = 0;
    }

    /**
     * When not transitioning, the whole load runs now: counters are zeroed so each do-while calls
     * its loader at least once, then onLoadC, compaction and sorting. When transitioning,
     * updateFrame does the loading instead.
     */
    public void init() {
        elapsedTotal = 0;
        totalTime = 0;
        lastFrameTime = System.currentTimeMillis();

        if (!transitioning) {
            stepCounter = 0;
            do {
                onLoadA();
            } while (stepCounter != 0);

            phaseCounter = 0;
            do {
                onLoadB();
            } while (phaseCounter != 0);

            onLoadC();

            compactItems();
            sortItems();

        }
    }

    /**
     * The items array keeps its length after release, with null slots that addItem refills.
     */
    public void restart() {
        release();
        init();
    }

    public void clipSection(Graphics g, int x, int y, int w, int h) {
        canvas.clipSection(g, x, y, w, h);
    }

    public void endSection(Graphics g) {
        canvas.endSection(g);
    }

    /**
     * Called after handleTutorialInput advances GameData.stage.
     */
    public void onTutorialStage() {
        // noop
    }

    /**
     * Acts only after a paused frame has been drawn, and needs dialogInput then. Key 15 with
     * option 0 selected clears drawn so render paints again, advances the stage and calls the
     * hook.
     */
    public void handleTutorialInput() {
        if (drawn) {
            if (keys.isPressed(15)) {
                switch (dialogInput.getSelectedOption()) {
                    case 0:
                        // respond to the first dialog option
                        drawn = false;
                        GameData.stage++;
                        onTutorialStage();
                        break;
                }
            }
        }
    }

    /**
     * Unpausing hides the dialog parts and pointer but keeps them for showDialog to reuse.
     */
    public void setPaused(boolean state) {
        paused = state;
        if (!paused) {
            if (dialogSprite != null) {
                dialogSprite.setVisible(false);
            }
            if (dialogInput != null) {
                dialogInput.setVisible(false);
            }
            setPointerVisible(false);
        }
    }

    /**
     * If paused, clears the flag and calls itself once to reach the cleanup branch.
     * Game.settings.saveStage runs only when an input box exists.
     */
    public void closeDialog() {
        if (paused) {
            paused = false;
            closeDialog();
        } else {
            if (dialogInput != null) {
                Game.settings.saveStage();
                dialogInput.clearSprites();
                dialogInput = null;
            }

            if (dialogSprite != null) {
                dialogSprite.clearSprites();
                dialogSprite = null;
            }
            closePointer();
        }
    }

    /**
     * Builds the panel and text box on first use; later calls reload only frame and text, keeping
     * the first style and options. The one option has index 0, which handleTutorialInput accepts.
     * The dialog is shown only while paused, which this does not set.
     */
    public void showDialog(int dialogFrame, String dialogContent) {
        // bottom panel
        if (dialogSprite == null) {
            dialogSprite = new SpriteLayer();
            dialogSprite.setCapacity(1);
            dialogSprite.addSprite(2056);
            dialogSprite.setSpritePos(0, 240, 320);
        } else {
            dialogSprite.setVisible(true);
        }

        if (dialogInput == null) {
            dialogInput = new TextBox();
            dialogInput.loadFrame(dialogFrame);
            dialogInput.setStyle(2);
            dialogInput.setText(dialogContent);
            int[] options = new int[1];
            dialogInput.setOptionCount(options.length);
            dialogInput.setOptions(options);
            dialogInput.layout();
            dialogInput.setActive(true);
        } else {
            dialogInput.loadFrame(dialogFrame);
            dialogInput.setText(dialogContent);
            dialogInput.layout();
            dialogInput.setActive(true);
            dialogSprite.setVisible(true);
        }

        setPointerVisible(true);
    }

    public void closePointer() {
        if (BaseScreen.pointer != null) {
            BaseScreen.pointer.clearSprites();
            BaseScreen.pointer = null;
        }
    }

    /**
     * After the first show creates the two-sprite pointer, showing and hiding both reset its
     * sprites to frames 0 and 1.
     */
    public void setPointerVisible(boolean visible) {

        if (visible) {
            if (BaseScreen.pointer == null) {
                BaseScreen.pointer = new SpriteLayer();
                BaseScreen.pointer.setCapacity(2);
                BaseScreen.pointer.addSpriteAt(2054, 2050, 0, 0, 0);
                BaseScreen.pointer.addSpriteAt(2054, 2050, 1, 0, 0);
            } else {
                pointer.setSpriteFrame(0, 0);
                pointer.setSpriteFrame(1, 1);
                pointer.setVisible(true);
            }

        } else {
            if (BaseScreen.pointer != null) {
                BaseScreen.pointer.setSpriteFrame(0, 0);
                BaseScreen.pointer.setSpriteFrame(1, 1);
                BaseScreen.pointer.setVisible(false);
            }
        }
    }

    /**
     * During a transition it clears the 240 by 320 area and draws the loading text centred;
     * otherwise it draws visible actors in drawOrder.
     */
    public void render(Graphics g) {
        if (!drawn) {
            if (transitioning) {

                g.setColor(0xFFF4B4);
                g.fillRect(0, 0, 240, 320);

                // one character of the loading text is raised, moving with time
                int scrollPos = ((elapsedTotal / 100) + scrollText.length()) % scrollText.length();
                int scrollLen1;
                int scrollLen2;

                // With 10 characters and elapsedTotal 2350, (23 + 10) % 10 raises character 3. It
                // sits a quarter font height higher: y 148 instead of 152 for height 16. The
                // branches split the text around it, placing pieces by preceding widths from the
                // centred left edge.
                if (scrollPos == 0) {
                    scrollLen1 = Game.font.substringWidth(scrollText, scrollPos, 1);
                    Game.font.drawSubstring(g, scrollText, scrollPos, 1, (240 - Game.font.stringWidth(scrollText)) / 2, (320 - Game.font.getHeight() * 3 / 2) / 2, Graphics.TOP);
                    Game.font.drawSubstring(g, scrollText, scrollPos + 1, scrollText.length() - scrollPos - 1, (240 - Game.font.stringWidth(scrollText)) / 2 + scrollLen1, (320 - Game.font.getHeight()) / 2, Graphics.TOP);
                } else if (scrollPos == scrollText.length() - 1) {
                    scrollLen2 = Game.font.substringWidth(scrollText, 0, scrollPos);
                    Game.font.drawSubstring(g, scrollText, 0, scrollPos, (240 - Game.font.stringWidth(scrollText)) / 2, (320 - Game.font.getHeight()) / 2, Graphics.TOP);
                    Game.font.drawSubstring(g, scrollText, scrollPos, 1, (240 - Game.font.stringWidth(scrollText)) / 2 + scrollLen2, (320 - Game.font.getHeight() * 3 / 2) / 2, Graphics.TOP);
                } else {
                    scrollLen1 = Game.font.substringWidth(scrollText, 0, scrollPos);
                    scrollLen2 = Game.font.substringWidth(scrollText, scrollPos, 1);
                    Game.font.drawSubstring(g, scrollText, 0, scrollPos, (240 - Game.font.stringWidth(scrollText)) / 2, (320 - Game.font.getHeight()) / 2, Graphics.TOP);
                    Game.font.drawSubstring(g, scrollText, scrollPos, 1, (240 - Game.font.stringWidth(scrollText)) / 2 + scrollLen1, (320 - Game.font.getHeight() * 3 / 2) / 2, Graphics.TOP);
                    Game.font.drawSubstring(g, scrollText, scrollPos + 1, scrollText.length() - scrollPos - 1, (240 - Game.font.stringWidth(scrollText)) / 2 + scrollLen1 + scrollLen2, (320 - Game.font.getHeight()) / 2, Graphics.TOP);
                }
            } else {
                if (items != null) {
                    boolean painted = false;
                    for (int i = 0; i < drawOrder.length; ++i) {
                        if ((items[drawOrder[i]] != null) && items[drawOrder[i]].isVisible()) {
                            items[drawOrder[i]].paintLayer(g);
                        }

                        // screen specific painting goes between depth layers below and from 40
                        if (!painted) {
                            // paint runs after the last actor below 40 when the next is 40 or
                            // more, otherwise after the final actor; with an empty drawOrder it is
                            // skipped.
                            if ((i + 1 >= drawOrder.length) || ((items[drawOrder[i]].getDepth() < 40) && (items[drawOrder[i + 1]].getDepth() >= 40))) {
                                paint(g);
                                painted = true;
                            }
                        }
                    }
                }
            }


            // draw dialog if visible
            if (paused) {
                // display the pointer
                if (pointer != null && pointer.isVisible()) {
                    pointer.paintLayer(g);
                }

                if (dialogInput != null && dialogSprite.isVisible()) {
                    dialogInput.paintLayer(g);
                }

                if (dialogSprite != null && dialogSprite.isVisible()) {
                    dialogSprite.paintLayer(g);
                }

                // Only paused frames set drawn, so unpaused frames repaint every time.
                drawn = true;
            }
        }
    }

    /**
     * Empties every slot without shrinking the arrays and closes the dialog only once
     * GameData.introDone is set.
     */
    public void release() {
        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                if (items[i] != null) {
                    items[i].clearSprites();
                    items[i] = null;
                }
            }
        }
        if (mainSprite != null) {
            mainSprite.clearSprites();
            mainSprite = null;
        }
        if (overlaySprite != null) {
            overlaySprite.clearSprites();
            overlaySprite = null;
        }

        // make sure dialog is closed
        if (GameData.introDone) {
            closeDialog();
        }

    }
}
