package css.device.common.crossplatform.component;

import css.core.util.CssLogger;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field that takes only edits matching the input pattern. On Enter or focus loss the text is
 * normalised and checked against the value pattern, and a text that fails goes back to the last
 * accepted value. A value becomes accepted only through setText, so a caller can revert to it when
 * the device refuses the new one.
 */
public class RegexFormattedTextField extends JTextField {

	private static final long serialVersionUID = -2316437580121893372L;

	private static final CssLogger LOG = CssLogger.getCssLogger(RegexFormattedTextField.class);

	private String m_inputRegex;
	private String m_valueRegex;
	/**
	 * The value revertText restores. It stays null until the first committing setText.
	 */
	private String m_acceptedText;

	/**
	 * The commit listeners are added here, before any caller's, so callers reading the text on
	 * Enter or focus loss see it already normalised.
	 */
	public RegexFormattedTextField(String permittedInputRegex, String permittedValueRegex) {
		m_inputRegex = permittedInputRegex;
		m_valueRegex = permittedValueRegex;
		((AbstractDocument) getDocument()).setDocumentFilter(new InputFilter());
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					commitText();
				}
			}
		});
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commitText();
			}
		});
	}

	/**
	 * Normalises the typed text; by default an empty text gives the last accepted one.
	 *
	 * @return the text to check against the value pattern
	 */
	public String checkValueConsistency(String text, String lastAccepted) {
		// Clearing the field and pressing Enter restores the old value instead of committing an
		// empty text.
		return (text == null || text.isEmpty()) ? lastAccepted : text;
	}

	/** Last formatting step before the value pattern check. */
	protected String formatTakenOverString(String takenOverString) {
		return takenOverString;
	}

	/** Shows the last accepted value again. */
	public void revertText() {
		LOG.enter("revertText", m_acceptedText);
		setText(m_acceptedText, true);
		LOG.exit("revertText");
	}

	/** Shows the text and makes it the accepted value. */
	@Override
	public void setText(String text) {
		setText(text, true);
	}

	/**
	 * Shows the text; with commit it also becomes the value revertText goes back to.
	 */
	public void setText(String text, boolean commit) {
		// super.setText also passes through the input filter. A text that fails the input pattern
		// is not shown, yet with commit it is still recorded as accepted.
		super.setText(text);
		if (commit) {
			m_acceptedText = text;
		}
	}

	private void commitText() {
		LOG.enter("commitText", getText());
		// An override may return null, which skips formatting and reverts.
		String text = checkValueConsistency(getText(), m_acceptedText);
		if (text != null) {
			text = formatTakenOverString(text);
		}
		if (text != null && text.matches(m_valueRegex)) {
			// A valid typed text stays shown but does not become accepted. m_acceptedText keeps
			// the old value until a caller commits through setText.
			setText(text, false);
		} else {
			revertText();
		}
		LOG.exit("commitText", getText());
	}

	/**
	 * Refuses any edit after which the whole text no longer matches the input pattern.
	 */
	private class InputFilter extends DocumentFilter {

		@Override
		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
				throws BadLocationException {
			// Inserts and removals go through replace, so every edit is checked the same way.
			replace(fb, offset, 0, string, attr);
		}

		@Override
		public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
			replace(fb, offset, length, "", null);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
				throws BadLocationException {
			String old = fb.getDocument().getText(0, fb.getDocument().getLength());
			// The whole resulting text is matched. The input pattern must therefore accept partial
			// entries, such as an empty field or "12" on the way to "12.5".
			String next = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
			if (next.matches(m_inputRegex)) {
				// The edit itself, not the resulting text, is passed on, so the document applies
				// it at the offset.
				fb.replace(offset, length, text, attrs);
			}
		}
	}
}
