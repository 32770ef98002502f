package unnamed;

/**
 * A value associated with a property index.
 */

public final class KeyedValue implements KeyedEntry {

    private int index;
    private Object value;

    public KeyedValue(int index, Object value) {
        this.index = index;
        this.value = value;
    }


    public final int getIndex() {
        return index;
    }


    public final Object getValue() {
        return value;
    }


    /**
     * Returns a new KeyedValue with the same index and the same value reference.
     */
    public final Object clone() {
        return new KeyedValue(index, value);
    }


    /**
     * Equal to any KeyedEntry, not just a KeyedValue, when the index matches and the values are
     * equal.
     */
    public final boolean equals(Object obj) {

        if (obj instanceof KeyedEntry) {
            KeyedEntry other = (KeyedEntry) obj;
            return index == other.getIndex() && value.equals(other.getValue());
        }

        return false;
    }


    /**
     * The index alone, as any KeyedEntry with the same index may be equal.
     */
    public final int hashCode() {
        return index;
    }

} // KeyedValue
