/*
 * A stack of longs held in an array, with the top index starting at -1. push doubles the array
 * when it is full, or grows it to length 1 when it started empty. pop on an empty stack throws.
 */
package unnamed;

/**
 * A growable stack of longs.
 */

public final class LongStack {

    private long[] values;
    private int top;

    public LongStack(int length) {
        values = new long[length];
        top = -1;
    }

    public long pop() {
        if (top >= 0)
            return values[top--];
        throw new ArrayIndexOutOfBoundsException("stack underflow");
    }

    public void push(long value) {

        if (top + 1 < values.length)
            values[++top] = value;
        else {
            grow(Math.max(1, values.length * 2));
            values[++top] = value;
        }
    }

    public void grow(int size) {

        if (size != values.length) {
            long[] newValues = new long[size];
            System.arraycopy(values, 0, newValues, 0,
                Math.min(values.length, size));
            values = newValues;
        }
    }

    /**
     * Only resets the index; old values stay in the array until they are overwritten.
     */
    public void clear() {
        top = -1;
    }

} // LongStack
