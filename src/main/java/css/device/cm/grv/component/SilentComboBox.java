package css.device.cm.grv.component;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * The Class {@code SilentComboBox} provides JComboBox component without notifying registered listeners
 * about changed selected item. Extra operations can come to mute and stop listener to notify
 * about coming change. For most cases selected item should be still accessed via <code>getSelectedItem</code> method.
 * </p>Usage example:
 * <pre>
 * <code>
 * if (!getSelectedItem().equals(valueFromProtocol)) {
 *     setSelectedItemSilently(valueFromProtocol);
 * }
 * </code>
 * </pre>
 * </p>
 * Generics {@code <E>} refers to combo box model item class.
 */
public class SilentComboBox<E>extends JComboBox<E> {
    private static final long serialVersionUID = 7790002617887651481L;

    /**
     * Set by muteItemListener and cleared once every listener has had the next SELECTED event, or
     * when a silent selection ends without one.
     */
    private volatile boolean changeEventMuted = false;
    private volatile E lastDeselected;

    public SilentComboBox(ComboBoxModel<E> aModel) {
        super(aModel);
    }


    public SilentComboBox(final E as[]) {
        super(as);
    }

    public SilentComboBox(final Vector<E> items) {
        super(items);
    }

    @Override
    public void addItemListener(final ItemListener aListener) {
        // Each listener gets its own wrapper, so every wrapper records lastDeselected on its own;
        // the mute flag is reset once for all of them, in fireItemStateChanged.
        super.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                // A cleared selection has no SELECTED event to follow, so the next item counts as new.
                lastDeselected = getSelectedItem() == null ? null : (E)e.getItem();
            } else if (e.getStateChange() == ItemEvent.SELECTED) {
                // prevents firing SELECTED evet while repeatedly called setSelectedItem method
                // for the same item.
                if (isNewItemSelected((E)e.getItem())) {
                    if(!changeEventMuted) {
                        aListener.itemStateChanged(e);
                    }
                }
            }
        });
    }

    @Override
    protected void fireItemStateChanged(final ItemEvent e) {
        super.fireItemStateChanged(e);
        // Reset after every SELECTED event has reached all listeners, so a mute swallows one
        // selection only.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            changeEventMuted = false;
        }
    }

    /**
     * True when the item differs from the last deselected one, treating null as a value; two nulls
     * count as no change.
     */
    private boolean isNewItemSelected(final E item) {
        return item != null && !item.equals(lastDeselected)
            || lastDeselected != null && !lastDeselected.equals(item);
    }

    /**
     * Tell the combo box to ignore the next ItemEvent.<br/>
     * <b>Note:</b> ignoring next {@code ItemEvent.SELECTED} event will cause listener
     * to ignore any change of selected item since last {@code ItemEvent.DESELECTED}.
     */
    public void muteItemListener() {
        changeEventMuted = true;
    }

    /**
     * Perform the same operation as setSelectedItem method, but do not fire the ItemEvent.
     * @param item the item to select
     */
    public void setSelectedItemSilently(final Object item) {
        // Mutes only when the selection actually changes; an unchanged selection fires no SELECTED
        // event, so a mute would stay pending and swallow the next user change.
        if ((item != null && !item.equals(getSelectedItem()))
                || (item == null && getSelectedItem() != null)) {
            muteItemListener();
        }
        setSelectedItem(item);
        // An item the list does not hold is not selected and fires no event, so the mute ends here.
        changeEventMuted = false;
    }
}
