package unnamed;

/**
 * A value together with its index.
 */
public interface KeyedEntry {

    public int getIndex();

    public Object getValue();
}
