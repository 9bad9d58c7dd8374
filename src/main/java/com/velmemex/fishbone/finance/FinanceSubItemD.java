/*
 * FinanceBaseItem subtype declaring nothing beyond its parent.
 */
package com.velmemex.fishbone.finance;

public class FinanceSubItemD extends FinanceBaseItem {
}
