/*
 * Reads and writes named properties of plain objects and string-keyed maps by reflection. getValue
 * and setValue handle one key, using a map's get and put or else the named field on the class or a
 * superclass, and the path methods chain them over dot-separated keys. traverseFields and
 * setFields pass each field declared on the object's own class to a callback. Missing fields and
 * access errors are printed, not thrown.
 */
package com.valratix.quickform.helper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

public class ObjectHelper {

	public static interface SetOneField {
		Object doIt(String pName);
	}

	public static interface TraverseOneField {
		void doIt(String pName, Object pValue);
	}

	private static interface DealOneField {
		void doIt(Object target, Field field);
	}

	/**
	 * True for wrapper classes such as Integer whose static TYPE field holds a primitive class;
	 * any class without such a field ends in the catch and gives false.
	 */
	public static boolean isWrapClass(Class clz) {
		try {
			return ((Class) clz.getField("TYPE").get(null)).isPrimitive();
		} catch (Exception e) {
			return false;
		}
	}

	private static void doFields(Object o, DealOneField dof) {
		Field[] fields = o.getClass().getDeclaredFields();
		for (int ii = 0; ii < fields.length; ii++) {
			try {
				fields[ii].setAccessible(true);
				dof.doIt(o, fields[ii]);
				fields[ii].setAccessible(false);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static fields are included too; their values are read regardless of the target instance.
	 */
	public static void traverseFields(Object o, final TraverseOneField tof) {
		doFields(o, new DealOneField() {
			@Override
			public void doIt(Object target, Field field) {
				try {
					tof.doIt(field.getName(), field.get(target));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A callback value of the wrong type, including null for a primitive field, throws
	 * IllegalArgumentException; it is printed and that field keeps its old value.
	 */
	public static void setFields(Object o, final SetOneField sof) {
		doFields(o, new DealOneField() {
			@Override
			public void doIt(Object target, Field field) {
				try {
					field.set(target, sof.doIt(field.getName()));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * For "user.address.city" it reads user, then address on that, then city; the first null ends
	 * the walk and is returned.
	 */
	public static Object getPathValue(Object object, String keyPath) {
		String[] keys = keyPath.split("\\.");
		Object curObject = object;
		for (int ii = 0; ii <= keys.length - 1; ii++) {
			String key = keys[ii];
			curObject = getValue(curObject, key);
			if (curObject == null) {
				break;
			}
		}
		return curObject;
	}

	/**
	 * Walks every key but the last, returning false at a null step, then writes the last key on
	 * the object reached; a single key writes straight onto object.
	 */
	public static boolean setPathValue(Object object, String keyPath,
			Object value) {
		String[] keys = keyPath.split("\\.");
		Object curObject = object;
		for (int ii = 0; ii < keys.length - 1; ii++) {
			String key = keys[ii];
			curObject = getValue(curObject, key);
			if (curObject == null) {
				return false;
			}
		}
		return setValue(curObject, keys[keys.length - 1], value);
	}

	/**
	 * Null comes back alike for a missing map entry, a null value, or a missing or unreadable
	 * field; a null object throws in the field branch at getClass.
	 */
	public static Object getValue(Object object, String key) {
		Object value = null;
		if (object instanceof Map<?, ?>) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) object;
			value = map.get(key);
		} else {
			try {
				Field field = declaredField(object.getClass(), key);
				field.setAccessible(true);
				value = field.get(object);
				field.setAccessible(false);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/** The field of that name declared on the class or, failing that, on its nearest superclass. */
	private static Field declaredField(Class<?> clz, String key) throws NoSuchFieldException {
		try {
			return clz.getDeclaredField(key);
		} catch (NoSuchFieldException e) {
			if (clz.getSuperclass() == null) {
				throw e;
			}
			return declaredField(clz.getSuperclass(), key);
		}
	}

	/**
	 * A map put always reports true; false means the field wasn't found on the class chain or
	 * couldn't be written.
	 */
	public static boolean setValue(Object object, String key, Object value) {
		boolean rslt = true;
		if (object instanceof Map<?, ?>) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) object;
			map.put(key, value);
		} else {
			try {
				Field field = declaredField(object.getClass(), key);
				field.setAccessible(true);
				field.set(object, value);
				field.setAccessible(false);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				rslt = false;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				rslt = false;
			}
		}
		return rslt;
	}

	/**
	 * Unlike getValue and setValue, the field branch lists only fields declared on the object's
	 * own class, not superclass fields.
	 */
	public static String[] getKeys(Object object) {
		String[] keys = null;
		if (object instanceof Map<?, ?>) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) object;
			Set<String> keySet = map.keySet();
			keys = new String[keySet.size()];
			keySet.toArray(keys);
		} else {
			Field[] fields = object.getClass().getDeclaredFields();
			keys = new String[fields.length];
			for (int ii = 0; ii < fields.length; ii++) {
				Field field = fields[ii];
				keys[ii] = field.getName();
			}
		}
		return keys;
	}
}
