package css.device.common.crossplatform.component;

/**
 * Regex text field whose accepted value is also passed to a dependent field.
 *
 * @param <T> the dependent field
 */
public class PairedRegexFormattedTextField<T extends DependentField> extends RegexFormattedTextField {

	private static final long serialVersionUID = 7851232870520478447L;

	private T m_dependent;

	public PairedRegexFormattedTextField(String permittedInputRegex, String permittedValueRegex, T dependent) {
		super(permittedInputRegex, permittedValueRegex);
		m_dependent = dependent;
	}

	/**
	 * A committed text also goes to the dependent field.
	 */
	@Override
	public void setText(String text, boolean commit) {
		super.setText(text, commit);
		// A null text or a call without commit, as after Enter or focus loss, leaves the dependent
		// field unchanged.
		if (commit && m_dependent != null && text != null) {
			m_dependent.setDependentText(text);
		}
	}
}
