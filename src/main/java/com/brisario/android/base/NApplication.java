/*
 * Sets up GlobalUtils, NToast and the image loader when the app starts, and keeps a list of
 * activities registered through addActivity so they can be finished all at once or by class name.
 * The static instance is set in onCreate.
 */
package com.brisario.android.base;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.NToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NApplication extends Application {

    /**
     * Before onCreate runs, getInstance creates a separate object with its own empty activity
     * list.
     */
    private static NApplication instance;
    /**
     * Holds the registered activities; an entry leaves the list only when a later addActivity
     * finds it finishing.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    
    public static NApplication getInstance() {
        if (instance == null) {
            instance = new NApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GlobalUtils.init(this);
        NToast.init(this);
        // 初始化图片加载配置
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addActivity(Activity activity) {
        // Finished activities are dropped from the list here, so it holds only live ones.
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activityList.add(activity);
    }

    public void exit() {
        // Entries stay in the list after finish until the next addActivity prunes them.
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * 根据类名关闭Activity，一次关闭多个页面
     * @param classNameStrings,需要关闭的类名。注意：此处为String的数组，只能放数组！
     */
    public void closeActivityByClassName(String[] classNameStrings) {
        // A null or empty array does nothing, and a name with no live match is skipped.
        if (classNameStrings != null && classNameStrings.length > 0) {
            for (String className : classNameStrings) {
                Activity activity = getActivityByClassName(className);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
    
    /**
     * 根据class name获取对应的Activity
     * 遍历每个List<Activity. 拿到Activiy. 然后根据class name比较true的话 返回
     * @param className
     * @return
     */
    private Activity getActivityByClassName(String className) {
        Activity returnActivity = null;
        // The loop does not break, so with two live instances of one class the later-registered
        // one is returned.
        for (Activity activity : activityList) {
            Log.e("TTTT", " class names = " + activity.getClass().getName());
            // Compared with getClass().getName(), so callers must pass the fully qualified class
            // name.
            if (activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                returnActivity = activity;
            }
        }
        return returnActivity;
    }
    
    /**
     * 根据类名获取某个Activity
     * @param className
     * @return
     */
    public Activity getTopActivity(String className) {
        // Returns the most recently registered live instance of that class, or null when there is
        // none.
        return getActivityByClassName(className);
    }

}
