package com.beldevel.status;

/**
 * 还呗账户的审核状态(ApplyStepInfo.status)
 */
public enum AccountStatus {
    /**
     * Four review states. valueOf needs the exact uppercase name, such as ACCEPTED.
     */
    CREATED, AUDITING, ACCEPTED, DENIED
}
