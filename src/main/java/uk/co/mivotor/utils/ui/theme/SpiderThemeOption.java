package uk.co.mivotor.utils.ui.theme;

/**
 * The themes a user can choose, by the name shown in the menu and stored in the settings.
 */
public enum SpiderThemeOption {
    LIGHT("Light", SpiderTheme.LIGHT),
    DARK("Dark", SpiderTheme.DARK);

    private final String name;
    private final SpiderTheme theme;

    SpiderThemeOption(String name, SpiderTheme theme) {
        this.name = name;
        this.theme = theme;
    }

    public String getName() {
        return name;
    }

    public SpiderTheme getTheme() {
        return theme;
    }
}
