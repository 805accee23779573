// Small replacement for AndroidSwipeLayout (com.daimajia.swipe.adapters.BaseSwipeAdapter): builds each row view
// once with generateView and binds it with fillValues on every getView; a row that starts opening closes the
// other open rows, and a reused row starts closed.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseSwipeAdapter extends BaseAdapter {
    private final Set<SwipeLayout> rows = new HashSet<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            View found = v.findViewById(getSwipeLayoutResourceId(position));
            if (found instanceof SwipeLayout) {
                final SwipeLayout swipeLayout = (SwipeLayout) found;
                rows.add(swipeLayout);
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        for (SwipeLayout other : rows) {
                            if (other != layout) other.close(true);
                        }
                    }
                });
            }
        } else {
            View found = v.findViewById(getSwipeLayoutResourceId(position));
            // A reused row is always closed here without animation. The library instead restores
            // the open state it keeps for each position.
            if (found instanceof SwipeLayout) {
                ((SwipeLayout) found).close(false);
            }
        }
        fillValues(position, v);
        return v;
    }
}
