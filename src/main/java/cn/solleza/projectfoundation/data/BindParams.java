/*
 * Extends BaseParams with a stageId field that is exposed only through a getter.
 */
package cn.solleza.projectfoundation.data;

public class BindParams extends BaseParams {
    private String stageId;

    public String getStageId() {
        return stageId;
    }
}
