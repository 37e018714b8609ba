/*
 * Deserializes a polymorphic article content item by reading its type strings, choosing the
 * concrete class through the matching branch's getClass, then having Gson deserialize the same
 * JSON as that class.
 */
package org.pritetix.model.entity.articlecontent;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ArticleContentGsonAdapter implements JsonDeserializer<ArticleContentItem> {
	@Override
	public ArticleContentItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();
		// A missing key makes get return null, and getAsString then throws NullPointerException
		// rather than JsonParseException.
		String objectType = jsonObject.get("objectType").getAsString();
		String itemType = jsonObject.get("itemType").getAsString();

		String errorMessage = "Unknown combination of article content types - objectType: " + objectType + " itemType: " + itemType;

		Class<?> theClass = null;

		switch (ArticleContentItem.ArticleContentType.fromString(objectType)) {
			case HTML:
				theClass = ArticleContentHtml.getClass(itemType);
				break;
			case MEDIA:
				theClass = ArticleContentMedia.getClass(itemType);
				break;
			case EMBED:
				String itemSubType = jsonObject.get("itemSubType").getAsString();
				theClass = ArticleContentEmbed.getClass(itemType, itemSubType);
				errorMessage += " itemSubType: " + itemSubType;
				break;
		}

		// Each getClass returns a class for every string, so null here means the objectType
		// matched none of the three cases.
		if (theClass == null) {
			throw new JsonParseException(errorMessage);
		}
		return context.deserialize(json, theClass);
	}
}
