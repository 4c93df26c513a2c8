/*
 * Holds one menu entry's title, picture address and id as strings, set through setters and read by
 * the menu grid adapter for each cell's title and icon; the outer class only namespaces the nested
 * bean.
 */
package cn.fentato.fctvw.model.bean;

/**
 * 菜单条目（首页菜单、生活服务）
 */
public class MenuBean {

    public static class MytestBean {
        private String Title;
        private String pic;
        private String id;

        public MytestBean() {
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
