package com.zendelio.module.list.helper;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.data.obj.CcJsonData;
import com.zendelio.module.manager.CcJsonSelector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

public class CcJsonDataCreator<E extends CcJsonData> {
	Class<E> mClass;

	@SuppressWarnings("unchecked")
	public CcJsonDataCreator(Class<E> classInfo) {
		// classInfo must directly extend a parameterized type; for Foo extends Bar<Item>, mClass
		// is Item.
		ParameterizedType pt = (ParameterizedType) classInfo.getGenericSuperclass();
		mClass = (Class<E>) pt.getActualTypeArguments()[0];
	}

	public E newJsonDataEmptyInstance() {
		return newJsonDataInstance(new CcJsonSelector(""));
	}

	public E newJsonDataInstance(CcJsonSelector jsonSelector) {
		try {
			// E needs a public constructor taking CcJsonSelector; any failure is logged and yields
			// null.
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
		return null;
	}
}
