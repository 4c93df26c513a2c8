/*
 * Builds every backend endpoint address at class load by prefixing a path to HOST, which comes
 * from the fctvw.host system property or the built-in default. Because the fields are static
 * finals computed once, setting the property after the class loads has no effect. Addresses ending
 * in a query name such as nid= or uname= expect the caller to append the value, and the news list
 * addresses differ only in their type number, from 1 to 10.
 */
package cn.fentato.fctvw.model.util;

/**
 * 后台接口地址。主机取自系统属性 fctvw.host；每个地址止于调用者拼接参数之处。
 */
public class PortUtils {
    /**
     * The value must end in a slash: each path below is appended directly, so a host lacking one
     * would run straight into the api segment.
     */
    public static final String HOST = System.getProperty("fctvw.host", "http://wx.tvstation.example/");

    //欢迎页图片
    public static final String LOAD_IMG = HOST + "api/loadimg.ashx";
    //广告
    public static final String NEWS_READ_ADD = HOST + "api/ad.ashx";

    //新闻分类列表
    public static final String PIC_NEWS = HOST + "api/news.ashx?type=1";
    public static final String JINRIFC = HOST + "api/news.ashx?type=2";
    public static final String SHIZHENG = HOST + "api/news.ashx?type=3";
    public static final String SHIZAI = HOST + "api/news.ashx?type=4";
    public static final String YOUZAI = HOST + "api/news.ashx?type=5";
    public static final String JIANKANG = HOST + "api/news.ashx?type=6";
    public static final String QICHE = HOST + "api/news.ashx?type=7";
    public static final String GONGYI = HOST + "api/news.ashx?type=8";
    public static final String LINSHI = HOST + "api/news.ashx?type=9";
    public static final String TOUTIAO = HOST + "api/news.ashx?type=10";

    //新闻内容、评论
    public static final String NEWS_INFO = HOST + "api/newsinfo.ashx?nid=";
    public static final String GET_NEWS_COUNTS = HOST + "api/newscomments.ashx?nid=";
    public static final String PINGLU_NEWS = HOST + "api/addnewscomment.ashx?uname=";

    //用户
    public static final String LOGIN = HOST + "api/login.ashx?uname=";
    /**
     * Ends with a bare question mark, so callers append the whole query string themselves.
     */
    public static final String REGISTER = HOST + "api/register.ashx?";
    public static final String GET_USER_INFO = HOST + "api/userinfo.ashx?uname=";
    /**
     * Starts with newname= rather than uname=, so the new name is the first value the caller
     * appends.
     */
    public static final String RE_USER_INFO = HOST + "api/rename.ashx?newname=";
    public static final String RE_USER_PSD = HOST + "api/repsd.ashx?uname=";

    //菜单
    public static final String SHOUYE = HOST + "api/menu.ashx?type=shouye";
    public static final String SHENGHUO = HOST + "api/menu.ashx?type=shenghuo";

    //直播
    public static final String ZHIBO = HOST + "api/channels.ashx";
    public static final String LIVE_INFO = HOST + "api/channel.ashx?id=";

    //点播
    public static final String FENLEI = HOST + "api/videosorts.ashx";
    public static final String ZONGYI = HOST + "api/videolist.ashx?sortid=";
    public static final String GET_DIANBO = HOST + "api/video.ashx?id=";
    public static final String GET_VIDEO_TYPE = HOST + "api/videosort.ashx?sortid=";
    public static final String TUIJIAN = HOST + "api/tuijian.ashx";
    public static final String GET_VIDEO_PING = HOST + "api/videocomments.ashx?vid=";
    public static final String PINGLUN_VIDEO = HOST + "api/addvideocomment.ashx?uname=";

    //说说
    public static final String GET_TYPE_INFO = HOST + "api/shuoshuo.ashx?type=";
    public static final String MY_SHUOSHUO = HOST + "api/myshuoshuo.ashx?uname=";
    public static final String FABU_SHUOSHUO = HOST + "api/addshuoshuo.ashx";
}
