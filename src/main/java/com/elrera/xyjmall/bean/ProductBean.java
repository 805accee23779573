/*
 * Represents one product, with server fields plus a client-only select flag, and parcels all of
 * them so the product can be handed between components. OrderEditItemBean.productToOrderEdit reads
 * its price, group_buying_price, freight, goodsBuyNum and gpid. The Parcel constructor must mirror
 * writeToParcel exactly. The parcel order differs from the declaration order in places: shopName
 * travels after goodsBuyNum, and FavoritesId before time_purchase_status.
 */
package com.elrera.xyjmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductBean implements Parcelable {
    public String id;
    public String cid;
    public String shop_id;
    public String user_id;
    public String name;
    public String pro_no;
    public String keywords;
    //@ 图片地址 多上传后","隔开
    public String img;
    //@ 库存
    public int stock;
    //@ 商品价格
    public float price;
    //@ 商品运费价格
    public float freight;
    //@ 商品成本价格
    public float cost_price;
    //@ 商品佣金
    public float commission;
    //    <!--@ 商品描述 -->
    public String pro_desc;
    //    <!--@ 商品PV -->
    public String pro_pv;
    //    <!--@ 商品状态 -->
    public String pro_status;
    //    <!--@ 详细地址 -->
    public String address;
    //    <!--@ 发布时间(格式yyyy-MM-dd HH:mm:ss) -->
    public String publish_time;
    //    <!--@ 拼团买价格 -->
    public float group_buying_price;
    //    <!--@ 拼团买状态(1,支持拼团 0,不支持拼团) -->
    public int group_buying_status;
    //    <!--@ 商品类型(0,普通商品 1,抽奖商品 3,团购商品) -->
    public int type;
    public String shopName;
    // 仅为客户端使用，非后台数据
    public boolean select;
    /**
     * OrderEditItemBean.productToOrderEdit copies goodsBuyNum into an order line as its quantity
     * and copies gpid as well.
     */
    public int goodsBuyNum;
    public String gpid;
    //0=即时显示，1=代售，2=时时购
    public int time_purchase_status;

    public int FavoritesId;

    /**
     * The no-argument constructor leaves numbers at 0, strings null and select false.
     */
    public ProductBean() {
    }

    /**
     * Field order here is the contract with writeToParcel: adding a field means inserting one read
     * and one write at the same position in both, or every later value shifts.
     */
    protected ProductBean(Parcel in) {
        id = in.readString();
        cid = in.readString();
        shop_id = in.readString();
        user_id = in.readString();
        name = in.readString();
        pro_no = in.readString();
        keywords = in.readString();
        img = in.readString();
        stock = in.readInt();
        price = in.readFloat();
        freight = in.readFloat();
        cost_price = in.readFloat();
        commission = in.readFloat();
        pro_desc = in.readString();
        pro_pv = in.readString();
        pro_status = in.readString();
        address = in.readString();
        publish_time = in.readString();
        group_buying_price = in.readFloat();
        group_buying_status = in.readInt();
        type = in.readInt();
        // select is packed as a single byte, 1 or 0, and any nonzero byte reads back as true.
        select = in.readByte() != 0;
        goodsBuyNum = in.readInt();
        // shopName is read after goodsBuyNum to match the write order, not where the field is
        // declared.
        shopName = in.readString();
        gpid = in.readString();
        FavoritesId = in.readInt();
        time_purchase_status = in.readInt();
    }

    public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel in) {
            return new ProductBean(in);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cid);
        dest.writeString(shop_id);
        dest.writeString(user_id);
        dest.writeString(name);
        dest.writeString(pro_no);
        dest.writeString(keywords);
        dest.writeString(img);
        dest.writeInt(stock);
        dest.writeFloat(price);
        dest.writeFloat(freight);
        dest.writeFloat(cost_price);
        dest.writeFloat(commission);
        dest.writeString(pro_desc);
        dest.writeString(pro_pv);
        dest.writeString(pro_status);
        dest.writeString(address);
        dest.writeString(publish_time);
        dest.writeFloat(group_buying_price);
        dest.writeInt(group_buying_status);
        dest.writeInt(type);
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeInt(goodsBuyNum);
        dest.writeString(shopName);
        dest.writeString(gpid);
        dest.writeInt(FavoritesId);
        dest.writeInt(time_purchase_status);
    }
}
