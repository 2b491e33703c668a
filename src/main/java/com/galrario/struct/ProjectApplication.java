/*
 * Holds app-wide state in public static fields that other code reads and writes directly. onCreate
 * runs when the process starts and fills in the context, the Save instance, the image loader, the
 * screen size, the OS release, the device id and the app version. Fields read before it finishes
 * keep their defaults. The storage paths are built when the class loads, each nested under the one
 * before. The location and community fields are not set here and stay null or zero until other
 * code assigns them.
 */
package com.galrario.struct;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyvevel.yilinli.utils.Save;
import com.galrario.struct.image.ImageLoader;
import com.galrario.struct.task.TaskManager;

public class ProjectApplication extends Application {

    public static Context mContext;
    public static TaskManager taskManager = null;

    public static ImageLoader imageLoader = null;
    /**
     * 屏幕高度
     */
    public static int SCREEN_HEIGHT;
    /**
     * 屏幕宽度
     */
    public static int SCREEN_WIDTH;

    /**
     * Resolved once at class load from the external storage root, so CACHE_DIR and DIR_CACHE_IMG
     * below inherit whatever root existed then.
     */
    public static final String DIR_PROJECT = Environment
            .getExternalStorageDirectory().toString() + "/yilinli/";


    public static final String CACHE_DIR = DIR_PROJECT + "cache/";

    public static final String DIR_CACHE_IMG = CACHE_DIR + "img/";

    public static String osVersion;

    public static String imei;

    public static String appversion;

    public static String villageName;//小区名

    public static String villageId;//小区ID

    public static String cityName;//城市名称

    public static String provinceLBS;//省

    public static String cityLBS;//市

    public static String countyLBS;//区

    public static String addressLBS;//地址

    public static double mlatitude;//纬度

    public static double mlontitude;//经度

    public static String ownerId = "000cdc535ef545989d339d8a66815272";

    public static String push_token;

    public static boolean isnight = false;

    public static boolean isShopOrder = false;

    public static Save save;
    @Override
    public void onCreate() {
        super.onCreate();
        // The application context outlives activities, so keeping it in a static field does not
        // hold on to any Activity.
        mContext = getApplicationContext();

        save=new Save();

        imageLoader = new ImageLoader();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        wm.getDefaultDisplay().getMetrics(dm);
        // Sizes are in pixels, taken from the default display as it is oriented at startup.
        ProjectApplication.SCREEN_HEIGHT = dm.heightPixels;
        ProjectApplication.SCREEN_WIDTH = dm.widthPixels;

        ProjectApplication.osVersion = android.os.Build.VERSION.RELEASE;

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        ProjectApplication.imei =telephonyManager.getDeviceId();

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        // If the package lookup throws NameNotFoundException, appversion stays null and startup
        // carries on.
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            ProjectApplication.appversion=info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


}
