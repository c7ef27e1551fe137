/*
 * Reads and writes fields by name through reflection, including private and inherited ones.
 * findField walks from the object's class up the superclass chain and returns the first
 * declaration it finds, so a subclass field hides a same-named field above it. A missing field and
 * the security, argument and access failures are rethrown as RuntimeException.
 */
package iandroid.util;

import java.lang.reflect.Field;

public class ReflectionUtils {
	
	private static Field findField(Class clazz, String name) {
		Field field = null;
		while (clazz != null && field == null) {
			try {
				field = clazz.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				clazz = clazz.getSuperclass();
			}
		}
		return field;
	}
	
	public static Object setField(Object object, String fieldName, Object fieldValue) {
		try {
			Field field = findField( object.getClass(), fieldName);
			if (field == null) {
				throw new RuntimeException(new NoSuchFieldException(fieldName));
			}
			// setAccessible allows private fields to be written; setField returns the value it was
			// given.
			field.setAccessible(true);
			field.set(object, fieldValue);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return fieldValue;
	}

	public static Object getField(Object object, String fieldName) {
		try {
			Field field = findField( object.getClass(), fieldName);
			if (field == null) {
				throw new RuntimeException(new NoSuchFieldException(fieldName));
			}
			field.setAccessible(true);
			return field.get(object);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
