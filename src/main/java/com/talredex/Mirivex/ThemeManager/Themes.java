package com.talredex.Mirivex.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gson model of the theme file (cacheDir/theme.txt), for example:
 * {"themes":[{"name":"default","colors":{"mirivex_blue":"#FF0A3D91"},"gradients":{},
 * "strings":{},"drawables":["topbarheader"],"styles":[{"id":"links_row_title","color":"#FF000000",
 * "fontSize":16,"visible":true}]}]}
 * ThemeLoader hands each theme to ThemeManager.
 */
public class Themes {

	private ArrayList<CustomTheme> themes = new ArrayList<CustomTheme>();

	public ArrayList<CustomTheme> getThemes() {
		return themes;
	}

	public static class CustomTheme {

		private String name;
		private HashMap<String, String> colors = new HashMap<String, String>();
		private HashMap<String, String> gradients = new HashMap<String, String>();
		private HashMap<String, String> strings = new HashMap<String, String>();
		private ArrayList<String> drawables = new ArrayList<String>();
		private ArrayList<ViewStyle> styles = new ArrayList<ViewStyle>();

		public String getName() {
			return name;
		}

		public HashMap<String, String> getColors() {
			return colors;
		}

		public HashMap<String, String> getGradients() {
			return gradients;
		}

		public HashMap<String, String> getStrings() {
			return strings;
		}

		public ArrayList<String> getDrawables() {
			return drawables;
		}

		public ArrayList<ViewStyle> getStyles() {
			return styles;
		}

		/**
		 * Style of one view, keyed by the entry name of the view's id. A color is either "#AARRGGBB"
		 * or the name of a custom color; a font size of 0 or less means unset; the drawable is a
		 * custom image name.
		 */
		public static class ViewStyle {

			private String id;
			private String color;
			private String text;
			private String fontTypeFace;
			private String fontStyle;
			private String drawable;
			private int fontSize;
			private boolean visible = true;

			/**
			 * Used by Gson, so a style without "visible" in the file stays visible.
			 */
			private ViewStyle() {
			}

			public ViewStyle(String id, String color, String text, String fontTypeFace, String fontStyle,
					int fontSize, boolean visible) {
				this.id = id;
				this.color = color;
				this.text = text;
				this.fontTypeFace = fontTypeFace;
				this.fontStyle = fontStyle;
				this.fontSize = fontSize;
				this.visible = visible;
			}

			public String getId() {
				return id;
			}

			public String getColor() {
				return color;
			}

			public String getText() {
				return text;
			}

			public String getFontTypeFace() {
				return fontTypeFace;
			}

			public String getFontStyle() {
				return fontStyle;
			}

			public String getDrawable() {
				return drawable;
			}

			public int getFontSize() {
				return fontSize;
			}

			public boolean isVisible() {
				return visible;
			}
		}
	}
}
