/*
 * Maps character ranges to interned Strings, so equal character sequences return the identical
 * String instance without building a new String on each hit. Storage is open addressing over two
 * parallel arrays, one holding char-array keys and one their Strings, with probing downward from
 * the hash slot. intern doubles the table once the entry count reaches the threshold.
 */
package unnamed;

public final class InternTable {
  private static final float DEFAULT_LOAD_FACTOR = .7f;

  private float loadFactor;
  private int size = 0;
  private int threshold;
  private int mask;
  private char[][] keys;
  private String[] values;

  public InternTable(int initialCapacity) {
    this(initialCapacity, DEFAULT_LOAD_FACTOR);
  }

  public InternTable(int initialCapacity, float loadFactor) {
    if (initialCapacity < 0)
      throw new IllegalArgumentException("Illegal initial capacity: " + initialCapacity);
    if (loadFactor < 0 || loadFactor > 1)
      throw new IllegalArgumentException("Illegal load factor: " + loadFactor);

    // Capacity is sized so the requested count stays under the load factor, then rounded up to a
    // power of two so the mask can stand in for a modulo. Example: 100 entries at 0.7 give 142,
    // hence 256 slots, mask 255 and threshold 179. A capacity of 0 gives 16 slots and threshold
    // 11.
    int capacity = (int) (initialCapacity/loadFactor);

    // Find a power of 2 >= capacity, at least 16
    int shift = 16;
    while (shift < capacity) shift <<= 1;
    mask = shift - 1;

    // Set up the buckets
    threshold = (int) (shift * loadFactor);
    keys = new char[shift][];
    values = new String[shift];
    this.loadFactor = loadFactor;
  }

  public InternTable() {
    this(0, DEFAULT_LOAD_FACTOR);
  }

  public String intern(char[] chars, int off, int len) {
    // The size check runs before the lookup, so a table at its threshold is doubled even when the
    // string is already present.
    if (size >= threshold) resize();

    int index = hash(chars, off, len) & mask;
    char[] k = null;
    // Probing steps down one slot at a time, wrapping through the mask, until it reaches an empty
    // slot or a matching key. Growing at the threshold leaves an empty slot to stop on whenever
    // the load factor is below 1.
    while ((k = keys[index]) != null && !sameChars(k, 0, k.length, chars, off, len))
      index = (index - 1) & mask;
    if (k != null) return values[index];

    k = new char[len];
    // The key is a private copy, so later changes to the caller's array do not affect stored
    // entries.
    System.arraycopy(chars, off, k, 0, len);
    String retval = new String(k).intern();

    keys[index] = k;
    values[index] = retval;
    size++;
    return retval;
  }

  private void resize() {
    // Create a new set of buckets.
    int newSize = keys.length << 1;
    char[][] newKeys = new char[newSize][];
    String[] newValues = new String[newSize];
    int newMask = newSize - 1;

    // Transfer the data into the new tables.
    for (int i = 0; i < keys.length; i++) {
      char[] k = keys[i];
      String v = values[i];
      if(k != null) {
        // Find a new place for this entry.
        int index = hash(k, 0, k.length) & newMask;
        char[] nk = null;
        while ((nk = newKeys[index]) != null && !sameChars(nk, 0, nk.length, k, 0, k.length))
          index = (index - 1) & newMask;
        newKeys[index] = k;
        newValues[index] = v;
      }
    }

    // Adjust member fields to the new size
    keys = newKeys;
    values = newValues;
    threshold = (int) (newSize * loadFactor);
    mask = newMask;
  }

  private static final boolean sameChars(char[] a, int aOff, int aLen, char[] b, int bOff, int bLen) {
    if (aLen != bLen) return false;
    for (int i = 0; i < aLen; i++) {
      if (a[aOff + i] != b[bOff + i]) return false;
    }
    return true;
  }

  /**
   * Shift-and-add over each char, with overflow wrapping. Example: for ab, h becomes 97, then
   * 97*32+98 = 3202, which with mask 15 lands in slot 2.
   */
  private static final int hash(char[] a, int off, int len) {
    int h = 0;
    for (int i = 0; i < len; i++) {
      h = (h << 5) + a[off + i];
    }
    return h;
  }
}
