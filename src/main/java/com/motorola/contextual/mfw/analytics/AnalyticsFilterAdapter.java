package com.motorola.contextual.mfw.analytics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.motorola.contextual.mfw.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Adapter class to intercept Filter list scrolling actions
 * 
 */
public class AnalyticsFilterAdapter extends BaseAdapter implements Constants {

    private static final String TAG = AnalyticsFilterAdapter.class
            .getSimpleName();

    private Context mContext;

    private ArrayList<String> filterList;

    private SelectionList selCompList;

    /**
     * ArrayList that refuses duplicate names on add(String), so the selection holds each component
     * at most once.
     */
    private static class SelectionList extends ArrayList<String> {
        /* Generated serial number */
        private static final long serialVersionUID = 1L;

        /*
         * (non-Javadoc)
         * 
         * @see java.util.ArrayList#add(java.lang.Object)
         */
        @Override
        public boolean add(String name) {
            boolean status = true;

            // if item is already present, then return without adding
            if (true == exists(name)) {
                status = false;
                return status;
            }

            super.add(name);

            return status;
        }

        /**
         * Check if a specific component is present on the selected list
         * 
         * @param name
         *            - name of the component to search in the list
         * @return true - if name found, false - if not found
         */
        public boolean exists(String name) {
            boolean status = false;

            Iterator<String> listIterator = super.iterator();

            while (listIterator.hasNext()) {
                // name must not be null. A null name throws here rather than matching a null
                // entry.
                if (name.equals(listIterator.next())) {
                    status = true;
                    return status;
                }

            }
            return status;
        }

        /**
         * Remove a specific component from the selected list
         * 
         * @param name
         *            - name of the component to be removed
         * @return true - if remove successful, false - if remove failed
         */
        public boolean remove(String name) {
            boolean status = false;

            Iterator<String> listIterator = super.iterator();

            while (listIterator.hasNext()) {
                String listName = listIterator.next();
                if (name.equals(listName)) {
                    listIterator.remove();
                    status = true;
                    return status;
                }

            }
            return status;
        }
    }

    /**
     * Adapter Constructor
     * 
     * @param c
     *            - Context
     * @param filterList
     *            - List of available components
     * @param whereClause
     *            - Where clause from Intent
     */
    public AnalyticsFilterAdapter(Context c, ArrayList<String> filterList,
            String whereClause) {

        mContext = c;
        selCompList = new SelectionList();
        this.filterList = filterList;

        // Pre-checks the components named in the where clause, so the list opens with them
        // selected.
        extractComponentNames(whereClause);
    }

    /**
     * Extract the component names present in the intent.
     * 
     * @param whereClause
     *            - Where clause from Intent
     */
    private void extractComponentNames(String whereClause) {
        if (null == whereClause)
            return;

        // The clause is split on every "OR" as a regex, then each part on double quotes, and the
        // text between the first pair of quotes is taken. For compkey="A" OR compkey="B" this
        // selects A and B. A part with no quote yields nothing, and an "OR" inside a name also
        // splits it.
        String delims = "OR";
        String[] fields = whereClause.split(delims);

        for (int i = 0; i < fields.length; i++) {
            delims = "[\"]";
            String[] subFields = fields[i].split(delims);

            for (int j = 0; j < subFields.length; j++) {

                if (j == 1)
                    selCompList.add(subFields[j]);

            }

        }
    }

    /**
     * Get Component list
     * 
     * @param emptylist
     *            - Empty list to hold the names of the selected/checked
     *            components
     * @return list of selected/checked components
     */
    public String[] getComponentList(String[] emptylist) {
        // Follows List.toArray: the given array is filled if it is large enough, otherwise a new
        // one of the same type is returned.
        return selCompList.toArray(emptylist);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        return filterList.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return filterList.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ListAdapter#areAllItemsEnabled()
     */
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View localView = convertView;

        if (null == localView) {

            LayoutInflater li = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            localView = li.inflate(R.layout.filter_line, null);
        }
        try {
            // The listener is set on every call because rows are recycled. It reads the name from
            // the clicked row itself, so it follows whatever that row now shows. Toggling the box
            // and the selection list together keeps them in step.
            localView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView component = (TextView) view
                            .findViewById(R.id.component_id);
                    CheckBox check_box = (CheckBox) view
                            .findViewById(R.id.default_check);

                    check_box.setChecked(!check_box.isChecked());

                    if (check_box.isChecked())
                        selCompList.add((String) component.getText());
                    else
                        selCompList.remove((String) component.getText());
                }
            });
            TextView component = (TextView) localView
                    .findViewById(R.id.component_id);
            String compName = filterList.get(position);
            if (null != compName)
                component.setText(compName);
            CheckBox check_box = (CheckBox) localView
                    .findViewById(R.id.default_check);

            // Set in both branches because a recycled row keeps the previous row's check state.
            if (compName != null && selCompList.exists(compName))
                check_box.setChecked(true);
            else
                check_box.setChecked(false);

        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return localView;
    }
}
