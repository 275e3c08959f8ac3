/*
 * Plugs string decoding into the JsonDecoder interface by handing each read straight to
 * JsonDecoders.decodeString with the same reader.
 */
package app.json.adapters;

import android.util.JsonReader;

import java.io.IOException;

public final class StringAdapter implements JsonDecoders.JsonDecoder {
    /**
     * Holds no fields, so one shared instance serves every caller.
     */
    public static final StringAdapter INSTANCE = new StringAdapter();

    public static JsonDecoders.JsonDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return JsonDecoders.decodeString(reader);
    }
}
