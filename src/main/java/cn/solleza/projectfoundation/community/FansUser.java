package cn.solleza.projectfoundation.community;

import java.io.Serializable;

/**
 * Serialized together with the inherited AttentionUser fields. visitStatus defaults to 0.
 */
public class FansUser extends AttentionUser implements Serializable {
    private int visitStatus;

    public int getVisitStatus() {
        return visitStatus;
    }
}
