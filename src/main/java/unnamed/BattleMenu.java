/*
 * Builds a backdrop sprite whose frame follows the mode's first stat, with animated sprites
 * scattered over it and six more placed at its origin.
 */
package unnamed;

/** Actor showing a base sprite plus a random number of extra animated sprites. */
public class BattleMenu extends Actor {
    public BattleMenu() {
        floatKinds = 9;
        setBackgroundRes(0x2C37, 0x2C19);
        setFloatRes(0x2C38, 0x2C1A);
    }

    public void arrange(int x, int y) {
        int level = GameData.stats[Game.mode][0];
        switch (level) {
            default:
                // The level is capped at 5, and the capped value also picks the backdrop frame
                // below; level 0 scatters nothing.
                if (level > 5) level = 5;
                floatCount = level + Game.nextRandom() % 3;
                break;
            case 0:
                floatCount = 0;
                break;
        }
        // Room for one backdrop, the scattered sprites, and the final six.
        setCapacity(1 + floatCount + 6);

        addSpriteAt(backSprites, backAnims, level, x, y);

        int[] bounds = new int[5];
        for (int i = 0; i < floatCount; i++) {
            bounds = getSpriteBounds(0, i);
            addAnimSprite(floatSprites, floatAnims, Game.nextRandom() % (floatKinds - 1), bounds[0], bounds[1]);
        }

        for (int j = 0; j < 6; j++) {
            addAnimSprite(floatSprites, floatAnims,
                    Game.nextRandom() % floatKinds + floatKinds, x, y);
        }
    }
}
