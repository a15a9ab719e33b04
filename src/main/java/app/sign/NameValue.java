/*
 * A name with a non-null value, ordered by name and then value so the parameter sort in md5Sign is
 * deterministic.
 */
package app.sign;

import androidx.annotation.NonNull;

public class NameValue implements Comparable<NameValue> {
    public final String name;
    public final String value;

    public NameValue(@NonNull String name, String value) {
        this.name = name;
        // Turning null into "" lets compareTo, equals and hashCode use value without null checks;
        // name has no such guard.
        this.value = value == null ? "" :value;
    }


    @Override
    public int compareTo(@NonNull NameValue o) {
        int cmp = this.name.compareTo(o.name);
        if (cmp == 0) {
            cmp = this.value.compareTo(o.value);
        }
        return cmp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if(!(o instanceof NameValue)) {
            return false;
        }
        NameValue nameValue = (NameValue)o;
        return nameValue.name.equals(this.name) &&
                nameValue.value.equals(this.value);
    }

    @Override
    public int hashCode() {
        // Summing the two hashes keeps equal pairs equal in hash; a=b and b=a give the same sum.
        return name.hashCode() + value.hashCode();
    }
}
