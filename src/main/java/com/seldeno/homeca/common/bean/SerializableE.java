/*
 * Gives JSON-loaded beans a reflective loader. loadJSON parses the text once, findField locates
 * each key's field in the subclass chain, and Gson converts each value to that field's declared
 * type.
 */
package com.seldeno.homeca.common.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Base of the JSON-loaded beans. It has no instance fields of its own, so it adds nothing to a
 * subclass's JSON or database columns.
 */
public class SerializableE implements Serializable {
	private static final long serialVersionUID = -5180324373510255217L;

	public SerializableE() {
	}

	/**
	 * Sets each instance field of the subclass whose name equals a key of the JSON object to that
	 * value, converted by Gson to the field's type; other keys are ignored, absent keys leave the
	 * field as it was.
	 */
	public void loadJSON(String JSONData) {
		// Throws when the text is malformed or is not a JSON object, such as an array; nothing is
		// set then.
		JsonObject jo = JsonParser.parseString(JSONData).getAsJsonObject();
		Gson gson = new Gson();
		for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
			Field field = findField(entry.getKey());
			if (field == null) {
				continue;
			}
			// A value of the wrong type makes Gson throw, leaving the fields set before it in
			// place.
			Object value = gson.fromJson(entry.getValue(), field.getGenericType());
			// null cannot be stored in a primitive field
			if (value == null && field.getType().isPrimitive()) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(this, value);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private Field findField(String name) {
		// Searches from the runtime class upward and stops before SerializableE, so a field
		// redeclared in a subclass wins over the parent's.
		for (Class<?> c = getClass(); c != SerializableE.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				if (!Modifier.isStatic(field.getModifiers())) {
					return field;
				}
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
