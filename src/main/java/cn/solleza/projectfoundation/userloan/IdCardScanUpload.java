package cn.solleza.projectfoundation.userloan;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.network.BaseApiRequest;

@ApiRequest(method = "POST", path = "/clientface/f/userloan/idCard/ocr", loginRequired = true)
public class IdCardScanUpload extends BaseApiRequest {
    /**
     * Uses the same OCR path as IdCardDetailsUpload. This class keeps only the validity dates and
     * the agency from the reply.
     */
    public IdCardScanUpload buildParams(String isFront, String image) {
        addParams("isFront", isFront);
        addParams("image", image);
        return this;
    }

    private String valid_date_begin;
    private String valid_date_end;
    private String agency;

    public String getValid_date_begin() {
        return valid_date_begin;
    }

    public String getValid_date_end() {
        return valid_date_end;
    }

    public String getAgency() {
        return agency;
    }
}
