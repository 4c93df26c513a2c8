/*
 * Either delegates to the platform's plain short toast or builds a vertical layout in code and
 * shows it as a centred custom toast.
 */
package cn.fentato.fctvw.model.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示框：imageRes 不为 0 时在文字上方显示图片
 */
public class ToastUtil {

    public static void ToastWithImage(Context context, int imageRes, String text) {
        if (imageRes == 0) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }
        // 12 dp converted to pixels, used as equal padding on all four sides.
        int pad = SysUtils.Dp2Px(context, 12);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        // ARGB colour: alpha 0xCC, roughly 80 percent opaque black behind the image and text.
        layout.setBackgroundColor(0xCC000000);
        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        layout.addView(image);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        layout.addView(textView);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Zero offsets with centre gravity place the toast in the middle of the screen instead of
        // its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
