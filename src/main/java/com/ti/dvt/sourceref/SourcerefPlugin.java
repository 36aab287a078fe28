package com.ti.dvt.sourceref;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.PreferenceStore;

/**
 * The Source Line References plug-in. Its preferences are kept in the file
 * .sourceref.prefs in the user's home directory.
 */
public class SourcerefPlugin {
	private static SourcerefPlugin plugin = new SourcerefPlugin();

	private PreferenceStore store = null;

	/**
	 * Returns the shared instance.
	 */
	public static SourcerefPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the plug-in's preference store, loaded from its file when that exists.
	 */
	public PreferenceStore getPreferenceStore() {
		if (store == null) {
			File file = new File(System.getProperty("user.home"), ".sourceref.prefs");
			store = new PreferenceStore(file.getPath());
			if (file.exists()) {
				try {
					store.load();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return store;
	}
}
