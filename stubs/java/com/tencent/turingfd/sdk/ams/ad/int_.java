/*
 * Part of the anti-fraud SDK beside CanisMinor (com.tencent.turingfd.sdk.ams.ad), whose other
 * classes are not in this repository: the struct reader, for real. A payload is a run of fields, each a tag byte and a type
 * byte, then for type 0 an int (4 bytes, big-endian), for type 1 a struct (its length as an int,
 * then its fields) and for type 2 a map of ints (its size as an int, then key and value ints).
 */
package com.tencent.turingfd.sdk.ams.ad;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class int_ {
    static final int TYPE_INT = 0;
    static final int TYPE_STRUCT = 1;
    static final int TYPE_MAP = 2;

    private final byte[] bytes;

    public int_(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * The int field of that tag; value when it is absent and not required.
     */
    public int a(int value, int tag, boolean required) {
        ByteBuffer field = find(tag, TYPE_INT, required);
        return field == null ? value : field.getInt();
    }

    /**
     * The struct field of that tag, read as the prototype's type; null when it is absent and not
     * required.
     */
    public Object a(Object prototype, int tag, boolean required) {
        ByteBuffer field = find(tag, TYPE_STRUCT, required);
        if (field == null) {
            return null;
        }
        if (!(prototype instanceof strictfp_)) {
            throw new IllegalArgumentException("no reader for " + prototype);
        }
        byte[] nested = new byte[field.getInt()];
        field.get(nested);
        strictfp_ configs = new strictfp_();
        configs.r = new int_(nested).map(0);
        return configs;
    }

    private Map<Integer, Integer> map(int tag) {
        Map<Integer, Integer> map = new HashMap<>();
        ByteBuffer field = find(tag, TYPE_MAP, false);
        if (field != null) {
            for (int i = field.getInt(); i > 0; i--) {
                map.put(field.getInt(), field.getInt());
            }
        }
        return map;
    }

    /**
     * The buffer at the body of the field with that tag and type, or null when there is none.
     */
    private ByteBuffer find(int tag, int type, boolean required) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        while (buffer.remaining() >= 2) {
            int fieldTag = buffer.get();
            int fieldType = buffer.get();
            if (fieldTag == tag) {
                if (fieldType != type) {
                    throw new IllegalStateException("field " + tag + " has type " + fieldType);
                }
                return buffer;
            }
            switch (fieldType) {
                case TYPE_INT:
                    buffer.position(buffer.position() + 4);
                    break;
                case TYPE_STRUCT:
                    int length = buffer.getInt();
                    buffer.position(buffer.position() + length);
                    break;
                case TYPE_MAP:
                    int entries = buffer.getInt();
                    buffer.position(buffer.position() + 8 * entries);
                    break;
                default:
                    throw new IllegalStateException("unknown type " + fieldType);
            }
        }
        if (required) {
            throw new IllegalStateException("required field " + tag + " is missing");
        }
        return null;
    }
}
