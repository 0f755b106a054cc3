package css.device.cm.screens.localstatustable;

import css.core.util.component.CssJTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * LocalStatusTable is responsible for managing a JTable and maintaining the renders for that JTable.
 */
public class LocalStatusTable extends CssJTable {
	private static final long serialVersionUID = 8078116678861666120L;

	/**
	 * LocalStatusTable doesn't allow for column reordering
	 * 
	 * @param model
	 *            LocalStatusTableModel that is displayed by the LocalStatusTable
	 */
	public LocalStatusTable(StatusTableModel model) {
		// do not allow user drag & drop column rearrangement
		getTableHeader().setReorderingAllowed(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		setShowGrid(true);
		setGridColor(Color.darkGray);
		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// set the model only after the table has been initialized
		setModel(model);
	}

	/**
	 * The public override ignores any model that is not a StatusTableModel, so a plain TableModel
	 * leaves the current model in place; the JTable constructor's own default model is dropped
	 * this way.
	 */
	@Override
	public void setModel(TableModel model) {
	    if (model instanceof StatusTableModel) {
	        setModel((StatusTableModel) model);
	    }
	}

	private void setModel(StatusTableModel model) {
		super.setModel(model);
		// set up cell renders using column information contained by the model
		if (model != null) {
			// set common renders first
			setDefaultRenderer(Object.class, new ObjectCellRender());
			TableColumn column = null;
			for (int i = 0; i < getColumnCount(); i++) {
				column = getColumnModel().getColumn(i);
				// Width is fitted to the header before the minimum is taken, so a resizable column
				// can never shrink below its header text.
				column.sizeWidthToFit();
				// set resizable state for each column
				if (model.isColumnResizable(i)) {
					column.setResizable(true);
					// Only the Alias and State columns can be resized, and each keeps its fitted
					// width as a floor.
					column.setMinWidth(column.getWidth());
				} else {
				    column.setResizable(false);
				}
				// set special render for vote cell
				if (model.isVoteColumn(i)) {
					column.setCellRenderer(new CheckBoxCellRenderer());
				}
				// disable editing for those columns which were marked as disabled
				JComponent component = (JComponent) getCellEditor(0, i).getTableCellEditorComponent(this, null, true, 0, i);
				component.setEnabled(model.isColumnEnabled(i));
			}
		}
	}

	/**
	 * Inner class which renders the vote cell
	 * 
	 */
	private class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

		private static final long serialVersionUID = -4500447739039402924L;

		public CheckBoxCellRenderer() {
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The casts assume this renderer only serves a LocalStatusTable whose vote cells hold
			// Boolean values; other types throw ClassCastException.
			return getTableCellRendererComponent((LocalStatusTable) table, (Boolean) value, isSelected, hasFocus, row, column);
		}

		private Component getTableCellRendererComponent(LocalStatusTable table, Boolean value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// A null value leaves the previous checkbox state in place, since one renderer
			// instance is reused for every cell.
			if (null != value) {
				setSelected(value);
			}
			Color defaultBackgroundColor = table.getBackground();
			Color backgroundColor = ((StatusTableModel) table.getModel()).getBackgroundColor(row, defaultBackgroundColor);
			// Rows given a status colour by the model keep it; only default rows are greyed when
			// not editable, so locked vote boxes stand out.
			if (backgroundColor.equals(defaultBackgroundColor)) {
				if (table.isCellEditable(row, column)) {
					setForeground(table.getForeground());
					setBackground(table.getBackground());
				} else {
					setForeground(table.getForeground());
					setBackground(Color.lightGray);
				}
			} else {
				setForeground(table.getForeground());
				setBackground(backgroundColor);
			}
			return this;
		}
	}

	/**
	 * Inner class which renders objects
	 * 
	 */
	private class ObjectCellRender extends DefaultTableCellRenderer {

		private static final long serialVersionUID = -665610162239680952L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The table is cast to LocalStatusTable, and its model is then cast to
			// StatusTableModel to ask for the row colour.
			return getTableCellRendererComponent((LocalStatusTable) table, value, isSelected, hasFocus, row, column);
		}

		private Component getTableCellRendererComponent(LocalStatusTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Color defaultBackgroundColor = table.getBackground();
			Color backgroundColor = ((StatusTableModel) table.getModel()).getBackgroundColor(row, defaultBackgroundColor);
			if (backgroundColor.equals(defaultBackgroundColor)) {
				// render this cell
				if (isSelected) {
					// selected cell
					setForeground(table.getSelectionForeground());
					setBackground(table.getSelectionBackground());
				} else {
					// unselected cell
					setForeground(table.getForeground());
					setBackground(table.getBackground());
				}
				setFont(table.getFont());
				if (hasFocus) {
					setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
					if (table.isCellEditable(row, column)) {
						setForeground(UIManager.getColor("Table.focusCellForeground"));
						setBackground(UIManager.getColor("Table.focusCellBackground"));
					}
				} else {
					setBorder(noFocusBorder);
				}
			} else {
				setForeground(table.getForeground());
				setBackground(backgroundColor);
			}
			setValue(value);
			Color color = getBackground();
			// Painting is skipped when the background already matches an opaque table, the same
			// shortcut DefaultTableCellRenderer takes.
			setOpaque(color == null || !color.equals(table.getBackground()) || !table.isOpaque());
			return this;
		}
	}
}
