package com.norrovel.dating.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend stand-in's place names: members keep country and state keys, as the app's filter
 * and location pickers send them, and the answers name them from the location database that the
 * app ships (res/raw/msgeonames), read once.
 */
final class Places {
    private static final String DB = "src/main/res/raw/msgeonames";
    private static final Map<String, String> NAMES = new HashMap<>();

    private Places() {
    }

    /** The name of the key in the table ("country" or "state"); empty for an unknown key. */
    static synchronized String name(String table, String key) {
        if (NAMES.isEmpty()) {
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + DB); Statement st = c.createStatement()) {
                for (String t : new String[]{"country", "state"}) {
                    try (ResultSet rs = st.executeQuery("select id, name from " + t)) {
                        while (rs.next()) NAMES.put(t + ":" + rs.getString(1), rs.getString(2));
                    }
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return NAMES.getOrDefault(table + ":" + key, "");
    }
}
