package cn.solleza.projectfoundation.model3;

import cn.solleza.projectfoundation.fund.BankCardInfo;

/**
 * Public field session holds the given BankCardInfo reference unchanged.
 */
public class Session {
    public BankCardInfo session;

    public Session(BankCardInfo session) {
        this.session = session;
    }
}
