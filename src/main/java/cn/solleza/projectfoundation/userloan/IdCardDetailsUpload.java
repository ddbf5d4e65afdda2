package cn.solleza.projectfoundation.userloan;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.network.BaseApiRequest;

@ApiRequest(method = "POST", path = "/clientface/f/userloan/idCard/ocr", loginRequired = true)
public class IdCardDetailsUpload extends BaseApiRequest {
    /**
     * Uses the same OCR path as IdCardScanUpload. This class keeps name, identificationNo and
     * address from the reply. isFront is sent as a string.
     */
    public IdCardDetailsUpload buildParams(String isFront, String image) {
        addParams("isFront", isFront);
        addParams("image", image);
        return this;
    }

    private String name;
    private String identificationNo;
    private String address;

    public String getName() {
        return name;
    }

    public String getIdentificationNo() {
        return identificationNo;
    }

    public String getAddress() {
        return address;
    }
}
