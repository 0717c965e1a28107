package laf.core.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import laf.core.config.LConfiguration;

/**
 * 프레임워크 로그 스트림. /configuration/laf/log/directory 폴더의 lafj.log, warn.log 에
 * 이어 쓰며, 설정을 읽을 수 없으면 System.err 로 쓴다.
 */
public class LLog {

    public static PrintStream lafj = open("lafj.log");
    public static PrintStream warn = open("warn.log");

    private static PrintStream open(String fileName) {
        try {
            String directory = LConfiguration.getInstance().get("/configuration/laf/log/directory");
            if (directory != null) {
                return new PrintStream(new FileOutputStream(new File(directory, fileName), true), true);
            }
        } catch (Exception e) {
            System.err.println("LLog : can't open " + fileName + ", using System.err : " + e);
        }
        return System.err;
    }
}
