/*
 * Computes a value on the first getValue call and caches it, using a lock-free read of the
 * volatile field and then a synchronized recheck. After a successful run the initializer is
 * dropped. If the initializer throws, value stays unset and the next call runs it again.
 */
package e7;

import java.io.Serializable;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

public final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {

   public Function0<? extends T> initializer;
   /**
    * Holds the UNINITIALIZED_VALUE marker until the value is computed; volatile so a thread that sees a value
    * also sees it fully published.
    */
   public volatile Object value;
   public final Object lock;

   public SynchronizedLazyImpl(Function0 initializer, Object lock, int flags) {
      this.initializer = initializer;
      // The marker separates not yet computed from a computed null, so a null result is cached
      // too.
      this.value = UNINITIALIZED_VALUE.INSTANCE;
      this.lock = this;
   }

   @Override
   public String toString() {
      Object current = this.value;
      UNINITIALIZED_VALUE uninitialized = UNINITIALIZED_VALUE.INSTANCE;
      boolean initialized;
      // toString never triggers the computation.
      if(current != uninitialized) {
         initialized = true;
      } else {
         initialized = false;
      }

      String text;
      if(!initialized) {
         text = "Lazy value not initialized yet.";
      } else {
         text = String.valueOf(this.getValue());
      }

      return text;
   }

   @Override
   public T getValue() {
      Object current = this.value;
      UNINITIALIZED_VALUE uninitialized = UNINITIALIZED_VALUE.INSTANCE;
      if(current != uninitialized) {
         return (T) current;
      } else {
         synchronized(this.lock) {
            // Rechecked under the lock because another thread may have stored the value while this
            // one waited.
            Object value = this.value;
            if(value == uninitialized) {
               Function0<? extends T> initializer = this.initializer;
               if(initializer == null) {
                  kotlin.jvm.internal.Intrinsics.throwNpe();
                  throw null;
               }

               value = initializer.invoke();
               // The volatile write makes the value visible to later lock-free reads in the first
               // branch.
               this.value = value;
               this.initializer = null;
            }
            return (T) value;
         }
      }
   }
}
