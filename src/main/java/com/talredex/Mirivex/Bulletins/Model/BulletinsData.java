package com.talredex.Mirivex.Bulletins.Model;

import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The bulletins feed of one module: {"item":{"newsItems":[...],"categories":[...]}}. Built by
 * BulletinFeedParser.
 */
public class BulletinsData {

	private Item item = new Item();

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public static class Item {
		private ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
		private ArrayList<String> categories = new ArrayList<String>();

		public List<NewsItem> getNewsItems() {
			return newsItems;
		}

		public void setNewsItems(ArrayList<NewsItem> newsItems) {
			this.newsItems = newsItems;
		}

		/**
		 * The distinct categories of the bulletins, in first-seen order.
		 */
		public List<String> getCategories() {
			return categories;
		}

		public void setCategories(ArrayList<String> categories) {
			this.categories = categories;
		}
	}
}
