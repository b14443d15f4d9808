/*
 * Flattens an object's instance fields into an insertion-ordered map by reflection. deepToMap
 * starts putValues with no prefix. putValues stores each leaf value under its dotted path and
 * recurses into every other value with a longer prefix, and isValue decides which of the two
 * applies.
 */
package com.lorrivan.bugly.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 将Object的字段递归转换为Map
 */
public class MapUtil {

    /**
     * Matched against the exact runtime class via getClass(), so the lookup never considers
     * subclasses.
     */
    private static final Set<Class<?>> VALUE_CLASSES;

    static {
        Set<Class<?>> set = new HashSet(Arrays.asList(
                Object.class,
                String.class,
                Boolean.class,
                Character.class,
                Byte.class,
                Short.class,
                Integer.class,
                Long.class,
                Float.class,
                Double.class
        ));
        VALUE_CLASSES = Collections.unmodifiableSet(set);
    }

    public static Map<String, Object> deepToMap(Object obj) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            // Example: an object whose field inner holds an object with an int field n = 3 yields
            // the single entry "inner.n" -> 3.
            putValues(obj, map, null);
            return map;
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void putValues(Object obj, Map<String, Object> map, String parentField) throws IllegalAccessException {
        if (obj == null) {
            return;
        }
        // get defined fields from obj
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())) {
                // skip synthetic & static fields
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(obj);
            String name = parentField == null ? field.getName() : parentField + "." + field.getName();
            // A null field value is stored under its name rather than skipped, because isValue
            // accepts null.
            if (isValue(value)) {
                map.put(name, value);
            } else {
                putValues(value, map, name);
            }
        }
    }

    private static boolean isValue(Object obj) {
        return obj == null || obj instanceof Enum || VALUE_CLASSES.contains(obj.getClass());
    }
}
