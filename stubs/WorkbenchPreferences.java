/*
 * Stand-in for the Eclipse workbench's Preferences window, which loads the page in the real
 * product and is not rebuilt here: it opens SlrPage in JFace's PreferenceDialog, no more.
 */
import com.ti.dvt.sourceref.preferences.SlrPage;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Display;

/**
 * Opens the Source Line References page as the workbench's Preferences window would.
 */
public class WorkbenchPreferences {
	/**
	 * Creates the Preferences dialog holding a new SlrPage.
	 */
	public static PreferenceDialog createDialog() {
		SlrPage page = new SlrPage();
		page.setTitle("Source Line References");
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("sourceref", page));
		return new PreferenceDialog(null, manager);
	}

	public static void main(String[] args) {
		Display display = new Display();
		createDialog().open();
		display.dispose();
	}
}
