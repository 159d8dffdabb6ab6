/*
 * Wraps exactly one object; the list exists only so the serializer has an implicit collection to
 * write it through.
 */
package com.seldeno.homeca.common.services;

import java.util.ArrayList;
import java.util.List;

/**
 * The &lt;root&gt; element of a request: WebParamWraper writes the wrapped object inside it
 * (the list "helper" is an implicit collection, so no element of its own appears).
 */
public class Root {
	/**
	 * It holds only the object added by the constructor.
	 */
	private List<Object> helper = new ArrayList<Object>();

	public Root(Object obj) {
		// A null obj is added as is.
		helper.add(obj);
	}
}
