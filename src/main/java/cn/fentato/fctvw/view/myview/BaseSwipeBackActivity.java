/*
 * Closes any screen that extends this class when the user swipes right from the left edge. It
 * watches every touch in dispatchTouchEvent, before child views see it.
 */
package cn.fentato.fctvw.view.myview;

import android.view.MotionEvent;

import cn.fentato.fctvw.model.util.SysUtils;
import cn.fentato.fctvw.view.activity.BaseActivity;

/**
 * 可右滑返回的页面：从屏幕左边缘向右滑动足够距离即关闭
 */
public class BaseSwipeBackActivity extends BaseActivity {

    /**
     * Where the current gesture started: recorded on ACTION_DOWN and compared on ACTION_UP.
     */
    private float downX, downY;
    private boolean fromEdge;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                fromEdge = downX < SysUtils.Dp2Px(this, 30);//左边缘 30dp 内按下
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                //向右滑过 100dp 且以水平为主
                if (fromEdge && dx > SysUtils.Dp2Px(this, 100) && dx > dy * 2) {
                    fromEdge = false;
                    finish();
                    // The closing up event is consumed, so views under the finger never receive
                    // it. Every other event goes on to super.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
