package e7;

import java.io.Serializable;

/**
 * Represents a 2-tuple, or pair.
 */
public final class Pair<A, B> implements Serializable {

   public final A b;
   public final B k;

   public Pair(A first, B second) {
      this.b = first;
      this.k = second;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof Pair)) return false;

      // Components are compared with Intrinsics.areEqual, so null components are passed to it as they are.
      return kotlin.jvm.internal.Intrinsics.areEqual(this.b, ((Pair) other).b) && kotlin.jvm.internal.Intrinsics.areEqual(this.k, ((Pair) other).k);
   }

   @Override
   public int hashCode() {
      A first = this.b;
      // 31 * hash(first) + hash(second), with 0 for a null component.
      int firstHash = (first != null ? first.hashCode() : 0) * 31;
      B second = this.k;
      int hash = (firstHash + (second != null ? second.hashCode() : 0));
      return hash;
   }

   @Override
   public String toString() {
      return "(" + this.b + ", " + this.k + ")";
   }

}
