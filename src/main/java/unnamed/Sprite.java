/*
 * Holds one sprite frame: its offsets and size from a ten-entry short record read by load, a
 * source rectangle, and an Image shared by the whole group through assignImage. drawAt and the
 * position getters mirror coordinates through two flag bits, 2 for horizontal and 1 for vertical.
 * The static transform helpers mirror pixel arrays in place with the same bits. copyAll replaces
 * each sprite in an array with its copy unless the first one reports isStatic.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Drawable implements Runnable
{
	static final short[] flipFlags = new short[]{0x0000, 0x4000, 0x2000, 0x6000};
	public short posX;
	public short posY;
	public short width;
	public short height;
	public short offsetX;
	public short offsetY;
	public short clipWidth;
	public short clipHeight;
	public byte flip;
	short srcX;
	short srcY;
	private static int key = 0xd8e4;
	Image image;

	/**
	 * Copies the geometry and the flip bit only; the source position and the image stay as they
	 * are on the target.
	 */
	void copyTo(Sprite target)
	{
		target.posX = posX;
		target.posY = posY;
		target.width = width;
		target.height = height;
		target.offsetX = offsetX;
		target.offsetY = offsetY;
		target.clipWidth = clipWidth;
		target.clipHeight = clipHeight;
		target.flip = flip;
	}

	/**
	 * With bit 2 set, the box is mirrored around the anchor: posX 3 and width 10 give -13, so the
	 * box spans -13 to -3 instead of 3 to 13.
	 */
	public int getX(int flags)
	{
		if ((flags & 2) == 0)
		{
			return posX;
		}
		else
		{
			return -(posX + width);
		}
	}

	public int getY(int flags)
	{
		if ((flags & 1) == 0)
		{
			return posY;
		}
		else
		{
			return -(posY + height);
		}
	}

	public int getWidth(int flags)
	{
		return width;
	}

	public int getHeight(int flags)
	{
		return height;
	}

	/**
	 * Mirrors the clip box rather than the full frame, so the result uses clipWidth where getX
	 * uses width.
	 */
	public final int getDrawX(int flags)
	{
		if ((flags & 2) == 0)
		{
			return posX + offsetX;
		}
		else
		{
			return -(posX + offsetX + clipWidth);
		}
	}

	public final int getDrawY(int flags)
	{
		if ((flags & 1) == 0)
		{
			return posY + offsetY;
		}
		else
		{
			return -(posY + offsetY + clipHeight);
		}
	}

	public final int getClipWidth(int flags)
	{
		return clipWidth;
	}

	public final int getClipHeight(int flags)
	{
		return clipHeight;
	}

	/**
	 * Reports a single part, the clip box, writing x, y, width, height and -1 into out; a clip
	 * with zero width or height counts as no parts and writes nothing.
	 */
	public int getPartBounds(int transform, int[] out, int part)
	{
		boolean visible = clipWidth > 0 && clipHeight > 0;

		if (visible && out.length >= 5)
		{
			out[0] = getDrawX(transform);
			out[1] = getDrawY(transform);
			out[2] = getClipWidth(transform);
			out[3] = getClipHeight(transform);
			out[4] = -1;
		}

		return visible ? 1 : 0;
	}

	public int getKind()
	{
		return 0;
	}

	/**
	 * Mode 3 reverses the whole array, which equals mirroring both ways when the array holds
	 * exactly width times height entries: a 2 by 2 block a b / c d becomes d c / b a.
	 */
	static void transform(int[] data, int width, int height, int mode)
	{
		if (mode == 3)
		{
			reverse(data, width, height);
		}
		else
		{
			if ((mode & 2) != 0)
			{
				reverseRows(data, width, height);
			}

			if ((mode & 1) != 0)
			{
				reverseColumns(data, width, height);
			}
		}
	}

	static void reverse(int[] data, int width, int height)
	{
		int last = data.length - 1;

		for (int i = 0; i < last; i++, last--)
		{
			int tmp = data[i];
			data[i] = data[last];
			data[last] = tmp;
		}
	}

	static void reverseRows(int[] data, int width, int height)
	{
		int rowStart = 0;

		for (int row = 0; row < height; row++)
		{
			int left = rowStart;
			int right = rowStart + width - 1;

			// With an odd width the middle pixel stays put: width 5 swaps 0 with 4 and 1 with 3,
			// and leaves 2 where it is.
			int half = width >>> 1;
			for (int k = 0; k < half; k++)
			{
				int tmp = data[left];
				data[left] = data[right];
				data[right] = tmp;
				left++;
				right--;
			}

			rowStart += width;
		}
	}

	static void reverseColumns(int[] data, int width, int height)
	{
		for (int col = 0; col < width; col++)
		{
			int top = col;
			// Starts at the same column in the last row: for width 4, height 3 and column 1, top
			// is 1 and bottom is 1 + 4 * 2 = 9, and each swap moves both indices one row inward.
			int bottom = top + width * (height - 1);

			int half = height >>> 1;
			for (int k = 0; k < half; k++)
			{
				int tmp = data[top];
				data[top] = data[bottom];
				data[bottom] = tmp;
				top += width;
				bottom -= width;
			}
		}
	}

	static void transform(byte[] data, int width, int height, int mode)
	{
		if (mode == 3)
		{
			reverse(data, width, height);
		}
		else
		{
			if ((mode & 2) != 0)
			{
				reverseRows(data, width, height);
			}

			if ((mode & 1) != 0)
			{
				reverseColumns(data, width, height);
			}
		}
	}

	static void reverse(byte[] data, int width, int height)
	{
		int last = data.length - 1;

		for (int i = 0; i < last; i++, last--)
		{
			byte tmp = data[i];
			data[i] = data[last];
			data[last] = tmp;
		}
	}

	static void reverseRows(byte[] data, int width, int height)
	{
		int rowStart = 0;

		for (int row = 0; row < height; row++)
		{
			int left = rowStart;
			int right = rowStart + width - 1;

			int half = width >>> 1;
			for (int k = 0; k < half; k++)
			{
				byte tmp = data[left];
				data[left] = data[right];
				data[right] = tmp;
				left++;
				right--;
			}

			rowStart += width;
		}
	}

	static void reverseColumns(byte[] data, int width, int height)
	{
		for (int col = 0; col < width; col++)
		{
			int top = col;
			int bottom = top + width * (height - 1);

			int half = height >>> 1;
			for (int k = 0; k < half; k++)
			{
				byte tmp = data[top];
				data[top] = data[bottom];
				data[bottom] = tmp;
				top += width;
				bottom -= width;
			}
		}
	}

	public void drawAt(Graphics graphics, int x, int y, int transform)
	{
		// Uses the same mirroring as getX and getY, so the drawn region lines up with the bounds
		// those methods report.
		int drawX = x + (
			(transform & 2) == 0 ? posX : -(posX + width));
		int drawY = y + (
			(transform & 1) == 0 ? posY : -(posY + height));

		if (width > 0 && height > 0)
		{
			graphics.drawRegion(image, srcX, srcY, width, height, transform, drawX, drawY, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Loads the image once and gives the same Image object to every sprite in the array.
	 */
	static void assignImage(Sprite[] sprites, int id, byte[] data, DataInputStream stream)
	{
		Image image = ResourceArchive.loadImage(id, data);

		for (int i = 0; i < sprites.length; i++)
		{
			sprites[i].image = image;
		}
	}

	void load(short[] data)
	{
		posX = data[0];
		posY = data[1];
		srcX = data[2];
		srcY = data[3];
		width = data[4];
		height = data[5];
		offsetX = data[6];
		offsetY = data[7];
		// the top bit of entry 8 holds the flip flag, the rest the clip width
		clipWidth = (short)(data[8] & 0x7FFF);
		clipHeight = data[9];
		// data[8] is sign-extended to an int before the shift, and the mask keeps only bit 15: a
		// raw value of 0x8005 gives clip width 5 and flip 1.
		flip = (byte)((data[8] >>> 15) & 1);
	}

	public void run()
	{
		DataStream.app.midlet.notifyDestroyed();
	}

	public Sprite copy()
	{
		ResourceArchive.touch();
		return new AlphaImage(this);
	}

	public boolean isStatic()
	{
		return false;
	}

	public void setAlpha(int alpha)
	{
	}

	/**
	 * Only the first entry is checked for isStatic, and an empty array is left unchanged. Each
	 * entry is replaced in place by its copy.
	 */
	public static void copyAll(Sprite[] sprites)
	{
		if (sprites.length > 0 && !sprites[0].isStatic())
		{
			for (int i = 0; i < sprites.length; i++)
			{
				sprites[i] = sprites[i].copy();
			}
		}
	}

	Sprite() {}
}
