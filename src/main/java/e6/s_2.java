package e6;

import b6.a0_2;
import b6.b0_2;
import b6.j_2;
import b6.x_2;

/**
 * This type adapter enforces runtime type matching on the type adapter to avoid class cast exceptions after type
 * erasure.
 */
public class s_2 implements b0_2 {
    public final Class b;
    public final a0_2 k;

    @SuppressWarnings("unchecked")
    @Override
    public <T2> a0_2<T2> a(j_2 gson, h6.a_2<T2> type) {
        // Any requested type whose raw class is the base type or a subtype of it is handled; every
        // other type gets null so the next factory can try.
        final Class<? super T2> rawType = type.a;
        if (!b.isAssignableFrom(rawType)) {
            return null; // this factory only cares about subtypes of the base type
        }

        final a0_2<Object> castAdapter = new a0_2<Object>() {
            @Override
            public Object a(i6.a_2 in) {
                // Reads with the single adapter for the whole hierarchy, so the result may be a
                // sibling subtype; the check below turns that into a parse error instead of a
                // later class cast failure.
                Object result = s_2.this.k.a(in);
                if (result != null && !rawType.isInstance(result)) {
                    throw new x_2(
                            "Expected a " + rawType.getName() + " but was " + result.getClass().getName());
                }
                return result;
            }

            @Override
            public void b(i6.c_2 out, Object value) {
                // Writing has no check, since the value already has the requested type.
                s_2.this.k.b(out, value);
            }
        };
        return (a0_2<T2>) castAdapter;
    }

    public s_2(Class baseType,
               a0_2 adapter) {
        this.b = baseType;
        this.k = adapter;
    }

	@Override
	public String toString() {
		return "Factory[typeHierarchy=" + b.getName() + ",adapter=" + k + "]";
	}
}
