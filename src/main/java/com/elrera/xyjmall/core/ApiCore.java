/*
 * Wraps each server request of the mall app in one method of a lazily created singleton. Each
 * method builds a Retrofit Call from the inherited api object, hands it with the caller's
 * ActionCallbackListener to the inherited enqueue, and returns that Call. Many methods first read
 * the logged-in user from AppGlobalConfig; when none is set they return null without invoking the
 * callback, except createOrder, which reports a failure instead. Some of these pass the user's
 * signValue and name as request arguments, while others use the login check only as a gate and
 * send no credentials. The api methods return calls typed as ApiResponse of a bean, while each
 * listener is typed on the bean itself.
 */
package com.elrera.xyjmall.core;

import android.net.Uri;

import com.base.frame.net.ActionCallbackListener;
import com.elrera.paymentlibrary.bean.WXPayParams;
import com.elrera.xyjmall.bean.AddressBean;
import com.elrera.xyjmall.bean.BankOcrBean;
import com.elrera.xyjmall.bean.BossCardBean;
import com.elrera.xyjmall.bean.CategoryBean;
import com.elrera.xyjmall.bean.CollectBean;
import com.elrera.xyjmall.bean.CollectStateBean;
import com.elrera.xyjmall.bean.CompanyBean;
import com.elrera.xyjmall.bean.DetailIncomeBean;
import com.elrera.xyjmall.bean.DynamicCommentBean;
import com.elrera.xyjmall.bean.GoodDetailBean;
import com.elrera.xyjmall.bean.GoodPublishRetBean;
import com.elrera.xyjmall.bean.GroupBuyDetailRetBean;
import com.elrera.xyjmall.bean.GroupBuyOrderListRetBean;
import com.elrera.xyjmall.bean.GroupBuyRetBean;
import com.elrera.xyjmall.bean.IdOcrBean;
import com.elrera.xyjmall.bean.ItemDynamicListBean;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.bean.OrderListRetBean;
import com.elrera.xyjmall.bean.OrderRecvAddress;
import com.elrera.xyjmall.bean.OrderRetBean;
import com.elrera.xyjmall.bean.ProSelectByCidRetBean;
import com.elrera.xyjmall.bean.RecommendRetBean;
import com.elrera.xyjmall.bean.RefundDetailBean;
import com.elrera.xyjmall.bean.SearchGoodBean;
import com.elrera.xyjmall.bean.SearchItemBean;
import com.elrera.xyjmall.bean.ShopCartListRetBean;
import com.elrera.xyjmall.bean.ShopDetailBean;
import com.elrera.xyjmall.bean.ShopProfitBean;
import com.elrera.xyjmall.bean.ShopRetBean;
import com.elrera.xyjmall.bean.TimePurchaseProductList;
import com.elrera.xyjmall.bean.TimePurchaseTimeSection;
import com.elrera.xyjmall.bean.UserDynamicRetBean;
import com.elrera.xyjmall.utils.AppGlobalConfig;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;

/**
 * Holds no request state of its own; every method relies on the api field and the enqueue method
 * inherited from ApiHelper, so changes to how requests are sent or results delivered belong there.
 */
public class ApiCore extends ApiHelper {
    /**
     * Stays null until the first getInstance call, which fills it; after that the same object
     * serves every caller.
     */
    private static ApiCore instance = null;

    /**
     * Creates the instance on the first call and returns the stored one on every later call, so
     * all callers share one ApiCore and its inherited api object.
     */
    public static ApiCore getInstance() {
        if (instance == null) {
            instance = new ApiCore();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an ApiCore.
     */
    private ApiCore() {

    }

    /**
     * Sends the login code and delivers a LoginInfoBean, the same type that the login-gated
     * methods below read from AppGlobalConfig; this method does not store the result itself.
     */
    public Call<?> wxLogin(String code, ActionCallbackListener<LoginInfoBean> callback) {
        Call<ApiResponse<LoginInfoBean>> call = api.WXLogin(code);
        enqueue(call, callback);
        // Every method returns the Call it enqueued so the caller can keep a handle on the
        // request, for example to cancel it when a screen closes.
        return call;
    }

    public Call<?> getAllCategory(ActionCallbackListener<List<CategoryBean>> callback) {
        Call<ApiResponse<List<CategoryBean>>> call = api.listCategory();
        enqueue(call, callback);
        return call;
    }

    /**
     * Takes no arguments and sends no credentials; the request is built by api.recommented.
     */
    public Call<?> getRecommend(ActionCallbackListener<RecommendRetBean> callback) {
        Call<ApiResponse<RecommendRetBean>> call = api.recommented();
        enqueue(call, callback);
        return call;
    }

    public Call<?> getGoodDetail(String goodId, ActionCallbackListener<GoodDetailBean> callback) {
        Call<ApiResponse<GoodDetailBean>> call = api.goodDetail(goodId);
        enqueue(call, callback);
        return call;
    }

    /**
     * Sends the same api.addOrderCart request as addToShopcart below, so the two methods are
     * interchangeable and a change to one should be matched in the other.
     */
    public Call<?> addOrderCart(String productId, int num, String skuId, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.addOrderCart(productId, num, skuId);
        enqueue(call, callback);
        return call;
    }

    public Call<?> listAddress(ActionCallbackListener<List<AddressBean>> callback) {
        // Always sends the fixed values 1 and 100, so callers cannot page through addresses,
        // unlike listShopcart, which takes page and rows from the caller.
        Call<ApiResponse<List<AddressBean>>> call = api.getListAddress(1, 100);
        enqueue(call, callback);
        return call;
    }

    /**
     * Forwards to api.saveAddress in the same argument order; isDefaultAddress is an int flag
     * passed through unchanged.
     */
    public Call<?> editAddress(String id, int isDefaultAddress, String receiverAddress, String receiverAddressDetailed, String receiverMobile, String receiverName, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.saveAddress(id, isDefaultAddress, receiverAddress, receiverAddressDetailed, receiverMobile, receiverName);
        enqueue(call, callback);
        return call;
    }

    /**
     * Takes the address id as an int, while most other ids in this class are strings.
     */
    public Call<?> deleteAddress(int id, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.deleteAddress(id);
        enqueue(call, callback);
        return call;
    }

    public Call<?> createOrder(String productId, int num, String buyerMessage, int payment, String receiverAddress,
                               String receiverAddressDetailed, String receiverMobile, String receiverName, String salespersonId,
                               ActionCallbackListener<OrderRetBean> callback) {
        // The order request carries the user's signValue and name, so it cannot be built without a
        // stored login.
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if (loginInfoBean == null) {
            // Unlike the other login-gated methods, this one calls onFailure with code 0 before
            // returning null, so callers receive a failure callback and also get no Call to track.
            callback.onFailure(0, "");
            return null;
        }
        // The argument order differs from this method's parameters: signValue and name come first,
        // num precedes productId, and a fixed "0" is appended as the last argument.
        Call<ApiResponse<OrderRetBean>> call = api.createOrder(loginInfoBean.signValue, loginInfoBean.name, num, productId, buyerMessage, payment, receiverAddress, receiverAddressDetailed, receiverMobile, receiverName, salespersonId,"0");
        enqueue(call, callback);
        return call;
    }

    /**
     * Delivers a WXPayParams bean from the payment library for the given order code; the order
     * code itself comes from the caller.
     */
    public Call<?> getWXPayParams(String orderCode, ActionCallbackListener<WXPayParams> callback) {
        Call<ApiResponse<WXPayParams>> call = api.getWXPayInfo(orderCode);
        enqueue(call, callback);
        return call;
    }

    public Call<?> cancelOrder(String orderCode, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.cancelOrder(orderCode);
        enqueue(call, callback);
        return call;
    }

    /**
     * Forwards orderCode, refundContent and refundReason in that order to api.retrunProduct.
     */
    public Call<?> returnOrder(String orderCode, String refundContent, String refundReason, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.retrunProduct(orderCode, refundContent, refundReason);
        enqueue(call, callback);
        return call;
    }

    public Call<?> ensureRecv(String orderCode, ActionCallbackListener<Void> callback) {
        // Sends the order code together with the fixed value 5; callers cannot choose that second
        // argument.
        Call<ApiResponse<Void>> call = api.ensureRecv(orderCode, 5);
        enqueue(call, callback);
        return call;
    }

    /**
     * Takes the status as an int, while listOrder further down takes it as a String and adds
     * targetId and targetType.
     */
    public Call<?> getAllOrders(int status, ActionCallbackListener<OrderListRetBean> callback) {
        Call<ApiResponse<OrderListRetBean>> call = api.listOrders(status);
        enqueue(call, callback);
        return call;
    }

    public Call<?> getCategoryProductOrder(String categoryId, int page, int rows, String type, int sort, ActionCallbackListener<ProSelectByCidRetBean> callback) {
        // Starts as null and is always assigned by one of the two branches before enqueue is
        // reached.
        Call<ApiResponse<ProSelectByCidRetBean>> call = null;
        // A null type selects the unsorted request, and in that case sort is ignored. For example,
        // type null with sort 1 sends only categoryId, page and rows.
        if (type == null) {
            call = api.getProByCid(categoryId, page, rows);
        }
        else {
            // With a non-null type, both type and sort are sent so the server can order the
            // results.
            call = api.getProByCidOrder(categoryId, page, rows, type, sort);
        }
        enqueue(call, callback);
        return call;
    }

    /**
     * Same request as addOrderCart above; the id parameter is sent as the product id.
     */
    public Call<?> addToShopcart(String id, int num, String skuId, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.addOrderCart(id, num, skuId);
        enqueue(call, callback);
        return call;
    }

    /**
     * Pages come from the caller, unlike listAddress, which is fixed to one page.
     */
    public Call<?> listShopcart(int page, int rows, ActionCallbackListener<ShopCartListRetBean> callback) {
        Call<ApiResponse<ShopCartListRetBean>> call = api.orderCartList(page, rows);
        enqueue(call, callback);
        return call;
    }

    public Call<?> UploadImage(String localImagePath, ActionCallbackListener<String> callback) {
        Uri uri = Uri.parse(localImagePath);
        File file = new File(uri.getPath());

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The name and signValue form parts are added only when a user is stored; logged out, the
        // upload is still sent, but with the file part alone.
        if (AppGlobalConfig.getInstance().getLoginInfoBean() != null) {
            builder.addFormDataPart("name", AppGlobalConfig.getInstance().getLoginInfoBean().name)
                    .addFormDataPart("signValue", AppGlobalConfig.getInstance().getLoginInfoBean().signValue);
        }
        // The part is labelled image/jpg whatever the file's extension, so a .png file is still
        // sent with that media type.
        RequestBody rb = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The uploaded file name is the current time in milliseconds plus everything from the last
        // '.' in the file's name. For example, "/sdcard/a.png" at 1700000000000 ms becomes
        // "1700000000000.png"; a name without a '.' gives the time alone.
        int dot = file.getName().lastIndexOf(".");
        builder.addFormDataPart("file", System.currentTimeMillis() + (dot < 0 ? "" : file.getName().substring(dot)), rb);
        // Only the parts of the built multipart body are kept and passed as a list, matching the
        // list parameter of api.upLoadImage.
        List<MultipartBody.Part> parts = builder.build().parts();

        Call<ApiResponse<String>> call = api.upLoadImage(parts);
        enqueue(call, callback);
        return call;
    }

    /**
     * Logged out, this returns null and never calls the callback. All prices, stock and commission
     * are passed as strings exactly as given, with no parsing or checks here.
     */
    public Call<?> publishGoods(String address, String banner, String bannerDetails, String catesId, String costPrice, String desc, String freight, String price, String stock, String targetType, String title, String commission, ActionCallbackListener<Void> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean == null) {
            return null;
        }
        Call<ApiResponse<Void>> call = api.publishGoods(loginInfoBean.signValue, loginInfoBean.name, address, banner, bannerDetails, catesId, costPrice, desc, freight, price, stock, targetType, title, commission);
        enqueue(call, callback);
        return call;
    }

    /**
     * Sends the image URL with its image type and OCR type, and delivers the recognised ID data as
     * an IdOcrBean.
     */
    public Call<?> idOcr(String idSidePositiveUrl, String imageType, String ocrType, ActionCallbackListener<IdOcrBean> callback) {
        Call<ApiResponse<IdOcrBean>> call = api.idOcr(idSidePositiveUrl, imageType, ocrType);
        enqueue(call, callback);
        return call;
    }

    /**
     * Forwards the identity fields and the live image reference unchanged, in the same order, with
     * no login check here.
     */
    public Call<?> idCardAuth(String name, String idCode, String issuingAuthority, String idCardInvalidTime, String nation, String liveImage, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.idCardAuth(name, idCode, issuingAuthority, idCardInvalidTime, nation, liveImage);
        enqueue(call, callback);
        return call;
    }

    /**
     * Forwards the card number, card name, phone and password unchanged, with no login check here.
     */
    public Call<?> bankCardAuth(String cardNumber, String cardName, String mobilePhone, String password, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.bankCardAuth(cardNumber, cardName, mobilePhone, password);
        enqueue(call, callback);
        return call;
    }

    /**
     * Delivers the recognised card data as a BankOcrBean for the given card image URL and image
     * type.
     */
    public Call<?> bankcardOCR(String cardUrl, String imgType, ActionCallbackListener<BankOcrBean> callback) {
        Call<ApiResponse<BankOcrBean>> call = api.bankcardOCR(cardUrl, imgType);
        enqueue(call, callback);
        return call;
    }

    /**
     * Sends the live image and ID card image references with one shared image type.
     */
    public Call<?> witnessCheck(String liveImage, String idCardImage, String imageType, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.witnessCheck(liveImage, idCardImage, imageType);
        enqueue(call, callback);
        return call;
    }

    /**
     * Delivers the recognised licence data as a CompanyBean, whose fields match the inputs of
     * invokeFactorVerify below.
     */
    public Call<?> businessLicenseOCR(String license, String imgType, ActionCallbackListener <CompanyBean> callback) {
        Call<ApiResponse<CompanyBean>> call = api.businessLicenseOCR(license, imgType);
        enqueue(call, callback);
        return call;
    }

    /**
     * Forwards the company fields and the image in the same order as its parameters to
     * api.invokeFactorVerify.
     */
    public Call<?> invokeFactorVerify(String creditCode, String companyName, String legalPerson, String regAddress, String fromTime, String toTime, String businessScope, String image, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.invokeFactorVerify(creditCode, companyName, legalPerson, regAddress, fromTime, toTime, businessScope, image);
        enqueue(call, callback);
        return call;
    }

    public Call<?> myPublish(int activeTabPos, ActionCallbackListener<GoodPublishRetBean> callback) {
        // Tab 0 sends signValue and name from loginInfoBean, so it requires a logged-in user: logged
        // out, it returns null and the callback is never invoked, as publishGoods does. Any other
        // tab value uses the shop list, which sends no credentials.
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        Call<ApiResponse<GoodPublishRetBean>> call = null;
        if(activeTabPos == 0) {
            if(loginInfoBean == null) {
                return null;
            }
            call = api.myPublishList(loginInfoBean.signValue, loginInfoBean.name);
        }
        else {
            call = api.myShopPublishList();
        }
        enqueue(call, callback);
        return call;
    }

    /**
     * Sends the product id with an int status; the status values are set by the caller.
     */
    public Call<?> updateProduct(String id, int status, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.updateProduct(id, status);
        enqueue(call, callback);
        return call;
    }

    /**
     * Unlike getAllOrders, status here is a String and the list is scoped by targetId and
     * targetType.
     */
    public Call<?> listOrder(String status, String targetId, String targetType, ActionCallbackListener<OrderListRetBean> callback) {
        Call<ApiResponse<OrderListRetBean>> call = api.listOrder(status, targetId, targetType);
        enqueue(call, callback);
        return call;
    }

    /**
     * Fetches the receiving address stored on one order, not the user's address book that
     * listAddress returns.
     */
    public Call <?> getOrderRecvAddress(String orderId, ActionCallbackListener<OrderRecvAddress> callback) {
        Call <ApiResponse<OrderRecvAddress>> call = api.getOrderRecvAddress(orderId);
        enqueue(call, callback);
        return call;
    }

    /**
     * Sends the logistics company and tracking number for the given order id.
     */
    public Call<?> orderSend(String orderId, String logisticsCompany, String logisticsNo, ActionCallbackListener<Void> callback) {
        Call <ApiResponse<Void>> call = api.orderSend(orderId, logisticsCompany, logisticsNo);
        enqueue(call, callback);
        return call;
    }

    /**
     * Fetches the refund record by its refund id, which is separate from the order code that
     * returnOrder takes.
     */
    public Call<?> getRefundDetail(String refundId, ActionCallbackListener<RefundDetailBean> callback) {
        Call <ApiResponse<RefundDetailBean>> call = api.getRefundDetail(refundId);
        enqueue(call, callback);
        return call;
    }

    /**
     * Takes the refund id and sends only that value.
     */
    public Call<?> sureRefund(String refundId, ActionCallbackListener<Void> callback) {
        Call <ApiResponse<Void>> call = api.sureRefund(refundId);
        enqueue(call, callback);
        return call;
    }

    /**
     * Takes the same targetId and targetType as myProfitList, but delivers a single ShopProfitBean
     * summary instead of a list.
     */
    public Call<?> myProfit(String targetId, String targetType, ActionCallbackListener<ShopProfitBean> callback) {
        Call<ApiResponse<ShopProfitBean>> call = api.myProfit(targetId, targetType);
        enqueue(call, callback);
        return call;
    }

    /**
     * Delivers the same result type as getMyListCash, which uses api.listCash, from
     * api.myProfitList.
     */
    public Call<?> myProfitList(String targetId, String targetType, ActionCallbackListener<List<DetailIncomeBean>> callback) {
        Call<ApiResponse<List<DetailIncomeBean>>> call = api.myProfitList(targetId, targetType);
        enqueue(call, callback);
        return call;
    }

    /**
     * Requires a stored login because signValue and name are sent; logged out, it returns null
     * with no callback.
     */
    public Call<?> listBossCard(ActionCallbackListener<List<BossCardBean>> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean == null) {
            return null;
        }
        Call<ApiResponse<List<BossCardBean>>> call = api.qCodeList(loginInfoBean.signValue, loginInfoBean.name);
        enqueue(call, callback);
        return call;
    }

    /**
     * Takes no login check and sends only the title and url.
     */
    public Call<?> addBossCard(String title, String url, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.addBossCard(title, url);
        enqueue(call, callback);
        return call;
    }

    public Call<?> deleteBossCard(String id, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.deleteBossCard(id);
        enqueue(call, callback);
        return call;
    }

    /**
     * Pages come from the caller, and the search term is passed as name.
     */
    public Call<?> searchGoods(String name, int page, int rows, ActionCallbackListener<SearchGoodBean> callback) {
        Call<ApiResponse<SearchGoodBean>> call = api.searchGoods(name, page, rows);
        enqueue(call, callback);
        return call;
    }

    public Call<?> addFeedBack(String problem, String phone, String email, ActionCallbackListener<Void> callback) {
        // The arguments are reordered: the call receives email, then phone, then problem, the
        // reverse of this method's parameter order.
        Call<ApiResponse<Void>> call = api.addFeedback(email, phone, problem);
        enqueue(call, callback);
        return call;
    }

    public Call<?> shopcartDownOrder(String proIds, String nums,
                                     String receiverName, String receiverMobile,
                                     String receiverAddress, String receiverAddressDetailed,
                                     String skuIds, String buyerMessage,
                                     ActionCallbackListener<OrderRetBean> callback){

        // Multiple products are carried in single strings (proIds, nums, skuIds) built by the
        // caller; unlike createOrder, no login is required here.
        Call<ApiResponse<OrderRetBean>> call = api.shopCartDownOrder(proIds, nums, receiverName, receiverMobile, receiverAddress, receiverAddressDetailed, skuIds, buyerMessage);
        enqueue(call, callback);
        return call;
    }

    public Call<?> currentTimePurchase(ActionCallbackListener<TimePurchaseTimeSection> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Sends the user's signValue and name; logged out, the else branch returns null with
            // no callback.
            Call<ApiResponse<TimePurchaseTimeSection>> call = api.timePurchase(loginInfoBean.signValue, loginInfoBean.name);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> listTimePurchase(ActionCallbackListener<List<TimePurchaseTimeSection>> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Same credentials as currentTimePurchase, but delivers a list of time sections
            // instead of one.
            Call<ApiResponse<List<TimePurchaseTimeSection>>> call = api.timePurchaseListTime(loginInfoBean.signValue, loginInfoBean.name);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> listTimePurchaseProduct(int page, int rows, String date, String time, ActionCallbackListener<TimePurchaseProductList> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // page and rows become strings by concatenation, so page 2 and rows 20 are sent as "2"
            // and "20". Argument order also changes: time comes before page and rows, and date
            // comes last.
            Call<ApiResponse<TimePurchaseProductList>> call = api.timePurchaseListByDateTime(loginInfoBean.signValue, loginInfoBean.name, time, page + "", rows + "", date);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    /**
     * Sets the quantity of a cart entry to num.
     */
    public Call<?> modifyOrderCartGoodNum(String id, int num, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.editOrderCartNum(id, num);
        enqueue(call, callback);
        return call;
    }

    /**
     * Removes one cart entry by its id.
     */
    public Call<?> deleteOrderCart(String id, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = api.deleteOrderCart(id);
        enqueue(call, callback);
        return call;
    }

    public Call<?> getMyShop(ActionCallbackListener<ShopRetBean> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Sends signValue and name, so the shop returned is the one tied to the stored login.
            Call<ApiResponse<ShopRetBean>> call = api.getShop(loginInfoBean.signValue, loginInfoBean.name);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> getNewOnLine(int page, int rows, ActionCallbackListener<SearchGoodBean> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // The login check only gates the request; page and rows are sent without credentials.
            Call<ApiResponse<SearchGoodBean>> call = api.getNewOnLine(page, rows);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> getSelfSupport(int page, int rows, ActionCallbackListener<SearchGoodBean> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Same pattern as getNewOnLine: the request needs a stored login but sends only page
            // and rows.
            Call<ApiResponse<SearchGoodBean>> call = api.selfSupport(page, rows);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> getGroupBuyList(int pageNum, int pageSize, ActionCallbackListener<GroupBuyRetBean> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Gated on login but sends only pageNum and pageSize.
            Call<ApiResponse<GroupBuyRetBean>> call = api.listAllGroupBuy(pageNum, pageSize);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> searchGroupBuyList(int pageNum, int pageSize, int code, int type, int typeOrder, String searchKey, ActionCallbackListener<GroupBuyRetBean> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Forwards code, type, typeOrder and searchKey with paging; searchKey is passed as
            // given, including null.
            Call<ApiResponse<GroupBuyRetBean>> call = api.listGroupBuy(pageNum, pageSize, code, type, typeOrder, searchKey);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> getGroupBuyDetail(String id, ActionCallbackListener<GroupBuyDetailRetBean> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            Call<ApiResponse<GroupBuyDetailRetBean>> call = api.groupBuyDetail(id);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> getGroupBuySearch(int type, ActionCallbackListener<List<SearchItemBean>> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            Call<ApiResponse<List<SearchItemBean>>> call = null;
            // Type 0 fetches the user's search history; any other value, such as 1 or -1, fetches
            // hot searches. Both branches send signValue and name.
            if(type == 0) {
                call = api.getSearchHistory(loginInfoBean.signValue, loginInfoBean.name);
            } else {
                call = api.getHotSearch(loginInfoBean.signValue, loginInfoBean.name);
            }
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> delRecentSearch(ActionCallbackListener<Void> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Sends signValue and name so the server can identify whose recent searches to delete.
            Call<ApiResponse<Void>> call = api.delRecentSearch(loginInfoBean.signValue, loginInfoBean.name);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    /**
     * Logged out, this returns null without a callback. The annotations on the parameters are
     * carried over from the api interface and do not change this method's behaviour.
     */
    public Call<?> makeGroupBuyOrder(@Field("productId") String productId, @Field("skuId") String skuId
            , @Field("num") String num, @Field("groupOrder") String groupOrder,
                                     @Field("shippingId") String shippingId, @Field("groupOrderId") String groupOrderId
            , ActionCallbackListener<OrderRetBean> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            Call<ApiResponse<OrderRetBean>> call = null;
            call = api.makeGroupBuyOrder(productId, skuId, num, shippingId, groupOrderId);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> groupBuyOrderList(int pageNum, int pageSize, int status, ActionCallbackListener<GroupBuyOrderListRetBean> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Paging and status come from the caller and are sent without credentials.
            Call<ApiResponse<GroupBuyOrderListRetBean>> call = api.groupBuyOrderList(pageNum, pageSize, status);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> getDynamicList(int pageNum, int rows, ActionCallbackListener<ItemDynamicListBean> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Gated on login; pageNum and rows are forwarded unchanged.
            Call<ApiResponse<ItemDynamicListBean>> call = api.getDynamicList(pageNum, rows);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> publishDynamic(String content, String images, String video, ActionCallbackListener<Void> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // images and video are single strings supplied by the caller and forwarded unchanged
            // to api.AddDynamic.
            Call<ApiResponse<Void>> call = api.AddDynamic(content, images, video);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> raiseDynamic(String id, ActionCallbackListener<Void> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Sends only the post id; login is checked but not sent.
            Call<ApiResponse<Void>> call = api.raiseDynamic(id);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> deleteDynamic(String id, ActionCallbackListener<Void> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Same gate as raiseDynamic, with only the post id sent to api.deleteDynamic.
            Call<ApiResponse<Void>> call = api.deleteDynamic(id);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> deleteComment(String id, ActionCallbackListener<Void> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Takes a comment id, not a post id.
            Call<ApiResponse<Void>> call = api.deleteComment(id);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> listComments(String id, ActionCallbackListener<List<DynamicCommentBean>> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Takes the post id and delivers its comments as a list.
            Call<ApiResponse<List<DynamicCommentBean>>> call = api.commentList(id);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> commentDynamic(String fatherId, String content, String articleId, ActionCallbackListener<Void> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // fatherId, content and articleId are forwarded in the same order as this method's
            // parameters.
            Call<ApiResponse<Void>> call = api.commentDynamic(fatherId, content, articleId);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    /**
     * This returns a list of DetailIncomeBean for a targetId and targetType, the same result type as
     * myProfitList.
     */
    public  Call<?> getMyListCash(String targetId, String targetType, ActionCallbackListener<List<DetailIncomeBean>> callback) {
        // Gated on login like the methods around it, though targetId and targetType, not
        // credentials, are what is sent.
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            Call<ApiResponse<List<DetailIncomeBean>>> call = api.listCash(targetId, targetType);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> makeCash(String targetId, String targetType, String money, ActionCallbackListener<Void> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // The amount is passed as the string given, so any formatting or range check is left
            // to the caller or the server.
            Call<ApiResponse<Void>> call = api.makeCash(targetId, targetType, money);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> saveAuthInfo(String idCardName, String idNum, String issuingAuthority, String liveImage, String bankName, String tradeNo, String expiryDate, String nation, String sex, String cardNum, String mobile, String cardType, String idImage, String password, ActionCallbackListener<Void> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // All fourteen fields are forwarded in the same order as this method's parameters,
            // with no credentials added.
            Call<ApiResponse<Void>> call = api.saveUserInfo(idCardName, idNum, issuingAuthority, liveImage, bankName, tradeNo, expiryDate, nation, sex, cardNum, mobile, cardType, idImage, password);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> collect(String targetId, String bizType, ActionCallbackListener<CollectStateBean> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Delivers a CollectStateBean, the same type isCollect returns, so both can update the
            // same view state.
            Call<ApiResponse<CollectStateBean>> call = api.collect(targetId, bizType);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> collectCancel(String collectId, ActionCallbackListener<Void> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Takes the collect id, not the target id that collect and isCollect use.
            Call<ApiResponse<Void>> call = api.cancelCollect(collectId);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> isCollect(String targetId, String bizType, ActionCallbackListener<CollectStateBean> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Only queries the state; unlike collect, it changes nothing on the server.
            Call<ApiResponse<CollectStateBean>> call = api.isCollect(targetId, bizType);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> collectList(String bizType, int page, int rows, ActionCallbackListener<CollectBean> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // Filters by bizType and pages with page and rows from the caller.
            Call<ApiResponse<CollectBean>> call = api.listCollect(bizType, page, rows);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> shopModifyImage(int type, String url, ActionCallbackListener<Void> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            Call<ApiResponse<Void>> call = null;
            // Type 0 updates the shop background; any other value updates the logo. For example,
            // type 1 sends url to api.updateLogo_app.
            if(type == 0) {
                call = api.updateBackground_app(url);
            } else {
                call = api.updateLogo_app(url);
            }
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> shopEdit(String id, String shopName, String shopNotices, String lat, String lng, ActionCallbackListener<Void> callback) {
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            // lat and lng are strings passed through unchanged, with no parsing or range check
            // here.
            Call<ApiResponse<Void>> call = api.shopEdit(id, shopName, shopNotices, lat, lng);
            enqueue(call, callback);
            return call;
        } else {
            return null;
        }
    }

    public Call<?> shopDetail(String shopId, int pageNum, int rows, ActionCallbackListener<ShopDetailBean> callback) {
        Call<ApiResponse<ShopDetailBean>> call = null;
        // Unlike the if/else pattern above, call stays null when logged out, and that null is
        // returned with no callback.
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        if(loginInfoBean != null) {
            call = api.topList_app(shopId, pageNum, rows);
            enqueue(call, callback);
        }
        return call;
    }

    public Call<?> remind(String productId, String productTitle, boolean status, ActionCallbackListener<Void> callback) {
        Call<ApiResponse<Void>> call = null;
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        // Logged out, neither request is built, so the method returns the initial null and the
        // callback is never invoked.
        if(loginInfoBean != null) {
            // When status is true the reminder is saved with productTitle. When it is false the
            // reminder for productId is cancelled, and productTitle is not sent.
            if(status) {
                call = api.saveRemind(productId, productTitle);
            } else {
                call = api.cancelRemind(productId);
            }
            enqueue(call, callback);
        }
        return call;
    }

    public Call<?> userArticleList(int pageNum, int pageSize, String id, ActionCallbackListener<UserDynamicRetBean> callback) {
        Call<ApiResponse<UserDynamicRetBean>> call = null;
        LoginInfoBean loginInfoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        // Same pattern as shopDetail: logged out, the initial null is returned with no callback.
        if(loginInfoBean != null) {
            call = api.userArticleList(pageNum, pageSize, id);
            enqueue(call, callback);
        }
        return call;
    }
}
