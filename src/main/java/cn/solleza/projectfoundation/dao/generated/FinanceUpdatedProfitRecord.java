package cn.solleza.projectfoundation.dao.generated;

/**
 * Entity mapped to table "FINANCE_UPDATED_PROFIT_RECORD".
 */
public class FinanceUpdatedProfitRecord {

    /**
     * Null until inserted; the DAO then sets it from the new row id. key and value may be null.
     */
    private Long id;
    private String key;
    private String value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
