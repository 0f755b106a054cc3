package css.device.cm.screens.localstatustable;

import css.core.util.CssLogger;
import css.core.util.timesuspender.Ticker;
import css.core.util.timesuspender.TickerFactory;
import css.core.util.timesuspender.TimeSuspendedReceiver;
import css.core.util.timesuspender.TimeSuspendedSetter;

import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * LocalStatusTableModel is responsible for presenting the data that will fill the LocalStatusTable. The LocalStatusTableModel is based on a
 * DefaultTableModel and modified to programmatically set cell values.
 */
public class LocalStatusTableModel extends DefaultTableModel implements StatusTableModel {
	// Initialization of the logger
	private final CssLogger LOG = CssLogger.getCssLogger(LocalStatusTableModel.class);

	// Define the columns of the Table Model Init. with their colum Labels and
	// Types
	private static final String[] TABLE_COLUMN_NAMES = { "Subsite ID", "Alias", "State", "Link Delay","Disable Vote", "Voted Subsite", "Force Vote" };
	/**
	 * Each row gets a clone of this array, so the shared default is never written through a row.
	 */
	private static final Object[] DEFAULT_ROW = { "", "", "", "",Boolean.FALSE, "", Boolean.FALSE };
	
	// Definition of Column States -- Not Editable / Editable
	public static final boolean[] TABLE_COLUMN_STATES = { false, false, false, false, true, false, true };
	
	// Define the Indexes for the Table Model Columns
	public static final int SUBSITE_NO_COLUMN = 0;
	public static final int ALIAS_COLUMN = 1;
	public static final int STATE_COLUMN = 2;
	public static final int LINK_DELAY_COLUMN = 3;
	public static final int DISABLE_VOTE_COLUMN = 4;
	public static final int VOTED_PORT_COLUMN = 5;
	public static final int FORCE_VOTE_COLUMN = 6;
	
	// Predefine the Labels for the States of the Subsites
	public static final String DISABLED_SUBSITE_STATE = "Disabled";
	public static final String FAILED_SUBSITE_STATE = "Failed";
	public static final String NOT_AVAILABLE = "N/A";

	private int m_nNumberOfSubsites = 0;

	private TimeSuspendableCellWrapper[][] m_tabCellWrappers;
	
	/**
	 * The constructor initializes the table model with the number of subsites that are to be displayed.
	 * 
	 * @param numberOfSubsites
	 *            Number of SUBSITES that are to be displayed
	 */
	public LocalStatusTableModel(int numberOfSubsites) {
		LOG.enter("LocalStatusTableModel", numberOfSubsites);
		// store the number of subsites
		m_nNumberOfSubsites = numberOfSubsites;
		// allocate a default table model data
		Object[][] data = new Object[m_nNumberOfSubsites][TABLE_COLUMN_NAMES.length];
		for (int i = 0; i < m_nNumberOfSubsites; i++) {
			data[i] = DEFAULT_ROW.clone();
			// the first column is the subsite column - initialize with ascending numbers
			data[i][SUBSITE_NO_COLUMN] = Integer.toString(i + 1);
		}
		setDataVector(data, TABLE_COLUMN_NAMES);
		LOG.exit("LocalStatusTableModel");
	}

	/** Returns the number of columns of the Table Model */
    @Override
	public int getColumnCount() {
		LOG.enter("getColumnCount");
		LOG.exit("getColumnCount", TABLE_COLUMN_NAMES.length);
		return TABLE_COLUMN_NAMES.length;
	}

	/** Returns the Label of the indexed column */
    @Override
	public String getColumnName(int column) {
		LOG.enter("getColumnName", column);
		LOG.exit("getColumnName", TABLE_COLUMN_NAMES[column]);
		return TABLE_COLUMN_NAMES[column];
	}

	/** Returns the class of values in the indexed column */
	@Override
	public Class<? extends Object> getColumnClass(int columnIndex) {
		LOG.enter("getColumnClass", columnIndex);
		LOG.exit("getColumnClass");
		// Column classes come from row 0, so an empty table throws here, and a null in row 0 would
		// also fail.
		return getValueAt(0, columnIndex).getClass();
	}

	/**
	 * Based on the Column States - Editable / Not Editable - determine for the indexed cell if it is editable at the moment.
	 * A cell of a subsite which is disabled, failed, not available or without state is not editable.
	 * 
	 * @param row
	 *            row of the table
	 * @param column
	 *            column of the table
	 * @return true when the cell is editable, otherwise false.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		LOG.enter("isCellEditable", row, column);
		// The checks read the recent value, not the displayed one, so a pending state change locks
		// editing before the table shows it.
		if ((!TABLE_COLUMN_STATES[column]) || 
			(getRecentValueAt(row, STATE_COLUMN).equals(DISABLED_SUBSITE_STATE)) || 
			(getRecentValueAt(row, STATE_COLUMN).equals(FAILED_SUBSITE_STATE)) || 
			(getRecentValueAt(row, STATE_COLUMN).equals(NOT_AVAILABLE)) || 
			(getRecentValueAt(row, STATE_COLUMN).equals(""))) {
			LOG.exit("isCellEditable", false);
			return false;
		} else if ((column == DISABLE_VOTE_COLUMN) && getRecentValueAt(row, FORCE_VOTE_COLUMN).equals(Boolean.TRUE)) {
			LOG.exit("isCellEditable", false);
			return false;
		} else if (column == FORCE_VOTE_COLUMN) {
			if (getRecentValueAt(row, DISABLE_VOTE_COLUMN).equals(Boolean.TRUE)) {
				LOG.exit("isCellEditable", false);
				return false;
			} else { // only one row may force the vote
				// Force Vote may be checked in one row at most; every other row is locked while
				// one row holds it, and the holder stays editable so it can be unchecked.
				int nRows = getRowCount();
				for (int rowTemp = 0; rowTemp < nRows; rowTemp++) {
					if (getRecentValueAt(rowTemp, column).equals(Boolean.TRUE) && (rowTemp != row)) {
						LOG.exit("isCellEditable", false);
						return false;
					}
				}
				
				LOG.exit("isCellEditable", true);
				return true;
			}
		} else {
			LOG.exit("isCellEditable", true);
			return true;
		}
	}
	
	/**
	 * Sets the value of a table cell. Values of wrapped columns are passed to the cell wrapper at <row, column>, which applies them
	 * time suspended; other columns are set immediately.
	 * 
	 * @param value
	 *            the new value of the cell
	 * @param row
	 *            the row of the cell to be edited
	 * @param column
	 *            the column of the cell to be edited
	 */
	@Override
	public void setValueAt(Object value, int row, int column) {
		LOG.enter("setValueAt", value, row, column);
		// Only the row count and the width of row 0 are checked; negative indices are not caught.
		if (row < m_tabCellWrappers.length && column < m_tabCellWrappers[0].length)
		{
			// Wrapped columns take effect only after the ticker's delay, while the vote columns
			// are written at once.
			if (isColumnWrapped(column)) {
				m_tabCellWrappers[row][column].setValue(value);
			}
			else {
				superSetValueAt(value, row, column);
			}
		} else {
			LOG.warn("setValueAt - cannot set the value for out of bounds indices");
		}
		LOG.exit("setValueAt");
	}
	
	/**
	 * Sets the value directly through DefaultTableModel.setValueAt().
	 * @param value
	 * @param row
	 * @param column
	 */
	private void superSetValueAt(Object value, int row, int column) {
		LOG.enter("superSetValueAt", value, row, column);
		
		super.setValueAt(value, row, column);
		
		LOG.exit("superSetValueAt");
	}
	
	/**
	 * Gets the most recently set value of the cell at <row, column>, which may not yet be shown by the table.
	 * @param row
	 *            the desired row
	 * @param column
	 *            the desired column
	 * @return recent value of the <row, column> cell 
	 */
	public Object getRecentValueAt(int row, int column) {
		LOG.enter("getRecentValueAt", row, column);
		
		Object value = null;
		
		if (row < m_tabCellWrappers.length && column < m_tabCellWrappers[0].length)
		{
			if (isColumnWrapped(column)) {
				value = m_tabCellWrappers[row][column].getRecentValue();
			} else {
				value = getValueAt(row, column);
			}
		} else {
			LOG.warn("getRecentValueAt - cannot get the value for out of bouds indices");
		}
		
		LOG.exit("getRecentValueAt", value);
		return value;
	}

	/**
	 * Sets the data of the table model and wraps the cells of wrapped columns with special wrappers
	 * capable of remembering intermediate values and setting them after certain time frames.
	 * 
	 * @param data
	 *            the 2D array of the table model data
	 * @param columnNames
	 *            an array of the labels (names) of the columns
	 */
	@Override
	public void setDataVector(Object[][] data, Object[] columnNames) {
		LOG.enter("setDataVector", data, columnNames);
		
		super.setDataVector(data, columnNames);
		
		// initialize the wrappers
		Ticker serviceTicker = TickerFactory.getServiceTicker();
		// Wrappers are sized from row 0, so data with zero rows throws, and columns of row 0
		// decide the layout.
		m_tabCellWrappers = new TimeSuspendableCellWrapper[data.length][data[0].length];
		for(int indexRows = 0; indexRows < data.length; indexRows++){
			for(int indexColumns = 0; indexColumns < (data[indexRows].length); indexColumns++){
				if (isColumnWrapped(indexColumns)) {
					// Each wrapper starts with the cell's initial value, so getRecentValueAt
					// returns it before any set.
					m_tabCellWrappers[indexRows][indexColumns] = new TimeSuspendableCellWrapper(serviceTicker, indexRows, indexColumns, data[indexRows][indexColumns]);
				}
			}
		}
		
		LOG.exit("setDataVector");
	}

	/**
	 * Decision is taken upon column index, which column should be wrapped.
	 * All columns except the boolean vote columns are wrapped.
	 * 
	 * @param iColumnIndex column index for decision making which column should be wrapped.
	 * @return true when the column with the required index has to be wrapped, otherwise false.
	 */
	private boolean isColumnWrapped(int iColumnIndex) {
		LOG.enter("isColumnWrapped", iColumnIndex);
		
		// The vote columns hold no wrapper, and their slots in m_tabCellWrappers stay null.
		boolean boWrapped = ((iColumnIndex!= FORCE_VOTE_COLUMN) && (iColumnIndex!= DISABLE_VOTE_COLUMN));
		
		LOG.exit("isColumnWrapped", boWrapped);
		return boWrapped;
	}
	
	/**
	 * TimeSuspendableCellWrapper postpones changing the values of the concerned cells.
	 * It remembers the most recent value set through it, while its TimeSuspendedSetter
	 * passes the values on to the table model after the concerned time suspension expires.
	 * 
	 *
	 */
	private class TimeSuspendableCellWrapper implements TimeSuspendedReceiver<Object> {
		private int m_nRow = -1;
		private int m_nColumn = -1;
		/**
		 * Volatile because the ticker may run the setter on another thread while the table thread
		 * reads the recent value.
		 */
		private volatile Object m_oRecentValue = null;

		TimeSuspendedSetter<Object> m_oTimeSuspendedSetter = null;
		
		public TimeSuspendableCellWrapper(Ticker tick, int row, int column, Object recentValue) {
			LOG.enter("TimeSuspendableStringWrapper", tick, row, column);
			m_nRow = row;
			m_nColumn = column;
			m_oTimeSuspendedSetter = new TimeSuspendedSetter<Object>(tick, this);
			m_oRecentValue = recentValue;
			LOG.exit("setTimeSuspendedValue");
		}

		/**
		 * getter for the value currently held by the table model
		 * 
		 * @return current value of the concerned cell
		 */
		public Object getCurrentValue() {
			LOG.enter("getCurrentValue");
			Object rtVal = getValueAt(getRow(), getColumn());
			LOG.exit("getCurrentValue", rtVal);
			return rtVal;
		}

		/**
		 * Setter of time suspended values of the concerned cell.
		 * The new value is set through the DefaultTableModel implementation.
		 * 
		 * @param value
		 *            value to be set
		 * @param isSetGUIFlagNotRelevant
		 *            flag not relevant at the moment
		 */
		@Override
		public void setTimeSuspendedValue(Object value, boolean isSetGUIFlagNotRelevant) {
			LOG.enter("setTimeSuspendedValue", value, isSetGUIFlagNotRelevant);
			
        	// Writes bypass setValueAt; going through it would hand the value back to this wrapper
        	// and delay it again. A value that comes due on the ticker's thread is written on the
        	// event thread, where the table reads and paints it.
        	if (SwingUtilities.isEventDispatchThread()) {
        		superSetValueAt(value, getRow(), getColumn());
        	} else {
        		SwingUtilities.invokeLater(() -> superSetValueAt(value, getRow(), getColumn()));
        	}
			
			LOG.exit("setTimeSuspendedValue");
		}

		/** 
		 * accepts a new value, passes it to the time suspended setter and remembers it as the recent value
		 * 
		 * @param value the new value to be set
		 */
		public void setValue(Object value) {
			LOG.enter("setValue", value);
			m_oTimeSuspendedSetter.setNewValue(value);
			
			// Stored after the setter is queued, so the recent value is in place before any later
			// read of this cell.
			m_oRecentValue = value;
			LOG.exit("setValue");
		}
		
		/** A getter for the most recently set value */
		public Object getRecentValue() {
			LOG.enter("getValue");
			LOG.exit("getValue", m_oRecentValue);
			return m_oRecentValue;
		}


		public int getRow() {
			return m_nRow;
		}
		
		
		public int getColumn() {
			return m_nColumn;
		}
	}

	/**
	 * @see css.device.cm.screens.localstatustable.StatusTableModel#isColumnResizable(int)
	 */
	@Override
	public boolean isColumnResizable(int column) {
	    return ((LocalStatusTableModel.ALIAS_COLUMN == column) || (LocalStatusTableModel.STATE_COLUMN == column));
	}

	/**
	 * @see css.device.cm.screens.localstatustable.StatusTableModel#isVoteColumn(int)
	 */
	@Override
	public boolean isVoteColumn(int column) {
	    return ((LocalStatusTableModel.DISABLE_VOTE_COLUMN == column) || (LocalStatusTableModel.FORCE_VOTE_COLUMN == column));
	}

	/**
	 * @see css.device.cm.screens.localstatustable.StatusTableModel#isColumnEnabled(int)
	 */
	@Override
	public boolean isColumnEnabled(int column) {
        return TABLE_COLUMN_STATES[column];
	}
	
	/**
	 * @see css.device.cm.screens.localstatustable.StatusTableModel#getBackgroundColor(int, java.awt.Color)
	 */
	@Override
	public Color getBackgroundColor(int row, Color defaultBackgroundColor) {
		// The colour follows the displayed state, not the recent one, so it changes only when the
		// delayed value is applied.
		if ((getValueAt(row, LocalStatusTableModel.STATE_COLUMN).equals(LocalStatusTableModel.DISABLED_SUBSITE_STATE)) ||
        		(getValueAt(row, LocalStatusTableModel.STATE_COLUMN).equals(LocalStatusTableModel.NOT_AVAILABLE)) ||
        		(getValueAt(row, LocalStatusTableModel.STATE_COLUMN).equals(""))) {
            return Color.gray;
        } else if (getValueAt(row, LocalStatusTableModel.STATE_COLUMN).equals(LocalStatusTableModel.FAILED_SUBSITE_STATE)){
			return Color.red;
		} else {
			return defaultBackgroundColor;
		}
	}
}
