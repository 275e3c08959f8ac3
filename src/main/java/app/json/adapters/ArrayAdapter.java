/*
 * Plugs JSON array decoding into the JsonDecoder interface by handing each read straight to
 * JsonDecoders.decodeArray with the same reader.
 */
package app.json.adapters;

import android.util.JsonReader;

import java.io.IOException;

public final class ArrayAdapter implements JsonDecoders.JsonDecoder {

    /**
     * Holds no fields, so one shared instance serves every caller.
     */
    public static final ArrayAdapter INSTANCE = new ArrayAdapter();
    public static JsonDecoders.JsonDecoder getInstance() { return INSTANCE; }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return JsonDecoders.decodeArray(reader);
    }
}
