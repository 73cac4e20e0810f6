/*
 * Builds JavaFX table cells that format numbers with a DecimalFormat pattern. When a cell's item
 * is a Map, the cell shows only the value under the configured index key, so several columns can
 * read different keys of one map. @NamedArg lets FXML supply the pattern and the index.
 */
package com.gartenex.apps.spinmelt.ui;

import java.text.DecimalFormat;
import java.util.Map;

import javafx.beans.NamedArg;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class DoubleCellFactory<S, T> implements Callback<TableColumn<S, T>, TableCell<S, T>> {
    /**
     * This is the map key, and it stays null when the single-argument constructor is used.
     */
    private Object index;
    private final DecimalFormat formatter;

    public DoubleCellFactory(@NamedArg("pattern") String pattern) {
        this.formatter = new DecimalFormat(pattern);
    }

    public DoubleCellFactory(@NamedArg("pattern") String pattern, @NamedArg("index") Object index) {
        this.formatter = new DecimalFormat(pattern);
        this.index = index;
    }

    public Object getIndex() {
        return index;
    }

    @Override
    public TableCell<S, T> call(TableColumn<S, T> column) {
        // Every cell this factory creates shares the one formatter.
        return new StyledCell<S, T>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused while scrolling, so an empty or null item must clear the text
                // left by an earlier item.
                if (item != null && !empty) {
                    if (item instanceof Map) {
                        Map<Object, Double> itemMap = (Map<Object, Double>) item;
                        if (!itemMap.containsKey(index)) {
                            setText("");
                            return;
                        }
                        // A null or NaN entry shows as blank text rather than the format's NaN
                        // symbol.
                        if (itemMap.get(index) == null || itemMap.get(index).isNaN()) {
                            setText("");
                            return;
                        }
                        setText(formatter.format(itemMap.get(index)));
                    } else {
                        // DecimalFormat.format accepts only Number values, so a non-map item of
                        // any other type throws IllegalArgumentException.
                        setText(formatter.format(item));
                    }
                } else {
                    setText("");
                }
            }
        };
    }
}
