/*
 * Immutable pairing of an int position with a value, equal to another pairing only when both index
 * and value match.
 */
package collections;

import kotlin.jvm.internal.Intrinsics;

public final class IndexedValue<T> {
    private final int index;
    
    private final T value;
    
    public IndexedValue(int index, T value) {
        super();
        this.index = index;
        this.value = value;
    }
    
    public final int getIndex() {
        return index;
    }
    
    public final T getValue() {
        return value;
    }
    
    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IndexedValue)) {
            return false;
        }
        IndexedValue other = (IndexedValue) obj;
        if (index != other.index) {
            return false;
        }
        // Intrinsics.areEqual handles null, so two pairings with the same index and null values
        // are equal.
        if (!Intrinsics.areEqual(value, other.value)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // For example, index 2 with a null value hashes to 2 * 31 + 0 = 62.
        int result = Integer.hashCode(index) * 31;
        T value = this.value;
        return result + (value == null ? 0 : value.hashCode());
    }
    
    @java.lang.Override()
    public java.lang.String toString() {
        return "IndexedValue(index=" + index + ", value=" + value + ")";
    }
}
