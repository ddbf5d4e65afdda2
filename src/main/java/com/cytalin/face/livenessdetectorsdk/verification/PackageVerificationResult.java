package com.cytalin.face.livenessdetectorsdk.verification;

import java.util.ArrayList;

/**
 * <h3>分析综合结果类</h3>
 * <p>
 * <b>{@link IdentityVerificationApi} 类的package_verification接口返回的 的结果</b>
 * <br>
 * 若 packageVerification 调用成功, 则返回 PackageVerificationResult
 */
public class PackageVerificationResult {
    public int verifyResult = -1;
    public double similarity = 0;
    public String message = "";
    public String customContent = "";
    public ArrayList<String> imageList = null;

    public PackageVerificationResult() {
        imageList = new ArrayList<String>();
    }
}
