package com.norrovel.dating.lib.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the app's parts by route name, so that lib can reach a part it does not depend on.
 * A route is the simple name of a class under com.norrovel.dating; each is made once.
 */
public class AppUtils {
    private static final String[] ROUTE_PACKAGES = {
            "com.norrovel.dating.message.manager.",
    };
    private static final Map<String, Object> routes = new HashMap<>();

    public static synchronized Object getRoute(String name) {
        Object route = routes.get(name);
        if (route == null) {
            for (String pkg : ROUTE_PACKAGES) {
                try {
                    route = Class.forName(pkg + name).newInstance();
                    routes.put(name, route);
                    break;
                } catch (ClassNotFoundException ignored) {
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return route;
    }
}
