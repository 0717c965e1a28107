package laf.foundation.persistent.db.dao;

import java.sql.Connection;
import java.sql.DriverManager;

import laf.core.config.LConfiguration;
import laf.foundation.persistent.db.connection.LConnection;

/**
 * /configuration/laf/db/spec&lt;dbSpec&gt; 의 url, user, password 로 연결을 만든다.
 * 연결은 LConnection 으로 감싸므로 prepareCall 결과는 LCallableStatement 로 추적된다.
 */
public class LConnectionManager {

    public static Connection getConnection(String dbSpec) throws Exception {
        LConfiguration config = LConfiguration.getInstance();
        String path = "/configuration/laf/db/spec<" + dbSpec + ">/";
        return new LConnection(DriverManager.getConnection(config.get(path + "url"),
                config.get(path + "user"), config.get(path + "password")));
    }
}
