/*
 * Shows one account name per list row and passes the row's current item to the callback on a
 * double click. Empty rows get no text and no handler.
 */
package seo.spider.configwindows.google.service;

import java.util.function.Consumer;

import javafx.scene.control.ListCell;

class AccountListCell extends ListCell<String> {

	final GoogleServiceAccountConfigTab tab;
	private final Consumer<String> onActivate;

	public AccountListCell(GoogleServiceAccountConfigTab tab, Consumer<String> onActivate) {
		super();
		this.tab = tab;
		this.onActivate = onActivate;
	}

	protected void updateCell(String item, boolean empty) {
		super.updateItem(item, empty);
		if (empty) {
			setText(null);
			// Clearing the handler stops a recycled empty cell from firing the callback.
			setOnMouseClicked(null);
		} else {
			setText(item);

			setOnMouseClicked(evt -> {
				if (evt.getClickCount() == 2) {
					onActivate.accept(getItem());
				}
			});
		}
	}

	@Override
	protected void updateItem(String item, boolean empty) {
		updateCell(item, empty);
	}
}
