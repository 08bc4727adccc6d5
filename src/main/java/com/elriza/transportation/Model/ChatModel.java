/*
 * Carries a single chat entry's time, message text, image and status as strings. With no
 * constructor, every field starts as null and stays so until its setter runs, so getters called on
 * a fresh instance return null.
 */
package com.elriza.transportation.Model;

public class ChatModel {
    String chat_time;
    String chat_message;
    String chat_img;
    String chat_status;

    public String getChat_time() {
        return chat_time;
    }

    public void setChat_time(String chat_time) {
        this.chat_time = chat_time;
    }

    public String getChat_message() {
        return chat_message;
    }

    public void setChat_message(String chat_message) {
        this.chat_message = chat_message;
    }

    public String getChat_img() {
        return chat_img;
    }

    public void setChat_img(String chat_img) {
        this.chat_img = chat_img;
    }

    public String getChat_status() {
        return chat_status;
    }

    public void setChat_status(String chat_status) {
        this.chat_status = chat_status;
    }
}
