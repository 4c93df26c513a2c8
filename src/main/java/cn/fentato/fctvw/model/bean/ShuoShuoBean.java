/*
 * Carries one post of the status feed: headimg, username, addTime, likes, examine, uid, itid, id,
 * content, typename and filetype as strings, plus a list of image addresses. The nested bean is a
 * plain setter-filled record with every field starting null. Several fields have setters only, so
 * they can be stored on it but not read back through it.
 */
package cn.fentato.fctvw.model.bean;

import java.util.List;

/**
 * 说说（朋友圈）条目
 */
public class ShuoShuoBean {

    public static class MytestBean {
        private String headimg;//头像
        private String username;
        private String addTime;
        private String likes;
        private String examine;
        private String uid;
        private String itid;
        private String id;
        private String content;
        private String typename;//类别名
        private String filetype;//1 图片
        /**
         * Starts null until setList runs, so readers must check it before iterating.
         */
        private List<String> list;//图片地址

        public MytestBean() {
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public void setExamine(String examine) {
            this.examine = examine;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setItid(String itid) {
            this.itid = itid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }
}
