/*
 * GET request whose path and uid param both use the current user id, or a fixed constant id when
 * that id is empty. buildParams serializes the type list with Gson into a JSONArray, which
 * requestResource flattens into a comma-joined query value.
 */
package cn.solleza.projectfoundation.network.support;

import android.text.TextUtils;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.network.BaseApiRequest;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.help.HelpDetail;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

@ApiRequest(path = "/clientface/{$1}/solutions", loginRequired = true, method = BaseApiRequest.GET)
public class SolutionsRequest extends BaseApiRequest {

    public SolutionsRequest() {
        // The user id is read at construction, so a later change of user does not affect this
        // path.
        getUrlPlaceholders().add(TextUtils.isEmpty(UserInfoProvider.getInstance().getUserId())?
                "00000000-0000-0000-0000-000000000000":
                UserInfoProvider.getInstance().getUserId());
    }

    @SerializedName("solutions")
    private List<HelpDetail> solutions;

    public SolutionsRequest buildParams(List<String> solutionTypes) {
        addParams("uid", TextUtils.isEmpty(UserInfoProvider.getInstance().getUserId())?
                "00000000-0000-0000-0000-000000000000":
                UserInfoProvider.getInstance().getUserId());

        try {
            // If serialization or parsing throws, solutionTypes is omitted and the request still
            // proceeds. For example, a null list serializes to "null", which JSONArray rejects.
            JSONArray jsonArray = new JSONArray(new GsonBuilder().create().toJson(solutionTypes));
            addParams("solutionTypes", jsonArray);
        } catch (Exception e) {
        }
        return this;
    }

    public List<HelpDetail> getSolutions() {
        return solutions;
    }

    public void setSolutions(List<HelpDetail> solutions) {
        this.solutions = solutions;
    }
}
