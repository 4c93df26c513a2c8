/*
 * Record of one on-demand video holding name, picture address and id as strings; the video grid
 * adapter reads the name and picture for each cell, and the id is left for whoever opens the
 * video.
 */
package cn.fentato.fctvw.model.bean;

/**
 * 点播视频条目
 */
public class VideoBean {

    public static class Table1Bean {
        private String name;
        private String pic;
        private String id;

        public Table1Bean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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
