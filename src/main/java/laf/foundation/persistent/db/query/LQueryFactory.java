/*
 * Resolves a plain query by group and name. The group's directory is read from the configuration
 * on every call, so a changed directory element takes effect at once. The file name is the query
 * name plus ".sql", and configuration and I/O failures throw LQueryException with distinct codes.
 */
package laf.foundation.persistent.db.query;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import laf.core.config.LConfiguration;
import laf.core.config.LConfigurationException;

/**
 * PLAIN 쿼리: /configuration/laf/query&lt;group&gt;/directory 폴더의 "이름.sql" 파일을 읽는다.
 */
public class LQueryFactory {

    /**
     * Created eagerly and holds no state, so one instance serves all callers.
     */
    private static final LQueryFactory instance = new LQueryFactory();

    public static LQueryFactory getInstance() {
        return instance;
    }

    /**
     * 파일이 없으면 sql 이 null 인 LQuery 를 돌려준다.
     */
    public LQuery get(String group, String name) throws LQueryException {
        String directory = null;
        try {
            directory = LConfiguration.getInstance().get("/configuration/laf/query<" + group + ">/directory");
        } catch (LConfigurationException configEx) {
            throw new LQueryException("LAF_QRY_002", "Can't load Configuration Info.");
        }
        if (directory == null) {
            throw new LQueryException("LAF_QRY_005",
                    "Can't find LQuery File directory information of group " + group + " from configuration file.");
        }

        // Name "item.list" maps to item.list.sql in that directory. A missing file is not an
        // error, unlike a missing directory entry.
        File file = new File(directory, name + ".sql");
        if (!file.isFile()) {
            return new LQuery(null);
        }
        try {
            return new LQuery(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } catch (IOException ioEx) {
            throw new LQueryException("LAF_QRY_007", "Can't load a File : " + ioEx.toString());
        }
    }
}
