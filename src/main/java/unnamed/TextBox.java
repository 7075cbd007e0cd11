package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text display component. Supports word-wrapped, line-scrolled text blocks, sprite-rendered frames,
 * overlay item lists with per-item size and font, and cursor navigation over options.
 */
public class TextBox extends Actor2 {
    private boolean enabled;
    /** Maximum number of overlay items */
    private int maxItems;
    /** Current number of overlay items */
    private int itemCount;
    /** Per-item [x, y] positions */
    private int[][] itemPos;
    /** Per-item widths */
    private int[] itemWidth;
    /** Per-item heights */
    private int[] itemHeight;
    /** Per-item fonts (Game.selectFont) */
    private int[] itemFont;
    /** Per-item text strings */
    private String[] itemText;

    /** Whether a sprite frame is loaded for the main frame area */
    protected boolean hasFrame = false;
    protected boolean extraFlag = false;
    /** Frame position and size */
    protected int frameX, frameY, frameW, frameH;
    /** Text content area position and size (inside the frame border) */
    protected int textX, textY, textW, textH;
    /** Word-wrap state for the current text content */
    protected WrappedText wrapped;
    /** Font of the wrapped text (Game.selectFont) */
    protected int fontId;
    /** Total wrapped line count */
    private int lineCount;
    /** How many lines fit in the visible area */
    private int visibleLines;
    /** Current scroll offset in lines */
    private int scrollOffset;
    /** Saved textX/textY */
    protected int savedX, savedY;
    /** Cache slot indices for the frame and its sprite sheet */
    private int frameCacheSlot, sheetCacheSlot;
    /** Loaded sprite frame */
    protected SpriteFrame frame;
    /** Horizontal item layout; navigation moves the cursor */
    protected boolean horizontal = false;
    /** Vertical item layout; navigation moves the cursor */
    protected boolean vertical = false;
    /** Whether the scroll offset is applied when drawing the text */
    protected boolean lineScroll = false;
    /** Clip region position and size */
    protected int clipX = 0, clipY = 0, clipW = 240, clipH = 320;
    /** Drawing offset */
    protected int offsetX = 0, offsetY = 0;
    /** Number of options for cursor navigation */
    protected int optionCount;
    /** Secondary frame and its cache slots */
    protected int altCacheSlot;
    protected int altSheetSlot;
    protected SpriteFrame altFrame;
    protected int cursorBase;
    /** Text ids of the options */
    protected int[] options;
    /** Scroll offset: first visible item index */
    protected int firstVisible;
    protected int scratchD;
    protected int scratchE;
    /** Reset on each navigation */
    protected int pressTimer;
    /** Number of visible items */
    protected int windowSize;
    /** Currently focused/selected element index */
    protected int cursor;
    /** Title or header text, drawn apart from the overlay items, and its place */
    protected String header;
    protected int headerX, headerY, headerW;

    public TextBox() {
        enabled = true;
        maxItems = 0;
        itemCount = 0;
        cursorBase = 0;
        fontId = 3;
    }

    public void setItemCount(int count) {
        // This reallocates every item array and drops any items already added.
        maxItems = count;
        itemPos = new int[maxItems][2];
        itemText = new String[maxItems];
        itemWidth = new int[maxItems];
        itemHeight = new int[maxItems];
        itemFont = new int[maxItems];
        for (int i = 0; i < maxItems; i++) {
            itemWidth[i] = 0;
            itemHeight[i] = 0;
            itemFont[i] = 0;
        }
        itemCount = 0;
    }

    public void addTextId(int key, int x, int y) {
        // Items past maxItems are ignored without notice.
        if (itemCount < maxItems) {
            itemText[itemCount] = Game.texts.getString(key);
            itemPos[itemCount][0] = x;
            itemPos[itemCount][1] = y;
            itemCount++;
        }
    }

    public void addItem(String text, int x, int y) {
        if (itemCount < maxItems) {
            itemText[itemCount] = text;
            itemPos[itemCount][0] = x;
            itemPos[itemCount][1] = y;
            itemCount++;
        }
    }

    public void addTextIdSized(int key, int x, int y, int w) {
        if (itemCount < maxItems) {
            // The width is written to slot itemCount before addTextId increments it, so it lands
            // on the same item; the Full variants add the height the same way.
            itemWidth[itemCount] = w;
            addTextId(key, x, y);
        }
    }

    public void addItemSized(String text, int x, int y, int w) {
        if (itemCount < maxItems) {
            itemWidth[itemCount] = w;
            addItem(text, x, y);
        }
    }

    public void addTextIdFull(int key, int x, int y, int w, int h) {
        if (itemCount < maxItems) {
            itemHeight[itemCount] = h;
            addTextIdSized(key, x, y, w);
        }
    }

    public void addItemFull(String text, int x, int y, int w, int h) {
        if (itemCount < maxItems) {
            itemHeight[itemCount] = h;
            addItemSized(text, x, y, w);
        }
    }

    public void setItemFont(int index, int font) {
        // index must be below maxItems; no bounds check is made here.
        itemFont[index] = font;
    }

    public void setItemText(int index, String text) {
        if (index < maxItems) itemText[index] = text;
    }

    public void setItemAt(int index, String text, int x, int y, int w) {
        setItemText(index, text);
        // This does not change itemCount, so a slot at or past itemCount is stored but not drawn.
        if (index < maxItems) {
            itemPos[index][0] = x;
            itemPos[index][1] = y;
            itemWidth[index] = w;
        }
    }

    public void setItemAtFull(int index, String text, int x, int y, int w, int h) {
        setItemAt(index, text, x, y, w);
        if (index < maxItems) {
            itemHeight[index] = h;
        }
    }

    public void loadFrame(int sequenceIndex) {
        // The cache is selected only on the first load; later loads reuse the same slots.
        // clearSprites sets frame to null, so the next load selects again.
        if (frame == null) {
            Cache.select(0x807, 0x803);
            frameCacheSlot = Cache.currentGroup();
            sheetCacheSlot = Cache.currentSet();
        }
        frame = Cache.sets[sheetCacheSlot].getFrame(sequenceIndex);

        int[] info = new int[5];
        frame.getPartBounds(0, info, 1);
        frameW = frame.getWidth(0);
        frameH = frame.getHeight(0);
        // The frame is centred on the 240x320 screen.
        frameX = (240 - frameW) / 2;
        frameY = (320 - frameH) / 2;
        hasFrame = true;
        // Part 1 of the frame gives the text area, and the clip is set to it.
        textX = info[0] + frameX;
        textY = info[1] + frameY;
        textW = info[2];
        textH = info[3];
        setClip(textX, textY, textW, textH);

        // A single-item box takes part 0 as that item's position and size, so setItemCount(1) must
        // come before this.
        if (maxItems == 1) {
            frame.getPartBounds(0, info, 0);
            itemPos[0][0] = frameX + info[0];
            itemPos[0][1] = frameY + info[1];
            itemWidth[0] = info[2];
            itemHeight[0] = info[3];
        }
    }

    public void setFontId(int font) {
        fontId = font;
    }

    public void setText(String text) {
        savedX = textX;
        savedY = textY;
        scrollOffset = 0;
        Game.instance.selectFont(fontId);
        wrapped = new WrappedText(canvas);
        wrapped.layout(Game.font, text, textW);
        lineCount = wrapped.lineCount();
        // visibleLines is the smaller of the line count and the number of lines that fit. Example:
        // textH 100 with a step of 20 fits 5, so a 3-line text shows 3.
        visibleLines = wrapped.lineCount() >= textH / wrapped.lineStep() ? textH / wrapped.lineStep() : lineCount;
    }

    public void setTextArea(String text, int x, int y, int w, int h) {
        textX = x;
        textY = y;
        textW = w;
        textH = h;
        savedX = textX;
        savedY = textY;
        scrollOffset = 0;
        Game.instance.selectFont(fontId);
        wrapped = new WrappedText(canvas);
        wrapped.layout(Game.font, text, textW);
        lineCount = wrapped.lineCount();
        visibleLines = wrapped.lineCount() >= textH / wrapped.lineStep() ? textH / wrapped.lineStep() : lineCount;
    }

    public void drawText(Graphics g) {
        Game.instance.selectFont(fontId);
        if (wrapped != null) {
            if (lineScroll) {
                // The text is shifted up by whole font heights for each scrolled line.
                wrapped.paint(g, textX, textY - scrollOffset * Game.font.getHeight(), Graphics.LEFT);
            } else {
                wrapped.paint(g, textX, textY, Graphics.LEFT);
            }
        }
    }

    public void setOptionCount(int count) {
        optionCount = count;
        options = new int[optionCount];
    }

    public void setClip(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipW = w;
        clipH = h;
    }

    public void setOptions(int[] indices) {
        options = indices;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void onEnter() {
    }

    public void onTick() {
    }

    public void navigateUp() {
        if (active) {
            pressTimer = 0;
            // List layouts move the cursor; otherwise a framed text scrolls by lines.
            if (horizontal || vertical) {
                cursorBack();
            } else if (hasFrame) {
                scrollUp();
            }
        }
    }

    public void navigateDown() {
        if (active) {
            pressTimer = 0;
            if (horizontal || vertical) {
                cursorForward();
            } else if (hasFrame) {
                scrollDown();
            }
        }
    }

    /** Scrolls the text up one line */
    public void scrollUp() {
        if (active && scrollOffset > 0) {
            scrollOffset--;
        }
    }

    /** Scrolls the text down one line */
    public void scrollDown() {
        // This stops once the last line is visible. Example: 8 lines with 5 visible allow offsets
        // 0-3.
        if (active && scrollOffset + visibleLines + 1 <= lineCount) {
            scrollOffset++;
        }
    }

    public void cursorForward() {
        if (active) {
            int next = cursor + 1;
            if (next >= optionCount) {
                // Moving past the last option wraps to the first and resets the window.
                cursor = 0;
                firstVisible = 0;
            } else {
                cursor = next;
                // The window moves one row when the cursor passes its last visible row.
                if (cursor - firstVisible >= windowSize) {
                    firstVisible++;
                }
            }
        }
    }

    public void cursorBack() {
        if (active) {
            int prev = cursor - 1;
            if (prev < 0) {
                // Wrap to end of list, scroll so last page is visible
                cursor = optionCount - 1;
                if (windowSize < optionCount) {
                    // Example: 7 options with a window of 3 put the cursor at 6 and the first
                    // visible item at 4.
                    firstVisible = cursor - (windowSize - 1);
                } else {
                    firstVisible = cursor - (optionCount - 1);
                }
            } else {
                // At the top of the window, the window follows the cursor up.
                if (cursor == firstVisible) {
                    cursor = prev;
                    firstVisible = prev;
                } else {
                    cursor = prev;
                }
            }
        }
    }

    public void update() {
        onTick();
    }

    public void onExit() {
    }

    /** Returns the option id at the cursor, or -1 if inactive or unset */
    public int getSelectedOption() {
        // cursor must index into options.
        return (active && options != null) ? options[cursor] : -1;
    }

    public void render(Graphics g) {
        g.setColor(0x82451A);
        if (hasFrame) {
            // Draw fixed frame graphic or fallback rect
            if (frame == null) {
                g.setColor(0x82451A);
                g.fillRect(frameX, frameY, frameW, frameH);
                // Fallback: a simple border rectangle
                g.setColor(0xFFF4B4);
                g.drawRect(frameX, frameY, frameW, frameH);
            } else {
                // The text is clipped to the whole frame area.
                frame.drawAt(g, frameX, frameY, 0);
            }

            clipSection(g, frameX, frameY, frameW, frameH);
            g.setColor(0x82451A);
            drawText(g);
            endSection(g);
        } else if (wrapped != null) {
            clipSection(g, textX, textY, textW, textH);
            g.setColor(0x82451A);
            drawText(g);
            endSection(g);
        }

        // Overlay items, centered within their width/height when set
        for (int i = 0; i < itemCount; i++) {
            Game.instance.selectFont(itemFont[i]);
            if (itemHeight[i] > 0) {
                if (itemWidth[i] > 0) {
                    // Example: a width of 100 and a string 60 wide start the string at x + 20.
                    Game.font.drawString(g, itemText[i],
                        itemPos[i][0] + (itemWidth[i] - Game.font.stringWidth(itemText[i])) / 2,
                        itemPos[i][1] + (itemHeight[i] - Game.font.getHeight()) / 2,
                        Graphics.TOP | Graphics.LEFT);
                } else {
                    Game.font.drawString(g, itemText[i],
                        itemPos[i][0],
                        itemPos[i][1] + (itemHeight[i] - Game.font.getHeight()) / 2,
                        Graphics.TOP | Graphics.LEFT);
                }
            } else if (itemWidth[i] > 0) {
                Game.font.drawString(g, itemText[i],
                    itemPos[i][0] + (itemWidth[i] - Game.font.stringWidth(itemText[i])) / 2,
                    itemPos[i][1], Graphics.TOP | Graphics.LEFT);
            } else {
                Game.font.drawString(g, itemText[i],
                    itemPos[i][0], itemPos[i][1],
                    Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void clipSection(Graphics g, int x, int y, int w, int h) {
        canvas.clipSection(g, x, y, w, h);
    }

    public void endSection(Graphics g) {
        canvas.endSection(g);
    }

    public void clearSprites() {
        if (frame != null) {
            frame = null;
            // This hands the cache slots back. release() below only drops the references and
            // leaves the cache entries held.
            Cache.release(frameCacheSlot, sheetCacheSlot);
            frameCacheSlot = -1;
            sheetCacheSlot = -1;
        }
        if (altFrame != null) {
            altFrame = null;
            Cache.release(altCacheSlot, altSheetSlot);
            altCacheSlot = -1;
            altSheetSlot = -1;
        }
    }

    public void release() {
        if (frame != null) {
            frame = null;
            frameCacheSlot = -1;
            sheetCacheSlot = -1;
        }
        if (altFrame != null) {
            altFrame = null;
            altCacheSlot = -1;
            altSheetSlot = -1;
        }
    }

    /** The box of a dialog that has no frame of its own: frame {@code style} of the dialog frames */
    public void setStyle(int style) {
        // An existing frame is kept.
        if (!hasFrame) {
            loadFrame(style);
        }
    }

    /** A title placed on the frame's part 0, moved by (x, y) */
    public void setTitle(int key, int x, int y) {
        int[] info = new int[5];
        // Requires a loaded frame, since part 0 of the frame places the title.
        frame.getPartBounds(0, info, 0);
        setHeader(key, frameX + info[0] + x, frameY + info[1] + y, info[2]);
    }

    /** A header text at (x, y), centred in the width w when w is set */
    public void setHeader(int key, int x, int y, int w) {
        header = Game.texts.getString(key);
        headerX = x;
        headerY = y;
        headerW = w;
    }

    /**
     * Lays the option ids out in a row, at the foot of the frame or across the clip when there is no frame;
     * when they do not fit in the row, the row shows the option under the cursor alone.
     */
    public void layout() {
        optionCount = options.length;
        cursor = 0;
        firstVisible = 0;
        horizontal = true;
        int width = 0;
        for (int i = 0; i < optionCount; i++) {
            // Each option gets 8 pixels of padding and is measured in the font selected last.
            width += Game.font.stringWidth(Game.texts.getString(options[i])) + 8;
        }
        // If the row does not fit, only the option under the cursor is shown.
        windowSize = width <= (hasFrame ? frameW : clipW) ? optionCount : 1;
    }

    public void paintLayer(Graphics g) {
        render(g);
        g.setColor(0x82451A);
        if (header != null) {
            // With a width set, the header is centred at x + w / 2; otherwise it is left-aligned
            // at x.
            Game.font.drawString(g, header, headerX + headerW / 2, headerY,
                Graphics.TOP | (headerW > 0 ? Graphics.HCENTER : Graphics.LEFT));
        }
        int height = Game.font.getHeight();
        int x = hasFrame ? frameX : clipX;
        // The row sits 4 pixels above the frame's foot, or is centred vertically in the clip.
        int y = hasFrame ? frameY + frameH - height - 4 : clipY + (clipH - height) / 2;
        int gap = hasFrame ? frameW : clipW;
        // Requires options and a window set by layout().
        for (int i = firstVisible; i < firstVisible + windowSize; i++) {
            gap -= Game.font.stringWidth(Game.texts.getString(options[i]));
        }
        // The space left is split into windowSize + 1 equal gaps. Example: frame width 200 with
        // options 40 and 60 wide gives gaps of 33, with x = 33 and 106.
        gap /= windowSize + 1;
        for (int i = firstVisible; i < firstVisible + windowSize; i++) {
            String option = Game.texts.getString(options[i]);
            int width = Game.font.stringWidth(option);
            x += gap;
            Game.font.drawString(g, option, x, y, Graphics.TOP | Graphics.LEFT);
            if (i == cursor) {
                // A box is drawn around the option under the cursor.
                g.drawRect(x - 3, y - 2, width + 5, height + 3);
            }
            x += width;
        }
    }
}
