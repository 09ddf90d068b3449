/*
 * Shows a multi-choice dialog of the network library's language codes, listed by name in sorted
 * order, with the currently active ones pre-checked. On OK it collects the checked languages,
 * stores their codes as the active set and calls synchronize on the library. The `enabled` array
 * is shared by the dialog, which reads it for the initial check marks, and the listeners, which
 * update and then read it. Positions in `enabled`, `languageNames` and `allLanguages` match
 * because all three come from one pass over the sorted list.
 */
package org.geometerplus.android.fbreader.network.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import ehubly.tramdoc.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.geometerplus.fbreader.network.NetworkLibrary;
import org.geometerplus.fbreader.network.NetworkTree;
import org.geometerplus.zlibrary.core.language.Language;
import org.geometerplus.zlibrary.core.resources.ZLResource;

public class LanguageFilterAction extends RootAction {
	public LanguageFilterAction(Activity activity) {
		super(activity, 3, "languages", R.drawable.ic_menu_languages);
	}

	@Override
	public void run(NetworkTree tree) {
		final NetworkLibrary library = NetworkLibrary.Instance();

		final List<Language> allLanguages = new ArrayList<Language>();

		for (String name : library.languageCodes()) {
			Language language = new Language(name);
			allLanguages.add(language);
		}
		// Sorting before the arrays are filled keeps index i pointing at the same language in all
		// three collections; the OK handler relies on this.
		Collections.sort(allLanguages);

		final Collection<String> activeLanguages = library.activeLanguageCodes();
		final CharSequence languageNames[] = new CharSequence[allLanguages.size()];
		final boolean[] enabled = new boolean[allLanguages.size()];
		int counter = 0;
		for (Language l: allLanguages) {
			languageNames[counter] = l.Name;
			// A language starts checked only if its code is among the active codes.
			enabled[counter] = activeLanguages.contains(l.Code);
			++counter;
		}

		DialogInterface.OnMultiChoiceClickListener clickListener =
			new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					// The dialog reports each toggle by row position; storing it here is how the
					// OK handler learns the final choice.
					enabled[which] = isChecked;
				}
			};
			
		final ZLResource resource = ZLResource.resource("dialog");
		new AlertDialog.Builder(myActivity)
			.setMultiChoiceItems(languageNames, enabled, clickListener)
			.setTitle(resource.getResource("languageFilterDialog").getResource("title").getValue())
			.setPositiveButton(resource.getResource("button").getResource("ok").getValue(), new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int which) {
					// A TreeSet orders the chosen languages by their natural ordering and drops
					// duplicates. If nothing is checked, an empty list is passed on.
					final TreeSet<Language> languages = new TreeSet<Language>();
					for (int idx = 0; idx < enabled.length; ++idx) {
						if (enabled[idx]) {
							languages.add(allLanguages.get(idx));
						}
					}
					final List<String> codes = new ArrayList<String>(languages.size());
					for (Language l : languages) {
						codes.add(l.Code);
					}
					library.setActiveLanguageCodes(codes);
					// The new codes are stored before synchronize is called.
					library.synchronize();
				}
			}
		).create().show();
	}
}
