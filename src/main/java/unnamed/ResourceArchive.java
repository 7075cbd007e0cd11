/*
 * Static front end over a shared ImageStore that opens resource streams, loads images and decodes
 * sprite sets. readSpriteSet parses a header, turns the field mask into per-field widths, then
 * reads a column-ordered table into one reused values array per sprite for Sprite.load. applyPatch
 * swaps a replacement palette into PNG bytes in place, using the offset findPalette leaves in
 * dataOffset. The static flags, codes, values, imageId and dataOffset fields are scratch shared by
 * every call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ResourceArchive {
	private static final ImageStore cache;
	static boolean[] flags;
	static byte[] codes;
	static short[] values;
	private static char imageId;
	private static int dataOffset;
	
	private ResourceArchive(){}

	static {
		cache = new ImageStore();
	}

	public static Sprite[] loadSprites(int resId) {
		return loadSpriteSet(resId, null);
	}

	public static Sprite[] loadSpriteSet(int resId, byte[] data) {
		DataInputStream stream = openStream(resId);
		return readSpriteSet(resId, data, stream, null);
	}

	private static Sprite[] readSpriteSet(int resId, byte[] palettePatch, DataInputStream input, DataInputStream self) {
		try {
			// Keeps the top six bits of resId and ORs in the id read from the stream.
			imageId = (char)(resId&0xFC00);
			imageId |= input.readChar();
			input.readByte();
			// The size counts the two header chars read next, so the table itself is 4 bytes
			// shorter.
			int size = input.readShort();
			byte[] table = new byte[size-4];
			char fieldMask = input.readChar();
			char frameCount = input.readChar();
			int flagIndex = 0;
			
			input.readFully(table);
			
			if(flags == null){
				touch();
				flags = new boolean[20];
				codes = new byte[10];
				values = new short[10];
			}
			
			// The top four bits of frameCount go to flags 16 to 19, bit 15 first; the low 12 bits
			// are the sprite count.
			int spriteFlags = 0x8000;
			for(int i = 0; i < 4; i++) {
				flagIndex = 16+i;
				flags[flagIndex] = (frameCount&spriteFlags) != 0;
				spriteFlags >>= 1;
			}

			Sprite[] sprites = null;
			int spriteCount = frameCount&4095;
			flagIndex = 5;
			
			for(int bit = 0; bit < 16; ++bit) {
				flags[bit] = ((fieldMask&(1<<bit))>>bit) == 0;
			}

			// bytes per sprite for each field: 0 = absent, 1 = byte, 2 = short
			int codeIndex = 0;
			for(int group = 0; group < 3; ++group) {
				for(int field = 0; field < (group == 0 ? 2 : 4); ++field) {
					// Ten codes: two for group 0 and four each for groups 1 and 2, matching the
					// length of values. A group whose flag is false gets zeros and uses up no
					// width flag, so width flags start at index 5 and advance only for groups that
					// are present.
					codes[codeIndex++] = (byte)(flags[group] ? (flags[flagIndex++] ? 2 : 1) : 0);
				}
			}
			
			touch();
			sprites = new Sprite[spriteCount];
			for(int i = 0; i < spriteCount; ++i) {
				sprites[i] = new Sprite();
			}
			
			Sprite.assignImage(sprites, imageId, palettePatch, self);

			for(int spriteIndex = 0; spriteIndex < spriteCount; ++spriteIndex) {
				int cursor = 0;
				for(int field = 0; field < values.length; ++field) {
					int value = 0;
					int bits = codes[field]-1;
					if(bits >= 0) {
						// Fields are stored column by column, each present field holding
						// spriteCount entries. With 3 sprites, a byte field 0 and a short field 1,
						// sprite 1 reads field 0 at offset 1, the cursor moves to 3, and field 1
						// is read big-endian at 3+2 = 5.
						int offset = cursor+(spriteIndex<<bits);
						if(bits == 0) {
							value = table[offset];
							// Byte-wide fields 0, 1, 6 and 7 keep their sign; the others read as 0
							// to 255. Absent fields stay 0.
							if(field > 1 && field != 6 && field != 7) {
								value &= 255;
							}
						} else {
							value = (table[offset]&255)<<8|table[offset+1]&255;
						}

						cursor = offset+((spriteCount-spriteIndex)<<bits);
					}

					values[field] = (short)value;
				}

				// The same static values array is refilled for each sprite before this call.
				sprites[spriteIndex].load(values);
			}
			
			return sprites;
		} catch(Exception e) {
			// Any failure while parsing returns null instead of a partial set.
			return null;
		}
	}

	public static Image createImage(byte[] imageData, int offset, int length) {
		touch();
		Image image = Image.createImage(imageData, offset, length);
		touch();
		return image;
	}

	public static Image loadImage(int resId, byte[] data) {
		return cache.loadImage(resId, data);
	}

	public static void applyPatch(byte[] data, int offset, byte[] patch) {
		if(patch != null) {
			DataInputStream in = byteStream(data, offset, data.length-offset);
			try {
				if(findPalette(in) != -1) {
					int offsetData = offset+dataOffset;
					byte buff = 0;
					
					// Swaps rather than copies, so afterwards patch holds the previous palette
					// bytes and a second call with it restores the original.
					for(int i = 0; i < patch.length; i++) {
						buff = data[offsetData];
						data[offsetData++] = patch[i];
						patch[i] = buff;
					}
				}
			} catch(Exception e) {}
		}
	}

	// walks the PNG chunks up to IEND; returns the PLTE chunk length or -1
	private static int findPalette(DataInputStream input) throws IOException {
		int length = 0;
		int chunkLength = 0;
		// Skips the 8-byte PNG signature; dataOffset then counts the bytes consumed from the start
		// of the PNG.
		input.skipBytes(8);
		dataOffset = 8;
		length = -1;

		while(true) {
			chunkLength = input.readInt();
			int type = input.readInt();
			dataOffset += 8;
			if(1347179589 == type) {
				length = chunkLength;
				break;
			}

			if(1229278788 == type) {
				break;
			}

			// Each skipped chunk spends its data plus a 4-byte CRC. After an IHDR of length 13,
			// dataOffset goes 8, 16, 33, and a PLTE header next leaves it at 41, the start of the
			// palette data.
			input.skipBytes(chunkLength+4);
			dataOffset += chunkLength+4;
		}

		return length;
	}
	
	public static byte[] getBytes(int resId) {
		return cache.getBytes(resId);
	}

	public static DataInputStream openStream(int resId) {
		DataInputStream stream = cache.openStream(resId);
		if(stream.markSupported()) {
			stream.mark(0);
		}

		return stream;
	}

	public static byte getByte(int resId) {
		return cache.getByte(resId);
	}

	public static int getSize(int resId) {
		return cache.getSize(resId);
	}
	
	public static void releaseAll() {
		cache.releaseAll();
	}

	public static ResourceEntry getEntry(int index) {
		return ResourceEntry.get(index);
	}

	public static DataInputStream byteStream(byte[] data, int offset, int length) {
		return new DataInputStream(new ByteArrayInputStream(data, offset, length));
	}

	public static ResourceReader openReader(int resId) {
		DataInputStream stream = openStream(resId);
		int size = getSize(resId);
		return new ResourceReader(stream, size);
	}

	public static void touch() {
	}
}
