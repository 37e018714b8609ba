/*
 * A Gson deserializer for the abstract Media type. It reads the JSON object's "type" field and
 * delegates to Gson with the concrete class: "b" yields Audio, "v" yields Video.
 */
package org.pritetix.model.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.pritetix.model.entity.base.Media;

public class MediaGsonAdapter implements JsonDeserializer<Media> {
    @Override
    public Media deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A missing "type" field makes get return null, so getAsString throws
        // NullPointerException.
        String type = json.getAsJsonObject().get("type").getAsString();
        Class clazz;
        switch(type) {
            case "b":
                clazz = Audio.class;
                break;
            case "v":
                clazz = Video.class;
                break;
            default:
                // Any other value throws IllegalArgumentException rather than JsonParseException.
                throw new IllegalArgumentException("Unknown media type: "+type);
        }

        return context.deserialize(json, clazz);
    }
}
