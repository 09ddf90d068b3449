/*
 * A ListPreference whose dialog draws its entries through its own adapter, colouring each row by
 * an integer "theme_name" read from the default shared preferences. Its summary shows the entry
 * label for the stored value. onPrepareDialogBuilder captures the entry arrays before the adapter
 * is attached, and the adapter's count and row text come from those arrays. The preference itself
 * is the click listener, so a tapped row's position goes to ListPreference's own handling. When
 * the dialog closes, the summary is recomputed.
 */
package org.geometerplus.android.fbreader.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import ehubly.tramdoc.R;

public class TapzoneOptionsPreference extends ListPreference {
	public static String TAPZONE_VER_RIGHT_KEY = "tapzone_ver_right_key";
	public static String TAPZONE_VER_LEFT_KEY = "tapzone_ver_left_key";
	public static String TAPZONE_VER_CENTER_KEY = "tapzone_ver_center_key";
	public static String TAPZONE_HOR_CENTER_KEY = "tapzone_hor_center_key";
	public static String TAPZONE_HOR_TOP_KEY = "tapzone_hor_top_key";
	public static String TAPZONE_HOR_BOTTOM_KEY = "tapzone_hor_bottom_key";

	/**
	 * Default shared preferences, read again for the theme each time a row is drawn.
	 */
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor editor;
	private LayoutInflater mInflater;
	private Context mContext;
	private ListPreferenceAdapter mAdapter;
	private CharSequence[] entries;
	private CharSequence[] entryValues;

	public TapzoneOptionsPreference(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
	}

	public TapzoneOptionsPreference(Context context) {
		super(context);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// getCount and getView index into these arrays, so they are captured before the adapter is
		// created.
		entries = getEntries();
		entryValues = getEntryValues();

		mAdapter = new ListPreferenceAdapter(mContext);
		// The adapter's item ids are plain positions, so the index passed to this listener is the
		// row's position in `entries`.
		builder.setAdapter(mAdapter, this);
		// A null label removes the negative button.
		builder.setNegativeButton(null, null);

		super.onPrepareDialogBuilder(builder);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Recomputes the summary from the current value so it shows the entry just picked.
		setSummary(getSummary());
	}

	private class ListPreferenceAdapter extends BaseAdapter {
		public ListPreferenceAdapter(Context c) {
		}

		public int getCount() {
			return entries.length;
		}

		public Object getItem(int position) {
			// The item is the position itself, boxed.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			CustomHolder holder = null;
			TextView text = null;

			// A row is inflated only when no recycled view is supplied; recycled rows are restyled
			// and relabelled below.
			if (convertView == null) {
				// Inflate a new view if needed.
				convertView = mInflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
				text = (TextView) convertView.findViewById(android.R.id.text1);
				holder = new CustomHolder(convertView, position, text);

				convertView.setTag(holder);
			} else {
				text = (TextView) convertView.findViewById(android.R.id.text1);
			}

			// A missing value gives 2, which takes the default branch. For example, 0 gives the
			// black scroll background with white text, 1 gives the laminat background with black
			// text, and 2 or any other value gives bg_black with white text.
			final int scrollThemeName = mPreferences.getInt("theme_name", 2);

			switch (scrollThemeName) {
			case 0:
				convertView.setBackgroundResource(R.drawable.theme_black_scroll_bg);
				text.setTextColor(Color.WHITE);
				break;

			case 1:
				convertView.setBackgroundResource(R.drawable.theme_laminat_scroll_bg);
				text.setTextColor(Color.BLACK);
				break;

			default:
				convertView.setBackgroundResource(R.drawable.bg_black);
				text.setTextColor(Color.WHITE);
				break;
			}

			// The text is set on every call so a recycled row shows its new position's entry.
			text.setText(entries[position]);

			return convertView;
		}

		class CustomHolder {
			private TextView text = null;
			private RadioButton rButton = null;

			CustomHolder(View row, int position, TextView text) {
				this.text = text;

			}
		}
	}

	@Override
	public CharSequence getSummary() {
		CharSequence summary = "";

		try {
			// findIndexOfValue gives -1 when the value is null or not among the entry values.
			// Indexing with -1 then throws, the exception is caught, and the summary stays the
			// empty string.
			int index = findIndexOfValue(getValue());
			summary = getEntries()[index];
		} catch (Exception e) {
		}

		return summary;
	}
}
