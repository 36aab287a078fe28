/*
 * Builds a preference page that stores, in the plugin's preference store, a list of .out file
 * names, a source search path for each name, and a source tracking flag. The .out names are saved
 * under "slrFields", joined by the platform path separator. Each path list is saved under the
 * selected name plus "_sourceSearchPath". Selecting a name reloads the path editor through the
 * shared fields m_pathEditor and m_pathEditorListControl, which createFieldEditors sets before any
 * selection can arrive. Adding paths passes the list through a scratch PreferenceStore into
 * SearchPathsDialog and back.
 */
package com.ti.dvt.sourceref.preferences;

import com.ti.dvt.sourceref.SourcerefPlugin;
import com.ti.dvt.ui.dialogs.SearchPathsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SlrPage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {
	class ProjectPathEditor extends ListEditor {
		private String dirChooserLabelText;

		protected ProjectPathEditor() {
			super();
		}

		/**
		 * Create a search path list editor.
		 */
		public ProjectPathEditor(String name, String labelText,
				String dirChooserLabelText, Composite parent) {
			init(name, labelText);
			this.dirChooserLabelText = dirChooserLabelText;
			createControl(parent);
		}

		/**
		 * Appends the separator after every item, so with ";" the items ["a","b"] give "a;b;".
		 * parseString drops the empty tail this leaves.
		 */
		protected String createList(String[] items) {
			StringBuffer path = new StringBuffer("");//$NON-NLS-1$

			for (int i = 0; i < items.length; i++) {
				path.append(items[i]);
				path.append(File.pathSeparator);
			}
			return path.toString();
		}

		/**
		 * Seeds the scratch store with the current items so the dialog starts from them. On OK,
		 * the edited path is written straight into the page's store under the current preference
		 * name, not kept until the page is applied.
		 */
		protected String getNewInputObject() {
			ps.setValue("SYMBOL_SEARCH_PATH",
					createList(m_pathEditorListControl.getItems()));
			SearchPathsDialog dialog = new SearchPathsDialog(ps,
					"SYMBOL_SEARCH_PATH");
			if (dirChooserLabelText != null) {
				dialog.setMessage(dirChooserLabelText);
			}
			if (dialog.open() == IDialogConstants.OK_ID) {
				getPreferenceStore().setValue(getPreferenceName(),
						ps.getString("SYMBOL_SEARCH_PATH"));
				// doLoad adds the parsed items without clearing the list, so the list is emptied
				// first to avoid duplicate entries.
				m_pathEditorListControl.removeAll();
				super.doLoad();
			}

			// Returning null stops ListEditor from adding an item itself, because the list was
			// already rebuilt above.
			return null;
		}

		protected String[] parseString(String stringList) {
			// StringTokenizer skips empty tokens, so trailing or doubled separators and line
			// breaks yield no blank entries.
			StringTokenizer st = new StringTokenizer(stringList, File.pathSeparator + "\n\r");//$NON-NLS-1$
			ArrayList<String> v = new ArrayList<String>();

			while (st.hasMoreTokens()) {
				v.add(st.nextToken());
			}

			return v.toArray(new String[v.size()]);
		}
	}

	class SimpleListEditor extends ListEditor {
		private String title;
		private String message;
		private String delimiter = ";";
		private List m_slrFieldListControl = null;
		private Composite m_parent = null;

		SimpleListEditor(String name, String labelText, String delim,
				String dlgTitle, String dlgMesg, Composite parent) {
			super(name, labelText, parent);

			if (delim != null) {
				delimiter = delim;
			}

			title = dlgTitle;
			message = dlgMesg;

			m_parent = parent;
			m_slrFieldListControl = getListControl(parent);

			m_slrFieldListControl.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {

					int selection = m_slrFieldListControl.getSelectionIndex();
					String selected = m_slrFieldListControl.getItem(selection);

					// show the search path stored for the selected .out file
					m_pathEditor.setPreferenceName(selected + "_sourceSearchPath");
					// load does not clear the list, so the previous file's entries are removed
					// before the new key is read.
					m_pathEditorListControl.removeAll();
					m_pathEditor.load();

				}
			});
		}

		protected String createList(String[] items) {
			StringBuffer result = new StringBuffer(""); //$NON-NLS-1$
			for (int i = 0; i < items.length; i++) {
				result.append(items[i]);
				result.append(delimiter);
			}
			return result.toString();
		}

		protected String getNewInputObject() {
			InputDialog dialog = new InputDialog(getShell(), title, message,
					/* initialValue */null, /* inputValidator */null);
			if (dialog.open() != IDialogConstants.OK_ID) {
				return null;
			}
			return dialog.getValue();
		}

		protected String[] parseString(String stringList) {
			// split drops trailing empty strings, so the delimiter that createList puts after the
			// last item adds no blank entry.
			return stringList.split(delimiter);
		}

		@Override
		public void load() {
			super.load();

			// set the first component selected
			m_slrFieldListControl.setSelection(0);

			// getButtonBoxControl returns the existing button box, or creates one on m_parent if
			// there is none.
			getButtonBoxControl(m_parent);
		}
	}// SimpleListEditor

	private ProjectPathEditor m_pathEditor = null;
	private List m_pathEditorListControl = null;

	/**
	 * Scratch store used only to pass the path list to and from SearchPathsDialog under
	 * "SYMBOL_SEARCH_PATH". It is never saved here.
	 */
	PreferenceStore ps = new PreferenceStore();

	public SlrPage() {
		// GRID lays every field editor's controls out in one shared grid.
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(SourcerefPlugin.getDefault().getPreferenceStore());
		setDescription("Preferences for Source Line References");
		initializeDefaults();
	}

	private void initializeDefaults() {
	}

	@Override
	protected void createFieldEditors() {
		SimpleListEditor simpleListEditor = new SimpleListEditor(
				"slrFields", ".out file names", File.pathSeparator,
				".out filename", "Enter a .out file name:",
				getFieldEditorParent());
		addField(simpleListEditor);

		String curPrefValue = getPreferenceStore().getString(
				"slrFields");
		// Takes the first stored .out name, matching the item that SimpleListEditor.load selects,
		// so "a.out;b.out;" with ";" gives "a.out". indexOf > 0 requires a non-empty first name;
		// otherwise the key becomes just "_sourceSearchPath".
		if (curPrefValue != null && curPrefValue.length() > 0
				&& curPrefValue.indexOf(File.pathSeparator) > 0) {
			int initFieldEndIndex = curPrefValue.indexOf(File.pathSeparator);
			curPrefValue = curPrefValue.substring(0, initFieldEndIndex);
		} else {
			curPrefValue = "";
		}
		m_pathEditor = new ProjectPathEditor(curPrefValue + "_sourceSearchPath",
				"Sou&rce search path:",
				"Select a search path directory or project:",
				getFieldEditorParent());
		// Kept so that SimpleListEditor's listener and getNewInputObject can clear the path list.
		// getListControl returns the list the constructor already built.
		m_pathEditorListControl = m_pathEditor
				.getListControl(getFieldEditorParent());
		addField(m_pathEditor);

		BooleanFieldEditor boolEditor = new BooleanFieldEditor(
				"sourceTracking", "Use source tracking",
				getFieldEditorParent());
		addField(boolEditor);
	}

	public void init(IWorkbench workbench) {
	}
}
