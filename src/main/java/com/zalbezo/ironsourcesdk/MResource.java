/*
 * Finds resource ids by name at run time through reflection on the app's generated R class, so
 * code that cannot reference R directly can still reach its resources. Both methods load the class
 * named by the package name plus ".R", pick its nested class whose simple name matches className,
 * and read the named static field. Every caught failure prints a stack trace and yields the
 * default result: 0 for getIdByName and null for getIdsByName. For example, package com.example
 * with className "string" and name "ad_not" loads com.example.R, picks com.example.R$string and
 * returns the int in its ad_not field.
 */
package com.zalbezo.ironsourcesdk;

import android.content.Context;

public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        Class r = null;
        int id = 0;
        try {
            // The class name comes from the runtime package name, so lookup works only when the R
            // class lives in a package of that same name; otherwise ClassNotFoundException is
            // caught and 0 is returned.
            Class[] rs = Class.forName(packageName + ".R").getClasses();
            for (int i = 0; i < rs.length; i++) {
                // A nested class's binary name is like com.example.R$string; splitting on the
                // dollar sign leaves "string" at index 1 to compare with className.
                if (rs[i].getName().split("\\$")[1].equals(className)) {
                    r = rs[i];
                    break;
                }
            }
            if (r != null) {
                // 返回的id正是我们想要获得的
                id = r.getField(name).getInt(r);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // 0 is never a valid resource id, so callers can treat it as not found.
        return id;
    }

    public static int[] getIdsByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        Class r = null;
        int[] ids = null;
        try {
            Class[] rs = Class.forName(packageName + ".R").getClasses();
            for (int i = 0; i < rs.length; i++) {
                if (rs[i].getName().split("\\$")[1].equals(className)) {
                    r = rs[i];
                    break;
                }
            }
            // Meant for int[] fields such as styleable arrays: the value is read and checked to be
            // non-null and an array before the cast, and any other case leaves the result null.
            if (r != null && r.getField(name).get(r) != null
                    && r.getField(name).get(r).getClass().isArray())
                ids = (int[]) r.getField(name).get(r);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return ids;
    }
}
