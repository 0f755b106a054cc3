package css.device.cm.screens.localstatustable;

import java.awt.Color;

import javax.swing.table.TableModel;

/**
 * StatusTableModel is responsible for describing a status table model
 */
public interface StatusTableModel extends TableModel {
	
    /**
     * @param column
     *            a column receiving request for resizability state 
     * @return true if the column can be resized, otherwise false
     */
    boolean isColumnResizable(int column);
    
    /**
     * This method allows to set a special render for an indicated column.
     * 
     * @param column
     *            a column receiving request to set a special render for an indicated column
     * @return true if the column must be rendered using a special render, otherwise false
     */
    boolean isVoteColumn(int column);
    
    /**
     * @param column
     *            a column receiving request for its enabling/disabling
     * @return true if the column has to be enabled, otherwise it should be disabled
     */
    boolean isColumnEnabled(int column);
    
    /**
     * @param row
     *            a row in interest
     * @param defaultBackgroundColor
     *            default background color of a cell
     * @return color of specified row's background
     */
    public Color getBackgroundColor(int row, Color defaultBackgroundColor);
}
