/*
 * Lets hooks reach optional plug-in classes by name without compiling against them. Each public
 * entry point resolves a class by name or takes a target's runtime class. It then hands off to
 * invoke, which scans public methods for one whose name, argument count, static-ness and argument
 * types fit, or to read, which looks up a public field. enumValue and pluginEnabled answer the two
 * remaining questions hooks ask: a constant by name and whether a plug-in is on.
 */
package hu.evviro.vsellwand.util;

import java.lang.invoke.MethodType;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Optional;

import org.bukkit.Bukkit;

/**
 * Reflective access to optional plugin APIs. Every lookup answers null (empty, false) for a null
 * target, a missing class or member, or a call that cannot be made. An exception thrown by the
 * called method itself is passed on as an IllegalStateException, for the caller's hook to handle.
 */
public final class Reflect {

    private Reflect() {
    }

    public static boolean pluginEnabled(String name) {
        try {
            return Bukkit.getPluginManager().isPluginEnabled(name);
        } catch (RuntimeException exception) {
            // Any runtime failure while asking the plugin manager counts as not enabled.
            return false;
        }
    }

    public static Optional<Class<?>> classByName(String className) {
        try {
            return Optional.of(Class.forName(className));
        } catch (ClassNotFoundException | LinkageError exception) {
            // LinkageError also covers a class that exists but cannot be loaded or initialised,
            // for example because a class it depends on is absent.
            return Optional.empty();
        }
    }

    public static Object callStatic(String className, String methodName, Object... args) {
        // A static call passes a null target, which makes invoke accept only static methods.
        return classByName(className).map(type -> invoke(type, null, methodName, args)).orElse(null);
    }

    public static Object call(Object target, String methodName, Object... args) {
        // The lookup uses the target's runtime class, so any public method on it or its supertypes
        // can be found.
        return target == null ? null : invoke(target.getClass(), target, methodName, args);
    }

    public static Object staticField(String className, String name) {
        return classByName(className).map(type -> read(type, null, name)).orElse(null);
    }

    public static Object field(Object target, String name) {
        return target == null ? null : read(target.getClass(), target, name);
    }

    public static Object enumValue(String className, String constant) {
        Optional<Class<?>> type = classByName(className);
        if (type.isEmpty() || !type.get().isEnum()) {
            return null;
        }
        // Constants are compared by their declared name, case included; an unknown name answers
        // null.
        for (Object value : type.get().getEnumConstants()) {
            if (((Enum<?>) value).name().equals(constant)) {
                return value;
            }
        }
        return null;
    }

    private static Object invoke(Class<?> type, Object target, String methodName, Object[] args) {
        // getMethods lists public methods, inherited ones included, in no fixed order, so when two
        // overloads both accept the arguments, whichever is listed first is used.
        for (Method method : type.getMethods()) {
            // A static method is accepted only with a null target, and an instance method only
            // with a non-null one.
            if (!method.getName().equals(methodName) || method.getParameterCount() != args.length
                    || Modifier.isStatic(method.getModifiers()) != (target == null)
                    || !matches(method.getParameterTypes(), args)) {
                continue;
            }
            try {
                return accessible(method).invoke(target, args);
            } catch (InvocationTargetException exception) {
                // The cause is unwrapped so the message names the hook's own exception, for
                // example 'getClaimAt: java.lang.IllegalStateException: claims are not loaded'.
                throw new IllegalStateException(methodName + ": " + exception.getCause(), exception.getCause());
            } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
                // An access or argument failure ends the search with null instead of trying later
                // overloads.
                return null;
            }
        }
        return null;
    }

    private static Object read(Class<?> type, Object target, String name) {
        try {
            Field field = type.getField(name);
            // As in invoke, a static field needs a null target and an instance field a non-null
            // one; getField only finds public fields.
            if (Modifier.isStatic(field.getModifiers()) != (target == null)) {
                return null;
            }
            return accessible(field).get(target);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            return null;
        }
    }

    /** A public member of a class that is not public can only be used once made accessible. */
    private static <T extends AccessibleObject & Member> T accessible(T member) {
        if (!Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
            // trySetAccessible answers false instead of throwing when access is refused; the later
            // invoke or get then fails and the caller gets null.
            member.trySetAccessible();
        }
        return member;
    }

    private static boolean matches(Class<?>[] parameterTypes, Object[] args) {
        // Primitive parameter types are boxed before the instance check, so an Integer argument
        // matches an int parameter.
        for (int i = 0; i < parameterTypes.length; i++) {
            // A null argument matches any parameter type that is not primitive.
            if (args[i] == null ? parameterTypes[i].isPrimitive() : !box(parameterTypes[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        // MethodType.wrap maps a primitive type to its wrapper, such as int to Integer, and
        // returns any other type unchanged.
        return MethodType.methodType(type).wrap().returnType();
    }
}
