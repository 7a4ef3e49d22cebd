/*
 * Looks up this app's resource ids by type and name at run time, for code that cannot refer to the
 * app's R class directly. Each typed getter passes a fixed resource type name to getId, which asks
 * Resources.getIdentifier within the context's package name, so an unknown name yields 0 rather
 * than an exception. The two styleable methods instead read the generated R class by reflection
 * from that same package name.
 */
package com.evdelix.plugin_core.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtils {
    public ResourceUtils() {

    }
    public static int getAnimId(Context context, String name) {
        return getId(context, "anim", name);
    }

    public static int getBoolId(Context context, String name) {
        return getId(context, "bool", name);
    }

    public static int getColorId(Context context, String name) {
        return getId(context, "color", name);
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, "dimen", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, "drawable", name);
    }

    /**
     * getIdentifier searches only the context's own package, passed as its third argument, and
     * takes the bare entry name, such as "icon" for a drawable.
     */
    private static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIntegerId(Context context, String name) {
        return getId(context, "integer", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, "layout", name);
    }

    public static int getRawId(Context context, String name) {
        return getId(context, "raw", name);
    }

    /**
     * An unknown name gives id 0, and Resources.getString then throws Resources.NotFoundException
     * rather than returning null.
     */
    public static String getString(Context context, String name) {
        return context.getResources().getString(getStringId(context, name));
    }

    public static int getStringId(Context context, String name) {
        return getId(context, "string", name);
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, "style", name);
    }

    public static int getViewId(Context context, String name) {
        return getId(context, "id", name);
    }
    public static int[] getStyleableIntArray(Context context, String name) {
        try {
            // Loads the nested class by its binary name, where the $ joins R and styleable, and
            // looks among its public fields for the array of attribute ids named by name.
            Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getName().equals(name)) {
                    return (int[]) fields[i].get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when no field matches or when the class cannot be loaded or read; every such
        // error is only printed.
        return null;
    }

    public static int getStyleableFieldId(Context context, String styleableName, String attrName) {
        String className = context.getPackageName() + ".R";
        // Generated index fields join the styleable and attribute names with an underscore, so
        // "MyView" and "textColor" look up MyView_textColor.
        String fieldName = styleableName + "_" + attrName;
        try {
            Class[] classes = Class.forName(className).getClasses();
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getSimpleName().equals("styleable")) {
                    Field[] fields = classes[i].getFields();
                    for (int j = 0; j < fields.length; j++) {
                        if (fields[j].getName().equals(fieldName)) {
                            // The value is the attribute's position within the styleable's id
                            // array, the index used with a TypedArray.
                            return (Integer) fields[j].get(null);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Also returned on any reflection error or when no field matches.
        return 0;
    }
}
