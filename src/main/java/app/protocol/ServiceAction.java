package app.protocol;

/**
 * 서비스 측에 대한 요청 내용
 *
 */
public enum ServiceAction{
	/** 시스템 시간 동기화  */
	SYNC_SYSTEM_TIME,
	/** 재사용 시리얼 요청 */
	REQUEST_REUSE_SERIAL,
	/** 재사용 시리얼 등록 */
	REGISTER_REUSE_SERIAL
}
