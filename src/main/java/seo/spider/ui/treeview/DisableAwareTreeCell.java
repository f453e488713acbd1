/*
 * A check box tree cell whose disabled state follows the disabled flag of the TreeItemView it
 * currently shows. Cells are reused for different items. Each updateItem therefore removes the
 * listener from the previous item's property before listening to the new one, then applies the new
 * value at once.
 */
package seo.spider.ui.treeview;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.TreeItem;
import javafx.scene.control.cell.CheckBoxTreeCell;

public class DisableAwareTreeCell<T> extends CheckBoxTreeCell<T>{
    
    private SimpleBooleanProperty boundDisable;
    
    /**
     * One listener instance is kept in a field so that exactly this object can be removed from the
     * old property.
     */
    private final ChangeListener<Boolean> disableListener = (ob, ol, nw) -> setDisable(nw);
    
    @Override
    public void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        if(boundDisable != null) {
            boundDisable.removeListener(disableListener);
            boundDisable = null;
            setDisable(false);
        }
        if(item!=null){            
            TreeItem<?> treeItem = this.treeItemProperty().getValue();

            if(treeItem!=null && treeItem instanceof TreeItemView){
                TreeItemView<?> ti = (TreeItemView<?>)treeItem;
                // Without this removal, a recycled cell would keep reacting to an item it no
                // longer shows.
                if(boundDisable != null) {
                    boundDisable.removeListener(disableListener);                    
                    boundDisable = null;
                }
                boundDisable = ti.disabledProperty();                
                boundDisable.addListener(disableListener);                
                // The listener fires only on later changes, so the current value has to be applied
                // here.
                setDisable(boundDisable.get());
            }
                    
        }
    }

}
