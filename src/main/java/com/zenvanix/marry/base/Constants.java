/*
 * Holds app-wide constants. Each endpoint URL is formed by appending a path to the private
 * base_url. There are also display strings, an app identifier, a numeric code, and a few mutable
 * static fields shared by the whole process. Because base_url and the paths are constant
 * expressions, every final String here is a compile-time constant that other classes embed.
 * Changing one therefore means rebuilding the code that uses it.
 */
package com.zenvanix.marry.base;

public class Constants {


    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Ends with a slash, so each path below is appended without a leading one. Every URL changes
     * with this one value.
     */
    private static final String base_url = "https://app-backend.example/";
    public static final String brandModelList = base_url + "api/goods/brandModelList";
    public static final String codeLogin = base_url + "api/login/codeLogin";
    public static final String delCar = base_url + "api/goods/DelCar";
    public static final String carlist = base_url + "api/goods/carList";
    public static final String cartAdd = base_url + "api/cart/cartAdd";
    public static final String addcar = base_url + "api/goods/addcar";
    public static final String sure_order_info = base_url + "api/order/settlementC";
    public static final String editCar = base_url + "api/goods/editcar";
    /**
     * getCityDis and cityOrArea build exactly the same URL.
     */
    public static final String getCityDis = base_url + "api/index/GetCityDis";
    public static final String history = base_url + "api/index/browseHistoryList";
    public static final String getCityIdWithCity = base_url + "api/index/searchCity";
    public static final String xiugaiTeam = base_url + "api/goods/editCarTeam";
    /**
     * Built from the same path as color_list, so both fields yield an identical URL.
     */
    public static final String hcColorlist = base_url + "api/goods/carColorList";
    public static final String system_phone = base_url + "api/personal/systemPhone";
    public static final String sure_order_submit = base_url + "api/order/addOrder";
    public static final String orderDetail = base_url + "api/order/OrderDetail";
    public static final String carDetail = base_url + "api/goods/carDetailOther";
    public static final String idcarRenZheng = base_url + "api/personal/realNameIdentification";
    public static final String addCarTeam = base_url + "api/goods/addCarTeam";
    public static final String create_bzj_order = base_url + "api/personal/bondOrder";
    public static final String userInfo = base_url + "api/personal/userInfo";
    public static final String zxhcStr = base_url + "api/index/DemandCar";
    public static final String orderList = base_url + "api/order/ordersList";
    public static final String querylog = base_url + "api/Keywords/lists";
    /**
     * brandlist and pinpaiList build exactly the same URL.
     */
    public static final String brandlist = base_url + "api/goods/brandList";
    public static final String sendCode = base_url + "api/login/sendSmsCode";
    public static final String detail_pinglun = base_url + "api/goods/commentList";
    /**
     * Not final, so any class can overwrite orderNum and payType. Both start empty and keep their
     * values only while the app process lives.
     */
    public static String orderNum = "";
    public static String payType = "";
    public static final String headImage = base_url + "api/personal/headImg";
    public static final String pwdLogin = base_url + "api/login/passwordLogin";
    public static final String homeBanner = base_url + "api/index/bannerList";
    public static final String register = base_url + "api/login/register";
    public static final String balanceLog = base_url + "api/driver/BalanceLog";
    public static final String carGoodList = base_url + "api/cart/cartList";
    public static final String carGoodsDel = base_url + "api/cart/cartDel";
    public static final String color_list = base_url + "api/goods/carColorList";
    public static final String alipayApi = base_url + "api/alipay/zfb_pay";
    public static final String imageFile = base_url + "api/Osssave/uploadFiles";
    public static final String wxpayApi = base_url + "api/wxpay/wx_pay";
    public static final String myBankList = base_url + "api/bank/myBankList";
    public static final String bzjMoneyList = base_url + "api/driver/BondList";
    public static final String tuikuan_api = base_url + "api/alirefund/zfb_refund";
    public static final String delOrder = base_url + "api/order/delOrder";
    public static final String my_shoucang_list = base_url + "api/personal/myCollectList";
    public static final String tixianapi = base_url + "api/driver/upWithdrawal";
    public static final String editBankInfo = base_url + "api/bank/bankUpdateAdd";
    public static final String cityOrArea = base_url + "api/index/GetCityDis";
    public static final String collectAddCancel = base_url + "api/personal/collectAddCancel";
    public static final String pingjiaMethod = base_url + "api/order/commentAdd";
    public static final String message = base_url + "api/index/message";
    public static final String helpInfo = base_url + "api/personal/helpList";
    public static final String pinpaiList = base_url + "api/goods/brandList";
    public static final String jisaun_price = base_url + "api/cart/countPrice";
    /**
     * Plain display strings sit among the URLs. money is a currency sign meant to prefix amounts.
     */
    public static final String kefu_title = "客服";
    public static final String money = "¥";
    public static final String version = base_url + "api/personal/version";


    /**
     * Numeric code the name marks as success. Like the strings, it is a compile-time constant
     * embedded where it is used.
     */
    public static final int success_code = 10000;

    /**
     * Mutable and shared by every class in the process. It starts false and returns to false only
     * when something assigns it or the process restarts.
     */
    public static boolean isJumpToDetail = false;

}
