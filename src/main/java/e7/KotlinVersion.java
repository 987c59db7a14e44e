package e7;

public final class KotlinVersion implements Comparable {

   /**
    * Encodes as (1 << 16) + (3 << 8) + 50 = 66354.
    */
   public static final KotlinVersion n = new KotlinVersion(1, 3, 50);

   public final int k;
   public final int l;
   public final int m;

   public final int b;

   public KotlinVersion(int major, int minor, int patch) {
      this.k = major;
      this.l = minor;
      this.m = patch;
      String message = "Version components are out of range: " + major + "." + minor + "." + patch;
      boolean inRange;
      // Each component must fit in 0..255, so the three can be packed into one int without
      // overlapping bits.
      if (0 <= major && 255 >= major && 0 <= minor && 255 >= minor && 0 <= patch && 255 >= patch) {
         inRange = true;
      } else {
         inRange = false;
      }

      if (inRange) {
         // Packed as major, minor, patch in separate bytes, e.g. 1.3.50 gives 65536 + 768 + 50 =
         // 66354, so ordering by this int matches version order.
         this.b = (major << 16) + (minor << 8) + patch;
      } else {
         throw new IllegalArgumentException(message.toString());
      }
   }

   @Override
   public int compareTo(Object other) {
      KotlinVersion version = (KotlinVersion) other;
      if (version == null) {
         kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(other, "other");
         throw null;
      } else {
         // The packed values are at most 0xFFFFFF, so this subtraction cannot overflow.
         return this.b - version.b;
      }
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) return true;

      KotlinVersion version = other instanceof KotlinVersion ? (KotlinVersion) other : null;
      boolean result;
      if(version != null) {
         if(this.b == version.b) {
            result = true;
         } else {
            result = false;
         }
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Equal versions have equal packed values, which keeps this consistent with equals.
      return this.b;
   }

   @Override
   public String toString() {
      return this.k + "." + this.l + "." + this.m;
   }
}
