package unnamed;

/** Actor showing a single animated sprite. */
public class ResultMenu extends Actor {
    public ResultMenu() {
        laneCount = 5;
        loadPrimary(0x3033, 0x3018);
    }

    public void arrange(int x, int y) {
        enemyCount = 0;
        setCapacity(1);
        addAnimSprite(baseSprite, baseGroup, 0, x, y);
    }
}
