/*
 * Plain mutable option flags held by a PurchaseManager; every flag defaults to false.
 */
package com.prinovel.bts_world.canada.purchase;

public class PurchaseConfig {
    /** 自动恢复 */
    public boolean autoRestore;
    /** 打印日志 */
    public boolean logging;
    /** 测试模式（开发测试） */
    public boolean sandbox;
    public boolean debug;
}
