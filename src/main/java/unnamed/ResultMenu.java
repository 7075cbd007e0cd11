/*
 * Shows one animated background sprite at the given point, with no scattered sprites and capacity
 * one.
 */
package unnamed;

/** Actor showing a single animated sprite. */
public class ResultMenu extends Actor {
    public ResultMenu() {
        floatKinds = 5;
        setBackgroundRes(0x3033, 0x3018);
    }

    public void arrange(int x, int y) {
        floatCount = 0;
        setCapacity(1);
        addAnimSprite(backSprites, backAnims, 0, x, y);
    }
}
