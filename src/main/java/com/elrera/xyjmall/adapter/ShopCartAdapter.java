/*
 * Binds shopping-cart items into rows with a price, a quantity stepper and a selection icon, and
 * listens to both controls itself. convert tags each stepper and icon with its row position. The
 * handlers read that tag to find the bean in mDatas, change it, redraw the list and tell the
 * optional IGoodsNumChange owner.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.ShopCartItemBean;
import com.elrera.xyjmall.widget.QuantityAddSubView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品列表适配器
 */
public class ShopCartAdapter extends CommonAdapter<ShopCartItemBean> implements QuantityAddSubView.onQuantityChangeListen, View.OnClickListener {

    private int mode=0;

    /**
     * Optional: both handlers check it for null before calling it.
     */
    private IGoodsNumChange mGoodNumChange;


    public ShopCartAdapter(Context context, int layoutId, List<ShopCartItemBean> datas) {
        super(context, layoutId, datas);

    }

    public void setOnGoodsNumChange(IGoodsNumChange listen) {
        mGoodNumChange = listen;
    }

    @Override
    protected void convert(ViewHolder holder, ShopCartItemBean t, int position) {
        holder.setText(R.id.tv_shop_name, t.shopName);
        holder.setText(R.id.tv_good_name, t.pro_desc);
        // A non-empty time_price takes the place of the regular price. A null or empty one falls
        // back to price.
        if(t.time_price!=null && !t.time_price.isEmpty()){
            holder.setText(R.id.tv_good_price,"¥"+t.time_price);
        }else{
            holder.setText(R.id.tv_good_price,"¥"+t.price);
        }

        QuantityAddSubView quantityAddSubView = holder.getView(R.id.quantity_view);
        quantityAddSubView.setInitQuantity(t.cartNum);
        quantityAddSubView.setMinValue(1);

        //添加数量改变监听
        quantityAddSubView.setQuantityListener(this);
        // This position tag is how onQuantityChange finds the changed bean. It is set again on
        // every bind because steppers are reused across rows.
        quantityAddSubView.setTag(Integer.valueOf(position));

        ImageView iv_good=holder.getView(R.id.iv_good);
        // A null image cancels the reused view's load and clears its picture.
        Picasso.with(mContext).load(t.img).into(iv_good);
        ImageView iv_choice = holder.getView(R.id.iv_choice);
        iv_choice.setSelected(t.isSelected);

        iv_choice.setOnClickListener(this);
        iv_choice.setTag(position);
    }

    @Override
    public void onQuantityChange(View view,int newQuantity, int reason, boolean isAdd) {
        // Reason 1 or 2 means a limit was reached: 2 warns that stock is too low, and 1 says the
        // count cannot go lower. In both cases the bean is left unchanged.
        if(reason==1 || reason==2){
            //表示 超过最大值或者最小值
            if(reason==2){
                Toast.makeText(mContext,"商品数量库存不够了",Toast.LENGTH_SHORT).show();
            }else if(reason==1){
                Toast.makeText(mContext,"不能再减了哦",Toast.LENGTH_SHORT).show();
            }

            return;
        }


        // convert stored the tag as an Integer, and this cast unboxes it.
        int pos= (int) (view.getTag());
        //更新数据源
        ShopCartItemBean item=mDatas.get(pos);
        // The bean is updated before the listener runs, so the listener sees the new cartNum.
        item.cartNum=newQuantity;

        //更新购物车数量值
        if(mGoodNumChange!=null){
            // The listener receives isAdd unchanged.
            mGoodNumChange.onGoodNumChange(item,isAdd);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int pos = (int) view.getTag();
        //更新数据源
        ShopCartItemBean item = mDatas.get(pos);
        // The flag flips on the bean first, so onSelectedChange sees the new selection state.
        item.isSelected = !item.isSelected;
        notifyDataSetChanged();

        if (mGoodNumChange != null) {
            mGoodNumChange.onSelectedChange();
        }
    }

    /**
     * onSelectedChange fires after a selection icon is toggled, and onGoodNumChange fires after a
     * quantity change that stayed within the limits.
     */
    public interface IGoodsNumChange {
        void onSelectedChange();

        void onGoodNumChange(ShopCartItemBean item, boolean isAdd );
    }
}
