/*
 * Packs a major.minor.patch version, each part 0 to 255, into one int, so comparison, equality and
 * hashing all use that int.
 */
package e7;

public final class KotlinVersion implements Comparable {

   public static final KotlinVersion CURRENT = new KotlinVersion(1, 3, 50);

   public final int major;
   public final int minor;
   public final int patch;

   /**
    * Major sits in bits 16-23, minor in 8-15 and patch in 0-7; 1.3.50 gives 65536 + 768 + 50 =
    * 66354.
    */
   public final int version;

   public KotlinVersion(int major, int minor, int patch) {
      this.major = major;
      this.minor = minor;
      this.patch = patch;
      String message = "Version components are out of range: " + major + "." + minor + "." + patch;
      boolean inRange;
      // The 0..255 bound keeps each part in its own byte, which keeps the packed order equal to
      // version order.
      if (0 <= major && 255 >= major && 0 <= minor && 255 >= minor && 0 <= patch && 255 >= patch) {
         inRange = true;
      } else {
         inRange = false;
      }

      if (inRange) {
         this.version = (major << 16) + (minor << 8) + patch;
      } else {
         throw new IllegalArgumentException(message.toString());
      }
   }

   @Override
   public int compareTo(Object other) {
      // A non-KotlinVersion argument throws ClassCastException; null is reported through
      // Intrinsics.
      KotlinVersion otherVersion = (KotlinVersion) other;
      if (otherVersion == null) {
         kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(other, "other");
         throw null;
      } else {
         // Packed values lie in 0..16777215, so the subtraction cannot overflow, and its sign
         // gives the order.
         return this.version - otherVersion.version;
      }
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) return true;

      KotlinVersion otherVersion = other instanceof KotlinVersion ? (KotlinVersion) other : null;
      boolean result;
      if(otherVersion != null) {
         if(this.version == otherVersion.version) {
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
      return this.version;
   }

   @Override
   public String toString() {
      return this.major + "." + this.minor + "." + this.patch;
   }
}
