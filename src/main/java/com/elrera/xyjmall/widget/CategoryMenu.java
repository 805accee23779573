/*
 * A sort-style menu with a text label and up and down arrow icons. Each onClick call cycles which
 * arrow is selected, and the selected arrow is tinted green_light while the other is tinted
 * split_line. The label text and arrow visibility come from the CategoryMenu styleable attributes
 * at inflation. Callers can also force a state with setUpSelected, setDownSelected or reset.
 */
package com.elrera.xyjmall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrera.xyjmall.R;

public class CategoryMenu extends FrameLayout {
    private TextView tvMenu;
    private ImageView ivUp;
    private ImageView ivDown;
    /**
     * onClick and reset leave at most one of these flags true, but each setter changes only its
     * own flag, so both can end up true together.
     */
    private boolean upSelected = false;
    private boolean downSelected = false;


    public CategoryMenu(Context context) {
        super(context);
        init(context, null);
    }

    public CategoryMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The cycle goes none → up → down → up. If both flags are true, the up branch wins and the
     * result is down.
     */
    public void onClick() {
        if (upSelected) {
            upSelected = false;
            downSelected = true;
        } else if (downSelected) {
            downSelected = false;
            upSelected = true;

        } else {
            upSelected = true;
            downSelected = false;

        }

        updateSelectState();
    }

    private void init(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.widget_category_menu, this);

        tvMenu = (TextView) view.findViewById(R.id.tv_menu);
        ivUp = (ImageView) view.findViewById(R.id.iv_up);
        ivDown = (ImageView) view.findViewById(R.id.iv_down);
        // This must follow the findViewById calls because it tints both arrows. It paints the
        // unselected colors even when attrs is null.
        updateSelectState();
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CategoryMenu);
            // The attributes are read by index, 0 for the label and 1 for the arrow flag. When
            // attrs are present but the flag is absent, the arrows are hidden.
            final String catName = attributes.getString(0);
            tvMenu.setText(catName);
            boolean showArrow = attributes.getBoolean(1, false);
            showRightArrow(showArrow);
        }
    }


    public void showRightArrow(boolean visible) {
        ivDown.setVisibility(visible ? VISIBLE : GONE);
        ivUp.setVisibility(visible ? VISIBLE : GONE);
    }


    private void updateSelectState() {

        ivDown.setSelected(downSelected);
        ivUp.setSelected(upSelected);

        ivDown.setColorFilter(downSelected? getResources().getColor(R.color.green_light) :
        getResources().getColor(R.color.split_line));
        ivUp.setColorFilter(upSelected? getResources().getColor(R.color.green_light) :
        getResources().getColor(R.color.split_line));
    }

    public boolean isUpSelected() {
        return upSelected;
    }

    public void setUpSelected(boolean upSelected) {
        this.upSelected = upSelected;
        updateSelectState();
    }

    public boolean isDownSelected() {
        return downSelected;
    }

    public void reset() {
        this.upSelected = false;
        this.downSelected = false;
        updateSelectState();
    }

    public void setDownSelected(boolean downSelected) {
        this.downSelected = downSelected;
        updateSelectState();
    }
}
