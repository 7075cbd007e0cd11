package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Drawable
{

    protected Drawable() {
    }

    public void paint(Graphics g) {
        drawAt(g, 0, 0, 0);
    }

    public abstract void drawAt(Graphics g, int i, int j, int k);

    public abstract int getPosX(int i);

    public abstract int getPosY(int i);

    public abstract int getCount();

    public int handleInput(int i, int keys[], int j) {
        return 0;
    }
}
