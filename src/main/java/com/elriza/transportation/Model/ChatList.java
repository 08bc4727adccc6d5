/*
 * Holds one chat message as six plain strings: status, text, sender id, sender name, sender image
 * and date. Values are stored and returned exactly as given, with no parsing or checks, and
 * setters can replace any of them after construction.
 */
package com.elriza.transportation.Model;

public class ChatList {
    String msg_status,message,msg_user_id,msg_user_name,msg_user_img,msg_date;

    /**
     * Arguments are assigned in declaration order and all six are Strings, so passing the id where
     * the name belongs compiles silently and swaps what the two getters return; null is accepted
     * for any of them.
     */
    public ChatList(String msg_status, String message, String msg_user_id, String msg_user_name, String msg_user_img, String msg_date) {
        this.msg_status = msg_status;
        this.message = message;
        this.msg_user_id = msg_user_id;
        this.msg_user_name = msg_user_name;
        this.msg_user_img = msg_user_img;
        this.msg_date = msg_date;
    }

    public String getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(String msg_status) {
        this.msg_status = msg_status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg_user_id() {
        return msg_user_id;
    }

    public void setMsg_user_id(String msg_user_id) {
        this.msg_user_id = msg_user_id;
    }

    public String getMsg_user_name() {
        return msg_user_name;
    }

    public void setMsg_user_name(String msg_user_name) {
        this.msg_user_name = msg_user_name;
    }

    public String getMsg_user_img() {
        return msg_user_img;
    }

    public void setMsg_user_img(String msg_user_img) {
        this.msg_user_img = msg_user_img;
    }

    public String getMsg_date() {
        return msg_date;
    }

    public void setMsg_date(String msg_date) {
        this.msg_date = msg_date;
    }
}
