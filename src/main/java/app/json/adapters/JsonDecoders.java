/*
 * Decodes JSON from an android.util.JsonReader into plain Java values: arrays become a List,
 * objects an insertion-ordered LinkedHashMap, and strings, booleans, Long or Double numbers and
 * null stay scalar. Each public decoder checks the next token with expect before consuming it.
 * decodeArray and decodeObject recurse through decodeValue, which picks a decoder from the peeked
 * token, so nested structures come back as nested lists and maps.
 */
package app.json.adapters;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the next JSON value of one kind from a {@link JsonReader}. A value of another kind is an
 * {@link IllegalStateException}.
 */
public final class JsonDecoders {

    /**
     * The shape of a function that reads one value; the static decoders fit it as method
     * references, such as JsonDecoders::decodeString.
     */
    public interface JsonDecoder {
        Object read(JsonReader reader) throws IOException;
    }

    private JsonDecoders() {
    }

    public static List<Object> decodeArray(JsonReader reader) throws IOException {
        expect(reader, JsonToken.BEGIN_ARRAY);
        List<Object> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(decodeValue(reader));
        }
        reader.endArray();
        return list;
    }

    public static Map<String, Object> decodeObject(JsonReader reader) throws IOException {
        expect(reader, JsonToken.BEGIN_OBJECT);
        Map<String, Object> map = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A repeated name keeps its last value, because put overwrites, while the key keeps
            // its first position in the map.
            map.put(name, decodeValue(reader));
        }
        reader.endObject();
        return map;
    }

    public static String decodeString(JsonReader reader) throws IOException {
        expect(reader, JsonToken.STRING);
        return reader.nextString();
    }

    public static Boolean decodeBoolean(JsonReader reader) throws IOException {
        expect(reader, JsonToken.BOOLEAN);
        return reader.nextBoolean();
    }

    public static Double decodeDouble(JsonReader reader) throws IOException {
        expect(reader, JsonToken.NUMBER);
        return reader.nextDouble();
    }

    /**
     * An integral value that fits a long comes back as a Long, any other number as a Double.
     */
    public static Number decodeNumber(JsonReader reader) throws IOException {
        expect(reader, JsonToken.NUMBER);
        // The number is read as text so a large integer never passes through a double:
        // "9007199254740993" stays exact as a Long.
        String text = reader.nextString();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException notLong) {
            // Text with a fraction or an exponent, such as "1.5" or "1e3", or an integer beyond
            // the long range, comes back as a Double.
            return Double.parseDouble(text);
        }
    }

    public static Object decodeNull(JsonReader reader) throws IOException {
        // This decoder skips expect; nextNull itself throws when the next token isn't null.
        reader.nextNull();
        return null;
    }

    private static Object decodeValue(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                return decodeArray(reader);
            case BEGIN_OBJECT:
                return decodeObject(reader);
            case STRING:
                return decodeString(reader);
            case BOOLEAN:
                return decodeBoolean(reader);
            case NUMBER:
                return decodeNumber(reader);
            // Any other token, such as NULL, goes to decodeNull; a name or an end token there
            // makes nextNull throw.
            default:
                return decodeNull(reader);
        }
    }

    private static void expect(JsonReader reader, JsonToken token) throws IOException {
        JsonToken next = reader.peek();
        if (next != token) {
            throw new IllegalStateException("Expected " + token + " but was " + next);
        }
    }
}
