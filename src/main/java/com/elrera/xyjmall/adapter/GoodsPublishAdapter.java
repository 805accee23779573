/*
 * Builds the goods publishing form as one list of mixed rows, where each GoodsPublishItemBean's
 * viewType decides which delegate inflates and binds its row. The constructor registers delegates
 * for the picture picker, two divider styles, the selection rows, the title and content editors, a
 * 20dp spacer and the commit row. Edits are written back into the beans, so the current form is
 * read from the data list, not from the views. Taps on picture cells are passed on to the
 * onPicOperator listener set through setmPicOpListen.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.library.utils.adapter.abslistview.MultiItemTypeAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.base.library.utils.adapter.abslistview.base.ItemViewDelegate;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.GoodsPublishItemBean;

import java.util.List;

public class GoodsPublishAdapter extends MultiItemTypeAdapter<GoodsPublishItemBean> {

    /**
     * May be null; picture taps are then ignored.
     */
    private onPicOperator mPicOpListen;

    public GoodsPublishAdapter(Context context, List<GoodsPublishItemBean> datas) {
        super(context, datas);
        addPicSelectDelegate();
        addSplitStyleDelegate(1);
        addSplitStyleDelegate(2);
        addSelectDelegate();
        addEditTitleDelegate();
        addEditContentDelegate();


        // Spacer row: layout only, with nothing bound.
        addItemViewDelegate(new ItemViewDelegate<GoodsPublishItemBean>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_publish_split_20dp;
            }

            @Override
            public boolean isForViewType(GoodsPublishItemBean item, int position) {
                return item.viewType == GoodsPublishItemBean.VIEW_TYPE_SPLIT_20DP;
            }

            @Override
            public void convert(ViewHolder holder, GoodsPublishItemBean item, int position) {

            }
        });

        // Commit row: convert binds nothing here, so the row is the bare layout.
        addItemViewDelegate(new ItemViewDelegate<GoodsPublishItemBean>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_publish_commit;
            }

            @Override
            public boolean isForViewType(GoodsPublishItemBean item, int position) {
                return item.viewType == GoodsPublishItemBean.VIEW_TYPE_PUBLISH;
            }

            @Override
            public void convert(ViewHolder holder, GoodsPublishItemBean item, int position) {

            }
        });
    }

    /**
     * pos is the index of the tapped cell inside the picture grid, not the position of the form
     * row.
     */
    public interface onPicOperator {
        public void onPicClickListen(int pos);
    }

    /**
     * The field is read when a cell is tapped, so a listener set after the rows were bound still
     * receives the taps.
     */
    public void setmPicOpListen(onPicOperator mPicOpListen) {
        this.mPicOpListen = mPicOpListen;
    }

    /**
     * Registers one divider delegate. Style 1 uses the style1 layout and VIEW_TYPE_SPLIT_STYLE1,
     * and any other value uses the style2 layout and VIEW_TYPE_SPLIT_STYLE2; for example, the call
     * with 2 handles VIEW_TYPE_SPLIT_STYLE2.
     */
    private void addSplitStyleDelegate(final int style) {
        addItemViewDelegate(new ItemViewDelegate<GoodsPublishItemBean>() {

            @Override
            public int getItemViewLayoutId() {
                if (style == 1)
                    return R.layout.item_publish_split_style1;
                else
                    return R.layout.item_publish_split_style2;
            }

            @Override
            public boolean isForViewType(GoodsPublishItemBean item, int position) {
                boolean flag = false;
                if (style == 1 && item.viewType == GoodsPublishItemBean.VIEW_TYPE_SPLIT_STYLE1) {
                    flag = true;
                } else if (style != 1 && item.viewType == GoodsPublishItemBean.VIEW_TYPE_SPLIT_STYLE2) {
                    flag = true;
                }
                return flag;
            }

            @Override
            public void convert(ViewHolder holder, GoodsPublishItemBean item, int position) {

            }
        });
    }

    /**
     * The grid adapter belongs to the bean, not the row, so the picture grid's contents survive
     * view recycling and rebinding.
     */
    private void addPicSelectDelegate() {
        addItemViewDelegate(new ItemViewDelegate<GoodsPublishItemBean>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_publish_picture;
            }

            @Override
            public boolean isForViewType(GoodsPublishItemBean item, int position) {
                return item.viewType == GoodsPublishItemBean.VIEW_TYPE_PIC_SELECT;
            }

            @Override
            public void convert(ViewHolder holder, final GoodsPublishItemBean item, int position) {
                RadioButton rbBanner = holder.getView(R.id.rb_banner_pic);
                RadioButton rbDetail = holder.getView(R.id.rb_deyail_pic);
                GridView gv = holder.getView(R.id.grid_picture);
                gv.setAdapter(item.gridviewAdapter);
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mPicOpListen != null) {
                            mPicOpListen.onPicClickListen(position);
                        }

                    }
                });
                rbBanner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Checking the banner button shows the banner list and sets picSrcType to
                        // 0. Unchecking it shows the detail list and sets picSrcType to 1. Both
                        // lists and the flag stay on the bean.
                        if (b) {
                            item.gridviewAdapter.reFulshListData(item.listBanner);
                            item.picSrcType = 0;
                        } else {
                            item.gridviewAdapter.reFulshListData(item.listDetail);
                            item.picSrcType = 1;
                        }
                    }
                });
            }
        });
    }


    /**
     * One layout serves all seven selection types. What differs between them is the icon, content
     * and desc each bean supplies.
     */
    private void addSelectDelegate() {
        addItemViewDelegate(new ItemViewDelegate<GoodsPublishItemBean>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_publish_select;
            }

            @Override
            public boolean isForViewType(GoodsPublishItemBean item, int position) {
                return item.viewType == GoodsPublishItemBean.VIEW_TYPE_SELECT_1 || item.viewType == GoodsPublishItemBean.VIEW_TYPE_SELECT_2 || item.viewType == GoodsPublishItemBean.VIEW_TYPE_SELECT_3 ||
                        item.viewType == GoodsPublishItemBean.VIEW_TYPE_SELECT_4 || item.viewType == GoodsPublishItemBean.VIEW_TYPE_SELECT_5 || item.viewType == GoodsPublishItemBean.VIEW_TYPE_SELECT_6 ||
                        item.viewType == GoodsPublishItemBean.VIEW_TYPE_SELECT_7;
            }

            @Override
            public void convert(ViewHolder holder, GoodsPublishItemBean item, int position) {
                TextView tvContent = holder.getView(R.id.tv_content);
                Drawable drawable = null;
                // A leftDrawable of 0 means no icon. setCompoundDrawables draws only within the
                // drawable's bounds, so the bounds are set to its intrinsic size first.
                if (item.leftDrawable != 0) {
                    drawable = mContext.getResources().getDrawable(item.leftDrawable);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                // Passing null when there is no icon also clears an icon left on a reused view.
                tvContent.setCompoundDrawables(drawable, null, null, null);
                tvContent.setText(item.content);
                // reset view
                holder.setText(R.id.tv_desc,"");
                // A null desc leaves the field empty, as cleared just above.
                if (item.desc != null)
                    holder.setText(R.id.tv_desc, item.desc);

            }
        });
    }

    private void addEditTitleDelegate() {
        addItemViewDelegate(new ItemViewDelegate<GoodsPublishItemBean>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_publish_edit_title;
            }

            @Override
            public boolean isForViewType(GoodsPublishItemBean item, int position) {
                return item.viewType == GoodsPublishItemBean.VIEW_TYPE_EDIT_TITLE;
            }

            @Override
            public void convert(ViewHolder holder, final GoodsPublishItemBean item, int position) {
                // The title field shows whatever the view holds; only changes flow back into the
                // bean.
                EditText t = holder.getView(R.id.et_title);
                // Every edit is written to item.title, so the bean holds the current input when
                // the form is collected.
                // The watcher of an earlier bind is kept in the tag and removed, so one is left.
                t.removeTextChangedListener((TextWatcher) t.getTag());
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        item.title = editable.toString();
                    }
                };
                t.addTextChangedListener(watcher);
                t.setTag(watcher);
            }
        });
    }

    /**
     * Mirrors the title editor, but writes into item.content.
     */
    private void addEditContentDelegate() {
        addItemViewDelegate(new ItemViewDelegate<GoodsPublishItemBean>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_publish_edit_content;
            }

            @Override
            public boolean isForViewType(GoodsPublishItemBean item, int position) {
                return item.viewType == GoodsPublishItemBean.VIEW_TYPE_EDIT_CONTENT;
            }

            @Override
            public void convert(ViewHolder holder, final GoodsPublishItemBean item, int position) {
                EditText t = holder.getView(R.id.et_content);
                // Every edit is written to item.content, the same field the selection rows
                // display.
                // The watcher of an earlier bind is kept in the tag and removed, so one is left.
                t.removeTextChangedListener((TextWatcher) t.getTag());
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        item.content = editable.toString();
                    }
                };
                t.addTextChangedListener(watcher);
                t.setTag(watcher);
            }
        });
    }

}
