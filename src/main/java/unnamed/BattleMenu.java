package unnamed;

/** Actor showing a base sprite plus a random number of extra animated sprites. */
public class BattleMenu extends Actor {
    public BattleMenu() {
        laneCount = 9;
        loadPrimary(0x2C37, 0x2C19);
        loadSecondary(0x2C38, 0x2C1A);
    }

    public void arrange(int x, int y) {
        GameData bs = GameEngine.settings;

        int unitType = GameData.stats[GameEngine.mode][0];
        switch (unitType) {
            default:
                if (unitType > 5) unitType = 5;
                enemyCount = unitType + GameEngine.nextRandom() % 3;
                break;
            case 0:
                enemyCount = 0;
                break;
        }
        setCapacity(1 + enemyCount + 6);

        addSpriteAt(baseSprite, baseGroup, unitType, x, y);

        int[] bounds = new int[5];
        for (int i = 0; i < enemyCount; i++) {
            bounds = getSpriteBounds(0, i);
            addAnimSprite(layer, group, GameEngine.nextRandom() % (laneCount - 1), bounds[0], bounds[1]);
        }

        for (int j = 0; j < 6; j++) {
            addAnimSprite(layer, group,
                    GameEngine.nextRandom() % laneCount + laneCount, x, y);
        }
    }
}
