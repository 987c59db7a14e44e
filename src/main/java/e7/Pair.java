package e7;

import java.io.Serializable;

/**
 * Represents a 2-tuple, or pair.
 */
public final class Pair<A, B> implements Serializable {

   /**
    * The fields are final, but the components themselves may be null or mutable.
    */
   public final A first;
   public final B second;

   public Pair(A first, B second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) return true;
      // Any Pair can match, whatever its type arguments.
      if (!(other instanceof Pair)) return false;

      // Components are compared with Intrinsics.areEqual, so null components are passed to it as they are.
      return kotlin.jvm.internal.Intrinsics.areEqual(this.first, ((Pair) other).first) && kotlin.jvm.internal.Intrinsics.areEqual(this.second, ((Pair) other).second);
   }

   @Override
   public int hashCode() {
      A first = this.first;
      // 31 * hash(first) + hash(second), with 0 for a null component.
      int firstHash = (first != null ? first.hashCode() : 0) * 31;
      B second = this.second;
      int hash = (firstHash + (second != null ? second.hashCode() : 0));
      return hash;
   }

   @Override
   public String toString() {
      // Null components print as "null".
      return "(" + this.first + ", " + this.second + ")";
   }

}
