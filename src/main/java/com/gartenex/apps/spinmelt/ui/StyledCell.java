package com.gartenex.apps.spinmelt.ui;

import com.gartenex.apps.spinmelt.TargetTableViewModel;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumnBase;

/**
 * Table cell shown bold when its "parent column.column" name is among the highlights of its row.
 */
public class StyledCell<S, T> extends TableCell<S, T> {
    @Override
    protected void updateItem(T item, boolean empty) {
        // Must run first so that the empty flag and the item are current before the text, graphic
        // and style are set from them.
        super.updateItem(item, empty);
        // the item as text, or as graphic when it is a node
        setText(empty || item == null || item instanceof Node ? null : item.toString());
        setGraphic(!empty && item instanceof Node ? (Node) item : null);
        Object row = getTableRow() == null ? null : getTableRow().getItem();
        TableColumnBase<?, ?> parent = getTableColumn() == null ? null : getTableColumn().getParentColumn();
        // Top-level columns have no parent, so they are never bold.
        if (!empty && parent != null && row instanceof TargetTableViewModel) {
            List<String> highlights = ((TargetTableViewModel) row).getHighlights();
            // The key is the parent header, a dot and the column header: "SP" over "Cr2O3" gives
            // "SP.Cr2O3".
            if (highlights != null && highlights.contains(parent.getText() + "." + getTableColumn().getText())) {
                setStyle("-fx-font-weight: bold;");
                return;
            }
        }
        // Cells are reused for other rows, so every path that does not bold must clear the style,
        // or a stale bold stays.
        setStyle("");
    }
}
