package com.talredex.Mirivex.ThemeManager;

import java.util.List;

/**
 * Pushes themes read from the theme file into ThemeManager's custom colors, gradients, strings,
 * drawables and view styles. Later themes override earlier ones for the same names.
 */
public class ThemeLoader {

	public static void setThemeMap(List<Themes.CustomTheme> themes) {
		if (themes == null) {
			return;
		}
		for (Themes.CustomTheme theme : themes) {
			if (theme.getColors() != null) {
				ThemeManager.setCustomColorMap(theme.getColors());
			}
			if (theme.getGradients() != null) {
				for (String id : theme.getGradients().keySet()) {
					ThemeManager.setCustomGradient(id, theme.getGradients().get(id));
				}
			}
			if (theme.getStrings() != null) {
				for (String id : theme.getStrings().keySet()) {
					ThemeManager.setCustomString(id, theme.getStrings().get(id));
				}
			}
			if (theme.getDrawables() != null) {
				ThemeManager.setCustomDrawables(theme.getDrawables());
			}
			if (theme.getStyles() != null) {
				for (Themes.CustomTheme.ViewStyle style : theme.getStyles()) {
					if (style.getId() != null) {
						ThemeManager.setCustomTextStyle(style);
					}
				}
			}
		}
	}
}
