/*
 * Describes one line of an order being prepared, built either from a shopping-cart item or from a
 * product, and passed between components via Parcel. Both static factories copy fields into a
 * fresh instance. The Parcel constructor reads in the same order that writeToParcel writes.
 */
package com.elrera.xyjmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderEditItemBean implements Parcelable {
    public String shopName;
    public String product_img;
    public String product_name;
    public float price;
    public int goodNum;
    public float fright;
    public String product_id;
    public String product_skuId;
    public String gpid;

    protected OrderEditItemBean(Parcel in) {
        shopName = in.readString();
        product_img = in.readString();
        product_name = in.readString();
        price = in.readFloat();
        goodNum = in.readInt();
        fright = in.readFloat();
        product_id = in.readString();
        product_skuId = in.readString();
        gpid = in.readString();
    }

    public static final Creator<OrderEditItemBean> CREATOR = new Creator<OrderEditItemBean>() {
        @Override
        public OrderEditItemBean createFromParcel(Parcel in) {
            return new OrderEditItemBean(in);
        }

        @Override
        public OrderEditItemBean[] newArray(int size) {
            return new OrderEditItemBean[size];
        }
    };

    public OrderEditItemBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopName);
        dest.writeString(product_img);
        dest.writeString(product_name);
        dest.writeFloat(price);
        dest.writeInt(goodNum);
        dest.writeFloat(fright);
        dest.writeString(product_id);
        dest.writeString(product_skuId);
        dest.writeString(gpid);
    }

    /**
     * Cart items carry no freight, so fright is fixed at 0. The cart's int product_id becomes a
     * String by concatenation, e.g. 25 gives "25", and gpid stays null.
     */
    public static OrderEditItemBean shopCartToOrderEdit(ShopCartItemBean item){
        OrderEditItemBean orderEditItem = new OrderEditItemBean();
        orderEditItem.shopName = item.shopName;
        orderEditItem.product_img = item.img;
        orderEditItem.fright = 0f;
        orderEditItem.goodNum = item.cartNum;
        orderEditItem.product_id = item.product_id + "";
        //如果时间购时间商品，挑选时间购价格
        if (item.time_price != null && !item.time_price.isEmpty()){
            orderEditItem.price = Float.valueOf(item.time_price);
        }else{
            orderEditItem.price = item.price;
        }
        orderEditItem.product_skuId = item.skuId;
        orderEditItem.product_name = item.pro_desc;

        return orderEditItem;
    }

    /**
     * Copies freight, buy count and gpid from the product and takes the caller's skuId. When
     * use_group_buying is true, the group-buying price replaces the regular price, e.g. price 20
     * and group price 15 give 15.
     */
    public static OrderEditItemBean productToOrderEdit(ProductBean item, String skuId, boolean use_group_buying){
        OrderEditItemBean orderEditItem = new OrderEditItemBean();
        orderEditItem.shopName = item.shopName;
        orderEditItem.product_img = item.img;
        orderEditItem.fright = item.freight;
        orderEditItem.goodNum = item.goodsBuyNum;
        orderEditItem.product_id = item.id;
        orderEditItem.price = use_group_buying ? item.group_buying_price : item.price;
        orderEditItem.product_skuId = skuId;
        orderEditItem.product_name = item.pro_desc;
        orderEditItem.gpid = item.gpid;

        return orderEditItem;
    }
}
