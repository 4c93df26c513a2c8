package cn.fentato.fctvw;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享完成之后的回调页面
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
