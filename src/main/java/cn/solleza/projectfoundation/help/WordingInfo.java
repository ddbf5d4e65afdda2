/*
 * Main wording and its description for a help step, with a copy method that SolutionStep uses when
 * it duplicates itself.
 */
package cn.solleza.projectfoundation.help;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WordingInfo implements Serializable, Cloneable {
    @SerializedName("mainWording")
    private String mainWording;
    @SerializedName("mainWordingDesp")
    private String mainWordingDesp;

    public String getMainWording() {
        return mainWording;
    }

    public void setMainWording(String mainWording) {
        this.mainWording = mainWording;
    }

    public void setMainWordingDesp(String mainWordingDesp) {
        this.mainWordingDesp = mainWordingDesp;
    }

    public String getMainWordingDesp() {
        return mainWordingDesp;
    }

    /**
     * Protected, so SolutionStep can reach it from the same package; the new instance gets the
     * same two string references.
     */
    protected WordingInfo copy() {
        WordingInfo wordingInfo = new WordingInfo();
        wordingInfo.setMainWordingDesp(getMainWordingDesp());
        wordingInfo.setMainWording(getMainWording());
        return wordingInfo;
    }

    /**
     * Delegates to copy instead of super.clone and keeps the override protected.
     */
    @Override
    protected Object clone() {
        return copy();
    }

}
