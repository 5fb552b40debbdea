/*
 * Wraps BitmapRegionDecoder behind reflection so callers handle it as a plain Object. isRegioin
 * checks that the class can be loaded, the instance overloads call its static newInstance factory,
 * and decodeRegion, getWidth, getHeight, isRecycled and recycle call methods on the returned
 * object. All of them go through the reflect overloads, which print and swallow reflection
 * failures and return null instead of throwing. The wrappers turn that null into a fallback: 0 for
 * the sizes, true for isRecycled, and null for decoder and bitmap results. A caller should run
 * isRegioin first and check the instance result for null before passing it to the other methods.
 */
package com.sybemex.snailCommune.widget.community.gallery.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utils to access BitmapRegionDecoder and other methods using reflection.
 */
public class DecodeUtils {

    /**
     * 是否加载BitmapRegionDecoder
     */
    public static boolean isRegioin() {

        try {
            Class<?> mBitmapRegionDecoderClass = null;
            // Class.forName throws rather than returning null when the class is absent, so
            // reaching the check means the class resolved; the broad Throwable catch also turns
            // linkage errors into a false result.
            mBitmapRegionDecoderClass = Class.forName("android.graphics.BitmapRegionDecoder");
            if (mBitmapRegionDecoderClass != null) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e){
            e.printStackTrace();
        }
        return false;

    }
    /**
     *
     * <br>
     * Summary:静态工厂方法（设置文件路径路径）
     * <br>
     * @param pathName 文件路径
     * @param isShareable  图片数据是否共享
     */

    public static Object instance(String pathName, boolean isShareable) {
        // The parameter type is the primitive boolean.class so getMethod matches
        // newInstance(String, boolean); Method.invoke unboxes the Boolean in the arguments. The
        // result is null if the class, the method or the call fails.
        Class<?>[] parameterTypes2 = {String.class, boolean.class};
        Object[] arguments2 = {pathName, isShareable};
        return DecodeUtils.reflect("android.graphics.BitmapRegionDecoder",
                "newInstance", parameterTypes2, arguments2);
    }
    /**
     *
     * <br>
     * Summary:静态工厂方法（设置该数据）
     * <br>
     * @param is 输入流
     * @param isShareable  图片数据是否共享
     */
    public static Object instance(InputStream is, boolean isShareable) {
        Class<?>[] parameterTypes2 = {InputStream.class, boolean.class};
        Object[] arguments2 = {is, isShareable};
        return DecodeUtils.reflect("android.graphics.BitmapRegionDecoder",
                "newInstance", parameterTypes2, arguments2);
    }

    /**
     * Uses the explicit-type reflect overload, so the lookup does not depend on the arguments'
     * runtime classes; a failed call yields null. obj must be non-null, because a null target
     * throws NullPointerException out of reflect, which does not catch it.
     */
    public static Bitmap decodeRegion(Object obj, Rect rect, BitmapFactory.Options options) {
        Class<?>[] parameterTypes2 = {Rect.class, BitmapFactory.Options.class};
        Object[] arguments2 = {rect, options};
        return (Bitmap) DecodeUtils.reflect(obj, "decodeRegion", parameterTypes2, arguments2);
    }

    /**
     *
     * <br>
     * Summary:获取原始图片的宽度
     * <br>
     */
    public static int getWidth(Object obj) {
        int width = 0;
        try {
            // When reflect fails it returns null, and unboxing that throws NullPointerException,
            // which the catch absorbs, so the method returns 0; a null obj ends the same way.
            width = (Integer) DecodeUtils.reflect(obj, "getWidth", new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return width;
    }

    /**
     *
     * <br>
     * Summary:获取原图的高度
     * <br>
     */
    public static int getHeight(Object obj) {
        int height = 0;
        try {
            height = (Integer) DecodeUtils.reflect(obj, "getHeight", new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return height;
    }

    public static boolean isRecycled(Object obj) {
        // Starts at true, so any failure, including a null result, reports the decoder as
        // recycled.
        boolean isRecycled = true;
        try {
            isRecycled = (Boolean) DecodeUtils.reflect(obj, "isRecycled", new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRecycled;
    }

    public static void recycle(Object obj) {
        try {
            DecodeUtils.reflect(obj, "recycle", new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a method using reflection.
     */
    public static Object reflect(Object target, String methodName,
                                 Class<?>[] parameterTypes, Object[] arguments) {
        try {
            // getMethod finds only public methods, searching the target's runtime class and its
            // superclasses, with parameter types matched exactly.
            Method method = target.getClass().getMethod(methodName, parameterTypes);
            return method.invoke(target, arguments);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls a method using reflection, taking parameter types from the arguments' classes.
     */
    public static Object reflect(Object target, String methodName, Object[] arguments) {
        // Types come from each argument's runtime class, so a method with primitive parameters
        // will not match (an Integer argument looks up Integer, not int), and a null element
        // throws NullPointerException; the no-argument callers pass an empty array, which matches
        // methods with no parameters.
        Class<?>[] parameterTypes = new Class<?>[arguments.length];
        for (int i = 0, n = arguments.length; i < n; i++) {
            parameterTypes[i] = arguments[i].getClass();
        }
        return DecodeUtils.reflect(target, methodName, parameterTypes, arguments);
    }

    /**
     * Calls a static method using reflection.
     */
    public static Object reflect(String targetClass, String methodName,
                                 Class<?>[] parameterTypes, Object[] arguments) {
        Object result = null;
        try {
            Class<?> aClass = Class.forName(targetClass);
            Method method = aClass.getMethod(methodName, parameterTypes);
            // Method.invoke takes a null receiver for a static method.
            result = method.invoke(null, arguments);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Prints the exception that the invoked method itself threw rather than the reflective
            // wrapper.
            e.getTargetException().printStackTrace();
        }
        return result;
    }

    /**
     * Gets the value of a constant using reflection.
     */
    public static Object getValue(String targetClass, String fieldName) {
        try {
            Class<?> aClass = Class.forName(targetClass);
            Field field = aClass.getField(fieldName);
            // For a static field the object passed to get is ignored, so passing the Class works;
            // a non-static field raises IllegalArgumentException, caught below, giving null.
            return field.get(aClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }
}
