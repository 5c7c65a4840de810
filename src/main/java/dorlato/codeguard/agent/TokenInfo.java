/*
 * Serializable holder for the parts of a token: app info, OS result, server response, validity
 * time and signature. Each part is written through its setter and read back through its getter.
 * toJson flattens all five into one JSON object whose keys match the labels in the field comments.
 */
package dorlato.codeguard.agent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Token 정보 클래스
 */
public class TokenInfo implements Serializable {

  /**
   * A fixed serial version lets instances serialized earlier still be read while the field set
   * stays compatible.
   */
  private static final long serialVersionUID = -1020924031432737343L;

  /** 완료 */
  public static final int STATUS_SUCCESS = 0;

  /** 실패 */
  public static final int STATUS_FAILURE = 1;

  /** 에러 */
  public static final int STATUS_ERROR = 2;

  /** 타임아웃 */
  public static final int STATUS_TIMEOUT = 3;

  /** 상태 미정 */
  public static final int STATUS_UNKNOWN = -1;

  /** App 정보 (CODE_APP_INFO) */
  private String appInfo;

  /** 결과값 (CODE_GUARD_OS_RESULT) */
  private String osResult;

  /** 서버 응답값 (CODE_RESPONSE) */
  private String response;

  /** 유효시간 (CG_VALIDTO) */
  private long validTo;

  /** 서명 (CG_SIGNATURE) */
  private String signature;

  public String  getAppInfo() {
    return appInfo;
  }

  public void setValidTo(long validTo) {
    this.validTo = validTo;
  }

  public void setAppInfo(String appInfo) {
    this.appInfo = appInfo;
  }

  public String getResponse() {
    return response;
  }


  public void setResponse(String response) {
    this.response = response;
  }

  public long getValidTo() {
    return validTo;
  }


  public void setSignature(String signature) {
    this.signature = signature;
  }

  public String getSignature() {
    return signature;
  }

  public void setOsResult(String osResult) {
    this.osResult = osResult;
  }

  public String getOsResult() {
    return osResult;
  }

  /**
   * Builds a HashMap and lets JSONObject serialize it, so key order in the output follows the map
   * rather than the put order. validTo is turned into a decimal string, so 1500 becomes "1500".
   */
  public String toJson() {
    Map<String, String> json = new HashMap<>();
    json.put("CODE_APP_INFO", appInfo);
    json.put("CODE_GUARD_OS_RESULT", osResult);
    json.put("CODE_RESPONSE", response);
    json.put("CG_VALIDTO", validTo +"");
    json.put("CG_SIGNATURE", signature);

    return new JSONObject(json).toString();
  }

}
