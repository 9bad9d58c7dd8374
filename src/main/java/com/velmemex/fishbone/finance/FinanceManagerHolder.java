/*
 * Holds the one shared FinanceManager, created eagerly when this class first loads.
 */
package com.velmemex.fishbone.finance;

class FinanceManagerHolder {
    static FinanceManager instance = new FinanceManager();
}
