/*
 * Builds a looping frame animation for a loading indicator, looking up numbered drawables by name
 * at runtime rather than through generated resource ids. ANIMA_STYLE_CIRCLE uses loading_circle_1
 * to 12, ANIMA_STYLE_CIRCLE_2 uses loading_1 to 12, and ANIMA_STYLE_CIRCLE_4 uses botton_load_1 to
 * 7; any other style value, ANIMA_STYLE_HORI included, adds no frames.
 */
package com.brisario.android.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

public class LoadingAnimation extends AnimationDrawable {

    /** 动画效果1. */
    public static final int ANIMA_STYLE_CIRCLE      = 1;

    /** 动画效果2. */
    public static final int ANIMA_STYLE_HORI        = 2;

    /** 动画效果3. */
    public static final int ANIMA_STYLE_CIRCLE_2    = 3;

    /** 动画效果4. */
    public static final int ANIMA_STYLE_CIRCLE_4    = 4;

    /**
     * Frame count for both circle styles, so their names run from suffix 1 to 12.
     */
    private static final int ANI_NUMBER_STYLE_CIRCLE = 12;// 12张图

    /**
     * Frame count for the ANIMA_STYLE_CIRCLE_4 branch below, which reads botton_load_1 to
     * botton_load_7.
     */
    private static final int ANI_NUMBER_STYLE_HORI = 7;// 7张图

    /**
     * 构建方法.
     * 
     * @param context
     *            上下文
     * @param style
     *            加载框样式
     */
    public LoadingAnimation(Context context, int style) {
        int drawableId;
        Drawable drawable;
        if (style == LoadingAnimation.ANIMA_STYLE_CIRCLE
                || style == LoadingAnimation.ANIMA_STYLE_CIRCLE_2) {
            for (int i = 0; i < ANI_NUMBER_STYLE_CIRCLE; i++) {
                if (style == LoadingAnimation.ANIMA_STYLE_CIRCLE_2) {
                    // getIdentifier returns 0 when no drawable has that name, and getDrawable(0)
                    // then throws Resources.NotFoundException, so every numbered frame must exist.
                    drawableId = context.getResources().getIdentifier("loading_" + (i + 1),
                            "drawable", context.getPackageName());
                } else {
                    drawableId = context.getResources().getIdentifier("loading_circle_" + (i + 1),
                            "drawable", context.getPackageName());
                }
                drawable = context.getResources().getDrawable(drawableId);
                // Each frame shows for 80 ms, so one 12-frame cycle takes 960 ms.
                this.addFrame(drawable, 80);
            }
        } else if (style == LoadingAnimation.ANIMA_STYLE_CIRCLE_4) {
            for (int i = 0; i < ANI_NUMBER_STYLE_HORI; i++) {
                drawableId = context.getResources().getIdentifier("botton_load_" + (i + 1),
                        "drawable", context.getPackageName());
                drawable = context.getResources().getDrawable(drawableId);
                // Seven frames at 100 ms each give a 700 ms cycle.
                this.addFrame(drawable, 100);
            }
        }
        // Not one-shot, so the frames repeat until the animation is stopped.
        this.setOneShot(false);

    }

}
