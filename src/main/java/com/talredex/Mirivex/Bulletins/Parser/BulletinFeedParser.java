package com.talredex.Mirivex.Bulletins.Parser;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talredex.Mirivex.Bulletins.Model.BulletinsData;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Turns the bulletins JSON into BulletinsData:
 * {"item":{"newsItems":[{"title","description","shortdescription","link","pubDate","category",
 * "iservid","image","attachments":[{"name","url"}]}],"categories":["..."]}}.
 * When "categories" is missing, the distinct categories of the items are used.
 */
public class BulletinFeedParser implements JsonDeserializer<BulletinsData> {

	private final Context context;

	public BulletinFeedParser(Context context) {
		this.context = context;
	}

	@Override
	public BulletinsData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext gsonContext)
			throws JsonParseException {
		BulletinsData data = new BulletinsData();
		BulletinsData.Item dataItem = new BulletinsData.Item();
		ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
		ArrayList<String> categories = new ArrayList<String>();
		data.setItem(dataItem);
		dataItem.setNewsItems(newsItems);
		dataItem.setCategories(categories);

		if (json == null || !json.isJsonObject())
			return data;
		JsonObject root = json.getAsJsonObject();
		JsonObject item = root.has("item") && root.get("item").isJsonObject() ? root.getAsJsonObject("item") : root;

		JsonArray items = item.has("newsItems") && item.get("newsItems").isJsonArray() ? item.getAsJsonArray("newsItems") : new JsonArray();
		for (JsonElement element : items) {
			if (!element.isJsonObject())
				continue;
			JsonObject bulletin = element.getAsJsonObject();
			NewsItem newsItem = new NewsItem();
			newsItem.setTitle(getString(bulletin, "title"));
			newsItem.setDescription(getString(bulletin, "description"));
			newsItem.setShortdescription(getString(bulletin, "shortdescription"));
			newsItem.setLink(getString(bulletin, "link"));
			newsItem.setPubDate(getString(bulletin, "pubDate"));
			newsItem.setCategory(getString(bulletin, "category"));
			newsItem.setiservGUID(getString(bulletin, "iservid"));
			String image = getString(bulletin, "image");
			newsItem.setImageURL(image);
			newsItem.setShowImage(image.length() > 0);
			if (bulletin.has("attachments") && bulletin.get("attachments").isJsonArray()) {
				for (JsonElement entry : bulletin.getAsJsonArray("attachments")) {
					if (!entry.isJsonObject())
						continue;
					NewsItem.Attachment attachment = new NewsItem.Attachment();
					attachment.setName(getString(entry.getAsJsonObject(), "name"));
					attachment.setUrl(getString(entry.getAsJsonObject(), "url"));
					newsItem.getAttachment().add(attachment);
				}
			}
			newsItems.add(newsItem);
			if (!item.has("categories") && newsItem.getCategory().length() > 0
					&& !categories.contains(newsItem.getCategory()))
				categories.add(newsItem.getCategory());
		}

		if (item.has("categories") && item.get("categories").isJsonArray()) {
			for (JsonElement category : item.getAsJsonArray("categories")) {
				if (category.isJsonPrimitive() && !categories.contains(category.getAsString()))
					categories.add(category.getAsString());
			}
		}
		return data;
	}

	private static String getString(JsonObject object, String key) {
		JsonElement value = object.get(key);
		if (value == null || value.isJsonNull())
			return "";
		return value.getAsString();
	}
}
