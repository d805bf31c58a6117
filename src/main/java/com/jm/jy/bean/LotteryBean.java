/*
 * Empty bean with no fields or methods.
 */
package com.jm.jy.bean;

public class LotteryBean {
}
