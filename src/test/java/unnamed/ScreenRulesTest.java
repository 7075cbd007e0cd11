package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** A screen's items: one removed from the middle or the end leaves the others painted in the order of their depth; one added after all are gone is kept. */
public class ScreenRulesTest {
    @Test
    public void removedItemsLeaveTheDrawOrderWhole() {
        start();
        // The load and paint hooks are empty, so only the item bookkeeping runs.
        BaseScreen screen = new BaseScreen(4) {
            protected void paint(Graphics g) {
            }

            protected void onLoadA() {
            }

            protected void onLoadB() {
            }

            protected void onLoadC() {
            }
        };
        // Items keep the order they were added in, and only drawOrder is sorted by depth.
        int[] depths = {50, 10, 20, 30};
        for (int i = 0; i < depths.length; i++) {
            TextBox item = new TextBox();
            item.setLayer(depths[i]);
            screen.addItem(item);
        }
        screen.sortItems();
        // Removing index 1 (depth 10) and the last item (depth 30) leaves depths 50 and 20, drawn
        // as 20 then 50.
        screen.removeItem(1);
        screen.removeItem(screen.items.length - 1);
        screen.render(Image.createImage(240, 320).getGraphics());
        assertEquals(2, screen.items.length);
        assertEquals(20, screen.items[screen.drawOrder[0]].getDepth());
        assertEquals(50, screen.items[screen.drawOrder[1]].getDepth());
        // Both items removed leaves the list empty, so the new item goes to index 0.
        screen.removeItem(0);
        screen.removeItem(0);
        TextBox added = new TextBox();
        screen.addItem(added);
        assertSame(added, screen.items[0]);
    }
}
