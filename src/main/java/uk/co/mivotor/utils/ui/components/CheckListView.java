/*
 * Wraps the ControlsFX check list view over the given items, exposing only its node, a few size
 * setters and its check model's operations.
 */
package uk.co.mivotor.utils.ui.components;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.Node;

/**
 * A list of items each with a check box.
 */
public class CheckListView<T> {

    private final org.controlsfx.control.CheckListView<T> list;

    public CheckListView(ObservableList<T> items) {
        list = new org.controlsfx.control.CheckListView<>(items);
    }

    public Node getNode() {
        return list;
    }

    public List<T> getCheckedItems() {
        // The checked items are copied into a new list, so the caller gets a snapshot that later
        // checks and unchecks do not change.
        return new ArrayList<>(list.getCheckModel().getCheckedItems());
    }

    public void check(T item) {
        list.getCheckModel().check(item);
    }

    public boolean isChecked(T item) {
        return list.getCheckModel().isChecked(item);
    }

    public void checkAll() {
        list.getCheckModel().checkAll();
    }

    public void uncheckAll() {
        // Clears every check; the items themselves stay.
        list.getCheckModel().clearChecks();
    }

    public void setId(String id) {
        list.setId(id);
    }

    public void setMinHeight(double height) {
        list.setMinHeight(height);
    }

    public void setPrefHeight(double height) {
        list.setPrefHeight(height);
    }

    public void setMaxHeight(double height) {
        list.setMaxHeight(height);
    }
}
