/*
 * App-wide constants shared by the screens: base locations for the JSON API, images, shop, points,
 * vouchers, app updates and bank payment pages. It also holds the status code that response
 * handlers compare against. Request paths such as "/public/comment.json" are appended to URL.
 */
package com.cyvevel.yilinli;

public class Common {


    public static final Boolean IsDebug = true;

   public final static String URL = "http://appapi.shop.example:8095/api/api";

   public final static String URL_IMG = "http://img-cn.shop.example/";

     public final static String SERVER_URL = "http://appapi.shop.example:8095/api/apibase";

    public final static String SHOP_URL = "http://203.0.113.185:8098/weixin/mobile/shop/list?";
    public final static String POINT_URL = "http://weixin.shop.example/weixin/mobile/profile/rule";
    public final static String POINT_VOUVHERS = "http://weixin-cn.shop.example/weixin/mobile/profile/myVouvhers?memberId=";
   public final static String UPDATE_URL = "http://down.shop.example/dl/app.php/Down/user_android.html";
    public final static String JHBANK_URL = "http://weixin.shop.example:8095/api/api/ccb/payApp?";
    public final static String JHBANK_PAY_URL = "http://weixin.shop.example:8095";

    /**
     * Response handlers compare stateVO.code with this value. AddCommentActivity also passes it to
     * setResult when a type-0 comment is posted.
     */
    public static final int SUCCESS = 200;
}
