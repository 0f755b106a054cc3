/*
 * Builds and refreshes a Swing panel that shows a device's local status: station values at the
 * top, a subsite summary, a 96-row subsite table, and a button that asks the device to save its
 * link delays. User actions go out as Task objects through getSession().send: speaker level and
 * source changes, force or disable vote clicks in the table, and the link delay button. Incoming
 * real-time data goes through decode, which picks an FspDecoder constant by class or command name,
 * and that constant writes directly into this panel's labels, spinner, combo, table model and
 * summary sets. Values that come from the device are applied through the silent setters, so
 * showing them does not send a command back.
 */
package css.device.cm.grv.localstatus;

import css.core.service.NotFoundException;
import css.core.util.CSSUtilities;
import css.core.util.CssLogger;
import css.core.util.popup.ErrorPopup;
import css.core.util.popup.InfoPopup;
import css.core.util.popup.Popup;
import css.device.cm.grv.component.SilentComboBox;
import css.device.cm.grv.localstatus.fsp.FspOperation;
import css.device.cm.grv.localstatus.fsp.RealTimeDataDecoder;
import css.device.cm.grv.localstatus.fsp.SessionCommand;
import css.device.cm.grv.localstatus.message.CompositeSubsiteState;
import css.device.cm.grv.localstatus.status.ActivityState;
import css.device.cm.grv.localstatus.status.ComparatorState;
import css.device.cm.grv.localstatus.status.RedundancyState;
import css.device.cm.grv.localstatus.status.RepeaterState;
import css.device.cm.grv.localstatus.status.SpeakerSource;
import css.device.cm.grv.localstatus.status.SubsiteState;
import css.device.cm.messages.CompositeRealTimeInformationSADCM;
import css.device.cm.screens.SingleSubSiteSet;
import css.device.cm.screens.SubSitesListSet;
import css.device.cm.screens.SubsitesVotedState;
import css.device.cm.screens.localstatustable.LocalStatusTable;
import css.device.cm.screens.localstatustable.StatusTableModel;
import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.screens.component.FrameClosingListener;
import css.device.common.screens.component.ServiceInternalPanel;
import css.device.common.screens.component.ServicePanel;
import css.device.common.service.session.CallbackAction;
import css.device.common.service.session.Command;
import css.device.common.service.session.CommandConfiguration;
import css.device.common.service.session.Operation;
import css.device.common.service.session.Task;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import pnm.config.configwindow.XField;
import pnm.util.Translator;

/**
 * This is a panel responsible for showing and updating the device local status.
 */
public class LocalStatusPanel extends ServiceInternalPanel {
	
	private static final long serialVersionUID = -5291765433642028455L;
	private static final CssLogger LOG = CssLogger.getCssLogger(LocalStatusPanel.class);
	/**
	 * Placeholder text for summary and state fields before any data arrives; clear() writes it
	 * back.
	 */
	private static final String NOT_AVAILABLE = "N/A";
	/**
	 * Starting text of the three subsite count labels, restored by clear().
	 */
	private static final String ZERO = "0";
	
	
	/**
	 * a set of components visible on the status bar;
	 */
	private Set<ServicePanel.StatusBarComponent> statusBarComponents = new HashSet<ServicePanel.StatusBarComponent>();

	
	
	//COMPATOR STATE SECTION
	/**
	 * label which shows current comparator state
	 */
	private JLabel comparatorState;
	/**
	 * label which shows current repeater state
	 */
	private JLabel repeaterState;
	/**
	 * spinner which shows current local speaker level
	 */
	private StatusJSpinner speakerLevel;
	/**
	 * combo which shows current local speaker source
	 */
	private SilentComboBox<SpeakerSource> speakerSource;
	/**
	 * label which shows device activity state
	 */
	private JLabel activityState;
	/**
	 * label which shows device current redundancy state
	 */
	private JLabel redundancyState;

	/**
	 * Only STATION_STATUS_LABEL_CODE goes through Translator.defaultTranslate. The other label
	 * constants are used as literal JLabel text, and the tooltip constants are passed to
	 * setToolTipCode.
	 */
	private static final String STATION_STATUS_LABEL_CODE = "Station Status";
	private static final String SUBSITES_SUMMARY_LABEL_CODE = "Subsites Summary";
	private static final String STATE_LABEL_CODE = "Comparator State";
	private static final String STATE_TOOLTIP_CODE = "Current comparator state.";
	private static final String REPEATER_STATE_LABEL_CODE = "Repeater State";
	private static final String REPEATER_STATE_TOOLTIP_CODE = "Current repeater state.";
	private static final String LOCAL_SPEAKER_VOLUME_LABEL_CODE = "Local Speaker Volume";
	private static final String LOCAL_SPEAKER_VOLUME_TOOLTIP_CODE = "Current local speaker volume state.";
	private static final String LOCAL_SPEAKER_SOURCE_LABEL_CODE = "Local Speaker Source";
	private static final String LOCAL_SPEAKER_SOURCE_TOOLTIP_CODE = "Current local speaker source state.";
	private static final String ACTIVITY_STATE_LABEL = "Activity State";
	private static final String ACTIVITY_STATE_TOOLTIP = "Current activity state.";
	private static final String REDUNDANCY_STATE_LABEL = "Redundancy State";
	private static final String REDUNDANCY_STATE_TOOLTIP = "Current redundancy state.";



	// SUBSITE STATE SECTION - SPEAKER PARAMETERS
	private static final int SPEAKER_LEVEL_MIN = 0;
	/**
	 * Upper end of the 0..20 range. The spinner model, validateSpeakerVolumeValue, the
	 * SPEAKER_LEVEL_ACTION decoder and the status bar text all use it, so the status message reads
	 * "RANGE: 0 - 20 dB."
	 */
	private static final int SPEAKER_LEVEL_MAX = 20;
	/**
	 * Volume shown at construction and after clear(). It is always applied silently, so it is
	 * never sent to the device.
	 */
	private static final int SPEAKER_VOLUME_DEFAULT_VALUE = 10;
	/**
	 * Source selected at construction and after clear(), also applied silently.
	 */
	private static final SpeakerSource SPEAKER_SOURCE_DEFAULT_VALUE = SpeakerSource.LINE_1;
	private static final String SPEAKER_LEVEL_STATUS_MSG = "Specify the local speaker volume level. RANGE: %d - %d dB.";
	private static final String SPEAKER_SOURCE_STATUS_MSG = "Specify the wireline ports signals which will be routed to the local speaker.";
	

	
	// SUBSITE STATE SECTION - SUMMARY
	/**
	 * label which shows the number of the last voted subsite
	 */
	private JLabel votedSubsiteValue;
	/**
	 * label which shows the list of the subsites, still forced to vote for - no other subsite is allowed to vote
	 */
	private JLabel forceVotedSubsiteValue;
	/**
	 * label which shows the number of active subsites
	 */
	private JLabel activeSubsitesTotal;
	/**
	 * label which shows the list of active subsites
	 */
	private JLabel activeSubsitesValue;	
	/**
	 * label which shows the number of failed subsites
	 */
	private JLabel failedSubsitesTotal;
	/**
	 * label which shows the list of failed subsites
	 */
	private JLabel failedSubsitesValue;	
	/**
	 * label which shows number of vote disabled subsites
	 */
	private JLabel voteDisabledSubsitesTotal;
	/**
	 * label which shows the list of vote disabled subsites
	 */
	private JLabel voteDisabledSubsitesValue;
	
	
	/**
	 * The three subsite label texts begin with a space because each sits right after its count
	 * label in a zero-gap FlowLayout, so "3" and " Active Subsites" read "3 Active Subsites".
	 */
	private static final String VOTED_SUBSITE_LABEL_CODE = "Voted Subsite";
	private static final String FORCE_VOTED_SUBSITE_LABEL_CODE = "Force Voted Subsite";
	private static final String ACTIVE_SUBSITES_LABEL_CODE = " Active Subsites";
	private static final String FAILED_SUBSITES_LABEL_CODE = " Failed Subsites";
	private static final String VOTE_DISABLED_SUBSITES_LABEL_CODE = " Vote Disabled Subsites";
	
	
	//SUBSITES_SUMMARY_PANEL
	/**
	 * button that sends the update link delays request
	 */
	private JButton delayButton;
	/**
	 * Text, tooltip and status bar message for the single button built by createButtonPanel.
	 */
	private static final String UPDATE_LINK_DELAY_BUTTON_LABEL = "Update Link Delay";
	private static final String UPDATE_LINK_DELAY_BUTTON_TOOLTIP = "Updates Comparator Link Delays.";
	private static final String UPDATE_LINK_DELAY_BUTTON_STATUS_MSG = "Click the button to save the displayed Link Delays to the device configuration.";
	
	
	/**
	 * table which shows all subsite states
	 */
	private SubsiteStateTable table;
	
	
	//others
	private static final int SUBSITES = 96;
	
	// forced voted subsite set
	private final Set<Integer> forceVotedSubsiteSet = new SingleSubSiteSet();
	// active subsite set
	private final Set<Integer> activeSubsitesSet = new SubSitesListSet();
	// failed subsite set
	private final Set<Integer> failedSubsitesSet = new SubSitesListSet();
	// vote disabled subsite set
	private final Set<Integer> voteDisabledSubsitesSet = new SubSitesListSet();
	// voted subsite
	private final SubsitesVotedState votedSubsite = new SubsitesVotedState();
	
	/**
	 * Matches only unsigned digit strings, so text such as "-3" or "5.0" fails the match and
	 * validateSpeakerVolumeValue leaves it alone.
	 */
	private static final Pattern DECIMAL_PATTERN = Pattern.compile("\\d+");
	
	
    /**
     * Initialize the panel.
     */
	public LocalStatusPanel() {
		super();
		
        // The panel is one column of four stacked sections: station status, subsite summary,
        // table, and button.
        setLayout(new GridBagLayout());
        
        GridBagConstraints	gbc = new GridBagConstraints();
        
        //setting constant properties
        gbc.gridx = 0;
        // With weightx 1 and HORIZONTAL fill, each section stretches to the panel width. weighty
        // stays 0 except on the table row.
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        gbc.insets = new Insets(10, 5, 5, 5);
        // Each builder assigns the fields that clear() and the decoders later write to. All four
        // must therefore run here, before decode or clear can be called.
        add(crateStatusPanel(), gbc);
        gbc.gridy = 1;
        gbc.insets = new Insets(0, 5, 0, 5);
        add(createSummaryPanel(), gbc);
        gbc.gridy = 2;
        // Only the table row gets vertical weight and BOTH fill, so extra height goes to the table
        // and not to the summaries.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(10, 5, 5, 5);
        add(createTable(), gbc);
        gbc.gridy = 3;
        gbc.weighty = 0;
        // The button row is centered at its natural size rather than stretched.
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 5, 5);
        add(createButtonPanel(), gbc);
	}
	
	
	/**
	 * Create a status panel with its components.
	 * 
	 * @return	the status panel panel
	 */
	private JPanel crateStatusPanel() {
		
		// Value fields get a lowered bevel, shaded from the panel background, around 1-3-1-2 px of
		// inner padding. The same compound border is shared by every value field in this section.
		Border		insideBorder = BorderFactory.createEmptyBorder(1, 3, 1, 2);
		Border		outsideBorder = BorderFactory.createBevelBorder(
				BevelBorder.LOWERED, this.getBackground().brighter(), this.getBackground().darker());
		Border 		compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		JPanel		panel;
		GridBagConstraints	gbc;
		
		
		// Initialize layout variables
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(3, 5, 3, 5);
        gbc.weightx = 0;
        gbc.weighty = 0;
		
        
        // Set up panel
        panel = new JPanel(new GridBagLayout());
		// The section title is the only label here that is passed through the translator.
		panel.setBorder(BorderFactory.createTitledBorder(
				Translator.defaultTranslate(2, STATION_STATUS_LABEL_CODE)));
		
		
        gbc.gridy = 0;
        gbc.gridx = 0;
        // Each row puts a caption in column 0 and its live value in column 1. Rows 0 to 5 follow
        // this pattern.
        panel.add(new ServicePanel.ComponentWrapper<JLabel>(new JLabel(STATE_LABEL_CODE))
				.setToolTipCode(STATE_TOOLTIP_CODE)
				.build(), gbc);
		
		gbc.gridx = 1;
		// Starts as ENABLED, the same text clear() restores. COMPARATOR_STATE_ACTION overwrites it
		// when data arrives.
		comparatorState = new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(ComparatorState.ENABLED.toString()))
				.setToolTipCode(STATE_TOOLTIP_CODE)
				.setBorder(compoundBorder)
				.build();

        panel.add(comparatorState, gbc);
		
		
        gbc.gridy = 1;
        gbc.gridx = 0;
        panel.add(new ServicePanel.ComponentWrapper<JLabel>(new JLabel(REPEATER_STATE_LABEL_CODE))
				.setToolTipCode(REPEATER_STATE_TOOLTIP_CODE)
				.build(), gbc);
		
        gbc.gridx = 1;
		repeaterState = new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(RepeaterState.NOT_AVAILABLE.toString()))
				.setToolTipCode(REPEATER_STATE_TOOLTIP_CODE)
				.setBorder(compoundBorder)
				.build();

        panel.add(repeaterState, gbc);
        
        
        gbc.gridy = 2;
        gbc.gridx = 0;
        panel.add(new ServicePanel.ComponentWrapper<JLabel>(new JLabel(LOCAL_SPEAKER_VOLUME_LABEL_CODE))
        		.setToolTipCode(LOCAL_SPEAKER_VOLUME_TOOLTIP_CODE)
				.build(), gbc);
        
        gbc.gridx = 1;
        // The model's own starting value is 0. Bounds 0..20 and a step of 1 are set after that, so
        // the arrow keys move one dB at a time.
        SpinnerNumberModel model = new SpinnerNumberModel();
        model.setMinimum(new Integer(SPEAKER_LEVEL_MIN));//minimal value of a speaker will be 0 dB
        model.setMaximum(new Integer(SPEAKER_LEVEL_MAX));//max level of a speaker will be 20 dB
        model.setStepSize(1);
        speakerLevel = new ServicePanel.ComponentWrapper<StatusJSpinner>(new StatusJSpinner(model))
				.setToolTipCode(LOCAL_SPEAKER_VOLUME_TOOLTIP_CODE)
				.setBorder(compoundBorder)
				.build();
        // The current value 0 differs from 10, so setValueSilently mutes the listener first. The
        // change event this fires then sends nothing to the device.
        speakerLevel.setValueSilently(SPEAKER_VOLUME_DEFAULT_VALUE);
        
        panel.add(speakerLevel, gbc);
        
        // The spinner's inner text field, not the spinner itself, is registered, so the hint
        // appears when the editable part is used. The message is formatted with the 0..20 bounds.
        statusBarComponents.add(new ServicePanel.StatusBarComponent(speakerLevel.speakerLevelFormatter,
        		String.format(SPEAKER_LEVEL_STATUS_MSG, SPEAKER_LEVEL_MIN, SPEAKER_LEVEL_MAX)));
        
        
        gbc.gridy = 3;
        gbc.gridx = 0;
        panel.add(new ServicePanel.ComponentWrapper<JLabel>(new JLabel(LOCAL_SPEAKER_SOURCE_LABEL_CODE))
				.setToolTipCode(LOCAL_SPEAKER_SOURCE_TOOLTIP_CODE)
				.build(), gbc);
        
        gbc.gridx = 1;	        
        // Offers every SpeakerSource constant in declaration order.
        speakerSource = new ServicePanel.ComponentWrapper<SilentComboBox<SpeakerSource>>(new SilentComboBox<>(SpeakerSource.values()))
		.setToolTipCode(LOCAL_SPEAKER_SOURCE_TOOLTIP_CODE)
		.setBorder(compoundBorder)
		.build();
        // The same call that SPEAKER_SOURCE_ACTION and clear() use to apply a source without going
        // through the user path.
        speakerSource.setSelectedItemSilently(SPEAKER_SOURCE_DEFAULT_VALUE);
        
        panel.add(speakerSource, gbc);
        statusBarComponents.add(new ServicePanel.StatusBarComponent(speakerSource, SPEAKER_SOURCE_STATUS_MSG));
	        
        // SilentComboBox hands on SELECTED events only, so a change sends one task, with the
        // selected item's operation key.
        speakerSource.addItemListener(e->getSession().send(new Task() {
			@Override
			public CallbackAction getCallbackAction() {
				// A nonzero error code is only logged. The combo keeps the user's choice, and a
				// later SPEAKER_SOURCE_ACTION decode is what can change it back.
				return (errorCode, results)->{
					if(errorCode!=0)
						LOG.info("Speaker source send action returned error code: "+errorCode);
				};
			}
			@Override
			public int getProtocolKey() {
				// The chosen item supplies its own operation, so each SpeakerSource value maps to
				// a separate FSP operation and no subsite or level command is attached.
				return ((SpeakerSource)e.getItem()).getOperation().getKey();
			}
        }));
	        
		gbc.gridy = 4;
        gbc.gridx = 0;
        panel.add(new ServicePanel.ComponentWrapper<JLabel>(new JLabel(ACTIVITY_STATE_LABEL))
				.setToolTipCode(ACTIVITY_STATE_TOOLTIP)
				.build(), gbc);
		
		gbc.gridx = 1;
		// Shows NOT_AVAILABLE until ACTIVITY_STATE_ACTION finds a REPEATER_ACTIVITY_STATE value.
		activityState = new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(ActivityState.NOT_AVAILABLE.toString()))
				.setToolTipCode(ACTIVITY_STATE_TOOLTIP)
				.setBorder(compoundBorder)
				.build();

        panel.add(activityState, gbc);
        
		
		gbc.gridy = 5;
        gbc.gridx = 0;
        panel.add(new ServicePanel.ComponentWrapper<JLabel>(new JLabel(REDUNDANCY_STATE_LABEL))
				.setToolTipCode(REDUNDANCY_STATE_TOOLTIP)
				.build(), gbc);
		
		gbc.gridx = 1;
		// Shows NOT_AVAILABLE until REDUNDANCY_STATE_ACTION decodes a value.
		redundancyState = new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(RedundancyState.NOT_AVAILABLE.toString()))
				.setToolTipCode(REDUNDANCY_STATE_TOOLTIP)
				.setBorder(compoundBorder)
				.build();

        panel.add(redundancyState, gbc);
        
        // An invisible spacer row pins the minimum widths of column 0 (150 px) and column 1 (340
        // px). The weighted third column absorbs extra width, so the grid stays left-aligned.
        gbc.gridy = 6;
        gbc.gridx = 0;
        panel.add(Box.createRigidArea(new Dimension(150, 1)), gbc);
        gbc.gridx = 1;
        panel.add(Box.createRigidArea(new Dimension(340, 1)), gbc);
        gbc.gridx = 2;
        gbc.weightx = 1;
        panel.add(Box.createRigidArea(new Dimension(1, 1)), gbc);
		
		return panel;
	}
	

	/**
	 * Create a summary panel with its components.
	 * 
	 * @return the summary panel
	 */
	private JPanel createSummaryPanel() {
		
		// Rebuilds the same bevel-plus-padding border as the station section for the summary value
		// fields.
		Border insideBorder = BorderFactory.createEmptyBorder(1, 3, 1, 2);
		Border outsideBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
				getBackground().brighter(), getBackground().darker());
		final Border fieldBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		JPanel panel;
		GridBagConstraints gbc;
		
		
		// Initialize layout variables
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(3, 5, 3, 5);
		gbc.weightx = 0;
		gbc.weighty = 0;
		
		
		// Set up panel
		panel = new JPanel(new GridBagLayout());
		// Unlike the station section, this title is used untranslated.
		panel.setBorder(BorderFactory.createTitledBorder(SUBSITES_SUMMARY_LABEL_CODE));
		
		
		
		// Create voted subsite label and value
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		// Row 0 holds the voted subsite in columns 0-1 and the force voted subsite in columns 2-3.
		// Rows 1-3 pair a count with a list.
		panel.add(new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(VOTED_SUBSITE_LABEL_CODE))
				.build(),
				gbc);


		gbc.gridx = 1;
		votedSubsiteValue = new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(NOT_AVAILABLE))
				.setBorder(fieldBorder)
				.build();
		panel.add(votedSubsiteValue, gbc);

		
		
		// Create force voted subsite label and value
		gbc.gridx = 2;
		panel.add(new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(FORCE_VOTED_SUBSITE_LABEL_CODE))
				.build(),
				gbc);

		gbc.gridx = 3;
		forceVotedSubsiteValue = new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(NOT_AVAILABLE))
				.setBorder(fieldBorder)
				.build();
		panel.add(forceVotedSubsiteValue, gbc);
		
		
		// Create active, failed and vote disabled subsites labels and values
				
		gbc.gridx = 0;
		gbc.gridy = 1;
		// The count label is kept in a field so the decoders can rewrite the number. Its caption
		// follows with no gap in the same small panel.
		JPanel temp = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		activeSubsitesTotal = new JLabel(ZERO);
		temp.add(activeSubsitesTotal);
		temp.add(new ServicePanel.ComponentWrapper<JLabel>(
					new JLabel(ACTIVE_SUBSITES_LABEL_CODE))
				.build());
		panel.add(temp, gbc);

		gbc.gridx = 1;
		// The list values span columns 1-3 so long subsite lists get the full width.
		gbc.gridwidth = 3;
		activeSubsitesValue = new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(NOT_AVAILABLE))
				.setBorder(fieldBorder)
				.build();
		panel.add(activeSubsitesValue, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		// gridwidth goes back to 1 before each count cell. Otherwise the count cell would also
		// span three columns.
		gbc.gridwidth = 1;
		temp = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		failedSubsitesTotal = new JLabel(ZERO);
		temp.add(failedSubsitesTotal);
		temp.add(new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(FAILED_SUBSITES_LABEL_CODE))
				.build());
		panel.add(temp, gbc);

		gbc.gridx = 1;
		gbc.gridwidth = 3;
		failedSubsitesValue = new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(NOT_AVAILABLE))
				.setBorder(fieldBorder)
				.build();
		panel.add(failedSubsitesValue, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		temp = new JPanel();
		temp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		voteDisabledSubsitesTotal = new JLabel(ZERO);
		temp.add(voteDisabledSubsitesTotal);
		temp.add(new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(VOTE_DISABLED_SUBSITES_LABEL_CODE))
				.build());
		panel.add(temp, gbc);

		gbc.gridx = 1;
		gbc.gridwidth = 3;
		voteDisabledSubsitesValue = new ServicePanel.ComponentWrapper<JLabel>(
				new JLabel(NOT_AVAILABLE))
				.setBorder(fieldBorder)
				.build();
		panel.add(voteDisabledSubsitesValue, gbc);
		
		
		// The spacer row fixes four column widths (150, 170, 150, 170 px), and the weighted column
		// 4 absorbs the remaining width.
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
        panel.add(Box.createRigidArea(new Dimension(150, 1)), gbc);
        gbc.gridx = 1;
        panel.add(Box.createRigidArea(new Dimension(170, 1)), gbc);
        gbc.gridx = 2;
        panel.add(Box.createRigidArea(new Dimension(150, 1)), gbc);
        gbc.gridx = 3;
        panel.add(Box.createRigidArea(new Dimension(170, 1)), gbc);
        gbc.gridx = 4;
        gbc.weightx = 1;
        panel.add(Box.createRigidArea(new Dimension(1, 1)), gbc);
		
		return panel;
	}
	
	/**
	 * Create the button panel with the update link delay button.
	 * 
	 * @return a panel with the update link delay button
	 */
	private JPanel createButtonPanel() {

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		// Kept as a field so its listener, its callback and clear() can toggle whether it is
		// enabled.
		delayButton = new JButton();

		// Create update button
		delayButton.setText(UPDATE_LINK_DELAY_BUTTON_LABEL);
		delayButton.setToolTipText(UPDATE_LINK_DELAY_BUTTON_TOOLTIP);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 50, 5, 50);
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		buttonPanel.add(delayButton, gbc);

		buttonPanel.setMinimumSize(buttonPanel.getSize());
		statusBarComponents.add(new ServicePanel.StatusBarComponent(delayButton, UPDATE_LINK_DELAY_BUTTON_STATUS_MSG));

		// Attach listeners
		delayButton.addActionListener(e -> {
			// The button stays disabled from the click until the task's callback runs, whatever
			// error code that callback receives, so a second update cannot be sent while the first
			// is pending.
			delayButton.setEnabled(false);
			getSession().send(new Task() {

				@Override
				public CallbackAction getCallbackAction() {
					return (errorCode, results) -> {
						if (errorCode != 0) {
							LOG.info("Update link delay send action returned error code: " + errorCode);
						}
						delayButton.setEnabled(true);
					};
				}

				@Override
				public int getProtocolKey() {
					// This task sends only the operation key. The result comes back separately as
					// UPDATE_LINK_DELAY_RESPONSE or UPDATE_LINK_DELAY_ERROR_RESPONSE data, handled
					// by the decoders below.
					return FspOperation.UPDATE_LINK_DELAY.getKey();
				}

			});
		});

		return buttonPanel;
	}
	

	/**
	 * Create a subsite state table with its components.
	 * 
	 * @return a panel with the table
	 */
	private JComponent createTable() {
		
		JScrollPane panel;
		
		
		// Create scrolling panel
		panel = new JScrollPane();
		
		
		// Create table in the scrolling panel
		table = new SubsiteStateTable(new LocalStatusTableModel());
		panel.setViewportView(table);
		// The scroll pane asks for the table's own viewport size, so the table decides the initial
		// height of this section.
		panel.setPreferredSize(table.getPreferredScrollableViewportSize());

		
		// Add listeners for table..
		
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				
				// The selection after the click decides the target cell. Only an editable cell in
				// one of the two vote columns leads to a request.
				int columnNumber = table.getSelectedColumn();	//selected column
				int rowNumber = table.getSelectedRow();			//selected row 
																	//(-1 if no row currently selected)
				if (rowNumber != -1 && table.getModel().isCellEditable(rowNumber, columnNumber)) {
					if (columnNumber == Column.FORCE_VOTE.getIndex()) {
						// The cell's value read after the click becomes the requested state: true
						// sends the set operation and false the clear one. Rows are zero-based and
						// subsites one-based, so row 0 becomes subsite 1.
						this.forceVoteAction((boolean) (table.getValueAt(rowNumber, columnNumber)), rowNumber + 1);
					} else if (columnNumber == Column.DISABLE_VOTE.getIndex()) {
						this.disableVoteAction((boolean) (table.getValueAt(rowNumber, columnNumber)), rowNumber + 1);
					}
				}
			}
			
			// Sends SET_FORCE_VOTE or CLEAR_FORCE_VOTE for one subsite. The device's later state
			// report is what actually settles the cell.
			private void forceVoteAction(boolean isCommandEnabled, int subsiteNo) {
				getSession().send(new Task() {

					private List<Command<?>> commands;

					@Override
					public CallbackAction getCallbackAction() {
						return (errorCode, results) -> {
							if (errorCode != 0) {
								// On an error, the popup appears only if the cell still differs
								// from the requested state. For example, if true was requested and
								// the row still reads false, the popup shows; if a decode already
								// set true, nothing is shown.
								if ((boolean)(table.getValueAt(subsiteNo - 1, Column.FORCE_VOTE.getIndex())) != isCommandEnabled) {
									new ErrorPopup().display(-393219);
								}
							}
						};
					}

					@Override
					public int getProtocolKey() {
						return isCommandEnabled 
								? FspOperation.SET_FORCE_VOTE.getKey() 
								: FspOperation.CLEAR_FORCE_VOTE.getKey();
					}

					@Override
					public List<Command<?>> getCommands() {
						// The command list is built once, on first request, and the same list is
						// returned to later callers.
						if (commands == null) {
							commands = new ArrayList<>();
							commands
								.add(SessionCommand.REQUESTED_SUBSITE_NUMBER.generate(new Integer(subsiteNo)));
						}
						return commands;
					}

				});
			}
			
			// Mirrors forceVoteAction for the DISABLE_VOTE column, with the SET_DISABLE_VOTE and
			// CLEAR_DISABLE_VOTE operations and its own popup message.
			private void disableVoteAction(boolean isCommandEnabled, int subsiteNo) {
				getSession().send(new Task() {

					private List<Command<?>> commands;

					@Override
					public CallbackAction getCallbackAction() {
						return (errorCode, results) -> {
							if (errorCode != 0) {
								// As with force vote, the error popup is suppressed once the row
								// already shows the requested state.
								if ((boolean)(table.getValueAt(subsiteNo - 1, Column.DISABLE_VOTE.getIndex())) != isCommandEnabled) {
									new ErrorPopup().display(-393220);
								}
							}
						};
					}

					@Override
					public int getProtocolKey() {
						return isCommandEnabled 
								? FspOperation.SET_DISABLE_VOTE.getKey() 
								: FspOperation.CLEAR_DISABLE_VOTE.getKey();
					}

					@Override
					public List<Command<?>> getCommands() {
						if (commands == null) {
							commands = new ArrayList<>();
							commands
								.add(SessionCommand.REQUESTED_SUBSITE_NUMBER.generate(new Integer(subsiteNo)));
						}
						return commands;
					}
				});
			}
		
		});
		
		return panel;
	}
	
	
	/**
	 * @return the set of center panel components that are visible on the status bar
	 */
	public Set<ServicePanel.StatusBarComponent> getStatusBarComponents() {
		// Returns the panel's own set, filled by the station builder (spinner text field, source
		// combo) and the button builder.
		return statusBarComponents;
	}

	
    /**
     * Clear the panel.
     */
    public void clear() {
    	// set defaults and empty fields
    	this.comparatorState.setText(ComparatorState.ENABLED.toString());
    	this.repeaterState.setText(RepeaterState.NOT_AVAILABLE.toString());

    	// Both speaker controls are reset silently, so clearing the panel sends no level or source
    	// command to the device.
    	this.speakerLevel.setValueSilently(SPEAKER_VOLUME_DEFAULT_VALUE);
    	this.speakerSource.setSelectedItemSilently(SPEAKER_SOURCE_DEFAULT_VALUE);
    	this.activityState.setText(ActivityState.NOT_AVAILABLE.toString());
    	this.redundancyState.setText(RedundancyState.NOT_AVAILABLE.toString());

    	this.votedSubsiteValue.setText(NOT_AVAILABLE);
    	this.forceVotedSubsiteValue.setText(NOT_AVAILABLE);

    	this.repeaterState.setText(NOT_AVAILABLE);
    	this.activeSubsitesValue.setText(NOT_AVAILABLE);
    	this.activeSubsitesTotal.setText(ZERO);
    	this.failedSubsitesValue.setText(NOT_AVAILABLE);
    	this.failedSubsitesTotal.setText(ZERO);
    	this.voteDisabledSubsitesValue.setText(NOT_AVAILABLE);
    	this.voteDisabledSubsitesTotal.setText(ZERO);
    	// Re-enables the button even if an update is still waiting for its callback.
    	this.delayButton.setEnabled(true);
    	// A fresh model resets all 96 rows and the delay cache; the summary sets start empty too.
    	this.forceVotedSubsiteSet.clear();
    	this.activeSubsitesSet.clear();
    	this.failedSubsitesSet.clear();
    	this.voteDisabledSubsitesSet.clear();
    	// The table's forwarding setters cast getModel() to LocalStatusTableModel, so any
    	// replacement model must stay that type.
    	this.table.setModel(new LocalStatusTableModel());
    }
    
    
    /**
     * Required by the Panel Interface.
     * 
     * @return a listener that does nothing
     */
    public FrameClosingListener getFrameClosingListener () {
        // Nothing needs releasing when the frame closes, so the listener is empty.
        return () -> {};
    }

	@Override
	public void decode(FspRealTimeDataObject object) {
		// Returns null when neither the object's class name nor its first value's name is
		// registered, and such data is then ignored.
		RealTimeDataDecoder<LocalStatusPanel> decoder = FspDecoder.findDecoderFor(object);
		if(decoder != null) {
			// The decoder writes straight into this panel's private fields and table.
			decoder.decode(object, this);
		}
	}
	
	
	/**
	 * A spinner that sends SPEAKER_LEVEL_SET on every change event unless a single event has been
	 * muted. Device-sourced values use the mute, and user edits do not.
	 */
	private class StatusJSpinner extends JSpinner {
		
		private static final long serialVersionUID = -6775718506768076749L;
		/**
		 * The editor's text field is kept so the outer panel can register it for status bar hints
		 * and so typed text can be range-checked.
		 */
		private JFormattedTextField speakerLevelFormatter;
		/**
		 * Set by muteChangeListener and reset by the next change event, so one mute covers exactly
		 * one event.
		 */
		private volatile boolean changeEventMuted = false;
		
		private StatusJSpinner(SpinnerModel model) {
			super(model);
			this.init();
		}

		private void init() {
			// This cast holds because a SpinnerNumberModel gives the spinner a NumberEditor, which
			// is a JSpinner.DefaultEditor.
			speakerLevelFormatter = ((JSpinner.DefaultEditor)this.getEditor())
					.getTextField();
			
			
			speakerLevelFormatter.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					// Enter clears any leftover mute before checking the typed text, so a value
					// the user commits is sent even if an earlier mute was never consumed.
					if(e.getKeyCode() == KeyEvent.VK_ENTER) {
						changeEventMuted = false;
						validateSpeakerVolumeValue();
					}
				}
			});
			
			speakerLevelFormatter.addFocusListener(new FocusAdapter() {
				@Override
			    public void focusLost(FocusEvent e) {
			        // Temporary focus loss, such as switching windows, is ignored. Only a
			        // permanent loss triggers the reset and the range check.
			        if (!e.isTemporary()) {
			            changeEventMuted = false;
			            validateSpeakerVolumeValue();
			            
			        }
			    }
			});
			
			// The flag is cleared after every event, sent or not, so a mute never carries over to
			// the following user change.
			addChangeListener(e->{
				if(!changeEventMuted) {
					getSession().send(new Task() {
						@Override
						public CallbackAction getCallbackAction() {
							return (errorCode, results)->{
								if(errorCode!=0)
									LOG.info("Speaker level send action returned error code: "+errorCode);
							};
						}
						@Override
						public int getProtocolKey() {
							return FspOperation.SPEAKER_LEVEL_SET.getKey();
						}

						@Override
						public List<Command<? extends Object>> getCommands() {
							List<Command<?>> list = new ArrayList<Command<?>>();
							// The level fits in a byte because the model limits it to 0..20, so 15
							// goes out as byte 15.
							list.add(SessionCommand.SPEAKER_LEVEL.generate(new Byte(((Integer)StatusJSpinner.this.getValue()).byteValue())));
							return list;
						}
					});
				}
				changeEventMuted = false;
			});
		}
		
		
		/**
		 * If the text is all digits but outside 0..20, it is replaced by the model's current
		 * value. For example, typing 25 while the model holds 10 puts "10" back. Text with
		 * anything but digits is not touched here.
		 */
		private void validateSpeakerVolumeValue() {
			String text = speakerLevelFormatter.getText();
	        if(DECIMAL_PATTERN.matcher(text).matches()) {
				int parsed = Integer.parseInt(text);
	        	if(parsed < SPEAKER_LEVEL_MIN || SPEAKER_LEVEL_MAX < parsed) {
	        		speakerLevelFormatter.setText(String.valueOf(getModel().getValue()));
	        	}
	        } 
		}
		
		public void muteChangeListener() {
			this.changeEventMuted = true;
		}
		
		/**
		 * <p>
		 * Sets the value of the model and mutes its change event to prevent the
		 * listener from being notified. See {@linkplain JSpinner#setValue(Object)}
		 * </p>
		 * 
		 * @param value new value of the spinner
		 */
		public void setValueSilently(Object value) {
			// null is rejected up front, because the equality check below calls value.equals.
			if(value == null) {
				throw new IllegalArgumentException("Value is not allowed");
			}
			// The mute is set only when the value differs, because setting an equal value fires no
			// change event and the leftover mute would swallow the user's next change.
			if(!value.equals(this.getValue())) {
				this.muteChangeListener();
			}
			this.setValue(value);
		}
		
	}


	/**
	 * Decoders for all FSP Local Status commands
	 */
	private enum FspDecoder implements RealTimeDataDecoder<LocalStatusPanel>{
		/**
		 * Reads one composite record per subsite and updates that subsite's table row plus the
		 * vote, force, active and failed summaries, then repaints once at the end.
		 */
		SUBSITE_STATE_ACTION(FspOperation.SUBSITE_STATE_COMPOSITE_INFO) {
			
			/* vote disabled codes */
			private static final int DISABLE_VOTE_NO = 0;
			// Only the codes 0 and 1 are acted on. Any other disable or force code leaves both the
			// table cell and the summary set unchanged.
			private static final int DISABLE_VOTE_YES = 1;

			/* vote forced codes */
			private static final int FORCE_VOTE_NO = 0;
			private static final int FORCE_VOTE_YES = 1;

			/* subsite states considered as active */
			private final Set<SubsiteState> activeStates = EnumSet.of(SubsiteState.DATA, SubsiteState.ANALOG_VOICE);

			/* subsite states considered as failed */
			private final Set<SubsiteState> failedStates = EnumSet.of(
					SubsiteState.FAILED, 
					SubsiteState.ANALOG_LINK_FAILED
					);

			/**
			 * Process the given data.
			 */
			public void decode(FspRealTimeDataObject recivedData, LocalStatusPanel localStatusPanel) {
		        /* split into Subsite State Parameter sets for each Subsite */
				int subsiteNumber;
		        // The iterator turns each raw record into a CompositeSubsiteState through the
		        // supplied constructor.
		        for (Iterator<CompositeSubsiteState> iter = 
		        		recivedData.iterator(bytes -> new CompositeSubsiteState(bytes));
		        		iter.hasNext();) {
		        	
		        	CompositeSubsiteState subsiteParamSet = iter.next();
		        	
		        	// Numbers outside 1..96 are logged and skipped. This keeps the row index
		        	// subsiteNumber - 1 inside the 96-row model.
		        	if ((subsiteNumber = subsiteParamSet.getSubSiteNumber()) >= 1 && subsiteNumber <= SUBSITES) {
						
						//get and set value for 'vote disabled'
						setVoteDisabled(subsiteNumber, subsiteParamSet.getVoteDisable(), localStatusPanel);

						//get and set value for the 'voted subsite'
						setVotedSubSite(subsiteNumber,
										subsiteParamSet.getVotedSubSiteType(),
										subsiteParamSet.getIsVotedSubSiteForLVC0(),
										subsiteParamSet.getIsVotedSubSiteForLVC1(),
										localStatusPanel);

						//get and set value for the 'forced vote'
						setForceVote(subsiteNumber, subsiteParamSet.getForceVote(), localStatusPanel);
						
						// The decoded state is returned so that the signal quality cell can depend
						// on it.
						SubsiteState state = setSubSiteState(subsiteNumber,
								   									subsiteParamSet.getSubSiteState(),
								   									subsiteParamSet.getLVC0State(),
								   									subsiteParamSet.getLVC1State(),
								   									localStatusPanel);
						// Quality is shown only for ANALOG_VOICE. Any other state blanks the cell,
						// for example FAILED with quality 40 shows "".
						String quality = calculateSignalQuality(subsiteParamSet.getSubSiteSignalQuality(), state);
						localStatusPanel.table.setSignalQuality(quality, subsiteNumber);
						
		        	} else {
		        		LOG.warn("Wrong number of Subsites!");
		        	}
		        	
		        }

		        // One repaint after the whole batch, rather than one per record.
		        localStatusPanel.table.repaint();
			}
			
			
			// Returns the number as text for ANALOG_VOICE and an empty string for every other
			// state.
			private String calculateSignalQuality(int quality, SubsiteState state) {
				return  state != SubsiteState.ANALOG_VOICE ? "" : Integer.toString(quality);
			}
			

			/* Disable vote status */
			private void setVoteDisabled(int nbOfSubsite, int dvStatus, LocalStatusPanel localStatusPanel) {
				// Summary labels are rewritten only when set membership actually changed. For
				// example, if subsite 5 is already disabled and arrives again as YES, add returns
				// false and the labels stay as they are.
				boolean isChanged = false;
				//update Vote Disabled column
				if (DISABLE_VOTE_NO == dvStatus) { 
					// when disabled vote == no
					localStatusPanel.table.setDisableVote(Boolean.FALSE, nbOfSubsite);					
					isChanged |= localStatusPanel.voteDisabledSubsitesSet.remove(nbOfSubsite);

				} else if (DISABLE_VOTE_YES == dvStatus) { 
					// when disabled vote == yes
					localStatusPanel.table.setDisableVote(Boolean.TRUE, nbOfSubsite);
					isChanged |= localStatusPanel.voteDisabledSubsitesSet.add(nbOfSubsite);
				}
				//update voted Disabled fields
				if(isChanged) {
					localStatusPanel.voteDisabledSubsitesValue.setText(localStatusPanel.voteDisabledSubsitesSet.toString());
					localStatusPanel.voteDisabledSubsitesTotal.setText(Integer.toString(localStatusPanel.voteDisabledSubsitesSet.size()));
				}
			}
			
			
			/* Voted subsite status */
			private void setVotedSubSite(int nbOfSubsite, int vtStatus, int lvc0, int lvc1, LocalStatusPanel localStatusPanel)
			{
				// Any nonzero vtStatus counts as voted. The lvc0 and lvc1 arguments are not used
				// in this method.
				String votedValue = vtStatus == 0 ? "Not Voted"
						: "Voted Analog";
				//update voted table column
				localStatusPanel.table.setVotedSubsite(votedValue, nbOfSubsite);
				// update voted subsites summary
				if(vtStatus == 0) {
					// Unlike the other summaries, the voted label is rewritten after every record,
					// from the state object's own text.
					localStatusPanel.votedSubsite.setNotVotedState(nbOfSubsite);
				} else {
					//collapsed FDMA info, because of LVC and Voted not used
					localStatusPanel.votedSubsite.setFdmaState(nbOfSubsite);
				}
				localStatusPanel.votedSubsiteValue.setText(localStatusPanel.votedSubsite.toString());
			}
			
			
			/* Force Vote status */
			private void setForceVote(int nbOfSubsite, int fvStatus, LocalStatusPanel localStatusPanel)
			{
				// Works like setVoteDisabled, but force vote has no count label, only the list
				// label.
				boolean isChanged = false;
				//if the value is == 0 -> needs no forcing to vote
				if (FORCE_VOTE_NO == fvStatus) {
					localStatusPanel.table.setForceVote(Boolean.FALSE, nbOfSubsite);
					isChanged |= localStatusPanel.forceVotedSubsiteSet.remove(nbOfSubsite);
				} else if (FORCE_VOTE_YES == fvStatus) {
					localStatusPanel.table.setForceVote(Boolean.TRUE, nbOfSubsite);
					isChanged |= localStatusPanel.forceVotedSubsiteSet.add(nbOfSubsite);
				}
				//update forced vote fields, if changed
				if(isChanged) {
					localStatusPanel.forceVotedSubsiteValue.setText(localStatusPanel.forceVotedSubsiteSet.toString());
				}
			}
			
			
			/* Subsite state status */
			private SubsiteState setSubSiteState(int nbOfSubsite, int subSiteState, int lvc0, int lvc1, LocalStatusPanel localStatusPanel)
			{
				boolean isNewFailed = false;
				boolean isNewFailedRemoved = false;
				
				// Unlike the other decoders, this call sits outside any try/catch for
				// NotFoundException.
				SubsiteState state = SubsiteState.findByCode(subSiteState);
				//update Subsite state column
				localStatusPanel.table.setSubsiteState(state.getText((lvc0<<1) + lvc1), nbOfSubsite);
				
				//update subsite state summary 
				boolean activeChanged;
				boolean failedChanged;
				
				
				
				// Failed states move the subsite from the active set to the failed set, active
				// states do the reverse, and any other state removes it from both. Each add or
				// remove reports whether it changed the set.
				if (this.failedStates.contains(state)) {
					activeChanged = localStatusPanel.activeSubsitesSet.remove(nbOfSubsite);
					failedChanged = localStatusPanel.failedSubsitesSet.add(nbOfSubsite);
					
				} else if (this.activeStates.contains(state)) {
					activeChanged = localStatusPanel.activeSubsitesSet.add(nbOfSubsite);
					failedChanged = localStatusPanel.failedSubsitesSet.remove(nbOfSubsite);
				} else {
					activeChanged = localStatusPanel.activeSubsitesSet.remove(nbOfSubsite);
					failedChanged = localStatusPanel.failedSubsitesSet.remove(nbOfSubsite);
				}
				
				// The active list and count are refreshed together, and only when the active set
				// changed.
				if(activeChanged) {
					localStatusPanel.activeSubsitesValue.setText(localStatusPanel.activeSubsitesSet.toString());
					localStatusPanel.activeSubsitesTotal.setText(Integer.toString(localStatusPanel.activeSubsitesSet.size()));
				}
				
				if(failedChanged) {
					localStatusPanel.failedSubsitesValue.setText(localStatusPanel.failedSubsitesSet.toString());
					localStatusPanel.failedSubsitesTotal.setText(Integer.toString(localStatusPanel.failedSubsitesSet.size()));
				}
				return state;
			}
		},
		
		/**
		 * Writes each listed subsite's link delay and alias into the table. Link delays also reach
		 * the configuration field through setLinkDelay.
		 */
		SUBSITE_ALIAS_AND_DELAY_ACTION(FspOperation.SUBSITE_ALIAS_AND_DELAY_COMPOSITE_INFO) {
			
			@Override
			public void decode(FspRealTimeDataObject recivedData, LocalStatusPanel localStatusPanel) {
				// The cast expects the received object to be this message class. Matching by class
				// name in findDecoderFor is what routes such objects here.
				CompositeRealTimeInformationSADCM aliasAndDelayData = 
				(CompositeRealTimeInformationSADCM) recivedData;
				
			    // i is the entry's position in the message. The subsite number is read from each
			    // entry, so entries may come in any order.
			    int howManySubsites = aliasAndDelayData.getSubsitesNumber();
			    
				int subsiteNumber;
		        for (int i = 0; i < howManySubsites; i++) {
		        	
					if ((subsiteNumber = aliasAndDelayData.getSubSiteNumber(i)) >= 1 && subsiteNumber <= SUBSITES) {
						
						//get and set value for 'link delay'
						localStatusPanel.table.setLinkDelay(aliasAndDelayData.getLinkDelay(i), subsiteNumber);

						String alias = aliasAndDelayData.getSubsiteAlias(i);
						
						// A null alias is logged and the row keeps its previous alias. The delay
						// for that row has already been written.
						if (alias != null) {
							//get and set value for 'subsite alias'
							localStatusPanel.table.setAlias(alias, subsiteNumber);
						} else {
							LOG.warn("Improper value of "+ subsiteNumber + " subsite alias: " + "null");
						}
		        	} else {
		        		LOG.warn("Wrong number of Subsites!");
		        	}
				}
		        
		        localStatusPanel.table.repaint();	
			}
		},
		
	
		
		COMPARATOR_STATE_ACTION(FspOperation.COMPARATOR_STATE_V52) {
			public void decode(FspRealTimeDataObject recivedData, LocalStatusPanel localStatusPanel) {
				try {
					// Each value's first byte is decoded into a comparator state. If several
					// values arrive, the last one is what remains on the label.
					for (int i = 0, count = recivedData.getSize(); i < count; i++) {
						byte[] data = (byte[]) recivedData.getValue(i);
						localStatusPanel.comparatorState.setText(ComparatorState.findByCode(data[0]).toString());
					}
				} catch (NotFoundException e) {
					LOG.error("Could not find parameters for data " + recivedData.toString());
				}
			}
		},
		
		
		/**
		 * Turns the device's bitmap of subsites whose delay update failed into an error popup
		 * naming them, or an info popup when none failed.
		 */
		UPDATE_LINK_DELAY_ACTION(FspOperation.UPDATE_LINK_DELAY_RESPONSE) {
			
			private static final int ONE_BIT_MASK = 0b01;
			private static final int BYTES_LENGTH = 12;
			// Twelve bytes at eight subsites each cover exactly the 96 table rows.
			private static final int SUBSITES_PER_BYTE = 8;
			
			@Override
			public void decode(FspRealTimeDataObject recivedData, LocalStatusPanel localStatusPanel) {
				// A null return here means the byte array had the wrong length.
				List<Integer> failedSubsitesList = findFailedSubsites(recivedData.getData());
				// An unreadable map, or an error response that names no subsite, is a failed update.
				if(failedSubsitesList == null || failedSubsitesList.isEmpty() && recivedData.getOpCode() == -1) {
					new ErrorPopup().display(-393417);
				} else if(!failedSubsitesList.isEmpty()) {
					// reduce builds a string such as ", 3, 17", and substring(2) drops the leading
					// separator to give "3, 17". This branch runs only for a non-empty list, so
					// the prefix is always there.
					String failedSubsites = failedSubsitesList.stream()
							.map(i -> i.toString())
							.reduce("", (current, next) -> new StringBuilder(current).append(", ").append(next).toString())
							.substring(2);
					// The message template is looked up by its code, and the joined subsite list
					// is substituted into it.
					new ErrorPopup().display(String.format(Popup.getMessageString(-393416), failedSubsites));
				} else {
					// Reached with an empty list when the opcode is not -1, which means no subsite
					// reported a failure.
					new InfoPopup().display(-393418);
				}
				
			}

			@SuppressWarnings("boxing")
			private List<Integer> findFailedSubsites(byte[] data) {
				List<Integer> failedSubsites = new ArrayList<>();
				// Anything but exactly 12 bytes (12 x 8 = 96 subsites) is logged and yields null,
				// so the caller shows the error popup, not success.
				if(data == null || data.length != BYTES_LENGTH) {
					LOG.error("Could not find data or unexpected byte array received: " + (data == null ? "[]" : Arrays.asList(data).toString()));
					failedSubsites = null;
				} else {
					// the last byte holds subsites 1-8, each set bit marks a failed subsite
					for(int bytePosition = BYTES_LENGTH-1, i = 0; bytePosition >= 0; bytePosition--, i++) {
						byte currByte = data[bytePosition];
						for(int bitPosition = 0, j = 1; bitPosition < SUBSITES_PER_BYTE; bitPosition++, j++) {
							// The byte is sign-extended to int before the shift, but for shifts of
							// 0-7 the low eight bits are unchanged. A negative byte such as 0x80
							// still yields only bit 7, which is subsite 8 when it is the last
							// byte.
							if(((currByte >>> bitPosition) & ONE_BIT_MASK) == ONE_BIT_MASK) {
								failedSubsites.add(i * SUBSITES_PER_BYTE + j);
							}
						}
					}
				}
				return failedSubsites;
			}
		},
		
		
		UPDATE_LINK_DELAY_ERROR_ACTION(FspOperation.UPDATE_LINK_DELAY_ERROR_RESPONSE) {
			
			@Override
			public void decode(FspRealTimeDataObject recivedData, LocalStatusPanel localStatusPanel) {
				// The error response shares the same bitmap handling, and the opcode check inside
				// decides which popup is shown when no subsite is named.
				UPDATE_LINK_DELAY_ACTION.decode(recivedData, localStatusPanel);
			}
		},
		
		
		REPEATER_STATE_ACTION(FspOperation.REPEATER_STATE) {
			public void decode(FspRealTimeDataObject recivedData, LocalStatusPanel localStatusPanel) {
				try {
					for (int i = 0, count = recivedData.getSize(); i < count; i++) {
						// Only the value named REPEATER_STATE is used. The scan stops at the first
						// match, and other values in the same object are skipped.
						if(SessionCommand.REPEATER_STATE.getName().equals(recivedData.getName(i))) {
							byte[] data = (byte[]) recivedData.getValue(i);
							localStatusPanel.repeaterState.setText(RepeaterState.findByCode(data[0]).toString());
							break;
						}
					}
				} catch (NotFoundException e) {
					LOG.error("Could not find parameters for data " + recivedData.toString());
				}
			}
		},
		
		ACTIVITY_STATE_ACTION(FspOperation.ACTIVITY_STATE) {
			public void decode(FspRealTimeDataObject recivedData, LocalStatusPanel localStatusPanel) {
				try {
					for (int i = 0, count = recivedData.getSize(); i < count; i++) {
						// Same scan as the repeater decoder, keyed on the REPEATER_ACTIVITY_STATE
						// command name.
						if(SessionCommand.REPEATER_ACTIVITY_STATE.getName().equals(recivedData.getName(i))) {
							byte[] data = (byte[]) recivedData.getValue(i);
							localStatusPanel.activityState.setText(ActivityState.findByCode(data[0]).toString());
							break;
						}
					}
				} catch (NotFoundException e) {
					LOG.error("Could not find parameters for data " + recivedData.toString());
				}
			}
		},
		SPEAKER_LEVEL_ACTION(FspOperation.SPEAKER_LEVEL_GET) {
			public void decode(FspRealTimeDataObject recivedData, LocalStatusPanel localStatusPanel) {
				try {
					byte[] data;
					for (int i = 0, count = recivedData.getSize(); i < count; i++) {
						data = (byte[]) recivedData.getValue(i);
						// data[0] is a signed byte, so values above 127 arrive negative and, like
						// 21..127, fail the range check and are ignored.
						if(data[0] >= SPEAKER_LEVEL_MIN && data[0] <= SPEAKER_LEVEL_MAX) {
							// Applied silently, so showing the device's level does not send it
							// straight back as a SPEAKER_LEVEL_SET.
							localStatusPanel.speakerLevel.setValueSilently(Integer.valueOf(data[0]));
						}
					}
				} catch (NotFoundException e) {
					LOG.error("Could not find parameters for data " + recivedData.toString());
				}
			}
		},
		SPEAKER_SOURCE_ACTION(FspOperation.SPEAKER_SOURCE_GET) {
			public void decode(FspRealTimeDataObject recivedData, LocalStatusPanel localStatusPanel) {
				try {
					byte[] data;
					for (int i = 0, count = recivedData.getSize(); i < count; i++) {
						data = (byte[]) recivedData.getValue(i);
						// Every value is applied in turn, so the last one decides the selection.
						localStatusPanel.speakerSource.setSelectedItemSilently(SpeakerSource.findByCode(data[0]));
					}
				} catch (NotFoundException e) {
					LOG.error("Could not find parameters for data " + recivedData.toString());
				}
			}
		},
		REDUNDANCY_STATE_ACTION(FspOperation.REDUNDANCY_STATE) {
			public void decode(FspRealTimeDataObject recivedData, LocalStatusPanel localStatusPanel) {
				try {
					// Reads the value directly by command name instead of scanning by index.
					byte[] data = (byte[]) recivedData.getValue(SessionCommand.REDUNDANCY_STATE.getName());
					localStatusPanel.redundancyState.setText(RedundancyState.findByCode(data[0]).toString());
				} catch (NotFoundException e) {
					LOG.error("Could not find parameters for data " + recivedData.toString());
				}
			}
		},
		;
		
		private Operation operation;
		private static final Map<String, RealTimeDataDecoder<LocalStatusPanel>> commandNameToDecoder 
							= new HashMap<>();
		private static final CssLogger LOG = CssLogger.getCssLogger(FspDecoder.class);
		static {
			for (FspDecoder decoder : FspDecoder.values()) {
				Class<?> transformationClazz = decoder.operation.getTransformationClass();
				if (transformationClazz != null) {
					commandNameToDecoder.put(transformationClazz.getName(), decoder);
				} else {
					for(CommandConfiguration commandsConfiguration : decoder.operation.getCommandsConfigurations()) {
						commandNameToDecoder.put(commandsConfiguration.getName(), decoder);
					}
				}
			}
		}
		
		FspDecoder(Operation operation) {
			this.operation = operation;
		}

		
		/**
		 * A factory method which tries to find a decoder for the given real time data object.
		 * 
		 * @param recievedData the data received from the device
		 * @return {@linkplain RealTimeDataDecoder} 
		 */
		public static RealTimeDataDecoder<LocalStatusPanel> findDecoderFor(FspRealTimeDataObject recievedData) {

			// The lookup tries the runtime class name first, then falls back to the name of the
			// object's first value.
			RealTimeDataDecoder<LocalStatusPanel> decoder = commandNameToDecoder.get(recievedData.getClass().getName());
			if(decoder == null) {
				decoder = commandNameToDecoder.get(decodeCommandName(recievedData));
			}
			
			return decoder;
		}
		
		/*
		 * Used for retrieve a command name by which it can be searched in table containing FSP commands. 
		 * Could be used when the data received is of type FspRealTimeDataObject. 
		 */
		private static String decodeCommandName(FspRealTimeDataObject recivedData) {
			try {
				// Returns null when the object has no named first value. HashMap.get(null) then
				// finds nothing, so no decoder is chosen.
				return recivedData.getName(0);
			} catch (NotFoundException e) {
				LOG.info("Could not find parameters for data " + recivedData.toString());
			}
			return null;
		}
		
	}
	
	/**
	 * Describes the subsite table's eight columns. Each constant carries its header, its model
	 * index, a default cell value that also sets the column class, and an edit flag. The two vote
	 * columns override isRowActive with per-row rules.
	 */
	private enum Column {
		/**
		 * Subsite ID column
		 */
		SUBSITE_ID("Subsite ID" , 0, "", false)
		,
		/**
		 * ALIAS column
		 */
		ALIAS("Alias", 1, "", false)
		,
		/**
		 * Subsite's STATE column
		 */
		STATE("State", 2, "", false)
		,
		/**
		 * Subsite's LINK_DELAY column
		 */
		LINK_DELAY("Link Delay", 3, "", false)
		,
		/**
		 * Subsite's DISABLE_VOTE column. Editable.
		 */
		DISABLE_VOTE("Disable Vote", 4, Boolean.FALSE, true) {
			private EnumSet<SubsiteState> notEditableStates = EnumSet.of(
					SubsiteState.NOT_AVAILABLE, 
					SubsiteState.EMPTY
					);

			@Override
			public boolean isRowActive(TableModel model, int rowIndex) {
				// Disable vote is locked for rows whose STATE text maps to NOT_AVAILABLE or EMPTY,
				// and for rows that are currently force voted.
				if (notEditableStates.contains(
						SubsiteState.fromString(model.getValueAt(rowIndex, Column.STATE.getIndex())))) {
					return false;
				} else if (model.getValueAt(rowIndex, Column.FORCE_VOTE.getIndex()).equals(Boolean.TRUE)) {
					return false;
				}
				return true;
			}
		}
		,
		/**
		 * Subsite's VOTED_SUBSITE column
		 */
		VOTED_SUBSITE("Voted Subsite", 5, "", false)
		,
		/**
		 * Subsite's SIGNAL_QUALITY column
		 */
		SIGNAL_QUALITY("Signal Quality", 6, "", false)
		,
		/**
		 * Subsite's FORCE_VOTE column. Editable.
		 */
		FORCE_VOTE("Force Vote", 7, Boolean.FALSE, true) {
			// Force vote has stricter rules than disable vote. It is also locked for disabled and
			// failed rows, for rows with disable vote set, and while any other row is force voted,
			// so through the table the user can force only one subsite at a time.
			private EnumSet<SubsiteState> notEditableStates = EnumSet.of(
					SubsiteState.NOT_AVAILABLE,
					SubsiteState.DISABLED,
					SubsiteState.FAILED, 
					SubsiteState.ANALOG_LINK_FAILED,
					SubsiteState.EMPTY
					);
		
			@Override
			public boolean isRowActive(TableModel model, int rowIndex) {
				if (notEditableStates.contains(
						SubsiteState.fromString(model.getValueAt(rowIndex, Column.STATE.getIndex())))) {
					return false;
				} else if (model.getValueAt(rowIndex, Column.DISABLE_VOTE.getIndex()).equals(Boolean.TRUE)) {
					return false;
				} else {
					for (int i = 0, max = model.getRowCount(); i < max; i++) {
						// For example, if row 3 holds force vote, every other row's force cell is
						// locked, while row 3 stays editable so it can be cleared.
						if ((model.getValueAt(i, this.getIndex())).equals(Boolean.TRUE) && i != rowIndex) {
							return false;
						}
					}
				}
				return true;
			}
		};
		
		/**
		 * Lets the model map a column index back to its constant. Filled once when the enum is
		 * initialized.
		 */
		private static Map<Integer, Column> indexToColumn = new HashMap<>();
		
		static {
			for (Column column : Column.values()) {
				indexToColumn.put(column.columnIndex, column);
			}
		}
		
		private String name;
		private int columnIndex;
		private Object defaultValue;
		private boolean isEnabled;

		Column(String name, int columnIndex, 
				Object defaultValue, boolean isEnabled) {
			this.name = name;
			this.columnIndex = columnIndex;
			this.defaultValue = defaultValue;
			this.isEnabled = isEnabled;
		}
		
		public static Column getByIndex(int index) {
			return indexToColumn.get(index);
		}
		
		/**
		 * transforms enum values to Object[] with their names at appropriate indexes in the array
		 * @return the column names ordered by their column index
		 */
		public static Object[] transfromToTableColumnIdentifiers() {
			// Headers are placed by columnIndex, not by declaration order, so the indexes passed
			// to the constructors decide the layout.
			Column[] columns = Column.values();
			
			Object[] columnIdentifiers = new Object[columns.length];
			for (Column column : columns) {
				columnIdentifiers[column.getIndex()] = column.getName();
			}
			
			return columnIdentifiers;
		}
		
		/**
		 * transforms enum values to the matrix being the 2D array of Objects initialized and filled with
		 * the columns default value properly according to their columnIndex
		 * @param rows amount of rows to create in the matrix 
		 * @return 2-dimensional array (matrix) of Object initialized with default values of Columns
		 */
		public static Object[][] transfromToTableData(int rows) {
			Column[] columns = Column.values();
			Object[][] data = new Object[rows][columns.length];
			
			
			// Column 0 gets the subsite number and every other column gets its default. With rows
			// = 96, row 0 holds 1 and row 95 holds 96.
			for (int row = 0, subsiteNumber = 1; row < rows; row++, subsiteNumber++) {
				for (Column column : columns) {
					int index = column.getIndex();
					if (index == 0) {
						data[row][index] = subsiteNumber;
					} else {
						data[row][index] = column.getDefaultValue();
					}
				}
			}
			
			return  data;
		}
		
		public String getName() {
			return this.name;
		}
		
		public int getIndex() {
			return this.columnIndex;
		}
		
		public Object getDefaultValue() {
			return this.defaultValue;
		}
		
		/**
		 * This is String for the text columns (default "") and Boolean for the two vote columns,
		 * whose default is FALSE.
		 */
		public Class<?> getColumnClass() {
			return defaultValue.getClass();
		}
		
		public boolean isEnabled() {
			return this.isEnabled;
		}
		
		@Override
		public String toString() {
			return this.name;
		}
		
		/**
		 * By default, editability is the constant's isEnabled flag. Only the two vote columns are
		 * enabled, and both override this method.
		 */
		public	boolean isRowActive(TableModel model, int rowIndex) {
			return this.isEnabled;
	    }
		
	}	
	
	/**
	 * Wraps a configuration XField. A null base makes setCurrentValue do nothing, which is how a
	 * missing field is tolerated.
	 */
	private class Field {
		private XField base;

		Field(XField base) {
			this.base = base;
		}
		
		void setCurrentValue(int value) {
			if (this.base != null) {
				CSSUtilities
					.setFieldCurrentValue(base, String.valueOf(value));
			}
		}
	}
	
	private class LocalStatusTableModel 
		extends DefaultTableModel
		implements StatusTableModel {
		
		private static final long serialVersionUID = -644012295460331868L;
		
		/**
		 * Rows whose STATE text maps to one of these states are painted gray, and failed states
		 * are painted red.
		 */
		private EnumSet<SubsiteState> disabledStates = EnumSet.of(
					SubsiteState.NOT_AVAILABLE, 
					SubsiteState.DISABLED,
					SubsiteState.EMPTY
					);
		private final Set<SubsiteState> failedStatesSet = EnumSet.of(
				SubsiteState.FAILED, 
				SubsiteState.ANALOG_LINK_FAILED
				);
		/**
		 * Holds the last delay written per subsite, so the configuration field is touched only
		 * when a delay is new or changed. A fresh model starts with this map empty.
		 */
		private HashMap<Integer, Integer> delaysMap = new HashMap<>();
		
		private static final String WINDOW_NAME = "grv_configuration";
		private static final String DELAY_FIELD_NAME = "cmDigitalInputDelay";
		
		private LocalStatusTableModel() {
			super();
			// Builds 96 rows of default data under headers ordered by column index.
			this.setDataVector(Column.transfromToTableData(SUBSITES), Column.transfromToTableColumnIdentifiers());
		}
		
	    @Override
		public Class<?> getColumnClass(int columnIndex) {
			// Assumes columnIndex is 0..7. Any other index has no Column and would make this call
			// fail.
			return Column.getByIndex(columnIndex).getColumnClass();
		}
	    
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Delegates to the column's isRowActive, passing this model so the rule can read other
			// cells in the row.
			return Column.getByIndex(columnIndex).isRowActive(this, rowIndex);
	    }
	
		@Override
		public boolean isColumnResizable(int columnIndex) {
			return EnumSet.of(
					Column.ALIAS, 
					Column.STATE)
				.contains(Column.getByIndex(columnIndex));
		}
		
		@Override
		public boolean isVoteColumn(int columnIndex) {
			return EnumSet.of(
					Column.DISABLE_VOTE, 
					Column.FORCE_VOTE)
				.contains(Column.getByIndex(columnIndex));
		}
		
		@Override
		public boolean isColumnEnabled(int columnIndex) {
			return Column.getByIndex(columnIndex).isEnabled();
		}
		
		@Override
		public Color getBackgroundColor(int row, Color defaultColor) {
			// The color is derived from the STATE cell's text, so a row changes color as soon as
			// setSubsiteState rewrites that text.
			SubsiteState state = SubsiteState.fromString(getValueAt(row, Column.STATE.getIndex()));		
			if (disabledStates.contains(state)) {
				return Color.gray;
			} else if (failedStatesSet.contains(state)) {
				return Color.red;
			}
			return defaultColor;
		}
		
		
		// Getters and setters used by table
    	    	
		public void setSignalQuality(String newSignalQualityValue, int subsiteNumber) {
			// Every setter turns the one-based subsite number into a zero-based row. For example,
			// subsite 1 is row 0.
			setValueAt(newSignalQualityValue, subsiteNumber - 1, Column.SIGNAL_QUALITY.getIndex());
		}
	
		
		public void setDisableVote(Boolean newDisableVoteValue, int subsiteNumber) {
			setValueAt(newDisableVoteValue, subsiteNumber - 1, Column.DISABLE_VOTE.getIndex());
		}
		
		public void setVotedSubsite(String newVotedSubsiteValue, int subsiteNumber) {
			setValueAt(newVotedSubsiteValue, subsiteNumber - 1, Column.VOTED_SUBSITE.getIndex());
		}
		
		public void setForceVote(Boolean newForceVote, int subsiteNumber) {
			setValueAt(newForceVote, subsiteNumber - 1, Column.FORCE_VOTE.getIndex());
		}
		
		public void setSubsiteState(String newSubsiteStateValue, int subsiteNumber) {
			setValueAt(newSubsiteStateValue, subsiteNumber - 1, Column.STATE.getIndex());
		}
		
		public void setLinkDelay(int linkDelay, int subsiteNumber) {
			// The table shows the delay as text, while the cache and the configuration field get
			// the int.
			setValueAt(Integer.toString(linkDelay), subsiteNumber - 1, Column.LINK_DELAY.getIndex());

			Integer delay = this.delaysMap.get(subsiteNumber);
			// Only a first or changed delay reaches the configuration field. For example, if 12
			// arrives twice for subsite 4, the second call writes nothing.
			if(delay == null || delay.intValue() != linkDelay) {
				this.delaysMap.put(subsiteNumber, linkDelay);
				Field delayField = this.loadDelayField(subsiteNumber);
				delayField.setCurrentValue(linkDelay);
			}
		}
		
		public void setAlias(String newAlias, int subsiteNumber) {
			setValueAt(newAlias, subsiteNumber - 1, Column.ALIAS.getIndex());
		}
		
		private Field loadDelayField(int subsiteNumber) {
			Vector<XField> fieldInTable 
				= CSSUtilities.getFieldInTable(WINDOW_NAME, DELAY_FIELD_NAME);
			Field field;
			
			if(!fieldInTable.isEmpty()) {
				field = new Field(fieldInTable.get(subsiteNumber-1));
			} else {
				LOG.error("Cannot find configuration delay field for subsite " + subsiteNumber);
				field = new Field(null);
			}
			return field;
		}
		
	}
	
	/**
	 * A table whose setters forward to LocalStatusTableModel by casting getModel(), which lets the
	 * decoders address rows by subsite number.
	 */
	private class SubsiteStateTable extends LocalStatusTable {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Initialize the table with model.
		 * 
		 * @param model
		 *            the model to associate with the table
		 */
		SubsiteStateTable(StatusTableModel model) {
			super(model);
		}

		/*
		 * Getters, setters, table helpers...
		 */
		void setSignalQuality(String newSignalQualityValue, int subsiteNumber) {
			((LocalStatusTableModel)this.getModel()).setSignalQuality(newSignalQualityValue, subsiteNumber);
		}

		public void setDisableVote(Boolean newDisableVoteValue, int subsiteNumber) {
			((LocalStatusTableModel)this.getModel()).setDisableVote(newDisableVoteValue, subsiteNumber);
		}

		public void setVotedSubsite(String newVotedSubsiteValue, int subsiteNumber) {
			((LocalStatusTableModel)this.getModel()).setVotedSubsite(newVotedSubsiteValue, subsiteNumber);
		}

		public void setForceVote(Boolean newForceVote, int subsiteNumber) {
			((LocalStatusTableModel)this.getModel()).setForceVote(newForceVote, subsiteNumber);
		}

		public void setSubsiteState(String newSubsiteStateValue, int subsiteNumber) {
			((LocalStatusTableModel)this.getModel()).setSubsiteState(newSubsiteStateValue, subsiteNumber);
		}

		public void setLinkDelay(int linkDelay, int subsiteNumber) {
			((LocalStatusTableModel)this.getModel()).setLinkDelay(linkDelay, subsiteNumber);
		}
		
		public void setAlias(String newAlias, int subsiteNumber) {
			((LocalStatusTableModel)this.getModel()).setAlias(newAlias, subsiteNumber);
		}
	}
	
}
