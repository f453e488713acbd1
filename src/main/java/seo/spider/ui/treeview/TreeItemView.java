/*
 * A check box tree item with an observable disabled flag, false by default, that
 * DisableAwareTreeCell follows to disable its cell.
 */
package seo.spider.ui.treeview;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.CheckBoxTreeItem;

public class TreeItemView<T> extends CheckBoxTreeItem<T> {
    
    private final SimpleBooleanProperty disabled = new SimpleBooleanProperty(false);

    public TreeItemView(T value) {
        super(value);
    }
    
    public void setDisabled(boolean disabled){
        this.disabled.set(disabled);
    }
    
    /**
     * Returns the writable property itself, so cells can attach listeners to it.
     */
    public SimpleBooleanProperty disabledProperty(){
        return disabled;
    }

}
