package com.evriza.platform.util.db;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A row of a LocalDataManager table. Each subclass is one table, named after the class; its
 * fields of a storable type (String, the primitives and their boxes, byte[]) are the columns,
 * named after the field or after its {@link Column}. Static and transient fields, and fields
 * marked Transient, are not stored. {@link #id} is the row id.
 */
public class Entry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gives a field's column its name.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Column {
        String value();
    }

    /**
     * The row id (column {@code _id}); 0 until the entry has been stored.
     */
    public long id;
}
