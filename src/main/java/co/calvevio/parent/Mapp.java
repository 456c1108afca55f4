/*
 * Sets up app-wide services each time an app process starts. It installs a crash screen,
 * configures the shared image loader and the map SDK, and then, only in the main process,
 * registers chat UI customisations and starts the messaging SDK. onCreate fixes the order of these
 * steps. The helper methods share no fields and each works only on library singletons or static
 * registries.
 */
package co.calvevio.parent;

import android.support.multidex.MultiDexApplication;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import co.calvevio.parent.openim.IMManager;
import co.calvevio.parent.openim.view.CustomChattingOperation;
import co.calvevio.parent.openim.view.CustomChattingPageUI;
import co.calvevio.parent.openim.view.CustomConfig;
import co.calvevio.parent.openim.view.CustomConversationListOperation;
import co.calvevio.parent.openim.view.CustomConversationListUI;
import co.calvevio.parent.openim.view.OpenIMNotificationHelper;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.c;
import com.alibaba.wxlib.util.SysUtil;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Mapp extends MultiDexApplication{

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed before the other setup calls so the crash handler is already in place while
        // they run; the next line makes its crash screen show error details.
        CustomActivityOnCrash.install(this);
        CustomActivityOnCrash.setShowErrorDetails(true);
        initImageLoader();
        initBaiduMap();
        initOpenIm();
    }

    private void initBaiduMap() {

        /***
         * 初始化百度地图sdk
         */
        SDKInitializer.initialize(this);
    }

    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(3);
        // Keeps only one decoded size of each image in the memory cache instead of several.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI rather than the URI itself.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 100 * 1024 * 1024 = 104,857,600 bytes of disk cache.
        config.diskCacheSize(100 * 1024 * 1024); // 100 Mb
        // LIFO means the most recently queued display task runs first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // The loader singleton has to be initialised before any other code asks it to display an
        // image.
        ImageLoader.getInstance().init(config.build());
    }
    private void initOpenIm() {
        // The application is handed to SysUtil before the process checks below, which also take
        // this context.
        SysUtil.setApplication(this);

        // OpenIM 只在主进程初始化，TCMS 服务进程跳过
        if(SysUtil.isTCMSServiceProcess(this)) {
            return;
        }

        // Application.onCreate runs in every process of the app, so a process that is neither the
        // TCMS service nor the main process also ends here without any messaging setup.
        if(SysUtil.isMainProcess(this)) {
            // Customisations are bound before IMManager.init, so they are already registered when
            // the SDK starts.
            initCustomOpenIM();
            //初始化sdk
            IMManager.getInstance().init(this);
            c.a(false);
        }
    }
    private void initCustomOpenIM() {
        // Six bindings, each pairing one SDK pointcut with the class that supplies its custom
        // behaviour: chat page UI and operations, conversation list UI and operations,
        // notifications, and the global SDK config.
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, CustomChattingPageUI.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, CustomChattingOperation.class);
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, CustomConversationListUI.class);
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, CustomConversationListOperation.class);
        AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, OpenIMNotificationHelper.class);
        AdviceBinder.bindAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, CustomConfig.class);

    }

}
