package com.beldevel.status;

/**
 * 还呗借款订单的状态(订单详情的 orderStatus)
 */
public enum LoanStatus {
    /**
     * Seven order states. valueOf needs the exact uppercase name, such as PAY_OFF.
     */
    LENDING, EXCEED, LOANING, AUDITING, LOAN_FAIL, LOAN_DENIED, PAY_OFF
}
