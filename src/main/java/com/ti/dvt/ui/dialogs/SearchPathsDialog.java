/*
 * Shows one preference value, a path-separator list, as editable lines in a multi-line text field,
 * and saves the edited text back under the same key when OK is pressed. createDialogArea reads the
 * value from the store as the dialog opens, Browse appends a chosen directory as a new line, and
 * okPressed writes the whole field before the dialog closes. setMessage must be called before
 * open, since the label text is read only while the dialog area is built.
 */
package com.ti.dvt.ui.dialogs;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a list of search paths, one a line, kept in a preference store under a key. OK writes
 * the text into the store; Cancel writes nothing.
 */
public class SearchPathsDialog extends Dialog {
	private IPreferenceStore store;
	private String key;
	private String message = "";
	private Text text = null;

	public SearchPathsDialog(IPreferenceStore store, String key) {
		super((Shell) null);
		this.store = store;
		this.key = key;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		new Label(composite, SWT.NONE).setText(message);

		text = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 400;
		data.heightHint = 120;
		text.setLayoutData(data);
		// Each path separator becomes a line break, so a stored "/b1:/b2:" on a system using ":"
		// shows as two lines with a trailing empty one.
		text.setText(store.getString(key).replace(File.pathSeparator, Text.DELIMITER));

		Button browse = new Button(composite, SWT.PUSH);
		browse.setText("Browse...");
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				String dir = new DirectoryDialog(getShell()).open();
				if (dir != null) {
					// A directory always starts on a line of its own, unless the field is empty or
					// already ends with a line break.
					if (text.getCharCount() > 0 && !text.getText().endsWith(Text.DELIMITER)) {
						text.append(Text.DELIMITER);
					}
					text.append(dir);
				}
			}
		});
		return composite;
	}

	protected void okPressed() {
		// The text is stored as typed, lines joined by Text.DELIMITER, without turning them back
		// into path separators.
		store.setValue(key, text.getText());
		super.okPressed();
	}
}
