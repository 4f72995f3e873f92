package ui;

import data.Response;
import data.TestInfo;
import data.TestPattern;

import java.util.EnumSet;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RawDataTableModel extends AbstractTableModel {
	protected static final String[] columnNames;
	TestInfo test;
	private final TestPattern pattern;
	int block;
	List<Response> responses;
	List<EnumSet<Response.Type>> errors;
	
	static {
		columnNames = new String[] {
				"ISI",
				"Stimulus",
				"Time",
				"Errors"
		};
	}
	
	RawDataTableModel(TestInfo test, int anticipatoryTime) {
		this.test = test;
		pattern = TestPattern.getForTest(test);
		responses = test.getRawData().getResponses();
		errors = test.getTypes(anticipatoryTime);
		// Format 6 starts at block 2 (the whole test), other formats at 6, which falls to the
		// whole-test default in setBlock.
		block = (test.getFormat() == 6) ? 2 : 6;
	}
	
	/**
	 * Find the ISI for a given row in the table.  ISIs are numbered
	 * starting at 1.
	 * @param row
	 * @return the ISI of the row
	 */
	private int isiOfRow(int row) {
		switch (test.getFormat()) {
		case 6:
		    // Format 6 with block 2 or more numbers rows straight from 1; lower blocks fall
		    // through to the per-block rules.
		    if (block >= 2) {
		    	return row+1;
		    }
		    
		default:
			switch (block) {
			case 1:
				// A block starts after the sections before it, even when the test stopped early
				// and the block shown is short: block 1 of 150-trial sections starts at ISI 151.
				return 1 + row + block * test.getRawData().getTrialsPerSection();
			case 2:
				return 1 + row + block * test.getRawData().getTrialsPerSection();
			case 3:
				return 1 + row + block * test.getRawData().getTrialsPerSection();
			case 5:
				// Block 5 is the second half: row 0 with 150-trial sections is ISI 301.
				return 1 + row + 2 * test.getRawData().getTrialsPerSection();
			}
			
		}
		
		return 1 + row;
	}
		
	/**
	 * Format the response times as a comma-separated list
	 * @param r
	 * @return the formatted times
	 */
	private String times(Response r) {
		StringBuffer b = new StringBuffer();
		boolean first = true;
		for (Integer time: r.getTime()) {
			if (!first) b.append(", ");
			b.append(time);
			first = false;
		}
		return b.toString();
	}
	
	public void setBlock(int block) {
		this.block = block;
		// Blocks 0 to 3 are quarters, 4 and 5 the two halves, anything else the whole test; format
		// 6 below block 2 uses the same rules.
		switch (test.getFormat()) {
		case 6:
		    if (block >= 2) {
		    	responses = test.getRawData().getResponses();
		    	break;
		    }
		    
		default:
			switch (block) {
			case 0:
				responses = test.getRawData().getBlock(block);
				break;
			case 1:
				responses = test.getRawData().getBlock(block);
				break;
			case 2:
				responses = test.getRawData().getBlock(block);
				break;
			case 3:
				responses = test.getRawData().getBlock(block);
				break;
			case 4:
				responses = test.getRawData().getHalf(block - 4);
				break;
			case 5:
				responses = test.getRawData().getHalf(block - 4);
				break;
				
			default:
				responses = test.getRawData().getResponses();
				break;
			}
			
		}
		// The row count and every cell change with the block, so the whole table is redrawn.
		fireTableDataChanged();
	}
	
	public int getColumnCount() {
		return columnNames.length;
	}
	
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	public int getRowCount() { 
		return responses.size();
	}
	
	public Object getValueAt(int row, int col) {
		Response r = responses.get(row);
		// A missing response shows an empty cell in every column.
		if (r == null) return "";

		switch (col) {
		case 0:	// ISI
			return isiOfRow(row);
			
		case 1: // actual stim
			// The pattern and the error list are indexed from 0 by the whole-test ISI, hence the
			// minus one.
			return pattern.isTarget(isiOfRow(row)-1) ? "Target" : "Nontarget";
			
		case 2: // times...
			return times(r);
			
		case 3: // errors?
			return Response.errorString(errors.get(isiOfRow(row)-1), ", ");
			
		default:
			return null;
		}
	}
}
