/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp;

/** The kind of product an ad shows. */
public enum PromoterType {
    APP, TB_ITEM, TUAN, OTHER
}
