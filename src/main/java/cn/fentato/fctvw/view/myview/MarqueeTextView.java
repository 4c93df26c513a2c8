/*
 * A single-line TextView whose text scrolls as a marquee forever, even while another view holds
 * focus.
 */
package cn.fentato.fctvw.view.myview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行循环滚动，不需要获得焦点
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so views created from XML and from code behave the same. A
     * repeat limit of -1 means the marquee never stops.
     */
    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    //始终当作有焦点，跑马灯一直滚动
    @Override
    public boolean isFocused() {
        return true;
    }
}
