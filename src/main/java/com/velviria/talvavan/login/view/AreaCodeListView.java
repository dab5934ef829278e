/*
 * Shows a plain white list of area-code names. Positions reported to the click listener match
 * indexes in the array last passed to setItems.
 */
package com.velviria.talvavan.login.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 区号列表，放在弹窗里选择手机号的区号
 */
public class AreaCodeListView extends ListView {

    public AreaCodeListView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public void setItemClick(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItems(String[] areaNames) {
        // Each call installs a new adapter with the platform's one-line item layout, replacing the
        // whole list.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, areaNames));
    }
}
