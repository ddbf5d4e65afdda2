package cn.solleza.projectfoundation.userloan;

/**
 * Does not extend BaseApiRequest, so it has no path or params. Every field stays null unless
 * deserialization sets it.
 */
public class IdentificationSubmit {
    private String issueGroup;
    private String cardValidDate;
    private String name;
    private String identificationNo;
    private String idCardFront;
    private String idCardBack;
    private String address;

    public String getIssueGroup() {
        return issueGroup;
    }

    public String getCardValidDate() {
        return cardValidDate;
    }

    public String getName() {
        return name;
    }

    public String getIdentificationNo() {
        return identificationNo;
    }

    public String getIdCardFront() {
        return idCardFront;
    }

    public String getIdCardBack() {
        return idCardBack;
    }

    public String getAddress() {
        return address;
    }
}
