/*
 * Creates CcJsonData subclass instances by reflection. The constructor finds the item class from
 * the generic superclass of a given class, and the factory methods call that class's public
 * constructor that takes a CcJsonSelector.
 */
package com.zendelio.module.list.helper;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.data.obj.CcJsonData;
import com.zendelio.module.manager.CcJsonSelector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class CcJsonDataCreator<E extends CcJsonData> {
	Class<E> mClass;

	@SuppressWarnings("unchecked")
	public CcJsonDataCreator(Class<?> classInfo) {
		// classInfo must directly extend a parameterized type; for Foo extends Bar<Item> or
		// Bar<Holder, Item>, mClass is the CcJsonData argument Item.
		ParameterizedType pt = (ParameterizedType) classInfo.getGenericSuperclass();
		// Only plain Class arguments are checked; a parameterized argument such as List<X> is
		// skipped. If several arguments extend CcJsonData, the last one wins, and if none does,
		// mClass stays null.
		for (Type type : pt.getActualTypeArguments()) {
			if (type instanceof Class && CcJsonData.class.isAssignableFrom((Class<?>) type)) {
				mClass = (Class<E>) type;
			}
		}
	}

	public E newJsonDataEmptyInstance() {
		return newJsonDataInstance(new CcJsonSelector(""));
	}

	public E newJsonDataInstance(CcJsonSelector jsonSelector) {
		try {
			// getConstructor finds only public constructors, so the item class needs a public
			// (CcJsonSelector) constructor.
			return mClass.getConstructor(CcJsonSelector.class).newInstance(jsonSelector);
		}
		catch (InstantiationException e) {
			CcLog.printStackTrace(e);
		}
		catch (IllegalAccessException e) {
			CcLog.printStackTrace(e);
		}
		catch (InvocationTargetException e) {
			CcLog.printStackTrace(e);
		}
		catch (NoSuchMethodException e) {
			CcLog.printStackTrace(e);
		}
		// Every reflection failure is logged and turned into a null return, so callers can receive
		// null items.
		return null;
	}
}
