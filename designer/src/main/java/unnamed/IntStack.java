package unnamed;

/**
 * A growable stack of ints.
 */

public final class IntStack {

    // S T A T E

    private int[] values;
    /**
     * top is the index of the top value. It is -1 when the stack is empty, and size is top + 1.
     */
    private int top;


    // C O N S T R U C T O R


    public IntStack(int length) {
        values = new int[length];
        top = -1;
    }


    // A C C E S S O R S


    /**
     * Removes and returns the value on the top of the stack.
     *
     * @throws ArrayIndexOutOfBoundsException If the stack is empty.
     */
    public int pop() {
        if (top >= 0)
            return values[top--];
        throw new ArrayIndexOutOfBoundsException("stack underflow");
    }


    /**
     * Places a value on the top of the stack.
     */
    public void push(int value) {

        // A full stack doubles its capacity, so a stack of capacity 4 grows to 8 on the fifth
        // push.
        if (top + 1 < values.length)
            values[++top] = value;
        else {
            grow(Math.max(1, values.length * 2));
            values[++top] = value;
        }
    }


    /**
     * Grows the size of the stack to the specified size.
     *
     * @param size The new size of the stack.
     */
    public void grow(int size) {

        // Copies the first min(old, new) entries. The requested size may be smaller than the
        // current one.
        if (size != values.length) {
            int[] newValues = new int[size];
            System.arraycopy(values, 0, newValues, 0,
                Math.min(values.length, size));
            values = newValues;
        }
    }


    /**
     * Clears all values from the stack.
     */
    public void clear() {
        // Only the index is reset. Old values stay in the array and are overwritten by later
        // pushes.
        top = -1;
    }

} // IntStack
