/*
 * Wraps the face verification service: each call builds a JSON body from the caller's data plus
 * the user id and access id of the UserSession given at construction, posts it through
 * HttpRequester with that session's access info, and reads a numeric code from the reply.
 * uploadUserImage reports that code as an int, while packageVerification copies the comparison
 * fields into a PackageVerificationResult. The byte-array overloads only Base64-encode their input
 * and delegate to the string forms. IOException from sending passes to the caller, but JSON errors
 * are logged and turned into return values.
 */
package com.cytalin.face.livenessdetectorsdk.verification;

import android.util.Base64;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cytalin.face.livenessdetectorsdk.session.UserSession;
import com.cytalin.face.livenessdetectorsdk.utils.net.HttpRequester;
import com.cytalin.face.livenessdetectorsdk.util.Logger;

/**
 * <h3>统一数据库验证功能的API</h3>
 * <p>
 * 用户所有的请求都以<b>session</b>为基本单位进行.
 * 所有请求接口应该在<b>主线程外</b>调用, 否则会报错
 *
 * @see UserSession
 */
public class IdentityVerificationApi {

    public static final String TAG = IdentityVerificationApi.class
            .getSimpleName();

    ///////////////////////////////////////////////////
    //  网络请求的相关字段
    ///////////////////////////////////////////////////

    private String baseUrl = "https://staging.face-verify.example/";
    /**
     * The endpoint URLs are built from baseUrl once, when the object is created; they are public,
     * so each can be replaced per instance, but they do not follow later changes to baseUrl.
     */
    public String uploadDatabaseImageUrl = baseUrl + "face/v1/application/identity_verification/user/upload_database_image";
    public String faceVerificationUrl = baseUrl + "face/v1/application/identity_verification/face_verification";
    public String userUrl = baseUrl + "face/v1/application/identity_verification/user";
    private UserSession session;

    ///////////////////////////////////////////////////
    //  初始化函数
    ///////////////////////////////////////////////////

    /**
     * 构造函数
     *
     * @param session 会话session
     */
    public IdentityVerificationApi(UserSession session) {
        // Kept by reference; the user id and access info are read from it on every request, so
        // changes to the session show up in later calls.
        this.session = session;
    }

    ///////////////////////////////////////////////////
    //  网络请求会话接口
    ///////////////////////////////////////////////////

    /**
     * 上传用户照片到服务器
     *
     * @param databaseImageType    传入的图片类别
     * @param databaseImageContent 传入的图片字节base64字符串
     * @return 0为成功, 其他数值为失败.
     * @throws IOException
     */
    public int uploadUserImage(int databaseImageType, String databaseImageContent) throws IOException {
        // 生成访问请求的参数
        JSONObject requestParams = new JSONObject();
        // A failed put is only logged, and the request is still sent with whatever keys were
        // already added.
        try {
            requestParams.put("database_image_content", databaseImageContent);
            requestParams.put("database_image_type", databaseImageType);
            requestParams.put("user_id", session.getUserId());
            requestParams.put("access_id", session.getAccessInfo().getAccessId());
        } catch (JSONException e) {
            Logger.debug(TAG, "JsonException in requestParams makeup in uploadUserImage", e);
        }
        // 生成并发送post请求
        JSONObject response = null;
        // A JSONException from the request yields -1, while an IOException leaves the method and
        // goes to the caller.
        try {
            response = HttpRequester.sendRequest(new URL(uploadDatabaseImageUrl),
                    "POST",
                    session.getAccessInfo(),
                    "",
                    requestParams,
                    2000,
                    15000);
        } catch (JSONException e) {
            Logger.debug(TAG, e.getMessage(), e);
            return -1;
        }
        // 解析服务器返回值并且提取数据
        // Parse the result
        try {
            int err_code = response.getInt("");
            // A non-zero server code becomes the method's result unchanged.
            if (err_code != 0) {
                Logger.error(TAG, "Request error: " + response.toString());
                return err_code;
            } else {
                Logger.debug(TAG, "Response content: " + response.toString());
            }
        } catch (JSONException exeption) {
            Logger.error(TAG, "JsonException in response");
        }
        // Reached when the code is zero and also when reading it threw a JSONException.
        return 0;
    }

    /**
     * uploadUserImage的上传图片字节的重载
     *
     * @param databaseImageType    传入的图片类别
     * @param databaseImageContent 传入的图片字节
     * @return 0为成功, 其他数值为失败.
     * @throws IOException
     */
    public int uploadUserImage(int databaseImageType, byte[] databaseImageContent) throws IOException {
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the JSON string.
        return uploadUserImage(databaseImageType, Base64.encodeToString(databaseImageContent, Base64.NO_WRAP));
    }

    /**
     * 身份比对 package verification
     *
     * @param queryImagePackage 待比对图片的base64字符串
     * @return 返回分析综合结果类
     * @throws IOException
     */
    public PackageVerificationResult packageVerification(String queryImagePackage) throws IOException {
        // 生成访问请求的参数
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("query_image_package", queryImagePackage);
            // Asks the reply to include the query images, which are later copied into imageList.
            requestParams.put("query_image_package_return_image_list", true);
            requestParams.put("user_id", session.getUserId());
            requestParams.put("access_id", session.getAccessInfo().getAccessId());
        } catch (JSONException e) {
            Logger.debug(TAG, "JsonException in requestParams makeup in packageVerification", e);
        }
        // 生成并发送post请求
        JSONObject response = null;
        try {
            response = HttpRequester.sendRequest(new URL(faceVerificationUrl),
                    "POST",
                    session.getAccessInfo(),
                    "",
                    requestParams,
                    2000,
                    15000);

        } catch (JSONException e) {
            Logger.debug(TAG, e.getMessage(), e);
            // On a JSON request error the caller gets a default result: verifyResult -1,
            // similarity 0, empty strings and an empty image list.
            return new PackageVerificationResult();
        }
        // 解析服务器返回值并且提取数据
        try {
            // 打印返回字符串
            int err_code = response.getInt("");
            // Unlike in uploadUserImage, a non-zero code is only logged, and parsing below
            // continues on the same response.
            if (err_code != 0) {
                Logger.error(TAG, "Request error: " + response.toString());
            } else {
                Logger.debug(TAG, "Response content: " + response.toString());
            }
        } catch (JSONException exeption) {
            Logger.debug(TAG, "JsonException in response", exeption);
        }
        // 提取返回的算法返回值并且打包成类
        PackageVerificationResult results = new PackageVerificationResult();
        // Fields are filled in this order, and the first missing key stops the rest: if
        // pair_verify_similarity is absent, message and verifyResult are set but similarity stays
        // 0 and imageList stays empty.
        try {
            results.message = response.getString("message");
            results.verifyResult = response.getInt("pair_verify_result");
            results.similarity = response.getDouble("pair_verify_similarity");
            JSONObject imagePackageResultJson = response.getJSONObject("query_image_package_result");
            if (imagePackageResultJson != null) {
                results.customContent = imagePackageResultJson.getString("customer_defined_content");
                JSONArray imageArray = imagePackageResultJson.getJSONArray("query_image_contents");
                // Images are appended in reply order, and a failure partway through keeps the ones
                // already added.
                for (int i = 0; i < imageArray.length(); i++) {
                    results.imageList.add(imageArray.getString(i));
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "JsonException in response");
        }

        return results;
    }

    /**
     * PackageVerification的上传图片字节的重载
     *
     * @param queryImagePackage 待比对图片的字节
     * @return 返回分析综合结果类
     * @throws IOException
     */

    public PackageVerificationResult packageVerification(byte[] queryImagePackage) throws IOException {
        // Uses the same encoding as the upload overload, then the string form does all the work.
        return packageVerification(Base64.encodeToString(queryImagePackage, Base64.NO_WRAP));
    }


}
