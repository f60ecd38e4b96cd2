package drareren.dip.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import drareren.dip.R;

/**
 * List rows that show each item as text behind a bullet in the given colour. The row layout is a
 * TextView, as ArrayAdapter expects.
 */
public class ListViewArrayAdapter<T> extends ArrayAdapter<T> {

    private final int bulletColor;

    public ListViewArrayAdapter(Context context, int resource, List<T> items, int bulletColor) {
        super(context, resource, items);
        this.bulletColor = bulletColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        Drawable bullet = getContext().getResources().getDrawable(R.drawable.bulletpoint).mutate();
        bullet.setColorFilter(bulletColor, PorterDuff.Mode.SRC_ATOP);
        bullet.setBounds(0, 0, 40, 40);
        row.setCompoundDrawables(bullet, null, null, null);
        return row;
    }
}
