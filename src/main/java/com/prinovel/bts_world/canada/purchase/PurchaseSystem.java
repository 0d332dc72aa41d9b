/*
 * Abstract base for an in-app purchase back end. It keeps the shared PurchaseConfig and declares
 * the install, purchase, item lookup, restore and dispose operations that a concrete store
 * implementation provides.
 */
package com.prinovel.bts_world.canada.purchase;

import com.badlogic.gdx.pay.Information;

public abstract class PurchaseSystem {

    protected PurchaseConfig config;

    public PurchaseSystem(PurchaseConfig config) {
        this.config = config;
    }

    /**
     * 检查是否有该支付插件
     */
    public abstract boolean isPurchaseManagerInstalled();

    /**
     * 安装支付插件
     * @param observer 事件监听
     */
    public abstract void install(PurchaseObserverAdapter observer);

    /**
     * 支付
     */
    public abstract void purchase(String ident);

    /**
     * 返回要购买的信息
     */
    public abstract Information getInformation(String ident);

    /**
     * 恢复购买
     */
    public abstract void purchaseRestore();

    public abstract void dispose();
}
