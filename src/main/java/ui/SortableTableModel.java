package ui;

import javax.swing.table.TableModel;

/**
 * A TableModel that can sort its rows by a column.
 */
public interface SortableTableModel extends TableModel {
	/**
	 * column is a model index, not a view index.
	 */
	void sort(int column);
}
