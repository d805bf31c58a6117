/*
 * Adapter for the home grid. Item i shows strings[i] with icons[i] drawn above it, so icons needs
 * at least as many entries as strings. getItem returns the label and the item id is the position.
 */
package com.jm.jy.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 首页九宫格：每项上面是图标，下面是文字
 */
public class MyMainGridAdapter extends BaseAdapter {
    private final Context context;
    private final String[] strings;
    private final int[] icons;

    public MyMainGridAdapter(Context context, String[] strings, int[] icons, GridView gridView) {
        this.context = context;
        this.strings = strings;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return strings.length;
    }

    @Override
    public Object getItem(int position) {
        return strings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are safe to cast, since every view this adapter makes is a TextView. Each
        // property is set again, so nothing from an earlier item shows through.
        TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 16, 0, 16);
        textView.setText(strings[position]);
        // icons holds drawable resource ids; a 0 leaves that item without an icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
        return textView;
    }
}
