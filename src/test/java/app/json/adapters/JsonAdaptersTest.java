/*
 * Checks that each JSON decoder singleton reads its own kind of value from a lenient android
 * JsonReader and throws IllegalStateException on any other kind. The expected values pin the
 * decoded Java types: integral numbers as Long, numbers too large for a long as Double, arrays as
 * lists and objects as maps. Nested arrays and objects are decoded recursively, and a JSON null
 * stays as a null entry in a list.
 */
package app.json.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.util.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonAdaptersTest {

    private static Object read(JsonDecoders.JsonDecoder decoder, String json) throws IOException {
        JsonReader reader = new JsonReader(new StringReader(json));
        // Android's strict JsonReader rejects a bare top-level value such as "hi" or true, so
        // leniency is needed for the scalar cases.
        reader.setLenient(true);
        return decoder.read(reader);
    }

    @Test
    public void eachAdapterDecodesItsKind() throws IOException {
        assertEquals("hi", read(StringAdapter.getInstance(), "\"hi\""));
        assertEquals(Boolean.TRUE, read(BooleanAdapter.getInstance(), "true"));
        assertEquals(2.5, (Double) read(DoubleAdapter.getInstance(), "2.5"), 0.0);
        // Expected as 7L because Long.equals is false against an Integer, so the decoder must
        // return a Long.
        assertEquals(7L, read(NumberAdapter.getInstance(), "7"));
        // 1.5e40 does not fit in a long, so the same decoder must return a Double here.
        assertEquals(1.5e40, read(NumberAdapter.getInstance(), "1.5e40"));
        assertNull(read(NullAdapter.getInstance(), "null"));
        assertEquals(Arrays.asList(1L, "a", null, Arrays.asList(true)),
                read(ArrayAdapter.getInstance(), "[1, \"a\", null, [true]]"));
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("x", 2.5);
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("a", inner);
        expected.put("b", Arrays.asList());
        // Map equality compares entries, so the inner 2.5 must come back as a Double and the empty
        // array as an empty list.
        assertEquals(expected, read(ObjectAdapter.getInstance(), "{\"a\": {\"x\": 2.5}, \"b\": []}"));
    }

    @Test
    public void aValueOfAnotherKindIsAnError() {
        // JsonReader.nextString would accept 12 as text. The decoder must therefore check the
        // token kind itself rather than coerce it.
        assertThrows(IllegalStateException.class, () -> read(StringAdapter.getInstance(), "12"));
        assertThrows(IllegalStateException.class, () -> read(NumberAdapter.getInstance(), "\"12\""));
        assertThrows(IllegalStateException.class, () -> read(BooleanAdapter.getInstance(), "\"true\""));
        assertThrows(IllegalStateException.class, () -> read(ArrayAdapter.getInstance(), "{}"));
        assertThrows(IllegalStateException.class, () -> read(ObjectAdapter.getInstance(), "[]"));
        assertThrows(IllegalStateException.class, () -> read(NullAdapter.getInstance(), "0"));
    }
}
