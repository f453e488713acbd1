package uk.co.mivotor.utils.ui.theme;

// SKELETON: being written by utils-ui helper
public enum SpiderTheme {
;
}
