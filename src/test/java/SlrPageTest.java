/*
 * Exercises the Source Line References preference page through its widgets: each test seeds the
 * shared preference store, opens a non-blocking Preferences dialog, finds the page's lists and
 * buttons by walking the shell's widget tree, and fires selection events by hand. Dialogs opened
 * by New... are answered by a Runnable queued on the display beforehand, because press does not
 * return until that dialog closes. The store is one instance for all tests, so each test resets it
 * first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.dvt.sourceref.SourcerefPlugin;
import com.ti.dvt.ui.dialogs.SearchPathsDialog;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives SlrPage in the Preferences dialog that the workbench stand-in opens.
 */
public class SlrPageTest {
	static final String SEP = File.pathSeparator;
	/**
	 * The same store the page reads and writes, so values set here are what the page shows.
	 */
	PreferenceStore store = SourcerefPlugin.getDefault().getPreferenceStore();
	PreferenceDialog dialog;
	List names;
	List paths;

	@Before
	public void storeTwoNames() {
		// Every stored name goes back to its default so no value leaks from an earlier test.
		for (String name : store.preferenceNames()) {
			store.setToDefault(name);
		}
		// Names are joined with a trailing separator, the form the page stores them in.
		store.setValue("slrFields", "a.out" + SEP + "b.out" + SEP);
		store.setValue("a.out_sourceSearchPath", "/a1" + SEP);
		store.setValue("b.out_sourceSearchPath", "/b1" + SEP + "/b2" + SEP);
	}

	@After
	public void close() {
		dialog.close();
	}

	void open() {
		dialog = WorkbenchPreferences.createDialog();
		dialog.setBlockOnOpen(false);
		dialog.open();
		// In tree order the first list holds the names and the second the selected name's paths.
		names = find(dialog.getShell(), List.class, null).get(0);
		paths = find(dialog.getShell(), List.class, null).get(1);
	}

	/** The controls of the type below root; buttons only where their text, less mnemonics, is text. */
	static <T> ArrayList<T> find(Composite root, Class<T> type, String text) {
		ArrayList<T> found = new ArrayList<T>();
		for (Control child : root.getChildren()) {
			// A non-null text casts the child to Button, so text may only be given when looking
			// for buttons.
			if (type.isInstance(child) && (text == null
					|| ((Button) child).getText().replace("&", "").equals(text))) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type, text));
			}
		}
		return found;
	}

	Button button(String text, int index) {
		return find(dialog.getShell(), Button.class, text).get(index);
	}

	static void press(Control control) {
		// An empty event runs the listeners only; the widget's own state is left as the caller set
		// it.
		control.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Clicks New... number index; in the dialog of the type that opens, adds text and presses
	 * button, or closes it if button is null.
	 */
	void answer(final Class<?> type, int index, final String text, final String button) {
		final Display display = Display.getDefault();
		display.asyncExec(new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// A JFace window keeps itself as its shell's data, which identifies the dialog
					// by class.
					if (type.isInstance(shell.getData())) {
						find(shell, Text.class, null).get(0).append(text);
						if (button == null) {
							shell.close();
						} else {
							press(find(shell, Button.class, button).get(0));
						}
						return;
					}
				}
				// The dialog may not be open yet, so the check is queued again until it is.
				display.asyncExec(this);
			}
		});
		press(button("New...", index));
	}

	@Test
	public void showsStoredValuesAndSwitchesPathsOnSelection() {
		store.setValue("sourceTracking", true);
		open();
		assertArrayEquals(new String[] { "a.out", "b.out" }, names.getItems());
		assertEquals(0, names.getSelectionIndex());
		assertArrayEquals(new String[] { "/a1" }, paths.getItems());
		assertTrue(button("Use source tracking", 0).getSelection());
		// setSelection fires no event, so press is needed for the page to refresh the paths.
		names.setSelection(1);
		press(names);
		assertArrayEquals(new String[] { "/b1", "/b2" }, paths.getItems());
	}

	@Test
	public void withNoNamesShowsThePathsOfTheEmptyName() {
		store.setValue("slrFields", "");
		// With no names the page uses the empty name, whose key is just the suffix.
		store.setValue("_sourceSearchPath", "/u" + SEP);
		open();
		assertArrayEquals(new String[] { "/u" }, paths.getItems());
	}

	@Test
	public void newNameIsAddedOnOkOnlyAndStoredOnApply() {
		open();
		answer(InputDialog.class, 0, "x.out", IDialogConstants.CANCEL_LABEL);
		answer(InputDialog.class, 0, "y.out", null);
		// Both Cancel and closing the window leave the list at its two seeded names.
		assertEquals(2, names.getItemCount());
		answer(InputDialog.class, 0, "c.out", IDialogConstants.OK_LABEL);
		press(button("Apply", 0));
		// Only Apply writes the names; the new one is expected between the two seeded ones.
		assertEquals("a.out" + SEP + "c.out" + SEP + "b.out" + SEP, store.getString("slrFields"));
	}

	@Test
	public void newPathsFillTheSelectedNamesKeyOnOkOnly() {
		open();
		answer(SearchPathsDialog.class, 1, "/x", IDialogConstants.CANCEL_LABEL);
		assertArrayEquals(new String[] { "/a1" }, paths.getItems());
		answer(SearchPathsDialog.class, 1, "/x" + Text.DELIMITER + "/y", IDialogConstants.OK_LABEL);
		assertArrayEquals(new String[] { "/a1", "/x", "/y" }, paths.getItems());
		// The stored value keeps the dialog's line breaks and has no trailing separator.
		assertEquals("/a1" + Text.DELIMITER + "/x" + Text.DELIMITER + "/y",
				store.getString("a.out_sourceSearchPath"));
	}

	@Test
	public void applyAndCloseWritesThePreferencesFile() throws Exception {
		File file = new File(System.getProperty("user.home"), ".sourceref.prefs");
		// Deleting the file first means load sees only what Apply and Close wrote.
		file.delete();
		open();
		button("Use source tracking", 0).setSelection(true);
		press(button("Apply and Close", 0));
		PreferenceStore saved = new PreferenceStore(file.getPath());
		saved.load();
		assertEquals("a.out" + SEP + "b.out" + SEP, saved.getString("slrFields"));
		assertEquals("/a1" + SEP, saved.getString("a.out_sourceSearchPath"));
		assertTrue(saved.getBoolean("sourceTracking"));
	}
}
