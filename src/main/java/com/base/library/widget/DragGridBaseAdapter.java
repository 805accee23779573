/*
 * Adapter contract: move an item between positions and mark one hidden.
 */
package com.base.library.widget;

public interface DragGridBaseAdapter {
    void reorderItems(int from, int to);

    void setHideItem(int hidePosition);
}
