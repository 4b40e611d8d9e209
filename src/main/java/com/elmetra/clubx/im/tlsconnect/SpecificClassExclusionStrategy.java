/*
 * Gson exclusion rules: a class is skipped when it or any superclass equals the first class given,
 * and a field is skipped when it is named sdpath, dbFrom or dbTo, or is declared directly in the
 * second class given.
 */
package com.elmetra.clubx.im.tlsconnect;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class SpecificClassExclusionStrategy implements ExclusionStrategy {
    private final Class<?> excludedThisClass;
    private final Class<?> excludedThisClassFields;

    public SpecificClassExclusionStrategy(Class<?> excludedThisClass, Class<?> excluedThisClassFields) {
        this.excludedThisClass = excludedThisClass;
        this.excludedThisClassFields = excluedThisClassFields;
    }

    /**
     * {@inheritDoc}
     */
    public boolean shouldSkipClass(Class<?> clazz) {
        if (clazz == null) {
            return false;
        } else if (clazz.equals(excludedThisClass)) {
            return true;
        }
        // Walks up the superclass chain; past Object the superclass is null and the answer is
        // false, so a null excluded class never skips anything.
        return shouldSkipClass(clazz.getSuperclass());
    }

    /**
     * {@inheritDoc}
     */
    public boolean shouldSkipField(FieldAttributes f) {
        if (("sdpath").equals(f.getName()) || "dbFrom".equals(f.getName()) || "dbTo".equals(f.getName()))
            return true;
        // This tests the declaring class, so fields a subclass inherits from the excluded class
        // are skipped too.
        return f.getDeclaringClass().equals(excludedThisClassFields);
    }
}
