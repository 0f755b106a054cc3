/*
 * Shows a device's decoder diagnostic messages in a table and can copy them into a log file. The
 * combo box picks the message type, and its item listener sends that type to the device through
 * the session and toggles the capture buttons. When the default type is chosen, capture is
 * disabled and any open file is closed once the device answers. Incoming real-time data reaches
 * decode, which looks up a decoder in FspDecoder; that decoder parses the bytes into a
 * DecoderData, adds a table row and appends a line to the shared fileLogger when one is open.
 * clear and the frame-closing listener bring the panel back to the default type.
 */
package css.device.cm.grv.localstatus;

import css.core.service.Convert;
import css.core.service.NotFoundException;
import css.core.util.CssLogger;
import css.core.util.DateAndTimeConversion;
import css.core.util.popup.ErrorPopup;
import css.device.cm.grv.component.SilentComboBox;
import css.device.cm.grv.localstatus.fsp.FspOperation;
import css.device.cm.grv.localstatus.fsp.RealTimeDataDecoder;
import css.device.cm.grv.localstatus.fsp.SessionCommand;
import css.device.cm.grv.localstatus.status.DecoderMessage;
import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.screens.component.FrameClosingListener;
import css.device.common.screens.component.ServiceInternalPanel;
import css.device.common.screens.component.ServicePanel;
import css.device.common.service.session.CallbackAction;
import css.device.common.service.session.Command;
import css.device.common.service.session.CommandConfiguration;
import css.device.common.service.session.Operation;
import css.device.common.service.session.Task;
import css.device.common.util.FileLogger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import pnm.util.path.PathConstants;

public class DecoderMessagePanel extends ServiceInternalPanel {

    private static final long serialVersionUID = 1575744097512566937L;

    private static final CssLogger LOG = CssLogger.getCssLogger(DecoderMessagePanel.class);

    //components in local status window
    private SilentComboBox<DecoderMessage> decoderMessageComboBox;

    private JButton startCapturingButton;

    private JButton stopCapturingButton;

    private JButton clearButton;

    /**
     * Copy of the constraints for the capture button cell (column 2, row 0); Start and Stop are
     * swapped in and out of this single cell.
     */
    private GridBagConstraints capturingButtonsGrid;

    /**
     * Filled once while the capturing panel is built and returned as is by getStatusBarComponents.
     */
    private Set<ServicePanel.StatusBarComponent> statusBarComponents = new HashSet<>();

    // component names
    private static final String DECODER_MESSAGES = "Decoder Message Type";
    private static final String CLEAR = "Clear";
    private static final String START_CAPTURE = "Start Capturing";
    private static final String STOP_CAPTURE = "Stop Capturing";

    //tool tips texts
    private static final String CLEAR_TOOLTIP = "Press to clear the table with diagnostic messages.";
    private static final String CAPTURE_STOP_TOOLTIP = "Press End Capturing button to close messages log file.";
    private static final String CAPTURE_TOOLTIP_CODE = "Press Start Capturing button to choose the file the messages will be logged to.";
    private static final String DECODER_TOOLTIP_CODE = "Select type of diagnostic messages.";

    // status bar message
    private static final String START_CAPTURING_BUTTON_STATUS_MSG = "Press Start Capturing button to choose the file the messages will be logged to.";

    private DecoderMessageTable table;

    private JPanel capturingPanel;
    /**
     * Open capture file, or null when nothing is being captured; set by the Start handler, cleared
     * by closeCapturingLogFile and read in the decoder.
     */
    private volatile FileLogger fileLogger;

    /**
     * Type the panel returns to in clear and on frame closing; while it is selected, Start and
     * Clear are disabled.
     */
    private static final DecoderMessage DECODER_TYPE_DEFAULT_VALUE = DecoderMessage.DISABLED;


    /**
     * Stacks the capturing panel in row 0, with no vertical weight, above the table in row 1,
     * whose weighty of 1 gives it all extra height. addControllers must run last because it
     * attaches listeners to components that the two create calls build.
     */
    public DecoderMessagePanel() {
        setLayout(new GridBagLayout());

        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.weightx = 1d;
        grid.weighty = 0;
        grid.anchor = GridBagConstraints.WEST;
        grid.fill = GridBagConstraints.HORIZONTAL;

        //--- Add HEADER PANEL ----------------------------------------------------------------------------------------
        grid.gridy = 0;
        grid.insets = new Insets(10, 5, 5, 5);
        add(createCapturingPanel(), grid);

        //--- Add TABLE -----------------------------------------------------------------------------------------------
        grid.gridy = 1;
        grid.weighty = 1d;
        grid.fill = GridBagConstraints.BOTH;
        grid.insets = new Insets(10, 5, 5, 5);
        add(createTable(), grid);
        addControllers();
    }

    private void addControllers() {
        // SilentComboBox forwards a SELECTED event only for an item that differs from the last
        // deselected one, and only when it is not muted, so the silent reset in clear sends
        // nothing to the device.
        decoderMessageComboBox.addItemListener(e -> {
            // The selection is read from the box, not from the event, and captured as item for the
            // task and its callback below.
            DecoderMessage item = (DecoderMessage) decoderMessageComboBox.getSelectedItem();
            if (item == DECODER_TYPE_DEFAULT_VALUE) {
                disableCapturingButtons();
            } else {
                enableCapturingButtons();
            }

            // Each accepted change sends one DECODER_MESSAGE_TYPE_SET task; for the default type
            // the file is closed in the callback, after the device has answered, not when the box
            // changes.
            getSession().send(new Task() {

                @Override
                public CallbackAction getCallbackAction() {
                    return (errorCode, results) -> {
                        // A non-zero code is only logged: the button state already set is kept,
                        // and for the default type the file is still closed.
                        if (errorCode != 0) {
                            LOG.info("Decoder message type send action returned error code: " + errorCode);
                        }
                        if (item == DECODER_TYPE_DEFAULT_VALUE) {
                            closeCapturingLogFile();
                        }
                    };
                }

                @Override
                public int getProtocolKey() {
                    return FspOperation.DECODER_MESSAGE_TYPE_SET.getKey();
                }

                @Override
                public List<Command<?>> getCommands() {
                    List<Command<?>> commands = new ArrayList<>();
                    // byteValue keeps only the low eight bits of the code, so a code of 200 would
                    // be sent as -56.
                    commands.add(SessionCommand.MESSAGE_DECODER_VALUE.generate(Integer.valueOf(item.getCode())
                        .byteValue()));
                    return commands;
                }
            });

        });

        startCapturingButton.addActionListener(e -> {
            // The chooser opens in the logs folder from PathConstants; cancelling the dialog
            // leaves any current capture untouched.
            JFileChooser jfc = new JFileChooser(PathConstants.CSS_LOGS_CHAIN.toString());
            if (jfc.showSaveDialog(capturingPanel) == JFileChooser.APPROVE_OPTION) {
                // A file still open from an earlier capture is closed first. The new logger is
                // published only once it has started, so decode() and closeCapturingLogFile()
                // never see a half-opened logger.
                closeCapturingLogFile();
                FileLogger logger = new FileLogger(jfc.getSelectedFile());
                // On failure the popup shows the logger's status message, fileLogger stays null
                // after the close above, and the Start button stays in place.
                if (!logger.startLogging()) {
                    new ErrorPopup().display(logger.getStatusMessage());
                } else {
                    fileLogger = logger;
                    swichButtons(startCapturingButton, stopCapturingButton);
                }
            }
        });

        // The buttons are swapped before the file is closed, so Start shows again even if closing
        // reports an error.
        stopCapturingButton.addActionListener(e -> {
            swichButtons(stopCapturingButton, startCapturingButton);
            closeCapturingLogFile();
        });

        clearButton.addActionListener(e -> table.clear());
    }

    /**
     * Replaces one capture button with the other in the shared cell; revalidate and repaint make
     * Swing lay out and redraw the panel after its children change.
     */
    private void swichButtons(final JButton toRemove, final JButton toAdd) {
        capturingPanel.remove(toRemove);
        capturingPanel.add(toAdd, capturingButtonsGrid);
        capturingPanel.revalidate();
        capturingPanel.repaint();
    }

    /**
     * The scroll pane's preferred size comes from the table's preferred viewport size, so the
     * layout reserves room for the table.
     */
    private JComponent createTable() {
        table = new DecoderMessageTable(new DecoderTableModel());
        JScrollPane scroll = new JScrollPane();
        scroll.setViewportView(table);

        scroll.setPreferredSize(table.getPreferredScrollableViewportSize());
        return scroll;
    }

    /**
     * Builds the header: the label in column 0, the type box in 1, the capture button in 2, Clear
     * in 3, and a spacer row that fixes the column widths. It also sets the fields that the
     * listeners and clear rely on later.
     */
    private Component createCapturingPanel() {
        Border border = BorderFactory.createEmptyBorder(1, 3, 1, 2);
        // A lowered bevel in lighter and darker shades of the panel background, with 1, 3, 1 and 2
        // pixels of padding inside it, used around the combo box.
        border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, this
            .getBackground().brighter(), this.getBackground().darker()), border);

        GridBagConstraints grid = new GridBagConstraints();

        grid.anchor = GridBagConstraints.CENTER;
        grid.fill = GridBagConstraints.BOTH;
        grid.insets = new Insets(10, 5, 3, 5);
        grid.weightx = 0;
        grid.weighty = 0;

        capturingPanel = new JPanel(new GridBagLayout());
        TitledBorder capturingBorder = BorderFactory.createTitledBorder("");
        capturingPanel.setBorder(capturingBorder);
        grid.gridwidth = 1;
        grid.gridy = 0;
        grid.gridx = 0;
        capturingPanel.add(new ServicePanel.ComponentWrapper<>(new JLabel(DECODER_MESSAGES)).setToolTipCode(DECODER_TOOLTIP_CODE).build(),
            grid);

        //add decoder message components
        grid.gridx = 1;
        // The box lists every DecoderMessage value in enum order and, like any JComboBox built
        // from an array, starts with the first one selected.
        decoderMessageComboBox = new ServicePanel.ComponentWrapper<>(new SilentComboBox<>(DecoderMessage.values())).setToolTipCode(
            DECODER_TOOLTIP_CODE).setBorder(border).build();
        decoderMessageComboBox.setEditable(false);
        capturingPanel.add(decoderMessageComboBox, grid);

        //add capturing components
        startCapturingButton = new JButton();
        startCapturingButton.setText(START_CAPTURE);
        startCapturingButton.setToolTipText(CAPTURE_TOOLTIP_CODE);

        stopCapturingButton = new JButton();
        stopCapturingButton.setText(STOP_CAPTURE);
        stopCapturingButton.setToolTipText(CAPTURE_STOP_TOOLTIP);

        clearButton = new JButton();
        clearButton.setText(CLEAR);
        clearButton.setToolTipText(CLEAR_TOOLTIP);

        grid.gridx = 2;
        // Cloned at column 2 before grid is changed for the Clear button and the spacer row, so
        // later swaps put a button back into this cell.
        capturingButtonsGrid = (GridBagConstraints) grid.clone();
        capturingPanel.add(startCapturingButton, grid);

        grid.gridx = 3;
        capturingPanel.add(clearButton, grid);

        statusBarComponents.add(new ServicePanel.StatusBarComponent(decoderMessageComboBox, DECODER_TOOLTIP_CODE));
        statusBarComponents.add(new ServicePanel.StatusBarComponent(startCapturingButton, START_CAPTURING_BUTTON_STATUS_MSG));

        //set fixed width for all components
        grid.gridy = 1;
        grid.gridwidth = 1;
        grid.insets = new Insets(3, 5, 3, 5);
        grid.gridx = 0;
        // Rigid areas of 150, 170, 150 and 150 pixels keep columns 0 to 3 from shrinking; column 4
        // has weightx 1 and takes all extra width, keeping the controls packed to the left.
        capturingPanel.add(Box.createRigidArea(new Dimension(150, 1)), grid);
        grid.gridx = 1;
        capturingPanel.add(Box.createRigidArea(new Dimension(170, 1)), grid);
        grid.gridx = 2;
        capturingPanel.add(Box.createRigidArea(new Dimension(150, 1)), grid);
        grid.gridx = 3;
        capturingPanel.add(Box.createRigidArea(new Dimension(150, 1)), grid);
        grid.gridx = 4;
        grid.weightx = 1d;
        capturingPanel.add(Box.createRigidArea(new Dimension(1, 1)), grid);

        capturingPanel.setMinimumSize(capturingPanel.getSize());
        return capturingPanel;
    }

    /**
     * Runs for every non-default type and puts Start back even if Stop was showing; an open file
     * stays open until the next Start or the default type's callback closes it.
     */
    private void enableCapturingButtons() {
        capturingPanel.remove(stopCapturingButton);
        capturingPanel.add(startCapturingButton, capturingButtonsGrid);
        startCapturingButton.setEnabled(true);
        clearButton.setEnabled(true);
        capturingPanel.revalidate();
        capturingPanel.repaint();
    }

    /**
     * Same swap as enableCapturingButtons, but with Start and Clear disabled, so no capture can
     * begin while the default type is selected.
     */
    private void disableCapturingButtons() {
        capturingPanel.remove(stopCapturingButton);
        capturingPanel.add(startCapturingButton, capturingButtonsGrid);
        startCapturingButton.setEnabled(false);
        clearButton.setEnabled(false);
        capturingPanel.revalidate();
        capturingPanel.repaint();
    }

    /**
     * Stops and drops the current logger. A failing stop still clears the field after showing its
     * status, so the next capture starts fresh; with no logger the call does nothing.
     */
    private void closeCapturingLogFile() {
        if (fileLogger != null) {
            if (!fileLogger.stopLogging()) {
                new ErrorPopup().display(fileLogger.getStatusMessage());
            }
            fileLogger = null;
        }
    }

    @Override
    public void clear() {
        // The buttons are disabled by hand because the silent selection below reaches no listener,
        // so neither disableCapturingButtons nor a task to the device runs.
        startCapturingButton.setEnabled(false);
        clearButton.setEnabled(false);
        // The type goes back to the default, which captures nothing, so an open file is closed.
        closeCapturingLogFile();
        decoderMessageComboBox.setSelectedItemSilently(DECODER_TYPE_DEFAULT_VALUE);
    }

    @Override
    public Set<ServicePanel.StatusBarComponent> getStatusBarComponents() {
        return statusBarComponents;
    }

    @Override
    public FrameClosingListener getFrameClosingListener() {
        // stop capturing when window is closed
        return () -> {
            // With the default type selected nothing more is sent; otherwise the file is closed
            // and the default type is sent, so the device is left at that type.
            if (decoderMessageComboBox.getSelectedItem() == DECODER_TYPE_DEFAULT_VALUE) {
                return;
            }
            closeCapturingLogFile();
            sendDecoderMessageSetNoMessageMessage();
        };
    }

    /**
     * Same task the box listener sends, fixed to the default code; its callback only logs errors
     * because the caller has already closed the file.
     */
    private void sendDecoderMessageSetNoMessageMessage() {
        getSession().send(new Task() {
            @Override
            public CallbackAction getCallbackAction() {
                return (errorCode, results) -> {
                    if (errorCode != 0) {
                        LOG.info("Decoder message type send action returned error code: " + errorCode);
                    }
                };
            }

            @Override
            public int getProtocolKey() {
                return FspOperation.DECODER_MESSAGE_TYPE_SET.getKey();
            }

            @Override
            public List<Command<?>> getCommands() {
                List<Command<?>> commands = new ArrayList<>();
                commands.add(SessionCommand.MESSAGE_DECODER_VALUE.generate(Integer.valueOf(DECODER_TYPE_DEFAULT_VALUE.getCode()).byteValue()));
                return commands;
            }
        });
    }

    @Override
    public void decode(final FspRealTimeDataObject data) {
        // Data for which no decoder is registered is ignored without any message.
        RealTimeDataDecoder<DecoderMessagePanel> decoder = FspDecoder.findDecoderFor(data);
        if (decoder != null) {
            decoder.decode(data, this);
        }
    }

    /**
     * Maps incoming data to this panel's decoders. Each constant is keyed by the name of its
     * operation's transformation class or, when there is none, by every command configuration name
     * of that operation.
     */
    private enum FspDecoder implements RealTimeDataDecoder<DecoderMessagePanel> {
        MESSAGE_DECODER(FspOperation.DECODER_MESSAGE_TYPE_GET) {
            public void decode(final FspRealTimeDataObject data, final DecoderMessagePanel panel) {
                // Expected layout: bytes 0 to 49 hold the message, which ends at the first zero
                // byte, and bytes 50 to 53 hold the time. Data shorter than 54 bytes throws
                // ArrayIndexOutOfBoundsException.
                int maxCharLength = 50;
                byte[] messageValue = data.getData();
                StringBuilder message = new StringBuilder();
                for (int i = 0 ; i < maxCharLength ; ++ i) {
                    if (messageValue[i] == 0) {
                        break;
                    }
                    // Each byte is cast straight to a char: 0x41 gives A, while a negative byte
                    // such as -1 becomes the char 0xFFFF.
                    message.append((char) messageValue[i]);
                }
                byte[] timeInBytes = new byte[4];
                for (int i = 0 ; i < 4 ; ++ i) {
                    timeInBytes[i] = messageValue[maxCharLength + i];
                }
                // Convert.toInteger turns the four bytes into the value that DateAndTimeConversion
                // splits into date and time strings.
                int time = Convert.toInteger(timeInBytes);

                DecoderData decoderData = new DecoderData(DateAndTimeConversion.getDate(time), DateAndTimeConversion
                    .getTime(time), message.toString());
                // The row is added to the table before the file is written, so a failing write
                // still leaves the message on screen.
                panel.table.addLogData(decoderData);
                // Read once: Stop Capturing may drop the shared logger meanwhile.
                FileLogger logger = panel.fileLogger;
                if (logger != null && !logger.appendString(decoderData.getFileLogMessage())) {
                    new ErrorPopup().display(logger.getStatusMessage());
                }
            }
        };


        private Operation operation;
        private static final Map<String, RealTimeDataDecoder<DecoderMessagePanel>> commandNameToDecoder = new HashMap<>();
        private static final CssLogger LOG = CssLogger.getCssLogger(FspDecoder.class);

        static {
            // Runs once when the enum loads; if two constants produce the same key, the later one
            // replaces the earlier one in the map.
            for (FspDecoder decoder : FspDecoder.values()) {
                Class<?> clazz = decoder.operation.getTransformationClass();
                if (clazz != null) {
                    commandNameToDecoder.put(clazz.getName(), decoder);
                } else {
                    for (CommandConfiguration configuration : decoder.operation.getCommandsConfigurations()) {
                        commandNameToDecoder.put(configuration.getName(), decoder);
                    }
                }
            }
        }

        FspDecoder(final Operation operation) {
            this.operation = operation;
        }

        public static RealTimeDataDecoder<DecoderMessagePanel> findDecoderFor(final FspRealTimeDataObject data) {
            // Tries the data object's class name first, then the name of its first parameter; a
            // null result means no decoder applies.
            RealTimeDataDecoder<DecoderMessagePanel> decoder =
                commandNameToDecoder.get(data.getClass().getName());
            if (decoder == null) {
                decoder = commandNameToDecoder.get(decodeCommandName(data));
            }
            return decoder;
        }

        private static String decodeCommandName(final FspRealTimeDataObject dataObject) {
            String commandName = null;
            try {
                // A missing parameter is only logged at debug level, and the method returns null.
                commandName = dataObject.getName(0);
            } catch (NotFoundException e) {
                LOG.debug("Could not find parameters for data " + dataObject.toString());
            }
            return commandName;
        }
    }

    /**
     * Column titles, positions and optional maximum widths; the index, not the enum order, decides
     * where each title goes.
     */
    private enum DecoderColumn {
        DATE_TIME("Date and Time", 0, 140),
        MESSAGE("Message", 1);

        private static Map<Integer, DecoderColumn> indexToColumn = new HashMap<>();

        static {
            for (DecoderColumn column : values()) {
                indexToColumn.put(column.columnIndex, column);
            }
        }

        private String name;
        private int columnIndex;
        private Integer maxWidth;

        DecoderColumn(final String name, final int columnIndex) {
            this.name = name;
            this.columnIndex = columnIndex;
        }

        DecoderColumn(final String name, final int columnIndex, final Integer maxWidth) {
            this.name = name;
            this.columnIndex = columnIndex;
            this.maxWidth = maxWidth;
        }

        public static Object[] transfromToTableColumnIdentifiers() {
            DecoderColumn[] values = DecoderColumn.values();
            Object[] columnIdentifiers = new Object[values.length];
            for (DecoderColumn value : values) {
                columnIdentifiers[value.getIndex()] = value.getName();
            }
            return columnIdentifiers;
        }

        public static Object[][] transfromToTableData() {
            // An empty data array of 0 rows and 2 columns, so the model starts with no rows.
            return new Object[0][DecoderColumn.values().length];
        }

        Integer getMaxWidth() {
            return maxWidth;
        }

        int getIndex() {
            return columnIndex;
        }

        String getName() {
            return name;
        }
    }

    /**
     * One decoded message; getTableMessage yields its two cells in DecoderColumn index order.
     */
    private static class DecoderData {
        private String date;
        private String time;
        private String message;

        DecoderData(final String date, final String time, final String message) {
            this.date = date;
            this.time = time;
            this.message = message;
        }

        String getFileLogMessage() {
            // For date d, time t and message hi the line reads d t::hi followed by a newline.
            return "" + date + " " + time + "::" + message.toString() + "\n";
        }

        Vector<String> getTableMessage() {
            Vector<String> message = new Vector<>(2);
            message.addElement(date + " " + time);
            message.addElement(this.message.toString());
            return message;
        }
    }

    /**
     * Keeps the newest row first and holds at most MAX_ROW rows.
     */
    private class DecoderTableModel extends DefaultTableModel {
        private static final long serialVersionUID = -5513265390140535240L;

        private static final int MAX_ROW = 100;

        DecoderTableModel() {
            setDataVector(DecoderColumn.transfromToTableData(), DecoderColumn.transfromToTableColumnIdentifiers());
        }

        void insertData(final DecoderData data) {
            // At 100 rows, row 99, the oldest, is removed before the new row goes to index 0, so
            // the count stays at 100.
            if (getRowCount() >= MAX_ROW) {
                removeRow(MAX_ROW - 1);
            }
            insertRow(0, data.getTableMessage());
        }
    }

    private class DecoderMessageTable extends JTable {
        private static final long serialVersionUID = 2552396651974077755L;

        /**
         * Only columns with a maxWidth get a fixed width: DATE_TIME is set to 140 for both
         * preferred and maximum width, and MESSAGE takes the rest.
         */
        DecoderMessageTable(final DecoderTableModel model) {
            super(model);
            for (DecoderColumn column : DecoderColumn.values()) {
                if (column.maxWidth != null) {
                    TableColumn tableColumn = getColumnModel().getColumn(column.getIndex());
                    tableColumn.setPreferredWidth(column.getMaxWidth());
                    tableColumn.setMaxWidth(column.getMaxWidth());
                }
            }
        }

        /**
         * Goes through the outer table field, which refers to this table once createTable has run.
         */
        void addLogData(final DecoderData data) {
            ((DecoderTableModel) DecoderMessagePanel.this.table.getModel()).insertData(data);
        }

        void clear() {
            ((DecoderTableModel) DecoderMessagePanel.this.table.getModel()).setRowCount(0);
        }
    }

}
