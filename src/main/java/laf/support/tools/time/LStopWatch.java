package laf.support.tools.time;

/**
 * 생성 시점부터 지난 시간을 잰다.
 */
public class LStopWatch {

    private long start = System.currentTimeMillis();

    /**
     * 생성 후 지난 밀리초
     */
    public long getElapsed() {
        return System.currentTimeMillis() - start;
    }
}
