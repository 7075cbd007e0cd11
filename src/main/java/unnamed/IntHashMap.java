package unnamed;

public class IntHashMap {
    private Entry[] buckets;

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
            return null;
        }
        return entry.value;
    }
}
