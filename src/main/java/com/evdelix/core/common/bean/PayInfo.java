/*
 * Holds one order as plain state: callers fill it through the setters, and the pay flow reads the
 * product and the charge back through the four getters. It keeps no rules of its own, so nothing
 * checks that total_charge, product_amount and rate are positive or agree with each other.
 */
package com.evdelix.core.common.bean;

import java.io.Serializable;

/**
 * One order handed to the plugin's pay flow. Field names match the snake_case keys; amounts are
 * in the smallest currency unit.
 */
public class PayInfo implements Serializable {
    /**
     * Like rate and extend, this has no getter and is read only by toString.
     */
    private String out_trade_no;
    /**
     * An int, so a charge above Integer.MAX_VALUE smallest units cannot be held; the setter stores
     * whatever it is given.
     */
    private int total_charge;
    private String access_token;
    private String async_callback_url;
    private String product_id;
    private String product_name;
    private int product_amount;
    private String product_desc;
    /**
     * Only written by setRate and shown by toString; this class never combines it with
     * total_charge or product_amount.
     */
    private int rate;
    private String role_id;
    private String role_name;
    private String server_id;
    /**
     * Free-form text that is stored as given and appears only in toString.
     */
    private String extend;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getProduct_amount() {
        return product_amount;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAsync_callback_url(String async_callback_url) {
        this.async_callback_url = async_callback_url;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public String toString() {
        // Every field is printed, access_token included, and null fields print as the text null;
        // int fields are quoted like strings, so total_charge 600 prints as total_charge='600'.
        return "PayInfo{" +
                "out_trade_no='" + out_trade_no + '\'' +
                ", total_charge='" + total_charge + '\'' +
                ", access_token='" + access_token + '\'' +
                ", async_callback_url='" + async_callback_url + '\'' +
                ", product_id='" + product_id + '\'' +
                ", product_name='" + product_name + '\'' +
                ", product_amount='" + product_amount + '\'' +
                ", product_desc='" + product_desc + '\'' +
                ", rate='" + rate + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", server_id='" + server_id + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }
}
