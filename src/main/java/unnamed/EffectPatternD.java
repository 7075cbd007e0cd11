/*
 * Builds a background sprite at (x, y) plus floating frames and six characters, their count
 * growing with the current mode's first stat.
 */
package unnamed;

public class EffectPatternD extends Actor {

    public EffectPatternD() {
        floatKinds = 6;         // number of floating elements
        setBackgroundRes(10289, 10262);
        setFloatRes(10290, 10263);
    }

    /**
     * arrange the background and the floating elements around (x, y)
     */
    public void arrange(int x, int y) {
        // Level 0 gives no frames; others cap at 5 plus Game.nextRandom() % 3, e.g. level 2 with
        // remainder 1 gives 3.
        int level = Game.settings.stats[Game.mode][0];
        switch (level) {
            case 0:
                floatCount = 0;
                break;
            case 1:
            case 2:
            case 3:
            default:
                if (level > 5)
                    level = 5;
                floatCount = (level)+Game.nextRandom() % 3;
            break;
        }

        setCapacity(1 + floatCount + 6);
        addSpriteAt(backSprites, backAnims, level, x, y);
        int pos[] = new int[5];

        // floating frames
        for (int i = 0; i < floatCount; i++) {
            pos = getSpriteBounds(0, i);
            // fixed frame at slots 3 and 6
            if ((i == 3) || (i == 6)) {
                addAnimSprite(floatSprites, floatAnims, 5, pos[0], pos[1]);
            } else {
                addAnimSprite(floatSprites, floatAnims, Game.nextRandom() % (floatKinds - 1), pos[0], pos[1]);
            }
        }

        // floating characters
        for (int i = 0; i < 6; i++) {
            addAnimSprite(floatSprites, floatAnims, (Game.nextRandom() % floatKinds) + floatKinds, x, y);
        }
    }
}
