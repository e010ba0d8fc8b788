/*
 * Contract for turning a raw response string into a list of items, implemented here by the JSON
 * and XML converters.
 */
package com.zendelio.module.list.helper.converter;

import java.util.ArrayList;

public interface CcLoaderConverter<E> {

	ArrayList<E> convert(String result);

}
