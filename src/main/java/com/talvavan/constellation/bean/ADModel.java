/*
 * Holds a nested ad payload as plain Java beans: an ADModel carries a list of ListBean entries,
 * and each ListBean carries its own list of MaterialBean entries, whose child list is left
 * untyped. No method does more than read or write one field, so the shape of the data is the only
 * contract. Callers walk from list to material to child. All three classes implement Serializable,
 * so a whole tree can be serialized as one value when every object it holds is serializable too.
 */
package com.talvavan.constellation.bean;

import java.io.Serializable;
import java.util.List;

public class ADModel implements Serializable {

    /**
     * Null until setList is called. getList returns the stored list itself, so changes made
     * through it show up in this model.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One entry of the top-level list, with width and height, an image URL, a title, a type number
     * and its own material list.
     */
    public static class ListBean implements Serializable {

        /**
         * Field names keep their underscores. A mapper that matches by field name fills them from
         * keys spelled the same way, so renaming a field changes which key fills it.
         */
        private String extend_info;
        private int    height;
        private String img_url;
        private String location;
        /**
         * Only stored here; nothing in this class orders entries by it.
         */
        private int    sort;
        private String title;
        private int    type;
        private int    width;
        /**
         * This is a list of MaterialBean objects, while MaterialBean has a String field that is
         * also named material; the two fields have different types.
         */
        private List<MaterialBean> material;

        public String getExtend_info() {
            return extend_info;
        }

        public void setExtend_info(String extend_info) {
            this.extend_info = extend_info;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public List<MaterialBean> getMaterial() {
            return material;
        }

        public void setMaterial(List<MaterialBean> material) {
            this.material = material;
        }

        /**
         * One material item under a ListBean, carrying content, timing, layout and link fields
         * plus an untyped child list.
         */
        public static class MaterialBean implements Serializable {

            private String       content;
            private String       content_type;
            /**
             * Stored as an int, like start_time. No unit or check is applied here, so this class
             * does not keep end_time at or after start_time.
             */
            private int          end_time;
            private String       extend_info;
            private int          height;
            private String       img_url;
            private String       location;
            private String       material;
            /**
             * Kept as plain text; nothing here links it to a ListBean object.
             */
            private String       parent;
            private int          sort;
            private int          start_time;
            private String       statistics;
            private String       title;
            /**
             * A String here, while ListBean.type is an int, so the two type fields cannot be
             * compared directly.
             */
            private String       type;
            private int          width;
            /**
             * The element type is unknown. Java serialization of this bean succeeds only when the
             * list and each element in it are serializable.
             */
            private List<?> child;

            /**
             * Returns the stored list as List<?>, so callers must cast the elements themselves.
             */
            public List<?> getChild() {
                return child;
            }

            public void setChild(List<?> child) {
                this.child = child;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent_type() {
                return content_type;
            }

            public void setContent_type(String content_type) {
                this.content_type = content_type;
            }

            public int getEnd_time() {
                return end_time;
            }

            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

            public String getExtend_info() {
                return extend_info;
            }

            public void setExtend_info(String extend_info) {
                this.extend_info = extend_info;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getMaterial() {
                return material;
            }

            public void setMaterial(String material) {
                this.material = material;
            }

            public String getParent() {
                return parent;
            }

            public void setParent(String parent) {
                this.parent = parent;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public int getStart_time() {
                return start_time;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public String getStatistics() {
                return statistics;
            }

            public void setStatistics(String statistics) {
                this.statistics = statistics;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }
    }
}
