package com.talredex.Mirivex.FaithService.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bible feed (Gson): testaments, each with book groups, each with books, each with chapters
 * and their links.
 */
public class Bible {

	@SerializedName("testaments")
	private ArrayList<Testament> testaments = new ArrayList<Testament>();

	/**
	 * @return the testaments (an ArrayList, never null)
	 */
	public List<Testament> getTestaments() {
		if (testaments == null)
			testaments = new ArrayList<Testament>();
		return testaments;
	}

	public static class Testament {
		@SerializedName("Title")
		private String title;
		@SerializedName("bookgroups")
		private ArrayList<BookGroup> bookGroups = new ArrayList<BookGroup>();

		public String getTitle() {
			return title;
		}

		public List<BookGroup> getBookGroups() {
			if (bookGroups == null)
				bookGroups = new ArrayList<BookGroup>();
			return bookGroups;
		}
	}

	public static class BookGroup {
		@SerializedName("Title")
		private String title;
		@SerializedName("books")
		private ArrayList<Book> books = new ArrayList<Book>();

		public String getTitle() {
			return title;
		}

		public List<Book> getBooks() {
			if (books == null)
				books = new ArrayList<Book>();
			return books;
		}
	}

	public static class Book {
		@SerializedName("Title")
		private String title;
		@SerializedName("chapters")
		private ArrayList<Chapter> chapters = new ArrayList<Chapter>();

		public String getTitle() {
			return title;
		}

		public List<Chapter> getChapters() {
			if (chapters == null)
				chapters = new ArrayList<Chapter>();
			return chapters;
		}
	}

	public static class Chapter {
		@SerializedName("Title")
		private String title;
		@SerializedName("Link")
		private String link;

		public String getTitle() {
			return title;
		}

		public String getLink() {
			return link;
		}
	}
}
