/*
 * One step in a help solution: a title, a description, a status, a link, an ActionLink, a
 * highlight flag and WordingInfo content, all mapped from JSON. It has setters as well as getters,
 * so a step can be filled by hand, and copy builds a new instance field by field through those
 * setters.
 */
package cn.solleza.projectfoundation.help;

import cn.solleza.projectfoundation.model.ActionLink;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SolutionStep implements Serializable, Cloneable {
    @SerializedName("desp")
    private String desp;
    @SerializedName("status")
    private String status;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("action")
    private ActionLink action;
    @SerializedName("highlighted")
    private int highlighted;
    @SerializedName("content")
    private WordingInfo content;


    public ActionLink getAction() {
        return action;
    }

    public void setHighlighted(int highlighted) {
        this.highlighted = highlighted;
    }

    public void setAction(ActionLink action) {
        this.action = action;
    }

    public void setContent(WordingInfo content) {
        this.content = content;
    }

    public WordingInfo getContent() {
        return content;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getDesp() {
        return desp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns copy() rather than super.clone(), so the result is built through the setters.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public int getHighlighted() {
        return highlighted;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The strings and the ActionLink are shared with the original, while content gets its own
     * WordingInfo through WordingInfo.copy. Content must be non-null, because a null content makes
     * getContent().copy() throw NullPointerException.
     */
    public SolutionStep copy() {
        SolutionStep solutionStep = new SolutionStep();
        solutionStep.setAction(getAction());
        solutionStep.setUrl(getUrl());
        solutionStep.setDesp(getDesp());
        solutionStep.setTitle(getTitle());
        solutionStep.setHighlighted(getHighlighted());
        solutionStep.setStatus(getStatus());
        solutionStep.setContent(getContent().copy());
        return solutionStep;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
