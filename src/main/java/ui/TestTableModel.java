/*
 * Presents a ListModel of SessionInfo rows as a table with the columns Type, Date, Time, Age and
 * Tester, formatting each cell from the row. The visible column count can be cut down to drop
 * trailing columns.
 */
package ui;

import com.jgoodies.binding.adapter.AbstractTableAdapter;

import data.SessionInfo;
import data.SubjectInfo;
import data.TestInfo;

import java.text.DateFormat;

import javax.swing.ListModel;

@SuppressWarnings("serial")
public class TestTableModel extends AbstractTableAdapter {

	protected static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	protected static final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	/**
	 * Field initializers run after the super constructor has stored the five headers, so this
	 * starts at 5.
	 */
	protected int columnCount = super.getColumnCount();	
	
	
	public TestTableModel(ListModel sessions) {
		super(sessions , "Type", "Date", "Time", "Age", "Tester");
	}
	
	public TestTableModel setColumnCount(int n) {
		// Accepts values from 2 to 5 and otherwise leaves the count unchanged; setColumnCount(3)
		// shows only Type, Date and Time. It returns this so calls can be chained.
		if (n>1 && n<=super.getColumnCount())
			columnCount = n;
		return this;
		
	}
	@Override
	public int getColumnCount() {
		return columnCount;
	}

	public Object getValueAt(int row, int column) {
		SessionInfo session = (SessionInfo)super.getRow(row);
		// Rows that are plain SessionInfo rather than TestInfo show blank Type and Tester cells.
		TestInfo test = session instanceof TestInfo ? (TestInfo)session : null;
		switch(column){
		case 0: 
			return test == null ? "" : (test.isVisual() ? "Visual" : "Auditory");
		case 1: 
			return dateFormat.format(session.getDate().getTime());
		case 2:
			return timeFormat.format(session.getDate().getTime());
		case 3:
			return SubjectInfo.ageString(session.getAge());
		case 4:
			return test == null ? "" : test.getTester();
		}
		return null;
	}
	
	

}
