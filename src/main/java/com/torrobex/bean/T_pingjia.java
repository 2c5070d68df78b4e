/*
 * Holds one rating record as twelve String fields, each with a plain getter and setter and no
 * other logic. Setters store values unchanged, and getters return null for anything never set.
 * There is no toString override, so printing an instance gives Object's default form rather than
 * the field values.
 */
package com.torrobex.bean;

/**
 *
  * @ClassName: T_pingjia
  * @Description: T_pingjia
 */
public class T_pingjia  {
    private String pingjia_id;					// 评价id
    private String user_id;						// 用户id
    private String jiayouzhan_id;				// 加油站id
    private String pingjia_date;				// 评价时间
    private String content;						// 评价内容
    /**
     * Star level kept as text, so a numeric comparison needs parsing first; no range is enforced.
     */
    private String xingji;						// 星级
    private String login_name;					// 用户登录名
    private String order_code;					// 订单号
    /**
     * Only stored here; nothing in this type links a record to another record.
     */
    private String parent_id;					// 父id
    /**
     * Code kept as a String, so test it with "2".equals(getState()) rather than ==.
     */
    private String state;						// 状态(1=客户2=客服)
    private String huifu;						// 回复信息
    private String huifu_date;					// 回复时间

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHuifu() {
        return huifu;
    }

    public void setHuifu(String huifu) {
        this.huifu = huifu;
    }

    public String getHuifu_date() {
        return huifu_date;
    }

    public void setHuifu_date(String huifu_date) {
        this.huifu_date = huifu_date;
    }

    public String getPingjia_id() {
        return pingjia_id;
    }
    /**
     * The parameter name differs from the field, so the unqualified assignment reaches the field
     * without this.
     */
    public void setPingjia_id(String pingjiaId) {
        pingjia_id = pingjiaId;
    }
    public String getUser_id() {
        return user_id;
    }
    public void setUser_id(String userId) {
        user_id = userId;
    }
    public String getJiayouzhan_id() {
        return jiayouzhan_id;
    }
    public void setJiayouzhan_id(String jiayouzhanId) {
        jiayouzhan_id = jiayouzhanId;
    }
    public String getPingjia_date() {
        return pingjia_date;
    }
    public void setPingjia_date(String pingjiaDate) {
        pingjia_date = pingjiaDate;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getXingji() {
        return xingji;
    }
    public void setXingji(String xingji) {
        this.xingji = xingji;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }
}
