/*
 * Maps int keys to objects by chaining in a fixed array of 64 buckets that never grows; put
 * prepends to a bucket's chain and get walks it.
 */
package unnamed;

public class IntHashMap {
    private Entry[] buckets = new Entry[64];

    /** Adds a key that the map does not hold yet */
    public void put(int key, Object value) {
        // Masking off the sign bit keeps the index non-negative: key -1 lands in bucket 63.
        int index = (key & Integer.MAX_VALUE) % buckets.length;
        Entry entry = new Entry();
        entry.key = key;
        entry.value = value;
        entry.next = buckets[index];
        buckets[index] = entry;
    }

    public Object get(int key) {
        Entry[] table = buckets;
        int index = (key & Integer.MAX_VALUE) % table.length;
        Entry entry = table[index];
        while (true) {
            if (entry != null) {
                if (entry.key == key)
                    break;

                entry = entry.next;
                continue;
            }
            // A missing key and a key stored with null both give null.
            return null;
        }
        return entry.value;
    }

    static class Entry {
        int key;
        Object value;
        Entry next;
    }
}
