/*
 * Loads the address tree once per process into the static provinces list and feeds it to three
 * chained NameAdapters, one per column. Tapping a province refills the city column and, through
 * showDistricts, the district column, with the first entry of each new list selected. Tapping a
 * city refills only the districts. The confirm text reads each adapter's selected name and reports
 * all three together. readAddressData can parse the asset before any picker is built, and the
 * constructor calls it too, so the order doesn't matter.
 */
package com.elrera.xyjmall.widget.addresspicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.library.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Three side-by-side lists to pick province, city and district from the asset address.json, and a
 * confirm button that reports the picked names.
 */
public class AddressPickerView extends LinearLayout {
    private static final String TAG = "AddressPickerView";
    private static final String ASSET = "address.json";

    public interface OnAddressPickerSureListener {
        void onSureClick(String province, String city, String district);
    }

    /**
     * One node of the tree: provinces hold cities, cities hold districts, and districts have no
     * children.
     */
    private static class Area {
        String name;
        List<Area> children = new ArrayList<>();
    }

    /**
     * Shared by every picker; null until a read with a context finishes, after which it is never
     * reloaded.
     */
    private static List<Area> provinces;

    private OnAddressPickerSureListener listener;
    private NameAdapter provinceAdapter, cityAdapter, districtAdapter;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The data must be present before init, which hands provinces to the province column.
        readAddressData(context);
        init(context);
    }

    /**
     * Loads the address data once, through the application context that Utils holds.
     */
    public static void readAddressData() {
        try {
            readAddressData(Utils.getContext());
        } catch (RuntimeException e) {
            // Without a context yet, the first picker loads the data.
            Log.w(TAG, "address data not read: " + e);
        }
    }

    private static synchronized void readAddressData(Context context) {
        // Synchronized, so concurrent first calls parse only once. A null context leaves provinces
        // null so a later call can still load it.
        if (provinces != null || context == null) {
            return;
        }
        List<Area> list = new ArrayList<>();
        try {
            InputStream in = context.getAssets().open(ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the copy.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Expected shape: an array of objects with a name and a city array, where each city
            // has a name and an area array of plain district strings.
            JSONArray provinceArray = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject provinceObject = provinceArray.getJSONObject(i);
                Area province = new Area();
                province.name = provinceObject.getString("name");
                JSONArray cityArray = provinceObject.getJSONArray("city");
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityObject = cityArray.getJSONObject(j);
                    Area city = new Area();
                    city.name = cityObject.getString("name");
                    JSONArray districtArray = cityObject.getJSONArray("area");
                    for (int k = 0; k < districtArray.length(); k++) {
                        Area district = new Area();
                        district.name = districtArray.getString(k);
                        city.children.add(district);
                    }
                    province.children.add(city);
                }
                list.add(province);
            }
        } catch (Exception e) {
            // Any read or parse error is logged, and the provinces parsed before it are kept.
            Log.e(TAG, "reading " + ASSET + " failed", e);
        }
        // Assigned even after a failure, so a broken or missing asset yields a shorter or empty
        // list and is not read again.
        provinces = list;
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView title = new TextView(context);
        title.setText("选择地区");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setPadding(dp(15), 0, 0, 0);
        // Zero width with weight 1 lets the title take whatever space the confirm text leaves.
        bar.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView sure = new TextView(context);
        sure.setText("确定");
        sure.setTextColor(Color.parseColor("#FF5A2B"));
        sure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        sure.setGravity(Gravity.CENTER);
        sure.setPadding(dp(15), 0, dp(15), 0);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names come from the current selections; an empty column gives an empty string,
                // not null.
                if (listener != null) {
                    listener.onSureClick(provinceAdapter.selectedName(), cityAdapter.selectedName(),
                            districtAdapter.selectedName());
                }
            }
        });
        bar.addView(sure, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout lists = new LinearLayout(context);
        lists.setOrientation(HORIZONTAL);
        // Zero height with weight 1 gives the lists all the height below the 44dp bar.
        addView(lists, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        provinceAdapter = new NameAdapter();
        cityAdapter = new NameAdapter();
        districtAdapter = new NameAdapter();
        addList(context, lists, provinceAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // select only moves the highlight; showCities then swaps the lower columns and
                // resets their selections to 0.
                provinceAdapter.select(position);
                showCities();
            }
        });
        addList(context, lists, cityAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityAdapter.select(position);
                showDistricts();
            }
        });
        addList(context, lists, districtAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                districtAdapter.select(position);
            }
        });

        // Fills the chain from the first province down, so the picker opens with the first
        // province, city and district selected.
        provinceAdapter.setAreas(provinces);
        showCities();
    }

    private void addList(Context context, LinearLayout lists, NameAdapter adapter, AdapterView.OnItemClickListener click) {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(click);
        // Each list takes an equal third of the width.
        lists.addView(listView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void showCities() {
        Area province = provinceAdapter.selected();
        // With no province selected, the city column empties, and showDistricts then empties the
        // district column.
        cityAdapter.setAreas(province == null ? null : province.children);
        showDistricts();
    }

    private void showDistricts() {
        Area city = cityAdapter.selected();
        districtAdapter.setAreas(city == null ? null : city.children);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Names of one level; the selected one is drawn highlighted. */
    private class NameAdapter extends BaseAdapter {
        /**
         * Holds the given list itself, which for cities and districts is the parent Area's
         * children list.
         */
        private List<Area> areas = new ArrayList<>();
        /**
         * Index into areas; starts at 0 and is reset to 0 by setAreas.
         */
        private int selected;

        void setAreas(List<Area> list) {
            areas = list == null ? new ArrayList<Area>() : list;
            selected = 0;
            notifyDataSetChanged();
        }

        void select(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        Area selected() {
            // Null when the index is past the end, e.g. index 0 on an empty district column.
            return selected < areas.size() ? areas.get(selected) : null;
        }

        String selectedName() {
            Area area = selected();
            return area == null ? "" : area.name;
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so text and highlight colours are set on every bind, not only
            // when the view is created.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                textView.setPadding(dp(4), dp(10), dp(4), dp(10));
            }
            textView.setText(areas.get(position).name);
            boolean on = position == selected;
            textView.setTextColor(Color.parseColor(on ? "#FF5A2B" : "#333333"));
            textView.setBackgroundColor(on ? Color.parseColor("#FFF1EC") : Color.TRANSPARENT);
            return textView;
        }
    }
}
