package jp.quatenex.toybox.cache.cancel;

/**
 * 작업 취소를 요청할 수 있는 객체 인터페이스.
 */
public interface Cancelable {

    /**
     * 작업 취소를 요청한다.
     */
    void requestCancel();

    /**
     * @return 취소된 경우 true, 기본값은 false.
     */
    boolean isCancelled();

}
