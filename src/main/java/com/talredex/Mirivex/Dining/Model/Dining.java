package com.talredex.Mirivex.Dining.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The dining menu: places, each with day folders; a day holds meal folders, a meal holds station
 * folders, and a station holds the dishes (RecipeItem).
 */
public class Dining {

	private final ArrayList<Place> places = new ArrayList<Place>();

	public List<Place> getPlaces() {
		return places;
	}

	/**
	 * A dining hall.
	 */
	public static class Place {
		private String name = "";
		private final ArrayList<Folder> folders = new ArrayList<Folder>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @return the day folders (an ArrayList)
		 */
		public List<Folder> getFolders() {
			return folders;
		}
	}

	/**
	 * A day, meal or station of the menu.
	 */
	public static class Folder {
		private String folderName = "";
		private int folderSort;
		private final ArrayList<Folder> subfolders = new ArrayList<Folder>();
		private final ArrayList<RecipeItem> items = new ArrayList<RecipeItem>();

		public String getFolderName() {
			return folderName;
		}

		public void setFolderName(String folderName) {
			this.folderName = folderName;
		}

		public int getFolderSort() {
			return folderSort;
		}

		public void setFolderSort(int folderSort) {
			this.folderSort = folderSort;
		}

		/**
		 * @return the folders inside this one (an ArrayList)
		 */
		public List<Folder> getSubfolders() {
			return subfolders;
		}

		public boolean isHasSubFolder() {
			return !subfolders.isEmpty();
		}

		public List<RecipeItem> getItems() {
			return items;
		}

		public boolean isHasItems() {
			return !items.isEmpty();
		}

		/**
		 * The folder name, shown by the day spinner.
		 */
		@Override
		public String toString() {
			return folderName;
		}
	}

	/**
	 * A dish.
	 */
	public static class RecipeItem {
		private String name = "";

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
