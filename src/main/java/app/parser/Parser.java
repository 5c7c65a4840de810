package app.parser;

/**
 * Callers read the parsed results from the subclass's fields once parse() returns.
 */
public abstract class Parser {
    /**
     * 데이터를 파싱하는 실제 클래스에서 구현합니다
     * 파싱에 걸린 밀리세컨드 값을 리턴합니다.
     * 파싱 오류 발생 시 Exception 을 던집니다.
     */
    public abstract long parse() throws Exception;
}
