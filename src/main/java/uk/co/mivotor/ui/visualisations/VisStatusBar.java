package uk.co.mivotor.ui.visualisations;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;

public class VisStatusBar {
    /** Underlying node*/
    private final GridPane grid = new GridPane();

    /** Three labels placed within grid */
    private final Label centerLabel = new Label("");
    private final Label leftLabel = new Label("");
    private final Label rightLabel = new Label("");

    public VisStatusBar() {
        // Add id to center label
        centerLabel.setId("vis_status_bar_center_label_id");

        // Set padding on container
        grid.setPadding(new Insets(2.0, 5.0, 2.0, 5.0));

        // Create column contraints to center center label and right align right label
        grid.getColumnConstraints().add(createColumnConstraints(33, HPos.LEFT));
        grid.getColumnConstraints().add(createColumnConstraints(34, HPos.CENTER));
        grid.getColumnConstraints().add(createColumnConstraints(33, HPos.RIGHT));

        // Add labels
        grid.add(centerLabel, 1, 0);
        grid.add(leftLabel, 0, 0);
        grid.add(rightLabel, 2, 0);
    }

    public Node getNode() {
        return grid;
    }

    /**
     * Set the status bar left label
     * @param title The label title
     */
    public void setLeftText(String title) {
        leftLabel.setText(title);
    }

    /**
     * Set the status bar center label
     * @param title The label title
     */
    public void setCenterText(String title) {
        centerLabel.setText(title);
    }

    /**
     * Set the status bar right label
     * @param title The label title
     */
    public void setRightText(String title) {
        rightLabel.setText(title);
    }

    /**
     * Clear the status bar labels
     */
    public void clearText() {
        leftLabel.setText("");
        centerLabel.setText("");
        rightLabel.setText("");
    }

    /**
     * Helper function to create column constraints with given percentage and alignment
     * @param percent The percent width
     * @param alignment The horizontal alignment
     * @return The column constraint
     */
    private ColumnConstraints createColumnConstraints(double percent, HPos alignment) {
        final ColumnConstraints columnConstraints = new ColumnConstraints();

        columnConstraints.setPercentWidth(percent);
        columnConstraints.setHalignment(alignment);

        return columnConstraints;
    }
}
