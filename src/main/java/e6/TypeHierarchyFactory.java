/*
 * Lets one Gson TypeAdapter serve a base type and all of its subtypes. create answers for any
 * requested type assignable to baseType and wraps the shared adapter, so each value it reads is
 * checked against the requested raw type.
 */
package e6;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * This type adapter enforces runtime type matching on the type adapter to avoid class cast exceptions after type
 * erasure.
 */
public class TypeHierarchyFactory implements TypeAdapterFactory {
    public final Class baseType;
    public final TypeAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    public <T2> TypeAdapter<T2> create(Gson gson, TypeToken<T2> type) {
        final Class<? super T2> rawType = type.getRawType();
        // Returning null tells Gson this factory does not handle the type, so Gson asks the next
        // factory.
        if (!baseType.isAssignableFrom(rawType)) {
            return null; // this factory only cares about subtypes of the base type
        }

        final TypeAdapter<Object> castAdapter = new TypeAdapter<Object>() {
            @Override
            public Object read(JsonReader in) throws IOException {
                Object result = TypeHierarchyFactory.this.adapter.read(in);
                // With base Animal and a request for Dog, a Cat read from the stream throws
                // JsonSyntaxException naming both classes; null passes through.
                if (result != null && !rawType.isInstance(result)) {
                    throw new JsonSyntaxException(
                            "Expected a " + rawType.getName() + " but was " + result.getClass().getName());
                }
                return result;
            }

            @Override
            public void write(JsonWriter out, Object value) throws IOException {
                // Values written are passed to the shared adapter without any type check.
                TypeHierarchyFactory.this.adapter.write(out, value);
            }
        };
        return (TypeAdapter<T2>) castAdapter;
    }

    public TypeHierarchyFactory(Class baseType,
               TypeAdapter adapter) {
        this.baseType = baseType;
        this.adapter = adapter;
    }

	@Override
	public String toString() {
		return "Factory[typeHierarchy=" + baseType.getName() + ",adapter=" + adapter + "]";
	}
}
