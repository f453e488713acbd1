package uk.co.mivotor.utils.ui.javafx.util;

import java.net.URL;
import java.util.stream.Stream;

import javafx.geometry.Insets;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Labeled;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.ImagePattern;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.ui.theme.SpiderThemeOption;

/**
 * Small styling helpers: borders, backgrounds, bold text, the theme style sheets.
 */
public final class StyleUtils {

    private static final Color BORDER_COLOR = Color.rgb(190, 190, 190);
    private static final int CHECKER_SQUARE = 8;

    private StyleUtils() {
    }

    public static void addBorder(Region region, BorderWidths widths) {
        region.setBorder(new Border(new BorderStroke(BORDER_COLOR, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, widths)));
    }

    /** A border whose top, right, bottom and left widths are those of the insets. */
    public static void addBorder(Region region, Insets widths) {
        addBorder(region, new BorderWidths(widths.getTop(), widths.getRight(), widths.getBottom(), widths.getLeft()));
    }

    public static void setBackground(Region region, Color color) {
        region.setBackground(new Background(new BackgroundFill(color, CornerRadii.EMPTY, Insets.EMPTY)));
    }

    public static void makeBold(Labeled labeled) {
        Font font = labeled.getFont();
        labeled.setFont(Font.font(font.getFamily(), FontWeight.BOLD, font.getSize()));
    }

    /** A grey and white checkerboard paint, the usual background behind transparent images. */
    public static Paint createCheckerboard() {
        Canvas canvas = new Canvas(CHECKER_SQUARE * 2, CHECKER_SQUARE * 2);
        GraphicsContext g = canvas.getGraphicsContext2D();
        g.setFill(Color.WHITE);
        g.fillRect(0, 0, CHECKER_SQUARE * 2, CHECKER_SQUARE * 2);
        g.setFill(Color.rgb(204, 204, 204));
        g.fillRect(0, 0, CHECKER_SQUARE, CHECKER_SQUARE);
        g.fillRect(CHECKER_SQUARE, CHECKER_SQUARE, CHECKER_SQUARE, CHECKER_SQUARE);
        WritableImage image = canvas.snapshot(new SnapshotParameters(), null);
        return new ImagePattern(image, 0, 0, CHECKER_SQUARE * 2, CHECKER_SQUARE * 2, false);
    }

    /** The external form of the theme's style sheet, to add to a scene or a web view. */
    public static String getThemeResource(SpiderThemeOption option) {
        SpiderTheme theme = (option == null ? SpiderThemeOption.LIGHT : option).getTheme();
        URL url = SpiderTheme.class.getResource(theme.getFilename());
        if (url == null) {
            throw new IllegalStateException("Missing theme style sheet " + theme.getFilename());
        }
        return url.toExternalForm();
    }

    /** The style sheet of the theme of that name (the light theme for an unknown name). */
    public static String getThemeResource(String themeName) {
        SpiderThemeOption option = Stream.of(SpiderThemeOption.values())
                .filter(o -> o.getName().equalsIgnoreCase(themeName) || o.name().equalsIgnoreCase(themeName))
                .findFirst()
                .orElse(SpiderThemeOption.LIGHT);
        return getThemeResource(option);
    }
}
