package unnamed;

/**
 * A growable stack of Strings.
 */

public class StringStack {

    // S T A T E

    private String[] items;
    /**
     * top indexes the top item and is -1 when empty. A full stack doubles its capacity on push, so
     * capacity 4 becomes 8.
     */
    private int top;


    // C O N S T R U C T O R


    /**
     * Creates a new String stack of the specified size.
     *
     * @param length Initial size.
     */
    public StringStack(int length) {
        items = new String[length];
        top = -1;
    }


    // A C C E S S O R S


    /**
     * Removes and returns the value on the top of the stack,
     * or null if the stack is empty.
     */
    public String pop() {
        // Unlike the int and long stacks, an empty pop returns null rather than throwing. A pushed
        // null is indistinguishable from empty.
        if (top >= 0)
            return items[top--];
        return null;
    }


    /**
     * Places a value on the top of the stack.
     */
    public void push(String value) {

        if (top + 1 < items.length)
            items[++top] = value;
        else {
            grow(Math.max(1, items.length * 2));
            items[++top] = value;
        }
    }


    /**
     * Grows the size of the stack to the specified size.
     *
     * @param size The new size of the stack.
     */
    public void grow(int size) {

        // Copies the first min(old, new) references. A size equal to the current length leaves the
        // array unchanged.
        if (size != items.length) {
            String[] newValues = new String[size];
            System.arraycopy(items, 0, newValues, 0,
                Math.min(items.length, size));
            items = newValues;
        }
    }


    /**
     * Clears all values from the stack.
     */
    public void clear() {
        // Resets the count only. The array keeps the old references until they are overwritten.
        top = -1;
    }


    /**
     * Returns the number of items in the stack.
     */
    public int size() {
        return top + 1;
    }

} // StringStack
