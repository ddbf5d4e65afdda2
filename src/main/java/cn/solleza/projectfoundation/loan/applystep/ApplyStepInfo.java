/*
 * Describes one step of a loan application, as returned by a login-only GET to the step-info
 * endpoint, and sends the data that a step collects. The annotated fields take their values from
 * the response's JSON keys, and the getters expose them, with the two integer flags turned into
 * booleans. A caller first adds parameters through one of the buildParams overloads. It then
 * either fetches step info, or calls requestNextResource, which reuses those parameters, adds
 * device values and sends them to the submit request that matches the step code.
 */
package cn.solleza.projectfoundation.loan.applystep;

import android.content.Context;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.channel.ApiEndpoints;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.data2.DeviceInfo;
import cn.solleza.projectfoundation.network.BaseApiRequest;
import cn.solleza.projectfoundation.userloan.CommonInfoSubmit;
import cn.solleza.projectfoundation.userloan.ContractReadSubmit;
import cn.solleza.projectfoundation.userloan.StPhotoUpload;
import cn.solleza.projectfoundation.userloan.YtPhotoUpload;
import cn.solleza.projectfoundation.loan.UserApplyBindCardRequest;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import org.json.JSONObject;

@ApiRequest(method = "GET", path = "/clientface/f/userloan/getApplyStepInfo", loginRequired = true)
public class ApplyStepInfo extends BaseApiRequest {

    /**
     * Only the value 1 counts as editable in isEditable, so 0 or any other number, such as 2,
     * makes the page read-only; the initializer makes a freshly built instance editable until a
     * value is set.
     */
    @SerializedName("editable")  private int editable=1; //editable返回0只能查看,返回1可以编辑
    @SerializedName("status") private String status;
    @SerializedName("currentProcess") private int currentProcess;//进程id
    @SerializedName("nextStep") private String nextStep; //下一步code
    @SerializedName("currentStep") private String currentStep; //当前步骤code
    /**
     * Holds the server's infoMap value as an unparsed JSON string, and getContent returns it as
     * is.
     */
    @SerializedName("infoMap") private String content;//页面需要的数据，json串
    @SerializedName("returnStep") private String returnStep;//退回上一步code
    @SerializedName("windowMessage") private String windowMessage;//可退回弹窗显示内容
    @SerializedName("windowLeftButton") private String windowLeftButton;//可退回弹窗左边按钮
    @SerializedName("windowRightButton") private String windowRightButton;//可退回弹窗右边按钮
    @SerializedName("returnMsg") private String returnBtnMsg;//退回上一步文字显示
    @SerializedName("nextMsg") private String nextBtnMsg;//下一步文字显示
    /**
     * Compared against 1 in isReturnWindow, so the default 0 means no back dialog.
     */
    @SerializedName("isReturnWindow") private int isReturnWindow;//是否出现退回弹窗,0:不弹出，1：弹出
    
    /**
     * Adds the step code plus the session id and user id, both read from UserInfoProvider at call
     * time, and returns this so a request can be chained.
     */
    public ApplyStepInfo buildParams(String currentStep) {
        addParams("currentStep", currentStep);
        addParams("sessionId", UserInfoProvider.getInstance().getSessionId());
        addParams("uid", UserInfoProvider.getInstance().getUserId());
        return this;
    }

    /**
     * Passes the map to addRawParams, while buildStrParams below uses addParams for string-only
     * maps; both return this for chaining.
     */
    @Override
    public ApplyStepInfo buildParams(HashMap<String, ? extends Object> args) {
        addRawParams(args);
        return this;
    }

    @Override
    public ApplyStepInfo buildStrParams(HashMap<String, String> args) {
        addParams(args);
        return this;
    }

    public String getContent() {
        return content;
    }

    public int getCurrentProcess() {
        return currentProcess;
    }

    public String getCurrentStep() {
        return currentStep;
    }

    public String getNextBtnMsg() {
        return nextBtnMsg;
    }

    public String getNextStep() {
        return nextStep;
    }

    public String getReturnBtnMsg() {
        return returnBtnMsg;
    }

    public String getReturnStep() {
        return returnStep;
    }

    public String getStatus() {
        return status;
    }

    public String getWindowLeftButton() {
        return windowLeftButton;
    }

    public String getWindowMessage() {
        return windowMessage;
    }

    public String getWindowRightButton() {
        return windowRightButton;
    }

    public boolean isEditable(){
        return editable == 1;
    }

    public boolean isReturnWindow() {
        return isReturnWindow ==1;
    }

    /**
     * 表单页获取上一步数据
     * @param step 当前步骤码
     */
    public void requestPriorResource(Context context,String step,HttpCallback callback){
        // Builds a fresh request rather than using this one, so parameters already added to the
        // calling instance are not sent; only the step code, session id and user id go out, and
        // the result reaches callback.
        ApplyStepInfo applyStepInfo = new ApplyStepInfo();
        applyStepInfo.buildParams(step).requestResource(context,callback);
    }

    /**
     * 表单页获取下一步数据
     * @param currentStepId  当前步骤码
     */
    public void requestNextResource(Context context,String currentStepId,HttpCallback callback) {

        // Starts from the parameters already added to this instance, or from an empty map when
        // there are none; the device values are then merged in and overwrite any parameter with
        // the same key.
        final HashMap<String, Object> params = getParams();
        //附加上设备信息
        final HashMap<String, Object> paramsWithDevice = params == null ? new HashMap<String, Object>() : params;
        paramsWithDevice.putAll(DeviceInfo.getInstance(context).getValues());

        // A null code throws NullPointerException here. For MOBILE_R360, MOBILE_JXL and any
        // unknown code, nothing is sent and callback is never called.
        switch (currentStepId){
            case "MOBILE_R360":
                break;
            case "MOBILE_JXL":
                break;
            case "IDENTIFICATION_NO_YT":
                //提交用户证件信息
                String url = RequestUtils.buildUrl(context,ApiEndpoints.getInstance().buildUrl("/clientface/f/userloan/users/"+
                        UserInfoProvider.getInstance().getUserId()+"/uploadIdInfo"));
                HttpClient.httpPost(url, new JSONObject(paramsWithDevice).toString(),callback);
                break;
            case "IDENTIFICATION_NO_ST":
                //提交用户证件信息
                String url1 = RequestUtils.buildUrl(context,ApiEndpoints.getInstance().buildUrl("/clientface/f/userloan/users/"+
                        UserInfoProvider.getInstance().getUserId()+"/uploadIdInfo"));
                HttpClient.httpPost(url1, new JSONObject(paramsWithDevice).toString(),callback);
                break;
            // The remaining steps hand the same map to a dedicated request class through its map
            // overload and send it with that class's requestResource.
            case "PHOTO_YT":
                new YtPhotoUpload().buildParams(paramsWithDevice).requestResource(context,callback);
                break;
            case "PHOTO_ST":
                new StPhotoUpload().buildParams(paramsWithDevice).requestResource(context,callback);
                break;
            case "CONTRACT":
                new ContractReadSubmit().buildParams(paramsWithDevice).requestResource(context,callback);
                break;
            case "CREDIT_CARD":
                new UserApplyBindCardRequest().buildParams(paramsWithDevice).requestResource(context,callback);
                break;
            case "COMMON_INFO":
                new CommonInfoSubmit().buildParams(paramsWithDevice).requestResource(context,callback);
                break;
            default:
                break;
        }
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentProcess(int currentProcess) {
        this.currentProcess = currentProcess;
    }

    public void setCurrentStep(String currentStep) {
        this.currentStep = currentStep;
    }

    /**
     * Stores the boolean in the server's 1/0 form, so isEditable reads it back unchanged.
     */
    public void setEditable(boolean editable) {
        this.editable = editable ? 1 : 0;
    }

    public void setNextBtnMsg(String nextBtnMsg) {
        this.nextBtnMsg = nextBtnMsg;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public void setReturnBtnMsg(String returnBtnMsg) {
        this.returnBtnMsg = returnBtnMsg;
    }

    public void setReturnStep(String returnStep) {
        this.returnStep = returnStep;
    }

    /**
     * Same 1/0 encoding as setEditable, matching the check in isReturnWindow.
     */
    public void setReturnWindow(boolean returnWindow) {
        isReturnWindow = returnWindow ? 1 : 0;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWindowLeftButton(String windowLeftButton) {
        this.windowLeftButton = windowLeftButton;
    }

    public void setWindowMessage(String windowMessage) {
        this.windowMessage = windowMessage;
    }

    public void setWindowRightButton(String windowRightButton) {
        this.windowRightButton = windowRightButton;
    }
}
