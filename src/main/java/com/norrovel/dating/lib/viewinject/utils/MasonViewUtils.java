/*
 * Turns annotation strings into resource ids at runtime with getIdentifier in the app's package,
 * then binds through reflection. getLayoutId returns the first @BindLayoutById found from the
 * subclass upward. inject fills annotated fields with views found under root, and attaches
 * listeners that call the annotated methods with the clicked view. The class walk stops at the
 * first class whose name is outside the com.norrovel. prefix. Each getInstance call builds a new
 * object, and nothing is cached between calls.
 */
package com.norrovel.dating.lib.viewinject.utils;

import android.content.Context;
import android.view.View;

import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnLongClickEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Binds layouts, views and click handlers by resource name, walking the target's class and its
 * superclasses up to the framework's.
 */
public class MasonViewUtils {
    private final Context mContext;

    private MasonViewUtils(Context context) {
        // The application context is preferred when there is one; lookups only need its resources
        // and package name.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static MasonViewUtils getInstance(Context context) {
        return new MasonViewUtils(context);
    }

    /** The layout named by the class's @BindLayoutById, or 0 when it has none. */
    public int getLayoutId(Object target) {
        // The subclass is checked first, so its annotation wins over a superclass's.
        for (Class<?> c = target.getClass(); isOwn(c); c = c.getSuperclass()) {
            BindLayoutById layout = c.getAnnotation(BindLayoutById.class);
            if (layout != null) {
                // A name with no matching layout makes getIdentifier return 0, the same result as
                // having no annotation.
                return identifier(layout.layoutId(), "layout");
            }
        }
        return 0;
    }

    public void inject(final Object target, View root) {
        for (Class<?> c = target.getClass(); isOwn(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindViewById bind = field.getAnnotation(BindViewById.class);
                if (bind == null) {
                    continue;
                }
                // An empty id falls back to the field name, so a field tvName looks up the id
                // named "tvName". When that name has no id or root is null, the field is set to
                // null.
                View view = find(root, bind.id().isEmpty() ? field.getName() : bind.id());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                method.setAccessible(true);
                OnClickEvent click = method.getAnnotation(OnClickEvent.class);
                if (click != null) {
                    for (String id : click.ids()) {
                        View view = find(root, id);
                        if (view != null) {
                            // Classes are walked subclass first and setOnClickListener replaces
                            // the earlier listener, so a superclass handler for the same id ends
                            // up in place. The method must take exactly one View argument, or
                            // invoke throws when the click arrives.
                            view.setOnClickListener(v -> invoke(method, target, v));
                        }
                    }
                }
                OnLongClickEvent longClick = method.getAnnotation(OnLongClickEvent.class);
                if (longClick != null) {
                    for (String id : longClick.ids()) {
                        View view = find(root, id);
                        if (view != null) {
                            // Only a returned Boolean.TRUE consumes the long click; a void or
                            // false return leaves it unconsumed.
                            view.setOnLongClickListener(v -> Boolean.TRUE.equals(invoke(method, target, v)));
                        }
                    }
                }
            }
        }
    }

    private View find(View root, String name) {
        int id = identifier(name, "id");
        // A missing id or a null root gives null without searching the view tree.
        return id == 0 || root == null ? null : root.findViewById(id);
    }

    private int identifier(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    private static boolean isOwn(Class<?> c) {
        return c != null && c.getName().startsWith("com.norrovel.");
    }

    private static Object invoke(Method method, Object target, View v) {
        try {
            return method.invoke(target, v);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // A handler's RuntimeException is rethrown as it is; checked exceptions and errors are
            // wrapped in IllegalStateException.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
