package com.motorola.contextual.mfw.analytics;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.motorola.contextual.mfw.R;
import com.motorola.contextual.mfw.analytics.data.provider.AnalyticsDbContentProvider;

import java.util.ArrayList;

/**
 * Lists the component keys and component instance keys found in the debug table. Done returns a
 * SQL selection string in EXTRA_TEXT through setResult.
 */
public class ComponentFilterActivity extends Activity implements Constants {

	public static final String TAG = ComponentFilterActivity.class.getSimpleName();
	private ListView filterView; //Reference to filter listview
	private Cursor dbCursor;
	private AnalyticsFilterAdapter filterAdapter; //Filter Adapter
	private ArrayList<String> filterList; //Components the adapter lists
	private int dbcount = 0; //Record count of database

	/**
	 * Creates a Filter ListView from the Component Key and Component Instance Key
	 * 
	 * @param savedInstanceState
	 *            Data that was most recently supplied in
	 *            onSaveInstanceState(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.component_filter);
		createFilterView();
		doneButtonListener();
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG,"onResume Called");
		super.onResume();
		
		//Refresh the filter list if the record count has changed
		dbCursor.requery();
		if(dbcount != dbCursor.getCount()){
			dbcount = dbCursor.getCount();
			filterList.clear();
			filterList.addAll(createFilterList(dbCursor));
			filterAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns Intent Data Extra 
	 * @param intent Activity Intent
	 * @return String
	 */
	private String getDataFromIntent(Intent intent){
		return intent.getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Creates the Filter list
	 * 
	 * @param dbCursor
	 *            Pointer to DB containing debug log data
	 * @return filterList String array List of component instance key and
	 *         component key
	 */
	private ArrayList<String> createFilterList(Cursor dbCursor) {

		// Keys from both columns share one list in order of first appearance. Duplicates and null
		// values are skipped.
		ArrayList<String> list = new ArrayList<String>(5);
		if (dbCursor.moveToFirst()) {
			do {
				String compInstKey = dbCursor.getString(dbCursor
						.getColumnIndex("compinstkey"));
				String compKey = dbCursor.getString(dbCursor
						.getColumnIndex("compkey"));

				if (compInstKey != null && !list.contains(compInstKey)) {
					list.add(compInstKey);
				}
				if (compKey != null && !list.contains(compKey)) {
					list.add(compKey);
				}
			} while (dbCursor.moveToNext());
		}
		return list;
	}

	/**
	 * Construct a selection string based on selected component list. It finds the component key
	 * and component instance key from the debuglog parameters which are part of
	 * user selection and make a selection string
	 * 
	 * @param contents
	 *            String array list of user selected component instance key and
	 *            component key
	 * @return selectionString String string to pass as selection filter for
	 *         the debug table query
	 */
	private String createSelectionString(String[] contents) {
		// Each chosen entry is matched against the first row where it equals the instance key,
		// checked first, or else the component key. For ["a","b"] this gives compinstkey="a"  OR
		// compkey="b" . An empty array returns "".
		StringBuilder selectionString = new StringBuilder();
		for (int i = 0; i < contents.length; i++) {
			if (dbCursor.moveToFirst()) {
				do {
					String compInstKey = dbCursor.getString(dbCursor
							.getColumnIndex("compinstkey"));
					String compKey = dbCursor.getString(dbCursor
							.getColumnIndex("compkey"));
					// Embedded double quotes are doubled so the value stays a single quoted token
					String quoted = contents[i].replace("\"", "\"\"");
					if (contents[i].equals(compInstKey)) {
						selectionString.append("compinstkey=" + "\""
								+ quoted + "\"");
						selectionString.append(" ");
						if (i < contents.length - 1) {
							selectionString.append(" OR ");
						}
						break;
					}
					if (contents[i].equals(compKey)) {
						selectionString.append("compkey=" + "\"" + quoted
								+ "\"");
						selectionString.append(" ");
						if (i < contents.length - 1) {
							selectionString.append(" OR ");
						}
						break;
					}
				} while (dbCursor.moveToNext());
			}
		}
		return selectionString.toString();
	}

	/**
	 * Listener on Done button
	 */
	private void doneButtonListener() {
		Button button = (Button) findViewById(R.id.done_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On User selection list of component instances key and/or
				// component keys
				String[] contents = new String[0];
				contents = filterAdapter.getComponentList(contents);

				// If user selects filter creating a selection string
				Intent resultIntent = new Intent();
				resultIntent.putExtra(Intent.EXTRA_TEXT,
						createSelectionString(contents));
				// The result must be set before finish() so that the calling activity receives it.
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
	}

	/**
	 * Creates ListView of all available component keys and component instance
	 * keys in the log
	 */
	private void createFilterView() {
		filterView = (ListView) findViewById(R.id.filter_row_data);
		// If database columns to be displayed are changed, make corresponding
		// changes in create filter list
		String[] projection = { "distinct compkey", "compinstkey" };
		// Get all distinct component keys and component instance key from the
		// database
		try {
			dbCursor = this.getContentResolver().query(
					AnalyticsDbContentProvider.DEBUG_TABLE_URI, projection, null,
					null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dbCursor != null) {
			// Ties the cursor to the activity lifecycle. onResume depends on this cursor being
			// non-null.
			startManagingCursor(dbCursor);
			//Check intent if user has chosen a filter selection and highlight them
			//accordingly in the list
			Intent rcvdIntent = getIntent();
			// May be null when no earlier filter was chosen.
			String selection = getDataFromIntent(rcvdIntent);
			//Filter unique component instance key and component key
			filterList = createFilterList(dbCursor);
			filterAdapter = new AnalyticsFilterAdapter(this,filterList,selection);
			filterView.setAdapter(filterAdapter);
		}
	}
}
