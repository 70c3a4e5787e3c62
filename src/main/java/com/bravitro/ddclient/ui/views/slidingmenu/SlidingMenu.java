/*
 * FrameLayout with three stacked children: the menu container at the back, the activity's content
 * above it and a shadow strip on top. Its state is mMenuShowing plus two pixel sizes read from
 * dimension resources. Each change to them calls updateLayout, which sizes the menu to the width
 * minus the offset. When the menu shows, updateLayout also slides the content and shadow right by
 * that amount.
 */
package com.bravitro.ddclient.ui.views.slidingmenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在内容下面，打开时内容向旁边移开，只留下behindOffset宽的一条。
 * 没有手势和动画，只由showMenu/showContent切换。
 */
public class SlidingMenu extends FrameLayout {
    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final View mShadow;
    private int mBehindOffset;
    private int mShadowWidth;
    private boolean mMenuShowing;

    public SlidingMenu(Activity activity) {
        super(activity);
        mBehind = new FrameLayout(activity);
        // The menu starts hidden; INVISIBLE still lets it be measured and laid out.
        mBehind.setVisibility(View.INVISIBLE);
        mAbove = new FrameLayout(activity);
        mShadow = new View(activity);
        mShadow.setVisibility(View.GONE);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The order of addView sets the drawing order, with the shadow last and on top. The shadow
        // is 0 px wide until setShadowWidthRes is called.
        addView(mShadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    /**
     * 菜单只在左边（LEFT = 0）
     */
    public void setMode(int mode) {
    }

    /**
     * 没有滑动手势（只支持TOUCHMODE_NONE = 2），菜单只由showMenu打开
     */
    public void setTouchModeAbove(int mode) {
    }

    public void setShadowWidthRes(int res) {
        mShadowWidth = getResources().getDimensionPixelSize(res);
        updateLayout();
    }

    public void setShadowDrawable(int res) {
        mShadow.setBackgroundResource(res);
    }

    /**
     * 菜单打开时内容露出的宽度
     */
    public void setBehindOffsetRes(int res) {
        mBehindOffset = getResources().getDimensionPixelSize(res);
        updateLayout();
    }

    /**
     * 菜单打开和关闭没有动画，所以没有渐变
     */
    public void setFadeDegree(float degree) {
    }

    /**
     * 把Activity的内容放到菜单上面（只有SLIDING_CONTENT = 1），Activity的findViewById也能找到菜单里的控件
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // Moves the first child of android.R.id.content, which is the view set by setContentView,
        // into mAbove, and puts this layout in its place. setContentView must therefore run first.
        // slideStyle is ignored.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        mAbove.addView(content);
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        // Replaces any earlier menu; inflating with attach set to true adds the layout to mBehind.
        mBehind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, true);
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        mMenuShowing = true;
        updateLayout();
    }

    public void showContent() {
        mMenuShowing = false;
        updateLayout();
    }

    private void updateLayout() {
        // getWidth is 0 before the first layout, so the screen width is used until then.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Example: with a width of 1080 px and an offset of 200 px, shift is 880. The content
        // moves 880 px right, so 200 px of it stays in view beside an 880 px wide menu.
        int shift = mMenuShowing ? width - mBehindOffset : 0;

        LayoutParams behindParams = (LayoutParams) mBehind.getLayoutParams();
        behindParams.width = width - mBehindOffset;
        mBehind.setLayoutParams(behindParams);
        mBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);

        // Only the translation changes, so the content keeps its size and its part past the right
        // edge is off screen.
        mAbove.setTranslationX(shift);

        LayoutParams shadowParams = (LayoutParams) mShadow.getLayoutParams();
        shadowParams.width = mShadowWidth;
        mShadow.setLayoutParams(shadowParams);
        // The shadow sits just left of the moved content. With shift 880 and a 20 px width, it
        // spans x = 860 to 880.
        mShadow.setTranslationX(shift - mShadowWidth);
        mShadow.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
    }
}
