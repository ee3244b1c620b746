/*
 * Carries a fixed set of eight string values keyed by page, each stored and returned unchanged
 * through a getter and setter pair. No method validates, trims or derives anything, so whatever
 * string a setter receives, null included, is exactly what the matching getter later gives back.
 * Implementing Serializable lets an instance be written with Java serialization, which needs
 * nothing more here because every field is a String.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;

public class PageInfoModel implements Serializable {

    /**
     * All fields start as null and stay null until their setter runs, so readers must handle a
     * missing value themselves.
     */
    private String page_customer_service;
    private String page_my_wallet_root_url;
    private String page_my_shop_root_url;
    private String page_company_about;
    private String page_company_service;
    private String page_company_privacy;
    private String page_auction_notice;
    private String page_app_version_info;

    public String getPage_customer_service() {
        return page_customer_service;
    }

    public void setPage_customer_service(String page_customer_service) {
        this.page_customer_service = page_customer_service;
    }

    public String getPage_my_wallet_root_url() {
        return page_my_wallet_root_url;
    }

    public void setPage_my_wallet_root_url(String page_my_wallet_root_url) {
        this.page_my_wallet_root_url = page_my_wallet_root_url;
    }

    public String getPage_my_shop_root_url() {
        return page_my_shop_root_url;
    }

    public void setPage_my_shop_root_url(String page_my_shop_root_url) {
        this.page_my_shop_root_url = page_my_shop_root_url;
    }

    public String getPage_company_about() {
        return page_company_about;
    }

    public void setPage_company_about(String page_company_about) {
        this.page_company_about = page_company_about;
    }

    public String getPage_company_service() {
        return page_company_service;
    }

    public void setPage_company_service(String page_company_service) {
        this.page_company_service = page_company_service;
    }

    public String getPage_company_privacy() {
        return page_company_privacy;
    }

    public void setPage_company_privacy(String page_company_privacy) {
        this.page_company_privacy = page_company_privacy;
    }

    public String getPage_auction_notice() {
        return page_auction_notice;
    }

    public void setPage_auction_notice(String page_auction_notice) {
        this.page_auction_notice = page_auction_notice;
    }

    public String getPage_app_version_info() {
        return page_app_version_info;
    }

    /**
     * Each getter and setter pair shares one field and keeps its snake_case name, so renaming a
     * field means renaming both accessors to match for callers.
     */
    public void setPage_app_version_info(String page_app_version_info) {
        this.page_app_version_info = page_app_version_info;
    }
}
