package ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * A JTable whose model sorts by a column when its header is clicked.
 */
public class SortableJTable extends JTable {

	public SortableJTable(final SortableTableModel model) {
		super(model);
		getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// columnAtPoint gives -1 outside every column.
				int column = getTableHeader().columnAtPoint(e.getPoint());
				if (column >= 0)
					model.sort(convertColumnIndexToModel(column));
			}
		});
	}
}
