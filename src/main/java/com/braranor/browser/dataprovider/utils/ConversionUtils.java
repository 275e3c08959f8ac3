/*
 * Turns an object's own fields into a map from field name to text, using reflection.
 */
package com.braranor.browser.dataprovider.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class ConversionUtils {
    private ConversionUtils() {
    }

    /** The bean's non-static, non-null fields as name to text. */
    public static Map<String, String> bean2Map(Object bean) {
        Map<String, String> map = new HashMap<>();
        // getDeclaredFields covers only the bean's own class, so inherited fields, such as those
        // of a superclass like BaseModel, never appear.
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(bean);
                if (value != null) {
                    // String.valueOf gives each value's text, for example true becomes "true" and
                    // 5 becomes "5". A field that cannot be read is left out.
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return map;
    }
}
