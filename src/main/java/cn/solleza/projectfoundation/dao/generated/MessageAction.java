package cn.solleza.projectfoundation.dao.generated;

/**
 * Entity mapped to table "MESSAGE_ACTION".
 */
public class MessageAction {

    /**
     * Null until inserted. MessageItem.actionId refers to this id.
     */
    private Long id;
    private String url;
    private String text;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
