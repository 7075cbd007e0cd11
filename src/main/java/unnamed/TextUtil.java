package unnamed;

public class TextUtil {
    /** The last index of the char in [from, to) of the text, or -1 */
    public static int findChar(String text, char c, int from, int to) {
        int index = text.lastIndexOf(c, to - 1);
        return index >= from ? index : -1;
    }
}
