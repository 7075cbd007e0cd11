/*
 * Wraps a string to a pixel width with a BitmapFont and draws it clipped to the visible area.
 * layout measures characters, breaks at newlines or at the last space, '@' or '-' that fits, and
 * stores each line as a start and length pair in lineRuns. paint walks those pairs from the first
 * line inside the clip. reset clears the state that layout fills.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class WrappedText {
	private static final char[] breakChars = new char[] { ' ', '@', '-' };

	private DataStream owner;
	private int spacing;
	private String text;
	/**
	 * Two shorts per line, start index then character count, so lineCount is half the length.
	 */
	private short[] lineRuns;
	private char[] breakSet;
	private int width;
	private BitmapFont font;
	private int lineHeight;
	private int alpha = 255;

	public WrappedText(DataStream owner) {
		this.owner = owner;
		reset();
	}

	public void paint(Graphics graphics, int x, int y, int align) {
		if (text != null) {
			if (font.usesSprites() && alpha != 255) {
				applyAlpha(font.getGlyphSprites(), alpha);
			}

			int lineY = y;
			int drawX;

			if ((align & Graphics.HCENTER) == Graphics.HCENTER) {
				drawX = x + (width >> 1);
			} else if ((align & Graphics.RIGHT) == Graphics.RIGHT) {
				drawX = x + width;
			} else {
				drawX = x;
			}

			int clipY = graphics.getClipY();
			int clipHeight = graphics.getClipHeight();
			int lineStep = lineStep();
			int clipBottom = clipY + clipHeight;
			int firstLine = 0;

			if (y < clipY) {
				firstLine = (clipY - y) / lineStep;
				lineY = y + firstLine * lineStep;
			}

			int run = firstLine << 1;

			for (int runEnd = lineRuns.length; run < runEnd
					&& lineY <= clipBottom; run += 2) {
				short start = lineRuns[run];
				short count = lineRuns[run + 1];
				// Lines of zero length draw nothing but still advance lineY.
				if (count > 0) {
					font.drawSubstring(graphics, text, start, count, drawX, lineY, align);
				}

				lineY += lineStep;
			}
		}
	}

	public int layout(BitmapFont font, String text, int width) {
		this.text = text;
		this.width = width;
		int textLength = text.length();
		this.font = font;
		lineHeight = this.font.getHeight();
		short[] lineData = null;

		// first pass counts the lines, second pass fills the runs
		for (int pass = 0; pass < 2; pass++) {
			int lineStart = 0;
			int lineIndex = 0;

			while (lineStart < textLength) {
				int lineEnd = lineStart;
				int currentWidth = 0;
				int explicitBreak = 1;
				int foundBreak = 0;
				int charWidth = 0;
				char c = 0;
				int breakIndex = 0;

				while (currentWidth <= width && lineEnd < textLength) {
					c = text.charAt(lineEnd);
					// Spaces at the start of a line are skipped, so a line never opens with one.
					if (lineStart == lineEnd && c == ' ') {
						lineStart++;
						lineEnd++;
						if (lineEnd >= textLength) {
							break;
						}

						c = text.charAt(lineEnd);
					}

					if (c == '\n' || c == '\r') {
						explicitBreak = 1;
						if (c == '\r' && lineEnd + 1 < textLength
								&& text.charAt(lineEnd + 1) == '\n') {
							// A \r\n pair counts as one break of two characters, and both are
							// skipped before the next line.
							explicitBreak++;
						}

						foundBreak = 1;
						break;
					}

					charWidth = font.charWidth(c);
					// The lineEnd > lineStart test keeps at least one character per line, so a
					// glyph wider than width still makes progress.
					if (currentWidth + charWidth > width && lineEnd > lineStart) {
						break;
					}

					currentWidth += charWidth;
					lineEnd++;
				}

				if (foundBreak == 0 && lineEnd < textLength) {
					breakIndex = -1;

					// Keeps the largest index found among the break characters; a '-' followed by
					// a digit is not taken, so "-5" stays whole.
					for (int i = 0; i < breakSet.length; ++i) {
						c = breakSet[i];
						int index = TextUtil.findChar(text, c, lineStart + 1, lineEnd);
						if (breakIndex < index
								&& (c != '-' || index + 1 >= textLength || !Character
										.isDigit(text.charAt(index + 1)))) {
							breakIndex = index;
						}
					}

					if (breakIndex != -1 && breakIndex > lineStart
							&& breakIndex < lineEnd) {
						lineEnd = breakIndex;
						// A space ends the line before it and is then skipped; '@' or '-' stays as
						// the line's last character.
						if (text.charAt(breakIndex) == ' ') {
							foundBreak = 1;
						} else {
							foundBreak = 0;
							lineEnd++;
						}
					}
				}

				if (lineData != null) {
					lineData[lineIndex] = (short) lineStart;
					lineData[lineIndex + 1] = (short) (lineEnd - lineStart);
				}

				lineIndex += 2;
				lineStart = lineEnd
						+ (foundBreak != 0 ? explicitBreak : 0);
			}

			if (lineData == null) {
				// After the counting pass, lineIndex is twice the line count; empty text gives an
				// empty array and 0 lines.
				lineData = new short[lineIndex];
			}
		}

		lineRuns = lineData;
		return lineCount();
	}

	public int lineCount() {
		return lineRuns.length >> 1;
	}

	public int lineStep() {
		return lineHeight + spacing;
	}

	public void reset() {
		text = null;
		spacing = 0;
		lineHeight = 0;
		width = 0;
		font = null;
		lineRuns = new short[0];
		breakSet = breakChars;
	}

	private static void applyAlpha(Sprite[] sprites, int alpha) {
		Sprite.copyAll(sprites);

		for (int i = 0; i < sprites.length; i++) {
			sprites[i].setAlpha(alpha);
		}
	}

}
