/*
 * Carries one order's fields and moves them between Android components through a Parcel, plus a
 * static helper that maps a status code to its display label. The Parcel constructor and
 * writeToParcel must list fields in the same order and with matching types, because Parcel stores
 * values by position. Note that title travels before payment, the reverse of their declaration
 * order.
 */
package com.elrera.xyjmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderBean implements Parcelable {

    public float discount_money;
    public int id;
    public String order_id;
    public String product_id;
    public int num;
    public float price;
    public float total_fee;
    public String shipping_name;
    public String shipping_code;
    public String buyer_message;
    public float buyer_rate;
    public String user_id;
    public int status;
    public String seller_id;
    public String img;
    public List<String> imgs;
    public String tdesc;
    public float order_money;
    public float freight;
    public float commission;
    public float payment;
    public String title;

    //订单状态文字描述
    public static String getOrderState(int type){
        String state;
        // Codes 1 to 4 map to unpaid, awaiting shipment, awaiting receipt and completed. Code 5
        // and every other value give an empty string, never null. For example, getOrderState(3)
        // returns the awaiting-receipt label and getOrderState(0) returns an empty string.
        switch (type){
//            <!--订单状态
//            1，订单待支付
//            2，订单待发货
//            3，订单待收货
//            4，订单已完成
//            -->
            case 1:
                state = "未付款";
                break;
            case 2:
                state = "待发货";
                break;
            case 3:
                state = "待收货";
                break;
            case 4:
                state = "已完成";
                break;
            case 5:
                state = "";
                break;
            default:
                state = "";
                break;
        }
        return state;
    }

    /**
     * Reads in write order; each readFloat and readInt must line up with the writeFloat and
     * writeInt in writeToParcel, or every later field would be misread.
     */
    protected OrderBean(Parcel in) {
        discount_money = in.readFloat();
        id = in.readInt();
        order_id = in.readString();
        product_id = in.readString();
        num = in.readInt();
        price = in.readFloat();
        total_fee = in.readFloat();
        shipping_name = in.readString();
        shipping_code = in.readString();
        buyer_message = in.readString();
        buyer_rate = in.readFloat();
        user_id = in.readString();
        status = in.readInt();
        seller_id = in.readString();
        img = in.readString();
        // Pairs with writeStringList below and rebuilds imgs as a new list; a null list is
        // restored as null.
        imgs = in.createStringArrayList();
        tdesc = in.readString();
        order_money = in.readFloat();
        freight = in.readFloat();
        commission = in.readFloat();

        // title is read before payment because writeToParcel writes them in that order, unlike the
        // field declarations.
        title = in.readString();
        payment = in.readFloat();
    }

    /**
     * Creator the framework uses to rebuild OrderBean from a Parcel.
     */
    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel in) {
            return new OrderBean(in);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(discount_money);
        dest.writeInt(id);
        dest.writeString(order_id);
        dest.writeString(product_id);
        dest.writeInt(num);
        dest.writeFloat(price);
        dest.writeFloat(total_fee);
        dest.writeString(shipping_name);
        dest.writeString(shipping_code);
        dest.writeString(buyer_message);
        dest.writeFloat(buyer_rate);
        dest.writeString(user_id);
        dest.writeInt(status);
        dest.writeString(seller_id);
        dest.writeString(img);
        dest.writeStringList(imgs);
        dest.writeString(tdesc);
        dest.writeFloat(order_money);
        dest.writeFloat(freight);
        dest.writeFloat(commission);
        dest.writeString(title);
        dest.writeFloat(payment);
    }
}
