/*
 * Builds a two-sprite background at (x, y): a static frame chosen by the current mode's first
 * stat, uncapped, and animated frame 0, with no floating elements.
 */
package unnamed;

public class EffectPatternC extends Actor {

    public EffectPatternC() {
        floatKinds = 5;
        setBackgroundRes(9252, 9232);
    }

    /**
     * arrange the background at (x, y)
     */
    public void arrange(int x, int y) {
        int level = Game.settings.stats[Game.mode][0];
        floatCount = 0;
        setCapacity(2);
        addSpriteAt(backSprites, backAnims, level, x, y);
        addAnimSprite(backSprites, backAnims, 0, x, y);
    }
}
