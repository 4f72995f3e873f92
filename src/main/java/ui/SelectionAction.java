package ui;

import com.jgoodies.binding.adapter.AbstractTableAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * A simple class that wraps the getSelections() method, reducing
 * some of the boilerplate code in the presence of Swing's convoluted
 * Action API.
 */
public abstract class SelectionAction<T> extends AbstractAction {
	private final JTable table;
	private final AbstractTableAdapter<T> model;
	
	/**
	 * @param name The printable name of the action
	 */
	@SuppressWarnings("unchecked")
	public SelectionAction(String name, JTable table) {
		super(name);
		this.table = table;
		// The table model must be an AbstractTableAdapter of T, or the cast fails here.
		model = ((AbstractTableAdapter<T>)table.getModel());
	}
	
	protected List<T> getSelections() {
		int[] rows = table.getSelectedRows();
		List<T> selections = new ArrayList<T>(rows.length);
		// Row indexes are used as returned by the view, so they match the model only when rows are
		// unsorted and unfiltered.
		for (int row : rows)
			selections.add(model.getRow(row));
		return selections;
	}
}
