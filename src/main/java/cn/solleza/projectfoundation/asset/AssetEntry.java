package cn.solleza.projectfoundation.asset;

import java.io.Serializable;

/**
 * There are no setters or constructor, so fields keep their defaults (null, 0) unless
 * deserialization or reflection fills them.
 */
public class AssetEntry implements Serializable {
    private String status;
    /**
     * This is 0 when the source omits it.
     */
    private int highlight;
    private String link;
    private Template template;

    public String getStatus() {
        return status;
    }

    public int getHighlight() {
        return highlight;
    }

    public String getLink() {
        return link;
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * Must stay Serializable: serializing an AssetEntry also writes its template, and a
     * non-serializable member would throw NotSerializableException.
     */
    public static class Template implements Serializable {
        private String assetName;
        private String assetDesp;
        private String subWording;
        private String subWordingDesp;
        private String specialNoteTitle;
        private String specialNote;
        private String mainWord;
        private String mainWordDesp;
        private String operationTip;
        private String progress;
        private String gridMainWord;
        private String briefDesc;

        public String getAssetName() {
            return assetName;
        }

        public String getAssetDesp() {
            return assetDesp;
        }

        public String getSubWording() {
            return subWording;
        }

        public String getSubWordingDesp() {
            return subWordingDesp;
        }

        public String getSpecialNoteTitle() {
            return specialNoteTitle;
        }

        public String getSpecialNote() {
            return specialNote;
        }

        public String getMainWord() {
            return mainWord;
        }

        public String getMainWordDesp() {
            return mainWordDesp;
        }

        public String getOperationTip() {
            return operationTip;
        }

        public String getProgress() {
            return progress;
        }

        public String getGridMainWord() {
            return gridMainWord;
        }

        public String getBriefDesc() {
            return briefDesc;
        }
    }
}
