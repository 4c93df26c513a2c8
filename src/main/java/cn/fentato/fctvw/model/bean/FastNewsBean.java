/*
 * Plain holder for one news-style entry with title, detail, time, picture address and id, all kept
 * as strings; the outer class only namespaces the nested bean.
 */
package cn.fentato.fctvw.model.bean;

/**
 * 新闻条目（新闻列表、新闻评论、视频评论共用）
 */
public class FastNewsBean {

    /**
     * Fields start null; the news list adapter passes title and time straight to setText, where a
     * null value shows as empty text.
     */
    public static class MytestBean {
        private String title;//标题（评论时为用户名）
        private String detail;//内容
        private String time;//时间
        private String pic;//图片
        private String id;

        public MytestBean() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
